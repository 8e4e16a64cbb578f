/*
 * Icon view for the like and favourite animation that gives its LottieIconView base a layout
 * resource and a play duration.
 */
package com.draletro.music.recognition.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.draletro.music.recognition.R;

//点赞跟收藏动画LottieIconView
public class BookLikeView extends LottieIconView {
    public BookLikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_book_like;
    }

    @Override
    protected long getDuration() {
        // Animation length handed to the base class, which uses it for playback.
        return 1500;
    }

}
