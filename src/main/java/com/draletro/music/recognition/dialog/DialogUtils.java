/*
 * Shows a generic two-button confirm dialog in an AlertDialog with a custom layout: the left
 * button only closes it, and the right button closes it and then runs the caller's listener.
 */
package com.draletro.music.recognition.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.draletro.music.recognition.R;

public class DialogUtils {

    public static void show(final Context context, String left, String description,
                            String rigth, final View.OnClickListener viewclick){
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_ask,null,false);
        builder.setView(contentView);
        final AlertDialog alertDialog = builder.create();
        // A transparent window background lets only the shapes drawn by the inflated layout show.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The context is cast to Activity, so it must be one; showing is skipped when that
        // activity is finishing, while the buttons below are still wired.
        if(!((Activity)context).isFinishing()) {
            alertDialog.show();
        }
        TextView cancel = contentView.findViewById(R.id.left);
        cancel.setText(left);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                alertDialog.dismiss();
            }
        });
        TextView finish = contentView.findViewById(R.id.right);
        finish.setText(rigth);
        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // The listener receives the right button as its view.
                viewclick.onClick(v);
            }
        });
        ((TextView)contentView.findViewById(R.id.title)).setText(description);

    }
}
