/*
 * Shows the current play list in a bottom popup: a header with the entry count and a vertical
 * RecyclerView filled by PlaylistAdapter. Tapping an entry closes the popup and then passes the
 * tapped view to the caller's listener.
 */
package com.draletro.music.recognition.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draletro.music.recognition.R;
import com.draletro.music.recognition.adapter.PlaylistAdapter;
import com.draletro.music.recognition.items.PlaylistItem;

import java.util.List;

public class PlaylistDialog {
    public static void show(Activity activity, List<PlaylistItem> list, View.OnClickListener listener) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_playlist_layout, null, false);
        PopupWindow popupWindow = PopupWindowUtils.show(activity, view);

        // The header is the current-play label followed by the count in brackets; for example, 12
        // entries give the label, then "(12 ", the songs label and ")".
        String count = activity.getResources().getString(R.string.label_current_play)
                + "(" + list.size() + " " + activity.getResources().getString(R.string.label_songs) + ")";
        View titleView = view.findViewById(R.id.playlistitem).findViewById(R.id.title);
        ((TextView)titleView).setText(count);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        PlaylistAdapter playlistAdapter = new PlaylistAdapter(activity, list, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                listener.onClick(view);
            }
        });
        recyclerView.setAdapter(playlistAdapter);
    }
}
