/*
 * Hosts the app's bottom-navigation screens and starts its background services whenever it
 * resumes. On creation it inflates the layout, links the navigation bar to the navigation
 * controller, logs analytics about missing apps and unprocessed-audio support, registers with
 * EventBus and runs a version check. A sticky WhereEntry event chooses which tab to show, and the
 * activity stops listening after the first one. On resume it may request the notification
 * permission, starts FloatService and AudioService, and either logs a VIP event or loads an
 * interstitial ad depending on billing status. Permission results are forwarded to
 * EasyPermissions, which calls back into this class.
 */
package com.draletro.music.recognition;

import android.Manifest;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.app.version.updatelib.VersionContorller;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.draletro.music.recognition.base.FullScreenActivity;
import com.draletro.music.recognition.config.Config;
import com.draletro.music.recognition.databinding.ActivityMainBinding;
import com.draletro.music.recognition.dialog.WidgetAskDialog;
import com.draletro.music.recognition.manager.WhereEntry;
import com.draletro.music.recognition.manager.ad.AdManager;
import com.draletro.music.recognition.manager.billing.BillingManager;
import com.draletro.music.recognition.service.AudioService;
import com.draletro.music.recognition.utils.AnalytisUtils;
import com.draletro.music.recognition.utils.LogUtils;
import com.draletro.music.recognition.utils.PermissionUtils;
import com.draletro.music.recognition.utils.SharedPreferencesUtils;
import com.draletro.music.recognition.utils.Utils;

import es.dmoral.toasty.Toasty;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * The EasyPermissions callbacks below run only because onRequestPermissionsResult passes results
 * on to EasyPermissions.
 */
public class MainActivity extends FullScreenActivity implements EasyPermissions.PermissionCallbacks {

    private ActivityMainBinding binding;

    /**
     * Registered in a field initializer because result launchers must be registered before the
     * activity is started; the grant result is ignored, and askNotificationPermission's flag keeps
     * this instance from asking twice.
     */
    private final ActivityResultLauncher<String> requestPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {});

    /** Set once the notification permission has been requested by this activity instance. */
    private boolean notificationPermissionRequested;

    /**
     * Shows a success toast for the widget add action; any other action is ignored.
     */
    private BroadcastReceiver successCallback = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.draletro.music.recognition.widget.action.add")) {
                Toasty.custom(context, R.string.label_success, null, 0, false).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtils.log("MainActivity onCreate time "+ System.currentTimeMillis());
        // Start time for measuring how long inflating the layout and setting it as content takes.
        long time = System.currentTimeMillis();

        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        LogUtils.log("MainActivity load time "+ (System.currentTimeMillis()-time));

        BottomNavigationView navView = findViewById(R.id.nav_view);
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        AppBarConfiguration appBarConfiguration = new AppBarConfiguration.Builder(
                R.id.navigation_home, R.id.navigation_dashboard, R.id.navigation_notifications)
                .build();
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment_activity_main);
        // Selecting a bottom item navigates to its destination, and the selected item follows
        // navigation changes made elsewhere.
        NavigationUI.setupWithNavController(binding.navView,  navController);

        // Clearing the tint list shows the menu icons in their own colours rather than tinted by
        // selection state.
        navView.setItemIconTintList(null);

        if (!Utils.checkYoutubeInstalled(this))
            AnalytisUtils.logStatisticEvent(this, "Youtube_Not_Installed", null);

        if (!Utils.checkSpotifyInstalled(this))
            AnalytisUtils.logStatisticEvent(this, "Spotify_Not_Installed", null);

        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // A null property means the device does not report support for the unprocessed audio
        // source, which is logged for analytics.
        if (audioManager.getProperty(AudioManager.PROPERTY_SUPPORT_AUDIO_SOURCE_UNPROCESSED) == null)
            AnalytisUtils.logStatisticEvent(this, "NOT_SUPPORT_UNPROCESSED", null);

        // Registering makes EventBus deliver any stored sticky WhereEntry to onUptateMessage on
        // the main thread.
        EventBus.getDefault().register(this);

        VersionContorller.checkLast(MainActivity.this);

        // Stores 1 under newUser every time this activity is created.
        SharedPreferencesUtils.setIntValue(MainActivity.this, "newUser", 1);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume runs on every return to the foreground, so everything below repeats then,
        // including the service start calls.
        askNotificationPermission();

        VersionContorller.checkMin(MainActivity.this);

        Config.showTestAlert(MainActivity.this);

        FloatService.start(MainActivity.this);

        AudioService.start(MainActivity.this);

        // With VIP status only an analytics event is logged; otherwise an interstitial ad is
        // loaded ahead of use.
        BillingManager.getInstance(MainActivity.this).updateStatus(new BillingManager.OnStatusChangeListener() {
            @Override
            public void onUpdate(boolean isVip) {
                if (isVip)
                    AnalytisUtils.logStatisticEvent(MainActivity.this, "VIP", null);
                else
                    AdManager.getInstance(MainActivity.this).loadInterstitialAd();
            }
        });

        LogUtils.log("MainActivity onResume time "+ System.currentTimeMillis());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
        // Clears every sticky event, not just WhereEntry, so none is replayed to a later
        // subscriber.
        EventBus.getDefault().removeAllStickyEvents();

        AdManager.getInstance(MainActivity.this).reSet();
    }

    @Override
    public void onBackPressed() {
        // When the dialog's check passes, back shows the widget dialog instead of leaving;
        // otherwise default back handling applies.
        if (WidgetAskDialog.check(MainActivity.this))
            WidgetAskDialog.showDialog(MainActivity.this);
        else
            super.onBackPressed();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onUptateMessage(WhereEntry whereEntry) {
        // Unregistering first means only the first WhereEntry reaches this instance.
        EventBus.getDefault().unregister(MainActivity.this);
        // Value 4 selects the second tab (menu index 1) and posts the same event again as sticky,
        // so a subscriber registered afterwards also receives it. Any other value is used directly
        // as the menu index, so 2 selects the third tab, and a value past the last item makes
        // getItem throw.
        if (whereEntry.getValue() == 4) {
            binding.navView.setSelectedItemId(binding.navView.getMenu().getItem(1).getItemId());
            EventBus.getDefault().postSticky(whereEntry);
        }
        else
            binding.navView.setSelectedItemId(binding.navView.getMenu().getItem(whereEntry.getValue()).getItemId());
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        LogUtils.log("onPermissionsGranted requestCode "+ requestCode);
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Only a denial of the audio request code shows the explanation dialog; other request
        // codes are ignored.
        if (requestCode == PermissionUtils.RC_PERMISSIONS_AUDIO)
            PermissionUtils.showDialog(MainActivity.this, perms);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passing the results to EasyPermissions is what triggers onPermissionsGranted or
        // onPermissionsDenied above.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, MainActivity.this);
    }

    /**
     * On API 33 and above, asks only when the permission is not yet granted, no rationale is due
     * and this instance has not asked before; after a first refusal the flag stops further
     * requests until the activity is recreated.
     */
    private void askNotificationPermission() {
        // This is only necessary for API level >= 33 (TIRAMISU)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.POST_NOTIFICATIONS) ==
                    PackageManager.PERMISSION_GRANTED) {
                // Already granted, nothing to do.
            } else if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                // A rationale would be due here; no request is made.
            } else if (!notificationPermissionRequested) {
                // Directly ask for the permission
                notificationPermissionRequested = true;
                requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
            }
        }
    }

    /**
     * isBackgroundRestricted exists only from API 28, hence the version check; on older versions
     * nothing is logged.
     */
    private void checkBackgroundRestricted() {
        ActivityManager activityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            LogUtils.log("Fetching FCM registration isBackgroundRestricted:"+ activityManager.isBackgroundRestricted());
        }
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.draletro.music.recognition.widget.action.add");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The overload that takes flags exists from API 26; here the receiver is marked
            // exported so broadcasts from outside the app can reach it.
            registerReceiver(successCallback, intentFilter, Context.RECEIVER_EXPORTED);
        } else
            registerReceiver(successCallback, intentFilter);
    }

    private void unRegisterReceiver() {
        // Must follow registerReceiver, since unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(successCallback);
    }
}
