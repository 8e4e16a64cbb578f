/*
 * Process-wide holder of one single-thread executor, so submitted Runnables run one at a time, in
 * submission order, on one background thread.
 */
package com.draletro.music.recognition.controller;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SingleExecutorService {

    private static SingleExecutorService instance;

    private ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();

    public static SingleExecutorService getInstance() {
        if(instance == null){
            instance = new SingleExecutorService();
        }
        return instance;
    }

    public void execute(Runnable runnable){
        singleThreadExecutor.execute(runnable);
    }
}
