/*
 * Shows a dialog that offers a reward ad in place of a gated action, and reports the user's choice
 * through AdDialogInteractionListener. newInstance stores the reward type, and onCreateDialog uses
 * it to pick the image and title. A tap on the timer area asks the listener to show the ad, and a
 * tap on the VIP area cancels the dialog and starts another screen. The fragment is registered on
 * the default EventBus from onCreateDialog until onDestroy, so a BillingEntry that reports VIP
 * closes it. The listener is kept only in a field, so callers set it after newInstance.
 */
package com.draletro.music.recognition.ui.ad;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.draletro.music.recognition.R;
import com.draletro.music.recognition.manager.billing.BillingEntry;
import com.draletro.music.recognition.utils.ActivityUtils;
import com.draletro.music.recognition.utils.AnalytisUtils;
import com.draletro.music.recognition.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AdDialogFragment extends DialogFragment {
    private static final String TAG = "AdDialogFragment ";
    /**
     * Argument keys that newInstance writes and onCreateDialog reads back.
     */
    public static final String REWARD_TYPE = "rewardType";
    public static final String REWARD_AMOUNT = "rewardAmount";

    /**
     * Values compared with equals in onCreateDialog; null or any other string leaves the layout's
     * default image and title.
     */
    public static final String TYPE_DOWNLOAD = "download";
    public static final String TYPE_MP3 = "mp3";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_RINGTONES = "ringtones";
    public static final String TYPE_UNLOCK = "unlock";
    private static final long COUNTER_TIME = 5;
    private long timeRemaining;
    private AdDialogInteractionListener listener;
    /**
     * Putting the values into the arguments Bundle lets them survive the fragment being recreated,
     * unlike the listener.
     */
    public static AdDialogFragment newInstance(int rewardAmount, String rewardType) {
        AdDialogFragment fragment = new AdDialogFragment();
        Bundle args = new Bundle();
        args.putInt(REWARD_AMOUNT, rewardAmount);
        args.putString(REWARD_TYPE, rewardType);
        fragment.setArguments(args);
        return fragment;
    }

    public void setAdDialogInteractionListener(AdDialogInteractionListener listener) {
        this.listener = listener;
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = requireActivity().getLayoutInflater().inflate(R.layout.dialog_ad, null);
        builder.setView(view);
        // cancel() is used rather than dismiss(), so onCancel runs and the listener gets
        // onCancelAd before ActivityUtils.startSubActivity is called with 1.
        view.findViewById(R.id.viplayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdDialogFragment.this.getDialog().cancel();
                ActivityUtils.startSubActivity(getContext(),1);
            }
        });

        // With no arguments, type stays null and the whole image and title branch is skipped.
        String type = null;
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            bundle.getInt(REWARD_AMOUNT);
            type = bundle.getString(REWARD_TYPE);
        }
        TextView title = view.findViewById(R.id.adTitle);
        ImageView img = view.findViewById(R.id.adImage);
        if (type != null) {
            if (type.equals(TYPE_DOWNLOAD)) {
                img.setImageResource(R.mipmap.ad_dialog_image);
                title.setText(R.string.label_ad_dialog_title);
            } else if (type.equals(TYPE_MP3)) {
                img.setImageResource(R.mipmap.ad_dialog_image_mp3);
                title.setText(R.string.label_ad_dialog_title_save);
            } else if (type.equals(TYPE_VIDEO)) {
                img.setImageResource(R.mipmap.ad_dialog_image_video);
                title.setText(R.string.label_ad_dialog_title_save);
            } else if (type.equals(TYPE_RINGTONES)) {
                img.setImageResource(R.mipmap.ad_dialog_image_mp3);
                title.setText(R.string.label_ad_dialog_title_ringtones);
            } else if (type.equals(TYPE_UNLOCK)) {
                img.setImageResource(R.mipmap.ad_dialog_image_mp3);
                title.setText(R.string.label_ad_dialog_title_unlock);
            }
        }
        Dialog dialog = builder.create();
        // A transparent window background means only the inflated layout is drawn, not the default
        // dialog frame behind it.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        createTimer(COUNTER_TIME, view);
        // This registration is paired with unregister in onDestroy, and while it lasts
        // onUptateBillingState can receive events.
        EventBus.getDefault().register(this);
        return dialog;
    }

    /**
     * A tap on the timer area always calls onShowAd. When no ad is ready, the dialog stays open
     * and shows progress instead of the timer. A tap does nothing while no listener is set, as
     * after the fragment is recreated.
     */
    private void createTimer(final long counterTime, View view) {
        View progress = view.findViewById(R.id.progress);
        View click=view.findViewById(R.id.timerlayout);
        click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                if(listener.isReady()){
                    AdDialogFragment.this.getDialog().dismiss();
                }else{
                    click.findViewById(R.id.timer).setVisibility(View.GONE);
                    progress.setVisibility(View.VISIBLE);
                }
                listener.onShowAd();
                AnalytisUtils.logFunnelEvent(AdDialogFragment.this.getContext(),"downl_dialog_click",null);
            }
        });
    }

    /**
     * Runs for back presses, outside touches and the VIP tap. It does not run for the dismiss()
     * calls in the timer click or the billing handler, so onCancelAd is not sent on those paths.
     */
    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        // The user cancelled the ad. Calling onCancelAd().
        if (listener != null) {
            LogUtils.log(TAG + "onCancel: Calling onCancelAd().");
            listener.onCancelAd();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.log(TAG + "onDestroy: Cancelling the timer.");
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread; a VIP entry closes the dialog with dismiss(), which does not
     * trigger onCancel.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUptateBillingState(BillingEntry entry) {
        if (entry.isVip()&&!getActivity().isFinishing()) {
            dismiss();
        }
    }

    /**
     * isReady is asked before onShowAd, and its answer decides whether the dialog closes or
     * switches to its progress view.
     */
    public interface AdDialogInteractionListener {
        void onShowAd();

        void onCancelAd();

        boolean isReady();
    }
}
