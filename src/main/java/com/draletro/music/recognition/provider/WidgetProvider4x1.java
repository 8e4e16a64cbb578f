/*
 * Drives the 4x1 widget. onUpdate leaves redrawing to WidgetController.updateWidgets_4x1, and
 * onReceive maps the recognize, search and preview actions to screens stacked above MainActivity,
 * each followed by a funnel event tagged with the action. Launching and preview-intent building
 * take the same steps as in MainWidgetProvider but answer to suffixed action strings of their own.
 */
package com.draletro.music.recognition.provider;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.draletro.music.recognition.MainActivity;
import com.draletro.music.recognition.activity.PreviewActivity;
import com.draletro.music.recognition.activity.RecognitionActivity;
import com.draletro.music.recognition.activity.SearchActivity;
import com.draletro.music.recognition.controller.WidgetController;
import com.draletro.music.recognition.database.MediaItem;
import com.draletro.music.recognition.items.PlayMode;
import com.draletro.music.recognition.utils.ActivityUtils;
import com.draletro.music.recognition.utils.AnalytisUtils;
import com.draletro.music.recognition.utils.LogUtils;

import java.util.ArrayList;

public class WidgetProvider4x1 extends AppWidgetProvider {

    private static final String TAG = "WidgetProvider4x1 ";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        LogUtils.log(TAG + "onUpdate");
        // The ids the system supplied are not forwarded; the controller gets 0 and null.
        WidgetController.updateWidgets_4x1(context, 0, null);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super.onReceive routes standard widget broadcasts, such as updates, to onUpdate before
        // the custom actions are checked here.
        super.onReceive(context, intent);
        String action = intent.getAction();
        LogUtils.log(TAG + "onReceive " + action);
        Bundle param = new Bundle();
        param.putString("action", action);
        // A null or unknown action matches no branch and is only logged; calling equals on the
        // constant keeps a null action from throwing.
        if (Constants.ACTION_RECOGNIZE.equals(action)) {
            startRecognitionActivity(context);
            AnalytisUtils.logFunnelEvent(context, "Widget_Click", param);
        } else if (Constants.ACTION_SEARCH.equals(action)) {
            startSearchActivity(context);
            AnalytisUtils.logFunnelEvent(context, "Widget_Click", param);
        } else if (Constants.ACTION_PREVIEW.equals(action)) {
            startPreviewActivity(context, intent);
            AnalytisUtils.logFunnelEvent(context, "Widget_Click", param);
        }
    }

    /**
     * Both intents carry FLAG_ACTIVITY_NEW_TASK since a receiver's context is not an Activity, and
     * MainActivity is listed first so it sits under RecognitionActivity.
     */
    private void startRecognitionActivity(Context context) {
        Intent homeIntent = new Intent(context, MainActivity.class);
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent recognizeIntent = new Intent(context, RecognitionActivity.class);
        recognizeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivities(new Intent[]{homeIntent, recognizeIntent});
        } catch (Exception e) {
            LogUtils.log(e.getMessage());
        }
    }

    private void startSearchActivity(Context context) {
        Intent homeIntent = new Intent(context, MainActivity.class);
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent searchIntent = new Intent(context, SearchActivity.class);
        searchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        searchIntent.putExtra("where", 1);
        try {
            context.startActivities(new Intent[]{homeIntent, searchIntent});
        } catch (Exception e) {
            LogUtils.log(e.getMessage());
        }
    }

    /**
     * Reads the "items" list from the clicked broadcast; a null or empty list skips the preview
     * and opens only the main screen.
     */
    private void startPreviewActivity(Context context, Intent intent) {
        ArrayList<MediaItem> items = intent.getParcelableArrayListExtra("items");
        if (items != null && items.size() > 0) {
            Intent homeIntent = new Intent(context, MainActivity.class);
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Not null here, because getPreviewIntent builds an intent exactly when the list is
            // non-empty, as checked above.
            Intent previewIntent = getPreviewIntent(context, items);
            previewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            previewIntent.putExtra("where", 1);
            try {
                context.startActivities(new Intent[]{homeIntent, previewIntent});
            } catch (Exception e) {
                LogUtils.log(e.getMessage());
            }
        } else {
            ActivityUtils.startMainActivity(context);
        }
    }

    /**
     * Returns null for a null or empty list. Otherwise the items are copied into a fresh list,
     * attached as both "playlist" and "recommends", and shown from position 0 with autoPlay and ad
     * off.
     */
    public static Intent getPreviewIntent(Context context, ArrayList<MediaItem> items) {
        Intent intent = null;
        if (items != null && items.size() > 0) {
            intent = new Intent(context, PreviewActivity.class);
            ArrayList<MediaItem> carrys = new ArrayList<MediaItem>();
            carrys.addAll(items);
            intent.putExtra("position", 0);
            intent.putExtra("where", 1);
            intent.putExtra("ad", false);
            intent.putExtra("autoPlay", false);
            // PlayMode travels as its ordinal, so reordering the enum's constants changes which
            // mode this int denotes.
            intent.putExtra("playMode", PlayMode.Cycle.ordinal());
            intent.putParcelableArrayListExtra("playlist", carrys);
            intent.putParcelableArrayListExtra("recommends", carrys);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * These suffixed actions differ from MainWidgetProvider's, so a broadcast meant for one
     * provider matches no branch in the other.
     */
    public static class Constants {
        public static final String ACTION_RECOGNIZE = "com.draletro.music.recognition.widget.action.recognize_4x1";
        public static final String ACTION_SEARCH = "com.draletro.music.recognition.widget.action.search_4x1";
        public static final String ACTION_PREVIEW = "com.draletro.music.recognition.widget.action.preview_4x1";
    }
}
