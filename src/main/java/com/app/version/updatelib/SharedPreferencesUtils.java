/*
 * Saves and reads int values in one private preferences file named after this class, so values
 * written by setIntValue are what getIntValue returns for the same key.
 */
package com.app.version.updatelib;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {

    /**
     * 保存int值
     *
     * @param context
     * @param key
     * @param value
     */
    public static void setIntValue(Context context, String key, int value) {
        SharedPreferences sp = context.getSharedPreferences(SharedPreferencesUtils.class.getName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        // commit writes synchronously, so the value is stored before this method returns.
        editor.commit();
    }

    /**
     * 获取int值
     * @param context
     * @param key
     * @return
     */
    public static int getIntValue(Context context, String key,int defValue) {
        SharedPreferences sp = context.getSharedPreferences(SharedPreferencesUtils.class.getName(), Context.MODE_PRIVATE);
        // Returns defValue when the key has never been saved.
        return sp.getInt(key, defValue);
    }


}
