/*
 * Shows LeaderItem entries as cards sized to three quarters of the screen width, mixing media
 * cards with native ad cards (view type 100). A media card's click gives the listener only the
 * media items, built by covert, and the clicked item's index within that filtered list, found by
 * getItemPosition, so ad entries do not shift indices. Ads are refreshed through one shared
 * NativeManager with the context cast to Activity, so the adapter must be built with an Activity
 * context. destory releases that manager.
 */
package com.draletro.music.recognition.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.draletro.music.recognition.R;
import com.draletro.music.recognition.database.MediaItem;
import com.draletro.music.recognition.items.LeaderItem;
import com.draletro.music.recognition.manager.ad.NativeManager;
import com.draletro.music.recognition.ui.fragment.SearchFragment;
import com.draletro.music.recognition.utils.TextUtils2;
import com.draletro.music.recognition.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SuggestOnFailAdapter extends RecyclerView.Adapter<SuggestOnFailAdapter.ItemHolder> {

    private Context context;
    private List<LeaderItem> list;
    private SearchFragment.OnSearchFragmentListener listener;
    private NativeManager nativeManager;

    public SuggestOnFailAdapter(Context context, List<LeaderItem> list, SearchFragment.OnSearchFragmentListener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
        nativeManager = new NativeManager();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Any view type other than 100 inflates the media card layout.
        if (viewType == 100) {
            view = LayoutInflater.from(context).inflate(R.layout.native_list_2_layout, parent, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.suggest_on_fail_item_view, parent, false);
        }
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        holder.bind(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        return list.get(position).getView_type();
    }

    public class ItemHolder extends RecyclerView.ViewHolder {

        ImageView image;
        TextView title;
        TextView artists;

        public ItemHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            artists = (TextView) itemView.findViewById(R.id.artists);
            image = (ImageView) itemView.findViewById(R.id.image);
        }

        public void bind(final LeaderItem leaderItem) {
            // The width is set before branching, so ad cards match media cards; on a
            // 1080-pixel-wide screen each card is 1080 * 3 / 4 = 810 pixels.
            itemView.getLayoutParams().width = Utils.getScreenWidth(context) * 3 / 4;
            if (leaderItem.getView_type() == 100) {
                // The cast throws ClassCastException unless the adapter was given an Activity as
                // its context.
                nativeManager.refreshAd((Activity) context, itemView);
            } else {
                // The bound MediaItem is stored as the view's tag.
                itemView.setTag(leaderItem.getMediaItem());
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // List and index are rebuilt at click time from the current list; for
                        // entries [media A, ad, media B], clicking B gives [A, B] and index 1.
                        listener.onItemClick(covert(list), getItemPosition(leaderItem.getMediaItem()));
                    }
                });
                MediaItem mediaItem = leaderItem.getMediaItem();
                title.setText(mediaItem.getTitle());
                if (!TextUtils2.isEmpty(mediaItem.getArtists())) {
                    artists.setText(mediaItem.getArtists());
                    artists.setVisibility(View.VISIBLE);
                } else {
                    artists.setVisibility(View.GONE);
                }
                Glide.with(context).load(mediaItem.getThumbnails_url_default()).placeholder(R.mipmap.loading_spinner)
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(10)))
                        .into(image);
            }
        }
    }

    public List<MediaItem> getList() {
        // Builds a new list on each call, with ad entries left out.
        return covert(list);
    }

    /**
     * Delegates to desotry on the manager shared by all ad cards.
     */
    public void destory() {
        nativeManager.desotry();
    }

    /**
     * Null or empty input gives an empty list, never null; entries with no media item, such as
     * ads, are skipped and order is kept.
     */
    private List<MediaItem> covert(List<LeaderItem> list) {
        List<MediaItem> mediaItems = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (LeaderItem leaderItem : list) {
                if (leaderItem.getMediaItem() != null) {
                    mediaItems.add(leaderItem.getMediaItem());
                }
            }
        }
        return mediaItems;
    }

    /**
     * Matches by id rather than by reference and takes the first match; when nothing matches it
     * returns 0, the same as a match at the first index.
     */
    private int getItemPosition(MediaItem mediaItem) {
        List<MediaItem> mediaItems = covert(list);
        int size = mediaItems.size();
        int position = 0;
        for (int i = 0; i < size; i++) {
            if (mediaItems.get(i).getId().equals(mediaItem.getId())) {
                position = i;
                break;
            }
        }
        return position;
    }
}
