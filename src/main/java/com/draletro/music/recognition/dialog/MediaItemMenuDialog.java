/*
 * Shows a bottom popup menu for one media item with its title, artists, a like toggle, an add
 * action and an optional delete action. The like action flips the item's like flag, posts the item
 * on the default EventBus, calls the like listener and closes the popup. Add and delete close the
 * popup and pass the tapped view, tagged with the item, to their listeners. The delete row appears
 * only when a delete listener is given.
 */
package com.draletro.music.recognition.dialog;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.draletro.music.recognition.R;
import com.draletro.music.recognition.database.MediaItem;
import com.draletro.music.recognition.utils.TextUtils2;

import org.greenrobot.eventbus.EventBus;

public class MediaItemMenuDialog {
    public static void showDialog(
            Activity activity,
            MediaItem mediaItem,
            View.OnClickListener likelistener,
            View.OnClickListener addlistener,
            View.OnClickListener deletelistener
    ) {
        View  view = LayoutInflater.from(activity).inflate(R.layout.dialog_media_menu, null, false);
        PopupWindow popupWindow = PopupWindowUtils.show(activity, view);
        // The handler is created on the calling thread's looper, so showDialog must run on a
        // thread that has one, normally the UI thread; it defers the add callback.
        Handler handler = new Handler();
        TextView name = ((TextView)view.findViewById(R.id.name));
        name.setText(mediaItem.getTitle());

        TextView artists = ((TextView)view.findViewById(R.id.artists));
        // An item with no artists hides the artists line with GONE instead of leaving an empty
        // gap.
        if (TextUtils2.isEmpty(mediaItem.getArtists())) {
            artists.setText("");
            artists.setVisibility(View.GONE);
        } else {
            artists.setText(mediaItem.getArtists());
            artists.setVisibility(View.VISIBLE);
        }

        ImageView like = ((ImageView)view.findViewById(R.id.like));
        View add = view.findViewById(R.id.add);
        if (mediaItem.isLike()) {
            like.setImageResource(R.mipmap.popup_liked_icon);
        } else {
            like.setImageResource(R.mipmap.popup_like_icon);
        }
        like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current flag is read on each tap, so repeated taps alternate between liked
                // and not liked; the toast shows only when an item becomes liked.
                if (mediaItem.isLike()) {
                    like.setImageResource(R.mipmap.popup_like_icon);
                    mediaItem.setLike(false);
                } else {
                    like.setImageResource(R.mipmap.popup_liked_icon);
                    mediaItem.setLike(true);
                    ToastDialog.show(activity, R.string.label_add_to_my_like);
                }
                EventBus.getDefault().post(mediaItem);
                // The tag is set at click time so the listener can read the updated item from the
                // view it receives.
                view.setTag(mediaItem);
                likelistener.onClick(view);
                popupWindow.dismiss();
            }
        });
        add.setTag(mediaItem);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                // A zero delay still posts the callback to a later turn of the message loop, so
                // the add listener runs after the dismissal has been handled.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        addlistener.onClick(view);
                    }
                }, 0);
            }
        });
        if (deletelistener != null) {
            view.findViewById(R.id.delete_line).setVisibility(View.VISIBLE);
            View delete = view.findViewById(R.id.delete);
            delete.setVisibility(View.VISIBLE);
            delete.setTag(mediaItem);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindow.dismiss();
                    deletelistener.onClick(view);
                }
            });
        }
    }
}
