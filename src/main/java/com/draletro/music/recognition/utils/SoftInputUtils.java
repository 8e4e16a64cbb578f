/*
 * Hides or shows the soft keyboard for a given view through InputMethodManager.
 */
package com.draletro.music.recognition.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SoftInputUtils {
    /**
     * 隐藏系统键盘
     */
    public static void hideSystemKeyBoard(Context context, View view){
        // The context is cast to Activity, so an application or service context throws
        // ClassCastException; the view's window token identifies which window to hide for.
        InputMethodManager imm = (InputMethodManager) ((Activity)context).getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 打开系统键盘
     */
    public static void showSystemKeyBoard(Context context, View view){
        InputMethodManager imm = (InputMethodManager) ((Activity)context).getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

}
