package com.draletro.music.recognition.manager.ad;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.draletro.music.recognition.MainApplication;
import com.draletro.music.recognition.manager.billing.BillingManager;
import com.draletro.music.recognition.utils.AnalytisUtils;
import com.draletro.music.recognition.utils.LogUtils;
import com.draletro.music.recognition.utils.TaichiUtils;

import java.util.Date;

/**
 * Shows an app-open ad when the process comes to the foreground. Activity callbacks track which
 * activity to show it on.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
    private static final String LOG_TAG = "AppOpenManager ";
    private static final String AD_UNIT_ID = "YOUR_APP_OPEN_AD_UNIT_ID";
    private static final String AD_UNIT_ID_TEST = "ca-app-pub-3940256099942544/3419835294";

    private AppOpenAd appOpenAd = null;
    private boolean isloading;
    private boolean isShowingAd = false;
    private long loadTime = 0;

    private final MainApplication myApplication;

    private Activity currentActivity;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private Handler handler;
    private Runnable runnable;

    private int loadedCount = 0;
    private int maxCount = 2;

    /**
     * Registers both observers. The Handler binds to the constructing thread's looper.
     */
    public AppOpenManager(MainApplication myApplication) {
        this.myApplication = myApplication;
        this.handler = new Handler();
        myApplication.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * Skips if a fresh ad is held, the user is subscribed, a load is in flight or the load cap is
     * reached. Unlike interstitials, there is no AdController gap check.
     */
    public void fetchAd() {
        if (isAdAvailable()) {
            return;
        }

        if(BillingManager.getInstance(myApplication).isAutoRenewingOrForver())
        {
            return;
        }

        if(isloading){
            return;
        }

        if(_filter()){
            return;
        }

        isloading = true;

        loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                LogUtils.log(LOG_TAG + "onAdLoaded ");
                isloading = false;
                appOpenAd = ad;
                // Stored so isAdAvailable can expire the ad 4 hours after loading.
                loadTime = (new Date()).getTime();
                TaichiUtils.processe(myApplication, ad);
                AnalytisUtils.logStatisticEvent(myApplication, "OpenAd_Load_success", null);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                isloading = false;
                LogUtils.log(LOG_TAG + "onAdFailedToLoad " + loadAdError.getMessage());
            }
        };
        AdRequest request = getAdRequest();
        AppOpenAd.load(myApplication, AD_UNIT_ID, request, loadCallback);
        AnalytisUtils.logStatisticEvent(myApplication, "OpenAd_Load_start",  null);
    }

    /**
     * runnable is posted when the ad is dismissed, fails to show, or is skipped for a subscriber.
     * When no ad is available it is not posted, and a load starts instead.
     */
    public void showAdIfAvailable() {
        // isShowingAd prevents a second show while one is on screen.
        if (!isShowingAd && isAdAvailable()) {
            LogUtils.log(LOG_TAG + "Will show ad.");

            if(BillingManager.getInstance(myApplication).isAutoRenewingOrForver())
            {
                if(runnable != null){
                    handler.post(runnable);
                }
                return;
            }

            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Must be cleared before fetchAd, which returns early while a fresh ad
                            // is held.
                            appOpenAd = null;
                            isShowingAd = false;
                            if(runnable != null){
                                handler.post(runnable);
                            }
                            fetchAd();
                            AnalytisUtils.logStatisticEvent(myApplication, "OpenAd_Show_success", null);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            isShowingAd = false;
                            if(runnable != null){
                                handler.post(runnable);
                            }
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            isShowingAd = true;
                            AdController.getInstance().lock(myApplication);
                        }
                    };
            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            // currentActivity is the last started or resumed activity, and null after any activity
            // is destroyed.
            appOpenAd.show(currentActivity);
        } else {
            LogUtils.log(LOG_TAG + "Can not show ad.");
            fetchAd();
        }
    }

    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    public boolean isAdAvailable() {
        // 4 h is 14,400,000 ms, so an ad loaded 14,400,001 ms ago counts as absent.
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
    }

    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    public boolean isShowingAd() {
        return isShowingAd;
    }

    public void setRunnable(Runnable runnable) {
        this.runnable = runnable;
    }

    /**
     * ProcessLifecycleOwner sends this when the app as a whole comes to the foreground, not on
     * every activity start.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        showAdIfAvailable();
        LogUtils.log(LOG_TAG + "onStart");
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared when any activity is destroyed, even if a different one is current.
        currentActivity = null;
    }

    boolean _filter(){
        return loadedCount >= maxCount;
    }
}
