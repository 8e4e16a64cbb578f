package com.draletro.music.recognition.utils;

import android.content.Context;

public class GaidUtils {

    /** No advertising-id service here: empty, so callers fall back to the Android id. */
    public static String getGAID(Context context) {
        return "";
    }
}
