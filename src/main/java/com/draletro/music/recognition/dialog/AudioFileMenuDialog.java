/*
 * Shows an action popup for one audio file with four choices: ringtone, play in full, share and
 * delete. Each choice closes the popup, stores the file item as the tag of the clicked view and
 * forwards that view to the caller's listener, so each listener reads the file through getTag.
 * Delete first asks for confirmation through DialogUtils.
 */
package com.draletro.music.recognition.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.draletro.music.recognition.R;
import com.draletro.music.recognition.items.recognition.AudioFileItem;

public class AudioFileMenuDialog {


    /**
     * All four listeners are called without a null check, so each must be supplied.
     */
    public static void show(final Activity activity, final AudioFileItem fileItem, final View.OnClickListener ringtone, final View.OnClickListener playfull, final View.OnClickListener share, final View.OnClickListener delete){
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_audio_file_menu,null,false);
        final PopupWindow popupWindow = PopupWindowUtils.show(activity,contentView);

        contentView.findViewById(R.id.ringstone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // The tag is set before the call so the listener can read fileItem from v.
                v.setTag(fileItem);
                ringtone.onClick(v);
            }
        });
        contentView.findViewById(R.id.playfull).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                v.setTag(fileItem);
                playfull.onClick(v);
            }
        });
        contentView.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                v.setTag(fileItem);
                share.onClick(v);
            }
        });
        // The menu stays open while the confirm dialog is up; choosing cancel there leaves the
        // menu on screen.
        contentView.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.show(activity,activity.getResources().getString(R.string.label_cancel),
                        activity.getResources().getString(R.string.label_delete_request),
                        activity.getResources().getString(R.string.label_confirm),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popupWindow.dismiss();
                                // Here the tagged view is the confirm button of the DialogUtils
                                // dialog, not the delete row.
                                v.setTag(fileItem);
                                delete.onClick(v);
                            }
                        });
            }
        });
        ((TextView)contentView.findViewById(R.id.title)).setText(fileItem.getTitle());

    }
}
