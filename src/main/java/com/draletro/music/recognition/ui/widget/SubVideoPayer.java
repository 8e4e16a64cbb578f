/*
 * Plays a looping video from an AssetFileDescriptor on an inflated SurfaceView and handles audio
 * focus. Playback follows the surface lifecycle: surfaceCreated attaches the display and calls
 * playAt with the saved position, which resets the player, loads the descriptor and prepares
 * asynchronously, and surfaceDestroyed saves the position and stops. setFd must be called before
 * the surface is created, otherwise playAt does nothing. A Timer polls the position once a second
 * on its own thread, sharing the object lock with playAt and destory; after destory the player is
 * null and the public methods do nothing.
 */
package com.draletro.music.recognition.ui.widget;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.draletro.music.recognition.R;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class SubVideoPayer extends FrameLayout implements SurfaceHolder.Callback, AudioManager.OnAudioFocusChangeListener {
    private AssetFileDescriptor fd;
    private SurfaceView surfaceView;
    private MediaPlayer mediaPlayer;
    /**
     * Starts true so the first prepare starts playback and takes audio focus; pause clears it, so
     * a prepare after the surface is recreated comes back paused.
     */
    private boolean playing = true;
    /**
     * Read on the Timer thread; cleared under the lock before reset and set in onPrepared, so the
     * position is only queried once prepareAsync has finished.
     */
    private volatile boolean prepared;
    private Timer timer = new Timer();
    private AudioManager audioManager;

    private TimerTask task = new TimerTask() {
        @Override
        public void run() {
            // Runs on the Timer's own thread, not the UI thread, so it holds the same lock that
            // destory and playAt take around release and reset.
            synchronized (SubVideoPayer.this) {
                if (mediaPlayer != null && playing && prepared) {
                    long current = mediaPlayer.getCurrentPosition();
                    if (mediaPlayer != null && playing) {
                        long duration = mediaPlayer.getDuration();
                        updateProgress(current, duration);
                    }
                }
            }
        }
    };

    private void updateProgress(long current, long duration) {

    }

    public SubVideoPayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        LayoutInflater.from(context).inflate(R.layout.layout_sub_video_player, this);
        surfaceView = findViewById(R.id.surfaceView);
        surfaceView.getHolder().addCallback(this);
        mediaPlayer = new MediaPlayer();
        // First run right away, then every 1000 ms until destory cancels the timer.
        timer.schedule(task, 0, 1000);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void setFd(AssetFileDescriptor fd) {
        this.fd = fd;
    }

    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playing = false;
            audioManager.abandonAudioFocus(this);
        }
    }

    public void play() {
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            playing = true;
            audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    public void destory() {
        task.cancel();
        timer.cancel();
        if (null != mediaPlayer) {
            if (mediaPlayer.isPlaying())
                mediaPlayer.stop();
            playing = false;
            // Release and nulling happen under the lock, so the Timer task never calls into a
            // released player.
            synchronized (this) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
        audioManager.abandonAudioFocus(this);
    }

    /**
     * Unlike play and pause, it neither requests nor abandons audio focus.
     */
    public void playOrNo() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                playing = false;
            } else {
                mediaPlayer.start();
                playing = true;
            }
        }
    }

    /**
     * Position in milliseconds saved by surfaceDestroyed and passed to playAt when the surface
     * comes back.
     */
    private int currentPosition;

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mediaPlayer != null) {
            if (surfaceView != null) {
                mediaPlayer.setDisplay(surfaceView.getHolder());
            }
            // The player is rebuilt from the descriptor every time, since surfaceDestroyed left it
            // stopped and a stopped MediaPlayer must be prepared again.
            playAt(currentPosition);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mediaPlayer != null && prepared) {
            // Recorded whenever the player is prepared, playing or paused, so it resumes from
            // where it was; before the first prepare the value stays 0.
            currentPosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.stop();
        }
    }

    /**
     * sec is handed to seekTo, which takes milliseconds.
     */
    private void playAt(int sec) {
        if (fd != null) {
            synchronized (this) {
                prepared = false;
                mediaPlayer.reset();
            }
            try {
                mediaPlayer.setLooping(true);
                mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        prepared = true;
                        // Started, then sought; if playing was cleared earlier, e.g. paused before
                        // the surface went away, it is paused again at the saved position.
                        mediaPlayer.start();
                        mediaPlayer.seekTo(sec);
                        if (!playing) {
                            mediaPlayer.pause();
                        } else {
                            audioManager.requestAudioFocus(SubVideoPayer.this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                        }
                    }
                });
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Only a permanent loss pauses; transient losses and focus gains are ignored.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            pause();
        }
    }
}
