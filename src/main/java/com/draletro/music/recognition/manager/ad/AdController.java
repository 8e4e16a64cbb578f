/*
 * Throttles ad loading: when enabled, lock stores the lock time in shared preferences and raises
 * an in-memory flag for 30 seconds, and canLoadAd refuses for 22 seconds after the stored time.
 */
package com.draletro.music.recognition.manager.ad;

import android.content.Context;
import android.os.Handler;

import com.draletro.music.recognition.utils.LogUtils;
import com.draletro.music.recognition.utils.SharedPreferencesUtils;

public class AdController {

    private static AdController instance;
    private boolean locked = false;

    public static AdController getInstance(){
        if(instance == null)
        {
            instance = new AdController();
        }
        return instance;
    }

    public boolean isLock() {
        return locked;
    }

    private Handler handler;
    private boolean enable = false;

    public AdController()
    {
        // new Handler() binds to the Looper of the constructing thread, where the unlock runnable
        // later runs.
        handler = new Handler();
    }

    public void lock(Context context){
        if(enable) {
            LogUtils.log("AdController lock success");
            locked = true;
            // The stored timestamp lasts beyond this instance, while the locked flag does not.
            SharedPreferencesUtils.setLongValue(context, "ad_lock_time", System.currentTimeMillis());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                   locked = false;
                }
            }, 30000);
        }
    }

    public void setEnable(boolean enable)
    {
        this.enable = enable;
    }

    public boolean canLoadAd(Context context)
    {
        if(enable)
        {
            long lock_time = SharedPreferencesUtils.getLongValue(context, "ad_lock_time", 0);
            long timeInMs = System.currentTimeMillis() - lock_time;
            // Example: locked at 1000 ms and checked at 23000 ms, elapsed is 22000, so loading is
            // allowed; with no stored time the default 0 makes elapsed the whole clock value.
            return timeInMs >= 22000;
        }
        // When disabled, loading is always allowed.
        return true;
    }
}
