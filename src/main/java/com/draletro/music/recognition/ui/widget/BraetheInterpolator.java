/*
 * Maps linear animation progress from 0 to 1 onto a breathing-light curve that rises over the
 * first third and fades over the remaining two thirds.
 */
package com.draletro.music.recognition.ui.widget;

import android.animation.TimeInterpolator;

//自定义插值器，模拟呼吸灯的感觉
public class BraetheInterpolator implements TimeInterpolator {

    @Override
    public float getInterpolation(float input) {
        //计算进度
        float progress = input * 6;
        //变量定义
        float alpha = 0f;
        float beta = 0f;

        // First third, progress 0 to 2: the sine phase runs from -π/2 to π/2, so the value climbs
        // from 0 through 0.5 at progress 1 to 1.
        if (progress >= alpha && progress < (1 - 0.6666666f) * 6) {
            float target = 6 * (1.0f / 3.0f);
            beta = (float) (0.5f + 0.5f * Math.sin(3.1416f / target * (progress - target / 2 - alpha)));
        } else if (progress >= (1 - 0.6666666f) * 6 && progress < 6) {
            float target = 6 * 0.6666666f;
            // Remaining two thirds: the phase runs from -3π/2 to -π/2, so the base falls from 1 to
            // 0, and squaring lowers the middle, e.g. progress 4 gives 0.5 squared, 0.25.
            beta = (float) Math.pow((0.5f + 0.5f * Math.sin(3.1416f / target * (progress - 2.6666667f * 6 / 2 - alpha))), 2);
        }
        // Input 1 gives progress 6, which matches neither branch, so the curve ends at 0.
        return beta;
    }


}
