/*
 * Joins the clipping strip, two trim controls and a duration label, keeps them in step and passes
 * selection changes to one outer OnClippingListener. An edit on either trim control or a drag on
 * the strip updates the other views, recomputes the label and durationValue, and notifies the
 * listener. In INTERNAL mode the duration is the kept middle, end minus start, and otherwise it is
 * what lies outside, length minus end plus start. init must run first to set length and the
 * control ranges; until setMode is called, the edit handlers skip the label update.
 */
package com.draletro.music.recognition.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draletro.music.recognition.R;
import com.draletro.music.recognition.items.CuttMode;
import com.draletro.music.recognition.utils.TimeUtils;

public class CutterView extends LinearLayout {

    private CutterClippingView clippingView;
    private LeftTrimView leftTrimView;
    private RightTrimView rightTrimView;
    private TextView durationView;
    private CutterClippingView.OnClippingListener listener;
    /**
     * Total length in the same unit as the trim times, set by init.
     */
    private long length;
    private CuttMode mode;
    /**
     * Last computed duration of the selection, refreshed by each edit and by getDurationValue.
     */
    private long durationValue;
    
    public CutterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_cutter_ban, this);

        clippingView = (CutterClippingView) findViewById(R.id.clippingView);
        leftTrimView = (LeftTrimView) findViewById(R.id.leftTrimView);
        rightTrimView = (RightTrimView) findViewById(R.id.rightTrimView);
        leftTrimView.setListenner(new TrimView.OnTrimListener() {
            @Override
            public void onTrim(long startTime) {
                // Caps the left control at the right time so start cannot pass end. Example with
                // length 10000, start 1000 and end 7000: INTERNAL gives 6000, EXTERNAL gives 4000.
                leftTrimView.setMax(rightTrimView.getTime());
                if(mode == CuttMode.INTERNAL){
                    long duration = (rightTrimView.getTime() - startTime);
                    durationView.setText(TimeUtils.getMsecTimeStr((int)duration));
                    durationValue = duration;
                }else if(mode == CuttMode.EXTERNAL){
                    long duration = length + startTime - rightTrimView.getTime();
                    durationView.setText(TimeUtils.getMsecTimeStr((int)duration));
                    durationValue = duration;
                }
                clippingView.setDuration(startTime, rightTrimView.getTime(), length);
                if(listener != null){
                    listener.onClipping(startTime, rightTrimView.getTime());
                }
            }
        });
        rightTrimView.setListenner(new TrimView.OnTrimListener() {
            @Override
            public void onTrim(long endTime) {
                // Mirror of the left handler: raises the right control's minimum to the left time.
                rightTrimView.setMin(leftTrimView.getTime());
                if(mode == CuttMode.INTERNAL){
                    long duration = endTime - leftTrimView.getTime();
                    durationView.setText(TimeUtils.getMsecTimeStr((int)duration));
                    durationValue = duration;
                }else if(mode == CuttMode.EXTERNAL){
                    long duration = leftTrimView.getTime() + length - endTime;
                    durationView.setText(TimeUtils.getMsecTimeStr((int)duration));
                    durationValue = duration;
                }
                clippingView.setDuration(leftTrimView.getTime(), endTime, length);
                if(listener != null){
                    listener.onClipping(leftTrimView.getTime(), endTime);
                }
            }
        });
        durationView = (TextView) findViewById(R.id.duration);

        clippingView.setClippingListener(new CutterClippingView.OnClippingListener() {
            @Override
            public void onClipping(long startTime, long endTime) {
                leftTrimView.setTime(startTime);
                rightTrimView.setTime(endTime);
                if(mode == CuttMode.INTERNAL){
                    long duration = endTime - startTime;
                    durationView.setText(TimeUtils.getMsecTimeStr((int)duration));
                    durationValue = duration;
                }else if(mode == CuttMode.EXTERNAL){
                    long duration = length + startTime - endTime;
                    durationView.setText(TimeUtils.getMsecTimeStr((int)duration));
                    durationValue = duration;
                }
                if(listener != null){
                    listener.onClipping(startTime, endTime);
                }
            }

            @Override
            public void onWaveSpicSizeReady(int width, int height) {
                if(listener != null){
                    listener.onWaveSpicSizeReady(width, height);
                }
            }
        });
    }

    /**
     * Both controls span 0 to length, with the selection covering everything, and the label shows
     * the whole length.
     */
    public void init(long length){
        leftTrimView.setMin(0);
        leftTrimView.setMax(length);
        leftTrimView.setTime(0);
        rightTrimView.setMin(0);
        rightTrimView.setMax(length);
        rightTrimView.setTime(length);
        durationView.setText(TimeUtils.getMsecTimeStr((int)length));
        clippingView.setDuration(0, length, length);
        this.length = length;
    }

    public void setMode(CuttMode mode){
        clippingView.setMode(mode);
        this.mode = mode;
        // The label is recomputed from the current trim times with the new mode's formula.
        durationView.setText(TimeUtils.getMsecTimeStr((int) getDurationValue()));
    }

    public void onPlayAt(int time){
        // Maps the playback position onto the strip's cursor using the stored length.
        clippingView.setTime(time, length);
    }

    public long getStartTime(){
        return leftTrimView.getTime();
    }

    public long getEndTime(){
        return rightTrimView.getTime();
    }

    public long getDurationValue(){
        // Any mode other than INTERNAL, null included, uses the outside formula.
        if(mode == CuttMode.INTERNAL){
            durationValue = rightTrimView.getTime() - leftTrimView.getTime();
        }else{
            durationValue =  length - rightTrimView.getTime() + leftTrimView.getTime();
        }
        return durationValue;
    }

    public void setClippingListener(CutterClippingView.OnClippingListener listener){
        this.listener = listener;
    }

    public void setWaveSpicBitmap(Bitmap bitmap){
        clippingView.setWaveSpicBitmap(bitmap);
    }

}
