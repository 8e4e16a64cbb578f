package com.draletro.music.recognition.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "Recognition";

    public static void log(String msg) {
        Log.d(TAG, "" + msg);
    }
}
