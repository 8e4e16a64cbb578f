// Stand-in for com.galvarix.gradient.GradientTextView (not served): a TextView painted with a LinearGradient.
package com.galvarix.gradient;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

public class GradientTextView extends TextView {
    private final int startColor, endColor;

    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GradientTextView);
        startColor = a.getColor(R.styleable.GradientTextView_gradient_startColor, getCurrentTextColor());
        endColor = a.getColor(R.styleable.GradientTextView_gradient_endColor, getCurrentTextColor());
        a.recycle();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        getPaint().setShader(new LinearGradient(0, 0, w, 0, startColor, endColor, Shader.TileMode.MIRROR));
    }
}
