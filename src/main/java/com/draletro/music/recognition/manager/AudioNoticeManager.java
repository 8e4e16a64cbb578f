/*
 * Shows and updates a foreground media notification for a Service. It uses a custom RemoteViews
 * layout with prev, play/pause, next, close and open-app targets. Button taps arrive as broadcasts
 * carrying the action strings in Constants, and the registered receiver maps them to
 * NotificationListener callbacks. The public setNotification loads a cover on a worker thread,
 * then posts to the Handler, which fills the shared remoteViews and publishes under one fixed id.
 * Taps are only handled after registerReceiver, and cancel removes the notification.
 */
package com.draletro.music.recognition.manager;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.draletro.music.recognition.R;
import com.draletro.music.recognition.items.PlayState;
import com.draletro.music.recognition.utils.TextUtils2;

import java.util.concurrent.ExecutionException;

public class AudioNoticeManager {
    /**
     * The Service serves both as the Context and as the target of startForeground and
     * stopForeground.
     */
    private Service context;
    private NotificationManager manager;
    /**
     * A single RemoteViews reused across updates. Anything set earlier, such as the cover bitmap,
     * persists until overwritten.
     */
    private RemoteViews remoteViews;
    /**
     * Serves as the notification id and, as a string, as the channel id on Android 8.0 and later.
     */
    private int NOTIFY_ID = 12348;
    private NotificationListener listener;
    /**
     * The no-argument constructor binds to the Looper of the thread that creates this manager.
     * Construct it on the main thread if the final build step must run there.
     */
    private Handler handler = new Handler();

    public AudioNoticeManager(Service context, NotificationListener listener) {
        this.context = context;
        this.manager = (NotificationManager) context.getSystemService(Service.NOTIFICATION_SERVICE);
        this.remoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_custom_music);
        this.listener = listener;
    }

    /**
     * 注册广播接收器
     */
    public void registerReceiver(){
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.ACTION_NEXT);
        filter.addAction(Constants.ACTION_PLAY);
        filter.addAction(Constants.ACTION_PAUSE);
        filter.addAction(Constants.ACTION_PRV);
        filter.addAction(Constants.ACTION_CLOSE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.registerReceiver(broadcastReceiver, filter,Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(broadcastReceiver, filter);
        }
    }

    /**
     * 注销广播接收器
     */
    public void unRegisterReceiver(){
        // Swallowing the exception means calling this twice, or before registerReceiver, does
        // nothing instead of crashing.
        try {
            context.unregisterReceiver(broadcastReceiver);
        }
        catch (Exception e){}
    }

    /**
     * 开启前台服务
     */
    public void startNotification(){
        // Below 8.0 nothing is shown until the first setNotification call publishes through
        // NotificationManager.notify.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            context.startForeground(NOTIFY_ID, getNotificationO(context, manager, remoteViews, "audioIcon"));
        }
    }

    /**
     * Glide's blocking get() runs off the calling thread. The loaded or fallback bitmap is then
     * passed to the private overload through the Handler. state is compared with
     * PlayState.PLAYING.ordinal().
     */
    public void setNotification(final int state, final String title, final String artists, final String url, final Intent clasintent){
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    bitmap = Glide.with(context)
                            .asBitmap()
                            .load(url)
                            .centerCrop()
                            .placeholder(R.mipmap.loading_spinner)
                            .into(context.getResources().getDimensionPixelOffset(R.dimen.notificition_view_size),
                                    context.getResources().getDimensionPixelOffset(R.dimen.notificition_view_size)).get();

                } catch (ExecutionException e) {
                    bitmap = null;
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    bitmap = null;
                    e.printStackTrace();
                }
                // If the url fails to load, the placeholder resource is decoded instead. If that
                // also fails, bitmap stays null and the previous cover stays on screen.
                if(bitmap == null) {
                    try {
                        bitmap = Glide.with(context)
                                .asBitmap()
                                .load(R.mipmap.loading_spinner)
                                .centerCrop()
                                .into(context.getResources().getDimensionPixelOffset(R.dimen.notificition_view_size),
                                        context.getResources().getDimensionPixelOffset(R.dimen.notificition_view_size)).get();
                    } catch (ExecutionException e) {
                        bitmap = null;
                        e.printStackTrace();
                    } catch (InterruptedException e) {
                        bitmap = null;
                        e.printStackTrace();
                    }
                }
                final Bitmap image = bitmap;
                // The RemoteViews and the notification are built on the Handler's thread, so all
                // remoteViews changes from this method happen on that one thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setNotification(state, title, artists, image, clasintent);
                    }
                });
            }
        }).start();
    }

    /**
     * On 8.0 and later, stopForeground(true) also removes the notification. Older versions cancel
     * it by id.
     */
    public void cancel(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            context.stopForeground(true);
        }
        else {
            manager.cancel(NOTIFY_ID);
        }
    }

    /**
     * Rebuilds every click target on each call, so the play button always matches the state passed
     * in.
     */
    private void setNotification(int state, String title, String artists, Bitmap icon, Intent clasintent){
        int FLAG_IMMUTABLE = 0;
        // From Android 12 a PendingIntent must declare its mutability. Earlier versions use
        // FLAG_UPDATE_CURRENT, so an existing intent with the same request code is refreshed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            FLAG_IMMUTABLE = PendingIntent.FLAG_IMMUTABLE;
        } else {
            FLAG_IMMUTABLE = PendingIntent.FLAG_UPDATE_CURRENT;
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);

        remoteViews.setTextViewText(R.id.title, title);
        if(TextUtils2.isEmpty(artists)){
            remoteViews.setViewVisibility(R.id.artists, View.GONE);
        }
        else {
            remoteViews.setTextViewText(R.id.artists, artists);
            remoteViews.setViewVisibility(R.id.artists, View.VISIBLE);
        }

        //点击打开应用
        PendingIntent open = PendingIntent.getActivity(context, 5, clasintent, FLAG_IMMUTABLE);
        // Each target has its own request code (5 open, 0 close, 1 prev, 2 pause, 6 play, 3 next),
        // which keeps the PendingIntents apart.
        remoteViews.setOnClickPendingIntent(R.id.notice, open);

        //设置关闭事件
        Intent closeIntent = new Intent();
        // The intent names no component. It reaches the receiver only through the action listed in
        // registerReceiver's filter.
        closeIntent.setAction(Constants.ACTION_CLOSE);
        PendingIntent closePendingIntent = PendingIntent.getBroadcast(context,0,closeIntent, FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.widget_close,closePendingIntent);

        //设置上一首事件
        Intent prvIntent = new Intent();
        prvIntent.setAction(Constants.ACTION_PRV);
        PendingIntent prvPendingIntent = PendingIntent.getBroadcast(context,1, prvIntent, FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.widget_prev, prvPendingIntent);

        //设置播放/暂停事件
        if(state == PlayState.PLAYING.ordinal()) {
            // While playing, the shared button sends pause and shows the pause icon. Any other
            // state makes it send play and show the play icon.
            Intent pauseIntent = new Intent();
            pauseIntent.setAction(Constants.ACTION_PAUSE);
            PendingIntent pausePendingIntent = PendingIntent.getBroadcast(context,2,pauseIntent, FLAG_IMMUTABLE);
            remoteViews.setOnClickPendingIntent(R.id.widget_play, pausePendingIntent);
            remoteViews.setImageViewResource(R.id.widget_play, R.mipmap.notify_pause_icon);
        }
        else {
            Intent playIntent = new Intent();
            playIntent.setAction(Constants.ACTION_PLAY);
            PendingIntent playPendingIntent = PendingIntent.getBroadcast(context,6, playIntent,  FLAG_IMMUTABLE);
            remoteViews.setOnClickPendingIntent(R.id.widget_play, playPendingIntent);
            remoteViews.setImageViewResource(R.id.widget_play, R.mipmap.notify_play_icon);
        }

        //设置下一首事件
        Intent nextIntent = new Intent();
        nextIntent.setAction(Constants.ACTION_NEXT);
        PendingIntent nextPendingIntent = PendingIntent.getBroadcast(context,3, nextIntent,  FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.widget_next, nextPendingIntent);

        // A null icon leaves the image from the previous update in place.
        if(icon != null) {
            remoteViews.setImageViewBitmap(R.id.image, icon);
        }

        // On 8.0 and later, calling startForeground again with the same id replaces the visible
        // notification. Exceptions are ignored, so an update that fails here is dropped silently.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            try {
                context.startForeground(NOTIFY_ID, getNotificationO(context, manager, remoteViews, "audioIcon"));
            }
            catch (Exception e){}
        }
        else {
            // The pre-8.0 builder reads the same remoteViews field, so it picks up the changes
            // made above.
            manager.notify(NOTIFY_ID, getNotification(context));
        }
    }

    /**
     * 8.0创建通知
     */
    @TargetApi(Build.VERSION_CODES.O)
    private Notification getNotificationO(Context context, NotificationManager manager, RemoteViews remoteViews, String name){
        // The channel id is NOTIFY_ID as text. Creating a channel whose id already exists does not
        // reset its user-visible settings, so the muted sound, vibration and lights take effect
        // from the first creation.
        String channelId = "" + NOTIFY_ID;
        NotificationChannel channel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_DEFAULT);
        channel.enableVibration(false);
        channel.enableLights(false);
        channel.setSound(null, null);
        manager.createNotificationChannel(channel);
        Notification.Builder builder = new Notification.Builder(context , channelId);
        builder.setCategory(Notification.CATEGORY_RECOMMENDATION)
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setCustomContentView(remoteViews)
                .setSound(Uri.EMPTY)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setSmallIcon(R.drawable.default_notification_icon);
        return builder.build();
    }

    /**
     * 构建通知
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private Notification getNotification(Context context){
        // Pre-8.0 path. The vibration pattern {0} and null sound keep updates silent, and
        // setOngoing(true) stops the user from swiping the notification away.
        Notification.Builder notificationBuilder = new Notification.Builder(context)
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setVibrate(new long[]{0})
                .setSound(null, null);
        notificationBuilder.setCategory(Notification.CATEGORY_RECOMMENDATION)
                .setContent(remoteViews)
                .setOngoing(true)
                .setSmallIcon(R.drawable.default_notification_icon);
        return notificationBuilder.build();
    }


    /**
     * Only the close action also calls cancel(), after onClose, which removes the notification.
     * The other actions only notify the listener, which must call setNotification to show the new
     * state.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter admits only the five Constants actions, so action is one of those strings
            // here.
            String action = intent.getAction();
            if (action.equals(Constants.ACTION_PRV)) {
                listener.onPrev();
            } else if (action.equals(Constants.ACTION_PAUSE)) {
                listener.onPause();
            } else if (action.equals(Constants.ACTION_PLAY)) {
                listener.onPlay();
            } else if (action.equals(Constants.ACTION_NEXT)) {
                listener.onNext();
            } else if (action.equals(Constants.ACTION_CLOSE)) {
                listener.onClose();
                cancel();
            }
        }
    };

    public interface NotificationListener{
        void onPrev();
        void onPause();
        void onPlay();
        void onNext();
        void onClose();
    }

    /**
     * Action strings shared by the PendingIntents and the IntentFilter. Both sides must use the
     * same value for a tap to reach the receiver.
     */
    static class Constants {
        //下一个动作
        public static final String ACTION_NEXT = "com.draletro.music.recognition.notice.action.next";
        //播放
        public static final String ACTION_PLAY = "com.draletro.music.recognition.notice.action.play";
        //暂停
        public static final String ACTION_PAUSE = "com.draletro.music.recognition.notice.action.pause";
        //上一个动作
        public static final String ACTION_PRV = "com.draletro.music.recognition.notice.action.prev";
        //关闭
        public static final String ACTION_CLOSE = "com.draletro.music.recognition.notice.action.close";

    }
}
