// Stand-in for com.galvarix.gradient.GradientTextView (not served): a TextView painted with a LinearGradient.
package com.galvarix.gradient;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

public class GradientTextView extends TextView {
    private final int startColor, endColor, direction, speed;
    private final boolean animate;
    private final Matrix matrix = new Matrix();
    private LinearGradient gradient;
    private float offset;

    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GradientTextView);
        startColor = a.getColor(R.styleable.GradientTextView_gradient_startColor, getCurrentTextColor());
        endColor = a.getColor(R.styleable.GradientTextView_gradient_endColor, getCurrentTextColor());
        direction = a.getInt(R.styleable.GradientTextView_gradient_direction, 0);
        speed = a.getInt(R.styleable.GradientTextView_gradient_speed, 1);
        animate = a.getBoolean(R.styleable.GradientTextView_gradient_animate, false);
        a.recycle();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        gradient = direction == 0
                ? new LinearGradient(0, 0, w, 0, startColor, endColor, Shader.TileMode.MIRROR)
                : new LinearGradient(0, 0, 0, h, startColor, endColor, Shader.TileMode.MIRROR);
        getPaint().setShader(gradient);
    }

    @Override
    protected void onDraw(android.graphics.Canvas canvas) {
        if (animate && gradient != null) {
            offset += 2 * (speed + 1);
            matrix.setTranslate(direction == 0 ? offset : 0, direction == 0 ? 0 : offset);
            gradient.setLocalMatrix(matrix);
            postInvalidateOnAnimation();
        }
        super.onDraw(canvas);
    }
}
