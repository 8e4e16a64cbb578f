/*
 * Draws a waveform strip with a selection between two thumbs and a playback cursor, and reports
 * the selection as start and end times. Positions are kept in pixels: setDuration and setTime map
 * times onto the view width, and sendTime maps the left and right edges back through the stored
 * duration. A touch down picks a thumb, each move shifts it by the finger's horizontal delta, and
 * the resulting times are posted through a Handler to the OnClippingListener. onDraw paints its
 * layers in a fixed order, and setMode swaps the inside and outside fill colours.
 */
package com.draletro.music.recognition.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.draletro.music.recognition.R;
import com.draletro.music.recognition.items.CuttMode;

public class CutterClippingView extends View {

    /**
     * Receives the selection times through the handler, and the drawable size from onLayout.
     */
    private OnClippingListener listener;
    /**
     * Besides picking colours in setMode, this decides whether drawCursor pins the cursor at the
     * right edge (INTERNAL) or at the view width.
     */
    private CuttMode mode;
    private Paint cursorPaint;
    /**
     * Cursor x position in pixels, derived in setTime, not a time value.
     */
    private float time;
    /**
     * Pixel x of the selection's left edge; updateLeft keeps it at least minWidth left of right.
     */
    private float left;
    /**
     * Pixel x of the selection's right edge, clamped to the view width by updateRight.
     */
    private float right;
    private ThumbIcon leftIcon;
    private ThumbIcon rightIcon;
    /**
     * Total length in the same unit as the times given to setDuration, truncated to long; sendTime
     * scales pixels back with it.
     */
    private long duration;
    private Paint linePaint = new Paint();
    private Paint innerPaint = new Paint();
    private Paint outPaint = new Paint();
    /**
     * Last touch x, so each move applies only the change since the previous event rather than
     * jumping the thumb to the finger.
     */
    private float mLastTx = 0;
    /**
     * While null or recycled, the loading text is drawn in its place.
     */
    private Bitmap waveSpicBitmap;
    /**
     * These three sizes are in dp and go through dip2px before use.
     */
    private int thumbGap = 9;
    private int thumbWidth = 3;
    private int thumbHeight = 15;

    /**
     * Created without a Looper argument, so messages are handled on the thread that constructs the
     * view.
     */
    private Handler handler;
    /**
     * Bounds of the loading text, measured once in the constructor and used to centre it.
     */
    private int txtWidth;
    private int txtHeight;
    private String loading;
    private Paint txtPaint;

    public CutterClippingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CutterClippingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        cursorPaint = new Paint();
        // arg1 and arg2 carry the start and end times packed by sendTime.
        handler = new Handler(){
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                if(listener != null){
                    listener.onClipping(msg.arg1, msg.arg2);
                }
            }
        };
        // The path colour comes from the clipping_path_color attribute, defaulting to purple_500;
        // the TypedArray is recycled right after reading it.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CutterClippingView, defStyle, 0);
        linePaint.setColor(a.getColor(R.styleable.CutterClippingView_clipping_path_color, ContextCompat.getColor(context, R.color.purple_500)));
        a.recycle();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(dip2px(context, 2));

        // The two thumbs differ only in isLeft, which makes draw place them inside the selection
        // next to their own edge.
        leftIcon = new ThumbIcon(dip2px(context, thumbWidth), dip2px(context, thumbHeight)){
            @Override
            protected boolean isLeft() {
                return true;
            }
        };
        rightIcon = new ThumbIcon(dip2px(context, thumbWidth), dip2px(context, thumbHeight)){
            @Override
            protected boolean isLeft() {
                return false;
            }
        };

        innerPaint.setColor(context.getResources().getColor(R.color.clip_selete_color));
        outPaint.setColor(context.getResources().getColor(R.color.clip_unselete_color));
        cursorPaint.setColor(context.getResources().getColor(R.color.white));

        loading = getResources().getString(R.string.label_loading);
        txtPaint = new Paint();
        txtPaint.setColor(context.getResources().getColor(R.color.white));
        txtPaint.setTextSize(dip2px(context, 13));
        Rect rect = new Rect();
        txtPaint.getTextBounds(loading, 0, loading.length(), rect);
        txtWidth = rect.width();
        txtHeight = rect.height();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // The delta from the last event moves the thumb relative to where it was.
                final float distanceX = event.getX() - mLastTx;
                final float low = event.getX();
                mLastTx = low;
                if(leftIcon.isSelect()){
                    // A thumb only follows while the finger stays inside its hit zone; once the
                    // finger leaves, the thumb stops until the finger comes back.
                    if(isLeftTouch(event.getX())){
                        updateLeft(distanceX);
                    }
                }else if(rightIcon.isSelect()){
                    if(isRightTouch(event.getX())){
                        updateRight(distanceX);
                    }
                }
                invalidate();
                // Times are reported on every move, even when neither edge changed.
                sendTime();
                return false;
            case MotionEvent.ACTION_DOWN:
                mLastTx = event.getX();
                // Both thumbs can be selected when their hit zones overlap; moves then drive only
                // the left one, since it is checked first.
                if(isLeftTouch(event.getX())){
                    leftIcon.setSelect(true);
                }else{
                    leftIcon.setSelect(false);
                }
                if(isRightTouch(event.getX())){
                    rightIcon.setSelect(true);
                }else{
                    rightIcon.setSelect(false);
                }
                return true;
            // Release reports the final times; ACTION_CANCEL below only clears the selection
            // without reporting.
            case MotionEvent.ACTION_UP:
                leftIcon.setSelect(false);
                rightIcon.setSelect(false);
                sendTime();
                return true;
            case MotionEvent.ACTION_CANCEL:
                leftIcon.setSelect(false);
                rightIcon.setSelect(false);
                return true;
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawWaveSpic(canvas);
        drawRoundBu(canvas);
        drawCursor(canvas);
        drawRoundLine(canvas);
        leftIcon.draw(canvas, left, getHeight());
        rightIcon.draw(canvas, right, getHeight());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A layout pass that changes the view's bounds resets the selection to the full width,
        // dropping any positions set earlier through setDuration; other passes keep it.
        if (changed) {
            this.left = 0;
            this.right = getWidth();
        }
        if (listener != null) {
            listener.onWaveSpicSizeReady(getWidth() - dip2px(getContext(), 2), getHeight() - dip2px(getContext(), 2)*2);
        }
    }

    /**
     * Example: start 1000, end 3000, duration 4000 in a 400 px view gives left 100 and right 300;
     * a view not yet laid out has width 0, so both land at 0.
     */
    public void setDuration(float startTime, float endTime, float duration) {
        left = startTime / duration * getWidth();
        right = endTime / duration * getWidth();
        this.duration = (long)duration;
        postInvalidate();
    }

    /**
     * Example: time 2000 of 4000 in a 400 px view puts the cursor at x 200.
     */
    public void setTime(float time, float duration) {
        this.time = time / duration * getWidth();
        postInvalidate();
    }

    public interface OnClippingListener {
        void onClipping(long startTime, long endTime);
        void onWaveSpicSizeReady(int width, int height);
    }

    public void setClippingListener(OnClippingListener listener) {
        this.listener = listener;
    }

    /**
     * The hit zone reaches 70dp outward and 30dp plus thumbGap inward; at density 2 with left 100
     * it is the open range -40 to 178 px.
     */
    private boolean isLeftTouch(float pos){
        if(pos > (left - dip2px(getContext(), 70)) && pos < (left + dip2px(getContext(), 30) + dip2px(getContext(), thumbGap))){
            return true;
        }
        return false;
    }

    /**
     * Mirror of isLeftTouch: 30dp plus thumbGap inward (to the left) and 70dp outward (to the
     * right) of the right edge.
     */
    private boolean isRightTouch(float pos){
        if(pos > (right - dip2px(getContext(), 30) - dip2px(getContext(), thumbGap)) && pos < (right + dip2px(getContext(), 70))){
            return true;
        }
        return false;
    }

    private void updateLeft(float distanceX){
        left += distanceX;
        if(left < 0){
            left = 0;
        }
        // Minimum selection width is two gaps, two thumb widths and 2dp, so the thumbs never
        // overlap; at density 2 that is 36 + 12 + 4 = 52 px. The gap check runs after the zero
        // clamp, so it wins when both apply.
        int minWidth = dip2px(getContext(), thumbGap)*2 + dip2px(getContext(), thumbWidth)*2 + dip2px(getContext(), 2);
        if(left >= (right - minWidth)){
            left = right - minWidth;
        }
    }

    private void updateRight(float distanceX){
        right += distanceX;
        if(right > getWidth()){
            right = getWidth();
        }
        // Same minimum gap as updateLeft, here pushing right back above left + minWidth.
        int minWidth = dip2px(getContext(), thumbGap)*2 + dip2px(getContext(), thumbWidth)*2 + dip2px(getContext(), 2);
        if(right <= (left + minWidth)){
            right = (left + minWidth);
        }
    }

    /**
     * Each flag fills one x/y radius pair of the eight-value array used by addRoundRect; every
     * caller passes all four as true.
     */
    private Path getLinePath(float radius, boolean leftTop, boolean rightTop,
                                    boolean leftBottom, boolean rightBottom) {
        Path path = new Path();
        float[] radiu = new float[8];
        if (leftTop) {
            radiu[0] = radius;
            radiu[1] = radius;
        }
        if (rightTop) {
            radiu[2] = radius;
            radiu[3] = radius;
        }
        if (leftBottom) {
            radiu[4] = radius;
            radiu[5] = radius;
        }
        if (rightBottom) {
            radiu[6] = radius;
            radiu[7] = radius;
        }
        // The rectangle is inset half the 2dp stroke at the sides and the full 2dp at top and
        // bottom, and spans only left to right.
        path.addRoundRect(
                new RectF(left + dip2px(getContext(), 2)/2, dip2px(getContext(), 2), right - dip2px(getContext(), 2)/2,
                        getHeight() - dip2px(getContext(), 2)
                ), radiu, Path.Direction.CW);
        return path;
    }

    private Path getBuLinePath(float radius, boolean leftTop, boolean rightTop,
                            boolean leftBottom, boolean rightBottom) {
        Path path = new Path();
        float[] radiu = new float[8];
        if (leftTop) {
            radiu[0] = radius;
            radiu[1] = radius;
        }
        if (rightTop) {
            radiu[2] = radius;
            radiu[3] = radius;
        }
        if (leftBottom) {
            radiu[4] = radius;
            radiu[5] = radius;
        }
        if (rightBottom) {
            radiu[6] = radius;
            radiu[7] = radius;
        }
        // Same insets as getLinePath, but across the full width, to form the background behind the
        // selection.
        path.addRoundRect(
                new RectF(dip2px(getContext(), 2)/2, dip2px(getContext(), 2), getWidth() - dip2px(getContext(), 2)/2,
                        getHeight() - dip2px(getContext(), 2)
                ), radiu, Path.Direction.CW);
        return path;
    }

    private void drawRoundBu(Canvas canvas){
        Path path = getBuLinePath(dip2px(getContext(), 5), true, true, true, true);
        canvas.drawPath(path, this.outPaint);
    }

    private void drawRoundLine(Canvas canvas){
        Path path = getLinePath(dip2px(getContext(), 5), true, true, true, true);
        // Filled first, then stroked with linePaint, so the outline sits on top of the fill.
        canvas.drawPath(path, this.innerPaint);
        canvas.drawPath(path, this.linePaint);
    }

    private void drawCursor(Canvas canvas){
        float rightPos;
        if(mode == CuttMode.INTERNAL){
            rightPos = right;
        }else{
            rightPos = getWidth();
        }
        canvas.save();
        // The cursor is pinned 4dp inside rightPos so its 2dp bar stays within the frame; at
        // density 2 with rightPos 300, any time past 292 draws at 292.
        if(time > (rightPos-dip2px(getContext(), 2)-dip2px(getContext(), 2))){
            canvas.translate(rightPos-dip2px(getContext(), 2)-dip2px(getContext(), 2), 0);
        }else{
            canvas.translate(time, 0);
        }
        // Drawn relative to the translated origin as a bar 2dp wide starting 1dp in, inset 2dp
        // from the top and bottom.
        canvas.drawRect(dip2px(getContext(), 2)/2, dip2px(getContext(), 2), dip2px(getContext(), 2)/2 + dip2px(getContext(), 2),
                getHeight() - dip2px(getContext(), 2), cursorPaint);
        canvas.restore();
    }

    private void drawWaveSpic(Canvas canvas){
        if(waveSpicBitmap != null && !waveSpicBitmap.isRecycled()){
            // The 1dp/2dp offset matches the inner size reported by onLayout as width minus 2dp
            // and height minus 4dp.
            canvas.drawBitmap(waveSpicBitmap, dip2px(getContext(), 2)/2, dip2px(getContext(), 2), linePaint);
        }else{
            drawLoadingTxt(canvas);
        }
    }

    private void drawLoadingTxt(Canvas canvas){
        if(!TextUtils.isEmpty(loading)){
            // drawText takes a baseline y, so adding the text height before halving places the
            // text roughly centred vertically.
            int txtLeft = (getWidth() - txtWidth) / 2;
            int txtTop = (getHeight() + txtHeight) / 2;
            canvas.drawText(loading, txtLeft, txtTop, txtPaint);
        }
    }

    private void sendTime(){
        // Inverse of setDuration: left 100 of 400 px with duration 4000 gives 1000.
        long startTime = (long)(left / getWidth() * duration);
        long endTime = (long)(right / getWidth() * duration);
        Message msg = handler.obtainMessage();
        // Message arguments are ints, so the long times are narrowed here.
        msg.arg1 = (int) startTime;
        msg.arg2 = (int) endTime;
        handler.sendMessage(msg);
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds half up; 2dp at density 2.625 is 5.25 + 0.5, which truncates to 5 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public void setMode(CuttMode mode){
        // INTERNAL marks the inside as selected, while EXTERNAL swaps the colours so the outside
        // looks selected; any other value, null included, keeps the colours but is still stored.
        if(mode == CuttMode.INTERNAL){
            setInnerPaintColor(getResources().getColor(R.color.clip_selete_color));
            setOutPaintColor(getResources().getColor(R.color.clip_unselete_color));
            postInvalidate();
        }else if(mode == CuttMode.EXTERNAL){
            setInnerPaintColor(getResources().getColor(R.color.clip_unselete_color));
            setOutPaintColor(getResources().getColor(R.color.clip_selete_color));
            postInvalidate();
        }
        this.mode = mode;
    }

    public void setWaveSpicBitmap(Bitmap bitmap){
        // No redraw is requested, so the bitmap appears on the next draw.
        this.waveSpicBitmap = bitmap;
    }

    private void setOutPaintColor(int color){
        this.outPaint.setColor(color);
    }

    private void setInnerPaintColor(int color){
        this.innerPaint.setColor(color);
    }

    /**
     * A white rounded bar, thumbWidth by thumbHeight in px, with corner radius equal to its width;
     * the path is built once at the origin and translated in draw.
     */
    abstract class ThumbIcon {
        private Paint paint;
        private Path path;
        private boolean select;
        private float width;
        private float height;

        public ThumbIcon(float width, float height){
            paint = new Paint();
            path = new Path();
            this.width = width;
            this.height = height;
            float radius = width;
            float[] radiu = new float[8];
            radiu[0] = radius;
            radiu[1] = radius;
            radiu[2] = radius;
            radiu[3] = radius;
            radiu[4] = radius;
            radiu[5] = radius;
            radiu[6] = radius;
            radiu[7] = radius;
            path.addRoundRect(
                    new RectF(0, 0, width, height), radiu, Path.Direction.CW);
            paint.setColor(Color.WHITE);
        }

        public float getWidth(){
            return width;
        }

        public float getHeight(){
            return height;
        }

        public void draw(Canvas canvas, float left, int height){
            float top = (height - this.height)/2;
            // At density 2 the left thumb with edge 100 starts at 100 + 18 + 2 = 120, and the
            // right thumb with edge 300 starts at 300 - 18 - 4 - 2 = 276.
            float x = isLeft() ? left + dip2px(getContext(), thumbGap) + dip2px(getContext(), 2) / 2 : left - dip2px(getContext(), thumbGap) - dip2px(getContext(), 2) - dip2px(getContext(), 2) / 2;
            canvas.save();
            canvas.translate(x, top);
            canvas.drawPath(path, paint);
            canvas.restore();
        }

        public void setSelect(boolean select){
            // A selected thumb is drawn at half alpha as touch feedback.
            if(select){
                paint.setAlpha(127);
            }else{
                paint.setAlpha(255);
            }
            this.select = select;
        }

        public boolean isSelect(){
            return select;
        }

        protected abstract boolean isLeft();

    }
}
