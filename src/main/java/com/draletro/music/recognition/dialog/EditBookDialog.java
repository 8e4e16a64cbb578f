/*
 * Shows a bottom-anchored popup with a text field for entering a name, such as a new playlist
 * name, and passes non-empty text to an EditListener. While it is open the activity window is made
 * partly transparent and dimmed, and a dismiss listener restores the window, so each path that
 * closes the popup undoes the effect.
 */
package com.draletro.music.recognition.dialog;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.draletro.music.recognition.R;

public class EditBookDialog {

    public static void showDialog(final Activity context, String left, String description,
                                  String rigth, final EditListener listener){
        final Handler handler = new Handler();
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_edit_book,null,false);
        // Full width and content height, and focusable so the EditText can take keyboard input.
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        popupWindow.setFocusable(true);
        // The popup needs the soft keyboard and resizes for it, so it is pushed above the keyboard
        // rather than hidden under it.
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        View rootview = context.getWindow().getDecorView().findViewById(android.R.id.content);
        // Anchored to the bottom of the activity's content view.
        popupWindow.showAtLocation(rootview, Gravity.BOTTOM,0,0);
        final EditText editText = contentView.findViewById(R.id.edit);
        editText.requestFocus();

        TextView cancel = contentView.findViewById(R.id.left);
        cancel.setText(left);
        ((TextView)contentView.findViewById(R.id.title)).setText(description);
        TextView finish = contentView.findViewById(R.id.right);
        finish.setText(rigth);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                popupWindow.dismiss();
            }
        });
        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = editText.getText().toString();
                // Empty input is dropped: the listener is not called, but the popup still closes.
                if (!TextUtils.isEmpty(text)) {
                    listener.onComplete(text);
                }
                popupWindow.dismiss();
            }
        });
        // lp is the activity window's own attributes object, set back to alpha 1.0 in onDismiss;
        // alpha 0.7 makes the whole activity window partly transparent, on top of the dim flag.
        final WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = 0.7f;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lp.alpha = 1.0f;
                context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                context.getWindow().setAttributes(lp);
            }
        });

    }

    public static interface EditListener{
        public void onComplete(String filename);
    }
}
