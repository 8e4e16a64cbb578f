/*
 * Handles Firebase Cloud Messaging events for the app. A new token is passed to FCMManager
 * together with the default locale's country. A received message is handled in two steps that
 * share one Bundle: the data payload, if any, is first turned into extras (type, raw config and
 * parsed items), then the notification payload, if any, is posted as a system notification whose
 * tap opens SplashActivity with those extras. The counters requestCode and NOTIFY_ID give each
 * posted notification its own PendingIntent and id.
 */
package com.draletro.music.recognition.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.draletro.music.recognition.R;
import com.draletro.music.recognition.activity.SplashActivity;
import com.draletro.music.recognition.items.FCMConfig;
import com.draletro.music.recognition.manager.fcm.FCMManager;
import com.draletro.music.recognition.utils.LogUtils;
import com.draletro.music.recognition.utils.StringCompressUtils;

import java.util.Locale;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    public static final String ACTION_PREVIEW = "action_message_preview";
    public static final String TAG = "MyFirebaseMessagingService ";
    /**
     * Used once and incremented per notification. Distinct request codes keep each PendingIntent
     * separate, so FLAG_UPDATE_CURRENT never overwrites the extras of an earlier notification.
     */
    private int requestCode = 0;
    /**
     * Each notification takes the next id (123459, then 123460, ...), so none replaces an earlier
     * one. Both counters are instance fields and restart when a new service instance is created.
     */
    private int NOTIFY_ID = 123459;

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.log(TAG + "onDestroy ");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.log(TAG + "onCreate ");
    }

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
        LogUtils.log(TAG + "onNewToken");
        sendRegistrationToServer(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        LogUtils.log(TAG + "onMessageReceived ");

        LogUtils.log(TAG + "From: " + remoteMessage.getFrom());
        Bundle extras = new Bundle();

        // The data payload must be read before sendNotification below, since it fills the extras
        // the notification's intent carries. A message with data but no notification payload posts
        // nothing here.
        if (remoteMessage.getData().size() > 0) {
            LogUtils.log(TAG + "Message data payload: " + remoteMessage.getData());
            scheduleJob(extras, remoteMessage.getData());
        }

        if (remoteMessage.getNotification() != null) {
            LogUtils.log(TAG + "Message Notification Body: " + remoteMessage.getNotification().getBody());

            sendNotification(this, remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody(), extras);
        }
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
        LogUtils.log(TAG + "onDeletedMessages");
    }

    private void sendRegistrationToServer(String senderID) {
        // Sends the token with the default locale's country code, for example "US".
        FCMManager.getInstance(this).registerToken(senderID, Locale.getDefault().getCountry());
    }

    private void scheduleJob(Bundle extras, Map<String, String> map) {
        try {
            // A missing or non-numeric "type" throws, is caught here, and leaves "type" out of
            // extras. It is passed as a string, the form SplashActivity reads.
            extras.putString("type", String.valueOf(Integer.valueOf(map.get("type"))));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The "config" value is a gzip-compressed string
        String config = map.get("config");
        // The compressed text is stored as received, even when decompressing or parsing fails
        // below.
        extras.putString("config", config);
        // TextUtils.isEmpty covers both a missing key (null) and an empty value.
        if (!TextUtils.isEmpty(config)) {
            FCMConfig fcmConfig = null;
            try {
                // Decompresses, then parses; any exception leaves fcmConfig null, so no "items"
                // entry is added.
                fcmConfig = FCMConfig.parse(this, StringCompressUtils.gunzip(config));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (fcmConfig != null) {
                extras.putParcelableArrayList("items", fcmConfig.getList());
            }
        }
    }

    private void sendNotification(Context context, String title, String text, Bundle extras) {
        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        // From Android 12 a PendingIntent must state its mutability; this branch passes
        // FLAG_IMMUTABLE and still updates the extras of a matching earlier PendingIntent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flag = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(context, SplashActivity.class);
        // Copies type, config and items into the intent; with no data payload the bundle is empty.
        intent.putExtras(extras);
        intent.setAction(ACTION_PREVIEW);

        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode++, intent, flag);

        // NOTIFY_ID is incremented before the notification is built; every notification shares one channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.notify(NOTIFY_ID++, getNotificationO(context, notificationManager, pendingIntent, getResources().getString(R.string.default_notification_channel_id), title, text));
        } else {
            notificationManager.notify(NOTIFY_ID++, getNotification(context, pendingIntent, title, text));
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private Notification getNotificationO(Context context, NotificationManager notificationManager, PendingIntent pendingIntent, String ChannelId, String title, String text) {
        String channelId = ChannelId;
        // The channel's display name equals its id. This runs for every notification; registering
        // an id that already exists does not create a second channel.
        NotificationChannel channel = new NotificationChannel(channelId, ChannelId, NotificationManager.IMPORTANCE_DEFAULT);
        // Turns off vibration, lights and sound, so notifications on this channel post silently.
        channel.enableVibration(false);
        channel.enableLights(false);
        channel.setSound(null, null);
        notificationManager.createNotificationChannel(channel);

        Notification.Builder builder = new Notification.Builder(context, channelId);

        // On Android 8 and later the channel's importance, not setPriority, decides how the
        // notification is shown.
        builder.setCategory(Notification.CATEGORY_RECOMMENDATION)
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setSmallIcon(R.drawable.default_notification_icon);

        return builder.build();
    }

    @SuppressLint({"NewApi"})
    private Notification getNotification(Context context, PendingIntent pendingIntent, String title, String text) {
        Notification notification;
        Notification.Builder builder = null;
        // Before Android 8 there are no channels, so the builder is created without a channel id
        // and priority is set here.
        builder = new Notification.Builder(context).setPriority(Notification.PRIORITY_DEFAULT);


        builder.setCategory(Notification.CATEGORY_RECOMMENDATION)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .setSmallIcon(R.drawable.default_notification_icon);

        notification = builder.build();

        return notification;
    }
}
