/*
 * Selectable mode box that shows an icon and a caption from XML attributes and draws its own
 * rounded-rectangle background. When checked, it adds a rounded outline in the selected color and
 * swaps the icon to the selected drawable. setCheck updates the icon and schedules a redraw, and
 * onDraw reads the same flag.
 */
package com.draletro.music.recognition.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draletro.music.recognition.R;

public class CutModeCheckBox extends RelativeLayout {
    private Drawable unSeleteDrable;
    private Drawable seleteDrable;
    private int mode_check_selete_color;
    private int mode_check_background_color;
    private boolean check;
    private Paint linePaint = new Paint();
    private Paint outPaint = new Paint();
    private ImageView imageView;
    private TextView textView;

    public CutModeCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both colors default to purple_500 when the attributes are absent, and the TypedArray is
        // recycled once read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CutModeCheckBox);
        seleteDrable = typedArray.getDrawable(R.styleable.CutModeCheckBox_mode_check_selete_drawable);
        unSeleteDrable = typedArray.getDrawable(R.styleable.CutModeCheckBox_mode_check_unselete_drawable);
        String box_txt = typedArray.getString(R.styleable.CutModeCheckBox_mode_check_box_txt);
        mode_check_selete_color = typedArray.getColor(R.styleable.CutModeCheckBox_mode_check_selete_color, getResources().getColor(R.color.purple_500));
        mode_check_background_color = typedArray.getColor(R.styleable.CutModeCheckBox_mode_check_background_color, getResources().getColor(R.color.purple_500));
        typedArray.recycle();
        linePaint.setColor(mode_check_selete_color);
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        // The outline is 2 dp wide; the rectangle inset in getBuLinePath is based on this width.
        linePaint.setStrokeWidth(CutterClippingView.dip2px(context, 2));

        outPaint.setColor(mode_check_background_color);
        LayoutInflater.from(context).inflate(R.layout.cut_mode_check_box_view, this);
        imageView = findViewById(R.id.imageView);
        textView = findViewById(R.id.textView);
        // check is still false here, so a new box always starts with the unselected drawable.
        if (check) {
            imageView.setImageDrawable(seleteDrable);
        } else {
            imageView.setImageDrawable(unSeleteDrable);
        }
        textView.setText(box_txt);
        setBackgroundColor(getResources().getColor(android.R.color.transparent));
        // Layouts skip onDraw by default, so this must be cleared for the background and outline
        // to be drawn.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The fill is drawn first and the outline over it, both with a 5 dp corner radius on every
        // corner.
        canvas.drawPath(getBuLinePath(CutterClippingView.dip2px(getContext(), 5), true, true, true, true), outPaint);
        if (check) {
            canvas.drawPath(getBuLinePath(CutterClippingView.dip2px(getContext(), 5), true, true, true, true), linePaint);
        }
        super.onDraw(canvas);
    }

    //获取圆角矩形路径，可分别指定四个角是否为圆角
    private Path getBuLinePath(float y, boolean top_left, boolean top_right, boolean bottom_right, boolean bottom_left) {
        Path path = new Path();
        float[] floats = new float[8];
        if (top_left) {
            floats[0] = y;
            floats[1] = y;
        }
        if (top_right) {
            floats[2] = y;
            floats[3] = y;
        }
        if (bottom_right) {
            floats[4] = y;
            floats[5] = y;
        }
        if (bottom_left) {
            floats[6] = y;
            floats[7] = y;
        }
        // Insets the rectangle by 1 dp on the sides and 2 dp at top and bottom, so the outline
        // stays inside the view bounds.
        path.addRoundRect(new RectF(CutterClippingView.dip2px(getContext(), 2) / 2, CutterClippingView.dip2px(getContext(), 2), getWidth() - CutterClippingView.dip2px(getContext(), 2) / 2, getHeight() - CutterClippingView.dip2px(getContext(), 2)), floats, Path.Direction.CW);
        return path;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
        if (check) {
            imageView.setImageDrawable(seleteDrable);
        } else {
            imageView.setImageDrawable(unSeleteDrable);
        }
        // postInvalidate schedules the redraw and can also be called off the UI thread.
        postInvalidate();
    }
}
