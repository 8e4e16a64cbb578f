/*
 * Base screen that hosts a subclass view under a toolbar and wraps entry and exit with
 * interstitial ads from AdManager. onCreate inflates the shared layout, inserts the subclass view,
 * and preloads an exit ad when isShowAdWhenExit is true. It then hands control to onAfterAdShow
 * through the ad callback, or calls onAfterNoAdShow directly. The toolbar arrow and the back key
 * take the same exit path, which may show a ready ad before finishing.
 */
package com.draletro.music.recognition.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.appbar.MaterialToolbar;
import com.draletro.music.recognition.R;
import com.draletro.music.recognition.manager.ad.AdManager;
import com.draletro.music.recognition.utils.ActivityUtils;

public abstract class ToolbarActivity extends FullScreenActivity {

    private MaterialToolbar toolbar;

    protected abstract View onCreateView(ViewGroup container);

    protected abstract String getTitleName();

    protected abstract boolean isShowAdWhenExit();

    /**
     * Subclasses opt into an entry ad here, but the ad is shown only if the launching intent also
     * carries the boolean extra "ad" set to true.
     */
    protected boolean isShowAdWhenEnter(){
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar);
        ViewGroup content = findViewById(R.id.viewGroup);
        content.addView(onCreateView(content));
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isShowAdWhenExit()){
                    close();
                }else{
                    finish();
                }
            }
        });
        // Loading at creation gives the exit ad time to become ready before close checks
        // isInterstitialAdReady.
        if(isShowAdWhenExit()){
            AdManager.getInstance(this).loadInterstitialAd();
        }
        if(isShowAdWhenEnter() && isAdOnIntent()){
            if(AdManager.getInstance(this).isInterstitialAdReady()){
                AdManager.getInstance(this).showInterstitialAd(this, new Runnable() {
                    @Override
                    public void run() {
                        onAfterAdShow();
                    }
                });
            }else{
                // No ad is ready, so one is requested for later and the screen continues at once
                // without waiting.
                AdManager.getInstance(this).loadInterstitialAd();
                onAfterNoAdShow();
            }
        }else{
            onAfterNoAdShow();
        }
    }

    protected void onAfterNoAdShow(){

    }

    protected void onAfterAdShow(){

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume rather than once, so a title that getTitleName derives from changed
        // state is refreshed.
        toolbar.setTitle(getTitleName());
    }

    @Override
    public void onBackPressed() {
        if(isShowAdWhenExit()){
            close();
        }else{
            finish();
        }
    }



    /**
     * Returns true when an ad was shown. A non-root activity finishes before the ad, so it is
     * already gone when the ad closes. A root activity stays until the ad callback runs onExit,
     * which then opens the main activity so leaving the last screen does not end the task.
     */
    private boolean close(){
        if (AdManager.getInstance(this).isInterstitialAdReady()) {
            if(!isTaskRoot()) {
                finish();
            }
            AdManager.getInstance(this).showInterstitialAd(this, new Runnable() {
                @Override
                public void run() {
                    onExit();
                }
            });
            return true;
        }
        onExit();
        return false;
    }

    private void onExit(){
        finish();
        // Checked after finish so that a root activity launches the main screen in its place.
        if (isTaskRoot()) {
            ActivityUtils.startMainActivity(this);
        }
    }

    private boolean isAdOnIntent(){
        Intent intent = getIntent();
        // A missing intent counts as no entry ad.
        return intent != null ? intent.getBooleanExtra("ad", false) : false;
    }

}
