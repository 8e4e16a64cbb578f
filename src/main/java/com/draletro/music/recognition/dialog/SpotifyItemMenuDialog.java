/*
 * Shows a bottom popup with a media item's title and artists and a single playfull action. That
 * action closes the popup, tags the tapped view with the item and passes it to the play listener.
 */
package com.draletro.music.recognition.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.draletro.music.recognition.R;
import com.draletro.music.recognition.database.MediaItem;

public class SpotifyItemMenuDialog {
    public static void show(Activity activity, MediaItem item, View.OnClickListener playlistener) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_spotify_item_menu, null, false);
        PopupWindow popupWindow = PopupWindowUtils.show(activity, view);
        view.findViewById(R.id.playfull).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                // The tag carries the item to the listener through the view it receives.
                view.setTag(item);
                playlistener.onClick(view);
            }
        });
        ((TextView)view.findViewById(R.id.title)).setText(item.getTitle());
        ((TextView)view.findViewById(R.id.artists)).setText(item.getArtists());
    }
}
