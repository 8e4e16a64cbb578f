/*
 * Shows and closes a non-cancelable loading dialog holding a Lottie animation. show returns the
 * dialog, which the caller later passes to close. Dismissing the dialog by any route stops the
 * animation.
 */
package com.draletro.music.recognition.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.draletro.music.recognition.R;
import com.draletro.music.recognition.utils.ActivityUtils;

public class WaitingDialog {
    public static AlertDialog show(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View lottieView = LayoutInflater.from(context).inflate(R.layout.lottie_view, null, false);
        LottieAnimationView lottieAnimationView = lottieView.findViewById(R.id.lottieView);

        builder.setView(lottieView);
        builder.setCancelable(false);
        AlertDialog alertDialog = builder.create();
        // Pausing and cancelling on dismiss keeps the animation from running after the dialog is
        // gone.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                lottieAnimationView.pauseAnimation();
                lottieAnimationView.cancelAnimation();
            }
        });
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The context must be an Activity because of this cast; when the activity is finishing,
        // the dialog is returned without being shown.
        if (!((Activity)context).isFinishing()) {
            alertDialog.show();
        }
        return alertDialog;
    }

    public static void close(AlertDialog alertDialog) {
        // Posting to the main looper lets close be called from any thread, while the dismissal
        // itself happens on the UI thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A null dialog is ignored, and a dialog that is not showing, or whose owner
                // activity is finishing, is left untouched.
                if (alertDialog != null) {
                    Activity activity = ActivityUtils.getActivityFromContext(alertDialog.getContext());
                    boolean canDismiss = true;
                    if (activity != null && activity.isFinishing()) {
                        canDismiss = false;
                    }
                    if (alertDialog.isShowing() && canDismiss) {
                        alertDialog.dismiss();
                    }
                }
            }
        });
    }
}
