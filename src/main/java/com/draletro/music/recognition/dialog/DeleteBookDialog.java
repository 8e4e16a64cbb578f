/*
 * Shows a playlist options popup with rename and delete rows; each row closes the popup and then
 * passes the clicked view to the matching listener from the caller.
 */
package com.draletro.music.recognition.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.draletro.music.recognition.R;

public class DeleteBookDialog {

    /**
     * Neither listener is null-checked, so both must be given.
     */
    public static void show(Activity activity, final View.OnClickListener rename, final View.OnClickListener delete){
        View contentView= LayoutInflater.from(activity).inflate(R.layout.dialog_delete_book,null,false);
        final PopupWindow popupWindow = PopupWindowUtils.show(activity,contentView);
        contentView.findViewById(R.id.rename).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                rename.onClick(v);
            }
        });
        contentView.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No confirmation step here; the caller decides whether to ask.
                popupWindow.dismiss();
                delete.onClick(v);
            }
        });
    }
}
