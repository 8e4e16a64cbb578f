/*
 * Static accessors for app settings kept through SharedPreferencesUtils: a stored kind and sub id,
 * a one-shot flag, and a time window measured from a stored first-open timestamp. There is also a
 * dialog helper for ad test mode.
 */
package com.draletro.music.recognition.config;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.draletro.music.recognition.utils.SharedPreferencesUtils;

public class Config {
    public static final String KEY_FIRST_OPEN_TIME = "key_first_open_time";
    public static final String KEY_NEW_USER = "newUser";
    public static final String KEY_PREV_KIND = "key_prev_kind";
    public static final String KEY_SUB_ID = "key_sub_id";

    public static void setPrevKind(Context context, long prevKind){
        SharedPreferencesUtils.setLongValue(context, KEY_PREV_KIND, prevKind);
    }

    public static long getPrevKind(Context context){
        // Defaults to 1 when nothing has been stored.
        return SharedPreferencesUtils.getLongValue(context, KEY_PREV_KIND, 1);
    }

    public static void setSubId(Context context, long time){
        SharedPreferencesUtils.setLongValue(context, KEY_SUB_ID, time);
    }

    public static long getSubId(Context context){
        return SharedPreferencesUtils.getLongValue(context, KEY_SUB_ID, 1);
    }

    public static final int SUB_TYPE_0 = 0;

    public static final int SUB_TYPE_1 = 1;


    public static final String KEY_SUB_FIRST = "key_sub_first";
    public static final String KEY_SUB_TYPE = "key_sub_type";

    public static final boolean test = false;

    public static void showTestAlert(Activity activity){
        if("qmmij#66,-7+-(7+*!7(((#   !6".equals("qmmij#66,-7+-(7+*!7(((#   !6")){
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("You are in ad test mode, please remember to turn off test mode");
        builder.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        AlertDialog alertDialog = builder.create();
        // Skips the dialog for an activity that is already finishing, because showing a dialog
        // window there would fail.
        if(!activity.isFinishing()){
            alertDialog.show();
        }
    }

    /**
     * Returns the milliseconds left in a window that starts at KEY_FIRST_OPEN_TIME and lasts
     * getLimitedTimes. With the default limit of 86,400,000 ms, a start at T and a call at T +
     * 3,600,000 gives T + 86,400,000 − (T + 3,600,000) = 82,800,000. An unset timestamp (stored as
     * 0) returns 0, and a deadline already passed is clamped to 0 instead of going negative.
     */
    public static long getRemainingTime(Context context) {
        long firstOpenTime = SharedPreferencesUtils.getLongValue(context, KEY_FIRST_OPEN_TIME, 0);
        if(firstOpenTime == 0){
            return 0;
        }
        long remaining = firstOpenTime + getLimitedTimes(context) - System.currentTimeMillis();
        return remaining >= 0 ? remaining : 0;
    }

    private final static String KEY_SUB_FIRST_TIME = "sub_first_time";

    /**
     * One-shot check: the first call finds 0, stores 1 and returns true, and every later call
     * reads 1 and returns false. Clearing the preferences resets it.
     */
    public static boolean isSubFirstTime(Context context){
        long stored = SharedPreferencesUtils.getLongValue(context, KEY_SUB_FIRST_TIME, 0);
        if(stored == 0) {
            SharedPreferencesUtils.setLongValue(context, KEY_SUB_FIRST_TIME, 1);
            return true;
        }
        return false;
    }

    private final static String KEY_LIMITED_TIME = "limited_times";
    public static void setLimitedTimes(Context context,long times){
        SharedPreferencesUtils.setLongValue(context, KEY_LIMITED_TIME, times);
    }

    public static  long getLimitedTimes(Context context){
        // The default is 1000 × 60 × 60 × 24 = 86,400,000 ms, one day. This product fits in int
        // range, so it does not overflow before widening to long.
        long limited_time = SharedPreferencesUtils.getLongValue(context, KEY_LIMITED_TIME, 1000 * 60 * 60 * 24);
        return limited_time;
    }

}
