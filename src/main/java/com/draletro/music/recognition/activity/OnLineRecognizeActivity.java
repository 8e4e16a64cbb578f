/*
 * Shows the video resolved on the edit screen next to its recognized song, and lets the user save
 * the audio or the video. The OnlineItem arrives as a sticky EventBus event when the activity
 * registers in onCreate; loadData keeps it in onlineItem, which the download and retry paths read
 * and skip when null. Each save button goes through a reward-ad dialog, and only its completion
 * runnable reaches onViewClick and DownLoader. DownLoader's callbacks drive a progress dialog
 * through the handler. Retry starts a microphone recognition through the bound RecognitionService,
 * and a Task drops late callbacks. onDestroy releases the downloader, the player, any live
 * recognition and the service binding.
 */
package com.draletro.music.recognition.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.draletro.music.recognition.R;
import com.draletro.music.recognition.base.ToolbarActivity;
import com.draletro.music.recognition.database.MediaItem;
import com.draletro.music.recognition.database.OnlineDao;
import com.draletro.music.recognition.dialog.ProgressDialog;
import com.draletro.music.recognition.dialog.SuccessDialog;
import com.draletro.music.recognition.items.Kind;
import com.draletro.music.recognition.items.PlayMode;
import com.draletro.music.recognition.items.recognition.OnlineItem;
import com.draletro.music.recognition.items.recognition.RecognizeItem;
import com.draletro.music.recognition.items.recognition.RecognizeTask;
import com.draletro.music.recognition.manager.DownLoader;
import com.draletro.music.recognition.manager.HistoryManager;
import com.draletro.music.recognition.manager.SearchManager;
import com.draletro.music.recognition.manager.ad.RewardAdManager;
import com.draletro.music.recognition.manager.yk.YKSearchManager;
import com.draletro.music.recognition.service.Callback;
import com.draletro.music.recognition.service.IRecognizeAidlInterface;
import com.draletro.music.recognition.service.RecognitionService;
import com.draletro.music.recognition.ui.widget.LocalVideoPayer;
import com.draletro.music.recognition.ui.widget.RecognizeBar;
import com.draletro.music.recognition.utils.ActivityUtils;
import com.draletro.music.recognition.utils.AnalytisUtils;
import com.draletro.music.recognition.utils.FileUtils;
import com.draletro.music.recognition.utils.TextUtils2;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OnLineRecognizeActivity extends ToolbarActivity implements DownLoader.DownListener, View.OnClickListener {
    private LocalVideoPayer localVideoPayer;
    private RecognizeBar resultbar;
    private View retrybar;
    /**
     * Uses the same WebView user agent as the edit screen. Its receiver is registered in onCreate
     * and unregistered in onDestroy.
     */
    private DownLoader downLoader;
    private ProgressDialog progressDialog;
    private OnlineItem onlineItem;

    private HistoryManager historyManager;
    private YKSearchManager searchManager;
    private View saveMusic;
    private View saveVideo;
    /**
     * Null until the service connects and again after a disconnect; startRecognize and
     * stopRecognize do nothing while it is null.
     */
    private IRecognizeAidlInterface aidlInterface;
    /**
     * The most recent recognition; each retry replaces it, and onDestroy stops it only if it is
     * still live.
     */
    private Task currentTask;
    private Handler handler = new Handler();

    @Override
    protected View onCreateView(ViewGroup viewGroup) {
        LayoutInflater inflater = LayoutInflater.from(this);
        return inflater.inflate(R.layout.activity_online_recognize, viewGroup, false);
    }

    @Override
    protected String getTitleName() {
        return getResources().getString(R.string.online_recognition);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindService();
        downLoader = new DownLoader(this, OnLineEditActivity.getUserAgent(this), this);
        downLoader.registerReceiver();
        // Cancelling the progress dialog cancels the download, which then reports through
        // onCancel.
        progressDialog = new ProgressDialog(this, new ProgressDialog.OnCancelListener() {
            @Override
            public void onCancel() {
                downLoader.cancel();
            }
        });
        historyManager = new HistoryManager(this);
        searchManager = new YKSearchManager(this);
        localVideoPayer = findViewById(R.id.localplayer);
        resultbar = findViewById(R.id.resultbar);
        retrybar = findViewById(R.id.retrybar);
        resultbar.setRecognizeBarListener(new RecognizeBar.OnRecognizeBarListener() {
            @Override
            public void onOpen(final RecognizeItem item) {
                // Searches by the recognized name and artists. A null or empty result does
                // nothing. The first result takes the recognized title, artists and album, plus
                // the artwork URL when one exists, so the preview shows the recognized song
                // instead of the search hit's own data.
                searchManager.search(5, item.getName(), item.getArtists(), Kind.YOUTUBE, new SearchManager.OnSearchListener() {
                    @Override
                    public void onSearchComplete(List<MediaItem> items) {
                        if (items != null && items.size() > 0) {
                            MediaItem mediaItem = items.get(0);
                            mediaItem.setTitle(item.getName());
                            mediaItem.setArtists(item.getArtists());
                            mediaItem.setAlbum(item.getAlbum());
                            if (!TextUtils2.isEmpty(item.getArtworkURL())) {
                                mediaItem.setThumbnails_url_default(item.getArtworkURL());
                                mediaItem.setThumbnails_url_medium(item.getArtworkURL());
                                mediaItem.setThumbnails_url_high(item.getArtworkURL());
                            }

                            startPlay(items, 0);
                        }
                    }
                });
            }

            // Hides the retry bar before restarting; Task.onSuccess shows it again when a new
            // match arrives.
            @Override
            public void onRetry() {
                retrybar.setVisibility(View.INVISIBLE);
                reTry();
            }
        });

        retrybar.findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the tap to the result bar and hides this bar until the next successful
                // match.
                resultbar.retry();
                retrybar.setVisibility(View.INVISIBLE);
            }
        });

        saveMusic = findViewById(R.id.getAudio);
        saveMusic.setOnClickListener(this);
        saveVideo = findViewById(R.id.getVideo);
        saveVideo.setOnClickListener(this);

        // Registering last matters: the sticky OnlineItem is delivered as soon as the activity
        // registers, and loadData needs the player and result bar already found.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering first keeps a late event from reaching views that are being released.
        EventBus.getDefault().unregister(this);
        downLoader.unRegisterReceiver();
        downLoader.cancel();
        localVideoPayer.destory();

        // The service is told to stop only while the task is still live. A task that already
        // succeeded or failed is just dropped.
        if (currentTask != null) {
            if (!currentTask.isInvalid()) {
                currentTask.cancel();
                stopRecognize();
                AnalytisUtils.logRecgonizeEvent(this, "online_recognize_cancel", null);
            }
            currentTask = null;
        }
        unbindService(serviceConnection);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Sticky main-thread subscriber: it receives the item that OnLineEditActivity posted before
     * this activity existed, and a null item is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onUptateMessage(OnlineItem item) {
        loadItem(item);
    }

    private void loadItem(OnlineItem item) {
        if (item != null) {
            loadData(item);
        }
    }

    /**
     * Only the first recognized item is shown. A null or empty list leaves the result bar
     * unchanged, but the item is still kept for downloads and retries.
     */
    private void loadData(OnlineItem item) {
        localVideoPayer.setDataPath(item.getPlayAddr());
        List<RecognizeItem> recognizeItems = item.getRecognizeItemList();
        if (recognizeItems != null && recognizeItems.size() > 0) {
            resultbar.setRecognizeItem(recognizeItems.get(0));
        }
        onlineItem = item;
    }

    private void reTry() {
        startRecognize();
    }

    /**
     * Copies the results into an ArrayList for PreviewActivity, which opens at the given index in
     * cycle play mode.
     */
    private void startPlay(List<MediaItem> items, int index) {
        ArrayList<MediaItem> list = new ArrayList<MediaItem>();
        list.addAll(items);
        PreviewActivity.start(this, index, list, list, 1, false, true, PlayMode.Cycle.ordinal());
        AnalytisUtils.logFunnelEvent(this, "online_recognize_click_to_pre", null);
    }

    /**
     * Dialog calls are posted through the handler so they run on the main thread, whatever thread
     * DownLoader reports on.
     */
    @Override
    public void onStartDownload() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                progressDialog.show();
            }
        });

        AnalytisUtils.logStatisticEvent(this, "online_download_start", null);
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

    /**
     * type is the last argument given to downLoader.start: 0 for music, 1 for video. The DAO
     * update stores the file path that was set on onlineItem before the download started.
     */
    @Override
    public void onComplete(final int type) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                progressDialog.hide();
                showCompleteDialog(type);

            }
        });

        OnlineDao.getInstance(this).update(onlineItem);
        AnalytisUtils.logStatisticEvent(this, "online_download_success", null);
    }

    @Override
    public void onCancel() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                progressDialog.hide();
            }
        });
        AnalytisUtils.logStatisticEvent(this, "online_download_cancel", null);
    }

    @Override
    public void onFail() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                progressDialog.hide();
            }
        });
        Toasty.custom(this, R.string.label_online_download_failed, null, Toast.LENGTH_SHORT, false).show();
        AnalytisUtils.logStatisticEvent(this, "online_download_fail", null);
    }


    /**
     * Pauses playback, then opens the saved-audio list for type 0 and the device's video gallery
     * for any other type.
     */
    private void showCompleteDialog(final int type) {
        SuccessDialog.showDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                localVideoPayer.pause();
                if (type == 0) {
                    ActivityUtils.startLocalAudioActivity(OnLineRecognizeActivity.this, LocalAudioActivity.SAVE);
                } else {
                    openAlbum();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Every click goes through the reward dialog; the download only starts from its completion
        // runnable.
        showAdDialog(v);
    }

    private void onViewClick(View v) {
        if (v.getId() == R.id.getAudio) {
            downLoadMusic();
        } else if (v.getId() == R.id.getVideo) {
            downLoadVideo();
        }
    }

    /**
     * The bundle tags the events with "tt". The first runnable performs the requested download and
     * logs it; the second only logs that the dialog was dismissed.
     */
    private void showAdDialog(final View v) {
        localVideoPayer.pause();

        Bundle bundle = new Bundle();
        bundle.putString("what", "tt");
        AnalytisUtils.logFunnelEvent(OnLineRecognizeActivity.this, "downl_dialog_show", bundle);

        RewardAdManager.getInstance(this).showRewardDialog(this, "mp3", new Runnable() {
            @Override
            public void run() {
                onViewClick(v);

                AnalytisUtils.logStatisticEvent(OnLineRecognizeActivity.this, "downl_prev_rew_st", bundle);
            }
        }, new Runnable() {
            @Override
            public void run() {
                AnalytisUtils.logFunnelEvent(OnLineRecognizeActivity.this, "downl_dialog_cancel", bundle);
            }
        });
    }

    /**
     * For a video id of 123 the file is MEDIA_SAVE_DIR + "/rere_123.mp3". The path is stored on
     * the item before the download starts, so onComplete's DAO update records it. An exception
     * from start shows the failure toast instead of a progress dialog.
     */
    private void downLoadMusic() {
        if (onlineItem != null) {
            String filePath = FileUtils.MEDIA_SAVE_DIR + "/rere_" + onlineItem.getVideoId() + ".mp3";
            onlineItem.setMusicFilePath(filePath);
            try {
                downLoader.start(onlineItem.getMusicPlayUrl(), onlineItem.getReferer(), new File(filePath), 0);
            } catch (Exception e) {
                Toasty.custom(this, R.string.label_online_download_failed, null, Toast.LENGTH_SHORT, false).show();
            }
        }
    }

    private void downLoadVideo() {
        if (onlineItem != null) {
            String fileName = "rere_" + onlineItem.getVideoId() + ".mp4";
            // Uses getDownloadNWAddr when it is non-empty, and otherwise falls back to
            // getDownloadWAddr.
            String url = !TextUtils2.isEmpty(onlineItem.getDownloadNWAddr()) ? onlineItem.getDownloadNWAddr() : onlineItem.getDownloadWAddr();
            File outFile;
            // On API 30 and newer the file goes to the app's own external Downloads directory; on
            // older versions it goes to the shared public Downloads directory, for example
            // "Download/rere_123.mp4".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                outFile = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
            } else {
                outFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName);
            }
            onlineItem.setFileWPath(outFile.getAbsolutePath());
            try {
                downLoader.start(url, onlineItem.getReferer(), outFile, 1);
            } catch (Exception e) {
                Toasty.custom(this, R.string.label_online_download_failed, null, Toast.LENGTH_SHORT, false).show();
            }
        }
    }

    /**
     * Opens any app that handles a video directory; if there is none, the exception is swallowed
     * and nothing happens.
     */
    public void openAlbum() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setType("vnd.android.cursor.dir/video");
            startActivity(intent);
        } catch (Exception e) {

        }
    }

    @Override
    protected boolean isShowAdWhenExit() {
        return true;
    }

    /**
     * Keeps aidlInterface in step with the binding, so recognition calls become no-ops after the
     * service disconnects.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            aidlInterface = IRecognizeAidlInterface.Stub.asInterface(iBinder);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            aidlInterface = null;
        }
    };

    /**
     * BIND_AUTO_CREATE creates RecognitionService if it is not running; the binding is released in
     * onDestroy.
     */
    private void bindService() {
        Intent intent = new Intent(this, RecognitionService.class);
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);
    }

    /**
     * Receives callbacks that the guard in startRecognize lets through. A success shows the match,
     * reveals the retry bar on the main thread, and saves the match id as a string on the item. A
     * failure clears the result bar.
     */
    class Task extends RecognizeTask {

        @Override
        public void onMatched(RecognizeItem item) {
            AnalytisUtils.logRecgonizeEvent(OnLineRecognizeActivity.this, "online_recognize_success", null);
        }

        @Override
        public void onSuccess(RecognizeItem item) {
            resultbar.setRecognizeItem(item);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    retrybar.setVisibility(View.VISIBLE);
                }
            });

            if (onlineItem != null) {
                onlineItem.setItemIds("" + item.getId());
                OnlineDao.getInstance(OnLineRecognizeActivity.this).update(onlineItem);
            }
        }

        @Override
        public void onCount(int count) {

        }

        @Override
        public void onFail() {
            resultbar.setRecognizeItem(null);
            AnalytisUtils.logRecgonizeEvent(OnLineRecognizeActivity.this, "online_recognize_fail", null);
        }
    }

    /**
     * Copies the new task into a final local so the callback guards test this call's task. Once a
     * retry has started a newer one, the older task is no longer the current task and is never
     * cancelled by onDestroy. onSuccess and onFail cancel the task, so any later callback is
     * ignored. When the service is not bound, the task is created but nothing starts. Any
     * exception is swallowed.
     */
    private void startRecognize() {
        if (onlineItem == null) {
            return;
        }
        currentTask = new Task();
        final Task task = currentTask;
        try {
            if (aidlInterface != null) {
                aidlInterface.startMicRecognize(new Callback.Stub() {
                    @Override
                    public void onMatched(RecognizeItem item) throws RemoteException {
                        if (!task.isInvalid()) {
                            task.onMatched(item);
                        }
                    }

                    @Override
                    public void onSuccess(RecognizeItem item) throws RemoteException {
                        if (!task.isInvalid()) {
                            task.onSuccess(item);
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
            }
        } catch (Exception e) {
        }
    }

    /**
     * Does nothing while the service is unbound, and a RemoteException is ignored, so onDestroy
     * can always call it.
     */
    private void stopRecognize() {
        try {
            if (aidlInterface != null) {
                aidlInterface.stopRecognize();
            }
        } catch (RemoteException e) {
        }
    }

}
