/*
 * Decides when to ask the user for a rating and shows that ask dialog. A usage counter in shared
 * preferences, raised by add, makes check return true once it exceeds 1, until showDialog sets the
 * rate flag. From the ask dialog the user goes to a rating dialog or to the feedback form, and
 * cancelling that form can bring the ask dialog back once more.
 */
package com.draletro.music.recognition.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;

import com.draletro.music.recognition.R;
import com.draletro.music.recognition.utils.AnalytisUtils;
import com.draletro.music.recognition.utils.SharedPreferencesUtils;

public class FeedbackAskDialog {


    public static final String RATE_KEY = "rate";
    public static final String USE_KEY = "use";


    /**
     * counts is a one-element counter owned by the caller and shared across re-shows; each show
     * raises it by one at the end.
     */
    public static void showDialog(final Context context, final int[] counts){
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_feedback_ask,null,false);
        builder.setView(contentView);
        builder.setCancelable(true);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
        // Setting the rate flag as soon as the dialog appears makes check return false from then
        // on, whichever button is chosen.
        SharedPreferencesUtils.setLongValue(context,RATE_KEY,1L);
        View viewbtn = contentView.findViewById(R.id.view_button);
        viewbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                alertDialog.dismiss();
                RatingBarDialog.showDialog(context);
            }
        });
        View cancelbtn = contentView.findViewById(R.id.cancel_button);
        cancelbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                alertDialog.dismiss();
                FeedBackDialog.showDialog(context, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Starting from counts {0}: the first show makes it 1, a cancelled form
                        // re-shows since 1 < 2 and makes it 2, and the next cancelled form stops
                        // there.
                        if(counts[0] < 2){
                            FeedbackAskDialog.showDialog(context,counts);
                        }
                    }
                },-1);
            }
        });
        counts[0] = counts[0] + 1;
        AnalytisUtils.logStatisticEvent(context,"feedback_ask_dialog_show",null);
    }

    public static boolean check(Context context){
        long rete = SharedPreferencesUtils.getLongValue(context,RATE_KEY,0L);
        if(rete ==0L){
            long count = SharedPreferencesUtils.getLongValue(context,USE_KEY,0L);
            // True only with no rate flag and at least two counted uses.
            if(count >1L){
                return true;
            }
        }
        return false;
    }

    public static void add(Context context) {
        long count = SharedPreferencesUtils.getLongValue(context,USE_KEY,0L);
        count++;
        // Wraps to 0 when the count would reach 10000, so 9999 becomes 0 instead of 10000.
        if(count >=10000){
            count = 0L;
        }
        SharedPreferencesUtils.setLongValue(context,USE_KEY,count);
    }
}
