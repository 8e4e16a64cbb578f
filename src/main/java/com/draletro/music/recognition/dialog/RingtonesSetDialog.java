/*
 * Asks which ringtone slots to set, using an AlertDialog with three checkable rows: phone, SMS and
 * alarm. init fills the spinner layout with the rows, and each tap toggles its row. confirm
 * collects the checked types in row order and hands them to the listener. Cancel only dismisses
 * the dialog.
 */
package com.draletro.music.recognition.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.draletro.music.recognition.R;
import com.draletro.music.recognition.ui.widget.SpinnerItemView;

import java.util.ArrayList;
import java.util.List;

public class RingtonesSetDialog {
    public static void showDialog(Activity activity, OnRingtonesSetListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_ringtones_set_layout, null, false);
        builder.setView(view);

        // The rows are added before the dialog is created and shown, so they are present on first
        // display.
        init(view);

        AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // This step is skipped when the activity is finishing, but the click handlers are still
        // attached to the unshown dialog.
        if (!activity.isFinishing()) {
            alertDialog.show();
        }

        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View confirmView) {
                alertDialog.dismiss();
                // This runs after dismissal; the row views keep their checked state, so they can
                // still be read.
                confirm(view, listener);
            }
        });
    }

    private static void init(View view) {
        LinearLayout spinner = view.findViewById(R.id.spinner);
        SpinnerItemView phone = new SpinnerItemView(view.getContext());
        phone.setRingtonestype(SpinnerItemView.RINGTONESTYPE.PHONE);
        // Phone starts checked and the other two rows start unchecked, so confirming without
        // changes yields [PHONE].
        phone.setCheck(true);
        phone.setTile(view.getContext().getResources().getString(R.string.label_ringtones_phone));
        phone.setImage(view.getContext().getResources().getDrawable(R.mipmap.ringtones_phone));
        spinner.addView(phone);
        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SpinnerItemView item = (SpinnerItemView) view;
                // This is a plain toggle, and each row's state is independent, so any combination
                // can be chosen, including none.
                if (item.isCheck()) {
                    item.setCheck(false);
                } else {
                    item.setCheck(true);
                }
            }
        });

        SpinnerItemView sms = new SpinnerItemView(view.getContext());
        sms.setRingtonestype(SpinnerItemView.RINGTONESTYPE.SMS);
        sms.setCheck(false);
        sms.setTile(view.getContext().getResources().getString(R.string.label_ringtones_sms));
        sms.setImage(view.getContext().getResources().getDrawable(R.mipmap.ringtones_sms));
        spinner.addView(sms);
        sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SpinnerItemView item = (SpinnerItemView) view;
                if (item.isCheck()) {
                    item.setCheck(false);
                } else {
                    item.setCheck(true);
                }
            }
        });

        SpinnerItemView alarm = new SpinnerItemView(view.getContext());
        alarm.setRingtonestype(SpinnerItemView.RINGTONESTYPE.ALARM);
        alarm.setCheck(false);
        alarm.setTile(view.getContext().getResources().getString(R.string.label_ringtones_alarm));
        alarm.setImage(view.getContext().getResources().getDrawable(R.mipmap.ringtones_alarm));
        alarm.hideLine(true);
        spinner.addView(alarm);
        alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SpinnerItemView item = (SpinnerItemView) view;
                if (item.isCheck()) {
                    item.setCheck(false);
                } else {
                    item.setCheck(true);
                }
            }
        });
    }

    private static void confirm(View view, OnRingtonesSetListener listener) {
        LinearLayout spinner = view.findViewById(R.id.spinner);
        List<SpinnerItemView.RINGTONESTYPE> list = new ArrayList<>();
        int count = spinner.getChildCount();
        for(int i = 0; i < count; i++) {
            // The cast requires every child of the spinner layout to be a SpinnerItemView.
            SpinnerItemView item = (SpinnerItemView)spinner.getChildAt(i);
            if (item.isCheck()) {
                list.add(item.getRingtonestype());
            }
        }
        // An empty selection, for example all three rows unchecked, returns without calling the
        // listener; phone and alarm checked give [PHONE, ALARM].
        if (listener != null && list.size() > 0) {
            listener.onRingtonesSet(view.getContext(), list);
        }
    }

    public interface OnRingtonesSetListener {
        public void onRingtonesSet(Context context, List<SpinnerItemView.RINGTONESTYPE> list);
    }
}
