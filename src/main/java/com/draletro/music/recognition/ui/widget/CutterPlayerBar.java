/*
 * Wraps a seek bar, current and total time labels and a play/pause button, updated from player
 * position calls and forwarding user actions to a PlayBarCallback. While the user drags the bar,
 * seek_bar_enable is false: every progress change seeks at once and onPlayAt stops overwriting the
 * bar, and releasing seeks once more to the final value. The button chooses play or pause from the
 * last state given to onPlayStateChange. The callback is used without a null check, so setCallback
 * must come before any drag, click or position update.
 */
package com.draletro.music.recognition.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.draletro.music.recognition.R;
import com.draletro.music.recognition.items.OnPlayerListener;
import com.draletro.music.recognition.items.PlayBarCallback;
import com.draletro.music.recognition.items.PlayMode;
import com.draletro.music.recognition.items.PlayState;
import com.draletro.music.recognition.utils.TimeUtils;

public class CutterPlayerBar extends LinearLayout implements View.OnClickListener, OnPlayerListener {
    
    private PlayBarCallback callback;
    private PlayState state;
    /**
     * True while the user is not dragging the seek bar.
     */
    private boolean seek_bar_enable = true;
    private AppCompatSeekBar seekBar;
    private TextView time_current;
    private TextView time_end;
    private ImageView play;

    public CutterPlayerBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_cutter_play_bar, this);

        seekBar = (AppCompatSeekBar) findViewById(R.id.seek_bar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label follows every progress change, including ones set by onPlayAt.
                time_current.setText(TimeUtils.getMsecTimeStr(progress));
                // Seeking live only happens during a user drag.
                if(!seek_bar_enable){
                    callback.seekToMillis(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seek_bar_enable = false;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seek_bar_enable = true;
                int progress = seekBar.getProgress();
                callback.seekToMillis(progress);
            }
        });
        time_current = (TextView) findViewById(R.id.time_current);
        time_end = (TextView) findViewById(R.id.time_end);
        play = (ImageView) findViewById(R.id.play);
        play.setOnClickListener(this);
    }

    @Override
    public void onPlayAt(int secs, int totalSec) {
        if(seek_bar_enable){
            if(secs < 0){
                secs = 0;
            }
            seekBar.setProgress(secs);
            if(seekBar.getMax() != totalSec){
                seekBar.setMax(totalSec);
            }
            time_current.setText(TimeUtils.getMsecTimeStr(secs));
            time_end.setText(TimeUtils.getMsecTimeStr(totalSec));
            callback.onCurrentPositionChange(secs);
        }
    }

    @Override
    public void onPlayStateChange(PlayState state) {
        // States other than these three leave the icon as is, but are still recorded.
        if(state == PlayState.PLAYING){
            play.setImageResource(R.mipmap.cutter_pause_icon);
        }else if(state == PlayState.PAUSE
                || state == PlayState.STOP){
            play.setImageResource(R.mipmap.cutter_play_icon);
        }
        this.state = state;
    }

    @Override
    public void setCallback(PlayBarCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // Until the first onPlayStateChange the state is null, so clicks do nothing.
        if(v.getId() == R.id.play){
            if(state == PlayState.PAUSE
                    || state == PlayState.STOP){
                callback.play();
            }else if(state == PlayState.PLAYING){
                callback.pause();
            }
        }
    }

    @Override
    public void setPlayMode(PlayMode mode) {

    }
}
