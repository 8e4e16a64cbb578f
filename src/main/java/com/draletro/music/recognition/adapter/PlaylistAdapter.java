/*
 * Lists queued tracks by title, colors the one whose isPlaying flag is set, and sends every row
 * click to a single listener. Binding stores each item's position on the item and sets the item as
 * the row's tag, so the listener can read both from the clicked view.
 */
package com.draletro.music.recognition.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.draletro.music.recognition.R;
import com.draletro.music.recognition.items.PlaylistItem;

import java.util.List;

public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.PlayListItemHolder> {

    private Context context;
    private List<PlaylistItem> list;
    private View.OnClickListener listener;

    public PlaylistAdapter(Context context, List<PlaylistItem> list, View.OnClickListener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
    }

    @NonNull
    @Override
    public PlayListItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(context).inflate(R.layout.playlist_item_view, parent, false);
        return new PlayListItemHolder(layout);
    }

    @Override
    public void onBindViewHolder(@NonNull PlayListItemHolder holder, int position) {
        PlaylistItem item = list.get(position);
        item.setPosition(position);
        holder.title.setText(item.getMediaItem().getTitle());
        // Both colors are set explicitly because a recycled row would otherwise keep the highlight
        // of an earlier playing track.
        if (item.isPlaying()){
            holder.title.setTextColor(context.getResources().getColor(R.color.current_play));
        }else{
            holder.title.setTextColor(context.getResources().getColor(R.color.white));
        }
        holder.itemView.setTag(item);
        // One listener instance serves every row and can tell rows apart only through the tag.
        holder.itemView.setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class PlayListItemHolder extends RecyclerView.ViewHolder {

        TextView title;

        public PlayListItemHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
        }
    }
}
