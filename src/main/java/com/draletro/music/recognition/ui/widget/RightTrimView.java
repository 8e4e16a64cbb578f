/*
 * A TrimView whose only change is that getBgDrawable returns the right_button_bg drawable.
 */
package com.draletro.music.recognition.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.draletro.music.recognition.R;

public class RightTrimView extends TrimView {

    public RightTrimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected Drawable getBgDrawable() {
        return getResources().getDrawable(R.drawable.right_button_bg);
    }
}
