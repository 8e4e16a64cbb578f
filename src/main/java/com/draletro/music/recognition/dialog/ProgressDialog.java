/*
 * Wraps a non-cancelable AlertDialog that shows a percentage bar, a label and a cancel icon. show
 * builds and displays it, updateProgress sets the bar and text, and hide dismisses it on the
 * handler's thread. The cancel icon only notifies the listener, so the caller must close the
 * dialog through hide.
 */
package com.draletro.music.recognition.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.draletro.music.recognition.R;
import com.draletro.music.recognition.utils.ActivityUtils;

public class ProgressDialog {
    private AlertDialog alertDialog;
    private Context context;
    private OnCancelListener listener;
    private LinearProgressIndicator progressIndicator;
    private TextView progressTxt;
    /**
     * The handler is bound to the looper of the thread that constructs this object, so hide posts
     * its work there.
     */
    private Handler handler = new Handler();

    public ProgressDialog(Context context, OnCancelListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void show() {
        View progressLayout = LayoutInflater.from(context).inflate(R.layout.dialog_progress_layout, null, false);
        // The context must be an Activity because it is cast here.
        alertDialog = getAlertDialog((Activity) context, progressLayout);
        ImageView cancel = progressLayout.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCancel();
            }
        });
        progressIndicator = progressLayout.findViewById(R.id.progressBar);
        progressIndicator.setMax(100);
        progressTxt = progressLayout.findViewById(R.id.progress);
    }

    public void hide() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // If hide runs before show, the dialog is null and nothing happens. Otherwise the
                // dialog is dismissed only when it is showing and the owning activity, if found,
                // is not finishing.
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

    public void updateProgress(int percent) {
        // Before show the indicator is null, so updates are ignored. The bar's max is 100, so 42
        // fills it to 42 and shows "42%".
        if (progressIndicator != null) {
            progressIndicator.setProgress(percent);
            progressTxt.setText(percent + "%");
        }
    }

    private AlertDialog getAlertDialog(Activity activity, View view) {
        AlertDialog.Builder noticeBuilder = new AlertDialog.Builder(activity);
        noticeBuilder.setCancelable(false);
        noticeBuilder.setView(view);
        AlertDialog dialog = noticeBuilder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The dialog is created and returned even when it is not shown, so hide later finds it not
        // showing and leaves it alone.
        if (!activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    public interface OnCancelListener {
        void onCancel();
    }
}
