/*
 * Takes audio byte chunks from a shared blocking queue on its own thread, sends each to
 * ShazamkitManager.simpleMicRecognize, and reports the first match or a failure through
 * OnMicRecognizeListener. Producers fill the same queue. start() launches run(), and stop() clears
 * the volatile running flag that both run() and the recognition callback read. The count field
 * tracks recognitions still waiting for a non-match answer, so run() can wait for them before it
 * decides to report failure.
 */
package com.pelrato.shazamkit;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.abc.efg.shazamkit.library.ShazamkitManager;
import com.sytavio.shazamkit.MatchResult;
import com.sytavio.shazamkit.MatchedMediaItem;

import java.net.URL;
import java.util.List;
import java.util.concurrent.BlockingQueue;

public class Consumer implements Runnable {

    /**
     * Outcome callbacks for one recognition attempt. Because the match branch clears isRunning
     * before calling onSuccess, onSuccess is reported only for the first match seen while running.
     */
    public interface OnMicRecognizeListener {

        public void onSuccess(String songName, String singer, URL resultUrl);

        public void onFail(int resultCode);


        public void onCancel();


    }


    private volatile boolean isRunning = true;
    private BlockingQueue<byte[]> queue;
    private Context context;
    private ShazamkitManager manager;
    private int maxCount;
    private OnMicRecognizeListener listener;
    /**
     * Recognitions sent but not yet answered with a non-match. A match never decrements it, so
     * after a match it stays at least 1.
     */
    private volatile int count = 0;


    public Consumer(Context context, BlockingQueue<byte[]> queue,ShazamkitManager manager,int maxCount,OnMicRecognizeListener listener) {
        this.context=context;
        this.queue=queue;
        this.manager = manager;
        this.maxCount=maxCount;
        this.listener=listener;
    }


    @Override
    public void run() {

        int k[] = new int[1];
        // The pre-increment means at most maxCount - 1 chunks are taken. With maxCount 5, k runs
        // from 1 to 4, giving four takes. A match or stop() ends the loop early.
        while (isRunning && ++k[0] < maxCount) {
            try {
                //取出队列中有消息，如果有就会被自动取出用于消费
                //如果队列里没有消息，则会一直阻塞下去，直到队列中有消息时，会被自动取出用于消费
                byte[]bytes= queue.take();
                Log.e("Consumer", ShazamkitManager.getTAG()+ "Consumer 正在消费数据... ");
                micRecognize(bytes);
            } catch (InterruptedException e) {
                // An interrupt is only logged, and the loop goes on to the next take.
                e.printStackTrace();
            }
        }

        //防止，没结果回调，这里循环等待
        while(isRunning && count>0){
            // Polls every 300 ms until every pending answer has come back as a non-match or
            // isRunning goes false.
            SystemClock.sleep(300);
            Log.e("Consumer", ShazamkitManager.getTAG()+ "Consumer sleep... "+count);
        }

        // Zero here means nothing is pending and nothing matched, either because every chunk sent
        // got a non-match or because none was sent, so failure is reported with code 0.
        if(count==0){
            listener.onFail(0);
        }



    }


    private void micRecognize(byte[] bytes){
        count++;
        manager.simpleMicRecognize(bytes, new ShazamkitManager.Callback() {
            @Override
            public void onSuccess(MatchResult matchResult) {
                Log.e("Consumer", ShazamkitManager.getTAG()+ "simpleMicRecognize MatchResult");
                if (matchResult instanceof MatchResult.Match) {
                    if (isRunning) {

                        isRunning = false;
                        List<MatchedMediaItem> matchedMediaItems = ((MatchResult.Match) matchResult).getMatchedMediaItems();
                        // Only the first matched item is used for the title, artist and artwork
                        // URL.
                        MatchedMediaItem item = matchedMediaItems.get(0);
                        Log.e("Consumer", ShazamkitManager.getTAG()+ "simpleMicRecognize Match " + matchedMediaItems.size());
                        listener.onSuccess(item.getTitle(), item.getArtist(), item.getArtworkURL());
                    }
                } else {
                    if (matchResult instanceof MatchResult.NoMatch) {
                        //未能识别出歌曲
                        Log.e("Consumer", ShazamkitManager.getTAG()+ "simpleMicRecognize MatchResult.NoMatch");
                    } else {
                        Log.e("Consumer", ShazamkitManager.getTAG()+ "simpleMicRecognize MatchResult unknow");
                    }
                    // Decremented only for non-match and unknown results, which lets the wait loop
                    // in run() finish.
                    count--;//表示一个消息处理结束
                }
            }
        });
    }


    public void stop(){
        isRunning=false;
    }




    /**
     * Each call spawns a new thread running run().
     */
    public void start(){
        new Thread(this).start();
    }



}
