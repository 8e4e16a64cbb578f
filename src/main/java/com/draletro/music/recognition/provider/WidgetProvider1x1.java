/*
 * Gives the single-button widget its click behaviour. onUpdate binds the recognize button of each
 * widget instance to a broadcast aimed back at this provider. onReceive turns that broadcast into
 * RecognitionActivity stacked above MainActivity, then logs a funnel event tagged with the action.
 */
package com.draletro.music.recognition.provider;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.draletro.music.recognition.MainActivity;
import com.draletro.music.recognition.R;
import com.draletro.music.recognition.activity.RecognitionActivity;
import com.draletro.music.recognition.utils.AnalytisUtils;
import com.draletro.music.recognition.utils.LogUtils;

public class WidgetProvider1x1 extends AppWidgetProvider {

    private static final String TAG = "WidgetProvider1x1 ";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        LogUtils.log(TAG + "onUpdate");
        for (int appWidgetId : appWidgetIds) {
            // From Android 12 (S) a PendingIntent must state its mutability, so FLAG_IMMUTABLE is
            // used there and FLAG_UPDATE_CURRENT on older releases.
            int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.app_widget_layout_1x1);
            // This explicit intent has the same action and request code 1 on every pass, so all
            // widget instances end up sharing one PendingIntent.
            Intent intent1 = new Intent(context, WidgetProvider1x1.class);
            intent1.setAction(Constants.ACTION_RECOGNIZE);
            PendingIntent recognizeIntent = PendingIntent.getBroadcast(context, 1, intent1, flag);
            views.setOnClickPendingIntent(R.id.recognize, recognizeIntent);
            // An empty appWidgetIds array skips the loop, so nothing is pushed to any widget.
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        String action = intent.getAction();
        LogUtils.log(TAG + "onReceive " + action);
        Bundle param = new Bundle();
        param.putString("action", action);
        // Only the suffixed 1x1 recognize action is handled; other actions are logged and
        // otherwise ignored.
        if (Constants.ACTION_RECOGNIZE.equals(action)) {
            startRecognitionActivity(context);
            AnalytisUtils.logFunnelEvent(context, "Widget_Click", param);
        }
    }

    private void startRecognitionActivity(Context context) {
        Intent homeIntent = new Intent(context, MainActivity.class);
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent recognizeIntent = new Intent(context, RecognitionActivity.class);
        recognizeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A failed launch is caught and only its message logged.
        try {
            context.startActivities(new Intent[]{homeIntent, recognizeIntent});
        } catch (Exception e) {
            LogUtils.log(e.getMessage());
        }
    }

    public static class Constants {
        /**
         * The suffix keeps this value distinct from the other providers' recognize actions, so
         * their broadcasts never match here.
         */
        public static final String ACTION_RECOGNIZE = "com.draletro.music.recognition.widget.action.recognize_1x1";
    }
}
