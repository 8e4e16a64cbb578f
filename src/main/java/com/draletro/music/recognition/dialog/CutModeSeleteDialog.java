/*
 * Shows a two-option popup for choosing between internal and external cut mode and reports the
 * choice only when the right button is pressed. The two CutModeCheckBox views act as a radio pair:
 * tapping one checks it, unchecks the other and records the mode in a one-element array that the
 * listeners share. The left button closes the popup without reporting anything.
 */
package com.draletro.music.recognition.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.draletro.music.recognition.R;
import com.draletro.music.recognition.items.CuttMode;
import com.draletro.music.recognition.ui.widget.CutModeCheckBox;

public class CutModeSeleteDialog {

    public static void showDialog(final Activity activity, String left, String description,
                                  String rigth, CuttMode cuttMode, final DialogListener listener){
        // A one-element array lets the anonymous listeners change the selected mode while the
        // variable itself stays final.
        final CuttMode[] cuttModes = {cuttMode};
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_cutmode_selete,null,false);
        final PopupWindow popupWindow = PopupWindowUtils.show(activity,contentView);

        TextView cancel = contentView.findViewById(R.id.left);
        cancel.setText(left);
        ((TextView)contentView.findViewById(R.id.title)).setText(description);
        TextView finish = contentView.findViewById(R.id.right);
        finish.setText(rigth);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                popupWindow.dismiss();
            }
        });
        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener may be null; the popup still closes.
                if(listener !=null){
                    listener.onComplete(cuttModes[0]);
                }
                popupWindow.dismiss();
            }
        });
        final CutModeCheckBox intertal =  contentView.findViewById(R.id.internal);
        final CutModeCheckBox extertal =  contentView.findViewById(R.id.external);
        // Any value other than INTERNAL, null included, shows external as checked, while
        // cuttModes[0] keeps the value passed in until a box is tapped.
        if(cuttModes[0] ==CuttMode.INTERNAL){
            intertal.setCheck(true);
            extertal.setCheck(false);
        }else{
            intertal.setCheck(false);
            extertal.setCheck(true);
        }
        intertal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intertal.setCheck(true);
                extertal.setCheck(false);
                cuttModes[0] = CuttMode.INTERNAL;
            }
        });
        extertal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intertal.setCheck(false);
                extertal.setCheck(true);
                cuttModes[0] = CuttMode.EXTERNAL;
            }
        });

    }

    public static interface DialogListener{
        public void onComplete(CuttMode cuttMode);
    }
}
