/*
 * Runs the launch screen. It plays a 4-second logo animation, gathers ad consent through the User
 * Messaging Platform, copies Firebase Remote Config values into local storage, refreshes the push
 * token and the subscription status, and then routes to the guide, the main screen or the
 * subscription screen. A launch whose extras carry a "type" other than -1 skips the splash layout
 * and is routed by handleMessage instead. Routing goes through startMain, which hands the shared
 * runnable to AppOpenManager when an app-open ad is showing or can be shown. Delayed steps are
 * posted to one Handler that onDestroy clears.
 */
package com.draletro.music.recognition.activity;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.app.version.updatelib.VersionContorller;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.draletro.music.recognition.MainActivity;
import com.draletro.music.recognition.MainApplication;
import com.draletro.music.recognition.R;
import com.draletro.music.recognition.base.FullScreenActivity;
import com.draletro.music.recognition.config.Config;
import com.draletro.music.recognition.items.FCMConfig;
import com.draletro.music.recognition.manager.WhereEntry;
import com.draletro.music.recognition.manager.ad.AdManager;
import com.draletro.music.recognition.manager.ad.AppOpenManager;
import com.draletro.music.recognition.manager.billing.BillingManager;
import com.draletro.music.recognition.manager.fcm.FCMManager;
import com.draletro.music.recognition.utils.AnalytisUtils;
import com.draletro.music.recognition.utils.LogUtils;
import com.draletro.music.recognition.utils.SharedPreferencesUtils;
import com.draletro.music.recognition.utils.StringCompressUtils;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

public class SplashActivity extends FullScreenActivity {

    private static final String TAG = "SplashActivity ";

    /**
     * Logo animation whose progress is set frame by frame by the ValueAnimator in onCreate, not by
     * its own playback.
     */
    private LottieAnimationView lottieAnimationView;

    private LottieAnimationView line;
    /**
     * Hidden at first and made visible when the logo animation completes.
     */
    private LottieAnimationView loading;

    /**
     * Created with the activity on the main thread, so posted runnables run there; onDestroy
     * removes every message still queued on it.
     */
    private Handler handler = new Handler();

    /**
     * Set by the first initializeMobileAds call, so MobileAds.initialize runs at most once per
     * activity instance even though consent can be confirmed both right after the request and in
     * its callback.
     */
    private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);
    /**
     * Assigned by requestConsentInfoUpdate or startUMP; the billing callback in onCreate and
     * isPrivacyOptionsRequired read it, so it must be set before they run.
     */
    private ConsentInformation consentInformation;
    private ConsentForm consentForm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.log(TAG + "onCreate");

        // A notification launch is routed entirely by handleMessage, so the layout, animation and
        // remaining setup below never run for it.
        if (processeMessage()) return;

        setContentView(R.layout.activity_splash_layout);

        lottieAnimationView = findViewById(R.id.icon);
        line = findViewById(R.id.line);
        loading = findViewById(R.id.loading);

        // Animates from 0 to 1 over 4000 ms and feeds each value to the logo's progress. At 1 the
        // loading view appears and startMain is scheduled 8000 ms later, so a non-subscriber
        // reaches startMain about 12 seconds after launch.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setDuration(4000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                lottieAnimationView.setProgress((Float) animation.getAnimatedValue());
                // Holds only on the completing frame, so the delayed startMain is scheduled once.
                if ((Float) animation.getAnimatedValue() == 1) {
                    // The animator keeps running independently of the activity, so nothing is
                    // shown or scheduled once the activity is finishing or destroyed.
                    if (!isDestroyed() && !isFinishing()) {
                        LogUtils.log(TAG + "onAnimationUpdate " + animation.getAnimatedValue());
                        loading.setVisibility(View.VISIBLE);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startMain();
                            }
                        }, 8000);
                    }
                }
            }
        });
        valueAnimator.start();

        // Called before the billing listener below is registered, so consentInformation is already
        // assigned when onUpdate reads it.
        requestConsentInfoUpdate(valueAnimator);

        final FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // The listener is bound to this activity, so it is removed if the activity stops before
        // the fetch completes; only a successful fetch writes values locally.
        mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                if (task.isSuccessful()) {
                    boolean updated = task.getResult();
                    loadRemoteConfig(mFirebaseRemoteConfig);
                }
            }
        });


        FCMManager.getInstance(this).updateToken();
        // A non-subscriber whose consent allows ads gets the interstitial and the app-open ad
        // preloaded for startMain. A subscriber gets the animator cancelled after 2000 ms, so its
        // completing frame never schedules startMain, and startEnd then opens MainActivity.
        BillingManager.getInstance(this).updateStatus(new BillingManager.OnStatusChangeListener() {
            @Override
            public void onUpdate(boolean isAutoRenewingOrForever) {
                LogUtils.log("onUpdate " + isAutoRenewingOrForever);
                if (!isAutoRenewingOrForever) {
                    if (consentInformation.canRequestAds()) {
                        AdManager.getInstance(SplashActivity.this).loadInterstitialAd();
                        MainApplication mainApplication = (MainApplication) getApplication();
                        AppOpenManager appOpenManager = mainApplication.getAppOpenManager();
                        appOpenManager.fetchAd();
                    }
                } else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing()) {
                                if (valueAnimator != null)
                                    valueAnimator.cancel();
                                startEnd();
                            }

                        }
                    }, 2000);
                }
            }
        });

        // Records the first launch time only while the stored value is still the default 0.
        if(SharedPreferencesUtils.getLongValue(this, "key_first_open_time", 0) == 0) {
            SharedPreferencesUtils.setLongValue(this, "key_first_open_time", System.currentTimeMillis());
        }
    }

    @Override
    protected void onDestroy() {
        // Stops both Lottie views, detaches runnable from the app-wide AppOpenManager, and drops
        // pending handler messages, including the delayed startMain and finish calls.
        super.onDestroy();
        if (lottieAnimationView != null) {
            lottieAnimationView.cancelAnimation();
        }
        if (line != null) {
            line.cancelAnimation();
        }
        MainApplication mainApplication = (MainApplication) getApplication();
        AppOpenManager appOpenManager = mainApplication.getAppOpenManager();
        appOpenManager.setRunnable(null);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Resets stored consent before requesting an update, so the form can be offered again; it
     * loads the form when one is available, and a failed update is only logged.
     */
    private void startUMP() {
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();
        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        consentInformation.reset();
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        LogUtils.log(TAG + "onConsentInfoUpdateSuccess ");
                        if (consentInformation.isConsentFormAvailable())
                            loadForm();
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError formError) {
                        LogUtils.log(TAG + "onConsentInfoUpdateFailure " + formError.getMessage());
                    }
                });
    }

    /**
     * Shows the loaded form only while consent status is REQUIRED and loads a new form after each
     * dismissal; load failures are ignored.
     */
    public void loadForm() {
        UserMessagingPlatform.loadConsentForm(
                this,
                new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                    @Override
                    public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                        SplashActivity.this.consentForm = consentForm;
                        if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                            consentForm.show(
                                    SplashActivity.this,
                                    new ConsentForm.OnConsentFormDismissedListener() {
                                        @Override
                                        public void onConsentFormDismissed(FormError formError) {
                                            if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED) {
                                                // App can start requesting ads
                                            }
                                            // Handle dismissal by reloading form
                                            loadForm();
                                        }
                                    });
                        }
                    }
                },
                new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                    @Override
                    public void onConsentFormLoadFailure(FormError formError) {
                    }
                }
        );
    }

    /**
     * There are three cases. If an app-open ad is already on screen, runnable is attached to
     * continue after it. If an ad is ready, runnable is attached and the ad is shown. Otherwise
     * navigation proceeds at once.
     */
    private void startMain() {
        LogUtils.log(TAG + "startMain");
        MainApplication mainApplication = (MainApplication) getApplication();
        AppOpenManager appOpenManager = mainApplication.getAppOpenManager();
        if (appOpenManager.isShowingAd()) {
            appOpenManager.setRunnable(runnable);
        } else {
            if (appOpenManager.isAdAvailable()) {
                appOpenManager.setRunnable(runnable);
                appOpenManager.showAdIfAvailable();
            } else {
                startNewOrOldUserEnter();
            }
        }
    }

    /**
     * Continuation given to AppOpenManager. It does nothing once the activity is destroyed or
     * finishing; otherwise it removes any copy of itself queued on the handler, navigates, and
     * detaches itself from the manager.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (!isDestroyed() && !isFinishing()) {
                MainApplication mainApplication = (MainApplication) getApplication();
                AppOpenManager appOpenManager = mainApplication.getAppOpenManager();

                handler.removeCallbacks(runnable);
                startNewOrOldUserEnter();
                appOpenManager.setRunnable(null);
            }
        }
    };

    /**
     * New users get an ad count limit of 3 and then the guide screen.
     */
    private void startNewUserEnter() {
        LogUtils.log(TAG + "startNewUserEnter");
        AdManager.getInstance(this).setMaxCount(3);
        startGuild();
    }

    /**
     * Only a non-subscriber whose "newUser" preference is still the default 0 goes to the guide;
     * everyone else goes to startEnd. Example: a subscriber with newUser 0 skips the guide and
     * reaches MainActivity.
     */
    private void startNewOrOldUserEnter() {
        LogUtils.log(TAG + "startNewOrOldUserEnter");
        int newUser = SharedPreferencesUtils.getIntValue(this, "newUser", 0);
        if((!BillingManager.getInstance(this).isAutoRenewingOrForver()) && newUser == 0) {
            startNewUserEnter();
        } else {
            startEnd();
        }
    }

    /**
     * The subscription status alone picks between MainActivity by itself and the subscription back
     * stack.
     */
    private void startEnd() {
        if (BillingManager.getInstance(this).isAutoRenewingOrForver()) {
            start2MainActivity();
        } else {
            start2SubActivity();
        }
    }

    private void start2MainActivity() {
        LogUtils.log(TAG + "start2MainActivity");
        startActivity(new Intent(this, MainActivity.class));
        // The splash finishes 500 ms after the next screen is started, unless it is already
        // finishing or destroyed.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing() && !isDestroyed())
                    finish();
            }
        }, 500);
    }

    private void start2SubActivity() {
        LogUtils.log(TAG + "start2SubActivity");
        // Builds a back stack with SubBillingActivity on top, MusicDiaryActivity below it and
        // MainActivity at the bottom, so leaving the subscription screen returns through the diary
        // to main. Only the top intent gets mode 0 and ad false.
        Intent[] intents = new Intent[3];
        intents[0] = new Intent(this, MainActivity.class);
        intents[1] = new Intent(this, MusicDiaryActivity.class);
        intents[2] = new Intent(this, SubBillingActivity.class);
        intents[2].putExtra("mode", 0);
        intents[2].putExtra("ad", false);
        // If starting the whole stack throws, only MainActivity is opened.
        try {
            startActivities(intents);
        } catch (Exception e) {
            startActivity(intents[0]);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing() && !isDestroyed())
                    finish();
            }
        }, 500);
    }

    /**
     * Opens the language screen and finishes after the same 500 ms delay as the other routes.
     */
    private void start2LanguageChooseActivity() {
        startActivity(new Intent(this, LanguageChooseActivity.class));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing() && !isDestroyed())
                    finish();
            }
        }, 500);
    }

    private void startGuild() {
        startActivity(new Intent(this, GuideActivity.class));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing() && !isDestroyed())
                    finish();
            }
        }, 500);
    }

    /**
     * Copies remote values locally: the channel and taichiConfig go to preferences, and the rest
     * go through Config and VersionContorller. limited_times is read as minutes and stored as
     * milliseconds only when positive; for example, 5 becomes 5 * 60 * 1000 = 300000, while 0 or a
     * negative value writes nothing. Version values are narrowed to int.
     */
    private void loadRemoteConfig(FirebaseRemoteConfig mFirebaseRemoteConfig) {
        SharedPreferencesUtils.setLongValue(this, "RECOGNIZE_CHANNEL", mFirebaseRemoteConfig.getLong("CHANNEL"));
        SharedPreferencesUtils.setStringValue(this, "taichiConfig", mFirebaseRemoteConfig.getString("taichiConfig"));


        Config.setPrevKind(this, mFirebaseRemoteConfig.getLong("PREVKIND"));
        Config.setSubId(this, mFirebaseRemoteConfig.getLong("SUBID"));
        long use_limited = mFirebaseRemoteConfig.getLong("limited_times");
        if (use_limited > 0)
            Config.setLimitedTimes(SplashActivity.this, use_limited * 60 * 1000L);

        VersionContorller.updateMinVersion(this, (int) mFirebaseRemoteConfig.getLong("min_version"));
        VersionContorller.updateLastVersion(this, (int) mFirebaseRemoteConfig.getLong("last_version"));
    }

    /**
     * Returns true after handing "type" and "config" to handleMessage, but only when the extras
     * hold a "type" other than -1. The type arrives as a string and is parsed, and a missing type
     * defaults to "-1". A null intent or null extras returns false.
     */
    private boolean processeMessage() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                int type = Integer.valueOf(bundle.getString("type", "-1"));
                String config = bundle.getString("config");
                LogUtils.log("processeMessage " + config);
                if (type != -1) {
                    handleMessage(type, config);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Refreshes subscription status alongside routing. A non-subscriber then gets the consent flow
     * with no animator, and the elapsed milliseconds since entry are logged. Type 1 with config
     * opens the message preview. Type 3 opens MainActivity directly. Type 1 without config, and
     * any other type, goes through startMain.
     */
    private void handleMessage(int type, String config) {
        long start = System.currentTimeMillis();
        AnalytisUtils.logStatisticEvent(SplashActivity.this, "checkVipStatus", null);
        BillingManager.getInstance(this).updateStatus(new BillingManager.OnStatusChangeListener() {
            @Override
            public void onUpdate(boolean isAutoRenewingOrForever) {
                if (!isAutoRenewingOrForever)
                    requestConsentInfoUpdate(null);
                long end = System.currentTimeMillis() - start;
                Bundle bundle = new Bundle();
                bundle.putLong("time", end);
                AnalytisUtils.logStatisticEvent(SplashActivity.this, "checkVipStatus_end", bundle);
            }
        });

        if (type == 1) {
            if (TextUtils.isEmpty(config)) {
                startMain();
            } else {
                // The config is gunzipped and parsed off the main thread. Any exception leaves
                // fcmConfig null, and that falls back to startMain posted to the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        FCMConfig fcmConfig = null;
                        try {
                            fcmConfig = FCMConfig.parse(SplashActivity.this, (StringCompressUtils.gunzip(config)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (fcmConfig != null) {
                            startMessage(type, fcmConfig);
                        } else {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    startMain();
                                }
                            });
                        }
                    }
                }).start();
            }
        } else if (type == 3) {
            // Finishes immediately, with none of the 500 ms delay used on the other routes.
            startActivity(getMainActivity());
            finish();
        } else {
            startMain();
        }
    }

    /**
     * Posts to the main thread because it is called from the parse thread. MainActivity is placed
     * under the preview screen when getPreviewIntent returns one, or opened alone otherwise; the
     * splash then finishes at once.
     */
    private void startMessage(int type, FCMConfig fcmConfig) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = FCMConfig.getPreviewIntent(SplashActivity.this, fcmConfig);
                if (intent != null) {
                    Intent[] intents = {getMainActivity(), intent};
                    startActivities(intents);
                } else {
                    startActivity(getMainActivity());
                }
                finish();
            }
        });


    }

    /**
     * Posts a sticky WhereEntry with value 4 on the default EventBus, replacing any earlier sticky
     * WhereEntry, and also passes 4 as the "where" extra. Each call posts again.
     */
    private Intent getMainActivity() {
        WhereEntry whereEntry = new WhereEntry();
        whereEntry.setValue(4);
        EventBus.getDefault().postSticky(whereEntry);
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        intent.putExtra("where", whereEntry.getValue());
        return intent;
    }

    /**
     * Requests updated consent info, then loads and shows the form only if it is required. After
     * that step, ads are initialized when canRequestAds allows, and the options menu is rebuilt if
     * privacy options are required. Errors from either stage are only logged.
     */
    private void requestConsentInfoUpdate(ValueAnimator valueAnimator) {
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                        this,
                        loadAndShowError -> {
                            // Consent gathering failed.
                            if (loadAndShowError != null) {
                                LogUtils.log(TAG + String.format("%s: %s",
                                        loadAndShowError.getErrorCode(),
                                        loadAndShowError.getMessage()));
                            }

                            if (consentInformation.canRequestAds()) {
                                initializeMobileAds();
                                if (valueAnimator != null)
                                    valueAnimator.isStarted();
                            }

                            if (isPrivacyOptionsRequired()) {
                                // Regenerate the options menu to include a privacy setting.
                                invalidateOptionsMenu();
                            }

                        }),
                requestConsentError -> {
                    // Consent gathering failed.
                    LogUtils.log(TAG + String.format("%s: %s",
                            requestConsentError.getErrorCode(),
                            requestConsentError.getMessage()));
                    if (valueAnimator != null)
                        valueAnimator.isStarted();
                });

        // Runs right after the request, using whatever consent is already stored, so ads can start
        // before the update returns; the flag in initializeMobileAds makes the later call from the
        // callback a no-op.
        if (consentInformation.canRequestAds()) {
            initializeMobileAds();
            if (valueAnimator != null)
                valueAnimator.isStarted();
        }
    }

    private void initializeMobileAds() {
        // Initialize the Google Mobile Ads SDK only once.
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            return;
        }
        // The completion callback only logs each adapter's name, description and latency; the
        // interstitial load below is issued immediately, not after completion.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                for (String adapterClass : statusMap.keySet()) {
                    AdapterStatus status = statusMap.get(adapterClass);
                    LogUtils.log("MobileAds MyApp" + String.format("Adapter name: %s, Description: %s, Latency: %d", adapterClass, status.getDescription(), status.getLatency()));
                }
            }
        });
        // Load an ad.
        AdManager.getInstance(this).loadInterstitialAd();
    }

    /**
     * Returns true if the user needs to update consent.
     */
    public boolean isPrivacyOptionsRequired() {
        // Reads consentInformation, so it can only be called after that field has been assigned.
        return consentInformation.getPrivacyOptionsRequirementStatus()
                == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    @Override
    protected boolean isShowFloating() {
        return false;
    }
}
