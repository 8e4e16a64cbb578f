// Stand-in for Google Mobile Ads (not served): no ad ever loads.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    int getAmount();

    String getType();
}
