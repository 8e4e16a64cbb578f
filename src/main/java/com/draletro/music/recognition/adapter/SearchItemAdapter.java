/*
 * Adapts a list of SearchEntry into RecyclerView rows, where each entry's own view type picks
 * either a media row (0) or a native ad slot (100). getItemViewType passes that type to
 * onCreateViewHolder, which inflates the matching layout, and onBindViewHolder then fills the
 * holder and, for media rows only, connects the menu and row taps to the OnSearchItemListener. All
 * ad slots are filled through one NativeManager, using the fragment given at construction.
 */
package com.draletro.music.recognition.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.draletro.music.recognition.R;
import com.draletro.music.recognition.database.MediaItem;
import com.draletro.music.recognition.items.Kind;
import com.draletro.music.recognition.items.SearchEntry;
import com.draletro.music.recognition.manager.ad.NativeManager;
import com.draletro.music.recognition.utils.TextUtils2;

import java.util.List;

public class SearchItemAdapter extends RecyclerView.Adapter<SearchItemAdapter.SearchItemHolder> {

    private Context context;
    private List<SearchEntry> list;
    private Fragment fragment;
    private OnSearchItemListener listener;
    private NativeManager nativeManager;


    public SearchItemAdapter(Context context, List<SearchEntry> list, Fragment fragment, OnSearchItemListener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
        nativeManager = new NativeManager();
        this.fragment = fragment;
    }

    @Override
    public SearchItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Any type other than 100 gets the media layout, so an unknown type still inflates
        // search_item_view, but bind leaves it unfilled.
        if (viewType == 100) {
            view = LayoutInflater.from(context).inflate(R.layout.native_list_search_layout, parent, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.search_item_view, parent, false);
        }

        return new SearchItemHolder(view);
    }

    @Override
    public void onBindViewHolder(SearchItemHolder holder, final int position) {
        final SearchEntry searchEntry = list.get(position);
        holder.bind(searchEntry);
        // Ad rows get no click listeners; media rows get fresh listeners on every bind, replacing
        // any left from the entry a recycled view showed before.
        if (searchEntry.getView_type() == 0) {
            holder.menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onMenuClick(searchEntry.getMediaItem());
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is the value captured at bind time and is passed as is to
                    // onItemClick.
                    listener.onItemClick(searchEntry.getMediaItem(), position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes straight from the entry, so its values must match the 0 and 100 checks in
        // onCreateViewHolder and bind.
        return list.get(position).getView_type();
    }

    class SearchItemHolder extends RecyclerView.ViewHolder {
        private ImageView image, menu;
        private TextView title, artists;

        /**
         * The views are looked up once per holder; bind reads them only for type 0, so the ad
         * layout need not contain these ids.
         */
        public SearchItemHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.title);
            artists = itemView.findViewById(R.id.artists);
            menu = itemView.findViewById(R.id.menu);
        }

        public void bind(SearchEntry searchEntry) {
            if (searchEntry.getView_type() == 0) {
                title.setText(searchEntry.getMediaItem().getTitle());
                if (!TextUtils2.isEmpty(searchEntry.getMediaItem().getArtists())) {
                    artists.setText(searchEntry.getMediaItem().getArtists());
                    artists.setVisibility(View.VISIBLE);
                } else {
                    artists.setVisibility(View.GONE);
                }
                // Glide shows the spinner until the default thumbnail arrives, then clips it with
                // 10-pixel rounded corners.
                Glide.with(context).load(searchEntry.getMediaItem().getThumbnails_url_default()).placeholder(R.mipmap.loading_spinner)
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(10)))
                        .into(image);
                // Local audio rows hide the menu icon, so onMenuClick can only come from other
                // kinds.
                if (searchEntry.getMediaItem().getKind() == Kind.LOCALAUDIO) {
                    menu.setVisibility(View.GONE);
                } else {
                    menu.setVisibility(View.VISIBLE);
                }
            } else if (searchEntry.getView_type() == 100) {
                // The row view itself is handed to the manager, which fills it in place each time
                // the slot is bound.
                nativeManager.refreshAd(fragment, itemView);
            }
        }
    }

    public interface OnSearchItemListener {
        void onMenuClick(MediaItem mediaItem);

        void onItemClick(MediaItem mediaItem, int position);
    }

    /**
     * Returns the adapter's own list reference, so changes made through it show after the adapter
     * is notified.
     */
    public List<SearchEntry> getList() {
        return list;
    }
}
