/*
 * A clickable mini player bar that mirrors player events through OnPlayerListener.
 * onPlayStateChange shows the rotating cover and circular indicator for playing, paused or stopped
 * and swaps in an indeterminate bar while buffering; onPlayAt fills the indicator. A click drives
 * the PlayBarCallback according to the last recorded state, or, with no callback, opens an
 * activity picked by the kind of the MediaItem kept in the view's tag. loadImage puts the
 * thumbnail into the rotating view.
 */
package com.draletro.music.recognition.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.draletro.music.recognition.R;
import com.draletro.music.recognition.activity.AudioPlayerActivity;
import com.draletro.music.recognition.activity.PreviewActivity;
import com.draletro.music.recognition.database.MediaItem;
import com.draletro.music.recognition.items.Kind;
import com.draletro.music.recognition.items.OnPlayerListener;
import com.draletro.music.recognition.items.PlayBarCallback;
import com.draletro.music.recognition.items.PlayMode;
import com.draletro.music.recognition.items.PlayState;

public class TitlePlayBar extends FrameLayout implements View.OnClickListener, OnPlayerListener {
    private RotateView play;
    private CircularProgressIndicator progressIndicator;
    /**
     * Null until the first onPlayStateChange; while null or BUFFERING, a click with a callback
     * does nothing.
     */
    private PlayState state;
    private ProgressBar progressBar;
    private PlayBarCallback callback;

    public TitlePlayBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_title_play_bar, this);
        // The whole bar is the click target, so taps anywhere on it reach onClick.
        setOnClickListener(this);
        play = findViewById(R.id.play);
        progressBar = findViewById(R.id.progressBar);
        progressIndicator = findViewById(R.id.progressIndicator);
    }

    @Override
    public void onClick(View v) {
        if (callback != null) {
            if (state == PlayState.PAUSE || state == PlayState.STOP) {
                callback.play();
            } else if (state == PlayState.PLAYING) {
                callback.pause();
            }
        } else {
            // The tag must hold a MediaItem or be null, or the cast throws; kinds other than
            // LOCALAUDIO and SPOTIFY are ignored.
            MediaItem mediaItem = (MediaItem) getTag();
            if (mediaItem != null) {
                if (mediaItem.getKind() == Kind.LOCALAUDIO) {
                    startAudioPlayerActivity();
                } else if (mediaItem.getKind() == Kind.SPOTIFY) {
                    startPreviewActivity();
                }
            }
        }
    }

    @Override
    public void onPlayAt(int playAt, int duration) {
        // Progress moves only while PLAYING; a position past the duration, e.g. 31 of 30, is
        // dropped, and the max is set only when it changes.
        if (state == PlayState.PLAYING) {
            if (playAt <= duration) {
                if (progressIndicator.getMax() != duration) {
                    progressIndicator.setMax(duration);
                }
                progressIndicator.setProgress(playAt);
            }
        }
    }

    @Override
    public void setPlayMode(PlayMode playMode) {

    }

    @Override
    public void onPlayStateChange(PlayState playState) {
        if (playState == PlayState.PLAYING) {
            play.setVisibility(VISIBLE);
            play.play();
            progressIndicator.setVisibility(VISIBLE);
            progressBar.setVisibility(GONE);
        } else if (playState == PlayState.PAUSE || playState == PlayState.STOP) {
            play.setVisibility(VISIBLE);
            play.pause();
            progressIndicator.setVisibility(VISIBLE);
            progressBar.setVisibility(GONE);
            if (playState == PlayState.STOP) {
                // The reset is applied directly so it does not depend on the previous state.
                progressIndicator.setMax(30);
                progressIndicator.setProgress(0);
            }
        } else if (playState == PlayState.BUFFERING) {
            play.setVisibility(GONE);
            progressIndicator.setVisibility(GONE);
            progressBar.setVisibility(VISIBLE);
        }
        // Assigned after the branches above.
        state = playState;
        Log.e("", "state:" + playState);
    }

    @Override
    public void setCallback(PlayBarCallback callback) {
        this.callback = callback;
    }

    /**
     * mediaItem must not be null; with an empty URL only the spinner image is loaded.
     */
    public void loadImage(MediaItem mediaItem) {
        String thumbnails_url_default = mediaItem.getThumbnails_url_default();
        if (!TextUtils.isEmpty(thumbnails_url_default)) {
            Glide.with(getContext()).load(thumbnails_url_default).placeholder(R.mipmap.loading_spinner).into(play);
        } else {
            Glide.with(getContext()).load(R.mipmap.loading_spinner).into(play);
        }
    }

    /**
     * Shown only at full opacity: 255 or more makes it visible, 254 hides it.
     */
    public void setVisible(int alpha) {
        if (alpha >= 255) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Colors apply to the circular indicator only; the buffering bar is not touched.
     */
    public void setColorIndicator(int color, int trackColor) {
        progressIndicator.setIndicatorColor(color);
        progressIndicator.setTrackColor(trackColor);
    }

    private void startAudioPlayerActivity() {
        Intent intent = new Intent(getContext(), AudioPlayerActivity.class);
        getContext().startActivity(intent);
    }

    private void startPreviewActivity() {
        Intent intent = new Intent(getContext(), PreviewActivity.class);
        intent.putExtra("where", 1);
        intent.putExtra("playMode", -1);
        getContext().startActivity(intent);
    }

}
