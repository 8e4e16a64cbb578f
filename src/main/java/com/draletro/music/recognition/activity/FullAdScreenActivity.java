/*
 * Gives full-screen activities an optional interstitial ad on exit. When isShowAdWhenExit returns
 * true, the ad is preloaded on create and back presses go through close; otherwise back presses
 * just finish. After leaving, an activity that is the task root launches the main activity.
 */
package com.draletro.music.recognition.activity;

import android.os.Bundle;

import com.draletro.music.recognition.base.FullScreenActivity;
import com.draletro.music.recognition.manager.ad.AdManager;
import com.draletro.music.recognition.utils.ActivityUtils;

public abstract class FullAdScreenActivity extends FullScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(isShowAdWhenExit()){
            AdManager.getInstance(this).loadInterstitialAd();
        }
    }

    protected abstract boolean isShowAdWhenExit();

    @Override
    public void onBackPressed() {
        if(isShowAdWhenExit()){
            close();
        }else{
            finish();
        }
    }

    /**
     * With an ad ready, a non-root activity finishes before the ad shows, onExit runs once the ad
     * ends, and true is returned; with no ad ready, onExit runs at once and false is returned.
     */
    protected boolean close(){
        AdManager adManager =AdManager.getInstance(this);
        if(adManager.isInterstitialAdReady()){
            if(!isTaskRoot()){
                finish();
            }
            adManager.showInterstitialAd(FullAdScreenActivity.this, new Runnable() {
                @Override
                public void run() {
                    onExit();
                }
            });
            return true;
        }else{
            onExit();
        }
        return false;
    }

    private void onExit() {
        finish();
        // Starting the main activity means exiting the last screen of the task lands on the main
        // screen instead of leaving the app.
        if(isTaskRoot()){
            ActivityUtils.startMainActivity(this);
        }
    }
}
