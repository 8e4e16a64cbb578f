/*
 * A LottieIconView that inflates layout_player_like and plays the like animation over 1500 ms in
 * either direction.
 */
package com.draletro.music.recognition.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.draletro.music.recognition.R;

public class PlayerLikeView extends LottieIconView {


    public PlayerLikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_player_like;
    }

    @Override
    protected long getDuration() {
        return 1500;
    }
}
