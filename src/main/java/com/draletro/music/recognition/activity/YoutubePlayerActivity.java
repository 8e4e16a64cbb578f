/*
 * Plays a playlist of media items in an embedded player, with a recommendation list below it, and
 * moves between tracks according to a play mode. The static start methods store the lists in
 * DataHolder and pass only their keys in the intent. onCreate reads them back, builds the adapter
 * with a player-bar row first, creates a player for the current item and initializes it. Player
 * state changes go through playerListener to the adapter, and a STOP schedules the next track
 * based on playMode; the bar's callback drives play, pause, skip, mode and playlist choices.
 * Navigation methods share playlist and current, and a sleep timer and delayed ad load run on the
 * shared handler.
 */
package com.draletro.music.recognition.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.draletro.music.recognition.R;
import com.draletro.music.recognition.adapter.PlaylistRecommendAdapter;
import com.draletro.music.recognition.base.FullScreenActivity;
import com.draletro.music.recognition.database.MediaItem;
import com.draletro.music.recognition.dialog.PlaylistDialog;
import com.draletro.music.recognition.items.Kind;
import com.draletro.music.recognition.items.OnPlayerListener;
import com.draletro.music.recognition.items.PlayBarCallback;
import com.draletro.music.recognition.items.PlayMode;
import com.draletro.music.recognition.items.PlayState;
import com.draletro.music.recognition.items.PlaylistItem;
import com.draletro.music.recognition.items.TimingItem;
import com.draletro.music.recognition.items.VIEWTYPE;
import com.draletro.music.recognition.manager.MediaPlayer;
import com.draletro.music.recognition.manager.ad.AdManager;
import com.draletro.music.recognition.manager.youtube.YoutubeMediaPlayer;
import com.draletro.music.recognition.ui.widget.PlayerBar;
import com.draletro.music.recognition.utils.ActivityUtils;
import com.draletro.music.recognition.utils.AnalytisUtils;
import com.draletro.music.recognition.utils.DataHolder;
import com.draletro.music.recognition.utils.LogUtils;
import com.draletro.music.recognition.utils.SharedPreferencesUtils;
import com.draletro.music.recognition.utils.TextUtils2;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class YoutubePlayerActivity extends FullScreenActivity implements View.OnClickListener, PlaylistRecommendAdapter.OnBarShowOrHideListener, PlayerBar.OnTimingListener {
    public static final String PLAYLIST = "playlist";
    public static final String RECOMMENDS = "recommends";
    private static final int MAXSIZE = 50;
    private ViewGroup player_container;
    private MediaPlayer player;
    private RecyclerView recyclerView;
    private TextView title, artists;
    private LinearLayoutManager linearLayoutManager;
    private PlaylistRecommendAdapter adapter;
    private List<MediaItem> playlist;
    private int current;
    private ImageView min, fullscreen, backTop;
    private WebView webView;
    private boolean ad;
    /**
     * Starts as Cycle and is replaced in setCurrentMode by the ordinal stored under the "mode"
     * preference.
     */
    private PlayMode playMode = PlayMode.Cycle;
    /**
     * Shared by the sleep timer, the delayed ad load and the runnables posted after a track stops,
     * so onDestroy can clear all of them in one place.
     */
    public Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_player);
        player_container = findViewById(R.id.player_container);
        title = findViewById(R.id.title);
        artists = findViewById(R.id.artists);
        recyclerView = findViewById(R.id.playlist);

        min = findViewById(R.id.min);
        // Minimising goes through close(), which may show an interstitial ad before the activity
        // exits.
        min.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        fullscreen = findViewById(R.id.full_screen);
        fullscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    player.setFullscreen(true);
                }
            }
        });

        backTop = findViewById(R.id.back_top);
        backTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (linearLayoutManager != null) {
                    // Row 0 is the player bar that getRecommends inserts, so this jumps back to
                    // the bar.
                    linearLayoutManager.scrollToPositionWithOffset(0, 0);
                }
            }
        });

        Bundle bundle = new Bundle();
        FirebaseAnalytics.getInstance(this).logEvent("youtube_player_start", bundle);

        Intent intent = getIntent();
        // Must run before initVideo, because loadData creates the player and adapter that
        // initVideo and setCurrent use.
        loadData(intent);
        goTiming();
        initVideo();
        // Only loads an interstitial 61 seconds after creation; the ad is shown later, in close().
        handler.postDelayed(adDelayRunnable, 61 * 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (player != null) {
            // The player is released before its view is detached from the container.
            player.release();
            player = null;
        }
        player_container.removeAllViews();
        // Pending sleep, ad and next-track callbacks are removed so none runs after the activity
        // is destroyed.
        handler.removeCallbacks(timingRunnable);
        handler.removeCallbacks(adDelayRunnable);
        handler.removeCallbacksAndMessages(null);
        if (adapter != null) {
            adapter.destory();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (player != null) {
            // Pausing here stops playback while the activity is in the background.
            player.pause();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected boolean isShowFloating() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // A first back press leaves fullscreen and a second one closes through close(); super runs
        // only when no player was created, for example when the current item is not a YouTube
        // kind.
        if (player != null) {
            if (player.isFullscreen()) {
                player.setFullscreen(false);
            } else {
                close();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 加载数据
     */
    private void loadData(Intent intent) {
        if (intent != null) {
            // The index of the item to start with; it defaults to 0.
            current = intent.getIntExtra("position", 0);
            // The extras hold DataHolder keys, not the lists themselves; start() stores the lists
            // under the same constant names.
            playlist = (List<MediaItem>) DataHolder.getInstance().getData(intent.getStringExtra(PLAYLIST));
            List<MediaItem> recommends = (List<MediaItem>) DataHolder.getInstance().getData(intent.getStringExtra(RECOMMENDS));
            ad = false;
            linearLayoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(linearLayoutManager);
            RecyclerView.ItemDecoration decoration = new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    outRect.top = getResources().getDimensionPixelOffset(R.dimen.margin_top);
                }
            };
            recyclerView.addItemDecoration(decoration);
            // getRecommends makes row 0 a player bar, and the activity is passed several times so
            // it can serve the adapter's listener interfaces.
            adapter = new PlaylistRecommendAdapter(this, getRecommends(recommends), callback, this, this, this);
            recyclerView.setAdapter(adapter);
            // An out-of-range position creates no player, so initVideo has nothing to initialize
            // and back presses reach super.
            if (playlist != null && playlist.size() > 0 && current < playlist.size() && current >= 0) {
                MediaItem item = playlist.get(current);
                initPlayer(item);
                setCurrent(item);
            }
            // Runs even when the playlist is empty, so the bar still shows the stored mode.
            setCurrentMode();
        }
    }

    /**
     * 初始化播放器
     */
    private void initPlayer(MediaItem item) {
        // getPlayer returns null for any kind other than YOUTUBE, in which case no view is added
        // and the titles are left unset.
        player = getPlayer(item);
        if (player != null) {
            // The cast requires every MediaPlayer returned by getPlayer to also be a View.
            player_container.addView((View) player);
            title.setText(item.getTitle());
            if (!TextUtils2.isEmpty(item.getArtists())) {
                artists.setText(item.getArtists());
            } else {
                artists.setText("");
            }
            player.setOnPlayerListener(playerListener);
        }
    }

    /**
     * 初始化播放器
     */
    private void initVideo() {
        if (playlist != null && playlist.size() > 0 && current < playlist.size()) {
            MediaItem item = playlist.get(current);
            if (player != null && item != null) {
                // The first track starts through initialize with its media id; later track changes
                // go through item.play(player) instead.
                player.initialize(item.getMediaId());
            }
            setCurrent(item);
        }
    }

    private OnPlayerListener playerListener = new OnPlayerListener() {
        @Override
        public void setCallback(PlayBarCallback callback) {

        }

        @Override
        public void onPlayAt(int index, int pid) {
            if (adapter != null) {
                adapter.onPlayAt(index, pid);
            }
        }

        @Override
        public void onPlayStateChange(PlayState state) {
            if (adapter != null) {
                adapter.onPlayStateChange(state);
            }
            // When a track ends, the next action waits 2000 ms: Cycle advances and wraps, Single
            // replays the same index, and Random picks any index.
            if (state == PlayState.STOP) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The delayed runnable can fire after onDestroy has cleared player, so it
                        // does nothing in that case.
                        if (player == null) {
                            return;
                        }
                        switch (playMode) {
                            case Cycle:
                                playNext();
                                break;
                            case Single:
                                playCurrent();
                                break;
                            case Random:
                                playRandom();
                                break;
                        }
                    }
                }, 2000);
            }
            LogUtils.log("YoutubePlayer state " + state);
        }

        @Override
        public void setPlayMode(PlayMode mode) {

        }
    };

    private PlayBarCallback callback = new PlayBarCallback() {
        @Override
        public void play() {
            if (player != null) {
                player.play();
            }
        }

        @Override
        public void pause() {
            if (player != null) {
                player.pause();
            }
        }

        @Override
        public void next() {
            // A manual skip in Single mode still advances like Cycle; only the automatic
            // end-of-track step repeats the same track.
            switch (playMode) {
                case Cycle:
                case Single:
                    playNext();
                    break;
                case Random:
                    playRandom();
                    break;
            }
        }

        @Override
        public void prev() {
            playPrev();
        }

        @Override
        public void setMode(PlayMode mode) {
            playMode = mode;
            // Stored as the enum ordinal in a long preference, which setCurrentMode compares back
            // against the ordinals.
            SharedPreferencesUtils.setLongValue(YoutubePlayerActivity.this, "mode", mode.ordinal());
            adapter.setPlayMode(mode);
            switch (mode) {
                case Cycle:
                    Toasty.custom(YoutubePlayerActivity.this, R.string.label_mode_cycle,
                            null, 0, false).show();
                    break;
                case Single:
                    Toasty.custom(YoutubePlayerActivity.this, R.string.label_mode_single,
                            null, 0, false).show();
                    break;
                case Random:
                    Toasty.custom(YoutubePlayerActivity.this, R.string.label_mode_random,
                            null, 0, false).show();
                    break;
            }

        }

        @Override
        public void seekToMillis(int location) {
            if (player != null) {
                player.seekToMillis(location);
            }
        }

        @Override
        public void showPlaylist() {
            if (playlist == null || playlist.size() == 0) {
                return;
            }
            // Dialog rows mirror the playlist order, and only the row at index current is marked
            // as playing.
            final List<PlaylistItem> playlistItems = new ArrayList<>();
            int index = 0;
            for (MediaItem item : playlist) {
                PlaylistItem playlistItem = new PlaylistItem();
                playlistItem.setMediaItem(item);
                if (index == current) {
                    playlistItem.setPlaying(true);
                } else {
                    playlistItem.setPlaying(false);
                }
                playlistItems.add(playlistItem);
                index++;
            }
            PlaylistDialog.show(YoutubePlayerActivity.this, playlistItems, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PlaylistItem item = (PlaylistItem) v.getTag();
                    if (item == null) {
                        return;
                    }
                    // The tapped row's position is found by media id, and the first match wins, so
                    // duplicate ids map to the earliest row.
                    int index = 0;
                    for (PlaylistItem playlistItem : playlistItems) {
                        if (playlistItem.getMediaItem().getMediaId().equals(item.getMediaItem().getMediaId())) {
                            break;
                        }
                        index++;
                    }
                    // Tapping the track that is already current does nothing.
                    if (current != index) {
                        current = index;
                        item.getMediaItem().play(player);
                        setCurrent(item.getMediaItem());
                    }
                }
            });
        }

        @Override
        public void onCurrentPositionChange(long position) {

        }
    };

    /**
     * Returns the player-bar row followed by one row per recommendation; with null or empty input,
     * the list holds only the bar.
     */
    private List<PlaylistItem> getRecommends(List<MediaItem> recommends) {
        List<PlaylistItem> items = new ArrayList<>();
        // 第一个放播放条用来更新状态
        PlaylistItem currentItem = new PlaylistItem();
        items.add(currentItem);
        currentItem.setView_type(VIEWTYPE.PLAYER_BAR);
        if (recommends != null && recommends.size() > 0) {
            for (MediaItem item : recommends) {
                PlaylistItem playlistItem = new PlaylistItem();
                playlistItem.setMediaItem(item);
                items.add(playlistItem);
            }
        }
        return items;
    }

    private MediaPlayer getPlayer(MediaItem item) {
        if (item.getKind() == Kind.YOUTUBE) {
            return new YoutubeMediaPlayer(this);
        }
        return null;
    }

    private void play() {
        if (playlist != null && playlist.size() > 0 && current < playlist.size()) {
            MediaItem item = playlist.get(current);
            if (player != null && item != null) {
                item.play(player);
            }
            setCurrent(item);
        }
    }

    private void setCurrent(MediaItem item) {
        if (adapter != null && item != null) {
            // Row 0 is always the player-bar item from getRecommends; its media item is replaced
            // in place, then handed back to the adapter to redraw.
            PlaylistItem playlistItem = adapter.getList().get(0);
            playlistItem.setMediaItem(item);
            adapter.setCurrentPlaylistItem(playlistItem);
            title.setText(item.getTitle());
            if (!TextUtils2.isEmpty(item.getArtists())) {
                artists.setText(item.getArtists());
            } else {
                artists.setText("");
            }
        }
    }

    private void setCurrentMode() {
        if (adapter != null) {
            // Reads 0 when nothing is stored; any value that matches no ordinal leaves playMode
            // unchanged.
            long mode = SharedPreferencesUtils.getLongValue(this, "mode", 0);
            if (mode == PlayMode.Cycle.ordinal()) {
                playMode = PlayMode.Cycle;
            } else if (mode == PlayMode.Random.ordinal()) {
                playMode = PlayMode.Random;
            } else if (mode == PlayMode.Single.ordinal()) {
                playMode = PlayMode.Single;
            }
            adapter.setPlayMode(playMode);
        }
    }

    @Override
    public void onClick(View v) {
        // Tags on recommendation rows carry their PlaylistItem; after playback starts,
        // addToPlaylist moves current onto it so next and prev continue from there.
        PlaylistItem playlistItem = (PlaylistItem) v.getTag();
        if (playlistItem != null) {
            playlistItem.getMediaItem().play(player);
            setCurrent(playlistItem.getMediaItem());
            addToPlaylist(playlistItem.getMediaItem());
        }
    }

    /**
     * 显示或者隐藏返回顶部按钮
     */
    @Override
    public void onShowOrHide(boolean show) {
        // The button, which scrolls back to row 0, is hidden when the flag is true and shown when
        // it is false.
        if (show) {
            backTop.setVisibility(View.GONE);
        } else {
            backTop.setVisibility(View.VISIBLE);
        }
    }

    /**
     * When the item is already present, current jumps to its index; otherwise the item is
     * appended. For example, with three items and a new one, it lands at index 3 and current
     * becomes 3.
     */
    private void addToPlaylist(MediaItem item) {
        final List<MediaItem> _list = playlist;
        int[] index = new int[1];
        if (contains(_list, item, index)) {
            current = index[0];
        } else {
            _list.add(item);
            current = _list.size() - 1;
        }
    }

    /**
     * index is an out parameter. On a match it holds the match position, for example 1 for id b in
     * [a, b, c]. On a miss it ends at the last checked position, which the caller ignores.
     */
    private boolean contains(List<MediaItem> list, MediaItem item, int[] index) {
        int i = 0;
        boolean success = false;
        for (MediaItem mediaItem : list) {
            index[0] = i;
            if (item.getMediaId().equals(mediaItem.getMediaId())) {
                success = true;
                break;
            }
            i++;
        }
        return success;
    }

    /**
     * 播放下一首
     */
    private void playNext() {
        if (playlist == null || playlist.size() == 0) {
            return;
        }
        // Wraps to the start: with 3 items, current 2 becomes 3 and then 0.
        current++;
        if (current >= playlist.size()) {
            current = 0;
        }
        MediaItem item = playlist.get(current);
        item.play(player);
        setCurrent(item);
    }

    /**
     * 上一首
     */
    private void playPrev() {
        if (playlist == null || playlist.size() == 0) {
            return;
        }
        // Wraps to the end: with 3 items, current 0 becomes -1 and then 2.
        current--;
        if (current < 0) {
            current = playlist.size() - 1;
        }
        MediaItem item = playlist.get(current);
        item.play(player);
        setCurrent(item);
    }

    private void playRandom() {
        if (playlist == null || playlist.size() == 0) {
            return;
        }
        // nextInt(size) yields 0 to size-1, for example 0 to 2 for three items, and may choose the
        // track that is already playing.
        int randomCurrent = new Random().nextInt(playlist.size());
        if (randomCurrent >= playlist.size()) {
            randomCurrent = 0;
        }
        current = randomCurrent;
        MediaItem item = playlist.get(current);
        item.play(player);
        setCurrent(item);
    }

    /**
     * Replays the item at current without calling setCurrent, since the bar already shows that
     * item.
     */
    private void playCurrent() {
        if (playlist == null || playlist.size() == 0) {
            return;
        }
        MediaItem item = playlist.get(current);
        item.play(player);
    }

    /**
     * The sleep timer's action is to pause playback and finish the activity.
     */
    private Runnable timingRunnable = new Runnable() {
        @Override
        public void run() {
            if (player != null) {
                player.pause();
            }
            finish();
        }
    };

    private void goTiming() {
        // The delay is in milliseconds; for example, 1800000 closes the player after 30 minutes.
        // Removing first makes each call restart the countdown instead of stacking timers, and
        // zero cancels the timer.
        long delay = SharedPreferencesUtils.getLongValue(this, "timing_delay", 0L);
        if (delay > 0) {
            handler.removeCallbacks(timingRunnable);
            handler.postDelayed(timingRunnable, delay);
        } else {
            handler.removeCallbacks(timingRunnable);
        }
    }

    public static void start(Context context, int current, ArrayList<MediaItem> item, ArrayList<MediaItem> recommends) {
        // Same as the five-argument start, with the ad flag set to true.
        start(context, current, item, recommends, true);
    }

    public static void start(Context context, int current, ArrayList<MediaItem> item, ArrayList<MediaItem> recommends, boolean ad) {
        // Lists travel through DataHolder under fixed keys, so a later start call overwrites the
        // lists stored by an earlier one.
        DataHolder.getInstance().setData(PLAYLIST, item);
        DataHolder.getInstance().setData(RECOMMENDS, recommends);

        Intent intent = new Intent(context, YoutubePlayerActivity.class);
        intent.putExtra("position", current);
        intent.putExtra("ad", ad);
        intent.putExtra(PLAYLIST, PLAYLIST);
        intent.putExtra(RECOMMENDS, RECOMMENDS);
        context.startActivity(intent);
    }

    @Override
    public void onTimingChange(TimingItem timingItem) {
        // Any non-null change re-reads the stored delay and restarts or cancels the timer.
        if (timingItem != null) {
            goTiming();
        }
    }

    private Runnable adDelayRunnable = new Runnable() {
        @Override
        public void run() {
            // Skipped while finishing, so a destroyed page does not request an ad.
            if (!isFinishing()) {
                AdManager.getInstance(YoutubePlayerActivity.this).loadInterstitialAd();
            }
        }
    };

    /**
     * Close the current page
     */
    private boolean close() {
        // When an ad is ready, a non-root activity is finished first and onExit runs after the ad;
        // otherwise a load is requested for next time and the activity exits at once. The true or
        // false result is ignored by both callers here.
        boolean isReadyAd = AdManager.getInstance(this).isInterstitialAdReady();
        AnalytisUtils.logFunnelEvent(this, "youtube_click_to_close", new Bundle());
        if (isReadyAd) {
            if (!isTaskRoot()) {
                finish();

            }
            AdManager.getInstance(this).showInterstitialAd(this, new Runnable() {
                @Override
                public void run() {
                    onExit();
                }
            });
            return true;
        } else {
            AdManager.getInstance(this).loadInterstitialAd();
            onExit();
        }
        return false;
    }

    private void onExit() {
        finish();
        // When this activity is the task root, finishing leaves nothing beneath it, so the main
        // activity is started.
        if (isTaskRoot()) {
            ActivityUtils.startMainActivity(this);
        }
    }
}
