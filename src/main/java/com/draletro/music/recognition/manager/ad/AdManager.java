package com.draletro.music.recognition.manager.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.applovin.mediation.AppLovinExtras;
import com.applovin.mediation.ApplovinAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.draletro.music.recognition.manager.billing.BillingManager;
import com.draletro.music.recognition.utils.AnalytisUtils;
import com.draletro.music.recognition.utils.LogUtils;
import com.draletro.music.recognition.utils.TaichiUtils;

/**
 * Loads and shows one interstitial at a time and skips subscribers. Successful loads are capped at
 * maxCount until reSet.
 */
public class AdManager {

    private static AdManager instance;

    private Context context;
    private String ad_key;
    private InterstitialAd mInterstitialAd;
    private Handler handler = new Handler();
    private boolean mInterstitialLoading;
    private boolean mInterstitialShowing = false;
    private boolean autoload = true;
    private int loadedCount = 0;
    private int maxCount = 2;

    private static final String Interstitial_Key = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    private static final String Interstitial_Key_Test = "ca-app-pub-3940256099942544/1033173712";

    /**
     * The first caller's context wins, and later calls return the same instance whatever they
     * pass. Autoload is on for this instance.
     */
    public static AdManager getInstance(Context context)
    {
        if(instance == null)
        {
            instance = new AdManager(context,"YOUR_INTERSTITIAL_AD_UNIT_ID", true);
        }
        return instance;
    }

    public AdManager(Context context, String ad_key,  boolean autoload){
        // Keeps the application context so the singleton does not hold on to an activity.
        this.context = context.getApplicationContext();
        this.ad_key = ad_key;
        this.autoload = autoload;
    }

    public boolean isInterstitialShowing()
    {
       return mInterstitialShowing;
    }

    public boolean isInterstitialAdReady()
    {
        return mInterstitialAd != null;
    }

    /**
     * Returns early if an ad is already held, the user is subscribed, a load is in flight, the
     * AdController gap has not passed, or maxCount successful loads were reached. Failed loads do
     * not count toward the cap.
     */
    public void loadInterstitialAd()
    {
        if(isInterstitialAdReady())
        {
            return;
        }

        if(BillingManager.getInstance(context).isAutoRenewingOrForver())
        {
            return;
        }

        if(mInterstitialLoading)
        {
            return;
        }

        if(AdController.getInstance().canLoadAd(context) == false)
        {
            return;
        }

        if(_filter()){
            return;
        }

        // Set before the async load so calls made while it is in flight are dropped. Both
        // callbacks clear it.
        mInterstitialLoading = true;

        Bundle extras = new AppLovinExtras.Builder()
                .setMuteAudio(true)
                .build();
        // Asks the AppLovin mediation adapter to mute audio.
        AdRequest request = new AdRequest.Builder().addNetworkExtrasBundle(ApplovinAdapter.class, extras).build();
        InterstitialAd.load(context,
                ad_key, request,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        mInterstitialLoading = false;
                        TaichiUtils.processe(context, interstitialAd);
                        loadedCount++;
                        LogUtils.log("interstitialAd onAdLoaded");
                        AnalytisUtils.logStatisticEvent(context, "InterstitialAd_Load_success", null);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        LogUtils.log("interstitialAd onAdFailedToLoad " + loadAdError.getMessage());
                        mInterstitialAd = null;
                        mInterstitialLoading = false;
                    }
                });
        LogUtils.log("interstitialAd load start");
        AnalytisUtils.logStatisticEvent(context, "InterstitialAd_Load_start",  null);
    }


    /**
     * If no ad is shown because of a subscription, the lock or nothing being loaded, close is
     * posted to the handler rather than run inline. Once an ad is shown, close runs after
     * dismissal.
     */
    public void showInterstitialAd(Activity activity, Runnable close)
    {
        if(isInterstitialAdReady())
        {
            if(BillingManager.getInstance(context).isAutoRenewingOrForver())
            {
                if(close != null)
                handler.post(close);
                return;
            }

            if(AdController.getInstance().isLock())
            {
                LogUtils.log("interstitialAd showInterstitialAd fail lock");
                if(close !=null)
                {
                    handler.post(close);
                }
                return;
            }

            // One-element array so the anonymous callback can change the count.
            final int [] click_count = {0};

            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback()
            {
                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    // Must be cleared before loadInterstitialAd below, which returns early while
                    // an ad is held.
                    mInterstitialAd = null;
                    mInterstitialShowing = false;

                    if(close != null)
                    {
                        handler.post(close);
                    }

                    if(autoload)
                    {
                        // If the immediate load is refused because less than 22 s passed since the
                        // show locked AdController, the one 61 s later gets past that gap.
                        handler.postDelayed(adDelayRunnable, 61000);
                        loadInterstitialAd();
                    }
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    mInterstitialAd = null;
                    mInterstitialShowing = false;
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                    mInterstitialShowing = true;
                    AnalytisUtils.logStatisticEvent(context, "InterstitialAd_Show_success", null);
                    // Starts the 30 s show lock and stores the time that gates the next load.
                    AdController.getInstance().lock(context);
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();

                    // The count is read before it is raised, so the first two clicks see 0 and 1,
                    // and the repeat event first fires on the third click with count 2.
                    if(click_count[0] > 1)
                    {
                        Bundle bundle = new Bundle();
                        bundle.putInt("count", click_count[0]);
                        AnalytisUtils.logStatisticEvent(context, "InterstitialAd_Click_repeat", bundle);
                    }
                    click_count[0]++;
                    AnalytisUtils.logStatisticEvent(context, "InterstitialAd_Click", null);
                }
            });
            mInterstitialAd.show(activity);
            // Logged once show is requested, not when the ad is actually displayed.
            AnalytisUtils.logStatisticEvent(context, "InterstitialAd_Show_start",  null);
        }
        else
        {
            if(close != null)
            {
                handler.post(close);
            }

            loadInterstitialAd();
        }
    }

    private Runnable adDelayRunnable = new Runnable() {
        @Override
        public void run() {
              loadInterstitialAd();
        }
    };

    /**
     * Counts successful loads only.
     */
    boolean _filter(){
        return loadedCount >= maxCount;
    }

    public void setMaxCount(int maxCount){
        this.maxCount = maxCount;
    }

    /**
     * Clears the load count so loads can resume after reaching the cap.
     */
    public void reSet(){
        loadedCount = 0;
    }
}
