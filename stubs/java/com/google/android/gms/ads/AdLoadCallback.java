// Stand-in for Google Mobile Ads (not served): no ad ever loads.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public abstract class AdLoadCallback<T> {
    public void onAdLoaded(T ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void fail() {
        new Handler(Looper.getMainLooper()).post(() -> onAdFailedToLoad(new LoadAdError("No fill.")));
    }
}
