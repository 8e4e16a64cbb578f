/*
 * Shows a success dialog with a transparent window background and one ok button.
 */
package com.draletro.music.recognition.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;

import com.draletro.music.recognition.R;

public class SuccessDialog {

    /**
     * Tells that a file is done. The view button closes the dialog, then runs viewclick.
     */
    public static void showDialog(final Activity activity, final View.OnClickListener viewclick) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_success, null, false);
        builder.setView(contentView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The show is skipped for a finishing activity, but the button listener below is still set
        // on the unshown view.
        if (!activity.isFinishing()) {
            alertDialog.show();
        }
        contentView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // viewclick is called without a null check, so callers must pass a listener; it
                // runs after dismiss and receives the ok button as its view.
                viewclick.onClick(v);
            }
        });
    }
}
