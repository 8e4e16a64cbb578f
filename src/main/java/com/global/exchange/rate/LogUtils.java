/*
 * Logs messages at error level with an empty tag, prefixed by TAG.
 */
package com.global.exchange.rate;

import android.util.Log;

public class LogUtils {
    public static final String TAG = "Exchange ";

    public static void log(String msg) {
        Log.e("", LogUtils.TAG + msg);
    }
}
