/*
 * Shows a millisecond duration as separate hour, minute and second text fields from an inflated
 * layout.
 */
package com.draletro.music.recognition.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.draletro.music.recognition.R;
import com.draletro.music.recognition.utils.TimeUtils;

public class TimeEndsView extends LinearLayout {
    private TextView h, m, s;

    public TimeEndsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_time_ends_view, this);
        h = findViewById(R.id.h);
        m = findViewById(R.id.m);
        s = findViewById(R.id.s);
    }

    /**
     * Drops the fractional second by integer division (65999 ms becomes 65 s), then splits the
     * TimeUtils string on colons into the three fields; the string needs at least two colons or
     * the indexing throws, and an empty result leaves the fields unchanged.
     */
    public void setTime(long time) {
        time = time / 1000;
        String str = TimeUtils.getRemainingTimeStr((int) time);
        if (!TextUtils.isEmpty(str)) {
            String[] strs = str.split(":");
            if (strs != null) {
                h.setText(strs[0]);
                m.setText(strs[1]);
                s.setText(strs[2]);
            }
        }
    }
}
