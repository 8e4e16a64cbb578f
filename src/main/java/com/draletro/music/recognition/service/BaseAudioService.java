/*
 * Bound Android service that owns one lazily created MediaPlayer, a playlist with a current index,
 * a recommendation list and a set of remote OnPlayerCallback listeners. Clients drive it through
 * the AIDL stub returned from onBind; choosing an item goes through setDataPath, which prepares
 * the player asynchronously and reports every state change through setState to the callbacks and
 * the notification. A thread started in onCreate polls position and duration every 100 ms and
 * hands them to the main handler, which fans them out as onPlayAt. When a track finishes or has no
 * playable path, onStop picks the next item by playMode, and setDataPath also starts a background
 * download that caches a preview and saves its path in the database.
 */
package com.draletro.music.recognition.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.draletro.music.recognition.activity.AudioPlayerActivity;
import com.draletro.music.recognition.activity.PreviewActivity;
import com.draletro.music.recognition.database.MediaDao;
import com.draletro.music.recognition.database.MediaItem;
import com.draletro.music.recognition.dialog.FeedbackAskDialog;
import com.draletro.music.recognition.items.Kind;
import com.draletro.music.recognition.items.PlayMode;
import com.draletro.music.recognition.items.PlayState;
import com.draletro.music.recognition.manager.AudioNoticeManager;
import com.draletro.music.recognition.utils.AnalytisUtils;
import com.draletro.music.recognition.utils.FileUtils;
import com.draletro.music.recognition.utils.LogUtils;
import com.draletro.music.recognition.utils.TextUtils2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutionException;

public abstract class BaseAudioService extends Service implements Runnable, AudioManager.OnAudioFocusChangeListener {

    /**
     * Stays null until the first item is prepared; from then on it is reused through reset, and
     * every control method returns early while it is null. onDestroy releases it and sets it back
     * to null.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Replaced wholesale by setPlaylist; current indexes into it.
     */
    private List<MediaItem> playlist = new ArrayList<>();
    private List<MediaItem> recommends = new ArrayList<>();
    /**
     * Wraps at both ends in prevMedia, nextMedia and Cycle mode: with 3 items, next from 2 gives 0
     * and prev from 0 gives 2.
     */
    private int current;
    /**
     * Holds a PlayMode ordinal compared only in onStop; the default ONCE matches none of its
     * branches, so playback simply ends after a track.
     */
    private int playMode = PlayMode.ONCE.ordinal();
    /**
     * Remote listeners; addCallbacks keeps out nulls and duplicates.
     */
    private List<OnPlayerCallback> callBacks = new ArrayList<>();
    /**
     * Volatile so the polling thread sees onDestroy's write even on its unlocked check at the top
     * of the loop.
     */
    private volatile boolean stop;
    /**
     * Media ids whose preview download is in progress, so the same item is not fetched twice at
     * once.
     */
    private List<String> downList = new ArrayList<>();

    /**
     * Stub handed to every bound client; its methods call straight into the service's own playback
     * and notification methods.
     */
    private IBinder iBinder = new IPlayerAidlInterface.Stub() {
        @Override
        public void play() throws RemoteException {
            playMedia();
        }

        @Override
        public void pause() throws RemoteException {
            pauseMedia();
        }

        @Override
        public void next() throws RemoteException {
            nextMedia();
        }

        @Override
        public void prev() throws RemoteException {
            prevMedia();
        }

        @Override
        public void setMode(int mode) throws RemoteException {
            // Stored without a range check; a value matching none of the Random, Single or Cycle
            // ordinals behaves like play-once in onStop.
            playMode = mode;
        }

        @Override
        public int getPlayState() throws RemoteException {
            // Only PLAYING or STOP is reported, so a paused or preparing player also reads as
            // STOP.
            int state = PlayState.STOP.ordinal();
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                state = PlayState.PLAYING.ordinal();
            }
            return state;
        }

        @Override
        public void setPlaylist(List<MediaItem> playlist, int position, boolean play) throws RemoteException {
            synchronized (BaseAudioService.this.playlist) {
                BaseAudioService.this.playlist.clear();
                BaseAudioService.this.playlist.addAll(playlist);
                current = position;
                // position must be inside the new list, otherwise get throws
                // IndexOutOfBoundsException. An item of any other kind is not prepared and the
                // player keeps its previous source.
                MediaItem mediaItem = BaseAudioService.this.playlist.get(position);
                // kind 2 is played only when it has a preview, kind 3 always
                if (mediaItem.getKind() == Kind.SPOTIFY) {
                    if (!TextUtils2.isEmpty(mediaItem.getPrevious()))
                        setDataPath(mediaItem, play);
                } else if (mediaItem.getKind() == Kind.LOCALAUDIO) {
                    setDataPath(mediaItem, play);
                }
            }
        }

        @Override
        public void setRecommends(List<MediaItem> playlist) throws RemoteException {
            synchronized (recommends) {
                recommends.clear();
                BaseAudioService.this.recommends.addAll(playlist);
            }
        }

        @Override
        public void setOnPlayerListener(OnPlayerCallback listener) throws RemoteException {
            addCallbacks(listener);
        }

        @Override
        public long getCurrentPosition() throws RemoteException {
            if (mediaPlayer == null)
                return 0;
            return mediaPlayer.getCurrentPosition();
        }

        @Override
        public void seekToMillis(int ms) throws RemoteException {
            if (mediaPlayer != null) {
                mediaPlayer.seekTo(ms);
            }
        }

        @Override
        public void setVolume(float volume) throws RemoteException {
            if (mediaPlayer != null)
                mediaPlayer.setVolume(volume, volume);
        }

        @Override
        public void getInfo() throws RemoteException {
            // Pushes the state, the current item and the full lists to every callback, letting a
            // newly attached client catch up.
            setState(getPlayState());
            setCurrentItem();
            setCurrentInfo();
        }

        @Override
        public void removePlayerListener(OnPlayerCallback listener) throws RemoteException {
            removeCallbacks(listener);
        }
    };


    /**
     * Each message carries the position in ms in arg1 and the duration in ms in arg2, as posted by
     * run.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            synchronized (callBacks) {
            for (OnPlayerCallback command : callBacks) {
                if (command != null) {
                    try {
                        command.onPlayAt(msg.arg1, msg.arg2);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
            }
        }
    };
    private AudioNoticeManager audioNoticeManager;
    private AudioManager audioManager;

    @Override
    public IBinder onBind(Intent intent) {
        return iBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service if it is killed; the intent itself
        // is ignored.
        return START_STICKY;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // A subclass may return null; every later use of audioNoticeManager checks for that.
        audioNoticeManager = createNoticeManager();

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The polling loop in run keeps going until onDestroy sets stop.
        new Thread(this).start();

        if (audioNoticeManager != null)
            audioNoticeManager.registerReceiver();
    }

    protected abstract AudioNoticeManager createNoticeManager();


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Takes the same lock as run, so the polling thread cannot query the player while it is
        // being stopped and released.
        synchronized (this) {
        stop = true;
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying())
                mediaPlayer.pause();
            mediaPlayer.stop();
            mediaPlayer.release();
            // Clearing the field makes every later control call return early.
            mediaPlayer = null;
        }
        }
        if (audioNoticeManager != null) {
            audioNoticeManager.unRegisterReceiver();
        }
        if(audioNoticeManager!=null){
            audioNoticeManager.cancel();
        }
        clear();
    }

    private void addCallbacks(OnPlayerCallback callback) {
        synchronized (callBacks) {
            // A null or already registered callback is ignored, so each listener is notified at
            // most once per event.
            if (callback != null && !callBacks.contains(callback)) {
                callBacks.add(callback);
            }
        }
    }

    private void removeCallbacks(OnPlayerCallback callback) {
        synchronized (callBacks) {
            if (callback != null && callBacks.contains(callback)) {
                callBacks.remove(callback);
            }
        }
    }

    private void clear() {
        if (playlist != null)
            synchronized (playlist) {
                playlist.clear();
            }
        if (recommends != null)
            synchronized (recommends) {
                recommends.clear();
            }
    }

    /**
     * Requests audio focus before starting; nothing happens if the player is missing or already
     * playing.
     */
    protected void playMedia() {
        if (mediaPlayer == null)
            return;
        if (!mediaPlayer.isPlaying()) {
            audioManager.requestAudioFocus(BaseAudioService.this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            mediaPlayer.start();
            setState(PlayState.PLAYING.ordinal());
        }
    }

    /**
     * Abandons focus before pausing so other apps may take the audio output.
     */
    protected void pauseMedia() {
        if (mediaPlayer == null)
            return;
        if (mediaPlayer.isPlaying()) {
            audioManager.abandonAudioFocus(BaseAudioService.this);
            mediaPlayer.pause();
            setState(PlayState.PAUSE.ordinal());
        }
    }

    protected void prevMedia() {
        if (mediaPlayer == null)
            return;
        if (playlist.size() == 0)
            return;
        // Moves back one step with wraparound; for example, with 4 items and current 0, current
        // becomes 3.
        current -= 1;
        if (current < 0) {
            current = playlist.size() - 1;
        }
        // For an item of any other kind the index still moves, but nothing is prepared.
        if (playlist.get(current).getKind() == Kind.SPOTIFY) {
            setDataPath(playlist.get(current), true);
        } else if (playlist.get(current).getKind() == Kind.LOCALAUDIO) {
            setDataPath(playlist.get(current), true);
        }
    }

    protected void nextMedia() {
        if (mediaPlayer == null)
            return;
        if (playlist.size() == 0)
            return;
        current += 1;
        if (current >= playlist.size()) {
            current = 0;
        }
        if (playlist.get(current).getKind() == Kind.SPOTIFY) {
            setDataPath(playlist.get(current), true);
        } else if (playlist.get(current).getKind() == Kind.LOCALAUDIO) {
            setDataPath(playlist.get(current), true);
        }
    }

    /**
     * Pauses and sends STOP straight to the callbacks without going through setState, so the
     * notification is not rebuilt and the player is kept for later use.
     */
    protected void closeMedia(){
        if (mediaPlayer == null)
            return;
        if(mediaPlayer.isPlaying()){
            audioManager.abandonAudioFocus(BaseAudioService.this);
            mediaPlayer.pause();
        }
        for (OnPlayerCallback command : callBacks) {
            if (command != null) {
                try {
                    command.onPlayStateChange(PlayState.STOP.ordinal());
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Central preparation routine, run in this order: pick a path, give up if it is empty, make
     * sure a player exists, announce the item, start caching, reset, attach listeners, set the
     * source and prepare asynchronously.
     */
    private void setDataPath(MediaItem mediaItem, boolean play) {
        if (mediaItem == null)
            return;
        String dataPath = null;
        // prefer the locally cached file, otherwise stream the preview url
        if (FileUtils.checkFileExits(mediaItem.getMedia_path())) {
            dataPath = mediaItem.getMedia_path();
        } else {
            dataPath = mediaItem.getPrevious();
        }
        // With no playable path, onStop runs 100 ms later so the play mode can move on to another
        // item; if no player exists yet, onStop returns at once and nothing plays.
        if (TextUtils2.isEmpty(dataPath)) {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
            firebaseAnalytics.logEvent("spotify_empty_previous", new Bundle());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onStop();
                }
            }, 100);
            return;
        }
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }

        setCurrentItem();
        // Runs before the player is reset; it only starts a background thread, so preparation does
        // not wait for the download.
        download(BaseAudioService.this, mediaItem);
        // reset puts a reused player back in the idle state, which setDataSource requires.
        mediaPlayer.reset();
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                // Returning true marks the error as handled, so MediaPlayer does not also fire the
                // completion listener.
                setState(PlayState.STOP.ordinal());
                return true;
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setState(PlayState.STOP.ordinal());
                if (audioManager != null) {
                    audioManager.abandonAudioFocus(BaseAudioService.this);
                }
                // onStop runs one second after completion and advances according to playMode.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onStop();
                    }
                }, 1000);
            }
        });
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
            }
        });
        if (TextUtils.isEmpty(dataPath)) {
            AnalytisUtils.logStatisticEvent(this, "audio_prepare_start_null", null);
        } else {
            AnalytisUtils.logStatisticEvent(this, "audio_prepare_start", null);
        }
        try {
            // BUFFERING is reported before the source is set, so clients can show loading while
            // prepareAsync runs.
            setState(PlayState.BUFFERING.ordinal());
            mediaPlayer.setDataSource(dataPath);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    if (audioManager != null) {
                        audioManager.requestAudioFocus(BaseAudioService.this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                    }
                    BaseAudioService.this.mediaPlayer.setVolume(1, 1);
                    // The play flag decides only between starting and reporting PAUSE; audio focus
                    // is requested in both cases.
                    if (play) {
                        BaseAudioService.this.mediaPlayer.start();
                        setState(PlayState.PLAYING.ordinal());
                    } else {
                        setState(PlayState.PAUSE.ordinal());
                    }
                    FeedbackAskDialog.add(BaseAudioService.this);
                    AnalytisUtils.logStatisticEvent(BaseAudioService.this, "audio_prepare_succ", null);
                }
            });
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            setState(PlayState.STOP.ordinal());
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Notifies the callbacks, then rebuilds the notification for the current item. A Spotify item
     * opens PreviewActivity with where=1 and playMode=-1, and a local audio item opens
     * AudioPlayerActivity. An invalid index or another kind leaves the notification untouched.
     */
    private void setState(int state) {
        for (OnPlayerCallback command : callBacks) {
            if (command != null) {
                try {
                    command.onPlayStateChange(state);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
        if (audioNoticeManager != null) {
            if (current >= 0 && current < playlist.size()) {
                MediaItem mediaItem = playlist.get(current);
                if (mediaItem.getKind() == Kind.SPOTIFY) {
                    Intent intent = new Intent(this, PreviewActivity.class);
                    intent.putExtra("where", 1);
                    intent.putExtra("playMode",-1);
                    audioNoticeManager.setNotification(state, mediaItem.getTitle(), mediaItem.getArtists(), mediaItem.getThumbnails_url_default(), intent);
                } else if (mediaItem.getKind() == Kind.LOCALAUDIO) {
                    Intent intent = new Intent(this, AudioPlayerActivity.class);
                    audioNoticeManager.setNotification(state, mediaItem.getTitle(), mediaItem.getArtists(), mediaItem.getThumbnails_url_default(), intent);
                }

            }
        }
    }

    /**
     * Chooses what follows a finished or unplayable track. Random picks any index, Single replays
     * current, and Cycle advances with wraparound: with 3 items, 2 becomes 0.
     */
    private void onStop() {
        if (mediaPlayer == null)
            return;
        if (playMode == PlayMode.Random.ordinal()) {
            playRandom();
        } else if (playMode == PlayMode.Single.ordinal()) {
            setDataPath(playlist.get(current), true);
        } else if (playMode == PlayMode.Cycle.ordinal()) {
            current += 1;
            if (current >= playlist.size()) {
                current = 0;
            }
            MediaItem mediaItem = playlist.get(current);
            setDataPath(mediaItem, true);
        }
    }

    private void playRandom() {
        if (mediaPlayer == null)
            return;
        Random random = new Random();
        // nextInt(size) yields 0 to size-1; with an empty playlist nextInt throws
        // IllegalArgumentException.
        current = random.nextInt(playlist.size());
        if (current >= playlist.size()) {
            current = 0;
        }
        MediaItem mediaItem = playlist.get(current);
        setDataPath(mediaItem, true);
    }

    /**
     * Sends onPlayItemChange only while current is a valid index.
     */
    private void setCurrentItem() {
        if (current >= 0 && current < playlist.size()) {
            MediaItem mediaItem = playlist.get(current);
            for (OnPlayerCallback command : callBacks) {
                if (command != null) {
                    try {
                        command.onPlayItemChange(mediaItem);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Sends the index together with both whole lists in one callback.
     */
    private void setCurrentInfo() {
        for (OnPlayerCallback command : callBacks) {
            if (command != null) {
                try {
                    command.onGetInfo(current, playlist, recommends);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    // Posts the playback position and duration to the callbacks every 100 ms until the service stops.
    @Override
    public void run() {
        while (true) {
            if (stop)
                break;
            // Locks on this, as onDestroy does, and re-checks stop inside so a released player is
            // never queried.
            synchronized (this) {
            if (mediaPlayer != null && !stop) {
                long position = mediaPlayer.getCurrentPosition();
                if (position >= 0) {
                    Message message = handler.obtainMessage();
                    // The position is cast to int, which fits in milliseconds up to about 24 days.
                    message.arg1 = (int) position;
                    if (mediaPlayer != null && !stop) {
                        message.arg2 = mediaPlayer.getDuration();
                        handler.sendMessage(message);
                    }
                }
            }
            }
            try {
                // Sleeping 100 ms gives roughly ten position updates per second; an interrupt just
                // ends that sleep early.
                Thread.sleep(100);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Only permanent focus loss pauses playback; transient loss and regained focus are
        // ignored.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            if (mediaPlayer != null) {
                boolean isPlaying = false;
                try {
                    // isPlaying can throw IllegalStateException in some player states, so a
                    // failure is treated as not playing.
                    isPlaying = mediaPlayer.isPlaying();
                } catch (Exception e) {

                }
                if (isPlaying) {
                    mediaPlayer.pause();
                    setState(PlayState.PAUSE.ordinal());
                }
            }
        }
    }

    /**
     * Skips items with no preview URL, an existing cached file or a download already in progress.
     * The id is added under the downList lock, so two calls for one id start one thread.
     */
    private void download(Context context, MediaItem mediaItem) {
        if (TextUtils2.isEmpty(mediaItem.getPrevious()))
            return;
        if (FileUtils.checkFileExits(mediaItem.getMedia_path()))
            return;
        synchronized (downList) {
        if (downList.contains(mediaItem.getMediaId())) {
            return;
        }
        LogUtils.log("download " + mediaItem.getMediaId());
        downList.add(mediaItem.getMediaId());
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                File cachedFile = null;
                try {
                    // get blocks until Glide has downloaded the preview into its own cache, which
                    // is why this runs on a separate thread.
                    cachedFile = Glide.with(context)
                            .asFile()
                            .load(mediaItem.getPrevious())
                            .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                            .get();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (cachedFile != null) {
                    // The file is copied under a millisecond timestamp name. Only a successful
                    // copy updates the item and the database, so a later setDataPath picks the
                    // local file.
                    String newMediaPath = getCachePriviewPath(context) + "/" + System.currentTimeMillis() + ".mp3";
                    boolean coply = FileUtils.copy(cachedFile, newMediaPath);
                    if (coply) {
                        mediaItem.setMedia_path(newMediaPath);
                        MediaDao.getInstance(context).update(mediaItem);
                    }
                    LogUtils.log("download " + mediaItem.getMediaId() + " success");
                }
                // The id is removed whether or not the download worked, so a later call can try
                // again.
                synchronized (downList) {
                    downList.remove(mediaItem.getMediaId());
                }
            }
        }).start();

    }

    private String getCachePriviewPath(Context context) {
        // The subdirectory is created on first use under the app cache directory.
        File file = new File(context.getCacheDir().getAbsolutePath() + "/privew");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    /**
     * Binds to AudioService, pauses playback through the AIDL interface once connected, then
     * unbinds through a handler message. BIND_AUTO_CREATE creates the service if it is not
     * running.
     */
    public static void stopBackgroundSound(Context context){
        // The holder is created before the connection so onServiceConnected can reach a handler
        // that is only assigned after bindService.
        PostHandle postHandle = new PostHandle();
        Intent intent = new Intent(context,AudioService.class);
        ServiceConnection service = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                IPlayerAidlInterface playerInterface = IPlayerAidlInterface.Stub.asInterface(service);
                if(playerInterface!=null){
                    try {
                        playerInterface.pause();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                if(postHandle!=null){
                    postHandle.sendMessage();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };
        context.bindService(intent,service,Context.BIND_AUTO_CREATE);
        // unbindService runs in handleMessage, after pause has been sent, instead of inside
        // onServiceConnected.
        postHandle.addHandle(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                context.unbindService(service);
            }
        });
    }

    /**
     * Mutable holder for one Handler; sendMessage does nothing while no handler is set.
     */
    private static class PostHandle{
        private Handler handler;
        public void addHandle(Handler handler){
            this.handler = handler;
        }

        public void sendMessage(){
            if(handler!=null){
                handler.sendEmptyMessage(0);
            }
        }

    }

}
