/*
 * Exposes one IRecognizeAidlInterface binder. A microphone run stores the client's Callback in
 * counting, restarts the per-second counter on the main-thread handler and hands the work to
 * Manager. A file run either passes the given bytes on or decodes the file with FFmpeg into a
 * cached PCM file on a new thread, then feeds the bytes to ShazamkitManager. Each run reports
 * through matched or failed.
 */
package com.draletro.music.recognition.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.abc.efg.shazamkit.library.ShazamkitManager;
import com.coder.ffmpeg.call.CommonCallBack;
import com.coder.ffmpeg.jni.FFmpegCommand;
import com.draletro.music.recognition.items.recognition.RecognizeItem;
import com.draletro.music.recognition.manager.HistoryManager;
import com.draletro.music.recognition.manager.recognize.Manager;
import com.sytavio.shazamkit.MatchResult;
import com.sytavio.shazamkit.MatchedMediaItem;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

/**
 * Bound service that recognizes songs from the microphone (through Manager) or from a file's audio
 * (decoded to 48 kHz mono 16-bit PCM), saves each match to the history and reports to the Callback.
 * Microphone results and counts arrive on the main thread, file results on a worker thread.
 */
public class RecognitionService extends Service {
    /**
     * Tied to the main looper, so counter runs on the main thread even when startMicRecognize
     * arrives on a binder thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Manager manager;
    private ShazamkitManager shazamkitManager;
    private Callback counting;
    private int second;

    // Reports the seconds since the microphone run started, once a second until it ends.
    private Runnable counter = new Runnable() {
        @Override
        public void run() {
            try {
                // Sends the value and then increments it, so the first report is 0 and the next is
                // 1 a second later. A RemoteException is ignored and the loop keeps going until it
                // is removed.
                counting.onCount(second++);
            } catch (RemoteException e) {
            }
            handler.postDelayed(this, 1000);
        }
    };

    private IBinder iBinder = new IRecognizeAidlInterface.Stub() {
        @Override
        public void startMicRecognize(final Callback callback) throws RemoteException {
            // Removing first keeps a single counter loop when a new run starts while another is
            // still counting.
            handler.removeCallbacks(counter);
            counting = callback;
            second = 0;
            handler.post(counter);
            manager.startMicRecognize(new Manager.OnRecognizeListener() {
                @Override
                public void onSuccess(String name, String author, URL url) {
                    // Stopping the count before reporting means no onCount arrives after the
                    // result.
                    handler.removeCallbacks(counter);
                    matched(callback, name, author, url, null);
                }

                @Override
                public void onFail(int mode) {
                    handler.removeCallbacks(counter);
                    failed(callback);
                }
            });
        }

        @Override
        public void startFileRecognize(byte[] data, int type, Callback callback) throws RemoteException {
            // The bytes go to the recognizer as they are, with no decoding and no path, so the
            // history entry records no file.
            recognize(data, null, callback);
        }

        // Cache name example: /sdcard/a_b.mp3 becomes _sdcard_a%5Fb.mp3.pcm. Escaping % before _
        // keeps two different paths from sharing a name.
        @Override
        public void startFileRecognizeByPath(final String path, boolean isDeleteOld, final Callback callback) throws RemoteException {
            // The decoded audio is kept in the cache, keyed by the whole path, and decoded again only when asked to.
            final File pcm = new File(getCacheDir(), path.replace("%", "%25").replace("_", "%5F").replace(File.separatorChar, '_') + ".pcm");
            // Deleting before the thread starts makes the exists check fail, which forces a fresh
            // decode.
            if (isDeleteOld) pcm.delete();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (pcm.exists()) {
                        recognize(pcm, path, callback);
                        return;
                    }
                    // Takes at most the first 12 seconds, drops video and writes raw mono 48 kHz
                    // signed 16-bit little-endian samples: at most 12 × 48000 × 2 = 1152000 bytes.
                    FFmpegCommand.runCmd(new String[]{"ffmpeg", "-i", path, "-t", "12", "-vn", "-ac", "1", "-ar", "48000",
                            "-f", "s16le", pcm.getPath()}, new CommonCallBack() {
                        @Override
                        public void onComplete() {
                            recognize(pcm, path, callback);
                        }

                        @Override
                        public void onError(int errorCode, String msg) {
                            // Removing a partial output keeps a failed decode from being taken as
                            // cached on the next request.
                            pcm.delete();
                            failed(callback);
                        }
                    });
                }
            }).start();
        }

        @Override
        public void stopRecognize() throws RemoteException {
            handler.removeCallbacks(counter);
            manager.cancel();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // No developer key ships with this code; the recognition catalog works without one.
        manager = new Manager(this, "");
        shazamkitManager = new ShazamkitManager("");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return iBinder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(counter);
        manager.cancel();
    }

    private void recognize(File pcm, String path, Callback callback) {
        try {
            // Reads the whole file into memory; any failure, such as a missing file, ends in
            // onFail.
            recognize(Files.readAllBytes(pcm.toPath()), path, callback);
        } catch (Exception e) {
            failed(callback);
        }
    }

    private void recognize(byte[] data, final String path, final Callback callback) {
        shazamkitManager.simpleMicRecognize(data, new ShazamkitManager.Callback() {
            @Override
            public void onSuccess(MatchResult matchResult) {
                // Only a Match counts; any other MatchResult ends the run as a failure, and of
                // several matched items only the first is used.
                if (matchResult instanceof MatchResult.Match) {
                    MatchedMediaItem item = ((MatchResult.Match) matchResult).getMatchedMediaItems().get(0);
                    matched(callback, item.getTitle(), item.getArtist(), item.getArtworkURL(), path);
                } else {
                    failed(callback);
                }
            }
        });
    }

    private void matched(Callback callback, String name, String artist, URL artworkURL, String path) {
        RecognizeItem item = new RecognizeItem();
        item.setName(name);
        item.setArtists(artist);
        item.setArtworkURL(artworkURL.toString());
        item.setRecognizePath(path);
        // The history gets the item before the client is called, so it is saved even if the client
        // has gone away.
        HistoryManager.getInstance(getApplicationContext()).addRecognition(item);
        try {
            // onMatched and then onSuccess carry the same item; if onMatched throws, onSuccess is
            // skipped.
            callback.onMatched(item);
            callback.onSuccess(item);
        } catch (RemoteException e) {
        }
    }

    private void failed(Callback callback) {
        try {
            callback.onFail();
        } catch (RemoteException e) {
        }
    }
}
