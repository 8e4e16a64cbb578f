/*
 * Shows the history of recognized songs mixed with a header, a footer and native ad slots, with
 * each entry's view type choosing its layout. Only recognized-song rows get click handling: a tap
 * on the row or on its menu icon is forwarded with the RecognizeItem to an
 * OnHistoryRecognizeListener. Ad rows are filled by a NativeManager owned by the adapter, which
 * receives the hosting fragment and the row view on each bind.
 */
package com.draletro.music.recognition.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.draletro.music.recognition.R;
import com.draletro.music.recognition.items.recognition.RecognizeItem;
import com.draletro.music.recognition.items.recognition.RecognizeItemEntry;
import com.draletro.music.recognition.manager.ad.NativeManager;

import java.util.List;

//历史识别数据源
public class HistoryRecognizeAdapter extends RecyclerView.Adapter<HistoryRecognizeAdapter.RecognizeItemHolder> {
    private Context context;
    private List<RecognizeItemEntry> list;
    private OnHistoryRecognizeListener listener;
    /**
     * Created once per adapter and reused for every ad row it binds.
     */
    private NativeManager nativeManager;
    private Fragment fragment;

    public HistoryRecognizeAdapter(Context context, Fragment fragment, List<RecognizeItemEntry> list, OnHistoryRecognizeListener listener){
        this.context = context;
        this.list = list;
        this.listener = listener;
        nativeManager = new NativeManager();
        this.fragment = fragment;
    }

    // view types: 1 = header, 2 = recognized item, 3 = footer, 100 = native ad
    @NonNull
    @Override
    public RecognizeItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if(viewType == 1){
            view = LayoutInflater.from(context).inflate(R.layout.list_play_list_header,parent,false);
        } else if(viewType == 2) {
            view = LayoutInflater.from(context).inflate(R.layout.list_recognize_item_view, parent, false);
        } else if(viewType == 3){
            view = LayoutInflater.from(context).inflate(R.layout.list_play_list_footer,parent,false);
        } else if(viewType == 100){
            view = LayoutInflater.from(context).inflate(R.layout.native_list_3_layout,parent,false);
        } else {
            // Any view type not listed gets an empty View, so an unexpected type still yields a
            // holder instead of a failed inflation.
            view = new View(context);
        }
        return new RecognizeItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecognizeItemHolder holder, int position) {
        RecognizeItemEntry itemEntry = list.get(position);
        // Records the entry's current adapter position each time it is bound.
        itemEntry.setPosition(position);
        holder.bind(itemEntry);
        // Header, footer and ad rows get no listeners here. A recycled holder only ever serves
        // rows of its own view type, so listeners set on type-2 rows never carry over to them.
        if(itemEntry.getView_type() == 2){
            holder.menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onMenuClick(itemEntry.getRecognizeItem());
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(itemEntry.getRecognizeItem());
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
        return list.get(position).getView_type();
    }

    public List<RecognizeItemEntry> getList() {
        return list;
    }

    class RecognizeItemHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView title;
        private TextView artists;
        private ImageView menu;
        /**
         * One holder class serves all the layouts; lookups for ids a layout lacks leave those
         * fields null, which is why bind touches them only for type-2 rows.
         */
        public RecognizeItemHolder(View view){
            super(view);

            image = view.findViewById(R.id.image);
            title = view.findViewById(R.id.title);
            artists = view.findViewById(R.id.artists);
            menu = view.findViewById(R.id.menu);
        }

        public void bind(RecognizeItemEntry entry){
            if(entry.getView_type() == 2){
                RecognizeItem  recognizeItem = entry.getRecognizeItem();
                title.setText(recognizeItem.getName());
                artists.setText(recognizeItem.getArtists());
                Glide.with(context)
                        .load(recognizeItem.getArtworkURL())
                        .placeholder(R.mipmap.loading_spinner)
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(10)))
                        .into(image);
            } else if(entry.getView_type() == 100){
                // Calls refreshAd with the fragment and this row's view on every bind, including
                // each time a recycled ad row is bound again.
                nativeManager.refreshAd(fragment,itemView);
            }
        }
    }

    /**
     * Callbacks for recognized-song rows: onItemClick fires for a tap on the row itself and
     * onMenuClick for a tap on its menu icon.
     */
    public interface OnHistoryRecognizeListener {
        public void onItemClick(RecognizeItem item);
        public void onMenuClick(RecognizeItem item);
    }
}
