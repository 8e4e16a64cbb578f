/*
 * Creates one AppOpenManager when the process starts and hands out that same instance through
 * getAppOpenManager.
 */
package com.draletro.music.recognition;

import android.app.Application;

import com.draletro.music.recognition.manager.ad.AppOpenManager;

public class MainApplication extends Application {

    private AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();
        appOpenManager = new AppOpenManager(this);
    }

    public AppOpenManager getAppOpenManager() {
        return appOpenManager;
    }
}
