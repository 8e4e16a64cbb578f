/*
 * Shows a short Toasty custom toast with the given string resource as text and no icon.
 */
package com.draletro.music.recognition.dialog;

import android.app.Activity;
import android.widget.Toast;

import es.dmoral.toasty.Toasty;

public class ToastDialog {
    public static void show(Activity activity, int id) {
        Toast toast = Toasty.custom(activity, id, null, Toast.LENGTH_SHORT, false);
        toast.show();
    }
}
