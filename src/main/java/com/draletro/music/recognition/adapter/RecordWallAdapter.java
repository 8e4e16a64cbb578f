/*
 * Fills an endlessly repeating wall of media thumbnails. The item count is huge, and each position
 * wraps onto the real list by the remainder after dividing by its size. Each cell stores its
 * MediaItem in the tag for the shared click listener, and image loading is skipped once the
 * hosting Activity is going away.
 */
package com.draletro.music.recognition.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.draletro.music.recognition.R;
import com.draletro.music.recognition.database.MediaItem;

import java.util.List;

public class RecordWallAdapter extends RecyclerView.Adapter<RecordWallAdapter.RecordWallHolder> {
    private Context context;
    private List<MediaItem> list;
    private View.OnClickListener listener;

    public RecordWallAdapter(Context context, List<MediaItem> list, View.OnClickListener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
    }

    @Override
    public RecordWallHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.record_wall_item_view, parent, false);
        return new RecordWallHolder(view);
    }

    @Override
    public void onBindViewHolder(RecordWallHolder holder, int position) {
        // Wraps the position onto the real list: with 3 items, position 7 gives 7 % 3 = 1, the
        // second item. getItemCount returns 0 for an empty list, so this division by the list size
        // is never reached with zero.
        MediaItem item = list.get(position % list.size());
        holder.bind(item);
        holder.itemView.setTag(item);
        holder.itemView.setOnClickListener(listener);
    }

    public List<MediaItem> getList() {
        return list;
    }

    // The wall repeats its items endlessly, so nothing is shown only when there is nothing to repeat.
    @Override
    public int getItemCount() {
        return list == null || list.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    class RecordWallHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public RecordWallHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
        }

        public void bind(MediaItem item) {
            // Glide rejects a destroyed Activity, so loading stops early there. The cell then
            // keeps whatever image it already held.
            if (context instanceof Activity) {
                if (((Activity) context).isDestroyed() || ((Activity) context).isFinishing()) {
                    return;
                }
            }
            Glide.with(context).load(item.getThumbnails_url_default())
                    .placeholder(R.mipmap.loading_spinner_hight).into(imageView);
        }
    }
}
