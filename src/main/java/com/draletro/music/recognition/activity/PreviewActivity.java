/*
 * Shows a recognized track first as a result page and then as a preview page with a recommendation
 * list, and drives playback in the bound AudioService over an AIDL interface. Track data comes
 * from the playlist and recommends extras of the launching Intent, which loadData reads on resume.
 * When the Intent has no playlist, it comes from the service instead, through getInfo and the
 * onGetInfo callback. The service reports progress, state and item changes through the
 * OnPlayerCallback methods, which update the play-bar row at playBarIndex, the fixed bar shown
 * once that row scrolls away, and the title play bar. Taps lead to YouTube playback, the Spotify
 * app, rewarded downloads or ringtone setting, while the preference value next_type picks the
 * button layout and the title-bar fading.
 */
package com.draletro.music.recognition.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.draletro.music.recognition.MainApplication;
import com.draletro.music.recognition.R;
import com.draletro.music.recognition.adapter.PreviewRecommendAdapter;
import com.draletro.music.recognition.adapter.RecordWallAdapter;
import com.draletro.music.recognition.base.FullScreenActivity;
import com.draletro.music.recognition.controller.RingtonesController;
import com.draletro.music.recognition.database.MediaItem;
import com.draletro.music.recognition.dialog.RingtonesSetDialog;
import com.draletro.music.recognition.dialog.WaitingDialog;
import com.draletro.music.recognition.items.Kind;
import com.draletro.music.recognition.items.PlayBarCallback;
import com.draletro.music.recognition.items.PlayMode;
import com.draletro.music.recognition.items.PlayState;
import com.draletro.music.recognition.items.PlaylistItem;
import com.draletro.music.recognition.items.VIEWTYPE;
import com.draletro.music.recognition.manager.SearchManager;
import com.draletro.music.recognition.manager.ad.AdManager;
import com.draletro.music.recognition.manager.ad.RewardAdManager;
import com.draletro.music.recognition.manager.billing.BillingManager;
import com.draletro.music.recognition.manager.yk.YKSearchManager;
import com.draletro.music.recognition.service.AudioService;
import com.draletro.music.recognition.service.IPlayerAidlInterface;
import com.draletro.music.recognition.service.OnPlayerCallback;
import com.draletro.music.recognition.ui.widget.AutoPollRecyclerView;
import com.draletro.music.recognition.ui.widget.PreviewPlayBar;
import com.draletro.music.recognition.ui.widget.SpinnerItemView;
import com.draletro.music.recognition.ui.widget.TitleBar;
import com.draletro.music.recognition.ui.widget.TitlePlayBar;
import com.draletro.music.recognition.utils.ActivityUtils;
import com.draletro.music.recognition.utils.AnalytisUtils;
import com.draletro.music.recognition.utils.ColorUtils;
import com.draletro.music.recognition.utils.FileUtils;
import com.draletro.music.recognition.utils.LogUtils;
import com.draletro.music.recognition.utils.PermissionUtils;
import com.draletro.music.recognition.utils.SharedPreferencesUtils;
import com.draletro.music.recognition.utils.TextUtils2;
import com.draletro.music.recognition.utils.Utils;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * The same instance goes to the adapter both as its click listener and as its full listener, so
 * recommendation row taps reach onClick and the row buttons reach onListen. The service calls back
 * through the OnPlayerCallback methods.
 */
public class PreviewActivity extends FullScreenActivity implements OnPlayerCallback, View.OnClickListener, PreviewRecommendAdapter.OnFullListener {
    /**
     * Values of the "where" extra. 0 keeps the result page and 1 opens the preview page directly.
     * next_type is also compared against them as plain 0 and 1, next to a literal 2.
     */
    public final static int WHERE_FIRST = 0;
    public final static int WHERE_PREVIEWS = 1;

    /**
     * Starts as ColorUtils.defaultColor and is replaced by the artwork-derived color in
     * setColor(Bitmap). It is also handed to the adapter and the fixed play bar.
     */
    private int bgColor;
    private TitleBar titlebar;
    private TitlePlayBar titlePlayBar;
    private View start;
    private LinearLayoutManager linearLayoutManager;

    private FloatingActionMenu actionMenu;
    private ImageView floatButton;
    private View share;

    private PreviewPlayBar hiderPlayerBar;

    private IPlayerAidlInterface aidlInterface;
    private List<MediaItem> playlist;
    private List<MediaItem> recommends;
    private PreviewRecommendAdapter adapter;
    private RecordWallAdapter wallAdapter;

    private Handler handler = new Handler();

    private YKSearchManager searchManager;

    private boolean autoPlay = false;
    /**
     * -1 means no mode was received. setPlayMode skips the service call in that case, and loadData
     * only overwrites the field with a value other than -1.
     */
    private int playMode = -1;
    /**
     * Decides whether onServiceConnected pushes the playlist to the service. loadData sets it from
     * the Intent, and the start button sets it to WHERE_PREVIEWS.
     */
    private int where;
    /**
     * Index into playlist of the item shown now. onClick and setCurrentPlayItem recompute it
     * through getPlayPosition, and startRemotePlay sends it as the start position.
     */
    private int current;
    /**
     * Adapter row of the inline play bar. getRecommends sets it right after adding the header and
     * the bar, so it is 1.
     */
    private int playBarIndex;
    /**
     * The Intent last handled by loadData. Repeated onResume calls with the same Intent do not
     * rebuild the page.
     */
    private Intent currentIntent;

    /**
     * Running sum of vertical scroll deltas in the preview list. It drives the title-bar fade.
     */
    private int mDy;
    /**
     * Layout variant from the "preview_next_type" preference, default 1. Values 0 and 1 use the
     * floating menu, and 2 uses the button row layout_out2.
     */
    private int next_type;


    /**
     * Icons for changeTextDownload2: index 0 is the file icon for a saved track, and index 1 is
     * the download icon.
     */
    private Drawable[] icons;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding starts before the layout is built, so the connection can arrive early. The
        // connection callback only acts if where was already set to WHERE_PREVIEWS.
        bindService();
        // Read before initTypeUI, loadPreview and setColor, which all branch on it.
        next_type = SharedPreferencesUtils.getIntValue(this, "preview_next_type", 1);
        bgColor = ColorUtils.defaultColor;
        setContentView(R.layout.activity_preview);
        titlebar = findViewById(R.id.titlebar);
        // The title bar stays invisible until the preview list is scrolled. The second scroll
        // listener in loadPreview raises its alpha.
        titlebar.setAlpha(0);

        titlePlayBar = findViewById(R.id.titlePlayBar);
        titlePlayBar.setCallback(callback);
        // The title play bar also starts hidden. The same scroll listener fades it in.
        titlePlayBar.setVisible(0);
        start = findViewById(R.id.resultLayout).findViewById(R.id.start);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Kind 2 results open the preview page with an interstitial. Any other kind goes
                // to the YouTube path instead. The preview page gets the service setup that a
                // connection made on the result page skipped.
                if (playlist != null && playlist.size() > 0) {
                    if (playlist.get(0).getKind() == Kind.SPOTIFY) {
                        where = WHERE_PREVIEWS;
                        setPlayMode();
                        registerListener();
                        startPlay(autoPlay);
                        setRecommends();
                        startPreview(true);
                    } else {
                        startYoutube(playlist.get(0));
                    }
                    // Logged for both the preview path and the YouTube path, and only when a
                    // playlist exists.
                    AnalytisUtils.logFunnelEvent(PreviewActivity.this, "preview_click_to_preview_listen", null);
                }
            }
        });

        // Each page has its own toolbar with the same id, so both are looked up inside their page
        // layouts. Both route back navigation through close().
        Toolbar toolbar = findViewById(R.id.resultLayout).findViewById(R.id.toolbar);
        Toolbar toolbar2 = findViewById(R.id.previewLayout).findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
            }
        });
        toolbar2.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
            }
        });
        searchManager = new YKSearchManager(this);

        floatButton = findViewById(R.id.floatButton);
        // Needs floatButton found first, because the menu is attached to it.
        initFloatButton();

        share = findViewById(R.id.share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               shareInfo();
            }
        });
        hiderPlayerBar = findViewById(R.id.previewPlayBar);

        setDefaultColor();

        // Runs after hiderPlayerBar and floatButton are found, because it toggles views in both.
        initTypeUI();

        // The order matters: changeTextDownload2 takes index 0 as the file icon and index 1 as the
        // download icon.
        icons = new Drawable[]{
                getResources().getDrawable(R.mipmap.file_icon_2),
                getResources().getDrawable(R.mipmap.download_2)
        };

        // An interstitial is loaded now and again after 61000 ms (61 s), so one may be ready when
        // the user leaves or enters the preview. onDestroy removes the delayed load.
        AdManager.getInstance(this).loadInterstitialAd();
        handler.postDelayed(adDelayRunnable, 61000);
    }

    private Runnable adDelayRunnable = new Runnable() {
        @Override
        public void run() {
            // The delayed load is skipped once the activity is finishing.
            if (!isFinishing()) {
                AdManager.getInstance(PreviewActivity.this).loadInterstitialAd();
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume. loadData itself skips an Intent it already handled, so only a new
        // Intent from onNewIntent rebuilds the page.
        loadData(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is removed while aidlInterface is still set, before unbinding, so the
        // service stops calling into this destroyed activity.
        unRegisterListener();
        unbindService(serviceConnection);
        handler.removeCallbacks(adDelayRunnable);
        if (adapter != null) {
            adapter.destory();
        }
        // Stops the auto-scrolling record wall so it does not keep posting scroll work after
        // destroy.
        AutoPollRecyclerView recyclerView = findViewById(R.id.previewLayout).findViewById(R.id.gridWallLayout).findViewById(R.id.wallRecyclerView);
        recyclerView.stop();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored Intent so the onResume that follows passes a new object to loadData,
        // which then reloads.
        setIntent(intent);
    }

    @Override
    public void onBackPressed() {
        close();
    }

    /**
     * With an interstitial ready, playback is paused while the ad shows. When the ad finishes,
     * playback resumes if it was playing before and onExit runs. Without an ad it exits at once.
     * The result is true only when the ad path is taken.
     */
    private boolean close() {
        boolean isAd = AdManager.getInstance(this).isInterstitialAdReady();
        Bundle bundle = new Bundle();
        bundle.putBoolean("ad", isAd);
        AnalytisUtils.logFunnelEvent(PreviewActivity.this, "preview_click_to_close", bundle);
        if (isAd) {
            if (!isTaskRoot()) {
                finish();
            }
            // Captured before startPause, because after the pause the service would no longer
            // report PLAYING.
            final boolean isPlaying = isPlaying();
            startPause();
            AdManager.getInstance(this).showInterstitialAd(this, new Runnable() {
                @Override
                public void run() {
                    if (isPlaying) {
                        startPlay();
                    }
                    onExit();
                }
            });
            return true;
        } else {
            onExit();
            return false;
        }
    }

    /**
     * When this activity is the only one in its task, for example after start() with
     * FLAG_ACTIVITY_NEW_TASK, the main activity is opened so the user does not drop out of the
     * app.
     */
    private void onExit() {
        finish();
        if (isTaskRoot()) {
            ActivityUtils.startMainActivity(this);
        }
    }

    /**
     * Starts AudioService as a started service before binding, so it can keep playing after this
     * activity unbinds in onDestroy.
     */
    private void bindService() {
        AudioService.start(this);
        Intent intent = new Intent(this, AudioService.class);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Sends the whole playlist with the current index. If the list is empty or null, nothing is
     * sent.
     */
    private void startPlay(boolean autoPlay) {
        if (playlist != null && playlist.size() > 0) {
            startRemotePlay(playlist, autoPlay);
        }
    }

    /**
     * Does nothing until the service is connected, and any RemoteException is swallowed. Before
     * connecting, onServiceConnected re-sends the playlist when where is WHERE_PREVIEWS.
     */
    private void startRemotePlay(List<MediaItem> data, boolean autoPlay) {
        if (aidlInterface != null) {
            try {
                aidlInterface.setPlaylist(data, current, autoPlay);
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * Needs both the recommends from the Intent and a live connection, otherwise nothing is sent.
     */
    private void setRecommends() {
        if (recommends != null && aidlInterface != null) {
            try {
                aidlInterface.setRecommends(recommends);
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * Registers this activity for the OnPlayerCallback calls: onPlayAt, onPlayStateChange,
     * onPlayItemChange and onGetInfo.
     */
    private void registerListener() {
        if (aidlInterface != null) {
            try {
                aidlInterface.setOnPlayerListener(this);
            } catch (RemoteException e) {
            }
        }
    }

    private void unRegisterListener() {
        if (aidlInterface != null) {
            try {
                aidlInterface.removePlayerListener(this);
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * Sends playMode only when one was received (not -1) and the service is bound.
     */
    private void setPlayMode() {
        if (playMode != -1 && aidlInterface != null) {
            try {
                aidlInterface.setMode(playMode);
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * Asks the service for its state only when no playlist came with the Intent. The answer
     * arrives asynchronously in onGetInfo.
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
     * Compares the service's state number with PlayState.PLAYING's ordinal. It returns false when
     * unbound or on a remote error.
     */
    private boolean isPlaying() {
        if (aidlInterface != null ) {
            try {
                return aidlInterface.getPlayState() == PlayState.PLAYING.ordinal();
            } catch (RemoteException e) {
            }
        }
        return false;
    }

    private void startPause() {
        if (aidlInterface != null ) {
            try {
                aidlInterface.pause();
            } catch (RemoteException e) {
            }
        }
    }

    private void startPlay() {
        if (aidlInterface != null ) {
            try {
                aidlInterface.play();
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * Reads the Intent extras into the fields and builds both pages. Without a playlist extra it
     * asks the service instead, and the page is built later in onGetInfo. It ends by showing
     * either the preview page or the result page.
     */
    private void loadData(Intent intent) {
        if (intent != null && !intent.equals(currentIntent)) {
            currentIntent = intent;
            // Defaults to 0. The value is used directly as an index into playlist and must be
            // inside it.
            current = intent.getIntExtra("position", 0);
            playlist = intent.getParcelableArrayListExtra("playlist");
            if (playlist != null) {
                recommends = intent.getParcelableArrayListExtra("recommends");
                // Order matters: loadPreview creates the adapter that the updateHiderPlayBar call
                // below reads.
                setCurrentResult(playlist.get(current));
                loadPreview(recommends, playlist.get(current));
                hideOrShowFloatButton(playlist.get(current));
                // This updates only while the fixed bar is visible, because isStateUpdate is
                // false.
                updateHiderPlayBar(adapter.getList().get(playBarIndex), false);
                initLayoutResultBg(playlist);
            } else {
                update();
            }
            where = intent.getIntExtra("where", 0);
            boolean ad = intent.getBooleanExtra("ad", false);

            autoPlay = intent.getBooleanExtra("autoPlay" , false);
            // A missing extra defaults to ONCE's ordinal. An explicit -1 leaves the earlier
            // playMode in place.
            int playmode = intent.getIntExtra("playMode", PlayMode.ONCE.ordinal());
            if (playmode != -1) {
                playMode = playmode;
            }
            if (where == WHERE_PREVIEWS) {
                // The "ad" extra decides whether an interstitial is shown before playback starts
                // on the preview page.
                startPreview(ad);
            } else {
                showDefault();
            }
        }
    }

    /**
     * Fills the result page with the item's text and artwork and sets the preview page's large
     * image. It then starts the color extraction and picks the start button label by kind. A null
     * item changes nothing.
     */
    private void setCurrentResult(MediaItem mediaItem) {
        if (mediaItem != null) {
            TextView title = findViewById(R.id.resultLayout).findViewById(R.id.title);
            TextView artist = findViewById(R.id.resultLayout).findViewById(R.id.artists);
            TextView album = findViewById(R.id.resultLayout).findViewById(R.id.album);
            TextView released = findViewById(R.id.resultLayout).findViewById(R.id.releaseDate);
            TextView recognition_count = findViewById(R.id.resultLayout).findViewById(R.id.recognition_count);

            title.setText(mediaItem.getTitle());
            artist.setText(mediaItem.getArtists());
            album.setText(mediaItem.getAlbum());
            released.setText(mediaItem.getReleaseDate());
            // Builds text such as "3 " followed by the localized label, from the item's index.
            recognition_count.setText(mediaItem.getIndex() + " " + getResources().getString(R.string.label_recognize_count));
            final ImageView imageView = findViewById(R.id.resultLayout).findViewById(R.id.image);
            // Both cover images are made square at the screen width. For example, a 1080 px wide
            // screen gives 1080×1080 and a Glide override of 1080 px.
            final int width = FileUtils.getScreenWidth(getWindowManager());
            imageView.layout(0, width, 0, width);
            imageView.invalidate();

            final ImageView imageView2 = findViewById(R.id.previewLayout).findViewById(R.id.image);
            imageView2.layout(0, width, 0, width);
            imageView2.invalidate();
            Glide.with(this).asBitmap().load(mediaItem.getThumbnails_url_high()).centerCrop().placeholder(R.mipmap.loading_spinner_hight).override(width, width).into(imageView2);

            setColor(mediaItem);

            titlebar.setTxt(mediaItem.getTitle(), mediaItem.getArtists());
            titlePlayBar.loadImage(mediaItem);

            // The layout params are changed in a posted runnable, after the view has been attached
            // and laid out, and requestLayout then applies the square size.
            imageView.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                    layoutParams.width = width;
                    layoutParams.height = width;
                    imageView.requestLayout();
                }
            });

            imageView2.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams layoutParams = imageView2.getLayoutParams();
                    layoutParams.width = width;
                    layoutParams.height = width;
                    imageView2.requestLayout();
                }
            });

            TextView btnText = findViewById(R.id.resultLayout).findViewById(R.id.startLabel);
            // The start button reads "preview" for Spotify results and "YouTube" otherwise,
            // matching the branch taken by its click listener.
            if (mediaItem.getKind() == Kind.SPOTIFY) {
                btnText.setText(R.string.label_result_preview);
            } else {
                btnText.setText(R.string.label_result_youtube);
            }
        }
    }

    /**
     * Builds the preview list: a fresh layout manager, two scroll listeners for the fixed bar and
     * the fades, and a new adapter over the rows from getRecommends. With next_type 2 it also
     * binds the button row to the play-bar item.
     */
    private void loadPreview(List<MediaItem> recommends, MediaItem current) {
        RecyclerView recyclerView = findViewById(R.id.previewLayout).findViewById(R.id.recyclerView);
        linearLayoutManager  = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        // 内嵌播放栏滑出屏幕后显示固定播放栏
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Row 1 is the inline play bar. Once the header at row 0 has scrolled off, the
                // fixed hiderPlayerBar is shown and the inline bar is made invisible, so only one
                // bar is visible at a time.
                int firstItem = linearLayoutManager.findFirstVisibleItemPosition();
                Log.e("recyclerView", "recyclerView findFirstVisibleItemPosition " + firstItem);
                View topView = linearLayoutManager.findViewByPosition(1);

                if (firstItem >= 1) {
                    hiderPlayerBar.setVisibility(View.VISIBLE);
                    if (topView != null) {
                        topView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    hiderPlayerBar.setVisibility(View.GONE);
                    if (topView != null) {
                        topView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Change animations are turned off, because onPlayAt calls notifyItemChanged on the
        // play-bar row every progress tick and the row would otherwise flash.
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }

        final int scrollDy = getResources().getDimensionPixelOffset(R.dimen.scroll_dy);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example with scrollDy 300 px: mDy 150 gives scale 0.5 and alpha (int) 127.5 =
                // 127, and any mDy above 300 keeps alpha 255. Scrolling back lowers mDy again.
                mDy = mDy + dy;
                int alpha = 255;
                if( mDy <= scrollDy){
                    float scale = (float) mDy / scrollDy;//滑动距离进行一个百分比换算
                    alpha = (int) (scale * 255);
                }

                // Only next_type 0 fades the title bar in. Types 1 and 2 keep it fully
                // transparent.
                if (next_type == WHERE_FIRST) {
                    titlebar.setAlpha(alpha);
                } else if (next_type == WHERE_PREVIEWS) {
                    titlebar.setAlpha(0);
                } else if (next_type == 2) {
                    titlebar.setAlpha(0);
                }

                // current here is the MediaItem parameter captured when the listener was added,
                // not the int field. For a YouTube item the title play bar stays fully shown on
                // any scroll.
                if (current.getKind() == Kind.YOUTUBE) {
                    titlePlayBar.setVisible(255);
                } else {
                    titlePlayBar.setVisible(alpha);
                }
            }
        });

        List<PlaylistItem> list = getRecommends(recommends, current);
        adapter = new PreviewRecommendAdapter(this, list, callback, this, next_type);
        adapter.setColor(bgColor);
        recyclerView.setAdapter(adapter);
        adapter.setFullListener(this);

        // In layout 2 the button row below the fixed bar is bound at once to the play-bar row's
        // item.
        if (next_type == 2) {
            updateOutUI2(list.get(playBarIndex));
        }
    }

    /**
     * Builds the rows: index 0 is the header, index 1 is the play bar holding the current item,
     * and then one row per recommendation. A view type 100 row can be inserted at index 3 for
     * users without an active subscription.
     */
    private List<PlaylistItem> getRecommends(List<MediaItem> recommends, MediaItem current) {
        List<PlaylistItem> list = new ArrayList<>();

        PlaylistItem header = new PlaylistItem();
        header.setView_type(VIEWTYPE.RECOMMENDHEADER);
        list.add(header);

        PlaylistItem playbar = new PlaylistItem();
        playbar.setView_type(VIEWTYPE.PLAYER_BAR);
        playbar.setMediaItem(current);
        // Without a preview URL the play bar starts in STOP, because there is nothing for the
        // service to stream.
        if (TextUtils2.isEmpty(playbar.getMediaItem().getPrevious())) {
            playbar.setState(PlayState.STOP);
        }
        list.add(playbar);

        // Taken while the list holds exactly the header and the bar, so the value is 1. Rows
        // inserted later at index 3 do not move it.
        playBarIndex = list.size() -1;

        for (MediaItem mediaItem : recommends) {
            PlaylistItem item = new PlaylistItem();
            item.setMediaItem(mediaItem);
            list.add(item);
        }

        // Example with 5 recommendations: the list has 7 rows, and if row 2 (the first
        // recommendation) is not of kind 1, the extra row goes in at index 3 and the list grows to
        // 8.
        if (list.size() >= 3 && !BillingManager.getInstance(this).isAutoRenewingOrForver()) {
            if (list.get(2).getMediaItem().getKind() != 1) {
                PlaylistItem vip = new PlaylistItem();
                vip.setView_type(100);
                list.add(3, vip);
                // After the row is added, the billing status is refreshed. If it then reports a
                // subscription, the mismatch is logged as an analytics event, and otherwise a log
                // line confirms it.
                BillingManager.getInstance(PreviewActivity.this).updateStatus(new BillingManager.OnStatusChangeListener() {
                    @Override
                    public void onUpdate(boolean result) {
                        if (result) {
                            AnalytisUtils.logStatisticEvent(PreviewActivity.this, "VIP error", null);
                        } else {
                            LogUtils.log("VIP correctness");
                        }
                    }
                });
            }
        }

        return list;
    }

    /**
     * Shows the result page and hides the preview page, and logs the funnel step.
     */
    private void showDefault() {
        findViewById(R.id.resultLayout).setVisibility(View.VISIBLE);
        findViewById(R.id.previewLayout).setVisibility(View.GONE);

        AnalytisUtils.logFunnelEvent(PreviewActivity.this, "preview_first_page", null);
    }

    /**
     * Switches to the preview page and slides it in. With isAd true, an interstitial is shown
     * first and playback starts when it finishes.
     */
    private void startPreview(boolean isAd) {
        findViewById(R.id.resultLayout).setVisibility(View.GONE);
        findViewById(R.id.previewLayout).setVisibility(View.VISIBLE);
        if (isAd) {
            AdManager.getInstance(PreviewActivity.this).showInterstitialAd(this, new Runnable() {
                @Override
                public void run() {
                    startPlay();
                }
            });
        }
        showPreview();

        // 预览页
        AnalytisUtils.logFunnelEvent(PreviewActivity.this, "preview_next_page", null);
    }

    /**
     * Replays the slide-up animation on the preview page. onClick also uses it when the played
     * item changes.
     */
    private void showPreview() {
        View preview = findViewById(R.id.previewLayout);
        TranslateAnimation animation = (TranslateAnimation) AnimationUtils.loadAnimation(this, R.anim.in_from_down);
        preview.startAnimation(animation);
    }

    /**
     * Loads a 20×20 version of the default thumbnail, which is enough to sample an average color
     * cheaply. The result is handed to setColor(Bitmap) when ready.
     */
    private void setColor(MediaItem mediaItem) {
        if (!isFinishing()) {
            Glide.with(this).asBitmap().load(mediaItem.getThumbnails_url_default()).centerCrop().placeholder(R.mipmap.loading_spinner_hight).override(20, 20).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                   setColor(resource);
                }
            });
        }
    }

    /**
     * Builds three stops from the sampled RGB: opaque, alpha 50 and fully transparent. The
     * gradient runs bottom to top behind both pages' top areas. bgColor is the opaque color
     * blended 5% toward black, for example (200,100,50) gives about (190,95,47).
     */
    private void setColor(Bitmap bitmap) {
        int[] colors = new int[3];
        int[] rgb = ColorUtils.getColor(bitmap);
        colors[0] = Color.argb(255, rgb[0], rgb[1], rgb[2]);
        colors[1] = Color.argb(50, rgb[0], rgb[1], rgb[2]);
        colors[2] = 0;

        View bottom = findViewById(R.id.previewLayout).findViewById(R.id.bottom);
        View top = findViewById(R.id.previewLayout).findViewById(R.id.top);
        bgColor = androidx.core.graphics.ColorUtils.blendARGB(colors[0], Color.BLACK, 0.05F);
        bottom.setBackgroundColor(bgColor);

        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
        // The background is cleared first, and the same drawable is then shared by both pages' top
        // views.
        top.setBackground(null);
        top.setBackground(drawable);


        View bottom2 = findViewById(R.id.resultLayout).findViewById(R.id.bottom);
        View top2 = findViewById(R.id.resultLayout).findViewById(R.id.top);
        bottom2.setBackgroundColor(bgColor);

        top2.setBackground(null);
        top2.setBackground(drawable);

        // Layout 0 tints the title bar. Layouts 1 and 2 repaint every adapter row and the fixed
        // bar with the new color instead.
        if (next_type == WHERE_FIRST) {
            titlebar.setColor(bgColor);
        } else if (next_type == WHERE_PREVIEWS || next_type == 2) {
            if (adapter != null) {
                adapter.setColor(bgColor);
                if (adapter.getList() != null) {
                    adapter.notifyItemRangeChanged(0, adapter.getList().size());
                }
            }
            hiderPlayerBar.setColor(bgColor);
            hiderPlayerBar.postInvalidate();
        }
    }

    /**
     * Packs all launch options into extras that loadData reads back. FLAG_ACTIVITY_NEW_TASK lets
     * callers without an activity context start it, and a null context does nothing.
     */
    public static void start(Context context, int position, ArrayList<MediaItem> playlist, ArrayList<MediaItem> recommends, int where, boolean isAd, boolean autoPlay, int playMode) {
        if (context != null) {
            Intent intent = new Intent(context, PreviewActivity.class);
            intent.putExtra("position", position);
            intent.putExtra("where", where);
            intent.putExtra("ad", isAd);
            intent.putExtra("autoPlay", autoPlay);
            intent.putExtra("playMode", playMode);
            intent.putParcelableArrayListExtra("playlist", playlist);
            intent.putParcelableArrayListExtra("recommends", recommends);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * The service reports milliseconds, and these are turned into whole seconds by integer
     * division, for example 61500 ms becomes 61. The play-bar row, the fixed bar and the title
     * play bar get the same values.
     */
    @Override
    public void onPlayAt(int timeMillis, int durationMillis) throws RemoteException {
        if (adapter != null) {
            PlaylistItem playlistItem = adapter.getList().get(playBarIndex);
            playlistItem.setTimeMillis(timeMillis / 1000);
            playlistItem.setDurationMillis(durationMillis / 1000);
            adapter.notifyItemChanged(playBarIndex);
            updateHiderPlayBar(playlistItem, false);
        }
        titlePlayBar.onPlayAt(timeMillis / 1000, durationMillis / 1000);
    }

    /**
     * Turns the service's state number back into a PlayState on the play-bar row. An unmatched
     * number leaves the old state, but the row and the bars are still refreshed.
     */
    @Override
    public void onPlayStateChange(int state) throws RemoteException {
        if (adapter != null) {
            PlaylistItem item = adapter.getList().get(playBarIndex);
            if (state == PlayState.STOP.ordinal()) {
                item.setState(PlayState.STOP);
            } else if (state == PlayState.PLAYING.ordinal()) {
                item.setState(PlayState.PLAYING);
            } else if (state == PlayState.PAUSE.ordinal()) {
                item.setState(PlayState.PAUSE);
            } else if (state == PlayState.BUFFERING.ordinal()) {
                item.setState(PlayState.BUFFERING);
            }
            adapter.notifyItemChanged(playBarIndex);
            titlePlayBar.onPlayStateChange(item.getState());
            updateHiderPlayBar(item, true);
        }
    }

    /**
     * Only Spotify items are handled. If the service moved to an item whose id differs from the
     * play-bar row's, that row's data is swapped in, and an open floating menu is closed because
     * its download label belonged to the old item. Each Spotify change also preloads an
     * interstitial.
     */
    @Override
    public void onPlayItemChange(MediaItem item) throws RemoteException {
        if (!isFinishing() && !isDestroyed()) {
            if (item != null && item.getKind() == Kind.SPOTIFY) {
                // The service's item is matched to a row of this list by id. An item not in the
                // list leaves the page unchanged.
                PlaylistItem mPlaylistItem = getPlayItemByMediaItem(item);
                if (mPlaylistItem != null && adapter != null) {
                    if (!item.getId().equals(adapter.getList().get(playBarIndex).getMediaItem().getId())) {
                        setCurrentPlayItem(mPlaylistItem);
                        if (actionMenu != null && actionMenu.isOpen()) {
                            actionMenu.close(true);
                        }
                    }
                }
                AdManager.getInstance(this).loadInterstitialAd();
            }
        }
    }

    /**
     * Answer to the getInfo request from update(). It fills the page only when no playlist came
     * with the Intent and the service's first item is Spotify. The current state is then replayed
     * through onPlayStateChange so the bars show it at once.
     */
    @Override
    public void onGetInfo(int current, List<MediaItem> data, List<MediaItem> recommends) throws RemoteException {
        if (playlist == null && data != null && data.size() > 0) {
            if (data.get(0).getKind() != Kind.SPOTIFY) {
                return;
            }

            if (isFinishing()) {
                return;
            }

            this.current = current;
            playlist = new ArrayList<>();
            playlist.addAll(data);

            setCurrentResult(data.get(current));
            if (recommends != null) {
                // Without recommends no adapter is created, so the adapter-based updates later in
                // this method skip themselves.
                loadPreview(recommends, data.get(current));
            }

            if (aidlInterface != null) {
                try {
                    onPlayStateChange(aidlInterface.getPlayState());
                } catch (RemoteException e) {
                }
            }
        }
    }

    /**
     * Handles taps on recommendation rows, whose tag holds the row's PlaylistItem. Tapping the
     * item already current does nothing.
     */
    @Override
    public void onClick(View view) {
        if (playlist == null || playlist.size() == 0) {
            return;
        }

        PlaylistItem item = (PlaylistItem) view.getTag();
        if (item != null && !item.getMediaItem().getId().equals(playlist.get(current).getId())) {
            current = getPlayPosition(item.getMediaItem());
            if (current < 0) {
                current = 0;
            }
            // Without a preview URL, a YouTube item is opened in the YouTube player and other
            // kinds only log an event. With a URL, the whole playlist is re-sent from the new
            // position with autoplay.
            if (TextUtils2.isEmpty(playlist.get(current).getPrevious())) {
                if (playlist.get(current).getKind() == Kind.YOUTUBE) {
                    startPause();
                    startYoutube(playlist.get(current));
                } else {
                    FirebaseAnalytics.getInstance(this).logEvent("spotify_empty_previous", new Bundle());
                }
            } else {
                startPlay(true);
                showPreview();
            }
        }
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    /**
     * aidlInterface is set here and cleared on disconnect. Every helper that calls the service
     * checks it for null, so those calls become no-ops while unbound.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            aidlInterface = IPlayerAidlInterface.Stub.asInterface(service);
            // This uses where as it is at connection time, set by loadData or the start button.
            // The order matters: the mode is set before the playlist, and the listener is
            // registered before playback starts so the first state callbacks arrive here. update()
            // runs last and only when no playlist came with the Intent.
            if (where == WHERE_PREVIEWS) {
                setPlayMode();
                registerListener();
                startPlay(autoPlay);
                setRecommends();
                update();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            aidlInterface = null;
        }
    };

    /**
     * Rewrites the play-bar row in place at playBarIndex instead of rebuilding the list. A missing
     * preview URL sets STOP and pauses the service, and otherwise the row shows BUFFERING until
     * the service reports a state.
     */
    private void setCurrent(MediaItem item) {
        if (adapter != null) {
            PlaylistItem playlistItem = adapter.getList().get(playBarIndex);
            playlistItem.setMediaItem(item);
            if (TextUtils2.isEmpty(item.getPrevious())) {
                playlistItem.setState(PlayState.STOP);
                startPause();
            } else {
                playlistItem.setState(PlayState.BUFFERING);
            }
            adapter.notifyItemChanged(playBarIndex);
            updateHiderPlayBar(playlistItem, true);
            // In layout 2 the button row is rebound, so its listeners act on the new item.
            if (next_type == 2) {
                updateOutUI2(playlistItem);
            }
            titlebar.setTxt(item.getTitle(), item.getArtists());
            titlePlayBar.loadImage(item);
        }
    }

    /**
     * Updates everything tied to the current item: big artwork, colors, the current index and the
     * play-bar row. A null row does nothing.
     */
    private void setCurrentPlayItem(PlaylistItem mPlaylistItem) {
        if (mPlaylistItem != null) {
            ImageView imageView = findViewById(R.id.previewLayout).findViewById(R.id.image);
            int width = FileUtils.getScreenWidth(getWindowManager());
            if (!isFinishing()) {
                Glide.with(this).load(mPlaylistItem.getMediaItem().getThumbnails_url_high()).centerCrop().placeholder(R.mipmap.loading_spinner_hight).override(width, width).into(imageView);
            }
            setColor(mPlaylistItem.getMediaItem());
            current = getPlayPosition(mPlaylistItem.getMediaItem());
            if (current < 0) {
                current = 0;
            }
            setCurrent(mPlaylistItem.getMediaItem());
        }
    }

    /**
     * Scans every row. Header and extra rows have no media item and are skipped. If the same id
     * appears in several rows, the last one found is returned, and with no adapter or no match the
     * result is null.
     */
    private PlaylistItem getPlayItemByMediaItem(MediaItem item) {
        PlaylistItem playlistItem = null;

        if (adapter != null) {
            List<PlaylistItem> list = adapter.getList();
            if (list != null && list.size() > 0) {
                for (PlaylistItem item1 : list) {
                    if (item1.getMediaItem() != null && item1.getMediaItem().getId().equals(item.getId())) {
                        playlistItem = item1;
                    }
                }
            }
        }

        return playlistItem;
    }

    /**
     * Returns the first index whose id matches. It also returns 0 when nothing matches or the
     * playlist is empty, so callers always get a usable index for a non-empty list.
     */
    private int getPlayPosition(MediaItem item) {
        if (playlist != null && playlist.size() > 0) {
            int size = playlist.size();
            for (int i = 0; i < size; i++) {
                if (playlist.get(i).getId().equals(item.getId())) {
                    return i;
                }
            }
        }

        return 0;
    }

    /**
     * Dispatches a row or bar button by its ButtonKind. DOWNLOAD passes the tapped label so it can
     * switch to the saved state, and FILE opens the local download list.
     */
    @Override
    public void onListen(PlaylistItem item, int type, TextView textView) {
        if (type == PreviewRecommendAdapter.ButtonKind.YOUTUBE) {
            startPause();
            startYoutube(item.getMediaItem());
        } else if (type == PreviewRecommendAdapter.ButtonKind.SPOTIFY) {
            startSpotify(item.getMediaItem());
        } else if (type == PreviewRecommendAdapter.ButtonKind.RINGSTONE) {

        } else if (type == PreviewRecommendAdapter.ButtonKind.DOWNLOAD) {
            click2download(textView, "download", null);
        } else if (type == PreviewRecommendAdapter.ButtonKind.FILE) {
            AnalytisUtils.logFunnelEvent(this, "downl_file_click", null);
            ActivityUtils.startLocalAudioActivity(PreviewActivity.this, LocalAudioActivity.DOWNLOAD);
        }
    }

    private void startSpotify(MediaItem item) {
        // With the Spotify app present, only Spotify items are opened. Their media id is used as
        // the view URI, with this package as the referrer. An app-open ad is fetched after
        // leaving.
        if (Utils.checkSpotifyInstalled(this)) {
            if (item.getKind() == Kind.SPOTIFY) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(item.getMediaId()));
                intent.putExtra(Intent.EXTRA_REFERRER, Uri.parse("android-app://" + getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(intent);
                    AnalytisUtils.logFunnelEvent(PreviewActivity.this, "preview_click_to_spotify", null);
                    ((MainApplication) getApplication()).getAppOpenManager().fetchAd();
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    Toasty.custom(this, R.string.label_spotify_not_install, null, Toast.LENGTH_SHORT, false).show();
                }
            }
        } else {
            // Without the app, a dialog with a single dismiss button explains it, and the failure
            // is logged.
            AlertDialog.Builder builder = new AlertDialog.Builder(PreviewActivity.this);
            builder.setMessage(R.string.label_spotify_not_install);
            builder.setPositiveButton(R.string.label_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.create().show();
            AnalytisUtils.logFunnelEvent(this, "pre_click_to_spot_fail", null);
        }
    }

    /**
     * A YouTube item is played from the current playlist at its own position. Any other item is
     * searched on YouTube by title and artists behind a waiting dialog, and the first result is
     * played. An empty result only logs a failure.
     */
    private void startYoutube(MediaItem item) {
        if (item.getKind() == Kind.YOUTUBE) {
            startPlay(playlist, getPlayPosition(item));
            AnalytisUtils.logFunnelEvent(this, "preview_click_to_youtube", null);
        } else {
            final AlertDialog dialog = WaitingDialog.show(this);
            // The 5 is passed as given, along with the item's title and artists, and the search is
            // limited to YouTube kind.
            searchManager.search(5, item.getTitle(), item.getArtists(),Kind.YOUTUBE, new SearchManager.OnSearchListener() {
                @Override
                public void onSearchComplete(List<MediaItem> list) {
                    WaitingDialog.close(dialog);
                    if (list != null && list.size() > 0) {
                        startPlay(list, 0);
                        AnalytisUtils.logFunnelEvent(PreviewActivity.this, "preview_click_to_youtube", null);
                    } else {
                        AnalytisUtils.logFunnelEvent(PreviewActivity.this, "pre_click_to_you_fail", null);
                    }
                }
            });
        }
    }

    /**
     * The player gets a one-item list holding the chosen entry, and the full list as its
     * recommendations. An empty or null list opens nothing.
     */
    private void startPlay(List<MediaItem> data, int position) {
        if (data != null && data.size() != 0) {
            final ArrayList<MediaItem> mList = new ArrayList<>();
            mList.add(data.get(position));
            final ArrayList<MediaItem> recommends = new ArrayList<>();
            recommends.addAll(data);
            // The start is posted to the handler, so it runs on the main thread even when called
            // from the search callback.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    YoutubePlayerActivity.start(PreviewActivity.this, 0, mList, recommends);
                }
            });
        }
    }

    /**
     * Builds the circular menu on floatButton with three sub-buttons in this order: download,
     * ringtone and file. They are spread over the arc from 175 to 270 degrees. One builder is
     * reused, and each setContentView replaces the content for the next build.
     */
    private void initFloatButton() {
        SubActionButton.Builder builder = new SubActionButton.Builder(this);
        final TextView itemIcon = (TextView) LayoutInflater.from(this).inflate(R.layout.layout_text_view, null, false);
        itemIcon.setText(R.string.label_download_music);
        Drawable drawable = getResources().getDrawable(R.mipmap.float_menu_not_save_icon);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        itemIcon.setCompoundDrawables(null, drawable, null, null);
        SubActionButton layout = builder.setContentView(itemIcon).build();
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                click2download(itemIcon, "download", null);
            }
        });

        TextView buttonIcon2= (TextView) LayoutInflater.from(this).inflate(R.layout.layout_text_view, null, false);
        buttonIcon2.setText(R.string.label_download_file);
        Drawable drawable2 = getResources().getDrawable(R.mipmap.float_menu_file_icon);
        drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
        buttonIcon2.setCompoundDrawables(null, drawable2, null, null);
        SubActionButton layout2 = builder.setContentView(buttonIcon2).build();
        layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalytisUtils.logFunnelEvent(PreviewActivity.this, "downl_file_click", null);
                ActivityUtils.startLocalAudioActivity(PreviewActivity.this, LocalAudioActivity.DOWNLOAD);
            }
        });

        TextView buttonIcon = (TextView) LayoutInflater.from(this).inflate(R.layout.layout_text_view, null, false);
        buttonIcon.setText(getResources().getString(R.string.label_ring_stone));
        Drawable drawable1 = getResources().getDrawable(R.mipmap.float_menu_ringtone_icon);
        drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
        buttonIcon.setCompoundDrawables(null, drawable1, null, null);
        final SubActionButton layout1 = builder.setContentView(buttonIcon).build();
        layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting a ringtone needs the system write-settings permission. Without it, the
                // permission dialog is shown instead.
                if (PermissionUtils.checkWriteSettings(PreviewActivity.this)) {
                    clickRingtanes();
                } else {
                    PermissionUtils.showWriteSettingsDialog(PreviewActivity.this);
                }
            }
        });

        final View floatMenuBackground = findViewById(R.id.floatMenuBackground);

        actionMenu = new FloatingActionMenu.Builder(this)
                .addSubActionView(layout)
                .addSubActionView(layout1)
                .addSubActionView(layout2)
                .setStartAngle(175)
                .setEndAngle(270)
                .setRadius(getResources().getDimensionPixelOffset(R.dimen.float_menu_radius))
                .attachTo(floatButton)
                .build();

        // On every open, the download label is re-checked for the play-bar item, so it shows
        // "saved" when the file already exists.
        actionMenu.setStateChangeListener(new FloatingActionMenu.MenuStateChangeListener() {
            @Override
            public void onMenuOpened(FloatingActionMenu menu) {
                floatMenuBackground.setVisibility(View.VISIBLE);
                if (adapter != null && adapter.getList() != null && adapter.getList().size() > 0) {
                    PlaylistItem item = adapter.getList().get(playBarIndex);
                    changeTextDownload(itemIcon, item);
                }
                AnalytisUtils.logFunnelEvent(PreviewActivity.this, "downl_menu_open", null);
            }

            @Override
            public void onMenuClosed(FloatingActionMenu menu) {
                floatMenuBackground.setVisibility(View.GONE);
            }
        });

        // The background view covers the screen while the menu is open, and a tap on it closes the
        // menu.
        floatMenuBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actionMenu.isOpen()) {
                    actionMenu.close(true);
                }
            }
        });
    }

    /**
     * Downloads the play-bar row's track behind a rewarded-ad dialog. An existing file only shows
     * the success toast. Playback is paused during the dialog and resumes on cancel only if it was
     * playing. runnable runs after a successful save, and a null textView skips the label update.
     */
    private void click2download(final TextView textView, final String from, final Runnable runnable) {
        if (adapter == null) {
            return;
        }
        List<PlaylistItem> list = adapter.getList();
        if (list == null || list.size() == 0) {
            return;
        }
        PlaylistItem item = list.get(playBarIndex);
        if (item == null || item.getMediaItem() == null) {
            return;
        }

        final PlaylistItem playlistItem = item;
        String filepath = getDownloadPath(item.getMediaItem(), ".mp3");
        if (FileUtils.checkFileExits(filepath)) {
            Toasty.custom(PreviewActivity.this, R.string.label_download_success, null, Toast.LENGTH_SHORT, false).show();
            return;
        }

        AnalytisUtils.logFunnelEvent(this, "downl_save_click", null);

        final boolean isPlaying = isPlaying();
        startPause();

        final Bundle bundle = new Bundle();
        bundle.putString("what", "DownlPrew");
        AnalytisUtils.logFunnelEvent(this, "downl_dialog_show", bundle);
        // The first runnable runs when the reward is earned and starts the download. The second
        // runs on cancel.
        RewardAdManager.getInstance(PreviewActivity.this).showRewardDialog(this, from, new Runnable() {
            @Override
            public void run() {
                download(PreviewActivity.this, playlistItem, textView, runnable);
                AnalytisUtils.logStatisticEvent(PreviewActivity.this, "downl_prev_rew_st", bundle);
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (isPlaying) {
                    startPlay();
                }
                AnalytisUtils.logFunnelEvent(PreviewActivity.this, "downl_dialog_cancel", bundle);
            }
        });
    }

    /**
     * Sets the play-bar row's track as ringtone. The dialog returns the chosen ringtone types, and
     * each type is applied to the saved file. If the file is missing, it is first downloaded
     * through the rewarded flow.
     */
    private void clickRingtanes() {
        if (adapter == null) {
            return;
        }

        List<PlaylistItem> list = adapter.getList();
        if (list == null || list.size() == 0) {
            return;
        }

        PlaylistItem item = list.get(playBarIndex);
        if (item == null || item.getMediaItem() == null) {
            return;
        }

        final PlaylistItem playlistItem = item;
        AnalytisUtils.logFunnelEvent(PreviewActivity.this, "downl_ring_click", null);
        RingtonesSetDialog.showDialog(PreviewActivity.this, new RingtonesSetDialog.OnRingtonesSetListener() {
            @Override
            public void onRingtonesSet(final Context context, final List<SpinnerItemView.RINGTONESTYPE> list) {
                // The ringtone points at the same path a download writes, so a file saved earlier
                // is reused without a new download.
                final String out =  getDownloadPath(playlistItem.getMediaItem(), ".mp3");
                final RingtonesController.RingtonesItem item = new RingtonesController.RingtonesItem();
                item.setName(playlistItem.getMediaItem().getTitle());
                item.setArtist(playlistItem.getMediaItem().getArtists());
                item.setPath(out);

                if (FileUtils.checkFileExits(out)) {
                    item.setSize(new File(out).length());
                    for (SpinnerItemView.RINGTONESTYPE type : list) {
                        RingtonesController.setRingtones(context, item, type);
                    }
                } else {
                    // A null label is passed because there is no menu text to update.
                    // changeTextDownload and changeTextDownload2 return early on null.
                    click2download(null, "ringtones", new Runnable() {
                        @Override
                        public void run() {
                            item.setSize(new File(out).length());
                            for (SpinnerItemView.RINGTONESTYPE type : list) {
                                RingtonesController.setRingtones(context, item, type);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Saves the track as an mp3. An existing local media file is copied on a worker thread.
     * Otherwise the preview URL is fetched through Glide's file download and copied. Toasts,
     * labels and runnable are posted to the main thread and follow a successful copy only.
     */
    private void download(final Context context, final PlaylistItem playlistItem, final TextView textView, final Runnable runnable) {
        Toasty.custom(context, R.string.label_download_1, null, Toast.LENGTH_SHORT, false).show();

        // Path 1: the item already has a local media file, so it is copied without any network
        // access.
        if (FileUtils.checkFileExits(playlistItem.getMediaItem().getMedia_path())) {
            final String out = getDownloadPath(playlistItem.getMediaItem(), ".mp3");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (FileUtils.copy(new File(playlistItem.getMediaItem().getMedia_path()), out)) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toasty.custom(context, R.string.label_download_success, null, Toast.LENGTH_SHORT, false).show();
                                downloadIcon(context, playlistItem);

                                if (next_type == WHERE_FIRST || next_type == WHERE_PREVIEWS) {
                                    changeTextDownload(textView, playlistItem);
                                } else if (next_type == 2) {
                                    changeTextDownload2(context, textView, playlistItem, icons);
                                }

                                if (runnable != null) {
                                    runnable.run();
                                }
                            }
                        });
                        AnalytisUtils.logStatisticEvent(PreviewActivity.this, "downl_prev_succ", null);
                    }
                }
            }).start();
            return;
        }

        // Path 2 needs a preview URL. The downloading flag keeps a second tap from starting a
        // parallel download of the same row.
        if (TextUtils2.isEmpty(playlistItem.getMediaItem().getPrevious()) || FileUtils.checkFileExits(playlistItem.getMediaItem().getMedia_path()) || playlistItem.isDownloading()) {
            return;
        }

        LogUtils.log("download " + playlistItem.getMediaItem().getMediaId());
        playlistItem.setDownloading(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = null;
                try {
                    // The blocking get() is fine here because this runs on its own thread. A
                    // failure leaves file null, and the flag is then reset with nothing saved.
                    file = Glide.with(context)
                            .asFile()
                            .load(playlistItem.getMediaItem().getPrevious())
                            .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                            .get();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                boolean saved = false;
                if (file != null) {
                    String outputPath = getDownloadPath(playlistItem.getMediaItem(), ".mp3");
                    if (FileUtils.copy(file, outputPath)) {
                        saved = true;
                        downloadIcon(context, playlistItem);
                        AnalytisUtils.logStatisticEvent(PreviewActivity.this, "downl_prev_succ", null);
                    }
                    LogUtils.log("download " + playlistItem.getMediaItem().getMediaId() + " success");
                }

                // The flag is cleared whether or not the copy worked, so the user can retry.
                playlistItem.setDownloading(false);
                if (!saved) {
                    return;
                }

                // The toast, the label and the follow-up runnable touch views, so they are posted
                // back to the main thread. They follow a saved file only.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toasty.custom(context, R.string.label_download_success, null, Toast.LENGTH_SHORT, false).show();
                        if (next_type == WHERE_FIRST || next_type == WHERE_PREVIEWS) {
                            changeTextDownload(textView, playlistItem);
                        } else if (next_type == 2) {
                            changeTextDownload2(context, textView, playlistItem, icons);
                        }

                        if (runnable != null) {
                            runnable.run();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Saves the medium thumbnail as a .jpg next to the mp3, with the same base name, on a
     * background thread. An item without that URL is skipped, and a failed fetch saves nothing.
     */
    private void downloadIcon(final Context context, final PlaylistItem playlistItem) {
        if (TextUtils.isEmpty(playlistItem.getMediaItem().getThumbnails_url_medium())) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = null;
                try {
                    file = Glide.with(context)
                            .asFile()
                            .load(playlistItem.getMediaItem().getThumbnails_url_medium())
                            .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                            .get();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (file != null) {
                    String outputPath = getDownloadPath(playlistItem.getMediaItem(), ".jpg");
                    FileUtils.copy(file, outputPath);
                    LogUtils.log("download image " + playlistItem.getMediaItem().getMediaId() + " success");
                }
            }
        }).start();
    }


    /**
     * Names the file "title - artists" and replaces slashes and backslashes so they cannot create
     * subfolders. For example, title "A/B" and artist "C" give "A_B - C.mp3" in the download
     * folder.
     */
    private static String getDownloadPath(MediaItem mediaItem, String extension) {
        String name = mediaItem.getTitle() + " - " + mediaItem.getArtists();
        name = name.replace('/', '_').replace('\\', '_');
        return FileUtils.MEDIA_DOWNLOAD_DIR + "/" + name + extension;
    }

    /**
     * Returns the path of a "privew" folder under the app cache, creating it if absent.
     */
    private String getCachePriviewPath(Context context) {
        File file = new File(context.getCacheDir().getAbsolutePath() + "/privew");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    /**
     * Shows the saved label and icon when the mp3 exists at the download path, and the download
     * label and icon otherwise. A null label or item does nothing.
     */
    private void changeTextDownload(final TextView textView, final PlaylistItem item) {
        if (textView == null) {
            return;
        }

        if (item == null || item.getMediaItem() == null) {
            return;
        }

        String filepath = getDownloadPath(item.getMediaItem(), ".mp3");
        if (FileUtils.checkFileExits(filepath)) {
            textView.setText(R.string.label_saved);
            Drawable drawable = getResources().getDrawable(R.mipmap.float_menu_save_icon);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawables(null, drawable, null, null);
        } else {
            textView.setText(R.string.label_download_music);
            Drawable drawable = getResources().getDrawable(R.mipmap.float_menu_not_save_icon);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawables(null, drawable, null, null);
        }
    }

    /**
     * Layout 2 version of the label update. The tag set here is the type that updateOutUI2's
     * download listener later passes to onListen, so a saved track's button opens the file list.
     * drawables must hold at least two icons.
     */
    public static void changeTextDownload2(Context context, TextView textView, final PlaylistItem item, Drawable[] drawables) {
        if (textView != null && item != null && item.getMediaItem() != null) {
            String filepath = getDownloadPath(item.getMediaItem(), ".mp3");
            boolean exit = FileUtils.checkFileExits(filepath);
            if (exit) {
                textView.setTag(5);
                textView.setText(R.string.label_download_file);
                Drawable drawable = drawables[0];
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                textView.setCompoundDrawables(null, drawable, null, null);
            } else {
                textView.setTag(4);
                textView.setText(R.string.label_download);
                Drawable drawable = drawables[1];
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                textView.setCompoundDrawables(null, drawable, null, null);
            }
            LogUtils.log("changeTextDownload2 " + exit);
        }
    }

    /**
     * Shares "title-artists" plus a store link built from this package name for the current item,
     * if the index is inside the playlist. The share event is logged in every case.
     */
    private void shareInfo() {
        String shareLink = "http://play.google.com/store/" +
                "apps/details?id=" + getPackageName();

        if (playlist != null && playlist.size() > 0) {
            if (current >= 0 && current < playlist.size()) {
                MediaItem mediaItem = playlist.get(current);
                if (mediaItem != null) {
                    FileUtils.shareInfo(this, mediaItem.getTitle() + "-" + mediaItem.getArtists() + ",I am using Music Recognition Software download link " + shareLink);
                    ((MainApplication) getApplication()).getAppOpenManager().fetchAd();
                }
            }
        }
        AnalytisUtils.logStatisticEvent(PreviewActivity.this, "Share_Music_Info", null);
    }

    /**
     * Shared by the title play bar and the fixed bar. It acts only on play and pause, and both go
     * through the service.
     */
    private PlayBarCallback callback = new PlayBarCallback() {
        @Override
        public void showPlaylist() {

        }

        @Override
        public void play() {
            // Without a preview URL, YouTube items go to the YouTube player and other items get
            // the not-supported dialog. With a URL, playback resumes in the service.
            if (playlist != null && playlist.size() > 0 && TextUtils2.isEmpty(playlist.get(current).getPrevious())) {
                if (playlist.get(current).getKind() == Kind.YOUTUBE) {
                    startPause();
                    startYoutube(playlist.get(current));
                } else {
                    showNotSupportedDialog(playlist.get(current));
                }
            } else {
                startPlay();
            }
            AnalytisUtils.logFunnelEvent(PreviewActivity.this, "preview_click_play", null);
        }

        @Override
        public void pause() {
            startPause();
        }

        @Override
        public void next() {

        }

        @Override
        public void prev() {

        }

        @Override
        public void onCurrentPositionChange(long timeMillis) {

        }

        @Override
        public void seekToMillis(int timeMills) {

        }

        @Override
        public void setMode(PlayMode mode) {

        }

    };

    /**
     * Reads the item that updateHiderPlayBar stored on the tapped button and sends the button's
     * number to onListen. Buttons other than the two ids are ignored.
     */
    private View.OnClickListener hiderPlayBarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            PlaylistItem mPlaylistItem = (PlaylistItem) view.getTag(R.id.preview_header_button_view_tag);
            int type = -1; // -1 表示无效状态
            if (view.getId() == R.id.spotify) {
                type = 2;
            } else if (view.getId() == R.id.youtube) {
                type = 1;
            }

            if (type != -1) {
                onListen(mPlaylistItem, type, null);
            }
        }
    };

    /**
     * Copies a row's text, state and progress onto the fixed bar and rebinds its buttons to that
     * row. Progress updates (isStateUpdate false) are skipped while the bar is hidden, but state
     * changes always apply so the bar is right when it appears.
     */
    private void updateHiderPlayBar(PlaylistItem item, boolean isStateUpdate) {
        if (isStateUpdate == false &&(hiderPlayerBar.getVisibility() == View.GONE || hiderPlayerBar.getVisibility() == View.INVISIBLE)) {
            return;
        }
        hiderPlayerBar.setOnClickListener(hiderPlayBarClickListener);
        hiderPlayerBar.findViewById(R.id.handle).setVisibility(View.INVISIBLE);
        TextView title = (TextView) hiderPlayerBar.findViewById(R.id.title);
        TextView artists = (TextView) hiderPlayerBar.findViewById(R.id.artists);
        View spotifyView = hiderPlayerBar.findViewById(R.id.spotify);
        View youtubeView = hiderPlayerBar.findViewById(R.id.youtube);

        title.setText(item.getMediaItem().getTitle());
        artists.setText(item.getMediaItem().getArtists());
        hiderPlayerBar.initView();
        hiderPlayerBar.setPlaylistItem(item);
        hiderPlayerBar.setCallback(callback);
        hiderPlayerBar.onPlayStateChange(item.getState());
        hiderPlayerBar.onPlayAt(item.getTimeMillis(), item.getDurationMillis());

        spotifyView.setOnClickListener(hiderPlayBarClickListener);
        spotifyView.setTag(R.id.preview_header_button_view_tag, item);
        youtubeView.setOnClickListener(hiderPlayBarClickListener);
        youtubeView.setTag(R.id.preview_header_button_view_tag, item);

        // For YouTube items the Spotify button is dimmed and disabled, since it has nothing to
        // open.
        if (item.getMediaItem().getKind() == Kind.YOUTUBE) {
            spotifyView.setAlpha(0.3f);
            spotifyView.setEnabled(false);
        } else {
            spotifyView.setAlpha(1f);
            spotifyView.setEnabled(true);
        }
    }

    // 设置默认颜色
    private void setDefaultColor() {
        // Runs before any artwork loads, so both pages' lower panels show the default color until
        // setColor(Bitmap) replaces bgColor.
        View bottom = findViewById(R.id.previewLayout).findViewById(R.id.bottom);
        View bottom2 = findViewById(R.id.resultLayout).findViewById(R.id.bottom);
        bottom.setBackgroundColor(bgColor);

        bottom2.setBackgroundColor(bgColor);
    }

   /**
    * Layouts 0 and 1 show the first button row and the floating menu. Layout 2 shows the second
    * row and hides the menu. Any other next_type value leaves the XML visibility as it is.
    */
   private void initTypeUI() {
       View layoutOut = hiderPlayerBar.findViewById(R.id.layout_out);
       View layoutOut2 = hiderPlayerBar.findViewById(R.id.layout_out2);

       if (next_type == WHERE_FIRST) {
          layoutOut.setVisibility(View.VISIBLE);
          layoutOut2.setVisibility(View.GONE);
           floatButton.setVisibility(View.VISIBLE);
       } else if (next_type == WHERE_PREVIEWS) {
           layoutOut.setVisibility(View.VISIBLE);
           layoutOut2.setVisibility(View.GONE);
           floatButton.setVisibility(View.VISIBLE);
       } else if (next_type == 2) {
           layoutOut.setVisibility(View.GONE);
           layoutOut2.setVisibility(View.VISIBLE);
           floatButton.setVisibility(View.GONE);
       }
   }

   /**
    * Binds layout 2's four buttons to item. The bindings are replaced whenever setCurrent or
    * loadPreview calls this again for a new item.
    */
   private void updateOutUI2(final PlaylistItem item) {
        View content = hiderPlayerBar.findViewById(R.id.layout_out2);
        View spotify = content.findViewById(R.id.spotify2);
        View youtube = content.findViewById(R.id.youtube2);
        View ringtones = content.findViewById(R.id.ringstone2);
        TextView download = (TextView) content.findViewById(R.id.download2);

        spotify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onListen(item, PreviewRecommendAdapter.ButtonKind.SPOTIFY, null);
            }
        });

        youtube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onListen(item, PreviewRecommendAdapter.ButtonKind.YOUTUBE, null);
            }
        });

        ringtones.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onListen(item, PreviewRecommendAdapter.ButtonKind.RINGSTONE, null);
            }
        });

        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button's tag, set by changeTextDownload2, chooses between download and
                // opening the file list.
                int type = (int) view.getTag();
                onListen(item, type, (TextView) view);
            }
        });

        changeTextDownload2(this, download, item, icons);
   }

   /**
    * YouTube items cannot be downloaded or set as ringtone from here, so the floating menu is
    * hidden for them.
    */
   private void hideOrShowFloatButton(MediaItem mediaItem) {
        if (mediaItem.getKind() == Kind.YOUTUBE) {
            floatButton.setVisibility(View.GONE);
        } else {
            floatButton.setVisibility(View.VISIBLE);
        }
   }

    /**
     * Shows the record wall only when isShowGridWall is true. The adapter is built once, in a
     * 3-column grid, and it auto-scrolls only with at least 12 items, which is 4 full rows.
     */
    private void initLayoutResultBg(List<MediaItem> playlist) {
        if (isShowGridWall()) {
            findViewById(R.id.previewLayout).findViewById(R.id.gridWallLayout).setVisibility(View.VISIBLE);
            if (wallAdapter == null) {
                wallAdapter = new RecordWallAdapter(this, playlist, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
                AutoPollRecyclerView wallRecyclerView = findViewById(R.id.previewLayout).findViewById(R.id.gridWallLayout).findViewById(R.id.wallRecyclerView);
                wallRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
                wallRecyclerView.setAdapter(wallAdapter);
                if (playlist != null && playlist.size() >= 12) {
                    wallRecyclerView.start();
                }
            }
        } else {
            findViewById(R.id.previewLayout).findViewById(R.id.gridWallLayout).setVisibility(View.GONE);
        }
    }

    /**
     * Offers Spotify or YouTube for an item without a preview URL. Each button dismisses the
     * dialog after acting, and the YouTube button pauses playback first.
     */
    private void showNotSupportedDialog(final MediaItem mediaItem) {
        AnalytisUtils.logStatisticEvent(this, "show_no_previous", null);

        AlertDialog.Builder builder = new AlertDialog.Builder(PreviewActivity.this);
        View view = LayoutInflater.from(PreviewActivity.this).inflate(R.layout.dialog_preview_not_supported, null, false);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.show();

        View spotify = view.findViewById(R.id.spotify);
        View youtube = view.findViewById(R.id.youtube);
        spotify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startSpotify(mediaItem);
                dialog.dismiss();
            }
        });

        youtube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startPause();
                startYoutube(mediaItem);
                dialog.dismiss();
            }
        });

        // The Spotify button is only dimmed for YouTube items. It stays clickable, and
        // startSpotify opens nothing for a non-Spotify item when the app is installed.
        if (mediaItem.getKind() == Kind.YOUTUBE) {
            spotify.setAlpha(0.3f);
        } else {
            spotify.setAlpha(1f);
        }
    }

    /**
     * A protected hook that returns false here, so initLayoutResultBg hides the record wall unless
     * a subclass overrides it.
     */
    protected boolean isShowGridWall() {
        return false;
    }
}
