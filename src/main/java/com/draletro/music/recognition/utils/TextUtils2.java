/*
 * Treats null, an empty string and the literal text "null" as empty.
 */
package com.draletro.music.recognition.utils;

import android.text.TextUtils;

public class TextUtils2 {

    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str) || "null".equals(str);
    }

}
