/*
 * Manages one rewarded video ad for the whole app: it loads the ad through the Mobile Ads SDK,
 * keeps at most one loaded ad in memory, and shows it behind an AdDialogFragment prompt. Callers
 * go through showRewardDialog, which skips the ad and grants the reward at once when
 * BillingManager reports an auto-renewing or permanent purchase. Otherwise the dialog opens and a
 * background load starts. Tapping show reissues the load with a success and a fail callback,
 * guarded by a 20-second timer. Success dismisses the dialog and plays the ad, while a timeout or
 * load error dismisses it and still grants the reward. The pending callbacks, the timeout flag and
 * the loading flag are shared fields that every load and dialog path reads and resets.
 */
package com.draletro.music.recognition.manager.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.draletro.music.recognition.manager.billing.BillingManager;
import com.draletro.music.recognition.ui.ad.AdDialogFragment;
import com.draletro.music.recognition.utils.AnalytisUtils;
import com.draletro.music.recognition.utils.LogUtils;
import com.draletro.music.recognition.utils.TaichiUtils;

/**
 * 激励广告
 */

public class RewardAdManager {
    private static RewardAdManager instance = null;
    private static final String TAG = "RewardAd ";

    /**
     * 15000 ms, used as the HTTP timeout of each ad request. It is shorter than the 20000 ms timer
     * armed in loadRewardedAd, so a slow network normally fails the request before the timer
     * fires.
     */
    private static final int DELAY = 1000 * 15;

    private static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    private static final String AD_UNIT_ID_Test = "ca-app-pub-3940256099942544/5224354917";

    private Context context;
    private RewardedAd rewardedAd;

    /**
     * True from the start of a load until either load callback runs. A call made meanwhile only
     * replaces the callbacks and rearms the timer, so one request serves both callers.
     */
    boolean isLoading;

    /**
     * Bound to the main looper, so the timeout and every posted caller callback run on the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set when the timer fires. The load callbacks check it so that success or fail is not
     * delivered again after the timeout has already run the fail path.
     */
    private boolean timeOut;
    /**
     * Callbacks for the current show attempt. Load results read these fields when they arrive, not
     * the values passed at request time, so a later call replaces them for a load that is still in
     * flight.
     */
    private Runnable successRunnable;
    private Runnable failRunnable;

    /**
     * Fires 20 s after a load that was given both callbacks. It clears the success callback and
     * takes the fail callback out of its field before running it, so the fail callback runs at
     * most once; a load that succeeds later still caches the ad for the next attempt.
     */
    private Runnable timeOutRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtils.log(TAG + "timeOutRunnable run");
            RewardAdManager.this.timeOut = true;

            RewardAdManager.this.successRunnable = null;

            Runnable runnable = failRunnable;
            failRunnable = null;

            if (runnable != null) {
                runnable.run();
            }
        }
    };

    public RewardAdManager(Context context) {
        // Keeps the application context so the long-lived singleton does not hold an activity.
        this.context = context.getApplicationContext();
    }

    /**
     * There is no synchronization here, and the first caller's context becomes the one the shared
     * instance keeps.
     */
    public static RewardAdManager getInstance(Context context) {
        if (instance == null) {
            instance = new RewardAdManager(context);
        }

        return instance;
    }

    public boolean isAdReady() {
        return rewardedAd != null;
    }

    public void loadRewardedAd() {
        loadRewardedAd(null, null);
    }

    /**
     * Either reports the cached ad at once through successRunnable, or starts a load. Passing
     * null, null gives a silent preload, and it also clears any callbacks left by an earlier
     * attempt.
     */
    public void loadRewardedAd(Runnable successRunnable, Runnable failRunnable) {
        this.successRunnable = successRunnable;
        this.failRunnable = failRunnable;

        if (rewardedAd == null) {
            //已经购买过期内购，不再加载广告
            BillingManager billingManager = BillingManager.getInstance(context);
            // With an active subscription or permanent purchase nothing is loaded and neither
            // callback runs; showRewardDialog checks the same condition before getting here.
            if (billingManager.isAutoRenewingOrForver()) {
                return;
            }

            // The timer is armed only when both callbacks are given. It is rearmed even when a
            // load is already running, which restarts the 20 s wait.
            if (successRunnable != null && failRunnable != null) {
                timeOut = false;
                handler.removeCallbacks(timeOutRunnable);
                handler.postDelayed(timeOutRunnable, 1000 * 20);
            }

            if (isLoading) {
                return;
            }

            isLoading = true;

            AdRequest adRequest = new AdRequest.Builder().setHttpTimeoutMillis(DELAY).build();
            RewardedAd.load(context, AD_UNIT_ID,
                    adRequest, new RewardedAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // Handle the error.
                            LogUtils.log(TAG + "onAdFailedToLoad " + loadAdError.getMessage());
                            rewardedAd = null;

                            isLoading = false;
                            // Cancels the pending timer. If the timer already fired, timeOut is
                            // true, and the fail callback it ran is not posted a second time.
                            handler.removeCallbacks(timeOutRunnable);
                            if (RewardAdManager.this.failRunnable != null && !timeOut) {
                                handler.post(RewardAdManager.this.failRunnable);
                            }
                        }

                        @Override
                        public void onAdLoaded(@NonNull RewardedAd ad) {
                            rewardedAd = ad;

                            LogUtils.log(TAG + "onAdLoaded");
                            isLoading = false;
                            handler.removeCallbacks(timeOutRunnable);
                            if (RewardAdManager.this.successRunnable != null && !timeOut) {
                                handler.post(RewardAdManager.this.successRunnable);
                            }

                            TaichiUtils.processe(context, rewardedAd);

                            AnalytisUtils.logStatisticEvent(context, "RewardAd_load_succ", null);
                        }
                    });

            LogUtils.log(TAG + "load start");
            AnalytisUtils.logStatisticEvent(context, "RewardAd_load_start", null);
        } else {
            // A cached ad needs no timer: success is posted right away, and failRunnable is stored
            // but not run on this path.
            if (successRunnable != null) {
                handler.post(successRunnable);
            }
        }
    }

    /**
     * reward_point_source is handed to the dialog as its reward type text, with a reward amount of
     * 0.
     */
    public void showRewardDialog(FragmentActivity activity,
                                  String reward_point_source,
                                  Runnable OnReward,
                                  Runnable OnCancel) {
        //已经购买过期内购
        BillingManager billingManager = BillingManager.getInstance(activity);
        // Paying users get the reward posted directly, with no dialog and no ad.
        if (billingManager.isAutoRenewingOrForver()) {
            if (OnReward != null) {
                handler.post(OnReward);
            }
            return;
        }

        introduceVideoAd(activity, 0, reward_point_source, OnReward, OnCancel);
    }

    /**
     * 显示激励广告介绍弹窗
     */
    private void introduceVideoAd(FragmentActivity activity,
                                  int rewardAmount,
                                  String rewardType, Runnable OnReward,
                                  Runnable OnCancel) {
        AdDialogFragment dialog =
                AdDialogFragment.newInstance(rewardAmount, rewardType);
        dialog.setAdDialogInteractionListener(new AdDialogFragment.AdDialogInteractionListener() {
            @Override
            public void onShowAd() {
                LogUtils.log(TAG + "The rewarded interstitial ad is starting.");

                // Reissues the load with callbacks. If the preload started with the dialog is
                // still running, this only swaps in these callbacks and arms the timer; if the ad
                // is already cached, the success path runs immediately.
                loadRewardedAd(new Runnable() {
                    @Override
                    public void run() {
                        // The dismiss is skipped once the activity is finishing.
                        // dismissAllowingStateLoss still works after the activity state has been
                        // saved.
                        if (!activity.isFinishing()) {
                            dialog.dismissAllowingStateLoss();
                        }
                        showRewardedVideo(activity, OnReward);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        //超时了没有加载到广告
                        if (!activity.isFinishing()) {
                            dialog.dismissAllowingStateLoss();
                        }
                        // On timeout or load error the user is rewarded anyway, through a further
                        // post to the main handler.
                        handler.post(OnReward);
                    }
                });
            }

            @Override
            public void onCancelAd() {
                LogUtils.log(TAG + "The rewarded interstitial ad was skipped before it starts.");
                handler.post(OnCancel);
                // Clearing both callbacks and the timer keeps a load that finishes later from
                // dismissing the closed dialog or showing the ad.
                successRunnable = null;
                failRunnable = null;
                handler.removeCallbacks(timeOutRunnable);
            }

            @Override
            public boolean isReady() {
                return RewardAdManager.this == null ? false : RewardAdManager.this.isAdReady();
            }
        });
        dialog.show(activity.getSupportFragmentManager(), "AdDialogFragment");
        // Preloads while the dialog is up. With null callbacks it clears the fields set by any
        // earlier attempt and arms no timer.
        loadRewardedAd();
    }

    /**
     * 显示激励广告
     */
    private void showRewardedVideo(Activity activity, Runnable onReward) {
        // Reached from the success callback, so the ad is normally cached. If it was cleared in
        // between, nothing is shown and onReward never runs.
        if (rewardedAd == null) {
            LogUtils.log("TAG" + "The rewarded ad wasn't ready yet.");
            return;
        }

        // Each ad is single-use: it is dropped both on dismiss and on show failure, but only
        // dismiss starts a new preload.
        rewardedAd.setFullScreenContentCallback(
                new FullScreenContentCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {
                        LogUtils.log(TAG + "onAdShowedFullScreenContent");
                        AnalytisUtils.logStatisticEvent(context, "RewardAd_show_succ", null);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        LogUtils.log(TAG + "onAdFailedToShowFullScreenContent");
                        rewardedAd = null;
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        rewardedAd = null;
                        LogUtils.log(TAG + "onAdDismissedFullScreenContent");
                        loadRewardedAd();
                    }
                });
        rewardedAd.show(
                activity,
                new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                        // Handle the reward.
                        LogUtils.log("TAG" + "The user earned the reward.");
                        int rewardAmount = rewardItem.getAmount();
                        String rewardType = rewardItem.getType();

                        // The reward is posted from the SDK's earned-reward callback, independent
                        // of when the user later dismisses the ad.
                        handler.post(onReward);
                        AnalytisUtils.logStatisticEvent(context, "RewardAd_reward_succ", null);
                    }
                });
    }
}
