/*
 * A labelled slider for picking a fade-in or fade-out length in milliseconds, from 0 to 10000. The
 * constructor inflates the layout and wires the seek bar so each progress change rewrites the
 * value label through TimeUtils.get10TimeStr. setType picks the icon and title, and setValue and
 * getValue move the length in and out as the seek bar's progress.
 */
package com.draletro.music.recognition.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.draletro.music.recognition.R;
import com.draletro.music.recognition.utils.TimeUtils;

public class FadeProgressBar extends LinearLayout {
    public static final int TYPE_FADE_IN = 0;
    public static final int TYPE_FADE_OUT = 1;

    private TextView title;

    private TextView value;

    private AppCompatSeekBar seekBar;

    public FadeProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.fade_progress_bar_view, this);
        title = (TextView) findViewById(R.id.title);
        value = (TextView) findViewById(R.id.value);
        seekBar = (AppCompatSeekBar) findViewById(R.id.seek_bar);
        // Progress units are milliseconds, so the slider spans 0 to 10000 ms.
        seekBar.setMax(10 * 1000);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for user drags and for programmatic setProgress calls alike, so the label
                // follows every change.
                value.setText(TimeUtils.get10TimeStr(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Only TYPE_FADE_IN selects the fade-in look; TYPE_FADE_OUT and any other value fall to the
     * fade-out branch.
     */
    public void setType(int type) {
        if (type == TYPE_FADE_IN) {
            Drawable drawable = getResources().getDrawable(R.mipmap.fade_in_icon);
            // setCompoundDrawables draws with the drawable's current bounds, so they are set to
            // its minimum size first, or the icon would not show at a usable size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            title.setCompoundDrawables(drawable, null, null, null);
            title.setText(R.string.label_fade_in);
        } else {
            Drawable drawable = getResources().getDrawable(R.mipmap.fade_out_icon);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            title.setCompoundDrawables(drawable, null, null, null);
            title.setText(R.string.label_fade_out);
        }
    }

    /**
     * The long is cast to int, and the seek bar bounds it to 0..10000. The label is set directly
     * as well, because setProgress with an unchanged value does not call the listener.
     */
    public void setValue(long millis) {
        seekBar.setProgress((int) millis);
        value.setText(TimeUtils.get10TimeStr((int)millis));
    }

    public long getValue() {
        return seekBar.getProgress();
    }
}
