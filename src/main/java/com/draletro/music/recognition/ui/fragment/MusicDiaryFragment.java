/*
 * Builds a music diary screen: a chart of recognition history with a total count and an active-day
 * count, plus three track lists drawn from a leaderboard load. onViewCreated binds the views, then
 * load starts the history load. The history result feeds chartsDiaryBar, whose week-change
 * callback updates chartsView and both counters. The leaderboard result is sorted newest first,
 * then split on the handler's thread into a first-nine strip, a shuffled 12-item wall and a
 * reshuffled 12-item weekly list. Taps open YoutubePlayerActivity, or show a reward dialog that
 * can hide a lock overlay.
 */
package com.draletro.music.recognition.ui.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draletro.music.recognition.R;
import com.draletro.music.recognition.activity.YoutubePlayerActivity;
import com.draletro.music.recognition.adapter.DiaryWeekAdapter;
import com.draletro.music.recognition.adapter.RecordWallAdapter;
import com.draletro.music.recognition.adapter.SuggestOnFailAdapter;
import com.draletro.music.recognition.adapter.helper.GridPagerSnapHelper;
import com.draletro.music.recognition.database.MediaItem;
import com.draletro.music.recognition.items.LeaderItem;
import com.draletro.music.recognition.items.recognition.RecognizeItem;
import com.draletro.music.recognition.manager.HistoryManager;
import com.draletro.music.recognition.manager.ad.RewardAdManager;
import com.draletro.music.recognition.manager.yk.DataLoader;
import com.draletro.music.recognition.ui.widget.AutoPollRecyclerView;
import com.draletro.music.recognition.ui.widget.ChartsDiaryBar;
import com.draletro.music.recognition.ui.widget.ChartsView;
import com.draletro.music.recognition.ui.widget.TitlePlayBar;
import com.draletro.music.recognition.utils.AnalytisUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MusicDiaryFragment extends PlayBarFrament implements View.OnClickListener {
    private String TAG = "MusicDiaryFragment";
    private ChartsDiaryBar chartsDiaryBar;
    private TitlePlayBar playBar;
    private ChartsView chartsView;
    private RecyclerView yesterdayRecyclerView;
    private AutoPollRecyclerView wallRecyclerView;
    private RecyclerView weekRecyclerView;
    private DataLoader dataLoader;
    /**
     * Created with the fragment, so it posts to the looper of the thread that constructed it. load
     * uses it to move leaderboard results onto that thread before touching any view.
     */
    private Handler handler = new Handler();
    private TextView countTextView;
    private TextView daysTextView;
    private View lockLayout;
    private View unlock;
    private View wallLayout;
    private View back;

    private DiaryWeekAdapter diaryWeekAdapter;
    private SuggestOnFailAdapter suggestOnFailAdapter;
    private RecordWallAdapter wallAdapter;

    @Override
    protected TitlePlayBar getPlayBar() {
        return playBar;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_music_diary, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // super binds the player service first. playBar stays null until initView runs, and the
        // base class null-checks it in every callback, so early events are dropped.
        super.onViewCreated(view, savedInstanceState);
        dataLoader = new DataLoader(getContext());
        initView(view);
        // load fills RecyclerViews and the chart bar that initView sets up, so it must run after
        // initView.
        load();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the wall auto-scroll that showWallList may have started.
        if (wallRecyclerView != null) {
            wallRecyclerView.stop();
        }
    }

    private void initView(View view) {
        playBar = (TitlePlayBar) view.findViewById(R.id.titlePlayBar);
        countTextView = (TextView) view.findViewById(R.id.diary_count);
        daysTextView = (TextView) view.findViewById(R.id.day_count);
        chartsView = (ChartsView) view.findViewById(R.id.chartsView);
        chartsDiaryBar = (ChartsDiaryBar) view.findViewById(R.id.chartsDiaryBar);
        // Each week change replaces the chart values and recomputes both counter labels from the
        // same array.
        chartsDiaryBar.setWeekChangeListener(new ChartsDiaryBar.OnWeekChangeListener() {
            @Override
            public void onWeekChange(ChartsView.ChartsValue[] chartsValues) {
                // Skips the update once the fragment is detached, because updateCount reads
                // resources through getActivity.
                if(!isAdded()){
                    return;
                }
                chartsView.setChartsValues(chartsValues);
                updateCount(chartsValues);
            }
        });

        yesterdayRecyclerView = (RecyclerView) view.findViewById(R.id.yesterdayRecyclerView);
        wallRecyclerView = (AutoPollRecyclerView) view.findViewById(R.id.wallRecyclerView);
        weekRecyclerView = (RecyclerView) view.findViewById(R.id.weekRecyclerView);
        initYesterdayRecyclerView();
        initWallRecyclerView();
        initWeekRecyclerView();

        lockLayout = view.findViewById(R.id.lockLayout);
        unlock = view.findViewById(R.id.unlock);
        unlock.setOnClickListener(this);

        wallLayout = view.findViewById(R.id.wallLayout);
        wallLayout.setOnClickListener(this);

        back = view.findViewById(R.id.back);
        back.setOnClickListener(this);
    }

    private void initYesterdayRecyclerView() {
        // Three spans on a horizontal grid give three rows that scroll sideways.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        gridLayoutManager.setReverseLayout(false);
        gridLayoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
        yesterdayRecyclerView.setLayoutManager(gridLayoutManager);

        int dis = getResources().getDimensionPixelOffset(R.dimen.margin_top);
        // Every item gets the same left, right and top gap, so neighbouring columns end up twice
        // the dimension apart.
        yesterdayRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.left = dis;
                outRect.right = dis;
                outRect.top = dis;
            }
        });

        GridPagerSnapHelper snapHelper = new GridPagerSnapHelper(3, 1);
        snapHelper.attachToRecyclerView(yesterdayRecyclerView);
    }

    private void initWallRecyclerView() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        wallRecyclerView.setLayoutManager(gridLayoutManager);
    }

    private void initWeekRecyclerView() {
        int top = getResources().getDimensionPixelOffset(R.dimen.gap);
        weekRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        weekRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Only the top offset is set, spacing each row of the vertical list from the one
                // above it.
                outRect.top = top;
            }
        });
    }

    private void load() {
        // History arrives through a callback. Only the full list in onHistoryLoaded is used, and
        // single items passed to onItemLoaded are ignored.
        HistoryManager.getInstance(getContext()).loadRecognizeDiary(new HistoryManager.OnLoadListener() {
            @Override
            public void onHistoryLoaded(List<RecognizeItem> list) {
                if(!isAdded()){
                    return;
                }
                chartsDiaryBar.setRecognizeItemList(list);
            }

            @Override
            public void onItemLoaded(RecognizeItem item) {
            }
        });

        // An empty list clears any adapter left from before. Because no new adapter is set for an
        // empty list, the strip stays empty until the leaderboard arrives.
        showYesterdayList(new ArrayList<>());
        dataLoader.loadLeaderboardSpotify(new DataLoader.OnLoadLeaderListener() {
            @Override
            public void onLoadComplete(List<MediaItem> list) {
                // A null or empty result leaves all three lists unchanged.
                if (list != null && list.size() > 0) {

                    // Newest items first
                    Collections.sort(list, new Comparator<MediaItem>() {
                        @Override
                        public int compare(MediaItem o1, MediaItem o2) {
                            // Orders by createtime, descending: for times 500 and 300 this returns
                            // -1, so the 500 item sorts first.
                            if (o1.getCreatetime() > o2.getCreatetime()) {
                                return -1;
                            } else if (o1.getCreatetime() == o2.getCreatetime()) {
                                return 0;
                            } else if (o1.getCreatetime() < o2.getCreatetime()) {
                                return 1;
                            }
                            return 0;
                        }
                    });

                    // Views are only touched inside this post, on the handler's thread. The sort
                    // above runs on whichever thread delivered the callback.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Takes the nine newest items, or all of them when there are fewer
                            // than nine.
                            List<MediaItem> yList = list.size() > 9 ? list.subList(0, 9) : list;
                            if(isAdded()){
                                showYesterdayList(yList);
                            }

                            Collections.shuffle(list);
                            // Copied into a new list, so the next shuffle does not reorder the
                            // wall. With 20 items the wall holds 12 random ones; with 8 items it
                            // holds all 8.
                            List<MediaItem> wallList = new ArrayList<>(list.size() > 12 ? list.subList(0, 12) : list);
                            if(isAdded()){
                                showWallList(wallList);
                            }

                            Collections.shuffle(list);
                            // A second shuffle, so the weekly list is picked independently of the
                            // wall.
                            List<MediaItem> weekList = list.size() > 12 ? list.subList(0, 12) : list;
                            if(isAdded()){
                                showWeekList(weekList);
                            }
                        }
                    });
                }
            }
        });
    }

    private void updateCount(ChartsView.ChartsValue[] chartsValues) {
        // The total is the sum of all chart values.
        String count = String.valueOf(getCount(chartsValues));
        countTextView.setText(count);

        String days = getDaysCountStr(chartsValues);
        daysTextView.setText(days);
    }

    private int getCount(ChartsView.ChartsValue[] chartsValues) {
        int result = 0;

        for (int i = 0; i < chartsValues.length; i++) {
            result += chartsValues[i].value;
        }

        return result;
    }

    private String getDaysCountStr(ChartsView.ChartsValue[] chartsValues) {
        int match = 0;
        for (int i = 0; i < chartsValues.length; i++) {
            if (chartsValues[i].value > 0) {
                match++;
            }
        }
        // Counts entries with a positive value against all entries. For values 0, 2, 1, 0, 0, 3, 0
        // this gives 3/7, then a space and the label.
        String result = String.valueOf(match) + "/" + String.valueOf(chartsValues.length);
        result += " ";
        result += getActivity().getResources().getString(R.string.label_music_days);
        return result;
    }

    private void showYesterdayList(List<MediaItem> list) {
        // Empties the old adapter's list and notifies the removal before dropping the adapter.
        // This blanks the rows even when the new list is empty and no replacement is set.
        if (suggestOnFailAdapter != null && suggestOnFailAdapter.getList() != null && suggestOnFailAdapter.getList().size() > 0) {
            int size = suggestOnFailAdapter.getList().size();
            suggestOnFailAdapter.getList().clear();
            suggestOnFailAdapter.notifyItemRangeRemoved(0, size);
            suggestOnFailAdapter = null;
        }

        if (list != null && list.size() > 0) {
            // Each MediaItem is wrapped in a LeaderItem, and item clicks go to listener.
            suggestOnFailAdapter = new SuggestOnFailAdapter(getContext(), getList(list), listener);
            yesterdayRecyclerView.setAdapter(suggestOnFailAdapter);
        }
    }

    /**
     * Used by the yesterday strip. It passes the player the clicked position and two separate
     * copies of the clicked list.
     */
    private SearchFragment.OnSearchFragmentListener listener = new SearchFragment.OnSearchFragmentListener() {
        @Override
        public void onItemClick(List<MediaItem> list, int positon) {
            ArrayList<MediaItem> media = new ArrayList<MediaItem>();
            ArrayList<MediaItem> search = new ArrayList<MediaItem>();
            search.addAll(list);
            media.addAll(list);
            YoutubePlayerActivity.start(getContext(), positon, media, search);

            AnalytisUtils.logFunnelEvent(getContext(), "yesterday_click_to_prev", null);
        }

        @Override
        public void onMenuClick(MediaItem mediaItem) {

        }
    };

    /**
     * Builds one LeaderItem per MediaItem, in the same order. An empty input gives an empty list.
     */
    private List<LeaderItem> getList(List<MediaItem> list) {
        List<LeaderItem> items = new ArrayList<>();

        for (MediaItem mediaItem : list) {
            LeaderItem item = new LeaderItem();
            item.setMediaItem(mediaItem);
            items.add(item);
        }
        return items;
    }

    private void showWallList(List<MediaItem> list) {
        // Item clicks do nothing here. Taps on the whole wallLayout are handled in onClick
        // instead.
        wallAdapter = new RecordWallAdapter(getContext(), list, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        wallRecyclerView.setAdapter(wallAdapter);
        // Auto-scroll starts only for a full wall. Since load caps the list at 12, that means
        // exactly 12 items.
        if (list != null && list.size() >= 12) {
            wallRecyclerView.start();
        }
    }

    private void showWeekList(List<MediaItem> list) {
        // Handles clicks the same way as the yesterday strip, but logs its own funnel event.
        diaryWeekAdapter = new DiaryWeekAdapter(getContext(), list, new SearchFragment.OnSearchFragmentListener() {
            @Override
            public void onItemClick(List<MediaItem> list, int positon) {
                ArrayList<MediaItem> media = new ArrayList<MediaItem>();
                ArrayList<MediaItem> search = new ArrayList<MediaItem>();
                search.addAll(list);
                media.addAll(list);
                YoutubePlayerActivity.start(getContext(), positon, media, search);

                AnalytisUtils.logFunnelEvent(getContext(), "weekly_click_to_prev", null);
            }

            @Override
            public void onMenuClick(MediaItem mediaItem) {
            }
        });
        weekRecyclerView.setAdapter(diaryWeekAdapter);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.unlock) {
            AnalytisUtils.logFunnelEvent(getContext(), "unlock_click", null);
            // The first Runnable hides the lock overlay through unLock; the second does nothing.
            RewardAdManager.getInstance(getContext()).showRewardDialog(getActivity(), "unlock", new Runnable() {
                @Override
                public void run() {
                    unLock();
                }
            }, new Runnable() {
                @Override
                public void run() {
                }
            });
        } else if (view.getId() == R.id.wallLayout) {
            // Opens the player at position 0 with copies of the wall's current list. Nothing
            // happens before the wall is loaded or while its list is empty.
            if (wallAdapter != null) {
                List<MediaItem> list = wallAdapter.getList();
                if (list != null && list.size() > 0) {
                    ArrayList<MediaItem> media = new ArrayList<>();
                    ArrayList<MediaItem> search = new ArrayList<>();
                    search.addAll(list);
                    media.addAll(list);
                    YoutubePlayerActivity.start(getContext(), 0, media, search);

                    AnalytisUtils.logFunnelEvent(getContext(), "wall_click_to_prev", null);
                }
            }
        } else if (view.getId() == R.id.back) {
            // Back is forwarded only while the fragment is attached and the activity is neither
            // finishing nor destroyed, so a tap during teardown does nothing.
            if (isAdded() && getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
                getActivity().onBackPressed();
            }
        }
    }

    private void unLock() {
        AnalytisUtils.logStatisticEvent(getContext(), "diary_unlock", null);
        // Hides the overlay for the current view.
        if (lockLayout != null) {
            lockLayout.setVisibility(View.GONE);
        }
    }
}
