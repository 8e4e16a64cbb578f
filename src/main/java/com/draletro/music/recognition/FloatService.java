/*
 * Runs a floating recognition button as a foreground service and drives microphone song
 * recognition through a bound recognition service. The floating view reports taps through the
 * listener callbacks: onStart begins recognition, onCancel aborts it and onHide removes the view
 * and stops the service. Each recognition run gets its own Task, and the AIDL callbacks forward
 * events only to the Task they were created with. A successful match starts a YouTube search,
 * copies the recognized metadata onto the first result, updates the widget and opens the preview
 * player. The notification is posted as soon as a start command arrives, so the system's
 * foreground requirement is met.
 */
package com.draletro.music.recognition;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.draletro.music.recognition.activity.PreviewActivity;
import com.draletro.music.recognition.controller.WidgetController;
import com.draletro.music.recognition.database.MediaItem;
import com.draletro.music.recognition.database.RECOGNIZESTATE;
import com.draletro.music.recognition.items.Kind;
import com.draletro.music.recognition.items.PlayMode;
import com.draletro.music.recognition.items.recognition.RecognizeItem;
import com.draletro.music.recognition.items.recognition.RecognizeTask;
import com.draletro.music.recognition.manager.HistoryManager;
import com.draletro.music.recognition.manager.SearchManager;
import com.draletro.music.recognition.manager.ad.AdManager;
import com.draletro.music.recognition.manager.yk.YKSearchManager;
import com.draletro.music.recognition.service.BaseAudioService;
import com.draletro.music.recognition.service.Callback;
import com.draletro.music.recognition.service.IRecognizeAidlInterface;
import com.draletro.music.recognition.service.RecognitionService;
import com.draletro.music.recognition.ui.widget.FloatView;
import com.draletro.music.recognition.utils.AnalytisUtils;
import com.draletro.music.recognition.utils.LogUtils;
import com.draletro.music.recognition.utils.PermissionUtils;
import com.draletro.music.recognition.utils.SharedPreferencesUtils;
import com.draletro.music.recognition.utils.TextUtils2;

import java.util.ArrayList;
import java.util.List;

public class FloatService extends Service implements FloatView.OnFloatViewListener {
    /**
     * Used only for the notification posted before Android O; the foreground notification on O and
     * later uses id 1 instead.
     */
    private int NOTIFY_ID = 12347;
    private FloatView floatView;
    private HistoryManager historyManager;
    /**
     * Stays null until onServiceConnected runs and again after a disconnect, so every use checks
     * it first.
     */
    private IRecognizeAidlInterface aidlInterface;
    private YKSearchManager searchManager;
    /**
     * Holds the run that onCancel may abort; each new recognition replaces it.
     */
    private Task currentTask;
    /**
     * Shared extras attached to every analytics event, so each event carries the device SDK level.
     */
    private Bundle bundle  = new Bundle();
    @Override
    public void onCreate() {
        super.onCreate();
        historyManager = new HistoryManager(this);
        searchManager = new YKSearchManager(this);
        // The bind is asynchronous, so a tap that arrives before the connection completes finds
        // aidlInterface null and starts nothing.
        bindService();
        floatView = new FloatView(this,this);
        bundle.putLong("SDK_INT",Build.VERSION.SDK_INT);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The preference defaults to 1, so the ball counts as enabled until something stores
        // another value.
        if(SharedPreferencesUtils.getLongValue(this,"float_ball_enable", 1L) != 1L) {
            floatView.hide();
            stopNotication(this);
            stopSelf();
        }else {
            if (PermissionUtils.checkFloatPermission(this)) {
                floatView.show();
            }
        }
        // Runs in both branches, so startForeground is called after every startForegroundService
        // request, even when the service is stopping itself.
        startNotication(this);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbindService(serviceConnection);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Starts only when overlay permission, the enable preference and audio permission all pass;
     * any failing check returns without doing anything.
     */
    public static void start(Context context) {
        if(!PermissionUtils.checkFloatPermission(context)) {
            return;
        }
        if(SharedPreferencesUtils.getLongValue(context,"float_ball_enable", 1L) != 1L) {
            return;
        }
        if(!PermissionUtils.hasPermissionsAudio(context)){
            return;
        }
        Intent floatService = new Intent(context, FloatService.class);
        // From Android O onward a background start must be a foreground-service start, which
        // onStartCommand satisfies by calling startNotication.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(floatService);
        } else {
            context.startService(floatService);
        }
    }

    /**
     * Delivers an ordinary start command; the service stops only if onStartCommand then finds the
     * enable preference turned off.
     */
    public static void stop(Context context){
        Intent serviceIntent = new Intent(context, FloatService.class);
        context.startService(serviceIntent);
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            aidlInterface = IRecognizeAidlInterface.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            aidlInterface = null;
        }
    };

    private void bindService() {
        Intent intent = new Intent(this, RecognitionService.class);
        bindService(intent, serviceConnection,  Context.BIND_AUTO_CREATE);
    }

    private void startRecognize(){
        // Background playback is stopped first so it does not compete with the microphone capture.
        BaseAudioService.stopBackgroundSound(this);
        floatView.setState(RECOGNIZESTATE.STOP);
        AnalytisUtils.logRecgonizeEvent(this,"float_micRecognize_start",bundle);
        AdManager.getInstance(this).loadInterstitialAd();
        // The local copy is what the callbacks capture, so a late callback from an earlier run
        // checks that run's Task, not whichever Task is current.
        Task task = currentTask = new Task();
        if( aidlInterface != null ) {
            try {
                aidlInterface.startMicRecognize(new Callback.Stub() {
                    @Override
                    public void onMatched(RecognizeItem recognizeItem) throws RemoteException {
                        // Each callback forwards only while its Task reports it is still valid;
                        // onSuccess and onFail call cancel() after forwarding, which ends the run.
                        if(!task.isInvalid()) {
                            task.onMatched(recognizeItem);
                        }
                    }

                    @Override
                    public void onSuccess(RecognizeItem recognizeItem) throws RemoteException {
                        if(!task.isInvalid()) {
                            task.onSuccess(recognizeItem);
                            task.cancel();
                        }
                    }

                    @Override
                    public void onCount(int count) throws RemoteException {
                        if(!task.isInvalid()){
                            task.onCount(count);
                        }
                    }

                    @Override
                    public void onFail() throws RemoteException {
                        if(!task.isInvalid()) {
                            task.onFail();
                            task.cancel();
                        }
                    }
                });
                // Reached only when startMicRecognize returns without throwing; if the call throws
                // or the service is not bound, the view stays in STOP.
                floatView.setState(RECOGNIZESTATE.IDENTIFYING);
            }catch (RemoteException e){
            }
        }
    }

    private void stopRecognize(){
        if( aidlInterface != null ) {
            try {
                aidlInterface.stopRecognize();
            } catch (RemoteException e) {
            }
        }
    }

    @Override
    public void onStart() {
        // Without audio permission the app settings screen opens so the user can grant it, and no
        // recognition starts.
        if(PermissionUtils.checkPermissionsAudio(this)){
            startRecognize();
        }else{
            PermissionUtils.OpenAppSetting(this);
        }
    }

    @Override
    public void onCancel() {
        // The Task is cancelled before the remote stop so callbacks still in flight no longer
        // reach the view.
        if(currentTask != null){
            currentTask.cancel();
            currentTask = null;
        }
        stopRecognize();
        floatView.setState(RECOGNIZESTATE.STOP);
        AnalytisUtils.logRecgonizeEvent(this,"float_micRecognize_cancel",bundle);
    }

    @Override
    public void onHide() {
        floatView.hide();
        stopSelf();
    }

    private void startNotication(Context context) {
        String description = context.getString(R.string.label_content_title);
        String content =context.getString(R.string.label_content_text);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        // On O and later a channel must exist before posting; the notification is attached with
        // startForeground so the service leaves background limits.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification notification = getNotificationO(context,notificationManager, "floatIcon","", description, content);
            startForeground(1, notification);
        } else {
            Notification notification = getNotification(context,description, content);
            notificationManager.notify(NOTIFY_ID, notification);
        }
    }

    /**
     * Mirrors startNotication: stopForeground(true) also removes the foreground notification,
     * while older versions cancel NOTIFY_ID.
     */
    private void stopNotication(Service context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.stopForeground(true);
        } else {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
            notificationManager.cancel(NOTIFY_ID);
        }
    }

    /**
     * The channel id is the app name string; creating a channel that already exists with that id
     * does not make a duplicate. Vibration, lights and sound are turned off so the ongoing
     * notification stays silent.
     */
    private Notification getNotificationO(Context context,NotificationManager notificationManager, String name, String description, String title, String content) {
        @SuppressLint({"NewApi", "LocalSuppress"})
        String CHANNEL_ID = context.getResources().getString(R.string.app_name);
        @SuppressLint({"NewApi", "LocalSuppress"})
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        @SuppressLint({"NewApi", "LocalSuppress"})
        NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
        mChannel.setDescription(description);
        mChannel.enableVibration(false);
        mChannel.enableLights(false);
        mChannel.setSound(null, null);
        notificationManager.createNotificationChannel(mChannel);
        Notification.Builder mBuilder = new Notification.Builder(context, CHANNEL_ID);
        mBuilder.setCategory(Notification.CATEGORY_RECOMMENDATION)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(getPendingIntent(context))
                .setSmallIcon(R.drawable.default_notification_icon);
        return mBuilder.build();
    }

    private Notification getNotification(Context context,String title,String content) {
        // Before channels existed, silence is set on the notification itself: default priority, no
        // sound, and a vibration pattern with a single zero entry.
        Notification.Builder mBuilder = new Notification.Builder(context)
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setVibrate(new long[]{0L})
                .setSound(null, null);
        mBuilder.setCategory(Notification.CATEGORY_RECOMMENDATION)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(getPendingIntent(context))
                .setSmallIcon(R.drawable.default_notification_icon);
        return mBuilder.build();
    }

    private PendingIntent getPendingIntent(Context context){
        PendingIntent pendingIntent = null;
        // From Android S a PendingIntent must declare its mutability, so FLAG_MUTABLE is passed
        // there; older versions use FLAG_UPDATE_CURRENT. Both open MainActivity with request code
        // 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), PendingIntent.FLAG_MUTABLE);
        } else{
            pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return pendingIntent;
    }

    private void startYoutube(RecognizeItem recognizeItem){
        searchManager.search(5, recognizeItem.getName(), recognizeItem.getArtists(), Kind.YOUTUBE, new SearchManager.OnSearchListener() {
            @Override
            public void onSearchComplete(List<MediaItem> items) {
                // The view is reset and shrunk whatever the search returns, so a null or empty
                // result just ends the run without playback.
                floatView.setState(RECOGNIZESTATE.STOP);
                floatView.goSmall();
                if(items != null && items.size() > 0){
                    // Only the first result is rewritten: it takes the recognized title, artists
                    // and album, and takes the artwork on all three thumbnail sizes only when the
                    // artwork URL is non-empty.
                    MediaItem    mediaItem =items.get(0);
                    mediaItem.setTitle(recognizeItem.getName());
                    mediaItem.setArtists(recognizeItem.getArtists());
                    mediaItem.setAlbum(recognizeItem.getAlbum());
                    if(!TextUtils2.isEmpty(recognizeItem.getArtworkURL())){
                        mediaItem.setThumbnails_url_default(recognizeItem.getArtworkURL());
                        mediaItem.setThumbnails_url_medium(recognizeItem.getArtworkURL());
                        mediaItem.setThumbnails_url_high(recognizeItem.getArtworkURL());
                    }
                    WidgetController.updateRecognize(getApplicationContext(), recognizeItem, items);
                    startPlay(items,0);
                }
            }
        });
    }

    private void startPlay(List<MediaItem> list,int position) {
        // Two separate copies are passed, so the player's queue and item list do not share one
        // list object with each other or with the caller.
        ArrayList<MediaItem> queueArrayList = new ArrayList<>();
        queueArrayList.addAll(list);
        ArrayList<MediaItem> items = new ArrayList<>();
        items.addAll(list);
        PreviewActivity.start(this, position, queueArrayList, items, 1,false,false, PlayMode.Cycle.ordinal());
    }

    /**
     * Bridges recognition events to the UI and analytics; the callbacks in startRecognize call
     * these methods only while the Task is valid.
     */
    class Task extends RecognizeTask {
        public Task(){
        }

        @Override
        public void onMatched(RecognizeItem item) {
            LogUtils.log("float onMatched ");
            AnalytisUtils.logRecgonizeEvent(FloatService.this,"float_micRecognize_success",bundle);
        }

        @Override
        public void onSuccess(RecognizeItem item) {
            LogUtils.log("float onSuccess ");
            startYoutube(item);
        }

        @Override
        public void onCount(int count) {
            LogUtils.log("float count "+ count);
            // Each count update from the recognition service refreshes the label on the floating
            // view.
            floatView.updateLabel(count);
        }

        @Override
        public void onFail() {
            floatView.setState(RECOGNIZESTATE.FAIL);
            AnalytisUtils.logRecgonizeEvent(FloatService.this,"float_micRecognize_fail",bundle);
            LogUtils.log("float onfail ");
        }
    }

}
