/*
 * Shows language entries as rows and keeps one of them selected at a time. Binding writes each
 * entry's adapter position back into the entry and sets the entry as the row's tag. A row click
 * uses the stored positions to clear the old selection, mark the tapped entry and redraw both
 * rows. Only after that does it pass the click to the optional outside listener, which can read
 * the entry from the view's tag.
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

import com.draletro.music.recognition.R;
import com.draletro.music.recognition.items.LanguageItem;

import java.util.List;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageHolder> {

    private Context context;
    private List<LanguageItem> list;
    private View.OnClickListener listener;

    public LanguageAdapter(Context context, List<LanguageItem> list, View.OnClickListener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
    }

    @NonNull
    @Override
    public LanguageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(context).inflate(R.layout.layout_language_item_view, parent, false);
        return new LanguageHolder(layout);
    }

    @Override
    public void onBindViewHolder(@NonNull LanguageHolder holder, int position) {
        // The position is stored on the entry because clickItem redraws rows using getPosition
        // rather than searching the list.
        final LanguageItem languageItem = list.get(position);
        languageItem.setPosition(position);
        holder.bind(languageItem);
        holder.itemView.setTag(languageItem);
        // The selection is updated before the outside listener runs, so that listener already sees
        // the new selection; a null listener only skips this second step.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickItem(languageItem);
                if (listener != null){
                    listener.onClick(v);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class LanguageHolder extends RecyclerView.ViewHolder {

        TextView textView;
        ImageView selected;

        public LanguageHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.txt);
            selected = itemView.findViewById(R.id.selected);
        }
        public void bind(LanguageItem item){
            // Adding an empty string turns a null name into the text "null" instead of throwing.
            textView.setText("" + item.getName());
            if (item.isSelect()){
                selected.setVisibility(View.VISIBLE);
            }else{
                selected.setVisibility(View.GONE);
            }
            if (item.getDrawable() != null){
                itemView.setBackground(item.getDrawable());
            }else{
                // Rows without a drawable get a fixed color, so a recycled row does not keep the
                // previous entry's background.
                itemView.setBackgroundColor(0xff202533);
            }
        }
    }

    /**
     * Only the first selected entry is cleared. For example, with entry 2 selected and entry 5
     * tapped, entry 2 is deselected and rows 2 and 5 are redrawn.
     */
    private void clickItem(LanguageItem item){
        LanguageItem previous = null;
        for (LanguageItem languageItem : list){
            if (languageItem.isSelect()){
                previous = languageItem;
                break;
            }
        }
        if (previous != null){
            previous.setSelect(false);
            notifyItemChanged(previous.getPosition());
        }
        item.setSelect(true);
        notifyItemChanged(item.getPosition());
    }
}
