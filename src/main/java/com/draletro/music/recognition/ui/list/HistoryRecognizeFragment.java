/*
 * Lists saved recognition results and lets the user play or delete them. When the view is created,
 * history is loaded through HistoryManager, and showListUI wraps each item in an entry between a
 * header and a footer, with a banner after the header when BillingManager reports no auto-renewing
 * or permanent purchase. A tap searches up to 5 matches of kind YOUTUBE by name and artists and
 * opens the preview with the first match carrying the recognized details. The menu either opens
 * the player with the matches or deletes the item from RecognizeDao and the list.
 */
package com.draletro.music.recognition.ui.list;

import android.app.AlertDialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draletro.music.recognition.R;
import com.draletro.music.recognition.activity.PreviewActivity;
import com.draletro.music.recognition.activity.YoutubePlayerActivity;
import com.draletro.music.recognition.adapter.HistoryRecognizeAdapter;
import com.draletro.music.recognition.database.MediaItem;
import com.draletro.music.recognition.database.RecognizeDao;
import com.draletro.music.recognition.dialog.RecognizeDeleteDialog;
import com.draletro.music.recognition.dialog.WaitingDialog;
import com.draletro.music.recognition.items.Kind;
import com.draletro.music.recognition.items.PlayMode;
import com.draletro.music.recognition.items.recognition.RecognizeItem;
import com.draletro.music.recognition.items.recognition.RecognizeItemEntry;
import com.draletro.music.recognition.manager.HistoryManager;
import com.draletro.music.recognition.manager.SearchManager;
import com.draletro.music.recognition.manager.billing.BillingManager;
import com.draletro.music.recognition.manager.yk.YKSearchManager;
import com.draletro.music.recognition.utils.AnalytisUtils;
import com.draletro.music.recognition.utils.TextUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class HistoryRecognizeFragment extends Fragment implements HistoryRecognizeAdapter.OnHistoryRecognizeListener {

    private RecyclerView recyclerView;
    private HistoryRecognizeAdapter adapter;
    private HistoryManager historyManager;
    private View noContent;
    private Handler handler = new Handler();
    /**
     * Created at the end of onViewCreated; the tap and menu handlers use it, so they depend on the
     * view having been created.
     */
    private YKSearchManager searchManager;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_recognize_history, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        noContent = view.findViewById(R.id.noContent);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // Lets the list measure itself from its rows when its own size is wrap_content.
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            // Padding taken from a row while it sat at position 1, given back once it is recycled elsewhere.
            private final Map<View, Rect> stripped = new WeakHashMap<>();

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Only the row at adapter position 1 loses its padding.
                if (parent.getChildAdapterPosition(view) == 1) {
                    // With the banner present the entries run header, banner, rows, footer, so
                    // position 1 is the banner; without it, position 1 is the first history row.
                    // The padding is saved only the first time, so a later layout pass never
                    // records the zero padding as the original.
                    if (!stripped.containsKey(view))
                        stripped.put(view, new Rect(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom()));
                    view.setPadding(0, 0, 0, 0);
                } else if (stripped.containsKey(view)) {
                    // A recycled view that once held position 1 can be bound elsewhere; its saved
                    // padding is put back and its map entry removed.
                    Rect padding = stripped.remove(view);
                    view.setPadding(padding.left, padding.top, padding.right, padding.bottom);
                }

            }
        });

        historyManager = new HistoryManager(getContext());

        // The list arrives through onHistoryLoaded; onItemLoaded is ignored here.
        historyManager.loadRecognizeHistory(new HistoryManager.OnLoadListener() {
            @Override
            public void onHistoryLoaded(List<RecognizeItem> list) {
                showListUI(list);
            }

            @Override
            public void onItemLoaded(RecognizeItem recognizeItem) {
            }
        });
        searchManager = new YKSearchManager(getContext());
    }

    /**
     * Builds entries on the handler's thread: a type 1 header, one type 2 entry per item, then a
     * type 3 footer, with a type 100 banner at index 1 when there is no such purchase. For
     * example, three items without a purchase give header, banner, three rows and footer, six
     * entries. A null or empty list only shows the empty view and leaves any earlier adapter in
     * place.
     */
    public void showListUI(final List<RecognizeItem> list) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (list != null && list.size() > 0) {
                    List<RecognizeItemEntry> entries = new ArrayList<>();
                    RecognizeItemEntry headerEntry = new RecognizeItemEntry();
                    headerEntry.setView_type(1);
                    entries.add(headerEntry);
                    for (RecognizeItem item : list) {
                        RecognizeItemEntry entry = new RecognizeItemEntry();
                        entry.setView_type(2);
                        entry.setRecognizeItem(item);
                        entries.add(entry);
                    }
                    if (!BillingManager.getInstance(getContext()).isAutoRenewingOrForver()) {
                        RecognizeItemEntry bannerEntry = new RecognizeItemEntry();
                        bannerEntry.setView_type(100);
                        entries.add(1, bannerEntry);
                    }

                    RecognizeItemEntry footerEntry = new RecognizeItemEntry();
                    footerEntry.setView_type(3);
                    entries.add(footerEntry);
                    adapter = new HistoryRecognizeAdapter(getContext(), HistoryRecognizeFragment.this, entries, HistoryRecognizeFragment.this);
                    recyclerView.setAdapter(adapter);
                    noContent.setVisibility(View.GONE);
                } else
                    noContent.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * The two dialog listeners read the item from the clicked view's tag, not from the parameter;
     * the first opens the player, the second deletes, and a null tag does nothing.
     */
    @Override
    public void onMenuClick(RecognizeItem item) {
        RecognizeDeleteDialog.show(getActivity(), item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecognizeItem item = (RecognizeItem) v.getTag();
                if (item != null)
                    startYoutube(item);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecognizeItem item = (RecognizeItem) v.getTag();
                if (item != null)
                    deleteRecognizeItem(item);
            }
        });
    }

    @Override
    public void onItemClick(RecognizeItem item) {
        startYoutubePrev(item);
    }

    /**
     * Deletes the first item row with the same id from RecognizeDao and from the list, and
     * notifies the adapter with the position stored on the entry. The loop breaks right after the
     * removal, so the changed list is not iterated further. If the second-to-last entry is then
     * not an item row, no items remain and everything is cleared: header, row, footer becomes
     * header, footer, and index size - 2 is the header.
     */
    private void deleteRecognizeItem(RecognizeItem item) {
        if (adapter != null) {
            List<RecognizeItemEntry> list = adapter.getList();
            for (RecognizeItemEntry entry : list) {
                if (entry.getView_type() == 2 && item.getId().equals(entry.getRecognizeItem().getId())) {
                    //数据库中删除数据
                    RecognizeDao.getInstance(getContext()).delete(entry.getRecognizeItem());
                    //移除UI数据同时刷新UI
                    list.remove(entry);
                    adapter.notifyItemRemoved(entry.getPosition());
                    // Rows from the removed position to the end are marked changed so they rebind.
                    adapter.notifyItemRangeChanged(entry.getPosition(), list.size() - entry.getPosition());
                    //若footer之前已无条目则移除掉所有元素
                    if (list.get(list.size() - 2).getView_type() != 2) {
                        int count = list.size();
                        list.clear();
                        adapter.notifyItemRangeRemoved(0, count);
                        noContent.setVisibility(View.VISIBLE);

                    }
                    break;
                }
            }
        }
    }

    /**
     * Hands the preview screen two new lists holding the same items, starting at index and in
     * PlayMode.Cycle, passed as its ordinal, then logs the funnel event.
     */
    private void startPlay(List<MediaItem> mediaItems, int index) {
        ArrayList<MediaItem> resultList = new ArrayList<MediaItem>();
        resultList.addAll(mediaItems);
        ArrayList<MediaItem> itemList = new ArrayList<MediaItem>();
        itemList.addAll(mediaItems);
        PreviewActivity.start(getContext(), index, resultList, itemList, 1, false, true, PlayMode.Cycle.ordinal());
        AnalytisUtils.logFunnelEvent(getContext(), "history_click_to_preview", null);
    }

    /**
     * Shows a waiting dialog, searches up to 5 matches by name and artists, and closes the dialog
     * whatever the result. On a hit the player gets a one-item list with the first match plus the
     * full result list, starting at 0; an empty or null result only logs a failure event.
     */
    private void startYoutube(RecognizeItem recognizeItem) {
        AlertDialog dialog = WaitingDialog.show(getContext());
        searchManager.search(5, recognizeItem.getName(), recognizeItem.getArtists(), Kind.YOUTUBE, new SearchManager.OnSearchListener() {
            @Override
            public void onSearchComplete(List<MediaItem> list) {
                WaitingDialog.close(dialog);
                if (list != null && list.size() > 0) {
                    ArrayList<MediaItem> itemList = new ArrayList<MediaItem>();
                    itemList.add(list.get(0));
                    ArrayList<MediaItem> resultList = new ArrayList<MediaItem>();
                    resultList.addAll(list);
                    YoutubePlayerActivity.start(getContext(), 0, itemList, resultList);
                    AnalytisUtils.logFunnelEvent(getContext(), "history_click_to_youtube", null);
                } else {
                    AnalytisUtils.logFunnelEvent(getContext(), "history_click_to_youtube_fail", null);
                }
            }
        });
    }

    /**
     * Like startYoutube, but the first match takes the recognized title, artists and album, and
     * the artwork URL for all three thumbnail sizes when one exists, before the whole list goes to
     * startPlay at index 0. An empty result only closes the dialog.
     */
    private void startYoutubePrev(RecognizeItem recognizeItem) {
        AlertDialog dialog = WaitingDialog.show(getContext());
        searchManager.search(5, recognizeItem.getName(), recognizeItem.getArtists(), Kind.YOUTUBE, new SearchManager.OnSearchListener() {
            @Override
            public void onSearchComplete(List<MediaItem> list) {
                WaitingDialog.close(dialog);
                if (list != null && list.size() > 0) {
                    MediaItem mediaItem = list.get(0);
                    mediaItem.setTitle(recognizeItem.getName());
                    mediaItem.setArtists(recognizeItem.getArtists());
                    mediaItem.setAlbum(recognizeItem.getAlbum());
                    if (!TextUtils2.isEmpty(recognizeItem.getArtworkURL())) {
                        mediaItem.setThumbnails_url_default(recognizeItem.getArtworkURL());
                        mediaItem.setThumbnails_url_medium(recognizeItem.getArtworkURL());
                        mediaItem.setThumbnails_url_high(recognizeItem.getArtworkURL());
                    }
                    startPlay(list, 0);
                }

            }
        });
    }

}
