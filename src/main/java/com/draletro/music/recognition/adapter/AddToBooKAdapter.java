/*
 * Shows a list of PlayBookItem entries as rows with a rounded thumbnail and a name, for the user
 * to pick one. The caller's single click listener is set on every row, and each row carries its
 * item as the view tag. The listener therefore reads the chosen entry from the clicked view rather
 * than from a position.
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

public class AddToBooKAdapter extends RecyclerView.Adapter<AddToBooKAdapter.AddToHolder> {
    private Context context;
    private List<PlayBookItem> list;
    /**
     * Shared by all rows; it receives the row view, whose tag holds the bound PlayBookItem.
     */
    private View.OnClickListener listener;

    public AddToBooKAdapter(Context context, List<PlayBookItem> list, View.OnClickListener listener){
        this.context = context;
        this.list = list;
        this.listener = listener;
    }

    @NonNull
    @Override
    public AddToHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.playlist_recommend_item_view,parent,false);
        return new AddToHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AddToHolder holder, int position) {
        holder.bind(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class AddToHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView textView;
        public AddToHolder(View view){
            super(view);
            imageView = view.findViewById(R.id.image);
            textView = view.findViewById(R.id.title);
        }

        /**
         * Runs on every bind, including for recycled holders, so the tag and listener are reset
         * each time and a reused row never keeps its previous item. The corner radius comes from
         * the icon_radius dimension resource, converted to whole pixels.
         */
        public void bind(PlayBookItem item){
            Glide.with(context)
                    .load(item.getThumbnails_url_default())
                    .placeholder(R.mipmap.loading_spinner)
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(context.getResources().getDimensionPixelOffset(R.dimen.icon_radius))))
                    .into(imageView);
            textView.setText(item.getName());
            itemView.setTag(item);
            itemView.setOnClickListener(listener);
        }
    }
}
