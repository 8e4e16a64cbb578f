/*
 * Shows search results for a query in a list, with a loading animation while a search runs and an
 * empty-state message when nothing comes back. A subclass supplies the search manager and the
 * kind. startSearch asks that manager for up to 15 results, then posts them to the handler, which
 * calls showResults and then onEnd or onFail. The searching flag blocks overlapping searches, and
 * key remembers the last query that gave results. Item updates posted on the event bus are saved
 * through MediaDao and copied onto the matching list entry, and taps are passed on to the listener
 * set with setListener.
 */
package com.draletro.music.recognition.ui.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.draletro.music.recognition.R;
import com.draletro.music.recognition.adapter.SearchItemAdapter;
import com.draletro.music.recognition.database.MediaDao;
import com.draletro.music.recognition.database.MediaItem;
import com.draletro.music.recognition.items.SearchEntry;
import com.draletro.music.recognition.manager.SearchManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class SearchFragment extends Fragment implements SearchItemAdapter.OnSearchItemListener {
    private RecyclerView recyclerView;
    private SearchItemAdapter adapter;
    private LottieAnimationView lottieView;
    /**
     * Bound to the looper of the thread that constructs the fragment; the search callback, the
     * event handler and the state methods post their view work through it.
     */
    private Handler handler = new Handler();
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * True from the start of a search until onEnd or onFail clears it; while it is set,
     * startSearch returns at once, so a second call during a search is dropped, not queued.
     */
    private boolean searching;
    private TextView noContent;
    private OnSearchFragmentListener listener;
    /**
     * Last query whose search returned a non-empty list; it is set only on success, so a query
     * that failed can be run again.
     */
    private String key;
    /**
     * Set only by setListener; subclasses build their search manager from it, so setListener must
     * run before the first search.
     */
    protected Context context;


    /**
     * Works in one of three ways: an empty or null query clears the list and ends at once; the
     * same query as key while the adapter still holds rows returns without searching; any other
     * query shows the animation and asks the manager for at most 15 items. For example, searching
     * the same term twice after a successful first search does nothing the second time.
     */
    public void startSearch(String query) {
        if (searching)
            return;
        searching = true;
        if (TextUtils.isEmpty(query)) {
            showResults(new ArrayList<>());
            onEnd();
        } else if (query.equals(key) && adapter != null && adapter.getList() != null && adapter.getList().size() > 0) {
            // The flag was set above, so it must be cleared here or every later search would be
            // blocked.
            searching = false;
            return;
        } else {
            onBegin();
            // getSearchManager is called once per search, and the results are posted to the
            // handler before any view is touched.
            getSearchManager().search(15, query, getKind(), new SearchManager.OnSearchListener() {
                @Override
                public void onSearchComplete(List<MediaItem> list) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showResults(list);
                            // A null or empty result counts as failure and leaves key unchanged;
                            // showResults has already removed the old rows.
                            if (list != null && list.size() != 0) {
                                onEnd();
                                key = query;
                            } else {
                                onFail();
                            }
                        }
                    });
                }
            });
        }
    }


    /**
     * Must run before the fragment is used: the click handlers call the listener directly, and
     * subclasses build their search manager from the context stored here.
     */
    public void setListener(Context context, OnSearchFragmentListener listener) {
        this.listener = listener;
        this.context = context;
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_search_results, viewGroup, false);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and unregistered in onDestroyView, so item updates arrive only while the
        // view exists.
        EventBus.getDefault().register(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds the same top gap above every row.
                outRect.top = getContext().getResources().getDimensionPixelOffset(R.dimen.margin_top);
            }
        });

        lottieView = (LottieAnimationView) view.findViewById(R.id.lottieView);
        noContent = view.findViewById(R.id.noContent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onUptateMessage(MediaItem mediaItem) {
        if (mediaItem != null) {
            MediaDao.getInstance(getContext()).update(mediaItem);
            //同步列表中对应条目的收藏状态及media_path
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null) {
                        for (SearchEntry entry : adapter.getList()) {
                            if (entry != null && entry.getMediaItem() != null && entry.getMediaItem().getId().equals(mediaItem.getId())) {
                                entry.getMediaItem().setLike(mediaItem.isLike());
                                if (!TextUtils.isEmpty(mediaItem.getMedia_path()))
                                    entry.getMediaItem().setMedia_path(mediaItem.getMedia_path());
                                break;
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Replaces the adapter instead of updating it: old rows are cleared and reported as removed,
     * then a new adapter is built with every item wrapped as view type 0. If the fragment is not
     * added or list is null, no adapter is built and adapter stays null.
     */
    private void showResults(List<MediaItem> list) {
        if (adapter != null && adapter.getList() != null && adapter.getList().size() > 0) {
            int size = adapter.getList().size();
            adapter.getList().clear();
            adapter.notifyItemRangeRemoved(0, size);
            adapter = null;
        }
        if (isAdded() && list != null) {
            List<SearchEntry> items = new ArrayList<>();
            for (MediaItem item : list) {
                SearchEntry entry = new SearchEntry();
                entry.setMediaItem(item);
                entry.setView_type(0);
                items.add(entry);
            }
            adapter = new SearchItemAdapter(getContext(), items, this, this);
            recyclerView.setAdapter(adapter);
        }

    }

    /**
     * Shows the animation and hides both the list and the empty message; searching stays set.
     */
    private void onBegin() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (lottieView != null) {
                    lottieView.setVisibility(View.VISIBLE);
                    lottieView.playAnimation();
                }
                if (noContent != null)
                    noContent.setVisibility(View.GONE);
                if (recyclerView != null)
                    recyclerView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Clears searching at once while the view changes wait on the handler, so a new search can
     * start before the empty message appears.
     */
    private void onFail() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (lottieView != null) {
                    lottieView.pauseAnimation();
                    lottieView.setVisibility(View.GONE);
                }
                if (noContent != null)
                    noContent.setVisibility(View.VISIBLE);
                if (recyclerView != null)
                    recyclerView.setVisibility(View.GONE);
            }
        });
        searching = false;
    }

    /**
     * Hides the animation and the empty message and shows the list, clearing searching at once
     * like onFail.
     */
    private void onEnd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (lottieView != null) {
                    lottieView.pauseAnimation();
                    lottieView.setVisibility(View.GONE);
                }
                if (noContent != null)
                    noContent.setVisibility(View.GONE);
                if (recyclerView != null)
                    recyclerView.setVisibility(View.VISIBLE);
            }
        });
        searching = false;
    }

    /**
     * Kind value passed to the search manager with each query.
     */
    public abstract int getKind();

    /**
     * Called once per non-empty search, so an implementation may return a new instance each time.
     */
    protected abstract SearchManager getSearchManager();

    @Override
    public void onMenuClick(MediaItem item) {
        listener.onMenuClick(item);
    }

    @Override
    public void onItemClick(MediaItem item, int position) {
        if (adapter != null) {
            List<SearchEntry> searchEntries = adapter.getList();
            List<MediaItem> list = new ArrayList<>();
            for (SearchEntry entry : searchEntries) {
                if (entry.getView_type() == 0)
                    list.add(entry.getMediaItem());
            }
            int index = -1;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) == item) {
                    index = i;
                    break;
                }
            }
            if (index != -1)
                listener.onItemClick(list, index);
        }
    }


    /**
     * Receives menu taps for one item, and item taps with the whole result list plus the tapped
     * index.
     */
    public interface OnSearchFragmentListener {
        void onMenuClick(MediaItem item);

        void onItemClick(List<MediaItem> list, int index);
    }

}
