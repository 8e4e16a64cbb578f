/*
 * Shows a playlist's detail page as one mixed list: a header with the book's artwork, name and
 * like toggle, a header with the song count, then one row per media item. Each BookDetailEntry's
 * view type picks the layout in onCreateViewHolder and the branch taken in both onBindViewHolder
 * and bind. Media rows report taps and menu taps to the search item listener, and a tap on the
 * count header reports the entry at index 2 as if it had been tapped. The code expects the two
 * headers to come before all songs. The like toggle broadcasts the changed book on EventBus and
 * writes it to the database.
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
import com.draletro.music.recognition.database.PlayBookDao;
import com.draletro.music.recognition.items.BookDetailEntry;
import com.draletro.music.recognition.items.BookType;
import com.draletro.music.recognition.ui.widget.BookLikeView;
import com.draletro.music.recognition.utils.TextUtils2;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BookDetailsAdapter extends RecyclerView.Adapter<BookDetailsAdapter.BookDetailHolder> {
    private Context context;
    private List<BookDetailEntry> list;
    private SearchItemAdapter.OnSearchItemListener listener;

    public BookDetailsAdapter(Context context, List<BookDetailEntry> list, SearchItemAdapter.OnSearchItemListener listener){
        this.context = context;
        this.list = list;
        this.listener = listener;
    }

    // view types: 1 = book info header, 2 = song count header, otherwise media item
    @NonNull
    @Override
    public BookDetailHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if(viewType == BookDetailEntry.VIEW_TYPE_INFO_HEADER){
            view = LayoutInflater.from(context).inflate(R.layout.book_details_header_info_view,parent,false);
        } else if(viewType == BookDetailEntry.VIEW_TYPE_HEADER){
            view = LayoutInflater.from(context).inflate(R.layout.book_details_header_view,parent,false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.media_item_view,parent,false);
        }
        return new BookDetailHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BookDetailHolder holder, int position) {
        BookDetailEntry bookDetailEntry = list.get(position);
        // Stores the current adapter position in the entry on each bind, so the entry carries the
        // position it was last bound at.
        bookDetailEntry.setPosition(position);
        holder.bind(bookDetailEntry);
        if(bookDetailEntry.getView_type() == BookDetailEntry.VIEW_TYPE_MEDIA){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the media item together with its adapter position as captured at this
                    // bind.
                    listener.onItemClick(bookDetailEntry.getMediaItem(),position);
                }
            });
            holder.menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onMenuClick(bookDetailEntry.getMediaItem());
                }
            });
        } else if(bookDetailEntry.getView_type() == BookDetailEntry.VIEW_TYPE_INFO_HEADER){
            holder.like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles from the stored value: the animation plays toward the new state,
                    // then the flag is flipped. After that the changed book is posted on the
                    // default EventBus for any subscribers and saved through PlayBookDao.
                    if(bookDetailEntry.getBookItem().isLike()){
                        holder.like.play(false);
                        bookDetailEntry.getBookItem().setLike(false);
                    } else {
                        holder.like.play(true);
                        bookDetailEntry.getBookItem().setLike(true);
                    }
                    EventBus.getDefault().post(bookDetailEntry.getBookItem());
                    PlayBookDao.getInstance(context).update(bookDetailEntry.getBookItem());
                }
            });
        } else if(bookDetailEntry.getView_type() == BookDetailEntry.VIEW_TYPE_HEADER){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Entries 0 and 1 are the two headers, so index 2 is the first song; with
                    // fewer than three entries there is no song and the tap does nothing.
                    if(list==null||list.size()<3){
                        return;
                    }
                    listener.onItemClick(list.get(2).getMediaItem(),2);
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
        // The entry's own view type drives the layout choice, so holders are recycled only among
        // rows of the same kind.
        return list.get(position).getView_type();
    }

    public List<BookDetailEntry> getList() {
        return list;
    }

    class BookDetailHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;
        BookLikeView like;
        TextView count;
        ImageView icon;
        TextView artists;
        TextView mediaTitle;
        ImageView menu;
        public BookDetailHolder(View view){
            super(view);

            image = view.findViewById(R.id.image);
            title = view.findViewById(R.id.title);
            like = view.findViewById(R.id.liked);
            count = view.findViewById(R.id.listCount);
            icon = view.findViewById(R.id.icon);
            mediaTitle = view.findViewById(R.id.title);
            artists = view.findViewById(R.id.artists);
            menu = view.findViewById(R.id.menu);
        }

        /**
         * Fills only the views that belong to the entry's layout; findViewById leaves fields null
         * for ids the layout lacks, so each branch touches only its own fields.
         */
        public void bind(BookDetailEntry entry){
            if(entry.getView_type() == BookDetailEntry.VIEW_TYPE_INFO_HEADER){
                title.setText(entry.getBookItem().getName());
                Glide.with(context)
                        .load(entry.getBookItem().getThumbnails_url_high())
                        .placeholder(R.mipmap.loading_spinner_hight)
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(10)))
                        .into(image);
                like.setLike(entry.getBookItem().isLike());
                // The like toggle is offered only for books of type COLLECTION; other types hide
                // it, though its state is still set just above.
                if(entry.getBookItem().getType() == BookType.COLLECTION){
                    like.setVisibility(View.VISIBLE);
                } else {
                    like.setVisibility(View.GONE);
                }
            } else if(entry.getView_type() == BookDetailEntry.VIEW_TYPE_HEADER){
                // The song count leaves out the two header entries: 7 entries give "(5 " followed
                // by the label_songs string and ")".
                String str = "("+(list.size()-2)+" "+context.getResources().getString(R.string.label_songs)+")";
                count.setText(str);
            } else {
                mediaTitle.setText(entry.getMediaItem().getTitle());
                // An empty artist string hides the line and clears any text left over from a
                // recycled row.
                if(!TextUtils2.isEmpty(entry.getMediaItem().getArtists())){
                    artists.setText(entry.getMediaItem().getArtists());
                    artists.setVisibility(View.VISIBLE);
                } else {
                    artists.setText("");
                    artists.setVisibility(View.GONE);
                }
                Glide.with(context)
                        .load(entry.getMediaItem().getThumbnails_url_default())
                        .placeholder(R.mipmap.loading_spinner)
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(10)))
                        .into(icon);
            }
        }
    }
}
