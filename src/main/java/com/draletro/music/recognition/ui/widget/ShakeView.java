/*
 * Makes the image wobble in a repeating cycle of three chained RotateAnimations about its centre.
 * It tilts to -30 degrees in 100 ms, swings between -30 and 30 degrees five times in 1000 ms,
 * returns to 0 in 200 ms, then waits 1000 ms before the next cycle. Each phase starts the next one
 * from its end listener, and the last phase posts restart. Cycles begin from layout passes while
 * the view is visible.
 */
package com.draletro.music.recognition.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

public class ShakeView extends ImageView {

    // Starts a cycle. start() removes every pending post of it, so only one cycle runs.
    private final Runnable restart = new Runnable() {
        @Override
        public void run() {
            start();
        }
    };

    public ShakeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Every layout pass while visible schedules a new cycle 300 ms later. start() clears the
        // running animation and the other pending starts first, so the new cycle replaces the old
        // one.
        if (getVisibility() == VISIBLE) {
            postDelayed(restart, 300);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    private void start() {
        clearAnimation();
        removeCallbacks(restart);
        // The pivot is the view centre in pixels, taken from the current size; a 96 x 96 view
        // turns about (48, 48). fillAfter holds -30 degrees until start2 takes over.
        RotateAnimation rotateAnimation = new RotateAnimation(0, -30, RotateAnimation.ABSOLUTE, getWidth() / 2,
                RotateAnimation.ABSOLUTE, getHeight() / 2);
        rotateAnimation.setDuration(100);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                start2();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // setAnimation attaches the animation to this view, and start() makes it begin on the next
        // drawn frame.
        setAnimation(rotateAnimation);
        rotateAnimation.start();
    }

    private void start2() {
        clearAnimation();
        RotateAnimation rotateAnimation = new RotateAnimation(-30, 30, RotateAnimation.ABSOLUTE, getWidth() / 2,
                RotateAnimation.ABSOLUTE, getHeight() / 2);
        rotateAnimation.setDuration(200);
        rotateAnimation.setFillAfter(true);
        // Four repeats in REVERSE mode make five 200 ms runs: -30 to 30, back to -30, to 30, back
        // to -30, and to 30. The phase therefore ends at 30 degrees, which is where start3 begins.
        rotateAnimation.setRepeatCount(4);
        rotateAnimation.setRepeatMode(Animation.REVERSE);
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                start3(1000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        setAnimation(rotateAnimation);
        rotateAnimation.start();
    }

    private void start3(final long delay) {
        clearAnimation();
        // No fillAfter here, because the phase ends at 0 degrees, the view's rest angle.
        RotateAnimation rotateAnimation = new RotateAnimation(30, 0, RotateAnimation.ABSOLUTE, getWidth() / 2,
                RotateAnimation.ABSOLUTE, getHeight() / 2);
        rotateAnimation.setDuration(200);
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The delay passed in by start2 (1000 ms) is the rest between cycles; restart then
                // begins a new cycle through start.
                postDelayed(restart, delay);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        setAnimation(rotateAnimation);
        rotateAnimation.start();
    }
}
