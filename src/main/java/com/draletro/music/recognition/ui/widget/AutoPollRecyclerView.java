/*
 * Scrolls the list on its own by posting a task to the view's message queue every 16 ms, with each
 * run moving the content a little and posting itself again. start and stop share the running flag
 * that the task checks before each step, and stop also removes any pending post. The task reaches
 * the view only through a weak reference.
 */
package com.draletro.music.recognition.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

public class AutoPollRecyclerView extends RecyclerView {
    /**
     * Delay in milliseconds between scroll steps, about one frame at 60 fps.
     */
    private static final long time_auto_poll = 16;
    private boolean running;//设置标志判断计时器是否在运行
    private AutoPollTask autoPollTask = new AutoPollTask(this);

    public AutoPollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //RecyclerView的自动滚动
    static class AutoPollTask implements Runnable {
        private final WeakReference<AutoPollRecyclerView> mReference;

        public AutoPollTask(AutoPollRecyclerView reference) {
            mReference = new WeakReference<AutoPollRecyclerView>(reference);
        }

        @Override
        public void run() {
            AutoPollRecyclerView recyclerView = mReference.get();
            if (recyclerView != null && recyclerView.running) {
                // Asks for 2 px on both axes each step; RecyclerView ignores the axis its layout
                // manager cannot scroll.
                recyclerView.scrollBy(2, 2);
                // Posting itself again keeps the loop alive until running is cleared or the view
                // has been collected.
                recyclerView.postDelayed(recyclerView.autoPollTask, time_auto_poll);
            }
        }
    }

    public void start() {
        // Stopping first clears any pending post, so repeated start calls never leave two loops
        // running.
        if (running) {
            stop();
        }
        running = true;
        postDelayed(autoPollTask, time_auto_poll);
    }

    public void stop() {
        running = false;
        removeCallbacks(autoPollTask);
    }

}
