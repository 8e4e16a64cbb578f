/*
 * A TrimView whose getBgDrawable override returns the left_button_bg drawable; it adds nothing
 * else.
 */
package com.draletro.music.recognition.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.draletro.music.recognition.R;

public class LeftTrimView extends TrimView {

    public LeftTrimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected Drawable getBgDrawable() {
        return getResources().getDrawable(R.drawable.left_button_bg);
    }
}
