/*
 * Shows a player list that mixes a player bar, a native ad slot and ordinary track rows, chosen by
 * each item's view_type. The bar view is kept in a field when it is created. The OnPlayerListener
 * methods forward play position, play state, callback and play mode to the bar whenever it exists.
 * Callback and mode are also stored for the bar's next bind. Attaching and detaching the bar's row
 * report its visibility through the show-or-hide listener. Track rows carry their item as a tag
 * and share one click listener. destory releases the native ad manager created in the constructor.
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
import com.draletro.music.recognition.items.OnPlayerListener;
import com.draletro.music.recognition.items.PlayBarCallback;
import com.draletro.music.recognition.items.PlayMode;
import com.draletro.music.recognition.items.PlayState;
import com.draletro.music.recognition.items.PlaylistItem;
import com.draletro.music.recognition.items.VIEWTYPE;
import com.draletro.music.recognition.manager.ad.NativeManager;
import com.draletro.music.recognition.ui.widget.PlayerBar;
import com.draletro.music.recognition.utils.TextUtils2;

import java.util.List;

public class PlaylistRecommendAdapter extends RecyclerView.Adapter<PlaylistRecommendAdapter.PlayListItemHolder> implements OnPlayerListener {

    private Context context;
    private List<PlaylistItem> list;
    private PlayBarCallback callback;
    private PlayerBar playerBar;
    private View.OnClickListener listener;
    private PlayMode playMode;
    private OnBarShowOrHideListener showOrHideListener;
    private PlayerBar.OnTimingListener timingListener;
    private NativeManager nativeManager;

    public PlaylistRecommendAdapter(Context context, List<PlaylistItem> list,
                                    PlayBarCallback callback,
                                    View.OnClickListener listener,
                                    OnBarShowOrHideListener hideListener,
                                    PlayerBar.OnTimingListener timingListener) {
        this.context = context;
        this.list = list;
        this.callback = callback;
        this.listener = listener;
        this.showOrHideListener = hideListener;
        this.timingListener = timingListener;
        // The NativeManager is owned by this adapter and released only through destory.
        this.nativeManager = new NativeManager();
    }

    @NonNull
    @Override
    public PlayListItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View layout;
        if (viewType == VIEWTYPE.PLAYER_BAR){
            layout = LayoutInflater.from(context).inflate(R.layout.layout_player_bar, parent, false);
            // Only the most recently inflated bar is kept, and every forwarding method acts on
            // this one reference.
            playerBar = (PlayerBar) layout;
        }else if (viewType == VIEWTYPE.NATIVE_AD){
            layout = LayoutInflater.from(context).inflate(R.layout.native_list_layout, parent, false);
        }else{
            layout = LayoutInflater.from(context).inflate(R.layout.playlist_recommend_item_view, parent, false);
        }
        return new PlayListItemHolder(layout);
    }

    @Override
    public void onBindViewHolder(@NonNull PlayListItemHolder holder, int position) {
        PlaylistItem item = list.get(position);
        // Each bind records the item's current adapter position on the item.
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

    @Override
    public void onViewAttachedToWindow(@NonNull PlayListItemHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Reports true when the bar row enters the window and false when it leaves, for example
        // when it scrolls off and back. No null check is made, so a show-or-hide listener is
        // needed whenever the list holds a bar item.
        if (holder.getItemViewType() == VIEWTYPE.PLAYER_BAR){
            showOrHideListener.onShowOrHide(true);
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull PlayListItemHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder.getItemViewType() == VIEWTYPE.PLAYER_BAR){
            showOrHideListener.onShowOrHide(false);
        }
    }

    public class PlayListItemHolder extends RecyclerView.ViewHolder {

        private ImageView image;
        private TextView title;
        private TextView artists;
        private ImageView menu;

        public PlayListItemHolder(@NonNull View itemView) {
            super(itemView);
            // bind only uses these fields for ordinary track rows; the bar and ad rows never touch
            // them.
            image = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.title);
            artists = itemView.findViewById(R.id.artists);
            menu = itemView.findViewById(R.id.menu);
        }

        public void bind(PlaylistItem item){
            if (item.getView_type() == VIEWTYPE.PLAYER_BAR){
                // Configures the shared bar rather than this holder's views. It uses the
                // last stored callback and the last stored play mode, which is null until
                // setPlayMode is called.
                playerBar.initView();
                playerBar.setPlaylistItem(item);
                playerBar.setCallback(callback);
                playerBar.setPlayMode(playMode);
                playerBar.setTimingListener(timingListener);
            }else if (item.getView_type() == VIEWTYPE.NATIVE_AD){

            }else{
                title.setText(item.getMediaItem().getTitle());
                // An empty artists value clears and collapses the view, so a recycled row does not
                // show an earlier track's artists.
                if (!TextUtils2.isEmpty(item.getMediaItem().getArtists())){
                    artists.setText(item.getMediaItem().getArtists());
                    artists.setVisibility(View.VISIBLE);
                }else {
                    artists.setText("");
                    artists.setVisibility(View.GONE);
                }
                Glide.with(context).load(item.getMediaItem().getThumbnails_url_default()).placeholder(R.mipmap.loading_spinner)
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(10)))
                        .into(image);
                // The tag and the shared listener are set again on every bind, so a recycled row
                // reports its current item when clicked.
                itemView.setTag(item);
                itemView.setOnClickListener(listener);
            }

        }
    }

    public List<PlaylistItem> getList() {
        return list;
    }

    /**
     * Does nothing before the bar exists. Unlike callback and mode, the item is not stored, so a
     * bar created later takes its item from the list on bind.
     */
    public void setCurrentPlaylistItem(PlaylistItem currentPlaylistItem) {
        if (playerBar != null){
            playerBar.setPlaylistItem(currentPlaylistItem);
        }
    }

    @Override
    public void onPlayAt(int pos, int playerId) {
        if (playerBar != null){
            playerBar.onPlayAt(pos, playerId);
        }
    }

    @Override
    public void onPlayStateChange(PlayState playState) {
        if (playerBar != null){
            playerBar.onPlayStateChange(playState);
        }
    }

    @Override
    public void setCallback(PlayBarCallback callback) {
        // Like setPlayMode, the callback is stored so the next bind of the bar applies it.
        if (playerBar != null){
            playerBar.setCallback(callback);
        }
        this.callback = callback;
    }

    @Override
    public void setPlayMode(PlayMode playMode) {
        if (playerBar != null){
            playerBar.setPlayMode(playMode);
        }
        this.playMode = playMode;
    }

    public interface OnBarShowOrHideListener{
        public void onShowOrHide(boolean isShow);
    }

    /**
     * Releases the NativeManager created in the constructor; nothing in the adapter calls this, so
     * its owner has to.
     */
    public void destory(){
        nativeManager.desotry();
    }
}
