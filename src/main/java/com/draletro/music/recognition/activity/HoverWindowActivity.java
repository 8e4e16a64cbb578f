/*
 * Lets the user turn the floating ball on or off. onResume reads the stored flag together with the
 * overlay permission to set the switch and start FloatService. A click stores the switch's new
 * state, then either stops the service, sends the user to the overlay-permission screen, or starts
 * the service. Coming back from that screen runs onResume again, which rechecks the permission.
 */
package com.draletro.music.recognition.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.draletro.music.recognition.FloatService;
import com.draletro.music.recognition.R;
import com.draletro.music.recognition.base.ToolbarActivity;
import com.draletro.music.recognition.utils.PermissionUtils;
import com.draletro.music.recognition.utils.SharedPreferencesUtils;

/**
 * Float-ball setting. The switch stores FLOAT_BALL_ENABLE (1 on, 0 off) and starts or stops
 * FloatService; turning it on without the overlay permission opens that system setting first.
 */
public class HoverWindowActivity extends ToolbarActivity implements View.OnClickListener {

    private CompoundButton check;

    @Override
    protected View onCreateView(ViewGroup container) {
        return LayoutInflater.from(this).inflate(R.layout.activity_hover_window, container, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        check = findViewById(R.id.check);
        check.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An unset flag reads as 1, so the ball is on by default; if the permission is missing,
        // the switch shows off while the stored flag stays 1.
        boolean enable = SharedPreferencesUtils.getLongValue(this, SharedPreferencesUtils.FLOAT_BALL_ENABLE, 1L) == 1L
                && PermissionUtils.checkFloatPermission(this);
        check.setChecked(enable);
        if (enable) {
            FloatService.start(this);
        }
    }

    @Override
    public void onClick(View v) {
        // isChecked already gives the toggled state, because the switch flips itself before its
        // click listener runs.
        boolean checked = check.isChecked();
        SharedPreferencesUtils.setLongValue(this, SharedPreferencesUtils.FLOAT_BALL_ENABLE, checked ? 1L : 0L);
        if (!checked) {
            FloatService.stop(this);
        } else if (!PermissionUtils.checkFloatPermission(this)) {
            startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
        } else if (PermissionUtils.checkPermissionsAudio(this)) {
            FloatService.start(this);
        }
    }

    @Override
    protected String getTitleName() {
        return getResources().getString(R.string.label_hover_window);
    }

    @Override
    protected boolean isShowAdWhenExit() {
        return true;
    }

    @Override
    protected boolean isShowAdWhenEnter() {
        return true;
    }
}
