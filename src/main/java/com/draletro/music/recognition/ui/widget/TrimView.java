/*
 * An abstract stepper for a time value: the add and reduce buttons move it by a fixed step, clamp
 * it to [min, max], show it via TimeUtils.getMsecTimeStr and report it to an OnTrimListener.
 * Subclasses supply the panel background through getBgDrawable, which the constructor calls before
 * subclass fields are initialized, so an implementation cannot rely on them.
 */
package com.draletro.music.recognition.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.draletro.music.recognition.R;
import com.draletro.music.recognition.ui.view.TrimClickImageView;
import com.draletro.music.recognition.utils.TimeUtils;

public abstract class TrimView extends FrameLayout implements TrimClickImageView.OnTrimClickListener {
    private TrimClickImageView add, reduce;
    private TextView timeView;


    private long min, max, time;
    /**
     * Amount added or removed per click, in the same unit as time.
     */
    private static final long peer = 10;

    public TrimView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_trim_view, this);
        Drawable drawable = getBgDrawable();
        if (drawable != null)
            findViewById(R.id.parentPanel).setBackground(drawable);
        reduce = findViewById(R.id.reduce);
        reduce.setTrimClickListener(this);
        add = findViewById(R.id.add);
        add.setTrimClickListener(this);
        timeView = findViewById(R.id.time);
    }

    protected abstract Drawable getBgDrawable();

    /**
     * Clamping example: time 5 and min 0, reduce gives -5, stored as 0. min and max start at 0, so
     * until setMax is called add clamps to 0. The listener is notified on every click, even when
     * clamping leaves time unchanged.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.reduce) {
            time -= peer;
            if (time < min) {
                time = min;
            }
            timeView.setText("" + TimeUtils.getMsecTimeStr((int) time));
            if (listenner != null) {
                listenner.onTrim(time);
            }
        } else if (v.getId() == R.id.add) {
            time += peer;
            if (time > max) {
                time = max;
            }
            timeView.setText("" + TimeUtils.getMsecTimeStr((int) time));
            if (listenner != null) {
                listenner.onTrim(time);
            }
        }
    }

    /**
     * Neither clamps to [min, max] nor notifies the listener.
     */
    public void setTime(long time) {
        this.time = time;
        timeView.setText("" + TimeUtils.getMsecTimeStr((int) time));
    }

    public void setMin(long min) {
        this.min = min;
    }

    public long getTime() {
        return time;
    }

    public void setMax(long max) {
        this.max = max;
    }

    protected OnTrimListener listenner;

    public void setListenner(OnTrimListener listenner) {
        this.listenner = listenner;
    }

    public interface OnTrimListener {
        void onTrim(long time);
    }
}
