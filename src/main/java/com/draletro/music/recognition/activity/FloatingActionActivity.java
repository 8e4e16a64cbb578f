/*
 * Adds a floating button that shows the remaining time to the activity's content view, as a base
 * for other screens. A RemainingTimeThread started in onCreate and stopped in onDestroy reports
 * millisecond counts, which are posted to the Handler and shown as seconds. On each resume, the
 * saved remaining time is read and BillingManager refreshes the purchase status; only an
 * unpurchased user with time left gets the button, and onPause removes it again. Tapping it calls
 * ActivityUtils.startSubActivity and logs a funnel event.
 */
package com.draletro.music.recognition.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.draletro.music.recognition.R;
import com.draletro.music.recognition.base.BaseActivity;
import com.draletro.music.recognition.config.Config;
import com.draletro.music.recognition.manager.billing.BillingManager;
import com.draletro.music.recognition.utils.ActivityUtils;
import com.draletro.music.recognition.utils.AnalytisUtils;
import com.draletro.music.recognition.utils.TimeUtils;

public class FloatingActionActivity extends BaseActivity {
    private TextView timeView;
    private Handler handler = new Handler();
    private View mainActionView;
    private SubBillingActivity.RemainingTimeThread timeThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActionView = getMainActionView();
        mainActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startSubActivity(FloatingActionActivity.this, 1);
                AnalytisUtils.logFunnelEvent(FloatingActionActivity.this, "sub_float_click", null);
            }
        });
        timeView = (TextView) mainActionView.findViewById(R.id.time);
        timeThread = new SubBillingActivity.RemainingTimeThread(this, new SubBillingActivity.RemainingTimeThread.OnTimeListener() {
            @Override
            public void onTimeRemaining(final long time) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (timeView != null) {
                            // Milliseconds are converted to whole seconds before formatting; 90500
                            // ms becomes 90.
                            timeView.setText(TimeUtils.getRemainingTimeStr((int) (time / 1000)));
                        }
                    }
                });
            }
        });
        timeThread.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timeThread.stopRun();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isShowFloating()) {
            // The remaining time is read once, before the asynchronous status update, and the
            // callback tests that captured value.
            final long time = Config.getRemainingTime(this);
            BillingManager.getInstance(this).updateStatus(new BillingManager.OnStatusChangeListener() {
                @Override
                public void onUpdate(boolean isPurchased) {
                    if (!isPurchased && time > 0) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The add is posted, so by the time it runs the activity may be
                                // finishing or destroyed; in that case the button is removed
                                // instead.
                                if (!isFinishing() && !isDestroyed()) {
                                    addViewToCurrentContainer(mainActionView);
                                } else {
                                    removeViewFromCurrentContainer(mainActionView);
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Any exception thrown while removing the button is ignored.
            removeViewFromCurrentContainer(mainActionView);
        } catch (Exception e) {
        }
    }

    /**
     * Returning false here skips the billing check, so the button is never added on resume.
     */
    protected boolean isShowFloating() {
        return true;
    }


    protected View getMainActionView() {
        return LayoutInflater.from(this).inflate(R.layout.layout_floating_time_ends_button, null, false);
    }

    public void addViewToCurrentContainer(View subActionButton) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Anchors the button to the right edge, centred vertically.
        layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        addViewToCurrentContainer(subActionButton, layoutParams);
    }

    public View getActivityContentView() {
        View contentView;
        try {
            contentView = getWindow().getDecorView().findViewById(android.R.id.content);
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    "Please provide an Activity context for this FloatingActionMenu.");
        }
        return contentView;
    }

    @Override
    public WindowManager getWindowManager() {
        // Looks up the window service through the button view's context rather than through the
        // activity.
        return (WindowManager) mainActionView.getContext().getSystemService(Context.WINDOW_SERVICE);
    }

    public void removeViewFromCurrentContainer(View view) {
        // The container is the window's android.R.id.content view, the same view the button is
        // added to.
        ViewGroup viewGroup = (ViewGroup) getActivityContentView();
        viewGroup.removeView(view);
    }

    private void addViewToCurrentContainer(View subActionButton, @Nullable ViewGroup.LayoutParams layoutParams) {
        try {
            // A view can have only one parent, so the button is detached from any earlier
            // container before it is added.
            ViewGroup oldParent = (ViewGroup) subActionButton.getParent();
            if (oldParent != null) oldParent.removeView(subActionButton);

            if (layoutParams != null) {
                // The layout params must be FrameLayout.LayoutParams; a mismatch is rethrown as a
                // ClassCastException with an explanatory message.
                FrameLayout.LayoutParams newFrameLayoutParams = (FrameLayout.LayoutParams) layoutParams;
                ViewGroup newParent = (ViewGroup) getActivityContentView();
                newParent.addView(subActionButton, newFrameLayoutParams);
            } else {
                ViewGroup newParent = (ViewGroup) getActivityContentView();
                newParent.addView(subActionButton);
            }
        } catch (ClassCastException e) {
            throw new ClassCastException("layoutParams must be an instance of FrameLayout.LayoutParams.");
        }
    }
}
