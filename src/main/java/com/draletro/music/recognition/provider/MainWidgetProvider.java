/*
 * Turns clicks on the home-screen widget into screen launches. onUpdate hands redrawing to
 * WidgetController, and onReceive matches each broadcast action against Constants to pick a
 * screen, then logs a funnel event tagged with that action. Each launch passes MainActivity first
 * and the target screen second to Context.startActivities, so backing out of the target lands on
 * the main screen. The preview path reads a MediaItem list from the broadcast and builds its
 * intent with getPreviewIntent; when the list is missing or empty it opens only the main screen.
 */
package com.draletro.music.recognition.provider;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.draletro.music.recognition.MainActivity;
import com.draletro.music.recognition.activity.AudioSelectActivity;
import com.draletro.music.recognition.activity.FileSelectActivity;
import com.draletro.music.recognition.activity.OnLineEditActivity;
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

public class MainWidgetProvider extends AppWidgetProvider {

    private static final String TAG = "MainWidgetProvider ";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        LogUtils.log(TAG + "onUpdate");
        // The ids the system supplied are not passed on; the controller is called with 0 and null.
        WidgetController.updateWidgets(context, 0, null);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super.onReceive routes the standard widget broadcasts to their callbacks, such as
        // onUpdate, so the checks below only add handling for the custom click actions.
        super.onReceive(context, intent);
        String action = intent.getAction();
        LogUtils.log(TAG + "onReceive " + action);
        Bundle param = new Bundle();
        param.putString("action", action);
        // Calling equals on the constant means a broadcast with a null action cannot throw here;
        // it matches no branch and is only logged, like any unknown action.
        if (Constants.ACTION_RECOGNIZE.equals(action)) {
            startRecognitionActivity(context);
            // Logged after the launch attempt, so a click is counted even when startActivities
            // failed and only its message was logged.
            AnalytisUtils.logFunnelEvent(context, "Widget_Click", param);
        } else if (Constants.ACTION_TT.equals(action)) {
            startOnLineEditActivity(context);
            AnalytisUtils.logFunnelEvent(context, "Widget_Click", param);
        } else if (Constants.ACTION_VIDEO.equals(action)) {
            startFileSelectActivity(context);
            AnalytisUtils.logFunnelEvent(context, "Widget_Click", param);
        } else if (Constants.ACTION_CUTTER.equals(action)) {
            startAudioSelectActivity(context);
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
     * Both intents carry FLAG_ACTIVITY_NEW_TASK because a receiver's context is not an Activity,
     * and the array order puts MainActivity under RecognitionActivity in the back stack.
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

    private void startOnLineEditActivity(Context context) {
        Intent homeIntent = new Intent(context, MainActivity.class);
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent onLineIntent = new Intent(context, OnLineEditActivity.class);
        onLineIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivities(new Intent[]{homeIntent, onLineIntent});
        } catch (Exception e) {
            LogUtils.log(e.getMessage());
        }
    }

    private void startFileSelectActivity(Context context) {
        Intent homeIntent = new Intent(context, MainActivity.class);
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent fileSelectIntent = new Intent(context, FileSelectActivity.class);
        fileSelectIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivities(new Intent[]{homeIntent, fileSelectIntent});
        } catch (Exception e) {
            LogUtils.log(e.getMessage());
        }
    }

    private void startAudioSelectActivity(Context context) {
        Intent homeIntent = new Intent(context, MainActivity.class);
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent AudioSelectIntent = new Intent(context, AudioSelectActivity.class);
        AudioSelectIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // This target gets a "where" of 3, while the search and preview launches pass 1.
        AudioSelectIntent.putExtra("where", 3);
        try {
            context.startActivities(new Intent[]{homeIntent, AudioSelectIntent});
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
     * A non-empty "items" list opens PreviewActivity above MainActivity; a null or empty one falls
     * back to ActivityUtils.startMainActivity.
     */
    private void startPreviewActivity(Context context, Intent intent) {
        ArrayList<MediaItem> items = intent.getParcelableArrayListExtra("items");
        if (items != null && items.size() > 0) {
            Intent homeIntent = new Intent(context, MainActivity.class);
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Not null here, since getPreviewIntent returns null only for the null or empty list
            // already ruled out above.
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
     * Returns null for a null or empty list, so other callers must check. Otherwise the intent
     * starts at position 0 with autoPlay and ad off.
     */
    public static Intent getPreviewIntent(Context context, ArrayList<MediaItem> items) {
        Intent intent = null;
        if (items != null && items.size() > 0) {
            intent = new Intent(context, PreviewActivity.class);
            // The items go into a fresh list, and that one list is attached under both "playlist"
            // and "recommends".
            ArrayList<MediaItem> carrys = new ArrayList<MediaItem>();
            carrys.addAll(items);
            intent.putExtra("position", 0);
            intent.putExtra("where", 1);
            intent.putExtra("ad", false);
            intent.putExtra("autoPlay", false);
            // Sent as an ordinal int, so reordering PlayMode's constants changes which mode this
            // value denotes.
            intent.putExtra("playMode", PlayMode.Cycle.ordinal());
            intent.putParcelableArrayListExtra("playlist", carrys);
            intent.putParcelableArrayListExtra("recommends", carrys);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * The action strings that onReceive compares against; a click broadcast must carry one of
     * these exact values to reach a branch.
     */
    public static class Constants {
        public static final String ACTION_RECOGNIZE = "com.draletro.music.recognition.widget.action.recognize";
        public static final String ACTION_TT = "com.draletro.music.recognition.widget.action.tt";
        /**
         * Despite the name, onReceive maps this action to FileSelectActivity.
         */
        public static final String ACTION_VIDEO = "com.draletro.music.recognition.widget.action.vedio";
        public static final String ACTION_CUTTER = "com.draletro.music.recognition.widget.action.cutter";
        public static final String ACTION_SEARCH = "com.draletro.music.recognition.widget.action.search";
        public static final String ACTION_PREVIEW = "com.draletro.music.recognition.widget.action.preview";
    }
}
