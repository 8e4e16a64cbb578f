/*
 * Records microphone audio on its own thread through ShazamkitManager.simpleMicRecording and
 * offers each delivered chunk to the blocking queue shared with Consumer. run() requires
 * RECORD_AUDIO permission, then waits for any recording already in progress to end, and then
 * starts one recording session. The session's callback reads the volatile isRunning flag that
 * stop() clears.
 */
package com.pelrato.shazamkit;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.SystemClock;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.abc.efg.shazamkit.library.ShazamkitManager;

import java.util.concurrent.BlockingQueue;

public class Producer2 implements Runnable{

    private volatile boolean isRunning = true;
    private BlockingQueue<byte[]> queue;
    private Context context;
    private ShazamkitManager manager;
    private int maxSize ;
    private int count;


    public Producer2(Context context, BlockingQueue<byte[]> queue,ShazamkitManager manager,int maxSize) {
        this.context=context;
        this.queue=queue;
        this.manager = manager;
        this.maxSize=maxSize;
    }


    @Override
    public void run() {

        // Without the permission, run() returns silently and nothing is ever queued.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // Polls every 100 ms. Calling stop() also ends the wait, but recording still starts
        // afterwards.
        while (manager.isRecoding()&&isRunning){
            SystemClock.sleep(100);
        }

        AudioManager audioManager = (AudioManager) context.getSystemService(context.AUDIO_SERVICE);
        // True whenever the platform returns any value for the unprocessed-audio-source property,
        // whatever that value is.
        boolean support = (audioManager.getProperty("android.media.property.SUPPORT_AUDIO_SOURCE_UNPROCESSED") == null) ? false : true;

        manager.simpleMicRecording(support, new ShazamkitManager.RecordingCallback() {
            @Override
            public boolean isRunning() {
                // Gives the recording code a view of stop() through the callback.
                return isRunning;
            }


            @Override
            public void onSuccess(byte[] bytes) {
                count++;
                Log.e("Producer", ShazamkitManager.getTAG()+ "Producer 正在生产数据... "+count);
                //offer 不会阻塞：队列满时直接返回 false，该段数据被丢弃
                queue.offer(bytes);
                // If stop() was called, chunks not yet taken are discarded along with the one just
                // offered.
                if(!isRunning){
                    queue.clear();
                }
            }



        });
    }

    public void stop(){
        isRunning=false;
    }

    public void start(){
        // Each call starts a new thread running run().
        new Thread(this).start();
    }





}
