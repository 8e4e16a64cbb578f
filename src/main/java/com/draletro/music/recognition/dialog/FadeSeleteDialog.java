/*
 * Shows a popup with two FadeProgressBar controls for editing fade-in and fade-out lengths,
 * starting from the values passed in. The bars hold the edited values; they are read back and
 * reported to the listener only when the right button is pressed, so cancel discards any changes.
 */
package com.draletro.music.recognition.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.draletro.music.recognition.R;
import com.draletro.music.recognition.ui.widget.FadeProgressBar;

public class FadeSeleteDialog {

    /**
     * listener may be null, in which case confirming just closes the popup.
     */
    public static void showDialog(final Activity activity, String left, String description,
                                  String rigth, long fadein, long fadeout, final DialogListener listener){
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_fade_out_in_layout,null,false);
        final PopupWindow popupWindow = PopupWindowUtils.show(activity,contentView);

       final FadeProgressBar fadeProgressBar = contentView.findViewById(R.id.internal);
        // type 0: fade in
        fadeProgressBar.setType(0);
        fadeProgressBar.setValue(fadein);
        final FadeProgressBar fadeOutProgressBar = contentView.findViewById(R.id.external);
        // type 1: fade out
        fadeOutProgressBar.setType(1);
        fadeOutProgressBar.setValue(fadeout);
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
                if(listener !=null){
                    // Values are read from the bars at click time and passed fade-in first,
                    // fade-out second, matching onComplete's parameter order.
                    listener.onComplete(fadeProgressBar.getValue(),fadeOutProgressBar.getValue());
                }
                popupWindow.dismiss();
            }
        });
    }

    public static interface DialogListener{
        public void onComplete(long fadeIn,long fadeout);
    }
}
