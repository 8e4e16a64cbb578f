/*
 * Builds a sectioned playlist screen from one list of entries, where each entry's view_type picks
 * the layout. Type 1 is a create header with an add button, 2 is a playlist row, 3 is an
 * empty-state create header, 4 is a footer and 5 is a collection header with a count.
 * getItemViewType, onCreateViewHolder and bind all branch on these same numbers. Playlist rows
 * open the detail screen with the playlist as an intent extra and log a funnel event. Both create
 * headers open a name dialog, which inserts a new playlist on a background thread and posts it on
 * the default EventBus.
 */
package com.draletro.music.recognition.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.draletro.music.recognition.activity.PlayBookDetailsActivity;
import com.draletro.music.recognition.database.PlayBookDao;
import com.draletro.music.recognition.database.PlayBookItem;
import com.draletro.music.recognition.dialog.EditBookDialog;
import com.draletro.music.recognition.items.BookType;
import com.draletro.music.recognition.items.ListPlayListItemEntry;
import com.draletro.music.recognition.items.PlayBookCommend;
import com.draletro.music.recognition.utils.AnalytisUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ListPlayListAdapter extends RecyclerView.Adapter<ListPlayListAdapter.ListPlayListHolder> {

    private Context context;
    private List<ListPlayListItemEntry> list;

    public ListPlayListAdapter(Context context, List<ListPlayListItemEntry> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ListPlayListHolder onCreateViewHolder( @NonNull ViewGroup parent, int viewType) {
        View layout;
        // Any other view type falls through to a blank View, so an unknown value still yields a
        // holder instead of failing.
        if (viewType == 1){
            layout = LayoutInflater.from(context).inflate(R.layout.list_play_list_create_header, parent, false);
        }else if (viewType == 2){
            layout = LayoutInflater.from(context).inflate(R.layout.list_play_list_item_view, parent, false);
        }else if (viewType == 4){
            layout = LayoutInflater.from(context).inflate(R.layout.list_play_list_footer, parent, false);
        }else if (viewType == 5) {
            layout = LayoutInflater.from(context).inflate(R.layout.list_play_list_collection_header, parent, false);
        }else if (viewType == 3) {
            layout = LayoutInflater.from(context).inflate(R.layout.list_play_list_create_header_empty, parent, false);
        } else {
            layout = new View(context);
        }
        return new ListPlayListHolder(layout);
    }

    @Override
    public void onBindViewHolder(@NonNull final ListPlayListHolder holder, int position) {
        final ListPlayListItemEntry item = list.get(position);
        // The entry records its current position on every bind.
        item.setPosition(position);
        holder.bind(item);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        return list.get(position).getView_type();
    }

    class ListPlayListHolder extends RecyclerView.ViewHolder {
        public ListPlayListHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * Views are looked up on each bind rather than cached in the holder, because each view
         * type has a different set of view ids.
         */
        public void bind(final ListPlayListItemEntry itemEntry){
            if (itemEntry.getView_type() == 1){
                ImageView add = itemView.findViewById(R.id.add);
                add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        createBook();
                    }
                });
            }else if (itemEntry.getView_type() == 2){
                ImageView imageView = itemView.findViewById(R.id.image);
                // Loads the default-size thumbnail with the spinner placeholder and 10-pixel
                // rounded corners.
                Glide.with(context).load(itemEntry.getBookItem().getThumbnails_url_default()).placeholder(R.mipmap.loading_spinner)
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(10))).into(imageView);
                TextView title = itemView.findViewById(R.id.title);
                title.setText(itemEntry.getBookItem().getName());
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startPlayBookDetailsActivity(itemEntry.getBookItem());
                        AnalytisUtils.logFunnelEvent(context, "Page_List_Music_click_to_Book", null);
                    }
                });
                TextView count = itemView.findViewById(R.id.count);
                // The count is followed by a space and the localized songs label; a count of 12
                // gives "12 " plus that label.
                count.setText(itemEntry.getBookItem().getCount()+" "+context.getResources().getString(R.string.label_songs));
            }else if (itemEntry.getView_type() == 4){

            }else if (itemEntry.getView_type() == 5){
                TextView count = itemView.findViewById(R.id.collection_count);
                // The collection header shows the entry's own count in parentheses, for example
                // "(3)".
                count.setText("("+itemEntry.getCount()+")");
            }else if (itemEntry.getView_type() == 3){
                ImageView add = itemView.findViewById(R.id.image);
                add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        createBook();
                    }
                });
            }
        }
    }

    public List<ListPlayListItemEntry> getList() {
        return list;
    }

    /**
     * The playlist goes into the intent under the key "item", which the detail screen has to read
     * back with the same key.
     */
    private void startPlayBookDetailsActivity(PlayBookItem bookItem) {
        Intent intent = new Intent(context, PlayBookDetailsActivity.class);
        intent.putExtra("item", bookItem);
        context.startActivity(intent);
    }

    private void createBook(){
        // The cast requires the adapter to be built with an Activity context; any other Context
        // throws ClassCastException when a create header is tapped.
        EditBookDialog.showDialog((Activity) context, context.getResources().getString(R.string.label_cancel),
                context.getResources().getString(R.string.label_new_list),
                context.getResources().getString(R.string.label_finish), new EditBookDialog.EditListener() {
                    @Override
                    public void onComplete(final String txt) {
                        // The database insert runs off the main thread. The adapter does not
                        // change its own list; the new playlist reaches the rest of the app only
                        // as a PlayBookCommend event with commend 0.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                PlayBookItem playBookItem = new PlayBookItem();
                                playBookItem.setName(txt);
                                playBookItem.setType(BookType.CREATE);
                                PlayBookDao.getInstance(context).insert(playBookItem);
                                PlayBookCommend playBookCommend = new PlayBookCommend();
                                playBookCommend.setCommend(0);
                                playBookCommend.setBookItem(playBookItem);
                                EventBus.getDefault().post(playBookCommend);
                            }
                        }).start();
                    }
                });
    }
}
