/*
 * Plays a chosen local video, sends its path to a bound recognition service and shows the match,
 * and converts the video's audio track to a file behind a reward dialog. The service is bound in
 * onCreate when a launch Intent is present, and recognition starts only once onServiceConnected
 * delivers the AIDL interface; retries reuse the same path with the retry flag set. Service
 * callbacks go to the Task created for that run, whose results update the result bar and post
 * visibility changes through the shared Handler. Opening a result searches with Kind.YOUTUBE and
 * hands the first hit to PreviewActivity, while a finished conversion ends in a success dialog
 * that leads to LocalAudioActivity.
 */
package com.draletro.music.recognition.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.draletro.music.recognition.R;
import com.draletro.music.recognition.base.ToolbarActivity;
import com.draletro.music.recognition.database.MediaItem;
import com.draletro.music.recognition.dialog.ProgressDialog;
import com.draletro.music.recognition.dialog.SuccessDialog;
import com.draletro.music.recognition.dialog.WaitingDialog;
import com.draletro.music.recognition.items.Kind;
import com.draletro.music.recognition.items.PlayMode;
import com.draletro.music.recognition.items.PlayState;
import com.draletro.music.recognition.items.recognition.RecognizeItem;
import com.draletro.music.recognition.items.recognition.RecognizeTask;
import com.draletro.music.recognition.manager.AudioManager;
import com.draletro.music.recognition.manager.CutterManager;
import com.draletro.music.recognition.manager.HistoryManager;
import com.draletro.music.recognition.manager.SearchManager;
import com.draletro.music.recognition.manager.ad.AdManager;
import com.draletro.music.recognition.manager.ad.RewardAdManager;
import com.draletro.music.recognition.manager.yk.YKSearchManager;
import com.draletro.music.recognition.service.Callback;
import com.draletro.music.recognition.service.IRecognizeAidlInterface;
import com.draletro.music.recognition.service.RecognitionService;
import com.draletro.music.recognition.ui.widget.LocalVideoPayer;
import com.draletro.music.recognition.ui.widget.RecognizeBar;
import com.draletro.music.recognition.utils.AnalytisUtils;
import com.draletro.music.recognition.utils.AudioUtils;
import com.draletro.music.recognition.utils.TextUtils2;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

public class FileSearchSongActivity extends ToolbarActivity {
    /**
     * Set when the service connects and cleared when it disconnects; while it is null,
     * startRecognize and stopRecognize make no remote call.
     */
    private IRecognizeAidlInterface aidlInterface;
    private LocalVideoPayer localVideoPayer;
    private RecognizeBar resultbar;
    private View retrybar;
    /**
     * Created on the thread that builds the activity; UI updates from async callbacks are posted
     * through it, and onDestroy drops any that are still queued.
     */
    private Handler handler = new Handler();
    private YKSearchManager searchManager;
    /**
     * The latest recognition run; each startRecognize replaces it, and onDestroy clears it.
     */
    private Task currentTask;
    private boolean hasResult;
    private ProgressDialog progressDialog;
    private String path;
    private AudioManager audioManager;
    private Button video2audio;
    private HistoryManager historyManager;

    @Override
    protected View onCreateView(ViewGroup root) {
        return LayoutInflater.from(this).inflate(R.layout.activity_file_search_song, root, false);
    }

    @Override
    protected String getTitleName() {
        return getResources().getString(R.string.title_file_search_song);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        audioManager = new AudioManager(this);
        historyManager = new HistoryManager(this);
        searchManager = new YKSearchManager(this);

        // Cancelling the conversion stops the AudioManager job, closes the dialog and clears the
        // cutter cache, the same cache cleanup that the completion and error paths run.
        progressDialog = new ProgressDialog(this, new ProgressDialog.OnCancelListener() {
            @Override
            public void onCancel() {
                audioManager.cancel();
                progressDialog.hide();
                CutterManager.clearCache(FileSearchSongActivity.this);
            }
        });

        localVideoPayer = (LocalVideoPayer) findViewById(R.id.localplayer);
        Intent intent = getIntent();
        // Without a launch Intent no path is set and the service is never bound, so recognition
        // never starts.
        if (intent != null) {
            path = intent.getStringExtra("path");
            localVideoPayer.setDataPath(path);
            bindService();
        }

        resultbar = (RecognizeBar) findViewById(R.id.resultbar);
        retrybar = findViewById(R.id.retrybar);
        resultbar.setRecognizeBarListener(new RecognizeBar.OnRecognizeBarListener() {
            @Override
            public void onOpen(final RecognizeItem item) {
                if (item != null) {
                    // The recognized song's name and artists drive the search; a null or empty
                    // result list does nothing.
                    searchManager.search(5, item.getName(), item.getArtists(), Kind.YOUTUBE, new SearchManager.OnSearchListener() {
                        @Override
                        public void onSearchComplete(List<MediaItem> mediaItems) {
                            if (mediaItems != null && mediaItems.size() > 0) {
                                // Only the first hit is used, and its title, artists and album are
                                // overwritten with the recognized values so the preview shows the
                                // recognized song.
                                MediaItem mediaItem = mediaItems.get(0);
                                mediaItem.setTitle(item.getName());
                                mediaItem.setArtists(item.getArtists());
                                mediaItem.setAlbum(item.getAlbum());
                                // The artwork URL replaces all three thumbnail sizes, but only
                                // when it is non-empty; otherwise the search result keeps its own
                                // thumbnails.
                                if (!TextUtils2.isEmpty(item.getArtworkURL())) {
                                    mediaItem.setThumbnails_url_default(item.getArtworkURL());
                                    mediaItem.setThumbnails_url_medium(item.getArtworkURL());
                                    mediaItem.setThumbnails_url_high(item.getArtworkURL());
                                }
                                startPlay(mediaItems, 0);
                            }
                        }
                    });
                }
            }

            @Override
            public void onRetry() {
                // A retry hides the retry bar and reruns recognition on the same path with retry
                // set to true.
                retrybar.setVisibility(View.INVISIBLE);
                startRecognize(true);
            }
        });
        retrybar.findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry button passes control to the result bar's retry and then hides its own
                // bar.
                resultbar.retry();
                retrybar.setVisibility(View.INVISIBLE);
            }
        });
        video2audio = (Button) findViewById(R.id.getAudio);
        video2audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Conversion is not started here; it runs only from the reward dialog's first
                // runnable in showAdDialog.
                showAdDialog();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player, unbinds the service, cancels any running conversion and drops
        // queued Handler work before the task is handled.
        localVideoPayer.destory();
        unbindService(serviceConnection);
        audioManager.cancel();
        handler.removeCallbacksAndMessages(null);

        // A task that is still valid counts as an interrupted run, so it is cancelled, the service
        // is told to stop and a cancel event is logged; a finished task is only dropped.
        if (this.currentTask != null) {
            if (!this.currentTask.isInvalid()) {
                this.currentTask.cancel();
                stopRecognize();
                AnalytisUtils.logRecgonizeEvent(this, "local_micRecognize_cancel", null);
            }
            this.currentTask = null;
        }

        if (progressDialog != null) {
            progressDialog.hide();
        }
    }

    private void bindService() {
        // BIND_AUTO_CREATE creates RecognitionService if it is not running; the connection
        // callback below then starts the first recognition.
        bindService(new Intent(this, RecognitionService.class), serviceConnection, BIND_AUTO_CREATE);

    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            aidlInterface = IRecognizeAidlInterface.Stub.asInterface(service);
            // The first recognition passes retry=false; later runs come from onRetry with
            // retry=true.
            startRecognize(false);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            aidlInterface = null;
        }
    };

    private void startRecognize(boolean retry) {
        AnalytisUtils.logRecgonizeEvent(this, "local_micRecognize_start", null);
        AudioUtils.checkVolume(this);
        // Callbacks report only to the task they were started for
        final Task task = currentTask = new Task();
        // If the service is not connected, the new task still replaces currentTask, but no
        // recognition is requested and no callback arrives for it.
        if (aidlInterface != null) {
            try {
                // Each callback checks the task captured in the final local for this run, not
                // whatever currentTask holds when the callback fires.
                aidlInterface.startFileRecognizeByPath(path, retry, new Callback.Stub() {
                    @Override
                    public void onMatched(RecognizeItem item) throws RemoteException {
                        if (!task.isInvalid()) {
                            task.onMatched(item);
                        }
                    }

                    @Override
                    public void onSuccess(RecognizeItem recognizeItem) throws RemoteException {
                        // Success and failure end the run: the task reports the result and is then
                        // cancelled, while onMatched and onCount report without cancelling.
                        if (!task.isInvalid()) {
                            task.onSuccess(recognizeItem);
                            task.cancel();
                        }
                    }

                    @Override
                    public void onCount(int count) throws RemoteException {
                        if (!task.isInvalid()) {
                            task.onCount(count);
                        }
                    }

                    @Override
                    public void onFail() throws RemoteException {
                        if (!task.isInvalid()) {
                            task.onFail();
                            task.cancel();
                        }
                    }
                });
            } catch (RemoteException e) {
                // A failed remote call is handled like a recognition failure, so the screen shows
                // the same fail state.
                if (!task.isInvalid()) {
                    task.onFail();
                    task.cancel();
                }
            }
        }
    }

    private void stopRecognize() {
        if (aidlInterface != null) {
            try {
                aidlInterface.stopRecognize();
            } catch (RemoteException e) {
            }
        }
    }


    /**
     * Maps service results onto the screen: a match only logs an event, success fills the result
     * bar and shows the retry bar, and failure clears the bar and hides retry; count updates are
     * ignored.
     */
    class Task extends RecognizeTask {
        @Override
        public void onMatched(RecognizeItem recognizeItem) {
            AnalytisUtils.logRecgonizeEvent(FileSearchSongActivity.this, "local_micRecognize_success", null);
        }

        @Override
        public void onSuccess(RecognizeItem recognizeItem) {
            showRecognizeItem(recognizeItem);
            resultbar.setRecognizeItem(recognizeItem);
            hasResult = true;
        }

        @Override
        public void onFail() {
            showFail();
            resultbar.setRecognizeItem(null);
            AnalytisUtils.logRecgonizeEvent(FileSearchSongActivity.this, "local_micRecognize_fail", null);
        }

        @Override
        public void onCount(int count) {

        }
    }

    /**
     * The change is posted to the handler's thread; the item itself is not read here, and only the
     * retry bar is shown.
     */
    private void showRecognizeItem(RecognizeItem recognizeItem) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                retrybar.setVisibility(View.VISIBLE);
            }
        });
    }

    private void showFail() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                retrybar.setVisibility(View.INVISIBLE);
            }
        });
    }


    /**
     * Shows the success dialog on the handler's thread; its button pauses the video and opens
     * LocalAudioActivity, first showing an interstitial when withAd is true. The conversion path
     * passes false.
     */
    private void showCompleteDialog(final boolean withAd) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                SuccessDialog.showDialog(FileSearchSongActivity.this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        localVideoPayer.pause();
                        if (withAd) {
                            AdManager adManager = AdManager.getInstance(FileSearchSongActivity.this);
                            adManager.showInterstitialAd(FileSearchSongActivity.this, new Runnable() {
                                @Override
                                public void run() {
                                    startLocalAudioActivity();
                                }
                            });
                        } else {
                            startLocalAudioActivity();
                        }
                    }
                });
            }
        });
    }

    private void showAdDialog() {
        // The play state is captured before pausing, so cancelling the dialog resumes playback
        // only if the video was playing.
        final PlayState state = localVideoPayer.getPlayState();
        localVideoPayer.pause();
        final Bundle bundle = new Bundle();
        bundle.putString("what", "VideoToAudio");
        AnalytisUtils.logFunnelEvent(this, "downl_dialog_show", bundle);
        // The first runnable starts the conversion and logs the reward event; the second restores
        // playback and logs the cancel, both with the same "what" bundle.
        RewardAdManager.getInstance(this).showRewardDialog(this, "mp3", new Runnable() {
            @Override
            public void run() {
                startVideoToAudio();
                AnalytisUtils.logStatisticEvent(FileSearchSongActivity.this, "downl_prev_rew_st", bundle);
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (state == PlayState.PLAYING) {
                    localVideoPayer.playOrNo();
                }
                AnalytisUtils.logFunnelEvent(FileSearchSongActivity.this, "downl_dialog_cancel", bundle);
            }
        });
    }

    private void startVideoToAudio() {
        // A path containing a space is first copied to the cache path from
        // getCacheNoSpaceTempPath, and the copy is converted; a failed copy only closes the
        // waiting dialog. Other paths are converted in place.
        if (path.contains(" ")) {
            final AlertDialog alertDialog = WaitingDialog.show(this);
            final String cacheFilePath = CutterManager.getCacheNoSpaceTempPath(this);
            CutterManager.copyFile(path, cacheFilePath, new CutterManager.OnCopyListener() {
                @Override
                public void onFinish(final boolean success, final String destPath) {
                    // The copy result is posted back to the handler before the dialog is
                    // dismissed.
                    handler.post(new Runnable() {
                        public void run() {
                            alertDialog.dismiss();
                            if (success) {
                                createAudioFromVideo(destPath);
                            }
                        }
                    });
                }
            });
        } else {
            createAudioFromVideo(path);
        }
    }

    /**
     * Shows the progress dialog and starts the AudioManager conversion; progress, completion and
     * error are each posted to the handler, and both completion and error clear the cutter cache
     * afterwards.
     */
    private void createAudioFromVideo(String file) {
        AnalytisUtils.logStatisticEvent(this, "ffmpeg_video_to_audio_start", null);
        progressDialog.show();
        audioManager.createAudioFromVideo(file, new AudioManager.OnRecordListener() {
            @Override
            public void onComplete(String audioPath) {
                AnalytisUtils.logStatisticEvent(FileSearchSongActivity.this, "ffmpeg_video_to_audio_complete", null);
                hasResult = true;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.hide();
                        showCompleteDialog(false);
                    }
                });
                CutterManager.clearCache(FileSearchSongActivity.this);
            }

            @Override
            public void onProgress(final int p) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.updateProgress(p);
                    }
                });
            }

            @Override
            public void onError(String error) {
                AnalytisUtils.logStatisticEvent(FileSearchSongActivity.this, "ffmpeg_video_to_audio_error", null);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.hide();
                        Toasty.custom(FileSearchSongActivity.this, "fail", null, Toast.LENGTH_SHORT, false).show();
                    }
                });
                CutterManager.clearCache(FileSearchSongActivity.this);
            }
        });
    }


    @Override
    protected boolean isShowAdWhenExit() {
        return true;
    }

    /**
     * Copies the list into a new ArrayList that is passed as both list arguments to
     * PreviewActivity, starting at position; the search callback passes its results with position
     * 0.
     */
    private void startPlay(List<MediaItem> mediaItemList, int position) {
        ArrayList<MediaItem> indexList = new ArrayList<>();
        indexList.addAll(mediaItemList);
        PreviewActivity.start(this, position, indexList, indexList, 1, false, true, PlayMode.Cycle.ordinal());
        AnalytisUtils.logFunnelEvent(this, "local_re_click_to_pre", null);
    }

    /**
     * Opens LocalAudioActivity with WHERE set to SAVE.
     */
    private void startLocalAudioActivity() {
        Intent intent = new Intent(this, LocalAudioActivity.class);
        intent.putExtra(LocalAudioActivity.WHERE, LocalAudioActivity.SAVE);
        startActivity(intent);
    }

}
