/*
 * Builds the recommendation feed: two loader-filled channel rows, a trending-songs title row, and
 * then suggested songs appended after it. loadData runs three loads that fill one shared list and
 * each count down a CountDownLatch; a waiter thread then posts showUI, which installs
 * RecommendParentAdapter. A scroll listener pins a copy of the title row once the real one at
 * position 2 scrolls up. Like and media-path changes arrive over EventBus, are saved through the
 * DAOs on a background thread, and are then patched into the adapter's entries on the handler.
 * Taps flatten every VIEW_ITEM entry into one playlist for YoutubePlayerActivity.
 */
package com.draletro.music.recognition.ui.recommend;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.draletro.music.recognition.R;
import com.draletro.music.recognition.activity.YoutubePlayerActivity;
import com.draletro.music.recognition.adapter.RecommendParentAdapter;
import com.draletro.music.recognition.adapter.SearchItemAdapter;
import com.draletro.music.recognition.database.MediaDao;
import com.draletro.music.recognition.database.MediaItem;
import com.draletro.music.recognition.database.PlayBookDao;
import com.draletro.music.recognition.database.PlayBookItem;
import com.draletro.music.recognition.dialog.AddToDialog;
import com.draletro.music.recognition.dialog.MediaItemMenuDialog;
import com.draletro.music.recognition.items.RecommendEntry;
import com.draletro.music.recognition.manager.yk.DataLoader;
import com.draletro.music.recognition.manager.yk.DataLoaderN;
import com.draletro.music.recognition.utils.AnalytisUtils;
import com.draletro.music.recognition.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MusicFragment extends Fragment implements SearchItemAdapter.OnSearchItemListener {
    private RecyclerView recyclerView;
    private LottieAnimationView progressBar;
    private RecommendParentAdapter adapter;
    private DataLoaderN dataLoaderN;
    private DataLoader dataLoader;
    /**
     * Created with the fragment, so runnables posted from the latch thread and from background
     * EventBus deliveries run on that thread's looper.
     */
    private Handler handler = new Handler();
    /**
     * Overlay copy of the title row, hidden until the list scrolls far enough; initTxt gives it
     * the same title string as the row at position 2.
     */
    private View recommend_txt;
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        progressBar = (LottieAnimationView) view.findViewById(R.id.progressBar);

        recommend_txt = view.findViewById(R.id.recommend_txt);
        initTxt();
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds the margin_top dimension below every row.
                outRect.bottom = getResources().getDimensionPixelOffset(R.dimen.margin_top);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Position 2 is the VIEW_TXT entry that getList adds third; suggested songs are
                // appended after it, so it keeps that index.
                int firstItem = linearLayoutManager.findFirstVisibleItemPosition();
                Log.e("recyclerView", "recyclerView findFirstVisibleItemPosition "+ firstItem);

                // the trending-songs title row
                View secondView = linearLayoutManager.findViewByPosition(2);

                // pin the title on top once its row has scrolled up to the top
                if (firstItem >= 2) {
                    // Hiding the real title row while the overlay shows keeps the title from
                    // appearing twice; findViewByPosition returns null when that row is not laid
                    // out, hence the null checks.
                    recommend_txt.setVisibility(View.VISIBLE);
                    if (secondView != null )
                    secondView.setVisibility(View.INVISIBLE);
                } else {
                    // Example: with firstItem 1 the overlay is removed from layout and the row at
                    // position 2 is shown again.
                    recommend_txt.setVisibility(View.GONE);
                    if (secondView != null)
                        secondView.setVisibility(View.VISIBLE);
                }
            }
        });
        // Both loaders must exist before loadData, which uses them immediately.
        dataLoader = new DataLoader(getContext());
        dataLoaderN = new DataLoaderN(getContext());
        loadData();
        EventBus.getDefault().register(this);

        AnalytisUtils.logFunnelEvent(getContext(), "Page_RecommendMusic", null);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_recommend_music, container, false);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering stops background deliveries from reaching this fragment once its view is
        // gone; destory is then called on the adapter if one was installed.
        EventBus.getDefault().unregister(this);
        if (adapter != null) {
            adapter.destory();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.log(getClass().getName() + " onResume");
    }

    /**
     * BACKGROUND mode keeps the PlayBookDao write off the main thread; the walk over the adapter's
     * entries is then posted to the handler rather than run on the delivery thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onUptateMessage(final PlayBookItem item) {
        if (item != null) {

            PlayBookDao.getInstance(getContext()).update(item);
            if (adapter != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                // Each entry's list is searched by channel id, and only the first matching item in
                // each entry gets the new like flag; entries with a null list are skipped.
                for (RecommendEntry entry : adapter.getList()) {
                    List<PlayBookItem> list = entry.getList();
                    if (list != null) {
                        for (PlayBookItem i : list) {
                            if (i.getChannelId().equals(item.getChannelId())) {
                                i.setLike(item.isLike());
                                break;
                            }
                        }
                    }
                }
                    }
                });
            }
        }
    }
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onUptateMessage(final MediaItem item) {
        if (item != null) {
            // Saved through MediaDao first; nothing in the feed changes when no adapter has been
            // installed yet.
            MediaDao.getInstance(getContext()).update(item);
            if (adapter != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                // Only VIEW_ITEM entries are checked, and the loop stops at the first one whose
                // media id matches, so a duplicate id further down keeps its old values.
                for (RecommendEntry entry : adapter.getList()) {
                    if (entry.getViewType() == RecommendEntry.VIEW_ITEM) {
                        MediaItem mediaItem = entry.getLeaderItem().getMediaItem();
                        if (mediaItem != null && mediaItem.getId().equals(item.getId())) {
                            mediaItem.setLike(item.isLike());
                            // An empty or null path in the message leaves the stored path
                            // untouched, while the like flag is always copied.
                            if (!TextUtils.isEmpty(item.getMedia_path())) {
                                mediaItem.setMedia_path(item.getMedia_path());
                            }
                            break;
                        }
                    }
                }
                    }
                });
            }
        }
    }

    /**
     * Gives the overlay the window background colour and the same title as the position-2 row,
     * then hides it until the scroll listener shows it.
     */
    private void initTxt() {
        recommend_txt.setBackgroundColor(getResources().getColor(R.color.window_background));
        TextView title = (TextView) recommend_txt.findViewById(R.id.title);
        title.setText(getResources().getString(R.string.label_recommend_trending_songs));
        recommend_txt.setVisibility(View.GONE);
    }

    private void showUI(List<RecommendEntry> list) {
        // From loadData the list always holds at least the three fixed entries, so an adapter is
        // installed even when every load came back empty.
        if (list != null && list.size() > 0) {
            adapter = new RecommendParentAdapter(getContext(), list, this, this);
            recyclerView.setAdapter(adapter);
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Index order matters: loadData fills index 0 from DataLoader and index 1 from DataLoaderN,
     * and the scroll listener expects the VIEW_TXT title at index 2.
     */
    private List<RecommendEntry> getList() {
        List<RecommendEntry> list  = new ArrayList<>();
        RecommendEntry entry1 = new RecommendEntry();
        entry1.setChannelType(RecommendEntry.CHANNEL_TYPE_HOT);
        entry1.setTitle(getResources().getString(R.string.label_recommend_top_songs));
        entry1.setViewType(RecommendEntry.VIEW_FIRST);
        list.add(entry1);

        RecommendEntry entry2 = new RecommendEntry();
        entry2.setChannelType(RecommendEntry.CHANNEL_TYPE_CLASSIS);
        entry2.setTitle(getResources().getString(R.string.label_recommend_classic_songs));
        entry2.setViewType(RecommendEntry.VIEW_SECOND);
        list.add(entry2);

        RecommendEntry entry = new RecommendEntry();
        entry.setViewType(RecommendEntry.VIEW_TXT);
        entry.setTitle(getResources().getString(R.string.label_recommend_trending_songs));
        list.add(entry);
        return list;
    }
    private void loadData() {
        final List<RecommendEntry> alllist = getList();
        // show the list once all three loaders have finished
        final CountDownLatch countDownLatch = new CountDownLatch(3);
        // The wait runs on its own thread so the caller is not blocked; if the wait throws, the
        // exception is swallowed and whatever has been filled in so far is shown.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    countDownLatch.await();
                } catch (Exception e) {
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showUI(alllist);
                    }
                });
            }
        }).start();
        // Copies loc, lan and the item list from the first returned entry into the fixed top-songs
        // entry, keeping the title and view type that getList set.
        dataLoader.loadRecommends(new DataLoader.OnLoadRecommendListener() {
            @Override
            public void onLoadComplete(List<RecommendEntry> list) {
                if (list != null && list.size() > 0) {
                    RecommendEntry e = list.get(0);
                    RecommendEntry entry = alllist.get(0);
                    entry.setLoc(e.getLoc());
                    entry.setLan(e.getLan());
                    entry.setList(e.getList());
                }
                // Counted down whether or not data arrived, so an empty result still lets the list
                // appear.
                countDownLatch.countDown();
            }
        });

        dataLoaderN.loadRecommends(new DataLoader.OnLoadRecommendListener() {
            @Override
            public void onLoadComplete(List<RecommendEntry> list) {
                if (list != null && list.size() > 0) {
                    RecommendEntry e = list.get(0);
                    // Same merge, into the classic-songs entry at index 1.
                    RecommendEntry entry = alllist.get(1);
                    entry.setLoc(e.getLoc());
                    entry.setLan(e.getLan());
                    entry.setList(e.getList());
                }
                countDownLatch.countDown();
            }
        });

        dataLoaderN.loadSuggestSong(new DataLoader.OnLoadRecommendListener() {
            @Override
            public void onLoadComplete(List<RecommendEntry> list) {
                if (list != null && list.size() > 0) {
                    // Suggested entries are appended after the title row, which places them below
                    // it in the feed.
                    alllist.addAll(list);
                }
                countDownLatch.countDown();
            }
        });
    }

    @Override
    public void onMenuClick(MediaItem item) {
        // Both listeners read the MediaItem from the clicked view's tag: the first saves it
        // through MediaDao, the second opens AddToDialog; no third listener is passed.
        MediaItemMenuDialog.showDialog(getActivity(), item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaItem item = (MediaItem) v.getTag();
                if (item != null) {
                    MediaDao.getInstance(getContext()).update(item);
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaItem item = (MediaItem) v.getTag();
                if (item != null) {
                    AddToDialog.show(getActivity(), item);
                }
            }
        }, null);
    }

    @Override
    public void onItemClick(MediaItem item, int positon) {
        List<MediaItem> list = new ArrayList<>();
        if (adapter != null) {
            List<RecommendEntry> entries = adapter.getList();
            if (entries != null && entries.size() > 0) {
                for (RecommendEntry entry : entries) {
                    if (entry.getViewType() == RecommendEntry.VIEW_ITEM) {
                        list.add(entry.getLeaderItem().getMediaItem());
                    }
                }
            }
        }

        // With no VIEW_ITEM entries nothing is started or logged.
        if (list.size() > 0) {

            ArrayList<MediaItem> items = new ArrayList<>();
            items.addAll(list);
            YoutubePlayerActivity.start(getContext(), getPosition(list, item), items, items);
            AnalytisUtils.logFunnelEvent(getContext(), "Page_RecomMusic_play", null);
        }
    }

    /**
     * Linear search by id: for ids a, b, c and a tapped b it returns 1, and an id not in the list
     * falls back to 0.
     */
    private int getPosition(List<MediaItem> list, MediaItem item) {
        int position = 0;
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (item.getId().equals(list.get(i).getId())) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }
}
