package com.draletro.music.recognition.manager.ad;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.draletro.music.recognition.R;
import com.draletro.music.recognition.manager.billing.BillingManager;
import com.draletro.music.recognition.utils.LogUtils;
import com.draletro.music.recognition.utils.TaichiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds one native ad and fills it into a layout. Later refreshes reuse the held ad instead of
 * loading again.
 */
public class NativeManager {

    private NativeAd nativeAd;

    private String TAG = "NativeManager ";

    private boolean loading;
    private static final String AD_UNIT_ID = "YOUR_NATIVE_AD_UNIT_ID";

    private static final String AD_UNIT_ID_TEST = "ca-app-pub-3940256099942544/2247696110";

    private List<NativeAd> caches = new ArrayList<>();
    private HashMap<String, NativeAd> used =new HashMap<>();
    private int loadCount;

    /**
     * Subscribers get nothing. A held ad is fed in directly. While a load is in flight further
     * calls are dropped, so only the layout of the call that started it receives the ad.
     */
    public void refreshAd(Activity context, View adLayout)
    {
        LogUtils.log(TAG+"refreshAd Activity");

        if(BillingManager.getInstance(context).isAutoRenewingOrForver())
        {
            return;
        }

        if (nativeAd != null) {
            feedView(nativeAd, adLayout);
            return;
        }

        if(loading){
            return;
        }

        AdLoader.Builder builder = new AdLoader.Builder(context, AD_UNIT_ID);
        AdLoader adLoader = builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd ad) {
                        // The activity may be gone when the load returns, so the ad is destroyed
                        // instead of being bound to a dead view.
                        if (context.isDestroyed()){
                            ad.destroy();
                            nativeAd = null;
                            loading = false;
                            return;
                        }

                        // Fills the layout passed to the call that started this load.
                        feedView(ad, adLayout);
                        nativeAd = ad;
                        loading = false;
                        TaichiUtils.processe(context, ad);
                        LogUtils.log(TAG+"onNativeAdLoaded");
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        LogUtils.log(TAG+"onAdFailedToLoad");
                        loading = false;
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                    }
                })
                .build();

        AdRequest adRequest = new AdRequest.Builder().build();
        adLoader.loadAd(adRequest);

        loading = true;
        LogUtils.log(TAG+"loadAd start");
    }

    /**
     * Same flow as the activity variant, with fragment attachment taking the place of activity
     * liveness.
     */
    public void refreshAd(Fragment fragment, View adLayout)
    {
        LogUtils.log(TAG+"refreshAd Fragment");

        if(BillingManager.getInstance(fragment.getContext()).isAutoRenewingOrForver())
        {
            return;
        }

        if (nativeAd != null) {
            feedView(nativeAd, adLayout);
            return;
        }

        if(loading){
            return;
        }

        AdLoader.Builder builder = new AdLoader.Builder(fragment.getContext(), AD_UNIT_ID);
        AdLoader adLoader = builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd ad) {
                        // A detached fragment's views are not on screen, so the ad is destroyed.
                        if (!fragment.isAdded()){
                            ad.destroy();
                            nativeAd = null;
                            loading = false;
                            return;
                        }
                        feedView(ad, adLayout);
                        nativeAd = ad;
                        loading = false;
                        TaichiUtils.processe(fragment.getContext(), ad);
                        LogUtils.log(TAG+"onNativeAdLoaded");
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        LogUtils.log(TAG+"onAdFailedToLoad");
                        loading = false;
                    }
                })
                .build();

        AdRequest adRequest = new AdRequest.Builder().build();
        adLoader.loadAd(adRequest);
        loading = true;
        LogUtils.log(TAG+"loadAd start");
    }

    /**
     * Does nothing when no ad has been loaded.
     */
    public void desotry()
    {
        LogUtils.log(TAG+"loadAd desotry");

        if(nativeAd != null)
        {
            nativeAd.destroy();
        }
    }

    /**
     * The layout must contain R.id.my_template. R.id.adLoading is optional and is hidden if
     * present. The transparent background lets the host layout show through.
     */
    private void feedView(NativeAd nativeAd,  View adLayout)
    {
        ColorDrawable colorDrawable = new ColorDrawable();
        colorDrawable.setColor(Color.TRANSPARENT);
        NativeTemplateStyle styles = new NativeTemplateStyle.Builder().withMainBackgroundColor(colorDrawable).build();
        TemplateView template = adLayout.findViewById(R.id.my_template);

        TextView adloading = adLayout.findViewById(R.id.adLoading);
        if(adloading != null)
            adloading.setVisibility(View.GONE);

        template.setVisibility(View.VISIBLE);
        template.setStyles(styles);
        template.setNativeAd(nativeAd);
    }
}
