/*
 * An abstract icon that steps a Lottie animation by hand with a ValueAnimator: forward from 0 to 1
 * to show the "on" state, backward to show "off", or a direct jump with setLike. Subclasses
 * provide the layout, which must contain a lottieAnimationView, and the animation length. Only the
 * forward run reports completion, through OnPlayListener.
 */
package com.draletro.music.recognition.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.draletro.music.recognition.R;

public abstract class LottieIconView extends FrameLayout {
    private LottieAnimationView lottieAnimationView;
    private ValueAnimator valueAnimator;
    private ValueAnimator.AnimatorUpdateListener animatorUpdateListener;

    private OnPlayListener playListener;

    public LottieIconView(Context context) {
        this(context, null);
    }

    public LottieIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // getLayoutId is called from the superclass constructor, before subclass fields are
        // initialised, so implementations must return a constant.
        LayoutInflater.from(context).inflate(getLayoutId(), this);
        lottieAnimationView = (LottieAnimationView) findViewById(R.id.lottieAnimationView);
    }

    public void play(boolean start) {
        if(start) {
            playStartLottieView();
        } else {
            playStopLottieView();
        }
    }

    /**
     * Jumps straight to the end frame (liked) or the first frame with no animation, as when a bar
     * shows an item's saved state.
     */
    public void setLike(boolean isLike) {
        if(isLike) {
            lottieAnimationView.setProgress(1f);
        } else {
            lottieAnimationView.setProgress(0f);
        }
    }

    private void playStartLottieView() {
        // Detaches the listener from the previous animator, so an older run that is still going no
        // longer moves the view or fires onPlayEnd.
        releaseAnimatorUpdateListener();

        valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setDuration(getDuration());
        animatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                lottieAnimationView.setProgress((float) animation.getAnimatedValue());
                // onPlayEnd fires on the update where the animated value is exactly 1.0, which is
                // the final frame of the 0 to 1 run.
                if((float) animation.getAnimatedValue() == 1.0f && playListener != null) {
                    playListener.onPlayEnd();
                }
            }
        };
        valueAnimator.addUpdateListener(animatorUpdateListener);
        valueAnimator.start();
    }

    /**
     * The reverse run mirrors the forward one but has no end callback.
     */
    private void playStopLottieView() {
        releaseAnimatorUpdateListener();

        valueAnimator = ValueAnimator.ofFloat(1, 0);
        valueAnimator.setDuration(getDuration());
        animatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                lottieAnimationView.setProgress((float) animation.getAnimatedValue());
            }
        };
        valueAnimator.addUpdateListener(animatorUpdateListener);
        valueAnimator.start();
    }

    private void releaseAnimatorUpdateListener() {
        if(valueAnimator != null && animatorUpdateListener != null) {
            valueAnimator.removeUpdateListener(animatorUpdateListener);
        }
    }

    protected abstract int getLayoutId();
    protected abstract long getDuration();

    public void setPlayListener(OnPlayListener playListener) {
        this.playListener = playListener;
    }

    public interface OnPlayListener {
        public void onPlayEnd();
    }
}
