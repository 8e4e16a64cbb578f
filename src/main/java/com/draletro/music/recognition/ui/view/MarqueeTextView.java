/*
 * Text view whose isFocused override always returns true, so a marquee keeps scrolling without the
 * view holding real input focus; all three constructors pass straight to the superclass.
 */
package com.draletro.music.recognition.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MarqueeTextView extends AppCompatTextView {
    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isFocused() {
        //始终视为已获得焦点，使跑马灯持续滚动
        return true;
    }
}
