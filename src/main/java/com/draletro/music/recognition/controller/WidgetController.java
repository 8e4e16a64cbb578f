/*
 * Builds and pushes home-screen widget views for two widget sizes and turns a recognition result
 * into a widget update. updateRecognize packs the title, artists, link items and a PNG of the
 * artwork into an Intent on a background thread. On the main thread it then passes that Intent to
 * updateWidgets and updateWidgets_4x1, which rebuild RemoteViews for every placed widget. Each
 * widget shows either the search item or, in result mode, the recognized song with a preview
 * button. Every button click is a broadcast to MainWidgetProvider with an action string for that
 * button.
 */
package com.draletro.music.recognition.controller;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;
import com.draletro.music.recognition.R;
import com.draletro.music.recognition.database.MediaItem;
import com.draletro.music.recognition.items.recognition.RecognizeItem;
import com.draletro.music.recognition.provider.MainWidgetProvider;
import com.draletro.music.recognition.provider.WidgetProvider4x1;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class WidgetController {

    /**
     * Widget modes: TYPE_DEFAULT shows the search entry, and TYPE_RESULT shows the last recognized
     * song.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_RESULT = 1;

    /**
     * Asks the launcher to pin a MainWidgetProvider widget. Returns false below API 26 or when the
     * launcher does not support pin requests; otherwise it returns what requestPinAppWidget
     * reports.
     */
    public static boolean addToMainScreen(Context context, String appWidgetID) {
        AppWidgetManager mAppWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName myProvider = new ComponentName(context, MainWidgetProvider.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (mAppWidgetManager.isRequestPinAppWidgetSupported()) {
                return mAppWidgetManager.requestPinAppWidget(myProvider, null, null);
            }
        }
        return false;
    }

    /**
     * Ids of the placed MainWidgetProvider widgets; the array is empty when none are placed, so
     * the loop below simply does nothing.
     */
    public static int[] getAppWidgetIds(Context context){
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        return manager.getAppWidgetIds(new ComponentName(context, MainWidgetProvider.class));
    }

    public static int[] getAppWidgetIds_4x1(Context context){
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        return manager.getAppWidgetIds(new ComponentName(context, WidgetProvider4x1.class));
    }

    /**
     * Rebuilds each MainWidgetProvider widget from scratch: the new RemoteViews replaces the whole
     * previous view, so every click target must be set again on each call. intent is read only in
     * TYPE_RESULT mode and may be null, in which case the layout's own text and image stay.
     */
    public static void updateWidgets(Context context, final int type, Intent intent){

        int[] ids = getAppWidgetIds(context);
        if(ids == null){
            return;
        }
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        for(int id :ids){
            // API 31 and up require an explicit mutability flag, so FLAG_IMMUTABLE is used there,
            // and older versions use FLAG_UPDATE_CURRENT.
            int flag = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                flag = PendingIntent.FLAG_IMMUTABLE;
            }
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                    R.layout.app_widget_layout);

            Intent recognize = new Intent(context, MainWidgetProvider.class);
            recognize.setAction("com.draletro.music.recognition.widget.action.recognize");
            // recognize and tt share request code 1 but have different actions. Actions take part
            // in PendingIntent matching, so the two stay separate.
            PendingIntent recognizeIntent = PendingIntent.getBroadcast(context,1, recognize, flag);
            remoteViews.setOnClickPendingIntent(R.id.recognize, recognizeIntent);

            Intent tt = new Intent(context, MainWidgetProvider.class);
            tt.setAction("com.draletro.music.recognition.widget.action.tt");
            PendingIntent ttIntent = PendingIntent.getBroadcast(context,1, tt, flag);
            remoteViews.setOnClickPendingIntent(R.id.ttdownload, ttIntent);

            Intent video = new Intent(context, MainWidgetProvider.class);
            video.setAction("com.draletro.music.recognition.widget.action.vedio");
            PendingIntent videoIntent = PendingIntent.getBroadcast(context,2, video, flag);
            remoteViews.setOnClickPendingIntent(R.id.videorcognition, videoIntent);

            Intent cutter = new Intent(context, MainWidgetProvider.class);
            cutter.setAction("com.draletro.music.recognition.widget.action.cutter");
            PendingIntent cutterIntent = PendingIntent.getBroadcast(context,3, cutter, flag);
            remoteViews.setOnClickPendingIntent(R.id.audiocutter, cutterIntent);

            // A type other than the two constants sets only the shared buttons and leaves both
            // items at their layout visibility.
            if(type == TYPE_DEFAULT){
                Intent search = new Intent(context, MainWidgetProvider.class);
                search.setAction("com.draletro.music.recognition.widget.action.search");
                PendingIntent searchIntent = PendingIntent.getBroadcast(context, 4, search, flag);
                remoteViews.setOnClickPendingIntent(R.id.searchItem, searchIntent);
                remoteViews.setViewVisibility(R.id.searchItem, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.recognizeItem, View.GONE);
            }else if(type == TYPE_RESULT){
                final Intent preview = new Intent(context, MainWidgetProvider.class);
                preview.setAction("com.draletro.music.recognition.widget.action.preview");
                if(intent != null){
                    // These extras keys match the ones written by updateRecognize. A missing
                    // bitmap gives null bytes, and the image is left unchanged.
                    byte[] bitmap = intent.getByteArrayExtra("bitmap");
                    String title = intent.getStringExtra("title");
                    String artists = intent.getStringExtra("artists");
                    // The link items are copied into a Bundle on the preview intent, so
                    // MainWidgetProvider receives them when the preview button is tapped.
                    ArrayList<MediaItem> linkItems = intent.getParcelableArrayListExtra("items");
                    Bundle bl = new Bundle();
                    bl.putParcelableArrayList("items", linkItems);
                    preview.putExtras(bl);
                    remoteViews.setTextViewText(R.id.title,title);
                    remoteViews.setTextViewText(R.id.artists,artists);
                    Bitmap oldb = getPicFromBytes(bitmap,null);
                    if(oldb != null){
                        remoteViews.setImageViewBitmap(R.id.image, oldb);
                    }
                }
                // Extras do not count in PendingIntent matching, so a fixed request code could
                // return an earlier PendingIntent that still holds old items. The current time,
                // truncated to int, gives a request code that changes between calls.
                PendingIntent previewIntent = PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(), preview, flag);
                remoteViews.setOnClickPendingIntent(R.id.recognizeItem, previewIntent);
                remoteViews.setViewVisibility(R.id.searchItem, View.GONE);
                remoteViews.setViewVisibility(R.id.recognizeItem, View.VISIBLE);
            }
            manager.updateAppWidget(id,remoteViews);

        }
    }


    /**
     * Works like updateWidgets for the 4x1 widgets. Besides the search or result item it has only
     * the recognize button, and its clicks still go to MainWidgetProvider.
     */
    public static void updateWidgets_4x1(Context context, final int type, Intent intent){

        int[] ids = getAppWidgetIds_4x1(context);
        if(ids == null){
            return;
        }
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        for(int id :ids){
            int flag = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                flag = PendingIntent.FLAG_IMMUTABLE;
            }
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                    R.layout.app_widget_layout_4x1);

            Intent recognize = new Intent(context, MainWidgetProvider.class);
            recognize.setAction("com.draletro.music.recognition.widget.action.recognize");
            PendingIntent recognizeIntent = PendingIntent.getBroadcast(context,1, recognize, flag);
            remoteViews.setOnClickPendingIntent(R.id.recognize, recognizeIntent);

            if(type == TYPE_DEFAULT){
                Intent search = new Intent(context, MainWidgetProvider.class);
                search.setAction("com.draletro.music.recognition.widget.action.search");
                PendingIntent searchIntent = PendingIntent.getBroadcast(context, 4, search, flag);
                remoteViews.setOnClickPendingIntent(R.id.searchItem, searchIntent);
                remoteViews.setViewVisibility(R.id.searchItem, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.recognizeItem, View.GONE);
            }else if(type == TYPE_RESULT){
                final Intent preview = new Intent(context, MainWidgetProvider.class);
                preview.setAction("com.draletro.music.recognition.widget.action.preview");
                if(intent != null){
                    byte[] bitmap = intent.getByteArrayExtra("bitmap");
                    String title = intent.getStringExtra("title");
                    String artists = intent.getStringExtra("artists");
                    ArrayList<MediaItem> linkItems = intent.getParcelableArrayListExtra("items");
                    Bundle bl = new Bundle();
                    bl.putParcelableArrayList("items", linkItems);
                    preview.putExtras(bl);
                    remoteViews.setTextViewText(R.id.title,title);
                    remoteViews.setTextViewText(R.id.artists,artists);
                    Bitmap oldb = getPicFromBytes(bitmap,null);
                    if(oldb != null){
                        remoteViews.setImageViewBitmap(R.id.image, oldb);
                    }
                }
                // Uses a time-based request code for the same reason as in updateWidgets.
                PendingIntent previewIntent = PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(), preview, flag);
                remoteViews.setOnClickPendingIntent(R.id.recognizeItem, previewIntent);
                remoteViews.setViewVisibility(R.id.searchItem, View.GONE);
                remoteViews.setViewVisibility(R.id.recognizeItem, View.VISIBLE);
            }
            manager.updateAppWidget(id,remoteViews);

        }
    }

    /**
     * Does nothing when linkItems is empty. The items are copied into an ArrayList because
     * putParcelableArrayListExtra needs one.
     */
    public static void updateRecognize(final Context context, final RecognizeItem recognizeItem,List<MediaItem> linkItems) {
        if (linkItems.size() > 0) {
            final Intent data = new Intent();
            data.putExtra("title", recognizeItem.getName());
            data.putExtra("artists", recognizeItem.getArtists());
            ArrayList<MediaItem> linkItemArrayList = new ArrayList<>();
            linkItemArrayList.addAll(linkItems);
            data.putParcelableArrayListExtra("items", linkItemArrayList);

            // Glide's FutureTarget.get blocks until the image loads, so this work runs on a new
            // thread rather than the caller's.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {

                    Bitmap icon = null;
                    FutureTarget<Bitmap> target = null;
                    FutureTarget<Bitmap> fallbackTarget = null;

                    try {
                        // Loads the artwork as a square of notificition_view_size pixels,
                        // center-cropped, with corners rounded by 10 px.
                        target = Glide.with(context)
                                .asBitmap()
                                .load(recognizeItem.getArtworkURL())
                                .centerCrop()
                                .apply(RequestOptions.bitmapTransform(new RoundedCorners(10)))
                                .placeholder(R.mipmap.loading_spinner)
                                .into(context.getResources().getDimensionPixelOffset(R.dimen.notificition_view_size),context.getResources().getDimensionPixelOffset(R.dimen.notificition_view_size));
                        icon = target.get();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // If the artwork failed or the wait was interrupted, the bundled spinner image
                    // is loaded at the same size, so the result still carries a picture.
                    if (icon == null) {
                        try {
                            fallbackTarget = Glide.with(context)
                                    .asBitmap()
                                    .load(R.mipmap.loading_spinner)
                                    .centerCrop()
                                    .into(context.getResources().getDimensionPixelOffset(R.dimen.notificition_view_size),context.getResources().getDimensionPixelOffset(R.dimen.notificition_view_size));
                            icon = fallbackTarget.get();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }


                    if(icon != null) {
                        // The bitmap becomes PNG bytes before the targets are cleared below,
                        // because clearing lets Glide reuse that bitmap. The bytes, not the
                        // Bitmap, travel in the Intent.
                        byte[] art = bitmap2Bytes(icon);
                        data.putExtra("bitmap", art);
                    }
                    if (target != null) {
                        Glide.with(context).clear(target);
                    }
                    if (fallbackTarget != null) {
                        Glide.with(context).clear(fallbackTarget);
                    }
                    // The widget updates are posted back to the main thread, and both widget sizes
                    // get the same data.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            updateWidgets(context, TYPE_RESULT, data);
                            updateWidgets_4x1(context, TYPE_RESULT, data);
                        }
                    });

                }
            });
            thread.start();
        }
    }

    /**
     * Returns null for null bytes. Otherwise it decodes with opts when they are given, and
     * BitmapFactory itself returns null for data it cannot decode.
     */
    public static Bitmap getPicFromBytes(byte[] bytes,
                                         BitmapFactory.Options opts) {
        if (bytes != null)
            if (opts != null) {
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
            } else {
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
        return null;
    }

    /**
     * PNG is lossless, so the quality of 100 has no effect. Any exception, such as one from a null
     * bitmap, yields null, which getPicFromBytes later treats as no image.
     */
    public static byte[] bitmap2Bytes(Bitmap bm) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
            return baos.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    private static PendingIntent getSuccessCallback(Context context, String action) {
        int permissionFlag = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissionFlag = PendingIntent.FLAG_IMMUTABLE;
        }
        int requestCode = 0;
        final Intent intent = new Intent();
        intent.setAction(action);
        return PendingIntent.getBroadcast(
                context,
                requestCode,
                intent,
                permissionFlag);
    }

}
