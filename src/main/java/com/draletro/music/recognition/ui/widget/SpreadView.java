/*
 * Draws a filled centre circle, or an icon if one is set, with rings that spread out from it and
 * fade, and redraws itself about every 33 ms. spreadRadius and alphas are parallel lists with one
 * entry per ring. Each frame draws every ring, then grows it by distance and lowers its alpha from
 * its growth. A new ring starts once the newest one passes maxRadius, and once there are five
 * rings the oldest is dropped.
 */
package com.draletro.music.recognition.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.draletro.music.recognition.R;

import java.util.ArrayList;
import java.util.List;

public class SpreadView extends View {

    private Paint centerPaint;
    private Paint spreadPaint;
    /**
     * Radius of the centre circle and the base radius of each ring. This and the next two defaults
     * are pixel values, used when the matching attributes are absent.
     */
    private int radius = 100;
    private int distance = 5;
    private int maxRadius = 80;

    private int delayMillis = 33;
    private Drawable drawable;
    private float x0;
    private float y0;

    private List<Integer> spreadRadius = new ArrayList<Integer>();
    private List<Integer> alphas = new ArrayList<Integer>();

    public SpreadView(Context context) {
        this(context, null);
    }

    public SpreadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpreadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.SpreadView, defStyleAttr, 0);
        radius = (int) ta.getDimension(R.styleable.SpreadView_spread_radius, radius);
        maxRadius = (int) ta.getDimension(R.styleable.SpreadView_spread_max_radius, maxRadius);

        int cc = ta.getColor(R.styleable.SpreadView_spread_center_color, ContextCompat.getColor(context, R.color.identifying_color));
        int sc = ta.getColor(R.styleable.SpreadView_spread_spread_color, ContextCompat.getColor(context, R.color.identifying_color));
        distance = (int) ta.getDimension(R.styleable.SpreadView_spread_distance, distance);
        ta.recycle();

        centerPaint = new Paint();
        centerPaint.setColor(cc);
        centerPaint.setAntiAlias(true);

        alphas.add(255);
        spreadRadius.add(0);

        spreadPaint = new Paint();
        spreadPaint.setAntiAlias(true);
        spreadPaint.setAlpha(255);
        spreadPaint.setColor(sc);


    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // These are integer halves, so an odd size such as 401 gives a centre of 200.
        x0 = w / 2;
        y0 = h / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < spreadRadius.size(); i++) {
            int alpha = alphas.get(i);
            spreadPaint.setAlpha(alpha);
            int radiusI = spreadRadius.get(i);
            canvas.drawCircle(x0, y0, radius + radiusI, spreadPaint);
            // A ring stops changing once its growth reaches half the view width. Its alpha never
            // falls below 1, so the alpha test alone never stops it. With width 400 and radius 100
            // the divisor is 200 - 33 = 167, so a ring drawn at growth 50 gets alpha 255 * (1 -
            // 50/167), about 178, for the next frame.
            if (alpha > 0 && radiusI < getWidth() / 2) {
                spreadRadius.set(i, radiusI + distance);
                alpha = (int) (255 * (1 - (float) radiusI / (getWidth() / 2 - radius / 3)));
                if (alpha <= 0) {
                    alpha = 1;
                }
                alphas.set(i, alpha);
            }

        }
        if (spreadRadius.get(spreadRadius.size() - 1) > maxRadius) {
            spreadRadius.add(0);
            alphas.add(255);
        }
        // Checked after any add, so at most four rings remain after each frame.
        if (spreadRadius.size() >= 5) {
            alphas.remove(0);
            spreadRadius.remove(0);
        }


        if (drawable == null) {
            canvas.drawCircle(x0, y0, radius, centerPaint);
        } else {
            canvas.save();
            canvas.translate(x0 - drawable.getMinimumWidth() / 2, y0 - drawable.getMinimumHeight() / 2);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            drawable.draw(canvas);
            canvas.restore();
        }

        // Schedules the next frame, which keeps the animation going for as long as the view is
        // drawn; setIcon relies on this instead of invalidating.
        postInvalidateDelayed(delayMillis);
    }


    public void setIcon(Drawable drawable) {
        this.drawable = drawable;
    }
}
