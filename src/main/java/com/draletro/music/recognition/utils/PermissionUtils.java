package com.draletro.music.recognition.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import com.draletro.music.recognition.R;
import com.draletro.music.recognition.dialog.DialogUtils;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class PermissionUtils {
    public static final int RC_PERMISSIONS = 100;
    public static final int RC_PERMISSIONS_AUDIO = 101;

    private static String[] storagePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            return new String[]{Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO};
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    public static boolean checkFloatPermission(Context context) {
        return Settings.canDrawOverlays(context);
    }

    public static boolean hasPermissionsAudio(Context context) {
        return EasyPermissions.hasPermissions(context, Manifest.permission.RECORD_AUDIO);
    }

    /** Asks for the microphone when called with an Activity; other contexts only check. */
    public static boolean checkPermissionsAudio(Context context) {
        if (hasPermissionsAudio(context)) return true;
        if (context instanceof Activity) {
            EasyPermissions.requestPermissions((Activity) context,
                    context.getString(R.string.label_required_permissions_audio),
                    RC_PERMISSIONS_AUDIO, Manifest.permission.RECORD_AUDIO);
        }
        return false;
    }

    public static boolean checkPermissions(Activity activity, String rationale) {
        String[] perms = storagePermissions();
        if (EasyPermissions.hasPermissions(activity, perms)) return true;
        if (rationale == null) rationale = activity.getString(R.string.label_required_permissions);
        EasyPermissions.requestPermissions(activity, rationale, RC_PERMISSIONS, perms);
        return false;
    }

    public static boolean checkWriteSettings(Context context) {
        return Settings.System.canWrite(context);
    }

    public static void showWriteSettingsDialog(final Activity activity) {
        DialogUtils.show(activity, activity.getString(R.string.label_cancel),
                activity.getString(R.string.label_request_write_settings_des),
                activity.getString(R.string.label_confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                                Uri.parse("package:" + activity.getPackageName())));
                    }
                });
    }

    public static void showDialog(Activity activity, List<String> perms) {
        if (EasyPermissions.somePermissionPermanentlyDenied(activity, perms)) {
            new AppSettingsDialog.Builder(activity).build().show();
        }
    }

    public static void OpenAppSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
