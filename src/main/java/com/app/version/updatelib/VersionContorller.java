/*
 * Keeps two version-code limits in shared preferences and compares them with the installed app's
 * version code. updateMinVersion and updateLastVersion store the limits. checkLast and checkMin,
 * called later on an activity, read them back and show a dialog from the given layout when the
 * installed code is below a limit. Below the last version the dialog can be dismissed. Below the
 * min version it cannot, and its left button also finishes the activity.
 */
package com.app.version.updatelib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

/** Remote-config version limits: a newer version is offered, a too-old one must be updated. */
public class VersionContorller {
    private static final String MIN_VERSION = "min_version";
    private static final String LAST_VERSION = "last_version";

    public static void updateMinVersion(Context context, int version) {
        SharedPreferencesUtils.setIntValue(context, MIN_VERSION, version);
    }

    public static void updateLastVersion(Context context, int version) {
        SharedPreferencesUtils.setIntValue(context, LAST_VERSION, version);
    }

    public static void checkLast(Activity activity) {
        // The default of 0 means no dialog until a limit is stored. Example: installed code 12 and
        // stored last_version 15 give 12 < 15, so the cancelable dialog shows.
        if (getVersionCode(activity) < SharedPreferencesUtils.getIntValue(activity, LAST_VERSION, 0))
            show(activity, R.layout.dialog_last_version, true);
    }

    public static void checkMin(Activity activity) {
        if (getVersionCode(activity) < SharedPreferencesUtils.getIntValue(activity, MIN_VERSION, 0))
            show(activity, R.layout.dialog_min_version, false);
    }

    private static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            // If the package lookup fails, MAX_VALUE makes both checks false, so no dialog
            // appears.
            return Integer.MAX_VALUE;
        }
    }

    /** left closes (and for the min version leaves the app), right opens the store page. */
    private static void show(final Activity activity, int layout, final boolean cancelable) {
        View view = LayoutInflater.from(activity).inflate(layout, null, false);
        // setCancelable(false) stops back presses and outside taps from closing the min-version
        // dialog, leaving only its two buttons.
        final AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).setCancelable(cancelable).create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        view.findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (!cancelable) activity.finish();
            }
        });
        view.findViewById(R.id.right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                try {
                    // The store app's URI is tried first; when no activity can handle it, the
                    // caught exception sends the user to the web store page instead.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
                } catch (Exception e) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
                }
            }
        });
        // The dialog is not shown over an activity that is already finishing.
        if (!activity.isFinishing()) dialog.show();
    }
}
