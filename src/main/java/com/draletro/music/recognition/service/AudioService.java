/*
 * Concrete playback service that is started with startService and supplies an AudioNoticeManager
 * whose notification buttons call back into this same object. Each button callback is forwarded to
 * the matching playback method inherited from BaseAudioService.
 */
package com.draletro.music.recognition.service;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.draletro.music.recognition.manager.AudioNoticeManager;

public class AudioService extends BaseAudioService implements AudioNoticeManager.NotificationListener {


    public AudioService() {

    }

    /**
     * Any exception thrown while starting the service is caught and ignored, so the caller gets no
     * signal that the start failed.
     */
    public static void start(Context context) {
        try {
            Intent intent = new Intent(context, AudioService.class);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                context.startService(intent);
            } else {
                context.startService(intent);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected AudioNoticeManager createNoticeManager() {
        // Passing this object as both context and listener routes notification actions to the on*
        // methods below.
        return new AudioNoticeManager(this, this);
    }

    @Override
    public void onPrev() {
        prevMedia();
    }

    @Override
    public void onPause() {
        pauseMedia();
    }

    @Override
    public void onPlay() {
        playMedia();
    }

    @Override
    public void onNext() {
        nextMedia();
    }

    @Override
    public void onClose() {
        closeMedia();
    }
}
