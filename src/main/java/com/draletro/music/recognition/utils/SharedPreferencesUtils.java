/*
 * Reads and writes single long, float, String and int values in one private preferences file named
 * after this class's fully qualified name, and holds key names that callers store under. Each call
 * looks the file up again and each setter commits synchronously, so a read made right after a set
 * sees the new value.
 */
package com.draletro.music.recognition.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {

    public static final String RECOGNIZE_CHANNEL = "RECOGNIZE_CHANNEL";
    public static final String FLOAT_BALL_ENABLE = "float_ball_enable";
    public static final String FIRST_OPEN = "first_open";
    public static final String PREVIEW_NEXT_TYPE = "preview_next_type";

    public static final String RecommendTime = "recommemd";

    public static final String LeaderTime = "leader";
    public static final String LeaderSpotifyTime = "leader";

    public static final String RecognizeMethod = "RecognizeMethod";

    public static void setLongValue(Context mContext, String key, long value) {
        // Every accessor uses the same file name and MODE_PRIVATE, so all methods here share one
        // store that only this app can open, whichever of its Contexts is passed.
        final SharedPreferences sPreferences = mContext
                .getSharedPreferences(SharedPreferencesUtils.class.getName(), Context.MODE_PRIVATE);
        final SharedPreferences.Editor ed = sPreferences.edit();
        ed.putLong(key, value);
        // commit() writes on the calling thread and returns whether the write succeeded; that
        // result is discarded here.
        ed.commit();
    }

    public static long getLongValue(Context mContext, String key,
                                    long defaultValue) {
        final SharedPreferences sPreferences = mContext
                .getSharedPreferences(SharedPreferencesUtils.class.getName(), Context.MODE_PRIVATE);

        // Returns defaultValue when the key is absent; a key holding another type makes
        // SharedPreferences throw ClassCastException, so each key must be read with the getter
        // matching its setter.
        long value = sPreferences.getLong(key, defaultValue);
        return value;
    }

    public static void setFloatValue(Context mContext, String key, float value) {
        final SharedPreferences sPreferences = mContext
                .getSharedPreferences(SharedPreferencesUtils.class.getName(), Context.MODE_PRIVATE);
        final SharedPreferences.Editor ed = sPreferences.edit();
        ed.putFloat(key, value);
        ed.commit();
    }

    public static float getFloatValue(Context mContext, String key,
                                      float defaultValue) {
        final SharedPreferences sPreferences = mContext
                .getSharedPreferences(SharedPreferencesUtils.class.getName(), Context.MODE_PRIVATE);

        float value = sPreferences.getFloat(key, defaultValue);
        return value;
    }

    public static void setStringValue(Context mContext, String key, String value) {
        final SharedPreferences sPreferences = mContext
                .getSharedPreferences(SharedPreferencesUtils.class.getName(), Context.MODE_PRIVATE);
        final SharedPreferences.Editor ed = sPreferences.edit();
        ed.putString(key, value);
        ed.commit();
    }

    public static String getStringValue(Context mContext, String key,
                                        String defaultValue) {
        final SharedPreferences sPreferences = mContext
                .getSharedPreferences(SharedPreferencesUtils.class.getName(), Context.MODE_PRIVATE);

        String value = sPreferences.getString(key, defaultValue);
        return value;
    }

    public static void setIntValue(Context mContext, String key, int value) {
        final SharedPreferences sPreferences = mContext
                .getSharedPreferences(SharedPreferencesUtils.class.getName(), Context.MODE_PRIVATE);
        final SharedPreferences.Editor ed = sPreferences.edit();
        ed.putInt(key, value);
        ed.commit();
    }

    public static int getIntValue(Context mContext, String key, int defaultValue) {
        final SharedPreferences sPreferences = mContext
                .getSharedPreferences(SharedPreferencesUtils.class.getName(), Context.MODE_PRIVATE);

        int value = sPreferences.getInt(key, defaultValue);
        return value;
    }

}
