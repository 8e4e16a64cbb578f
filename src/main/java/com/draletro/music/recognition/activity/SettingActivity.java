/*
 * Shows a settings screen inside ToolbarActivity's content area and routes its feedback, privacy,
 * terms and cache-clear rows to one onClick. It shows the app's version name and the current cache
 * size. Cache size comes from CacheManager callbacks, both the initial load and the clean the user
 * confirms. Each callback goes through showCacheSize, which posts to a Handler, so the view update
 * runs on the thread that created the activity.
 */
package com.draletro.music.recognition.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draletro.music.recognition.R;
import com.draletro.music.recognition.base.ToolbarActivity;
import com.draletro.music.recognition.dialog.DialogUtils;
import com.draletro.music.recognition.dialog.FeedBackDialog;
import com.draletro.music.recognition.dialog.WaitingDialog;
import com.draletro.music.recognition.manager.CacheManager;
import com.draletro.music.recognition.utils.TimeUtils;

public class SettingActivity extends ToolbarActivity implements View.OnClickListener {
    private TextView                version;
    private TextView                cachSize;
    private CacheManager            cacheManager;
    /**
     * A no-argument Handler binds to the looper of the thread that constructs the activity;
     * showCacheSize posts to it.
     */
    private Handler                 handler = new Handler();
    @Override
    protected View onCreateView(ViewGroup parent) {
        return LayoutInflater.from(this).inflate(R.layout.activity_settings_layout, parent, false);
    }

    @Override
    protected String getTitleName() {
        return getResources().getString(R.string.label_settings);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cacheManager = new CacheManager(this);
        init();
    }

    private void init() {
        findViewById(R.id.feedback).setOnClickListener(this);
        findViewById(R.id.policy).setOnClickListener(this);
        findViewById(R.id.protocol).setOnClickListener(this);
        findViewById(R.id.clear).setOnClickListener(this);
        findViewById(R.id.protocol).setOnClickListener(this);
        // The size label is looked up inside the clear row, not the whole layout.
        cachSize = findViewById(R.id.clear).findViewById(R.id.cachSize);
        version = (TextView)findViewById(R.id.version);
        // If the package lookup fails, the exception is swallowed and the layout's version text
        // stays.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // Concatenating with "" turns a null versionName into the text "null" instead of
            // throwing.
            String versionName = ""+pInfo.versionName;
            version.setText(versionName);
        } catch (Exception e) {
        }
        // This initial load passes no dialog, so showCacheSize has nothing to dismiss.
        cacheManager.load(new CacheManager.OnCompleteListener() {
            @Override
            public void onComplete(long size) {
                showCacheSize(size, null);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.feedback) {
            FeedBackDialog.showDialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }, null, -1);
        } else if (v.getId() ==  R.id.policy) {
            showPrivacy();
        } else if (v.getId() ==  R.id.protocol) {
            showTerms();
        } else if (v.getId() ==  R.id.clear) {
            // Only the confirm button starts the clean. The waiting dialog is handed to
            // showCacheSize, which dismisses it after showing the new size.
            DialogUtils.show(this, getResources().getString(R.string.label_cancel), getResources().getString(R.string.label_clean_request), getResources().getString(R.string.label_confirm), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Dialog dialog = WaitingDialog.show(SettingActivity.this);
                    cacheManager.clean(new CacheManager.OnCompleteListener() {
                        @Override
                        public void onComplete(long size) {
                            showCacheSize(size, dialog);
                        }
                    });
                }
            });
        }
    }

    /**
     * TxtActivity gets the text as a string resource id under "resId" and the title under "t";
     * showTerms uses the same keys.
     */
    private void showPrivacy() {
        Intent intent = new Intent(this, TxtActivity.class);
        intent.putExtra("resId", R.string.src_privacy_policy);
        intent.putExtra("t", getResources().getString(R.string.label_settings_policy));
        startActivity(intent);
    }

    private void showTerms() {
        Intent intent = new Intent(this, TxtActivity.class);
        intent.putExtra("resId", R.string.label_terms_txt);
        intent.putExtra("t", getResources().getString(R.string.label_terms_title));
        startActivity(intent);
    }

    /**
     * Posting defers the label update and the dismiss to the handler's thread. A null dialog only
     * updates the label.
     */
    private void showCacheSize(final long size, final Dialog dialog) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                cachSize.setText(TimeUtils.printSize(size));
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    protected boolean isShowAdWhenExit() {
        return false;
    }
}
