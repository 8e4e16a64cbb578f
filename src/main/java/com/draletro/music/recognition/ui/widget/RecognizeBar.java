/*
 * Shows the outcome of one recognition attempt as one of three panels: the result row (recognize),
 * a progress panel (state) or a failure panel (recognize_not). setRecognizeItem picks the result
 * or the failure panel. Tapping the result hands the stored item to the listener's onOpen, and
 * tapping the failure panel calls retry, which tells the listener and switches to the progress
 * panel. The listener must be set before either panel is tapped.
 */
package com.draletro.music.recognition.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.draletro.music.recognition.R;
import com.draletro.music.recognition.items.recognition.RecognizeItem;

public class RecognizeBar extends LinearLayout {

    private OnRecognizeBarListener recognizeBarListener;
    /**
     * The item last passed to setRecognizeItem, possibly null; it is what onOpen receives when the
     * result row is tapped.
     */
    private RecognizeItem item;

    public RecognizeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_recognize_bar, this);
        findViewById(R.id.recognize).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                recognizeBarListener.onOpen(item);
            }
        });
        findViewById(R.id.recognize_not).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                retry();
            }
        });
    }

    /**
     * A null item means the attempt failed. The item is stored even when showRecognizeItem returns
     * early for a finishing Activity.
     */
    public void setRecognizeItem(RecognizeItem recognizeItem) {
        if (recognizeItem == null) {
            showFail();
        } else {
            showRecognizeItem(recognizeItem);
        }
        item = recognizeItem;
    }

    private void showRecognizeItem(RecognizeItem recognizeItem) {
        // Skips the update when the hosting Activity is finishing, so Glide is not started for a
        // screen that is going away.
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            if (activity != null && activity.isFinishing()) {
                return;
            }
        }
        // The view work is queued with post, so the panel switch takes effect when the runnable
        // runs, not when this method returns.
        post(new Runnable() {
            @Override
            public void run() {
                ImageView imageView = findViewById(R.id.image);
                TextView title = findViewById(R.id.title);
                TextView artists = findViewById(R.id.artists);
                Glide.with(getContext()).load(recognizeItem.getArtworkURL())
                        .placeholder(R.mipmap.loading_spinner).into(imageView);
                title.setText(recognizeItem.getName());
                artists.setText(recognizeItem.getArtists());
                findViewById(R.id.recognize).setVisibility(VISIBLE);
                findViewById(R.id.state).setVisibility(GONE);
                findViewById(R.id.recognize_not).setVisibility(GONE);
            }
        });

    }

    private void showFail() {
        post(new Runnable() {
            @Override
            public void run() {
                // INVISIBLE keeps the result row's space in the layout, so the bar keeps its
                // height while the failure panel shows.
                findViewById(R.id.recognize).setVisibility(INVISIBLE);
                findViewById(R.id.state).setVisibility(GONE);
                findViewById(R.id.recognize_not).setVisibility(VISIBLE);
            }
        });
    }

    public void setRecognizeBarListener(OnRecognizeBarListener recognizeBarListener) {
        this.recognizeBarListener = recognizeBarListener;
    }

    /**
     * Unlike the show methods, these view changes are applied at once, so a show posted earlier
     * that has not yet run will still overwrite them.
     */
    public void retry() {
        recognizeBarListener.onRetry();
        findViewById(R.id.state).setVisibility(VISIBLE);
        findViewById(R.id.recognize).setVisibility(INVISIBLE);
        findViewById(R.id.recognize_not).setVisibility(INVISIBLE);
    }

    public interface OnRecognizeBarListener {
        void onOpen(RecognizeItem recognizeItem);

        void onRetry();
    }
}
