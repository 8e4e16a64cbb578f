/*
 * Shows a content view as a focusable bottom sheet in a PopupWindow, dims the activity while it is
 * open and restores the window when it closes. The content sits at the bottom of a full-width
 * FrameLayout. Taps on that frame outside the content dismiss the popup, and the dismiss listener
 * undoes the dimming.
 */
package com.draletro.music.recognition.dialog;

import android.app.Activity;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.draletro.music.recognition.R;

public class PopupWindowUtils {
    public static PopupWindow show(Activity activity, View view) {
        // When the activity is finishing, nothing is shown and null is returned, so callers get no
        // window in that case.
        if (activity.isFinishing()) {
            return null;
        }
        FrameLayout  popupWindowLayout = new FrameLayout(activity);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        popupWindowLayout.addView(view, layoutParams);
        PopupWindow popupWindow = new PopupWindow(popupWindowLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        // This height replaces the WRAP_CONTENT given to the constructor, so the sheet takes a
        // fixed share of the display.
        popupWindow.setHeight(getHeight(activity));
        popupWindow.setFocusable(true);
        View rootview = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        popupWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);

        // The same attributes object is captured and reused on dismiss to set alpha back to 1.0.
        WindowManager.LayoutParams layoutParams_ = activity.getWindow().getAttributes();
        layoutParams_.alpha = 0.7f;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(layoutParams_);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Consume clicks on the content so they don't dismiss the popup
            }
        });
        popupWindowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                layoutParams_.alpha = 1.0f;
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                activity.getWindow().setAttributes(layoutParams_);
            }
        });
        return popupWindow;
    }

    private static int getHeight(Activity activity) {
        Point point = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(point);
        // The result is truncated to int; for example, a display 2000 pixels tall gives (int)(2000
        // * 0.6180f) = 1236.
        int height = (int)(point.y * 0.6180f);
        return height;
    }
}
