/*
 * Plays one media path, set beforehand with setDataPath, as a looping video on an inflated
 * SurfaceView, with a tap toggling play and pause. Preparation starts in surfaceCreated, which
 * calls playAt with the saved position. onPrepared then starts the player, seeks, and pauses again
 * if the user had paused. surfaceDestroyed saves the position and stops the player, so each new
 * surface prepares it again. A Timer thread reads the position every second and posts it to the
 * progress indicator on the UI thread. destory ends the timer, releases the player and gives up
 * audio focus, after which the view cannot play again.
 */
package com.draletro.music.recognition.ui.widget;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.draletro.music.recognition.R;
import com.draletro.music.recognition.items.PlayState;
import com.draletro.music.recognition.utils.AnalytisUtils;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class LocalVideoPayer extends FrameLayout implements SurfaceHolder.Callback, AudioManager.OnAudioFocusChangeListener {
    private AudioManager audioManager;
    private SurfaceView surfaceView;
    private ImageView state;
    /**
     * Starts true, so the first prepare begins playback; onPrepared reads it to decide whether to
     * stay paused after a surface is recreated.
     */
    private boolean playing = true;
    /**
     * Volatile because the Timer thread reads it; it is true only from onPrepared until the next
     * playAt reset or destory.
     */
    private volatile boolean prepared;
    private MediaPlayer mediaPlayer;
    private LinearProgressIndicator progressIndicator;
    private View loading;
    /**
     * Milliseconds, saved when the surface goes away after a prepare and used as the resume point on
     * the next surfaceCreated. It starts at 0.
     */
    private int currentPosition;
    private String path;

    private Timer timer = new Timer();

    /**
     * Runs on the Timer's own thread rather than the UI thread, so it only reads the player and
     * hands the values to updateProgress.
     */
    private TimerTask task = new TimerTask() {
        public void run() {
            // A local copy keeps this tick on one player object even if destory sets the field to
            // null meanwhile.
            MediaPlayer player = mediaPlayer;
            if(player != null && playing && prepared) {
                try {
                    final long currentMills = player.getCurrentPosition();
                    if(mediaPlayer != null && playing) {
                        long duration = player.getDuration();
                        updateProgress(currentMills, duration);
                    }
                } catch (IllegalStateException e) {
                }
            }
        }
    };

    public LocalVideoPayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        LayoutInflater.from(context).inflate(R.layout.layout_local_video_player, this);
        progressIndicator = findViewById(R.id.progressBar);
        loading = findViewById(R.id.loading);
        surfaceView = findViewById(R.id.surfaceView);
        surfaceView.getHolder().addCallback(this);
        state = findViewById(R.id.state);
        mediaPlayer = new MediaPlayer();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playOrNo();
            }
        });

        // The first tick runs at once and the rest follow every 1000 ms until destory cancels the
        // timer.
        timer.schedule(task, 0, 1000);

    }

    public void setDataPath(String path) {
        this.path = path;
    }

    /**
     * Unlike playOrNo, pause and play check only that a player exists and whether it is playing,
     * not whether it is prepared.
     */
    public void pause() {
        if(mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            state.setVisibility(View.VISIBLE);
            playing = false;
        }
    }

    public void play() {
        if(mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            state.setVisibility(View.GONE);
            playing = true;
        }
    }

    public void destory() {
        // Cancelling the timer first means no further progress reads are scheduled against the
        // player that is about to be released; a cancelled Timer cannot be scheduled again.
        task.cancel();
        timer.cancel();
        if(mediaPlayer != null) {
            if(mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            playing = false;
            prepared = false;
            try{
                // Exceptions from release are ignored, so the field is still set to null and focus
                // is still abandoned.
                mediaPlayer.release();
            }catch (Exception e) {

            }
            mediaPlayer = null;
        }
        audioManager.abandonAudioFocus(this);
    }


    public void playOrNo() {
        // Taps do nothing while the player is preparing or after destory.
        if(mediaPlayer != null && prepared) {
            if(mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                state.setVisibility(View.VISIBLE);
                playing = false;
            }else {
                mediaPlayer.start();
                state.setVisibility(View.GONE);
                playing = true;
            }
        }

    }

    /**
     * STOP is returned only after destory has set the player to null; a player that is still
     * preparing reports PAUSE.
     */
    public PlayState getPlayState() {
        PlayState state = PlayState.STOP;
        if(mediaPlayer != null) {
            if(mediaPlayer.isPlaying()) {
                state = PlayState.PLAYING;
            }else {
                state = PlayState.PAUSE;
            }
        }

        return state;
    }

    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
        mediaPlayer.setDisplay(surfaceView.getHolder());
        playAt(currentPosition);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The position is saved whenever the player is prepared, playing or paused, so it resumes
        // from where it was; before the first prepare it stays 0.
        if (mediaPlayer != null && prepared) {
            currentPosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.stop();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    /**
     * The argument is in milliseconds; for example, 42000 from a surface that was destroyed at 42
     * s becomes the seekTo target once preparation finishes.
     */
    private void playAt(final int seconds) {
        // With no path set, nothing is prepared and the loading view stays visible.
        if(!TextUtils.isEmpty(path)) {
            // Only marks the analytics event names: a path containing "http" gives the suffix 1,
            // any other path gives 0.
            final int position = path.contains("http") ? 1 : 0;

            // Cleared before reset so the timer and playOrNo leave the player alone until the new
            // onPrepared sets it again.
            prepared = false;
            // Reset returns the player to its idle state; setDataSource cannot be called while an
            // earlier source is still set, as it is when a surface is recreated.
            mediaPlayer.reset();
            try {
                mediaPlayer.setLooping(true);
                mediaPlayer.setDataSource(path);
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        prepared = true;
                        mediaPlayer.start();
                        mediaPlayer.seekTo(seconds);
                        // If the user had paused before the surface went away, playback is paused
                        // again right after the seek and the play-state icon is shown.
                        if (!playing) {
                            mediaPlayer.pause();
                            state.setVisibility(View.VISIBLE);
                        } else {
                            state.setVisibility(View.GONE);
                            // Audio focus is requested only when preparation ends in the playing
                            // state; only a permanent loss of focus pauses playback.
                            audioManager.requestAudioFocus(LocalVideoPayer.this,
                                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                        }
                        loading.setVisibility(View.GONE);

                        AnalytisUtils.logStatisticEvent(getContext(), "video_prepare_succ_" + position, null);
                    }
                });
                mediaPlayer.prepareAsync();

                AnalytisUtils.logStatisticEvent(getContext(), "video_prepare_start_" + position, null);

            } catch (IOException e) {
                // Only a setDataSource IOException is caught here; it hides the loading view and
                // leaves prepared false.
                e.printStackTrace();
                loading.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Posting moves the view updates onto the UI thread. For example, a duration of 185000 and a
     * current value of 62000 give max 185000 and progress 62000. Both values are cast to int.
     */
    private void updateProgress(final long current, final long duration) {
        post(new Runnable() {
            @Override
            public void run() {
                LinearProgressIndicator pi = progressIndicator;
                if(pi != null) {
                    long max = pi.getMax();
                    // The max is set only when the duration differs, so an unchanged clip does not
                    // reset it every second.
                    if(max != duration) {
                        pi.setMax((int)duration);
                    }

                    pi.setProgress((int)current);
                }
            }
        });
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        if(focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            pause();
        }
    }
}
