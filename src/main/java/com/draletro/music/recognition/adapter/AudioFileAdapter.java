/*
 * Lists audio files with their sort index, title, creation time, size and an optional thumbnail.
 * Each row and its menu icon are tagged with the same AudioFileItem and forward clicks to one
 * shared listener, which is handed the clicked view and so gets either the row or the menu icon.
 * The showItemMenu flag, fixed at construction, decides whether the menu icon is shown on every
 * row. getList returns the backing list field itself, not a copy.
 */
package com.draletro.music.recognition.adapter;

import android.content.Context;
import android.text.TextUtils;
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
import com.draletro.music.recognition.items.recognition.AudioFileItem;
import com.draletro.music.recognition.utils.TimeUtils;

import java.util.List;

public class AudioFileAdapter extends RecyclerView.Adapter<AudioFileAdapter.AudioFileHolder> {
    private Context context;
    private List<AudioFileItem> list;
    private View.OnClickListener listener;
    private boolean showItemMenu;

    public AudioFileAdapter(Context context, List<AudioFileItem> list,boolean showItemMenu, View.OnClickListener listener){
        this.context = context;
        this.list = list;
        this.listener = listener;
        this.showItemMenu = showItemMenu;
    }

    @NonNull
    @Override
    public AudioFileHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.audio_file_item_view,parent,false);
        return new AudioFileHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AudioFileHolder holder, int position) {
        AudioFileItem item = list.get(position);
        holder.bind(item);
        holder.itemView.setTag(item);
        // Wraps the shared listener so that the view passed on is the row itself; the menu below
        // does the same with the menu icon as the view.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
        holder.menu.setTag(item);
        holder.menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
        // Set on every bind because a recycled holder keeps whatever visibility it had before.
        if(showItemMenu){
            holder.menu.setVisibility(View.VISIBLE);
        } else {
            holder.menu.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public List<AudioFileItem> getList() {
        return list;
    }

    public class AudioFileHolder extends RecyclerView.ViewHolder {
        TextView index;
        TextView name;
        TextView time;
        TextView size;
        ImageView menu;
        ImageView icon;
        public AudioFileHolder(View view){
            super(view);
            index = view.findViewById(R.id.index);
            name = view.findViewById(R.id.name);
            time = view.findViewById(R.id.time);
            size = view.findViewById(R.id.size);
            menu = view.findViewById(R.id.menu);
            icon = view.findViewById(R.id.icon);
        }

        public void bind(AudioFileItem item){
            // Concatenating with an empty string turns the int into text; a bare int passed to
            // setText would be read as a string resource id.
            index.setText(""+item.getSortId());
            name.setText(item.getTitle());
            time.setText(""+ TimeUtils.formatDateTime(item.getCreatetime()));
            size.setText(""+ TimeUtils.printSize(item.getSize()));
            // Rows without a thumbnail URL hide the icon entirely instead of showing the
            // placeholder, and the else branch also undoes a VISIBLE state left over from a
            // recycled row.
            if(!TextUtils.isEmpty(item.getThumbnails_url_default())){
                icon.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(item.getThumbnails_url_default())
                        .centerCrop()
                        .placeholder(R.mipmap.loading_spinner)
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(10)))
                        .into(icon);
            } else {
                icon.setVisibility(View.GONE);
            }
        }
    }
}
