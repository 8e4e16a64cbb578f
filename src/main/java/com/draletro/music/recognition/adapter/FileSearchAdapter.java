/*
 * Shows video files as rows of a thumbnail with the video's duration. Each row is tagged with its
 * VideoFileItem and uses the single listener passed in, which can read the file from the clicked
 * view's tag.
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
import com.draletro.music.recognition.items.recognition.VideoFileItem;
import com.draletro.music.recognition.utils.TimeUtils;

import java.util.List;

public class FileSearchAdapter extends RecyclerView.Adapter<FileSearchAdapter.FileSearchHolder> {
    private Context context;
    private List<VideoFileItem> list;
    private View.OnClickListener listener;

    public FileSearchAdapter(Context context, List<VideoFileItem> list, View.OnClickListener listener){
        this.context = context;
        this.list = list;
        this.listener = listener;
    }

    @NonNull
    @Override
    public FileSearchHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.file_search_song_view,parent,false);
        return new FileSearchHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FileSearchHolder holder, int position) {
        VideoFileItem item = list.get(position);
        holder.bind(item);
        holder.itemView.setTag(item);
        // The same listener instance is set on every row; the tag set just before is how it tells
        // rows apart.
        holder.itemView.setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class FileSearchHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView durationMillis;
        public FileSearchHolder(View view){
            super(view);

            imageView = view.findViewById(R.id.image);
            durationMillis = view.findViewById(R.id.duration);
        }

        public void bind(VideoFileItem item){
            // The duration is held in milliseconds and truncated to whole seconds before
            // formatting: 125400 ms becomes 125 for TimeUtils.getTimeStr. The long division runs
            // before the cast to int.
            durationMillis.setText(TimeUtils.getTimeStr((int) (item.getDuration()/1000L)));
            // Glide loads the thumbnail straight from the file path rather than from a URL,
            // showing loading_spinner_hight while it loads.
            Glide.with(context)
                    .load(item.getPath())
                    .placeholder(R.mipmap.loading_spinner_hight)
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(10)))
                    .into(imageView);
        }
    }
}
