/*
 * Wraps one rewarded interstitial ad: loadRewardedInterstitialAd fetches and caches it, and
 * showRewardDialog, only when an ad is cached, opens an AdDialogFragment filled with that ad's
 * reward amount and type. Choosing to show plays the ad and posts OnReward when the user earns the
 * reward, while cancelling posts OnCancel. A shown ad is discarded on dismiss or on show failure,
 * and a new load starts right away, so the cache refills after each use. mInterstitialShowing
 * tracks whether the ad is on screen, between the SDK's shown callback and its dismissed or failed
 * callback.
 */
package com.draletro.music.recognition.manager.ad;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.draletro.music.recognition.ui.ad.AdDialogFragment;
import com.draletro.music.recognition.utils.AnalytisUtils;
import com.draletro.music.recognition.utils.LogUtils;

/**
 * 激励介绍广告
 */

public class RewardedInterstitialAdManager {
    private static RewardedInterstitialAdManager instance = null;
    private String TAG = "RewardedInterstitialAd ";

    private static final String AD_UNIT_ID = "";
    private static final String AD_UNIT_ID_Test = "ca-app-pub-3940256099942544/5354046379";

    private Context context;
    private RewardedInterstitialAd rewardedInterstitialAd;
    /**
     * Blocks parallel requests. Either load callback clears it, so after a failure the next call
     * can try again.
     */
    private boolean isLoadingAds;

    /**
     * True only between onAdShowedFullScreenContent and either dismissal or show failure.
     */
    private boolean mInterstitialShowing = false;
    /**
     * Handler() binds to the looper of the thread that creates the manager, and OnReward and
     * OnCancel are posted there.
     */
    private Handler handler = new Handler();

    public RewardedInterstitialAdManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Lazily created, with no synchronization; the first caller's context is the one the shared
     * instance keeps.
     */
    public static RewardedInterstitialAdManager getInstance(Context context) {
        if (instance == null) {
            instance = new RewardedInterstitialAdManager(context);
        }

        return instance;
    }

    public boolean isInterstitialShowing() {
        return mInterstitialShowing;
    }

    public boolean isAdReady() {
        return rewardedInterstitialAd != null;
    }

    public void loadRewardedInterstitialAd() {
        // Does nothing if an ad is cached or a request is in flight. There is no timeout and no
        // caller callback, so callers learn readiness only through isAdReady.
        if (rewardedInterstitialAd == null) {
            if (isLoadingAds) {
                return;
            }
            isLoadingAds = true;
            AdRequest adRequest = new AdRequest.Builder().build();
            RewardedInterstitialAd.load(context, AD_UNIT_ID,
                    adRequest, new RewardedInterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull RewardedInterstitialAd rewardedInterstitialAd) {
                            LogUtils.log(TAG + "onAdLoaded");
                            RewardedInterstitialAdManager.this.rewardedInterstitialAd = rewardedInterstitialAd;
                            isLoadingAds = false;

                            AnalytisUtils.logStatisticEvent(context, "RewardInAd_load_succ", null);
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            // Handle the error.
                            LogUtils.log(TAG + "onAdFailedToLoad: " + loadAdError.getMessage());
                            rewardedInterstitialAd = null;
                            isLoadingAds = false;
                        }
                    });

            AnalytisUtils.logStatisticEvent(context, "RewardInAd_load_start", null);
        }
    }

    public void showRewardDialog(FragmentActivity activity, Runnable OnReward, Runnable OnCancel) {
        // Without a cached ad the call returns silently, and neither OnReward nor OnCancel runs.
        if (!isAdReady()) {
            return;
        }
        // The dialog shows the reward that the loaded ad actually carries, taking both amount and
        // type from its RewardItem.
        RewardItem rewardItem = rewardedInterstitialAd.getRewardItem();
        introduceVideoAd(activity, rewardItem.getAmount(), rewardItem.getType(), OnReward, OnCancel);
    }

    /**
     * 显示激励广告介绍弹窗
     */
    private void introduceVideoAd(FragmentActivity activity,
                                 int rewardAmount,
                                 String rewardType, Runnable OnReward, Runnable OnCancel) {
        AdDialogFragment dialog =
                AdDialogFragment.newInstance(rewardAmount, rewardType);
        dialog.setAdDialogInteractionListener(new AdDialogFragment.AdDialogInteractionListener() {
            @Override
            public void onShowAd() {
                LogUtils.log(TAG + "The rewarded interstitial ad is starting.");
                // No load step is needed here because showRewardDialog already required a cached
                // ad; showRewardedVideo checks again in case it was consumed.
                showRewardedVideo(activity, OnReward);
            }

            @Override
            public void onCancelAd() {
                LogUtils.log(TAG + "The rewarded interstitial ad was skipped before it starts.");
                handler.post(OnCancel);
            }

            @Override
            public boolean isReady() {
                return false;
            }
        });
        dialog.show(activity.getSupportFragmentManager(), "AdDialogFragment");
    }

    /**
     * 显示激励广告
     */
    private void showRewardedVideo(FragmentActivity activity, Runnable onReward) {
        // The ad may have been consumed since the dialog opened. In that case the tap shows
        // nothing and no callback runs.
        if (rewardedInterstitialAd == null) {
            LogUtils.log(TAG + "The rewarded interstitial ad wasn't ready yet.");
            return;
        }

        rewardedInterstitialAd.setFullScreenContentCallback(
                new FullScreenContentCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {
                        LogUtils.log(TAG + "onAdShowedFullScreenContent");
                        mInterstitialShowing = true;
                        AnalytisUtils.logStatisticEvent(context, "RewardInAd_show_succ", null);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        // 广告可能处于未就绪或展示失败的状态。
                        LogUtils.log(TAG + "onAdFailedToShowFullScreenContent: " + adError.getMessage());
                        mInterstitialShowing = false;
                        rewardedInterstitialAd = null;

                        // Reloads after a failed show so that isAdReady becomes true again once a
                        // new ad arrives.
                        loadRewardedInterstitialAd();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // 准备好再次展示。
                        rewardedInterstitialAd = null;
                        LogUtils.log(TAG + "onAdDismissedFullScreenContent");
                        mInterstitialShowing = false;

                        // Starts the next load right after dismissal, so a later showRewardDialog
                        // can find an ad cached.
                        loadRewardedInterstitialAd();
                    }
                });
        rewardedInterstitialAd.show(
                activity,
                new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                        // The reward is posted from the SDK's earned-reward callback, separately
                        // from when the ad is dismissed.
                        handler.post(onReward);
                        LogUtils.log(TAG + "The user earned the reward.");
                    }
                });

        // Logged as soon as show is requested, before the shown callback confirms that the ad is
        // on screen.
        AnalytisUtils.logStatisticEvent(context, "RewardInAd_show_start", null);
    }
}
