/*
 * Runs a full-screen player for a list of media items by binding to AudioService and driving it
 * through IPlayerAidlInterface. The static start method stores the playlist in DataHolder and
 * passes the start index in the intent. loadData reads both and binds, possibly after an
 * interstitial ad. On connection the activity registers itself as listener, applies the saved play
 * mode, hands the playlist to the service and plays, or asks for the service's current info when
 * no playlist was passed. Service callbacks update the PlayerBar, text and cover. PlayerBar
 * actions are forwarded to the service, and each one first checks that aidlInterface has been set
 * by the connection.
 */
package com.draletro.music.recognition.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.draletro.music.recognition.R;
import com.draletro.music.recognition.base.FullScreenActivity;
import com.draletro.music.recognition.database.MediaItem;
import com.draletro.music.recognition.dialog.PlaylistDialog;
import com.draletro.music.recognition.items.Kind;
import com.draletro.music.recognition.items.PlayBarCallback;
import com.draletro.music.recognition.items.PlayMode;
import com.draletro.music.recognition.items.PlayState;
import com.draletro.music.recognition.items.PlaylistItem;
import com.draletro.music.recognition.manager.ad.AdManager;
import com.draletro.music.recognition.service.AudioService;
import com.draletro.music.recognition.service.IPlayerAidlInterface;
import com.draletro.music.recognition.service.OnPlayerCallback;
import com.draletro.music.recognition.ui.widget.PlayerBar;
import com.draletro.music.recognition.utils.DataHolder;
import com.draletro.music.recognition.utils.SharedPreferencesUtils;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

public class AudioPlayerActivity extends FullScreenActivity implements OnPlayerCallback, AudioManager.OnAudioFocusChangeListener {
    /**
     * Required by the callback interface; returns null, and the activity is handed to the service
     * through setOnPlayerListener.
     */
    @Override
    public IBinder asBinder() {
        return null;
    }

    /**
     * The list goes through DataHolder under the key "playlist"; the "playlist" extra carries only
     * that key string. A failed startActivity is swallowed, so the caller gets no error.
     */
    public static void start(Context context, int position, ArrayList<MediaItem> playlist) {
        DataHolder.getInstance().setData("playlist", playlist);
        Intent it = new Intent(context, AudioPlayerActivity.class);
        it.putExtra("position", position);
        it.putExtra("playlist", "playlist");
        try {
            context.startActivity(it);
        } catch (Exception e) {
        }
    }

    private PlayerBar playerBar;
    private IPlayerAidlInterface aidlInterface;
    private TextView title;
    private TextView artists;
    private ImageView image;
    /**
     * Null when started without a list; onGetInfo can fill it later.
     */
    private List<MediaItem> playlist;
    private AudioManager audioManager;
    /**
     * Index of the playing item in playlist. Set from the intent, from a playlist-dialog pick and
     * from onGetInfo.
     */
    private int current;
    /**
     * The listener is registered first so that callbacks caused by setMode, play and getInfo reach
     * this activity. The mode is loaded before startPlay so playback begins in the saved mode.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            aidlInterface = IPlayerAidlInterface.Stub.asInterface(service);
            registerListener();
            loadMode();
            startPlay();
            update();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            aidlInterface = null;
        }
    };
    private ImageView min;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        setContentView(R.layout.activity_audio_player);
        // The shared layout's like and recommend sections are hidden on this screen.
        findViewById(R.id.likelayout).setVisibility(View.GONE);
        findViewById(R.id.recommend).setVisibility(View.GONE);
        min = findViewById(R.id.min);
        min.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title = findViewById(R.id.title);
        artists = findViewById(R.id.artists);
        image = findViewById(R.id.image);
        playerBar = findViewById(R.id.playerbarlayout);
        playerBar.initView();
        playerBar.setCallback(new PlayBarCallback() {
            @Override
            public void play() {
                if (null == aidlInterface) {
                    return;
                }
                try {
                    aidlInterface.play();
                } catch (RemoteException e) {
                }
            }

            @Override
            public void pause() {
                if (null == aidlInterface) {
                    return;
                }
                try {
                    aidlInterface.pause();
                } catch (RemoteException e) {
                }
            }

            @Override
            public void next() {
                if (null == aidlInterface) {
                    return;
                }
                try {
                    aidlInterface.next();
                } catch (RemoteException e) {
                }
            }

            @Override
            public void prev() {
                if (null == aidlInterface) {
                    return;
                }
                try {
                    aidlInterface.prev();
                } catch (RemoteException e) {
                }
            }

            @Override
            public void setMode(PlayMode mode) {
                if (null == aidlInterface) {
                    return;
                }
                try {
                    aidlInterface.setMode(mode.ordinal());
                } catch (RemoteException e) {
                }
                // Stores the ordinal as a long under "audio_mode" for loadMode to read back.
                // Because of the early return, nothing is saved and no toast shows while unbound.
                SharedPreferencesUtils.setLongValue(AudioPlayerActivity.this, "audio_mode", mode.ordinal());
                switch (mode) {
                    case Single:
                        Toasty.custom(AudioPlayerActivity.this, R.string.label_mode_single, null, Toast.LENGTH_SHORT, false).show();
                        break;
                    case Cycle:
                        Toasty.custom(AudioPlayerActivity.this, R.string.label_mode_cycle, null, Toast.LENGTH_SHORT, false).show();
                        break;
                    case Random:
                        Toasty.custom(AudioPlayerActivity.this, R.string.label_mode_random, null, Toast.LENGTH_SHORT, false).show();
                        break;
                }
            }

            @Override
            public void seekToMillis(int millis) {
                if (null == aidlInterface) {
                    return;
                }
                try {
                    aidlInterface.seekToMillis(millis);
                } catch (RemoteException e) {
                }
            }

            @Override
            public void showPlaylist() {
                // Builds dialog rows and marks only the row at index current as playing.
                if (playlist != null && playlist.size() != 0) {
                    List<PlaylistItem> playlistItems = new ArrayList<>();
                    int i = 0;
                    for (MediaItem item : playlist) {
                        PlaylistItem playlistItem = new PlaylistItem();
                        playlistItem.setMediaItem(item);
                        if (i == current) {
                            playlistItem.setPlaying(true);
                        } else {
                            playlistItem.setPlaying(false);
                        }
                        playlistItems.add(playlistItem);
                        i++;
                    }
                    PlaylistDialog.show(AudioPlayerActivity.this, playlistItems, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PlaylistItem mediaItem = (PlaylistItem) v.getTag();
                            if (mediaItem != null) {
                                // Finds the tapped row by media path, skipping rows with an empty
                                // path. For example, a match at index 1 sets current to 1 and
                                // restarts the service list at 1. With no match, position ends
                                // equal to the list size and current is left as it was.
                                int position = 0;
                                for (PlaylistItem item : playlistItems) {
                                    if (!TextUtils.isEmpty(item.getMediaItem().getMedia_path()) &&
                                            item.getMediaItem().getMedia_path().equals(mediaItem.getMediaItem().getMedia_path())) {
                                        current = position;
                                        break;
                                    }
                                    position++;
                                }
                                if (null == aidlInterface) {
                                    return;
                                }
                                try {
                                    aidlInterface.setPlaylist(playlist, position, true);
                                } catch (RemoteException e) {
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onCurrentPositionChange(long CurrentPosition) {
            }
        });
        loadData(getIntent());
    }

    /**
     * The listener is removed while the binding still exists, then the service is unbound. Audio
     * focus requested before an ad is then released.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterListener();
        unbindService(serviceConnection);
        audioManager.abandonAudioFocus(this);
    }

    /**
     * With no list, update does nothing yet because the interface is still null; getInfo then runs
     * on connection. With a list and a ready ad, focus is taken and binding waits until the ad's
     * runnable runs. Otherwise binding happens at once and an ad is preloaded.
     */
    private void loadData(Intent intent) {
        if (intent == null) {
            return;
        }
        current = intent.getIntExtra("position", 0);
        playlist = (List<MediaItem>) DataHolder.getInstance().getData("playlist");
        if (playlist == null) {
            update();
            bindService();
        } else {
            if (AdManager.getInstance(this).isInterstitialAdReady()) {
                requestAudioFocus();
                AdManager.getInstance(this).showInterstitialAd(this, new Runnable() {
                    @Override
                    public void run() {
                        bindService();
                    }
                });
            } else {
                bindService();
                AdManager.getInstance(this).loadInterstitialAd();
            }
        }
    }

    private void registerListener() {
        if (null == aidlInterface) {
            return;
        }
        try {
            aidlInterface.setOnPlayerListener(this);
        } catch (RemoteException e) {
        }
    }

    private void unRegisterListener() {
        if (null == aidlInterface) {
            return;
        }
        try {
            aidlInterface.removePlayerListener(this);
        } catch (RemoteException e) {
        }
    }

    /**
     * A stored ordinal matching no PlayMode is still sent to the service, but it leaves the bar's
     * mode unchanged. The default of 0 maps to whichever mode has ordinal 0.
     */
    private void loadMode() {
        int mode = (int) SharedPreferencesUtils.getLongValue(AudioPlayerActivity.this, "audio_mode", 0);
        try {
            aidlInterface.setMode(mode);
        } catch (RemoteException e) {
        }
        if (mode == PlayMode.Random.ordinal()) {
            playerBar.setPlayMode(PlayMode.Random);
        } else if (mode == PlayMode.Single.ordinal()) {
            playerBar.setPlayMode(PlayMode.Single);
        } else if (mode == PlayMode.Cycle.ordinal()) {
            playerBar.setPlayMode(PlayMode.Cycle);
        }
    }

    private void startPlay() {
        // The index must be below the list size. For example, current 3 with a 3-item list starts
        // nothing.
        if (playlist != null && playlist.size() > 0 && current < playlist.size() && aidlInterface != null) {
            try {
                aidlInterface.setPlaylist(playlist, current, true);
                aidlInterface.play();
            } catch (RemoteException e) {
            }
        }
    }

    private void startPause() {
        if (aidlInterface == null) {
            return;
        }
        try {
            aidlInterface.pause();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void requestAudioFocus() {
        if (audioManager != null) {
            // Asks for lasting focus on the music stream. Focus changes afterwards are ignored by
            // the empty onAudioFocusChange.
            audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
    }

    /**
     * Only when no playlist was passed; the service answers through onGetInfo.
     */
    private void update() {
        if (aidlInterface != null && playlist == null) {
            try {
                aidlInterface.getInfo();
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * AudioService.start is called before binding. BIND_AUTO_CREATE creates the service if needed,
     * and the result arrives in serviceConnection.
     */
    private void bindService() {
        AudioService.start(this);
        Intent bindIntent = new Intent(this, AudioService.class);
        bindService(bindIntent, serviceConnection, BIND_AUTO_CREATE);
    }

    @Override
    public void onPlayAt(int second, int totalSecond) throws RemoteException {
        // Both values are divided by 1000 with integer division. For example, 65999 and 180000
        // become 65 and 180.
        playerBar.onPlayAt(second / 1000, totalSecond / 1000);
    }

    @Override
    public void onPlayStateChange(int state) throws RemoteException {
        // Maps the ordinal back to a PlayState; any other value is ignored.
        if (state == PlayState.STOP.ordinal()) {
            playerBar.onPlayStateChange(PlayState.STOP);
        } else if (state == PlayState.PLAYING.ordinal()) {
            playerBar.onPlayStateChange(PlayState.PLAYING);
        } else if (state == PlayState.PAUSE.ordinal()) {
            playerBar.onPlayStateChange(PlayState.PAUSE);
        }
    }

    @Override
    public void onPlayItemChange(MediaItem item) throws RemoteException {
        // Skips view and Glide work once the activity is closing or destroyed.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // only items of kind 3 are shown here
        if (item.getKind() != Kind.LOCALAUDIO) {
            return;
        }
        title.setText(item.getTitle());
        artists.setText(item.getArtists());
        if (!isFinishing()) {
            // Loads the medium thumbnail, center-cropped with 20-pixel rounded corners, showing
            // the audio_image placeholder while it loads.
            Glide.with(this)
                    .load(item.getThumbnails_url_medium())
                    .centerCrop()
                    .placeholder(R.mipmap.audio_image)
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(20)))
                    .into(image);
        }
    }

    @Override
    public void onGetInfo(int i, List<MediaItem> mediaItems, List<MediaItem> mediaItems1) throws RemoteException {
        // Used only when no playlist was passed and the first item is local audio. The list is
        // copied, and i must be a valid index into mediaItems or get throws. The third list is not
        // used.
        if (playlist == null && mediaItems != null && mediaItems.size() > 0) {
            if (mediaItems.get(0).getKind() != Kind.LOCALAUDIO) {
                return;
            }
            current = i;
            playlist = new ArrayList<>();
            playlist.addAll(mediaItems);
            MediaItem item = mediaItems.get(current);
            title.setText(item.getTitle());
            artists.setText(item.getArtists());
        }
    }
}
