/*
 * Shows ranked song rows, each pairing a media item with a sort rank, and sends clicks to a
 * search-fragment listener. Ranks 1 to 3 show medal images, and every other rank shows its number
 * as text. Thumbnails load through Glide with rounded corners. A row click rebuilds the list of
 * all media items and passes it with the clicked position, so the receiver gets the whole ranking.
 * The menu icon passes only that row's media item.
 */
package com.draletro.music.recognition.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.draletro.music.recognition.R;
import com.draletro.music.recognition.database.MediaItem;
import com.draletro.music.recognition.items.LeaderItem;
import com.draletro.music.recognition.ui.fragment.SearchFragment;
import com.draletro.music.recognition.utils.TextUtils2;

import java.util.ArrayList;
import java.util.List;

public class LeaderAdapter extends RecyclerView.Adapter<LeaderAdapter.LeaderHolder> {

    private Context context;
    private List<LeaderItem> list;
    private SearchFragment.OnSearchFragmentListener listener;

    public LeaderAdapter(Context context, List<LeaderItem> list, SearchFragment.OnSearchFragmentListener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
    }

    @NonNull
    @Override
    public LeaderHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(context).inflate(R.layout.recommend_item_view, parent, false);
        return new LeaderHolder(layout);
    }

    @Override
    public void onBindViewHolder(@NonNull LeaderHolder holder, int position) {
        // Declared final so the click handlers created below can capture it.
        final LeaderItem item = list.get(position);
        holder.bind(item);
        // The media list is rebuilt from the current contents on every click, so it includes
        // changes made through getList after binding. The listener is called without a null check,
        // so it must be non-null before any row is tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<MediaItem> mediaList = new ArrayList<>();
                for (LeaderItem leaderItem : list){
                    mediaList.add(leaderItem.getMediaItem());
                }
                listener.onItemClick(mediaList, position);
            }
        });
        holder.menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the single media item of this row is passed, not the surrounding list or
                // position.
                listener.onMenuClick(item.getMediaItem());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class LeaderHolder extends RecyclerView.ViewHolder {

        ImageView topIcon;
        TextView topIndex;
        ImageView icon;
        TextView title;
        TextView artists;
        ImageView menu;

        public LeaderHolder(@NonNull View itemView) {
            super(itemView);
            topIcon = itemView.findViewById(R.id.topIcon);
            topIndex = itemView.findViewById(R.id.topIndex);
            icon = itemView.findViewById(R.id.icon);
            title = itemView.findViewById(R.id.title);
            artists = itemView.findViewById(R.id.artists);
            menu = itemView.findViewById(R.id.menu);
        }

        public void bind(LeaderItem item){
            // Each branch sets the visibility of both topIcon and topIndex because recycled
            // holders keep the state of their previous row. For example, a holder reused from rank
            // 2 for rank 7 must hide the medal and show "7".
            if (item.getSortId() == 1){
                topIcon.setImageResource(R.mipmap.top_1_icon);
                topIcon.setVisibility(View.VISIBLE);
                topIndex.setVisibility(View.GONE);
            }else  if (item.getSortId() == 2){
                topIcon.setImageResource(R.mipmap.top_2_icon);
                topIcon.setVisibility(View.VISIBLE);
                topIndex.setVisibility(View.GONE);
            }else  if (item.getSortId() == 3){
                topIcon.setImageResource(R.mipmap.top_3_icon);
                topIcon.setVisibility(View.VISIBLE);
                topIndex.setVisibility(View.GONE);
            }else{
                topIcon.setVisibility(View.GONE);
                topIndex.setVisibility(View.VISIBLE);
                topIndex.setText("" + item.getSortId());
            }

            title.setText(item.getMediaItem().getTitle());
            // An empty artists value clears the text and collapses the view, so a recycled row
            // never shows an earlier artist.
            if (!TextUtils2.isEmpty(item.getMediaItem().getArtists())){
                artists.setText(item.getMediaItem().getArtists());
                artists.setVisibility(View.VISIBLE);
            }else {
                artists.setText("");
                artists.setVisibility(View.GONE);
            }
            // The spinner shows while the thumbnail loads, and RoundedCorners takes its radius of
            // 10 in pixels.
            Glide.with(context).load(item.getMediaItem().getThumbnails_url_default()).placeholder(R.mipmap.loading_spinner)
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(10)))
                    .into(icon);
        }
    }

    /**
     * Returns the live list rather than a copy, so callers that change it must notify the adapter
     * themselves.
     */
    public List<LeaderItem> getList() {
        return list;
    }
}
