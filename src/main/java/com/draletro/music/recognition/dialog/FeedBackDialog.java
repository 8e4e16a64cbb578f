/*
 * Collects written feedback and an optional email in an AlertDialog and sends them through
 * FeebBackManager. A FeedBackItem created when the dialog opens carries the rating passed in and
 * is updated as the user types; the commit button stays disabled until the text field is
 * non-empty. On commit the caller's listener sees the item first, then the email is added, the
 * item is sent and a success toast is shown.
 */
package com.draletro.music.recognition.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.draletro.music.recognition.R;
import com.draletro.music.recognition.items.FeedBackItem;
import com.draletro.music.recognition.manager.yk.FeebBackManager;

import es.dmoral.toasty.Toasty;

public class FeedBackDialog {

    /**
     * rate is stored as given; FeedbackAskDialog passes -1. viewclick must not be null, while
     * cancelclick may be.
     */
    public static void showDialog(final Context context,final View.OnClickListener viewclick, final View.OnClickListener cancelclick, int rate){
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_feedback_layout,null,false);
        builder.setView(contentView);
        builder.setCancelable(true);
        final AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The back key can cancel the dialog, but touches outside it cannot.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        final FeedBackItem feedBackItem = new FeedBackItem();
        feedBackItem.setRate(rate);
        final Button commit = contentView.findViewById(R.id.commit);
        final EditText text = contentView.findViewById(R.id.editContent);
        final EditText editEmail = contentView.findViewById(R.id.editEmail);
        text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Content is copied only while the text is non-empty; clearing the field keeps the
                // last content but disables commit, so it cannot be sent.
                if(TextUtils.isEmpty(charSequence.toString())){
                    commit.setEnabled(false);
                    commit.setAlpha(0.5f);
                }else{
                    commit.setEnabled(true);
                    commit.setAlpha(1.0f);
                    feedBackItem.setContent(charSequence.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // viewclick gets the commit button tagged with the item before the email is set,
                // so at that moment the item holds only rate and content.
                commit.setTag(feedBackItem);
                viewclick.onClick(commit);
                alertDialog.dismiss();
                String email = editEmail.getText().toString();
                // The email is taken as typed and may be empty.
                feedBackItem.setEmail(email);
                FeebBackManager feebBackManager = new FeebBackManager();
                feebBackManager.send(context,feedBackItem);
                Toasty.custom(context,R.string.label_success,null,Toast.LENGTH_SHORT,false).show();
            }
        });
        // Commit starts disabled and half transparent because the text field begins empty.
        commit.setEnabled(false);
        commit.setAlpha(0.5f);
        contentView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(cancelclick !=null){
                    cancelclick.onClick(v);
                }
                alertDialog.dismiss();
            }
        });

    }

}
