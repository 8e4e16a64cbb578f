/*
 * Shows a bottom popup for a recognized item with its name, its artists and two actions. Each
 * action closes the popup, tags the tapped view with the item and passes that view to its own
 * listener: renamelistener for the playfull button, deletelistener for delete.
 */
package com.draletro.music.recognition.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.draletro.music.recognition.R;
import com.draletro.music.recognition.items.recognition.RecognizeItem;

public class RecognizeDeleteDialog {
    public static void show(Activity activity, RecognizeItem item, View.OnClickListener renamelistener, View.OnClickListener deletelistener) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_delete_recognize, null, false);
        PopupWindow popupWindow = PopupWindowUtils.show(activity, view);
        view.findViewById(R.id.playfull).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                // The tag lets the listener read the item from the view it receives.
                view.setTag(item);
                renamelistener.onClick(view);
            }
        });
        view.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                view.setTag(item);
                deletelistener.onClick(view);
            }
        });
        ((TextView)view.findViewById(R.id.title)).setText(item.getName());
        ((TextView)view.findViewById(R.id.artists)).setText(item.getArtists());
    }
}
