/*
 * Turns touches into click callbacks through a Handler bound to the creating thread's Looper, so
 * the listener runs on that thread. A press schedules a delayed runnable that starts a worker
 * thread sending a message every 10 ms. Release or cancel stops that thread, and a release within
 * 500 ms of the press also sends one click and drops the pending runnable.
 */
package com.draletro.music.recognition.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * 短按触发一次点击
 * 按住超过500毫秒后 每10毫秒重复触发点击 直到抬起
 */
public class TrimClickImageView extends ImageView {

    /**
     * Time of the latest ACTION_DOWN, used on release to tell a short press from a hold.
     */
    private long lastTouchTime = 0L ;

    LongClickRunnable longClickRunnable;

    /**
     * Every message, whatever its what value, becomes one listener call; nothing happens while no
     * listener is set.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (listener != null)listener.onClick(TrimClickImageView.this);
        }
    };


    public TrimClickImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_UP:
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastTouchTime < 500){
                    handler.sendEmptyMessage(0x00);
                    handler.removeCallbacks(longClickRunnable);
                    if (longClickRunnable != null)longClickRunnable.remove();
                }else {
                    if (longClickRunnable != null)longClickRunnable.remove();
                }
                break;
            case MotionEvent.ACTION_DOWN:
                lastTouchTime = System.currentTimeMillis();
                // Each press gets its own runnable, so later remove() calls stop only this press's
                // thread.
                longClickRunnable = new LongClickRunnable();
                handler.postDelayed(longClickRunnable, 500);
                break;
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(longClickRunnable);
                if (longClickRunnable != null)longClickRunnable.remove();
                break;

        }

        // Consuming every event keeps the gesture's later events coming here; View's own click
        // handling is skipped, so only the trim listener fires.
        return true;

    }

    class LongClickRunnable implements Runnable {
        private ClickThread clickThread;

        @Override
        public void run() {
            if (clickThread == null)clickThread = new ClickThread();
            clickThread.start();
        }

        public void remove(){
            if (clickThread != null)clickThread.stopRun();
        }
    }

    class ClickThread extends Thread{
        /**
         * Written by the UI thread and read by the worker loop; volatile makes the stop visible so
         * the loop ends.
         */
        private volatile boolean stop;
        @Override
        public void run() {
            while (!stop){
                handler.sendEmptyMessage(0x00);
                SystemClock.sleep(10);
            }
        }

        public void stopRun(){
            stop = true;
        }
    }

    private OnTrimClickListener listener;

    public void setTrimClickListener(OnTrimClickListener listener) {
        this.listener = listener;
    }

    public interface OnTrimClickListener{
        void onClick(View view);
    }

}
