/*
 * Turns a list of PlaylistItem rows into a preview screen, where each item's view type picks one
 * of four layouts: an empty header, a player-bar header, a native ad row or a track row. The
 * player-bar row is the only one that drives the shared PreviewPlayBar. It pushes the item's play
 * state, position and callback into it, and sends its buttons through one shared click listener.
 * That listener maps view ids to ButtonKind codes and forwards them to OnFullListener. Track rows
 * forward taps to the constructor's listener with the item as the tag, and setColor affects only
 * rows bound after the call.
 */
package com.draletro.music.recognition.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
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
import com.draletro.music.recognition.activity.PreviewActivity;
import com.draletro.music.recognition.items.Kind;
import com.draletro.music.recognition.items.PlayBarCallback;
import com.draletro.music.recognition.items.PlaylistItem;
import com.draletro.music.recognition.items.VIEWTYPE;
import com.draletro.music.recognition.manager.ad.NativeManager;
import com.draletro.music.recognition.ui.widget.PreviewPlayBar;
import com.draletro.music.recognition.utils.ColorUtils;
import com.draletro.music.recognition.utils.TextUtils2;

import java.util.List;

public class PreviewRecommendAdapter extends RecyclerView.Adapter<PreviewRecommendAdapter.PreviewItemHolder> {
    private Context context;
    private List<PlaylistItem> list;
    private PreviewPlayBar playerBar;
    private PlayBarCallback callback;
    private View.OnClickListener listener;
    private OnFullListener fullListener;
    private NativeManager nativeManager;
    private int bgColor;
    /**
     * Index 0 holds file_icon_2 and index 1 holds download_2. They are loaded once here, so
     * binding never reloads them, and the array goes unchanged to
     * PreviewActivity.changeTextDownload2.
     */
    private Drawable[] icons;
    /**
     * Selects which button group the player bar shows (see initTypeUI). Values 0 and 1 give the
     * same result, and 2 switches to the second group.
     */
    private int next_type;

    public PreviewRecommendAdapter(Context context, List<PlaylistItem> list, PlayBarCallback callback, View.OnClickListener listener, int next_type) {
        this.context = context;
        this.list = list;
        this.callback = callback;
        this.listener = listener;
        nativeManager = new NativeManager();
        bgColor = ColorUtils.defaultColor;
        this.next_type = next_type;
        icons = new Drawable[]{
                context.getResources().getDrawable(R.mipmap.file_icon_2),
                context.getResources().getDrawable(R.mipmap.download_2)};
    }

    @Override
    public PreviewItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == VIEWTYPE.RECOMMENDHEADER) {
            view = LayoutInflater.from(context).inflate(R.layout.preview_empty_layout, parent, false);
        } else if (viewType == VIEWTYPE.PLAYER_BAR) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_preview_header, parent, false);
            // Remembers the inflated header as the adapter-wide play bar. bind for a PLAYER_BAR
            // item uses this field, so a holder of that type must be created before one is bound.
            playerBar = (PreviewPlayBar) view;
        } else {
            if (viewType == VIEWTYPE.NATIVE_AD) {
                view = LayoutInflater.from(context).inflate(R.layout.native_list_layout, parent, false);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.preview_item_view, parent, false);
            }
        }
        return new PreviewItemHolder(view);
    }

    @Override
    public void onBindViewHolder(PreviewItemHolder holder, int position) {
        PlaylistItem item = list.get(position);
        // Writes the adapter position back into the item on every bind, so the item always carries
        // the index it was last shown at.
        item.setPosition(position);
        holder.bind(item);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The stored view type becomes the RecyclerView view type, so onCreateViewHolder receives
        // the same VIEWTYPE constant that bind later tests.
        return list.get(position).getView_type();
    }

    public void destory() {
        nativeManager.desotry();
    }

    public List<PlaylistItem> getList() {
        return list;
    }

    public void setFullListener(OnFullListener fullListener) {
        this.fullListener = fullListener;
    }

    public void setColor(int color) {
        this.bgColor = color;
    }

    /**
     * Looks up every optional child once. Layouts without a given id leave that field null, and
     * bind only touches the fields that its view type's layout provides.
     */
    public class PreviewItemHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView title;
        private TextView artists;
        private View youtube;
        private View spotify;

        public PreviewItemHolder(View view) {
            super(view);
            image = view.findViewById(R.id.icon);
            title = view.findViewById(R.id.title);
            artists = view.findViewById(R.id.artists);
            spotify = view.findViewById(R.id.spotify);
            youtube = view.findViewById(R.id.youtube);
        }

        public void bind(PlaylistItem item) {
            if (item.getView_type() == VIEWTYPE.PLAYER_BAR) {
                title.setText(item.getMediaItem().getTitle());
                artists.setText(item.getMediaItem().getArtists());
                // Resets the bar before feeding it the current item's state, callback and playback
                // position in milliseconds.
                playerBar.initView();
                playerBar.setPlaylistItem(item);
                playerBar.setCallback(callback);
                playerBar.onPlayStateChange(item.getState());
                playerBar.onPlayAt(item.getTimeMillis(), item.getDurationMillis());
                spotify.setOnClickListener(buttonClickListener);
                // The item is stored under a keyed tag, so buttonClickListener can recover which
                // item the button belongs to without using the plain tag.
                spotify.setTag(R.id.preview_header_button_view_tag, item);
                youtube.setOnClickListener(buttonClickListener);
                youtube.setTag(R.id.preview_header_button_view_tag, item);
                if (item.getMediaItem().getKind() == Kind.YOUTUBE) {
                    // For YouTube items the Spotify button is only dimmed to 30% opacity. Its
                    // click listener stays set, so taps still reach buttonClickListener.
                    spotify.setAlpha(0.3f);
                } else {
                    spotify.setAlpha(1f);
                }
                playerBar.setColor(bgColor);
                initTypeUI(playerBar, item);
            } else if (item.getView_type() == VIEWTYPE.NATIVE_AD) {
                // The context is cast to Activity, so this adapter must be built with an Activity
                // context whenever the list holds ad rows.
                nativeManager.refreshAd((Activity) context, itemView);
                itemView.setBackgroundColor(bgColor);
            } else if (item.getView_type() == VIEWTYPE.TYPE_ITEM) {
                title.setText(item.getMediaItem().getTitle());
                artists.setText(item.getMediaItem().getArtists());
                // The artist line collapses when empty, so the title is not followed by a blank
                // gap.
                if (TextUtils2.isEmpty(item.getMediaItem().getArtists())) {
                    artists.setVisibility(View.GONE);
                } else {
                    artists.setVisibility(View.VISIBLE);
                }
                Glide.with(context).load(item.getMediaItem().getThumbnails_url_default())
                        .placeholder(R.mipmap.loading_spinner)
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(10))).into(image);
                // The item goes in the plain tag so the constructor's listener can read back which
                // track was tapped.
                itemView.setTag(item);
                itemView.setOnClickListener(listener);
                itemView.setBackgroundColor(bgColor);
            }
        }
    }

    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PlaylistItem item = (PlaylistItem) v.getTag(R.id.preview_header_button_view_tag);
            // Every branch below overwrites this default. Unknown ids end at -1, which suppresses
            // the callback.
            int kind = ButtonKind.SPOTIFY;
            TextView textView = null;
            if (v.getId() == R.id.spotify) {
                kind = ButtonKind.SPOTIFY;
            } else if (v.getId() == R.id.youtube) {
                kind = ButtonKind.YOUTUBE;
            } else if (v.getId() == R.id.spotify2) {
                kind = ButtonKind.SPOTIFY;
            } else if (v.getId() == R.id.youtube2) {
                kind = ButtonKind.YOUTUBE;
            } else if (v.getId() == R.id.ringstone2) {
                kind = ButtonKind.RINGSTONE;
            } else if (v.getId() == R.id.download2) {
                // Only the download button reads its kind from the view's plain tag rather than
                // from an id. It is also the only case that passes its TextView on, so the
                // listener can update its text.
                kind = (int) v.getTag();
                textView = (TextView) v;
            } else {
                kind = -1;
            }
            // The callback fires only when a full listener has been set and the id was recognised,
            // and textView is null for every button except download2.
            if (fullListener != null && kind != -1) {
                fullListener.onListen(item, kind, textView);
            }
        }
    };

    /**
     * For next_type 0 or 1 this shows layout_out and hides layout_out2. For 2 it does the reverse
     * and wires the four second-group buttons to buttonClickListener with the item tag. Any other
     * value leaves both groups as the layout declared them.
     */
    private void initTypeUI(View view, PlaylistItem item) {
        View out1 = view.findViewById(R.id.layout_out);
        View out2 = view.findViewById(R.id.layout_out2);
        if (next_type == 0) {
            out1.setVisibility(View.VISIBLE);
            out2.setVisibility(View.GONE);
        } else if (next_type == 1) {
            out1.setVisibility(View.VISIBLE);
            out2.setVisibility(View.GONE);
        } else if (next_type == 2) {
            out1.setVisibility(View.GONE);
            out2.setVisibility(View.VISIBLE);
        }
        if (next_type == 2) {
            View spotify2 = out2.findViewById(R.id.spotify2);
            View youtube2 = out2.findViewById(R.id.youtube2);
            View ringstone2 = out2.findViewById(R.id.ringstone2);
            TextView download2 = out2.findViewById(R.id.download2);

            spotify2.setOnClickListener(buttonClickListener);
            spotify2.setTag(R.id.preview_header_button_view_tag, item);
            youtube2.setOnClickListener(buttonClickListener);
            youtube2.setTag(R.id.preview_header_button_view_tag, item);
            ringstone2.setOnClickListener(buttonClickListener);
            ringstone2.setTag(R.id.preview_header_button_view_tag, item);
            download2.setOnClickListener(buttonClickListener);
            download2.setTag(R.id.preview_header_button_view_tag, item);
            // Uses the icons loaded in the constructor to set the download button's current look
            // for this item.
            PreviewActivity.changeTextDownload2(context, download2, item, icons);
        }
    }

    public interface OnFullListener {
        void onListen(PlaylistItem item, int kind, TextView tv);
    }

    /**
     * These are the kind codes handed to OnFullListener.onListen. The click handler produces
     * YOUTUBE, SPOTIFY and RINGSTONE from ids, while download2 supplies its code from its own tag.
     */
    public static class ButtonKind {
        public static final int YOUTUBE = 1;
        public static final int SPOTIFY = 2;
        public static final int RINGSTONE = 3;
        public static final int DOWNLOAD = 4;
        public static final int FILE = 5;
    }
}
