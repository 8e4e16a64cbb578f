/*
 * Runs microphone song recognition through a ShazamkitManager and hands the title, artist and
 * artwork URL to an OnRecognizeListener. The multi-capture paths join a producer and a Consumer
 * through a shared LinkedBlockingDeque and start both. When the consumer succeeds, the producer is
 * stopped and the result is posted through a Handler. A saved channel setting picks which producer
 * is used. The single-capture path tries a 3000 ms capture and, if that gives no match, one 12000
 * ms capture. The identifying flag is set at each start and cleared on success, failure, cancel or
 * missing microphone permission.
 */
package com.draletro.music.recognition.manager.recognize;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.abc.efg.shazamkit.library.ShazamkitManager;
import com.draletro.music.recognition.utils.LogUtils;
import com.draletro.music.recognition.utils.SharedPreferencesUtils;
import com.sytavio.shazamkit.MatchResult;
import com.sytavio.shazamkit.MatchedMediaItem;
import com.pelrato.shazamkit.Consumer;
import com.pelrato.shazamkit.Producer2;
import com.pelrato.shazamkit.Producer3;

import java.net.URL;
import java.util.concurrent.LinkedBlockingDeque;

public class Manager {
    /**
     * Size argument handed to both producers and to the Consumer; the Producer3 path instead gives
     * the Consumer MAX_SIZE * 2 - 1, which is 9.
     */
    public static final int MAX_SIZE = 5;
    /**
     * Set true when a run starts and cleared by the success, fail and cancel callbacks and by
     * cancel(); callers read it through isIdentifying().
     */
    private boolean identifying;
    private Producer2 producer;
    private Producer3 producer3;
    /**
     * Created with no looper argument, so it posts to the looper of the thread that constructs
     * this Manager; the multi-capture paths deliver listener callbacks through it.
     */
    private Handler handler = new Handler();
    private Consumer consumer;
    private Context context;
    private ShazamkitManager shazamkitManager;

    public Manager(Context context, String AppKey) {
        this.context = context;
        shazamkitManager = new ShazamkitManager(AppKey);
    }

    public void startMicRecognize(OnRecognizeListener listener) {
        // The channel defaults to 1. Values 0 and 1 both take the Producer2 path and 2 takes the
        // Producer3 path; any other value starts nothing and leaves identifying as it was.
        long mode = SharedPreferencesUtils.getLongValue(context, "RECOGNIZE_CHANNEL", 1L);
        if (mode == 0) {
            startMicRecognizeMulti(listener);
        } else if (mode == 1) {
            startMicRecognizeMulti(listener);
        } else if (mode == 2) {
            startMicRecognizeMultiDouble(listener);
        }
    }

    public void startMicRecognizeMultiDouble(OnRecognizeListener listener) {
        // Stops the previous producer and consumer before these fields are replaced, since
        // afterwards cancel() can no longer reach them.
        cancel();
        identifying = true;
        Log.e("ShazamkitManager", ShazamkitManager.getTAG() + "startMicRecognize " + "onStart isRecoding " + shazamkitManager.isRecoding());
        final long time = System.currentTimeMillis();
        // The deque is the only link between producer and consumer; a new one per run keeps items
        // from an earlier run out of this one.
        LinkedBlockingDeque linkedBlockingDeque = new LinkedBlockingDeque();
        producer3 = new Producer3(context, linkedBlockingDeque, shazamkitManager, MAX_SIZE);
        // Here the consumer gets 9 as its size argument, against MAX_SIZE in the Producer2 path.
        consumer = new Consumer(context, linkedBlockingDeque, shazamkitManager, MAX_SIZE * 2 - 1, new Consumer.OnMicRecognizeListener() {
            @Override
            public void onSuccess(String name, String artist, URL artworkURL) {
                // The producer is halted as soon as a result is in, before the listener is told.
                producer3.stop();
                // Posting moves the listener call from the consumer's calling thread onto the
                // handler's thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess(name, artist, artworkURL);
                    }
                });
                identifying = false;
                // The last figure is the elapsed milliseconds since this run started.
                Log.e("ShazamkitManager", ShazamkitManager.getTAG() + "startMicRecognize " + "onSuccess " + name + " " + artist + " " + (System.currentTimeMillis() - time));

            }

            @Override
            public void onFail(final int mode) {
                Log.e("ShazamkitManager", ShazamkitManager.getTAG() + "startMicRecognize " + "onFail");

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFail(mode);
                    }
                });
                identifying = false;
            }

            @Override
            public void onCancel() {
                identifying = false;
            }
        });
        producer3.start();
        consumer.start();
    }

    /**
     * Same wiring as the Producer3 path but with Producer2, and the consumer takes MAX_SIZE as its
     * size argument.
     */
    public void startMicRecognizeMulti(OnRecognizeListener listener) {
        cancel();
        identifying = true;
        Log.e("ShazamkitManager", ShazamkitManager.getTAG() + "startMicRecognize " + "onStart isRecoding " + shazamkitManager.isRecoding());
        final long time = System.currentTimeMillis();
        LinkedBlockingDeque linkedBlockingDeque = new LinkedBlockingDeque();
        producer = new Producer2(context, linkedBlockingDeque, shazamkitManager, MAX_SIZE);
        consumer = new Consumer(context, linkedBlockingDeque, shazamkitManager, MAX_SIZE, new Consumer.OnMicRecognizeListener() {
            @Override
            public void onSuccess(String name, String artist, URL artworkURL) {
                producer.stop();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess(name, artist, artworkURL);
                    }
                });
                identifying = false;
                Log.e("ShazamkitManager", ShazamkitManager.getTAG() + "startMicRecognize " + "onSuccess " + name + " " + artist + " " + (System.currentTimeMillis() - time));

            }

            @Override
            public void onFail(final int mode) {
                Log.e("ShazamkitManager", ShazamkitManager.getTAG() + "startMicRecognize " + "onFail");

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFail(mode);
                    }
                });
                identifying = false;
            }

            @Override
            public void onCancel() {
                identifying = false;
            }
        });
        producer.start();
        consumer.start();
    }

    /**
     * Does not call cancel() first. The listener is called directly on whatever thread delivers
     * the ShazamkitManager result, not through the handler.
     */
    public void startMicRecognizeSingel(OnRecognizeListener listener) {
        identifying = true;
        startMicRecognizeMinAndMax(context, new ShazamkitManager.Callback() {
            @Override
            public void onSuccess(MatchResult matchResult) {
                if (matchResult instanceof MatchResult.Match) {
                    // On a match only the first matched media item is reported; any other result
                    // counts as failure with mode 0.
                    MatchedMediaItem mediaItem = ((MatchResult.Match) matchResult).getMatchedMediaItems().get(0);
                    listener.onSuccess(mediaItem.getTitle(), mediaItem.getArtist(), mediaItem.getArtworkURL());
                } else {
                    listener.onFail(0);
                }
                identifying = false;
            }
        });
    }

    /**
     * Runs a 3000 ms capture first and falls back to a 12000 ms capture only when the short one
     * returns no match. Without RECORD_AUDIO permission it just clears identifying and returns, so
     * the callback and the caller's listener get no call.
     */
    private void startMicRecognizeMinAndMax(Context context, ShazamkitManager.Callback callback) {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            identifying = false;
            return;
        }
        shazamkitManager.startMicRecognize(3000L, new ShazamkitManager.Callback() {
            @Override
            public void onSuccess(MatchResult matchResult) {
                LogUtils.log("Result is $matchResult 3000");
                if (matchResult instanceof MatchResult.Match) {
                    callback.onSuccess(matchResult);
                } else {
                    // Permission is checked again before the second capture because it can be
                    // revoked while the first one runs.
                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        identifying = false;
                        return;
                    }
                    shazamkitManager.startMicRecognize(12000L, new ShazamkitManager.Callback() {
                        @Override
                        public void onSuccess(MatchResult matchResult) {
                            LogUtils.log("Result is $matchResult 12000");
                            // The long capture's result is passed on whether or not it matched;
                            // the caller decides between success and failure.
                            callback.onSuccess(matchResult);
                        }
                    });
                }
            }
        });
    }

    /**
     * The null checks let this run before any start; shazamkitManager.cancel() is called every
     * time, whichever path ran.
     */
    public void cancel() {
        if (producer != null)
            producer.stop();
        if (producer3 != null)
            producer3.stop();
        if (consumer != null)
            consumer.stop();
        identifying = false;
        shazamkitManager.cancel();
    }

    /**
     * A class with empty bodies, so callers override only the callbacks they need.
     */
    public static class OnRecognizeListener {

        public void onSuccess(String name, String author, URL url) {

        }

        public void onFail(int mode) {

        }

        public void onCancel() {

        }
    }

    public boolean isIdentifying() {
        return identifying;
    }
}
