/*
 * Runs a microphone music-recognition screen. It binds to a recognition service and starts
 * listening once the connection arrives, then routes the service's callbacks through a per-attempt
 * Task whose validity check drops late calls. A successful result leads to a YouTube search: the
 * first hit is relabeled with the recognized metadata and opened in a player. A failure switches
 * the screen to a retry state showing a shuffled leaderboard sample. UI changes go through a
 * main-thread Handler because callbacks may arrive off the main thread, and closing may show an
 * interstitial ad before finishing.
 */
package com.draletro.music.recognition.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.draletro.music.recognition.R;
import com.draletro.music.recognition.adapter.SuggestOnFailAdapter;
import com.draletro.music.recognition.adapter.helper.GridPagerSnapHelper;
import com.draletro.music.recognition.base.FullScreenActivity;
import com.draletro.music.recognition.controller.WidgetController;
import com.draletro.music.recognition.database.MediaItem;
import com.draletro.music.recognition.database.RECOGNIZESTATE;
import com.draletro.music.recognition.items.Kind;
import com.draletro.music.recognition.items.LeaderItem;
import com.draletro.music.recognition.items.PlayMode;
import com.draletro.music.recognition.items.recognition.RecognizeItem;
import com.draletro.music.recognition.items.recognition.RecognizeTask;
import com.draletro.music.recognition.manager.HistoryManager;
import com.draletro.music.recognition.manager.SearchManager;
import com.draletro.music.recognition.manager.ad.AdManager;
import com.draletro.music.recognition.manager.yk.DataLoader;
import com.draletro.music.recognition.manager.yk.YKSearchManager;
import com.draletro.music.recognition.service.BaseAudioService;
import com.draletro.music.recognition.service.Callback;
import com.draletro.music.recognition.service.IRecognizeAidlInterface;
import com.draletro.music.recognition.service.RecognitionService;
import com.draletro.music.recognition.ui.fragment.SearchFragment;
import com.draletro.music.recognition.ui.widget.HeartBeatView;
import com.draletro.music.recognition.utils.ActivityUtils;
import com.draletro.music.recognition.utils.AnalytisUtils;
import com.draletro.music.recognition.utils.LogUtils;
import com.draletro.music.recognition.utils.PermissionUtils;
import com.draletro.music.recognition.utils.TextUtils2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class RecognitionActivity extends FullScreenActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * The no-argument constructor binds to the Looper of the thread that builds the activity, the
     * main thread. setState, updateLabel and loadData post their view changes here, so binder
     * callbacks can call them.
     */
    private Handler handler = new Handler();
    /**
     * Null until the service connects and again after it disconnects. startRecognize and
     * stopRecognize skip the remote call while it is null.
     */
    private IRecognizeAidlInterface aidlInterface;

    private DataLoader dataLoader;

    private SuggestOnFailAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Upper bound on leaderboard items shown. With the three-row horizontal grid, 9 items fill
     * three columns.
     */
    private int itemSize = 9;
    private LottieAnimationView spreadView;
    private HeartBeatView beatView;
    private TextView stateLabel;
    private ImageView close;
    private YKSearchManager searchManager;
    private HistoryManager historyManager;

    /**
     * Recognition starts as soon as the binding completes, so opening the screen begins listening
     * without a tap.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            aidlInterface = IRecognizeAidlInterface.Stub.asInterface(service);
            startRecognize();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            aidlInterface = null;
        }
    };
    /**
     * Holds the most recent attempt so onDestroy can cancel it and stop the service if it is still
     * running.
     */
    private Task currentTask;


    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recognition);

        dataLoader = new DataLoader(this);

        recyclerView = findViewById(R.id.recyclerView);
        initRecyclerView();

        spreadView = (LottieAnimationView) findViewById(R.id.spreadView);
        beatView = findViewById(R.id.heart);
        stateLabel = findViewById(R.id.state);

        searchManager = new YKSearchManager(this);
        historyManager = new HistoryManager(this);

        // The STOP state is posted to the handler, so it is applied after onCreate returns.
        // Binding is asynchronous, so the connection callback that starts recognition arrives
        // later.
        bindService();
        setState(RECOGNIZESTATE.STOP);

        beatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRecognize();
            }
        });
        close = findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        // Preloads the interstitial so close() may find it ready.
        AdManager.getInstance(this).loadInterstitialAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unbinding here pairs with the bind in onCreate. After this, aidlInterface is not reset,
        // but no new attempt starts from this screen.
        unbindService(serviceConnection);

        if ( currentTask != null) {
            // Only a still-valid attempt is cancelled and stopped. One that already finished
            // through onSuccess or onFail was cancelled by its callback.
            if ( !currentTask.isInvalid() ) {
                currentTask.cancel();
                stopRecognize();

                AnalytisUtils.logRecgonizeEvent(this, "activity_micRecognize_cancel", null);
            }
            currentTask = null;
        }

        if ( adapter != null ) adapter.destory();
    }

    private void bindService() {
        Intent intent = new Intent(this, RecognitionService.class);
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);
    }

    private void startRecognize() {
        // Without audio permission nothing starts. onPermissionsGranted calls this method again
        // when the audio request code comes back.
        if ( !PermissionUtils.checkPermissionsAudio(this) ) return ;

        AnalytisUtils.logRecgonizeEvent(this, "activity_micRecognize_start", null);

        // Stops the app's own background playback before the microphone is used.
        BaseAudioService.stopBackgroundSound(this);

        // Fetches suggestions now, so the list is ready if this attempt fails and the FAIL state
        // reveals it.
        loadData();
        // A fresh Task per attempt. The callbacks capture this local task rather than the field,
        // so each one checks the validity of its own attempt even after currentTask is replaced.
        final Task task = new Task();
        this.currentTask = task;
        // If the service is not yet connected, the task is recorded but nothing is started. The
        // connection callback will call this method again.
        if ( aidlInterface != null ) {
            try {
                aidlInterface.startMicRecognize(new Callback.Stub() {
                    @Override
                    public void onMatched(RecognizeItem item) throws RemoteException {
                        if ( !task.isInvalid() ) {
                            task.onMatched(item);
                        }
                    }

                    @Override
                    public void onSuccess(RecognizeItem item) throws RemoteException {
                        if ( !task.isInvalid() ) {
                            task.onSuccess(item);
                            task.cancel();
                        }
                    }

                    @Override
                    public void onCount(int second) throws RemoteException {
                        if ( !task.isInvalid() ) {
                            task.onCount(second);
                        }
                    }

                    @Override
                    public void onFail()throws RemoteException {
                        if ( !task.isInvalid() ) {
                            task.onFail();
                            task.cancel();
                        }
                    }
                });
                // IDENTIFYING is set only if the remote call returns normally. A RemoteException
                // leaves the screen in its previous state.
                setState(RECOGNIZESTATE.IDENTIFYING);
            } catch (RemoteException e) {
            }
        }
    }

    private void stopRecognize() {
        if ( aidlInterface != null ) {
            try {
                aidlInterface.stopRecognize();
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * Hands the player two separate copies of the list, one for playback and one for the queue.
     * The play mode is passed as the enum's ordinal.
     */
    private void startPlay( List<MediaItem> list, int position) {
        ArrayList<MediaItem> play = new ArrayList<>();
        play.addAll(list);
        ArrayList<MediaItem> queue = new ArrayList<>();
        queue.addAll(list);
        PreviewActivity.start( this, position, play, queue,  1, false, false, PlayMode.Cycle.ordinal());
    }

    private void startYoutube(final RecognizeItem recognizeItem) {
        // Searches YouTube by the recognized name and artists. The result decides whether the
        // screen leaves or stays.
        searchManager.search(5, recognizeItem.getName(), recognizeItem.getArtists(), Kind.YOUTUBE,new SearchManager.OnSearchListener() {
            @Override
            public void onSearchComplete(List<MediaItem> video) {
                // The state returns to STOP whatever the search returns. With a null or empty
                // result the screen just stays there.
                setState(RECOGNIZESTATE.STOP);
                if ( video != null && video.size() > 0 ) {
                    // The first hit is edited in place, so the same object inside video carries
                    // the recognized title, artists, album and artwork to the widget and the
                    // player. Artwork replaces all three thumbnail sizes only when it is
                    // non-empty.
                    MediaItem item = video.get(0);
                    item.setTitle(recognizeItem.getName());
                    item.setArtists(recognizeItem.getArtists());
                    item.setAlbum(recognizeItem.getAlbum());
                    if ( !TextUtils2.isEmpty(recognizeItem.getArtworkURL()) ) {
                        item.setThumbnails_url_default(recognizeItem.getArtworkURL());
                        item.setThumbnails_url_medium(recognizeItem.getArtworkURL());
                        item.setThumbnails_url_high(recognizeItem.getArtworkURL());
                    }
                    WidgetController.updateRecognize(getApplicationContext(), recognizeItem, video);
                    startPlay(video, 0);
                    finish();
                }
            }
        });
    }

    /**
     * Every change is posted, so this can be called from service callbacks. IDENTIFYING hides the
     * heart with INVISIBLE, keeping its layout space, and shows the spreading animation. FAIL
     * shows the heart with bottom padding and reveals the suggestion list.
     */
    private void setState(final RECOGNIZESTATE state ) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                switch (state) {
                    case STOP:
                        beatView.setPadding(0,0,0,0);
                        beatView.setVisibility(View.VISIBLE);
                        stateLabel.setText(R.string.click_recognition );
                        spreadView.setVisibility(View.GONE);
                        findViewById(R.id.listLayout).setVisibility(View.GONE);
                        break;
                    case IDENTIFYING:
                        beatView.setPadding(0,0,0,0);
                        beatView.setVisibility(View.INVISIBLE);
                        stateLabel.setText(R.string.label_identifying_1 );
                        spreadView.setVisibility(View.VISIBLE);
                        findViewById(R.id.listLayout).setVisibility(View.GONE);
                        break;
                    case FAIL:
                        beatView.setVisibility(View.VISIBLE);
                        beatView.setPadding(0,0,0, getResources().getDimensionPixelOffset(R.dimen.beatview_padding_bottom));
                        stateLabel.setText(R.string.label_click_retry );
                        spreadView.setVisibility(View.GONE);
                        findViewById(R.id.listLayout).setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
    }

    /**
     * Picks a label in five-second buckets. For example, 7 seconds falls in [5,10) and shows
     * label_identifying_2, any value from 15 up shows label_identifying_4, and a negative value
     * clears the label.
     */
    private void updateLabel( final int sec ) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                String label = "";
                if ( sec >= 0 && sec < 5 ) label = getResources().getString(R.string.label_identifying_1);
                else if ( sec >= 5 && sec < 10 ) label = getResources().getString(R.string.label_identifying_2);
                else if ( sec >= 10 && sec < 15 ) label = getResources().getString(R.string.label_identifying_3);
                else if ( sec >= 15 ) label = getResources().getString(R.string.label_identifying_4);
                stateLabel.setText(label);
            }
        });
    }

    /**
     * Back goes through close(), so the ad and task-root handling apply to it as well.
     */
    @Override
    public void onBackPressed() {
        close();
    }

    /**
     * Built non-cancelable, so only the right button dismisses it. The transparent window
     * background leaves only the inflated layout visible. The dialog is shown only while the
     * activity is not finishing.
     */
    private void showSuccessDialog(final  List<MediaItem> list, final int position ) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogLayout = LayoutInflater.from(this).inflate(R.layout.dialog_recognize_success, null, false);
        builder.setView(dialogLayout);
        builder.setCancelable(false);

        final AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawable( new ColorDrawable(Color.TRANSPARENT));
        if ( !isFinishing() ) {
            alertDialog.show();
            AnalytisUtils.logStatisticEvent(this, "recognize_show_success_dialog", null);
        }

        TextView right = dialogLayout.findViewById(R.id.right);
        right.setText(R.string.label_ok);
        // The click starts the player from index 0, then dismisses the dialog and finishes.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPlay(list, 0);
                alertDialog.dismiss();
                finish();
            }
        });

        TextView title = dialogLayout.findViewById(R.id.title);
        title.setText(R.string.label_successful);
    }

    /**
     * Returns true when the ad path is taken. Either way, the ready flag is logged first.
     */
    private boolean close() {
        boolean isLoadAd = AdManager.getInstance(this).isInterstitialAdReady();

        Bundle bundle = new Bundle();
        bundle.putBoolean("ad", isLoadAd);
        AnalytisUtils.logFunnelEvent(this, "recacitvity_click_to_close", bundle);

        if ( isLoadAd ) {
            // A non-root screen finishes before the ad shows. onExit then runs after the ad on an
            // already finishing activity.
            if ( !isTaskRoot() ) finish();
            AdManager.getInstance(this).showInterstitialAd(this, new Runnable() {
                @Override
                public void run() {
                    onExit();
                }
            });
            return true;
        } else {
            // With no ad ready, loading is triggered for a later close and the screen exits at
            // once.
            AdManager.getInstance(this).loadInterstitialAd();
            onExit();
            return false;
        }
    }

    /**
     * When this is the task root, finishing alone would leave the app, so the main activity is
     * started.
     */
    private void onExit() {
        finish();
        if ( isTaskRoot() ) ActivityUtils.startMainActivity(this);
    }

    private void loadData() {
        // Passing an empty list clears the current adapter, so stale suggestions from the previous
        // attempt disappear right away.
        showList(new ArrayList<MediaItem>());
        dataLoader.loadLeaderboard(new DataLoader.OnLoadLeaderListener() {

            @Override
            public void onLoadComplete( final List<MediaItem> list) {
                // A null or empty leaderboard leaves the list cleared.
                if (list != null && list.size() > 0) {
                    final List<MediaItem> datas = new ArrayList<>();
                    // subList's end index is exclusive. For example, 150 items keep the first 99,
                    // while exactly 100 items are all kept.
                    if ( list.size() > 100 ) datas.addAll(list.subList(0, 99));
                    else datas.addAll(list);
                    // Shuffling before the cut makes each attempt show a different random sample
                    // of the kept items.
                    Collections.shuffle(datas);

                    // Reset before posting, so the posted cut always uses 9.
                    itemSize = 9;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            final List<MediaItem> shownItems;
                            // shownItems is a view over datas, at most itemSize long. For example,
                            // 99 shuffled items show their first 9.
                            if ( datas.size() > itemSize )
                                shownItems = datas.subList(0, itemSize) ;
                            else shownItems = datas;

                            showList( shownItems );
                        }
                    });
                }
            }
        });
    }


    private void initRecyclerView() {
        // Three rows laid out horizontally, so items fill column by column and the list scrolls
        // sideways.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3, LinearLayoutManager.HORIZONTAL, false );
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds the margin_top dimension on the left, right and top of every item, but none
                // at the bottom.
                int size = getResources().getDimensionPixelOffset(R.dimen.margin_top);
                outRect.left = size;
                outRect.right = size;
                outRect.top = size;
            }
        });

        // Attaches a GridPagerSnapHelper to the RecyclerView.
        new GridPagerSnapHelper(3,1).attachToRecyclerView(recyclerView);
    }

    /**
     * An existing non-empty adapter is emptied and notified before being dropped. If the new list
     * is empty, no adapter is set, so the RecyclerView keeps showing the emptied one.
     */
    private void showList(List<MediaItem> list) {
        if ( adapter != null && adapter.getList() != null && adapter.getList().size() > 0 ) {
            int size = adapter.getList().size();
            adapter.getList().clear();
            adapter.notifyItemRangeRemoved(0, size);
            adapter = null;
        }
        if ( list != null && list.size() > 0 ) {
            // Each MediaItem is wrapped in a LeaderItem. Clicks go to the listener field.
            adapter = new SuggestOnFailAdapter( this, getList(list), listener);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Produces one LeaderItem per MediaItem in the same order. An empty input gives an empty list.
     */
    private List<LeaderItem> getList( List<MediaItem> list ) {
        List<LeaderItem> leaderItems = new ArrayList<>();
        for ( MediaItem item : list ) {
            LeaderItem leaderItem = new LeaderItem();
            leaderItem.setMediaItem(item);
            leaderItems.add(leaderItem);
        }
        return leaderItems;
    }

    /**
     * A tapped suggestion opens the YouTube player at the tapped position, with one copy of the
     * list passed as both the play list and the queue.
     */
    private SearchFragment.OnSearchFragmentListener listener = new SearchFragment.OnSearchFragmentListener() {
        @Override
        public void onItemClick(List<MediaItem> list, int position) {
            ArrayList<MediaItem> play = new ArrayList<>();
            play.addAll(list);
            YoutubePlayerActivity.start( RecognitionActivity.this, position,play, play,false );
            AnalytisUtils.logFunnelEvent(RecognitionActivity.this, "RecogAct_click_play", null);
        }

        @Override
        public void onMenuClick(MediaItem item) {

        }
    };

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        LogUtils.log("onPermissionsGranted " + requestCode);
        // Only the audio request code restarts recognition. Other grants are just logged.
        if ( requestCode == PermissionUtils.RC_PERMISSIONS_AUDIO ) {
            startRecognize();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    /**
     * Forwards the result to EasyPermissions, which calls back onPermissionsGranted or
     * onPermissionsDenied on this activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
    
    /**
     * Turns recognition events into screen actions. Validity and cancellation come from
     * RecognizeTask, and the activity's Callback stub checks them before each call here.
     */
    class Task extends RecognizeTask {

        @Override
        public void onMatched(RecognizeItem recognizeItem) {
            AnalytisUtils.logRecgonizeEvent(RecognitionActivity.this, "activity_micRecognize_success", null);
        }

        @Override
        public void onSuccess(RecognizeItem recognizeItem) {
            startYoutube(recognizeItem);
        }

        /**
         * Each count tick updates the label bucket through updateLabel.
         */
        @Override
        public void onCount(int second) {
            LogUtils.log("RecognitionActivity onCount " + second);
            updateLabel(second);
        }

        @Override
        public void onFail() {
            setState(RECOGNIZESTATE.FAIL);
            AnalytisUtils.logRecgonizeEvent(RecognitionActivity.this, "activity_micRecognize_fail", null);
            LogUtils.log("RecognitionActivity onFail ");
        }
    }

}
