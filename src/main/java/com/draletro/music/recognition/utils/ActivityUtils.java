package com.draletro.music.recognition.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.widget.Toast;

import com.draletro.music.recognition.MainActivity;
import com.draletro.music.recognition.R;
import com.draletro.music.recognition.activity.LocalAudioActivity;
import com.draletro.music.recognition.activity.MusicDiaryActivity;
import com.draletro.music.recognition.activity.SubBillingActivity;

import es.dmoral.toasty.Toasty;

public class ActivityUtils {

    public static void startMainActivity(Context context) {
        start(context, new Intent(context, MainActivity.class));
    }

    public static void startLocalAudioActivity(Context context, int where) {
        Intent intent = new Intent(context, LocalAudioActivity.class);
        intent.putExtra(LocalAudioActivity.WHERE, where);
        start(context, intent);
    }

    public static void startSubActivity(Context context, int mode) {
        Intent intent = new Intent(context, SubBillingActivity.class);
        intent.putExtra("mode", mode);
        start(context, intent);
    }

    public static void startMusicDiaryActivity(Context context) {
        start(context, new Intent(context, MusicDiaryActivity.class));
    }

    public static void openTiktok(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.zhiliaoapp.musically");
        if (intent == null) {
            Toasty.custom(activity, R.string.label_tiktok_not_install, null, Toast.LENGTH_SHORT, false).show();
            return;
        }
        activity.startActivity(intent);
    }

    public static Activity getActivityFromContext(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
