/*
 * Spins the image one full turn every 16 seconds with no end. One ObjectAnimator drives the
 * rotation property, and a three-value state field decides what play, pause and stop do.
 */
package com.draletro.music.recognition.ui.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import com.google.android.material.imageview.ShapeableImageView;

public class RotateView extends ShapeableImageView {
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSE = 2;
    public static final int STATE_STOP = 3;
    private ObjectAnimator objectAnimator;
    /**
     * Holds one of the STATE_ constants; the methods below read and set it, and callers can read
     * it to know the current mode.
     */
    public int state;

    public RotateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        state = STATE_STOP;
        objectAnimator = ObjectAnimator.ofFloat(this, "rotation", 0, 360);
        objectAnimator.setDuration(1000 * 16);//16秒旋转一周
        objectAnimator.setInterpolator(new LinearInterpolator());//匀速
        objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);//一直转
        objectAnimator.setRepeatMode(ObjectAnimator.RESTART);//从头开始
    }


    /**
     * From STOP the animator starts over at 0 degrees; from PAUSE it resumes where it halted;
     * while PLAYING the call does nothing.
     */
    public void play() {
        if (state == STATE_STOP) {
            objectAnimator.start();
            state = STATE_PLAYING;
        } else if (state == STATE_PAUSE) {
            objectAnimator.resume();
            state = STATE_PLAYING;
        }

    }

    public void pause() {
        if (state == STATE_PLAYING) {
            objectAnimator.pause();
            state = STATE_PAUSE;
        }

    }

    /**
     * Ends the animator whatever the state and marks it STOP, so the next play() starts a fresh
     * turn rather than resuming.
     */
    public void stop() {
        objectAnimator.end();
        state = STATE_STOP;
    }


}
