/*
 * Shows PlayBookItem rows in a caller-chosen layout, which must contain views with ids image and
 * title. Each row displays the item's name and medium thumbnail with 10px rounded corners, and it
 * stores the item in the row's tag so the one shared click listener can tell which row was tapped.
 */
package com.draletro.music.recognition.adapter;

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
import com.draletro.music.recognition.database.PlayBookItem;

import java.util.List;

public class RecommendBookAdapter extends RecyclerView.Adapter<RecommendBookAdapter.RecommendBookHolder> {
    private Context context;
    private List<PlayBookItem> list;
    private View.OnClickListener listener;
    /**
     * The layout resource inflated for every row. RecommendParentAdapter passes either the regular
     * or the classic book layout here, depending on channel type.
     */
    private int itemViteResId;

    public RecommendBookAdapter(Context context, List<PlayBookItem> list, int itemViteResId, View.OnClickListener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
        this.itemViteResId = itemViteResId;
    }

    @Override
    public RecommendBookHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(itemViteResId, parent, false);
        return new RecommendBookHolder(view);
    }

    @Override
    public void onBindViewHolder(RecommendBookHolder holder, int position) {
        PlayBookItem item = list.get(position);
        holder.bind(item);
        // Tagging after bind lets a shared listener, such as RecommendParentAdapter's holder, cast
        // the tag back to PlayBookItem on click.
        holder.itemView.setTag(item);
        holder.itemView.setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class RecommendBookHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;

        public RecommendBookHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.title);
        }

        public void bind(PlayBookItem item) {
            title.setText(item.getName());
            // Shows a loading spinner until the medium-size thumbnail arrives.
            Glide.with(context).load(item.getThumbnails_url_medium()).placeholder(R.mipmap.loading_spinner)
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(10)))
                    .into(image);
        }
    }
}
