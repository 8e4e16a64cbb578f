/*
 * Shows a list of MediaItem songs, each with a title, an optional artists line and a rounded
 * thumbnail. A tap hands the whole list and the tapped song's index to the search fragment
 * listener. The index is found at click time by matching the song's id against the list, not taken
 * from the bind position.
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
import com.draletro.music.recognition.ui.fragment.SearchFragment;
import com.draletro.music.recognition.utils.TextUtils2;

import java.util.List;

public class DiaryWeekAdapter extends RecyclerView.Adapter<DiaryWeekAdapter.DiaryWeekHolder> {
    private Context context;
    /**
     * Shared by reference with the listener, which receives this same list on every tap.
     */
    private List<MediaItem> list;
    private SearchFragment.OnSearchFragmentListener listener;

    public DiaryWeekAdapter(Context context, List<MediaItem> list, SearchFragment.OnSearchFragmentListener listener){
        this.context = context;
        this.list = list;
        this.listener = listener;
    }

    @NonNull
    @Override
    public DiaryWeekHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.diary_week_item_view,parent,false);
        return new DiaryWeekHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DiaryWeekHolder holder, int position) {
        MediaItem item = list.get(position);
        holder.bind(item);
        holder.itemView.setTag(item);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored when no listener was supplied.
                if(listener!=null){
                    // Looking the index up on click means it reflects the list as it stands at tap
                    // time.
                    listener.onItemClick(list,getItemPosition(item));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public List<MediaItem> getList() {
        return list;
    }

    /**
     * Scans the list in order by id: the first entry whose id equals the given item's id wins, so
     * duplicates resolve to the earliest one, and if none matches the result falls back to 0. For
     * example, ids [a, b, c] and item b give 1.
     */
    private int getItemPosition(MediaItem mediaItem){
        int result = 0;
        int count = list.size();
        for(int i=0;i<count;i++){
            if(list.get(i).getId().equals(mediaItem.getId())){
                result = i;
                break;
            }
        }

        return result;
    }

    class DiaryWeekHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView title;
        TextView artists;
        public DiaryWeekHolder(View view){
            super(view);

            imageView = view.findViewById(R.id.image);
            title = view.findViewById(R.id.title);
            artists = view.findViewById(R.id.artists);
        }

        /**
         * Runs for every bind, so both branches set text and visibility to clear what a recycled
         * row showed before.
         */
        public void bind(MediaItem item){
            title.setText(item.getTitle());
            if(!TextUtils2.isEmpty(item.getArtists())){
                artists.setText(item.getArtists());
                artists.setVisibility(View.VISIBLE);
            } else {
                artists.setText("");
                artists.setVisibility(View.GONE);
            }
            Glide.with(context)
                    .load(item.getThumbnails_url_default())
                    .placeholder(R.mipmap.loading_spinner)
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(10)))
                    .into(imageView);
        }
    }
}
