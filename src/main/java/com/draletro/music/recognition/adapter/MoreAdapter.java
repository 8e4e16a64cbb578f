/*
 * Shows playlists as rows with a title and a medium thumbnail, and leaves all click handling to
 * one shared listener. Each row's view carries its PlayBookItem as a tag, so the listener learns
 * which playlist was tapped by reading the tag from the clicked view.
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
import com.draletro.music.recognition.database.PlayBookItem;

import java.util.List;

public class MoreAdapter extends RecyclerView.Adapter<MoreAdapter.MoreHolder> {

    private Context context;
    private List<PlayBookItem> list;
    private View.OnClickListener listener;

    public MoreAdapter(Context context, List<PlayBookItem> list, View.OnClickListener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
    }

    @NonNull
    @Override
    public MoreHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(context).inflate(R.layout.more_item_view, parent, false);
        return new  MoreHolder(layout);
    }

    @Override
    public void onBindViewHolder(@NonNull MoreHolder holder, int position) {
        final PlayBookItem item = list.get(position);
        holder.bind(item);
        // The tag is reset on every bind, so a recycled row always reports the playlist it
        // currently shows.
        holder.itemView.setTag(item);
        holder.itemView.setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MoreHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView title;
        public MoreHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.title);
        }

        public void bind(PlayBookItem item){
            title.setText(item.getName());
            // Uses the medium-size thumbnail and its own placeholder, with corners rounded to 10
            // pixels.
            Glide.with(context).load(item.getThumbnails_url_medium()).placeholder(R.mipmap.loading_spinner_hight)
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(10)))
                    .into(imageView);
        }
    }

    /**
     * Returns the live list; any change made through it needs a matching notify call before it
     * appears.
     */
    public List<PlayBookItem> getList() {
        return list;
    }
}
