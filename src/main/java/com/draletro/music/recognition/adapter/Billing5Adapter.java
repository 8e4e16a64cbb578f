/*
 * Feeds a RecyclerView a practically endless strip of images that cycles through the given
 * drawable resource ids in order. Each holder is a bare ImageView built in code, with no layout
 * inflated.
 */
package com.draletro.music.recognition.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class Billing5Adapter extends RecyclerView.Adapter<Billing5Adapter.Billing5Holder> {
    private Context context;
    private List<Integer> list;

    public Billing5Adapter(Context context, List<Integer> list){
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public Billing5Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(context);
        return new Billing5Holder(imageView);
    }

    @Override
    public void onBindViewHolder(@NonNull Billing5Holder holder, int position) {
        // The position wraps with modulo: with 3 ids, position 7 shows list.get(1). The list must
        // hold at least one id, since its size is the divisor.
        holder.bind(list.get(position%list.size()));
    }

    @Override
    public int getItemCount() {
        // Reporting Integer.MAX_VALUE items lets the strip scroll almost without end, while
        // onBindViewHolder maps each position back onto the real list.
        return Integer.MAX_VALUE;
    }

    class Billing5Holder extends RecyclerView.ViewHolder {
        ImageView imageView;
        public Billing5Holder(View view){
            super(view);
            imageView = (ImageView) view;
        }

        public void bind(Integer integer){
            imageView.setImageDrawable(context.getResources().getDrawable(integer));
        }
    }
}
