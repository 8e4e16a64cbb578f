/*
 * Downloads one audio or video file through Android's DownloadManager and reports start, progress,
 * completion, failure and cancel to a DownListener. start skips the network when the file is
 * already on disk; otherwise it enqueues a request and remembers its id, type and target file. A
 * Timer task polls that request every second for a percentage, while the registered broadcast
 * receiver handles the completion broadcast for that id. onComplete and onFail for a real download
 * come only from that receiver, so registerReceiver must run before the download ends.
 */
package com.draletro.music.recognition.manager;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;

import com.draletro.music.recognition.utils.LogUtils;
import com.draletro.music.recognition.utils.MediaUtils;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class DownLoader {
    private DownloadManager downloadManager;
    private long downloadId;
    private String userAgent;
    private Context context;
    private DownListener listener;
    /**
     * One Timer is shared by all downloads of this instance, and each start schedules another
     * polling task on it.
     */
    private Timer timer = new Timer();
    private int type;
    private File saveFile;
    private Handler handler = new Handler();

    public DownLoader(Context context, String userAgent, DownListener listener) {
        this.context = context;
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        this.userAgent = userAgent;
        this.listener = listener;
    }

    /**
     * Listens for DownloadManager's completion broadcast; any exception from registering is
     * ignored.
     */
    public void registerReceiver() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                context.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), Context.RECEIVER_EXPORTED);
            else
                context.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        } catch (Exception e) {
            // 异常捕获，不需要处理
        }
    }

    /**
     * Unregistering a receiver that was never registered throws IllegalArgumentException, which is
     * swallowed here, so repeat calls have no effect.
     */
    public void unRegisterReceiver() {
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            // 异常捕获，不需要处理
        }
    }

    public void start(String url, String referer, File saveFile, int type) throws Exception {
        listener.onStartDownload();
        // An existing file short-circuits the download: onComplete is posted one second later on
        // the handler's thread, and the type and saveFile fields keep their old values.
        if (checkFileExists(type, saveFile)) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(type);
                }
            }, 1000);
            return;
        }
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        request.addRequestHeader("User-agent", userAgent);
        request.addRequestHeader("Referer", referer);
        request.setAllowedOverRoaming(true);
        // type 0 means audio and any other value means video, matching checkFileExists; type 1
        // also triggers the album step.
        if (type == 0) request.setMimeType("audio/*");
        else request.setMimeType("video/*");
        request.setDestinationUri(Uri.fromFile(saveFile));
        this.type = type;
        this.saveFile = saveFile;
        // Only the latest id is kept, so the receiver and cancel act on the most recent start.
        downloadId = downloadManager.enqueue(request);
        // Polls after 100 ms and then every second; the task stops itself once the download
        // succeeds, fails or disappears.
        timer.schedule(new DownloadTimerTask(downloadId, listener), 100, 1000);

    }

    /**
     * Removes the last enqueued id and reports onCancel at once; the polling task then finds no
     * row and stops.
     */
    public void cancel() {
        downloadManager.remove(downloadId);
        listener.onCancel();
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                // Completion broadcasts for other ids are ignored.
                if (downloadId == DownLoader.this.downloadId) checkDownloadStatus(downloadId);
            }
        }
    };

    private void checkDownloadStatus(long downloadId) {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);  // 通过下载任务 ID 查询下载任务的状态
        Cursor cursor = downloadManager.query(query);
        if (cursor.moveToFirst()) {
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                    LogUtils.log(">>>下载暂停");
                case DownloadManager.STATUS_PENDING:
                    LogUtils.log(">>>下载延迟");
                case DownloadManager.STATUS_RUNNING:
                    LogUtils.log(">>>正在下载");
                    break;
                // Success is reported here, not by the timer, which only sends progress.
                case DownloadManager.STATUS_SUCCESSFUL:
                    LogUtils.log(">>>下载完成");
                    // Only type 1 (video) files are added to the album, before onComplete.
                    if (type == 1) saveVideoFile(saveFile);
                    listener.onComplete(type);
                    break;
                case DownloadManager.STATUS_FAILED:
                    LogUtils.log(">>>下载失败");
                    listener.onFail();
                    break;
            }
        }
        cursor.close();
    }

    //文件添加到相册
    private void saveVideoFile(File saveFile) {
        // Below Android 11 nothing is done here, and checkFileExists checks saveFile itself on
        // those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (saveFile != null && saveFile.exists())
                MediaUtils.saveVideoToAlbum(context, saveFile.getAbsolutePath());
        }
    }

    private boolean checkFileExists(int type, File saveFile) {
        if (type == 0) {
            if (saveFile.exists()) return true;
        } else {
            // On Android 11 and later a video counts as present when a file with the same name is
            // in DCIM/Camera, regardless of saveFile.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // 相机目录下的同名文件
                File dcimDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera/" + saveFile.getName());
                if (dcimDir.exists()) return true;
            } else {
                if (saveFile.exists()) return true;
            }
        }
        return false;
    }

    class DownloadTimerTask extends TimerTask {
        private long downloadId;
        private DownListener listener;

        public DownloadTimerTask(long downloadId, DownListener listener) {
            this.downloadId = downloadId;
            this.listener = listener;
        }

        /**
         * Runs on the Timer's background thread, so onProgress reaches the listener off the main
         * thread.
         */
        @Override
        public void run() {
            DownloadManager.Query query = new DownloadManager.Query();
            Cursor cursor = downloadManager.query(query.setFilterById(downloadId));
            if (cursor != null && cursor.moveToFirst()) {
                // 下载成功或失败时停止计时任务
                if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                        == DownloadManager.STATUS_SUCCESSFUL || cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                        == DownloadManager.STATUS_FAILED) {
                    // This is TimerTask.cancel, which ends only this polling task; progress is
                    // still reported once more below.
                    cancel();
                }

                // 计算下载进度
                int bytesDownloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                int bytesTotal = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                // The total size may not be known yet, so nothing is sent while it is zero or
                // less.
                if (bytesTotal > 0) {
                    // 512 of 2048 bytes gives 512*100/2048 = 25; multiplying as a long avoids int
                    // overflow for files above about 21 MB.
                    int pro = (int) ((bytesDownloaded * 100L) / bytesTotal);
                    // 更新下载进度
                    LogUtils.log("下载进度 bytesDownloaded " + bytesDownloaded + "总文件大小：bytesTotal " + bytesTotal);
                    LogUtils.log(">>>下载进度 pro " + pro);
                    listener.onProgress(pro);
                }
            } else {
                // 下载任务已被移除时停止计时任务
                cancel();
            }
            cursor.close();

        }
    }

    /**
     * Callbacks arrive on different threads: onProgress from the Timer thread, onComplete from the
     * receiver or the handler, and onStartDownload and onCancel from the caller.
     */
    public interface DownListener {
        void onStartDownload(); //开始下载

        void onCancel();//取消下载

        void onComplete(int type);//完成下载

        void onProgress(int pro);//下载进度

        void onFail(); //下载失败
    }

}
