/*
 * Shows a horizontal row of animated star icons as a rating bar. The constructor reads size,
 * spacing, initial rating, star count and clickability from styled attributes, builds one icon per
 * star and applies the initial rating. After construction the rating in starStep is written only
 * by setStar, which reports it to the listener and marks the whole-number count of stars as liked.
 * After inflation a background thread starts each star's animation 150 ms apart on the UI thread.
 * When the last star's animation ends, the liked states are restored from starStep and that star
 * runs a three-stage wiggle rotation.
 */
package com.draletro.music.recognition.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;

import com.draletro.music.recognition.R;
import com.draletro.music.recognition.ui.widget.LottieIconView;
import com.draletro.music.recognition.utils.LogUtils;

import java.math.BigDecimal;

public class LottieRatingBar extends LinearLayout {

    /**
     * Maps the stepSize attribute's integer to a constant; fromStep throws
     * IllegalArgumentException for any value other than 0 or 1, so a bad attribute makes inflation
     * fail.
     */
    public enum StepSize{
        Half(0),Full(1);

        StepSize(int step) {
            this.step = step;
        }

        int step;

        public static StepSize fromStep(int step) {
            for (StepSize stepSize : StepSize.values()) {
                if (stepSize.step == step) {
                    return stepSize;
                }
            }
            throw new IllegalArgumentException();
        }
    }

    /**
     * Width and height in pixels of each star, rounded when the star views are built in the
     * constructor.
     */
    private float starImageSize;
    /**
     * Right margin in pixels after every star except the last.
     */
    private float starPadding;
    /**
     * Current rating; its whole-number part is the count of liked stars.
     */
    private float starStep;
    /**
     * Number of stars created; setStar updates exactly this many children.
     */
    private int starCount;
    private OnRatingChangeListener onRatingChangeListener;
    private StepSize stepSize;
    private boolean mClickable;

    /**
     * Replaces View's clickable setter without calling super, so it only toggles rating taps and
     * leaves the layout's own clickable state as it was.
     */
    public void setClickable(boolean mClickable) {
        this.mClickable = mClickable;
    }

    public void setOnRatingChangeListener(OnRatingChangeListener onRatingChangeListener) {
        this.onRatingChangeListener = onRatingChangeListener;
    }

    /**
     * Stars are sized in the constructor, so a later call leaves existing stars unchanged.
     */
    public void setStarImageSize(float starImageSize) {
        this.starImageSize = starImageSize;
    }

    public void setStepSize(StepSize stepSize) {
        this.stepSize = stepSize;
    }

    public LottieRatingBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setOrientation(LinearLayout.HORIZONTAL);
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet,R.styleable.RatingBar);
        // Defaults are raw pixels, not dp: 20 px per star, 10 px spacing, rating 1, stepSize 1
        // (Full), five stars, clickable.
        starImageSize = typedArray.getDimension(R.styleable.RatingBar_starImageSize,20);
        starPadding = typedArray.getDimension(R.styleable.RatingBar_starPadding,10);
        starStep = typedArray.getFloat(R.styleable.RatingBar_starStep,1);
        stepSize = StepSize.fromStep(typedArray.getInt(R.styleable.RatingBar_stepSize,1));
        starCount = typedArray.getInteger(R.styleable.RatingBar_starCount,5);
        mClickable = typedArray.getBoolean(R.styleable.RatingBar_clickable,true);
        typedArray.recycle();

        for (int i = 0; i < starCount; i++) {
            // The last star gets no margin, so spacing appears only between stars.
            LottieIconView lottieIconView = getStarImageView(i == starCount - 1 ? 0 : starPadding);
            lottieIconView.setLike(false);
            lottieIconView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickable) {
                        // i becomes the index of the last liked star: for starStep 3.0 it is 3
                        // minus 1, giving 2; for starStep 0 it is -1, so any tap sets a rating.
                        int i = (int) starStep;
                        // The fractional part is found through decimal strings; zero means
                        // starStep is a whole number.
                        if (new BigDecimal(Float.toString(starStep)).subtract(new BigDecimal(Integer.toString(i))).floatValue() == 0) {
                            i--;
                        }
                        // Trace with rating 3: tapping index 4 gives setStar(5), index 2 changes
                        // nothing, index 0 gives setStar(1).
                        if (indexOfChild(v) > i) {
                            setStar(indexOfChild(v) + 1);
                        } else if (indexOfChild(v) == i) {
                            // clicking the last filled star leaves the rating unchanged
                            return;
                        } else {
                            setStar(indexOfChild(v) + 1.0F);
                        }
                    }
                }
            });
            addView(lottieIconView);
        }
        // No listener can be registered while the constructor runs, so this only sets the initial
        // liked states.
        setStar(starStep);
    }

    private LottieIconView getStarImageView(float padding){
        LottieIconView lottieIconView = new LottieIconView(getContext()) {
            @Override
            protected int getLayoutId() {
                return R.layout.star_icon_view;
            }

            @Override
            protected long getDuration() {
                return 1200;
            }
        };
        LinearLayout.LayoutParams layoutParams = new LayoutParams(Math.round(starImageSize), Math.round(starImageSize));
        layoutParams.setMargins(0, 0, Math.round(padding), 0);
        lottieIconView.setLayoutParams(layoutParams);
        lottieIconView.setLike(false);
        return lottieIconView;
    }

    /**
     * Fills the first (int) star stars and clears the rest.
     * @param star
     */
    public void setStar(float star) {
        // The listener is told on every call, even for an unchanged value, and before starStep and
        // the stars change. Callers must keep star between 0 and starCount, since getChildAt
        // returns null outside the children and setLike would then throw.
        if (onRatingChangeListener!=null)onRatingChangeListener.onRatingChange(star);

        starStep = star;
        int i = (int) star;
        float subtract = new BigDecimal(Float.toString(star)).subtract(new BigDecimal(Integer.toString(i))).floatValue();
        for (int k = 0;k < i;k ++){
            LottieIconView lottieIconView = (LottieIconView) getChildAt(k);
            lottieIconView.setLike(true);
        }
        for (int k = i ;k < starCount;k ++){
            LottieIconView lottieIconView = (LottieIconView) getChildAt(k);
            lottieIconView.setLike(false);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // At least one child is required, since the last child receives the play listener.
        final int count = getChildCount();
        ((LottieIconView)getChildAt(count - 1)).setPlayListener(new LottieIconView.OnPlayListener() {
            @Override
            public void onPlayEnd() {
                // Once the last star finishes playing, the stars show the current rating again and
                // the last one wiggles.
                for (int k = 0; k < count; k++) {
                    LottieIconView lottieIconView = (LottieIconView) getChildAt(k);
                    // Stars below the whole-number rating are liked again, so rating 2.5 likes
                    // indices 0 and 1.
                    lottieIconView.setLike(k < (int) starStep);
                }
                playCycel(getChildAt(count - 1));
            }
        });
        // The loop sleeps off the UI thread and posts each play, so stars start in order 150 ms
        // apart without blocking drawing.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < count ; i++){
                    LottieIconView childAt = (LottieIconView) getChildAt(i);
                    play(childAt);
                    SystemClock.sleep(150);
                }
            }
        }).start();
    }

    /**
     * Hands the play call to the UI thread through the view's message queue.
     */
    private void play(final LottieIconView lottieIconView){
        post(new Runnable() {
            @Override
            public void run() {
                lottieIconView.play(true);
            }
        });
    }

    private void playCycel(View view){
        startFirstRotation(view);
    }

    /**
     * 如果是开始就是 0
     */
    private void startFirstRotation(final View view){
        view.clearAnimation();
        // Each stage clears the previous animation and pivots on the view's centre; fill-after
        // holds the end angle so the next stage starts where this one stopped.
        final RotateAnimation rotateAnimation = new RotateAnimation(0, 30, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(200);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Stages chain through onAnimationEnd: 0 to 30 degrees in 200 ms, 30 to -30 in 400
                // ms, then -30 back to 0 in 300 ms.
                startSecondRotation(view);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.setAnimation(rotateAnimation);
        rotateAnimation.start();
    }

    /**
     * 如果是开始顺时针 逆时针 是 60 ，
     */
    private void startSecondRotation(final View view) {
        view.clearAnimation();
        final RotateAnimation rotateAnimation = new RotateAnimation(30, -30, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(400);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                startThirdRotation(1 * 400 + 400, view);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.setAnimation(rotateAnimation);
        rotateAnimation.start();
    }


    private void startThirdRotation(long delay, final View view){
        view.clearAnimation();
        final RotateAnimation rotateAnimation = new RotateAnimation(-30, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // No fill-after is needed here because this stage ends at 0 degrees, the view's unrotated
        // state.
        rotateAnimation.setDuration(300);
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                LogUtils.log("");
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.setAnimation(rotateAnimation);
        rotateAnimation.start();
    }

    /**
     * Receives each value passed to setStar, including ratings set by taps.
     */
    public interface OnRatingChangeListener {
        void onRatingChange(float star);
    }

}
