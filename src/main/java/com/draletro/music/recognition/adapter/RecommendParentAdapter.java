/*
 * Builds a vertical page of recommendation rows, where each RecommendEntry's view type picks a
 * layout. FIRST and SECOND get a section with a nested horizontal book list, TXT gets a heading,
 * 100 gets a native ad, and anything else gets a single track row. Sections fetch their book list
 * on demand from YKSearchManager or DataLoaderN and cache the result on the entry. The result is
 * posted back through a Handler and shown only if the holder still shows that entry. Book taps
 * open PlayBookDetailsActivity and log a funnel event, while "more" opens MoreRecommendActivity
 * with the section's channel, title, location and language.
 */
package com.draletro.music.recognition.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.draletro.music.recognition.R;
import com.draletro.music.recognition.activity.MoreRecommendActivity;
import com.draletro.music.recognition.activity.PlayBookDetailsActivity;
import com.draletro.music.recognition.database.MediaItem;
import com.draletro.music.recognition.database.PlayBookItem;
import com.draletro.music.recognition.items.RecommendEntry;
import com.draletro.music.recognition.manager.SearchManager;
import com.draletro.music.recognition.manager.ad.NativeManager;
import com.draletro.music.recognition.manager.yk.DataLoaderN;
import com.draletro.music.recognition.manager.yk.YKSearchManager;
import com.draletro.music.recognition.utils.AnalytisUtils;
import com.draletro.music.recognition.utils.TextUtils2;

import java.util.List;

public class RecommendParentAdapter extends RecyclerView.Adapter<RecommendParentAdapter.RecommendHolder> {
    private Context context;
    private List<RecommendEntry> list;
    private YKSearchManager searchManager;
    private DataLoaderN dataLoaderN;
    private Fragment fragment;
    private SearchItemAdapter.OnSearchItemListener listener;
    /**
     * A Handler made with no arguments binds to the Looper of the thread that builds the adapter.
     * Fetch results are therefore applied on that thread, normally the UI thread.
     */
    private Handler handler = new Handler();
    private NativeManager nativeManager;

    public RecommendParentAdapter(Context context, List<RecommendEntry> list, Fragment fragment, SearchItemAdapter.OnSearchItemListener listener) {
        this.context = context;
        this.list = list;
        this.searchManager = new YKSearchManager(context);
        this.dataLoaderN = new DataLoaderN(context);
        this.listener = listener;
        this.nativeManager = new NativeManager();
        this.fragment = fragment;
    }

    @Override
    public RecommendHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == RecommendEntry.VIEW_FIRST || viewType == RecommendEntry.VIEW_SECOND) {
            view = LayoutInflater.from(context).inflate(R.layout.recommend_book_parent_view, parent, false);
        } else if (viewType == RecommendEntry.VIEW_TXT) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_recommend_txt_view, parent, false);
        } else if (viewType == 100) {
            view = LayoutInflater.from(context).inflate(R.layout.native_list_layout, parent, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.recommend_leader_item_view, parent, false);
        }
        return new RecommendHolder(view);
    }

    @Override
    public void onBindViewHolder(RecommendHolder holder, int position) {
        holder.bind(list.get(position), searchManager, position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        return list.get(position).getViewType();
    }

    public List<RecommendEntry> getList() {
        return list;
    }

    public void destory() {
        nativeManager.desotry();
    }

    class RecommendHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView title;
        private RecyclerView recyclerView;
        private TextView more;
        private ImageView image;
        private TextView artists;
        /**
         * boundEntry is the entry this holder was last bound to, and shownEntry is the entry whose
         * list the nested RecyclerView currently displays. A recycled holder can differ in both
         * from an entry whose fetch is still pending.
         */
        private RecommendEntry boundEntry;
        private RecommendEntry shownEntry;

        public RecommendHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            recyclerView = itemView.findViewById(R.id.recyclerView);
            more = itemView.findViewById(R.id.more);
            artists = itemView.findViewById(R.id.artists);
            image = itemView.findViewById(R.id.icon);
        }

        public void bind(RecommendEntry entry, SearchManager searchManager, int position) {
            if (entry.getViewType() == RecommendEntry.VIEW_FIRST || entry.getViewType() == RecommendEntry.VIEW_SECOND) {
                title.setText(entry.getTitle());
                loadRecyclerView(entry);
            } else if (entry.getViewType() == RecommendEntry.VIEW_TXT) {
                title.setText(entry.getTitle());
            } else if (entry.getViewType() == 100) {
                nativeManager.refreshAd(fragment, itemView);
                // The ad background takes a colour from the native ad templates library rather
                // than a colour set on this adapter.
                itemView.findViewById(R.id.adBg).setBackgroundColor(context.getResources()
                        .getColor(com.google.android.ads.nativetemplates.R.color.gnt_adcolor));
            } else if (entry.getViewType() == RecommendEntry.VIEW_ITEM) {
                MediaItem mediaItem = entry.getLeaderItem().getMediaItem();
                title.setText(mediaItem.getTitle());
                if (!TextUtils2.isEmpty(mediaItem.getArtists())) {
                    artists.setText(mediaItem.getArtists());
                    artists.setVisibility(View.VISIBLE);
                } else {
                    artists.setVisibility(View.GONE);
                }
                Glide.with(context).load(mediaItem.getThumbnails_url_default()).centerCrop()
                        .placeholder(R.mipmap.loading_spinner)
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(10)))
                        .into(image);
                // The listeners capture the media item and the position at bind time. A click
                // reports that position, even if the list has since shifted.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClick(mediaItem, position);
                    }
                });
                itemView.findViewById(R.id.menu).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onMenuClick(mediaItem);
                    }
                });
            }
        }

        /**
         * An entry with a cached list builds the nested list only if this holder does not already
         * show it. An entry with a null or empty list fetches 50 items by channel type: 1 and 2
         * through searchManager with language, 3 through dataLoaderN without it. Other channel
         * types fetch nothing.
         */
        private void loadRecyclerView(RecommendEntry entry) {
            boundEntry = entry;
            if (entry.getList() != null && entry.getList().size() > 0) {
                // An example: the holder showed entry A and is now bound to B, which already has a
                // list. Since shownEntry is A and not B, show(B) rebuilds the nested list, whereas
                // rebinding A onto the same holder skips the rebuild.
                if (recyclerView.getAdapter() == null || shownEntry != entry) {
                    show(entry);
                }
            } else {
                if (entry.getChannelType() == RecommendEntry.CHANNEL_TYPE_OLD || entry.getChannelType() == RecommendEntry.CHANNEL_TYPE_HOT) {
                    searchManager.searchChannels(50, entry.getChannelType(), entry.getLoc(), entry.getLan(), new SearchManager.OnSearchBookListener() {
                        @Override
                        public void onSearchComplete(List<PlayBookItem> list) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The result is cached on the entry even if this holder has
                                    // moved on, so the next bind of that entry shows it without
                                    // fetching. An empty result leaves the list empty, which makes
                                    // the next bind fetch again.
                                    entry.setList(list);
                                    // The check drops the result if the holder was rebound to
                                    // another entry while the fetch ran, so stale books never
                                    // appear under a different title.
                                    if (boundEntry == entry) show(entry);
                                }
                            });
                        }
                    });
                } else if (entry.getChannelType() == RecommendEntry.CHANNEL_TYPE_CLASSIS) {
                    dataLoaderN.searchChannels(50, entry.getChannelType(), entry.getLoc(), new SearchManager.OnSearchBookListener() {
                        @Override
                        public void onSearchComplete(List<PlayBookItem> list) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    entry.setList(list);
                                    if (boundEntry == entry) show(entry);
                                }
                            });
                        }
                    });
                }
            }
        }

        private void show(RecommendEntry entry) {
            List<PlayBookItem> list = entry.getList();
            shownEntry = entry;
            // HOT and any unlisted channel type use the regular book layout, while CLASSIS and OLD
            // use the classic one.
            int resId = R.layout.recommend_book_info_view;
            if (entry.getChannelType() == RecommendEntry.CHANNEL_TYPE_HOT) {
                resId = R.layout.recommend_book_info_view;
            } else if (entry.getChannelType() == RecommendEntry.CHANNEL_TYPE_CLASSIS || entry.getChannelType() == RecommendEntry.CHANNEL_TYPE_OLD) {
                resId = R.layout.recommend_classic_book_info_view;
            }
            // Passing this holder as the click listener routes every book tap in the nested list
            // to onClick below.
            RecommendBookAdapter adapter = new RecommendBookAdapter(context, list, resId, this);
            LinearLayoutManager manager = new LinearLayoutManager(context);
            manager.setOrientation(RecyclerView.HORIZONTAL);
            recyclerView.setLayoutManager(manager);
            // The holder is reused and show can run many times. Without this check each call would
            // add another decoration and the left gaps would stack.
            if (recyclerView.getItemDecorationCount() == 0) recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    outRect.left = context.getResources().getDimensionPixelOffset(R.dimen.margin_top);
                }
            });
            recyclerView.setAdapter(adapter);
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks the list captured when show ran, so "more" does nothing for a section
                    // that had no books at that time.
                    if (list == null || list.size() <= 0) return;
                    Intent intent = new Intent(context, MoreRecommendActivity.class);
                    intent.putExtra("channelType", entry.getChannelType());
                    intent.putExtra("title", entry.getTitle());
                    intent.putExtra("loc", entry.getLoc());
                    intent.putExtra("lan", entry.getLan());
                    context.startActivity(intent);
                }
            });
        }

        @Override
        public void onClick(View v) {
            // The tag is the PlayBookItem that RecommendBookAdapter set on the row when it was
            // bound.
            PlayBookItem item = (PlayBookItem) v.getTag();
            Intent intent = new Intent(context, PlayBookDetailsActivity.class);
            intent.putExtra("item", item);
            context.startActivity(intent);
            AnalytisUtils.logFunnelEvent(context, "Page_Recommend_click_to_Book", null);
        }
    }

}
