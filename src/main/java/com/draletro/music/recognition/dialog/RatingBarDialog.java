/*
 * Builds and shows a rating dialog with a LottieRatingBar and a rate button. The rating listener
 * keeps the latest star value in a one-element array, because the anonymous classes can only
 * capture effectively final locals. The rate button reads that value to choose between the store
 * page and FeedBackDialog.
 */
package com.draletro.music.recognition.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import com.draletro.music.recognition.R;
import com.draletro.music.recognition.ui.view.LottieRatingBar;

/**
 * Star rating. Rating five stars opens the store page; fewer open the feedback form with that rate.
 */
public class RatingBarDialog {

    public static void showDialog(final Context context) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_rating_bar_layout, null, false);
        builder.setView(contentView);
        final AlertDialog alertDialog = builder.create();
        // getWindow can be used here because create has already built the dialog; the transparent
        // drawable replaces the default window background behind the custom layout.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
        // The bar starts at one star; the rate button acts on the last chosen rating.
        final float[] rate = {1};
        LottieRatingBar ratingBar = contentView.findViewById(R.id.ratingBar);
        ratingBar.setOnRatingChangeListener(new LottieRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float star) {
                rate[0] = star;
            }
        });
        contentView.findViewById(R.id.rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                if (rate[0] >= 5) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
                    // NEW_TASK is added because context need not be an Activity, and starting an
                    // activity from other contexts requires it; a failure to start is ignored.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        context.startActivity(intent);
                    } catch (Exception e) {
                    }
                } else {
                    // The cast truncates: a rating of 4.5 is below 5, so it comes here and is
                    // passed as 4.
                    FeedBackDialog.showDialog(context, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }, null, (int) rate[0]);
                }
            }
        });
    }
}
