/*
 * Uses a stored long under widget_ask as a once-only flag. check is true while the value is still
 * the default 0. showDialog writes 1 as soon as the dialog appears, so later checks are false
 * whichever button is pressed, or if the dialog is closed another way. The dialog content is an
 * inflated layout whose two buttons carry the actions.
 */
package com.draletro.music.recognition.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;

import com.draletro.music.recognition.R;
import com.draletro.music.recognition.controller.WidgetController;
import com.draletro.music.recognition.utils.SharedPreferencesUtils;

/**
 * Offers the home-screen widget once, when the user leaves the main screen.
 */
public class WidgetAskDialog {

    public static final String WIDGET_ASK_KEY = "widget_ask";

    public static boolean check(Activity activity) {
        return SharedPreferencesUtils.getLongValue(activity, WIDGET_ASK_KEY, 0L) == 0L;
    }

    /**
     * OK asks the launcher to pin the widget; cancel closes the dialog and the activity.
     */
    public static void showDialog(final Activity activity) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_widget_ask_layout, null, false);
        builder.setView(contentView);
        final AlertDialog alertDialog = builder.create();
        // Clears the default dialog frame so only the inflated layout's own background shows.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
        SharedPreferencesUtils.setLongValue(activity, WIDGET_ASK_KEY, 1L);
        contentView.findViewById(R.id.right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                WidgetController.addToMainScreen(activity, null);
            }
        });
        contentView.findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before finish keeps the dialog window from outliving its activity.
                alertDialog.dismiss();
                activity.finish();
            }
        });
    }
}
