/*
 * Records ad revenue in Firebase Analytics and keeps two running totals through
 * SharedPreferencesUtils. The processe overloads attach a paid-event listener to an interstitial,
 * native, rewarded or app-open ad, and each payment goes to onPaidEventValue;
 * onAppPurchaseEventValue takes a value directly. Both log Ad_Impression_Revenue, add the value to
 * the cumulative total under TaichitCPAOnedayAdRevenueCache and test that step against per-country
 * thresholds from a stored TaichiConfig. They then add it to a second total under
 * TaichiTroasCache, which is logged as its own event and cleared once it reaches 0.01.
 */
package com.draletro.music.recognition.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.draletro.music.recognition.items.TaichiConfig;

import java.util.HashMap;
import java.util.Locale;

public class TaichiUtils {

    private static final String TAG = "Taichi ";

    public static void processe(Context context,InterstitialAd ad){
        ad.setOnPaidEventListener(new OnPaidEventListener() {
            @Override
            public void onPaidEvent(AdValue adValue) {
                // The adapter class name is read when the payment arrives, not when the listener
                // is attached, and is sent as the adNetwork parameter.
                onPaidEventValue(context, adValue, ad.getResponseInfo().getMediationAdapterClassName());
            }
        });
    }

    public static void processe(Context context,NativeAd ad){
        ad.setOnPaidEventListener(new OnPaidEventListener() {
            @Override
            public void onPaidEvent(AdValue adValue) {
                onPaidEventValue(context, adValue, ad.getResponseInfo().getMediationAdapterClassName());
            }
        });
    }

    public static void processe(Context context,RewardedAd ad){
        ad.setOnPaidEventListener(new OnPaidEventListener() {
            @Override
            public void onPaidEvent(AdValue adValue) {
                onPaidEventValue(context, adValue, ad.getResponseInfo().getMediationAdapterClassName());
            }
        });
    }

    /**
     * Same steps as onPaidEventValue, but value is already in currency units and precisionType is
     * fixed at 3.
     */
    public static void onAppPurchaseEventValue(Context context, double value, String mediationAdapterClassName){
        Bundle bundle = new Bundle();
        bundle.putDouble("value", value);
        bundle.putString("currency", "");
        bundle.putString("precisionType", "" + 3);
        bundle.putString("adNetwork", mediationAdapterClassName);
        FirebaseAnalytics.getInstance(context).logEvent("Ad_Impression_Revenue", bundle);
        LogUtils.log(TAG + "onPaidEvent " + bundle.getString("precisionType") + " " + bundle.getDouble("value"));
        float previousRevenue = SharedPreferencesUtils.getFloatValue(context, "TaichitCPAOnedayAdRevenueCache", 0f);
        float dayRevenue = (float) (previousRevenue + value);
        SharedPreferencesUtils.setFloatValue(context, "TaichitCPAOnedayAdRevenueCache", dayRevenue);
        LogTaichiTcpaFirebaseAdRevenueEvent(context, previousRevenue, dayRevenue);
        //troas
        sum(context, value);
    }


    public static void processe(Context context, AppOpenAd ad) {
        ad.setOnPaidEventListener(new OnPaidEventListener() {
            @Override
            public void onPaidEvent(AdValue adValue) {
                onPaidEventValue(context, adValue, ad.getResponseInfo().getMediationAdapterClassName());
            }
        });
    }

    private static void onPaidEventValue(Context context, AdValue adValue, String mediationAdapterClassName){
        Bundle bundle = new Bundle();
        // AdValue reports micros, so dividing by 1,000,000 gives currency units; 2,500 micros
        // becomes 0.0025.
        bundle.putDouble("value", adValue.getValueMicros() / 1000000.0);
        bundle.putString("currency", "");
        bundle.putString("precisionType", "" + adValue.getPrecisionType());
        bundle.putString("adNetwork", mediationAdapterClassName);
        FirebaseAnalytics.getInstance(context).logEvent("Ad_Impression_Revenue", bundle);
        LogUtils.log(TAG + "onPaidEvent " + bundle.getString("precisionType") + " " + bundle.getDouble("value"));
        double value = adValue.getValueMicros() / 1000000.0;
        // The total is stored as a float, so the sum is narrowed after adding; both old and new
        // totals are passed on so the threshold check sees exactly this increment.
        float previousRevenue = SharedPreferencesUtils.getFloatValue(context, "TaichitCPAOnedayAdRevenueCache", 0f);
        float dayRevenue = (float) (previousRevenue + value);
        SharedPreferencesUtils.setFloatValue(context, "TaichitCPAOnedayAdRevenueCache", dayRevenue);
        LogTaichiTcpaFirebaseAdRevenueEvent(context, previousRevenue, dayRevenue);
        //troas
        sum(context, adValue.getValueMicros() / 1000000.0);
    }

    private static void LogTaichiTcpaFirebaseAdRevenueEvent(Context context, float previousAdsLTV, float currentAdsLTV){
        LogUtils.log(TAG + "LogTaichiTcpaFirebaseAdRevenueEvent previousAdsLTV " + previousAdsLTV + "" + currentAdsLTV);
        TaichiConfig taichiConfig = null;
        // Config comes from the string stored under taichiConfig; an empty string, a null parse
        // result or a disabled config stops here, as does having no threshold for the default
        // locale's country.
        String taichiConfigString = SharedPreferencesUtils.getStringValue(context, "taichiConfig", "");
        if (!TextUtils.isEmpty(taichiConfigString)) {
            taichiConfig = TaichiConfig.parse(taichiConfigString);
        }
        if (taichiConfig == null || !taichiConfig.isEnable()) {
            return;
        }

        TaichiConfig.Threshold threshold = taichiConfig.getThresholdByLoc(Locale.getDefault().getCountry());
        if (threshold == null) {
            return;
        }
        //从这里判断top档位
        HashMap<String , Double> tops = threshold.getTops();
        // Each get result is unboxed to double, so all five keys top50 through top10 must be
        // present or this throws NullPointerException.
        double top50 = tops.get("top50");
        double top40 = tops.get("top40");
        double top30 = tops.get("top30");
        double top20 = tops.get("top20");
        double top10 = tops.get("top10");

        String[] topString = new String[]{"AdLTV_OneDay_Top50Percent", "AdLTV_OneDay_Top40Percent", "AdLTV_OneDay_Top30Percent", "AdLTV_OneDay_Top20Percent", "AdLTV_OneDay_Top10Percent"};
        double[] tcpaValues = new double[]{top50, top40, top30, top20, top10};
        for (int i = 0 ;i < tcpaValues.length;i++){
            double sdkValue = tcpaValues[i];
            // An event fires for each threshold crossed in this step: with thresholds 0.5, 1.0,
            // 1.2, 1.5 and 2.0, going from 0.8 to 1.3 logs the Top40 and Top30 events only, and a
            // threshold passed earlier is not reported again while the total keeps rising.
            if (previousAdsLTV < sdkValue && currentAdsLTV >= sdkValue) {
                Bundle bundle = new Bundle();
                bundle.putDouble("value", tcpaValues[i]);
                bundle.putString("currency", "");
                FirebaseAnalytics.getInstance(context).logEvent(topString[i], bundle);
                LogUtils.log(TAG + topString[i]);
            }
        }
    }

    private static void sum(Context context, double value) {
        // Amounts pile up until they reach 0.01, then the whole amount is logged and the cache
        // reset to zero; 0.004 then 0.003 stores 0.007, and a further 0.005 logs 0.012 and clears
        // it.
        float troas = SharedPreferencesUtils.getFloatValue(context, "TaichiTroasCache", 0f);
        troas += value;
        if (troas >= 0.01) {
            LogTaichiTroasFirebaseAdRevenueEvent(context, troas);
            SharedPreferencesUtils.setFloatValue(context, "TaichiTroasCache", 0f);
        } else {
            SharedPreferencesUtils.setFloatValue(context, "TaichiTroasCache", troas);
        }
    }

    private static void LogTaichiTroasFirebaseAdRevenueEvent(Context context, float dayRevenueGoal){
        Bundle bundle = new Bundle();
        // The float is widened to double, so the logged value can carry float rounding digits.
        bundle.putDouble("value", dayRevenueGoal);
        bundle.putString("currency", "");
        FirebaseAnalytics.getInstance(context).logEvent("Total_Ads_Revenue_001", bundle);
        LogUtils.log("Total_Ads_Revenue_001");
    }

}
