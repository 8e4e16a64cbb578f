/*
 * Binds a list of TimingItem objects to timing_item_view rows, showing each title and a check mark
 * on checked items. The list and listener are kept by reference. Each row's tag is its TimingItem,
 * so one shared listener reads the tag of the clicked view to learn which item was tapped. After
 * changing the list or its checked flags, the caller must notify the adapter so the rows redraw.
 */
package com.draletro.music.recognition.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.draletro.music.recognition.R;
import com.draletro.music.recognition.items.TimingItem;

import java.util.List;

/**
 * Timer choices; each row carries its TimingItem as tag for the click listener.
 */
public class TimingAdapter extends RecyclerView.Adapter<TimingAdapter.TimingHolder> {

    private Activity activity;
    private List<TimingItem> list;
    private View.OnClickListener listener;

    public TimingAdapter(Activity activity, List<TimingItem> list, View.OnClickListener listener) {
        this.activity = activity;
        this.list = list;
        this.listener = listener;
    }

    @NonNull
    @Override
    public TimingHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(activity).inflate(R.layout.timing_item_view, parent, false);
        return new TimingHolder(layout);
    }

    @Override
    public void onBindViewHolder(@NonNull TimingHolder holder, int position) {
        TimingItem item = list.get(position);
        holder.title.setText(item.getTitle());
        // Both branches set visibility because holders are reused for other items; GONE also drops
        // the mark's space from the row.
        holder.check.setVisibility(item.isChecked() ? View.VISIBLE : View.GONE);
        holder.itemView.setTag(item);
        holder.itemView.setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class TimingHolder extends RecyclerView.ViewHolder {
        TextView title;
        View check;

        public TimingHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            check = itemView.findViewById(R.id.check);
        }
    }
}
