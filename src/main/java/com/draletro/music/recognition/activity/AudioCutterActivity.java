/*
 * Lets the user trim the audio item passed in the intent under "item", preview the selection
 * through a bound LiteAudioService, and write the result through CutterManager. onCreate wires the
 * player bar, loads the item (creating a CutterManager in INTERNAL mode) and binds the service;
 * once connected, the item is played as a one-item playlist. Service positions arrive in onPlayAt
 * in whole-track time and are mapped to the bar's shorter timeline, and the bar's seeks are mapped
 * back in seekToMillis. Saving passes through a reward dialog before startClip, and the cutter's
 * start, progress, completion and error callbacks are posted to the main handler to drive the
 * progress dialog. Paths containing a space are first copied to a space-free cache path, both for
 * clipping and for drawing the waveform.
 */
package com.draletro.music.recognition.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.draletro.music.recognition.R;
import com.draletro.music.recognition.database.MediaItem;
import com.draletro.music.recognition.dialog.CutModeSeleteDialog;
import com.draletro.music.recognition.dialog.FadeSeleteDialog;
import com.draletro.music.recognition.dialog.ProgressDialog;
import com.draletro.music.recognition.dialog.SuccessDialog;
import com.draletro.music.recognition.dialog.WaitingDialog;
import com.draletro.music.recognition.items.CuttMode;
import com.draletro.music.recognition.items.PlayBarCallback;
import com.draletro.music.recognition.items.PlayMode;
import com.draletro.music.recognition.items.PlayState;
import com.draletro.music.recognition.manager.CutterManager;
import com.draletro.music.recognition.manager.ad.RewardAdManager;
import com.draletro.music.recognition.service.IPlayerAidlInterface;
import com.draletro.music.recognition.service.LiteAudioService;
import com.draletro.music.recognition.service.OnPlayerCallback;
import com.draletro.music.recognition.ui.widget.CutterClippingView;
import com.draletro.music.recognition.ui.widget.CutterPlayerBar;
import com.draletro.music.recognition.ui.widget.CutterView;
import com.draletro.music.recognition.utils.AnalytisUtils;
import com.draletro.music.recognition.utils.FileUtils;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives four kinds of events: cutter progress, player-service callbacks, clicks on the mode and
 * fade buttons, and selection changes from the clipping view.
 */
public class AudioCutterActivity extends FullAdScreenActivity implements CutterManager.OnCutterListener, OnPlayerCallback, View.OnClickListener, CutterClippingView.OnClippingListener {

    /**
     * Null until onServiceConnected and again after onServiceDisconnected, so calls through it
     * either check for null or sit behind a connection.
     */
    private IPlayerAidlInterface aidlInterface;
    private CutterPlayerBar playerBar;

    private MediaItem mediaItem;

    private CutterManager cutterManager;
    private CutterView cutterView;
    private ProgressDialog progressDialog;

    /**
     * Created while the activity is constructed on the main thread, so runnables posted to it run
     * on the main thread.
     */
    private Handler handler = new Handler();
    private TextView cutmodeView, fadeView;

    private TextView title;

    private boolean hasResult;//判断是否已经裁剪过

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_cutter);

        cutterView = findViewById(R.id.cutterView);
        cutterView.setClippingListener(this);

        title = findViewById(R.id.title);


        playerBar = (CutterPlayerBar) findViewById(R.id.playerBar);
        playerBar.setCallback(new PlayBarCallback() {
            @Override
            public void play() {
                try {
                    aidlInterface.play();
                } catch (RemoteException e) {
                }
            }

            @Override
            public void pause() {
                try {
                    aidlInterface.pause();
                } catch (RemoteException e) {
                }
            }

            @Override
            public void next() {

            }

            @Override
            public void prev() {

            }

            @Override
            public void seekToMillis(int millis) {
                // In INTERNAL mode the bar starts at the selection start, so with start 5000 a bar
                // seek to 2000 goes to 7000 in the track. In the other mode the span between start
                // and end is skipped: with start 5000 and end 8000, a bar seek to 4000 stays 4000,
                // while 6000 becomes 6000 + 8000 - 5000 = 9000.
                if (cutterManager.getMode() == CuttMode.INTERNAL) {
                    seekToPosition(millis + cutterView.getStartTime());
                } else {
                    if (millis <= cutterView.getStartTime()) {
                        seekToPosition(millis);
                    } else {
                        seekToPosition(millis + cutterView.getEndTime() - cutterView.getStartTime());
                    }
                }
            }

            @Override
            public void setMode(PlayMode mode) {

            }

            @Override
            public void showPlaylist() {

            }

            // Fades are simulated on the player's volume. Fade-in gives current/infade, so infade
            // 3000 at 1500 gives 0.5. Fade-out gives (duration - current)/outfade, so duration
            // 20000, outfade 4000 and current 18000 give 0.5. While a fade is set, the lowest of
            // these ratios and 1 is set, so outside the fades the volume is back at 1.
            @Override
            public void onCurrentPositionChange(long current) {
                float volume = 1.0f;
                if (cutterManager.getInfade() > 0) {
                    float fade = 1.0f * current / cutterManager.getInfade();
                    volume = Math.min(volume, fade);
                    setVolume(volume);
                }
                if (cutterManager.getOutfade() > 0) {
                    // Before the fade-out window this ratio exceeds 1, so the minimum keeps the
                    // fade-in value. Past the track's end it turns negative, which setVolume
                    // ignores.
                    float fade = (cutterView.getDurationValue() - current) * 1.0f / cutterManager.getOutfade();
                    setVolume(Math.min(volume, fade));
                }
            }
        });

        // Runs before binding, so mediaItem and cutterManager are in place by the time the
        // connection arrives and startPlay reads them.
        load(getIntent());

        bindService();

        TextView saveBtn = (TextView) findViewById(R.id.save);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving is refused when the two fades together are longer than the selection. For
                // example, fade-in 3000 plus fade-out 4000 is 7000, which is more than a 6000
                // selection, so only the toast appears.
                if (cutterManager.getInfade() + cutterManager.getOutfade() > cutterView.getDurationValue()) {
                    Toasty.custom(AudioCutterActivity.this, R.string.label_cutter_not_start, null, Toast.LENGTH_SHORT, false).show();
                } else {
                    showAdDialog();
                }

            }
        });

        ImageView backBtn = (ImageView) findViewById(R.id.back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // isShowAdWhenExit is overridden below to return true, so the back button always
                // goes through close().
                if (isShowAdWhenExit()) {
                    close();
                } else {
                    finish();
                }

            }
        });
        // Cancelling stops the running clip, hides the dialog and removes the cutter's cache
        // files, including any space-free copy.
        progressDialog = new ProgressDialog(this, new ProgressDialog.OnCancelListener() {
            @Override
            public void onCancel() {
                cutterManager.cancel();
                progressDialog.hide();
                CutterManager.clearCache(AudioCutterActivity.this);
            }
        });

        cutmodeView = findViewById(R.id.mode);
        cutmodeView.setOnClickListener(this);
        fadeView = findViewById(R.id.fade);
        fadeView.setOnClickListener(this);

        findViewById(R.id.titlebar).setOnClickListener(this);


    }


    @Override
    protected void onPause() {
        super.onPause();
        // Pausing the activity pauses the preview only when the service is bound.
        if (aidlInterface != null) {
            try {
                aidlInterface.pause();
            } catch (RemoteException e) {
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.hide();
        }
        // The listener is removed before unbinding so that the service stops calling back into a
        // destroyed activity.
        unRegisterListener();
        unbindService(serviceConnection);
    }

    @Override
    protected boolean isShowAdWhenExit() {
        return true;
    }

    /**
     * A missing intent or item returns early, leaving mediaItem and cutterManager null.
     */
    private void load(Intent intent) {
        if (intent == null) {
            return;
        }


        mediaItem = (MediaItem) intent.getParcelableExtra("item");

        if (mediaItem == null) {
            return;
        }

        title.setText(mediaItem.getTitle());

        cutterManager = new CutterManager(this, mediaItem, this);
        cutterManager.setMode(CuttMode.INTERNAL);
        cutterView.setMode(CuttMode.INTERNAL);

        // The waveform size may have been reported before the item was loaded. In that case it was
        // stored in mWaveSpicWidth/Height, and the waveform load is started here instead.
        if (mWaveSpicWidth != 0 && mWaveSpicHeight != 0) {
            onWaveSpicSizeReady(mWaveSpicWidth, mWaveSpicHeight);
        }
    }


    @Override
    public void onPrepare(long total) {
        // The track length from the cutter sets up the clipping view, and the bar is reset to
        // position 0 of that total.
        cutterView.init(total);
        playerBar.onPlayAt(0, (int) total);
    }

    @Override
    public void onClipStart() {
        AnalytisUtils.logStatisticEvent(this, "ffmpeg_audio_clipping_start", null);

        // Dialog work is posted so it runs on the main thread, whichever thread the cutter reports
        // from.
        handler.post(new Runnable() {
            @Override
            public void run() {
                progressDialog.show();
            }
        });
    }

    @Override
    public void onClipCompleted(String outFile) {
        AnalytisUtils.logStatisticEvent(this, "ffmpeg_audio_clipping_complete", null);
        // Set before the success dialog is posted, so the flag is already true when the dialog
        // appears.
        hasResult = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                progressDialog.hide();
                SuccessDialog.showDialog(AudioCutterActivity.this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startLocalAudioActivity();
                    }
                });
            }
        });
        // Runs on the reporting thread right after the post, not inside the runnable.
        CutterManager.clearCache(this);
    }

    @Override
    public void onProgress(final int progress) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                progressDialog.updateProgress(progress);
            }
        });
    }

    @Override
    public void onError(String error) {
        AnalytisUtils.logStatisticEvent(this, "ffmpeg_audio_clipping_error", null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                progressDialog.hide();
                Toasty.custom(AudioCutterActivity.this, "fail", null, Toast.LENGTH_SHORT, false).show();
            }
        });
        CutterManager.clearCache(this);
    }


    @Override
    public void onPlayAt(int position, int total) throws RemoteException {
        // In INTERNAL mode the bar shows time from the selection start: start 5000 and position
        // 7000 show as 2000. On reaching the end the player pauses and jumps back to start, so the
        // preview stops at the selection edge instead of playing past it.
        if (cutterManager.getMode() == CuttMode.INTERNAL) {
            playerBar.onPlayAt(position - (int) cutterView.getStartTime(), (int) cutterView.getDurationValue());
            cutterView.onPlayAt(position);
            if (position >= cutterView.getEndTime()) {
                try {
                    aidlInterface.pause();
                } catch (RemoteException e) {
                }
                seekToPosition(cutterView.getStartTime());
            }
        } else {
            cutterView.onPlayAt(position);
            // In the other mode the selected span is cut out of the preview. Positions before
            // start show unchanged, and positions inside the span jump straight to end. Later
            // positions are shifted back by its length: start 5000, end 8000 and position 9000
            // show as 6000.
            if (position < cutterView.getStartTime()) {
                playerBar.onPlayAt(position, (int) cutterView.getDurationValue());
            } else if (position < cutterView.getEndTime()) {
                seekToPosition(cutterView.getEndTime());
            } else {
                playerBar.onPlayAt(position - (int) (cutterView.getEndTime() - cutterView.getStartTime()), (int) cutterView.getDurationValue());
            }
        }
    }

    @Override
    public void onPlayStateChange(int state) throws RemoteException {
        // The service reports the state as a PlayState ordinal; any other value leaves the bar
        // unchanged.
        if (state == PlayState.STOP.ordinal()) {
            playerBar.onPlayStateChange(PlayState.STOP);
        } else if (state == PlayState.PLAYING.ordinal()) {
            playerBar.onPlayStateChange(PlayState.PLAYING);
        } else if (state == PlayState.PAUSE.ordinal()) {
            playerBar.onPlayStateChange(PlayState.PAUSE);
        }
    }

    @Override
    public void onPlayItemChange(MediaItem item) throws RemoteException {

    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Playback is set up as soon as the binder arrives, with no user action.
            aidlInterface = IPlayerAidlInterface.Stub.asInterface(service);
            startPlay();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            aidlInterface = null;
        }
    };

    private void bindService() {
        bindService(new Intent(this, LiteAudioService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * The item becomes a one-item playlist played in ONCE mode. This activity is registered as the
     * listener before the playlist is set, so position callbacks reach onPlayAt from the start.
     * The bar shows STOP even when the service is not yet bound.
     */
    private void startPlay() {
        if (mediaItem != null) {
            List<MediaItem> playlist = new ArrayList<>();
            playlist.add(mediaItem);
            if (aidlInterface != null) {
                try {
                    aidlInterface.setMode(PlayMode.ONCE.ordinal());
                    aidlInterface.setOnPlayerListener(this);
                    aidlInterface.setPlaylist(playlist, 0, false);
                } catch (RemoteException e) {
                }
            }
            playerBar.onPlayStateChange(PlayState.STOP);
        }
    }

    @Override
    public void onGetInfo(int playMode, List<MediaItem> playlist, List<MediaItem> audioItem) throws RemoteException {

    }


    @Override
    public IBinder asBinder() {
        return null;
    }


    /**
     * Remote failures are ignored, so teardown always continues to unbinding.
     */
    private void unRegisterListener() {
        if (aidlInterface != null) {
            try {
                aidlInterface.removePlayerListener(this);
            } catch (RemoteException e) {
            }
        }
    }

    private void startAudioSelectActivity(Context context) {
        Intent intent = new Intent(context, AudioSelectActivity.class);
        // The target screen receives 3 under the "where" extra.
        intent.putExtra("where", 3);
        context.startActivity(intent);
    }

    //对话框里面的按钮
    private void startLocalAudioActivity() {
        Intent intent = new Intent(this, LocalAudioActivity.class);
        intent.putExtra(LocalAudioActivity.WHERE, LocalAudioActivity.SAVE);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // A RemoteException counts as not playing. Both dialogs below open only while playback is
        // not running.
        boolean isPlaying;
        try {
            isPlaying = aidlInterface != null && aidlInterface.getPlayState() == PlayState.PLAYING.ordinal();
        } catch (RemoteException e) {
            isPlaying = false;
            e.printStackTrace();
        }
        if (v.getId() == R.id.mode) {
            if (isPlaying) {
                return;
            }
            CutModeSeleteDialog.showDialog(AudioCutterActivity.this, getResources().getString(R.string.label_cancel)
                    , getResources().getString(R.string.label_cut_mode), getResources().getString(R.string.label_finish), cutterManager.getMode(), new CutModeSeleteDialog.DialogListener() {
                        @Override
                        public void onComplete(CuttMode mode) {
                            // Both the manager and the view get the new mode, so clipping and
                            // display agree. INTERNAL seeks to the selection start, where its
                            // preview begins, and the other mode seeks to 0.
                            cutterManager.setMode(mode);
                            cutterView.setMode(mode);

                            if (mode == CuttMode.INTERNAL) {
                                seekToPosition(cutterView.getStartTime());
                            } else {
                                seekToPosition(0);
                            }
                        }
                    });
        } else if (v.getId() == R.id.fade) {

            if (isPlaying) {
                return;
            }
            FadeSeleteDialog.showDialog(AudioCutterActivity.this, getResources().getString(R.string.label_cancel)
                    , getResources().getString(R.string.label_fade), getResources().getString(R.string.label_finish), cutterManager.getInfade(), cutterManager.getOutfade(), new FadeSeleteDialog.DialogListener() {
                        @Override
                        public void onComplete(long infade, long outfade) {
                            // These values feed the volume ramp in onCurrentPositionChange and the
                            // fade-length check on save.
                            cutterManager.setInfade(infade);
                            cutterManager.setOutfade(outfade);

                            // With a fade-in set, the volume starts at 0 so the next ramp starts
                            // from silence; otherwise it is reset to full.
                            if (infade > 0) {
                                setVolume(0.0f);
                            } else {
                                setVolume(1.0f);
                            }

                        }
                    });

        } else if (v.getId() == R.id.titlebar) {

        }

    }

    /**
     * After the selection moves, the preview restarts at its first audible point (start in
     * INTERNAL mode, 0 otherwise). The bar is reset to 0 over the new duration.
     */
    @Override
    public void onClipping(long start, long del) {

        if (cutterManager.getMode() == CuttMode.INTERNAL) {
            seekToPosition(start);
        } else {
            seekToPosition(0);
        }

        playerBar.onPlayAt(0, (int) cutterView.getDurationValue());

    }

    /**
     * Hold a waveform size that arrived before any item was loaded, so load can replay it.
     */
    private int mWaveSpicWidth, mWaveSpicHeight;

    @Override
    public void onWaveSpicSizeReady(final int waveSpicWidth, final int waveSpicHeight) {

        if (mediaItem != null) {
            // The copy and the waveform preparation run on a background thread. If copying a path
            // with a space fails, no waveform is drawn.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (mediaItem.getMedia_path().contains(" ")) {
                        CutterManager.copyFile(mediaItem.getMedia_path(), CutterManager.getCacheNoSpaceTempWavePath(AudioCutterActivity.this)
                                , new CutterManager.OnCopyListener() {
                                    @Override
                                    public void onFinish(boolean isSuccess, String copyDestPath) {
                                        if (isSuccess) {
                                            loadWaveSpic(copyDestPath, waveSpicWidth, waveSpicHeight);
                                        }
                                    }
                                });
                    } else {
                        loadWaveSpic(mediaItem.getMedia_path(), waveSpicWidth, waveSpicHeight);
                    }
                }
            }).start();
        } else {
            mWaveSpicWidth = waveSpicWidth;
            mWaveSpicHeight = waveSpicHeight;
        }


    }

    private void loadWaveSpic(final String srcPath, final int waveSpicWidth, final int waveSpicHeight) {

        cutterManager.loadWaveSpic(srcPath, waveSpicWidth, waveSpicHeight, new CutterManager.OnWaveSpicPrepareListener() {
            @Override
            public void onWaveSpicPrepare(String path) {
                // Glide decodes the prepared image off the caller's thread and delivers the bitmap
                // to the view through its target.
                Glide.with(AudioCutterActivity.this).asBitmap().load(path).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        if (resource != null) {
                            cutterView.setWaveSpicBitmap(resource);
                        }
                    }
                });

                // Only the space-free temporary copy is deleted, after the waveform image is
                // ready; the user's original file never matches the cache path.
                if (srcPath.contains(CutterManager.getCacheNoSpaceTempWavePath(AudioCutterActivity.this))) {

                    FileUtils.deleteFile(srcPath);

                }
            }
        });
    }

    /**
     * Values outside 0..1 are ignored rather than clamped, and so is any value while unbound.
     */
    private void setVolume(float volume) {
        // NaN fails both comparisons and is ignored as well.
        if (!(volume <= 1.0f && volume >= 0.0f) || aidlInterface == null) {
            return;
        }
        try {
            aidlInterface.setVolume(volume);
        } catch (RemoteException e) {
        }
    }

    private void seekToPosition(long position) {
        if (aidlInterface != null) {
            try {
                // Positions are narrowed to int milliseconds, enough for tracks of several hundred
                // hours.
                aidlInterface.seekToMillis((int) position);
            } catch (RemoteException e) {
            }
        }
    }


    private void startClip() {
        // Paths with a space are copied before clipping while a waiting dialog is shown. The copy
        // result is posted to the main thread so the dialog can be dismissed there. If the copy
        // fails, the dialog closes and no clip starts.
        if (mediaItem.getMedia_path().contains(" ")) {
            //对路径进行拷贝处理
            final AlertDialog alertDialog = WaitingDialog.show(AudioCutterActivity.this);
            CutterManager.copyFile(mediaItem.getMedia_path(), CutterManager.getCacheNoSpaceTempPath(AudioCutterActivity.this), new CutterManager.OnCopyListener() {
                @Override
                public void onFinish(final boolean isSuccess, final String copyDestPath) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            alertDialog.dismiss();
                            if (isSuccess) {
                                // Start and end are read when the copy finishes, so a selection
                                // changed during the copy is what gets clipped.
                                cutterManager.startClip(copyDestPath, cutterView.getStartTime(), cutterView.getEndTime());
                            }
                        }
                    });

                }
            });
        } else {
            cutterManager.startClip(mediaItem.getMedia_path(), cutterView.getStartTime(), cutterView.getEndTime());
        }
    }

    //show dialog
    private void showAdDialog() {
        // The playing state is read before pausing, so cancelling the dialog resumes playback only
        // if it was running before.
        final boolean isPlay = isPlaying();
        startPause();

        final Bundle bundle = new Bundle();
        bundle.putString("what", "Clip");
        AnalytisUtils.logFunnelEvent(AudioCutterActivity.this, "downl_dialog_show", bundle);

        RewardAdManager.getInstance(this).showRewardDialog(this, "mp3", new Runnable() {
            @Override
            public void run() {
                // Clipping starts only from the first runnable passed to showRewardDialog. The
                // second one only restores playback and logs the cancel.
                startClip();
                AnalytisUtils.logStatisticEvent(AudioCutterActivity.this, "downl_prev_rew_st", bundle);
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (isPlay) {
                    play();
                }
                AnalytisUtils.logFunnelEvent(AudioCutterActivity.this, "downl_dialog_cancel", bundle);
            }
        });



    }

    /**
     * Pauses only when bound and ignores remote failures, like play below.
     */
    private void startPause() {
        if (aidlInterface != null) {
            try {
                aidlInterface.pause();
            } catch (RemoteException e) {
            }
        }
    }

    private void play() {
        if (aidlInterface != null) {
            try {
                aidlInterface.play();
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * Reports false when unbound or when the remote call fails.
     */
    private boolean isPlaying() {
        boolean isPlay = false;
        if (aidlInterface != null) {
            try {
                isPlay = aidlInterface.getPlayState() == PlayState.PLAYING.ordinal();
            } catch (RemoteException e) {
            }
        }
        return isPlay;
    }
}
