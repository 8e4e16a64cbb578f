/*
 * Shows a ranked leaderboard of media items and starts playback from it. onViewCreated binds the
 * views through initView and then asks DataLoader for the leaderboard. The callback sorts the
 * items, wraps each in a LeaderItem with a 1-based rank, and posts the result to the handler,
 * where showUI builds the LeaderAdapter and fills the blurred header. Row and menu taps come back
 * from the adapter through the SearchFragment listener methods. The header tap replays the
 * adapter's whole list from its first item, and it checks that an adapter exists first, since the
 * adapter field stays null until a non-empty list arrives.
 */
package com.draletro.music.recognition.ui.recommend;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.draletro.music.recognition.R;
import com.draletro.music.recognition.activity.YoutubePlayerActivity;
import com.draletro.music.recognition.adapter.LeaderAdapter;
import com.draletro.music.recognition.database.MediaDao;
import com.draletro.music.recognition.database.MediaItem;
import com.draletro.music.recognition.dialog.AddToDialog;
import com.draletro.music.recognition.dialog.MediaItemMenuDialog;
import com.draletro.music.recognition.items.LeaderItem;
import com.draletro.music.recognition.manager.yk.DataLoader;
import com.draletro.music.recognition.ui.fragment.SearchFragment;
import com.draletro.music.recognition.utils.AnalytisUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class LeaderboardFragment extends Fragment implements SearchFragment.OnSearchFragmentListener {
    private RecyclerView recyclerView;
    private LottieAnimationView progressBar;
    private LeaderAdapter adapter;
    private View book_details_header;
    /**
     * Created when the fragment is constructed, so posted work runs on that thread's looper rather
     * than on the thread that delivers the loader callback.
     */
    private Handler handler = new Handler();
    private DataLoader loader;
    private ImageView bg;
    private TextView listCount;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        loader = new DataLoader(getContext());
        // The callback builds a fresh list even for null or empty input, so showUI still runs and
        // hides the progress animation when nothing loads.
        loader.loadLeaderboard(new DataLoader.OnLoadLeaderListener() {
            @Override
            public void onLoadComplete(List<MediaItem> list) {
                final List<LeaderItem> leaderItemList = new ArrayList<>();
                if (list != null && list.size() > 0) {
                    // Orders items by MediaItem's own Comparable ordering, and the rank assigned
                    // below follows that order: the first sorted item gets sort id 1, the second
                    // 2, and so on.
                    Collections.sort(list);
                    int i = 0;
                    for (MediaItem item : list) {
                        i++;
                        LeaderItem leaderItem = new LeaderItem();
                        leaderItem.setMediaItem(item);
                        leaderItem.setSortId(i);
                        leaderItemList.add(leaderItem);
                    }
                }
                // showUI touches views, so it is handed to the handler instead of running on the
                // callback's thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showUI(leaderItemList);
                    }
                });
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_recommend_leaderboard, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView(View view) {
        progressBar = (LottieAnimationView) view.findViewById(R.id.progressBar);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Adds the history_margin_top offset above every row, the first one included.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = getResources().getDimensionPixelOffset(R.dimen.history_margin_top);
            }
        });

        bg = (ImageView) view.findViewById(R.id.bg);
        listCount = (TextView) view.findViewById(R.id.listCount);
        book_details_header = view.findViewById(R.id.book_details_header);
        // Tapping the header plays all ranked items starting at index 0, and does nothing until
        // the adapter holds at least one item.
        book_details_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null && adapter.getList() != null && adapter.getList().size() > 0) {
                    List<MediaItem> list = new ArrayList<>();
                    for (LeaderItem item : adapter.getList()) {
                        list.add(item.getMediaItem());
                    }
                    ArrayList<MediaItem> items = new ArrayList<>();
                    items.addAll(list);

                    // The same copied list is passed for both list arguments.
                    YoutubePlayerActivity.start(getContext(),0, items, items);
                    AnalytisUtils.logFunnelEvent(getContext(), "Page_Leaderboard_play", null);
                }
            }
        });
    }


    private void showUI(List<LeaderItem> list) {
        // With an empty or null list no adapter is created, so the header tap stays inert; the
        // progress animation is hidden in both cases.
        if (list != null && list.size() > 0) {
            adapter = new LeaderAdapter(getContext(), list, this);
            recyclerView.setAdapter(adapter);
            if (isAdded()) {


                // The background is the first-ranked item's high-resolution thumbnail, blurred,
                // with the spinner mipmap shown while it loads.
                Glide.with(getContext())
                        .load(list.get(0).getMediaItem().getThumbnails_url_high())
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .placeholder(R.mipmap.loading_spinner_hight)
                        .apply(RequestOptions.bitmapTransform(new BlurTransformation(14, 3)))
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(bg);

                // For a 25-item list this yields "(25 " followed by the label_songs string and
                // ")".
                String ss = "(" + list.size() + " " + getResources().getString(R.string.label_songs )+ ")";
                listCount.setText(ss);
            }
        }

        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick( List<MediaItem> list, int position) {
        ArrayList<MediaItem> items = new ArrayList<>();
        items.addAll(list);
        YoutubePlayerActivity.start(getContext(), position, items, items);
        AnalytisUtils.logFunnelEvent(getContext(), "Page_Leaderboard_play", null);
    }

    @Override
    public void onMenuClick(MediaItem item) {
        // Both listeners read the chosen MediaItem from the clicked view's tag: the first writes
        // it back through MediaDao, the second opens AddToDialog for it; no third listener is
        // given.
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
}
