package com.draletro.music.recognition.utils;

import android.content.Context;
import android.media.AudioManager;

public class AudioUtils {

    /** A muted music stream is raised to half volume, showing the volume panel. */
    public static void checkVolume(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
            am.setStreamVolume(AudioManager.STREAM_MUSIC, am.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, AudioManager.FLAG_SHOW_UI);
        }
    }
}
