/*
 * An image view with a breathing pulse on the main recognition icon. Each time its window becomes
 * visible it starts a looping scale animation, and any other visibility clears the animation and
 * cancels the stored set, so it only animates while on screen.
 */
package com.draletro.music.recognition.ui.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.draletro.music.recognition.R;

public class HeartBeatView extends ImageView {

    private AnimatorSet mAnimatorSet;

    public HeartBeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageDrawable(getResources().getDrawable(R.mipmap.recognition_main_icon_1));
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (View.VISIBLE == visibility) {
            startScaleBreathAnimation();
        } else {
            clearAnimation();
            if (mAnimatorSet != null) {
                mAnimatorSet.cancel();
                mAnimatorSet = null;
            }
        }
    }

    private void startScaleBreathAnimation() {
        // Both axes grow from 0.8 to 1.0 together over 3000 ms, repeating without end (repeat
        // count -1), and the pacing comes from BraetheInterpolator.
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(HeartBeatView.this, "scaleX", 0.8f, 1.0f);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(HeartBeatView.this, "scaleY", 0.8f, 1.0f);
        anim1.setRepeatCount(-1);
        anim2.setRepeatCount(-1);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(anim1, anim2);
        set.setDuration(3000);
        set.setInterpolator(new BraetheInterpolator());
        set.start();
        // Kept only so the set can be cancelled when the window stops being visible.
        mAnimatorSet = set;
    }
}
