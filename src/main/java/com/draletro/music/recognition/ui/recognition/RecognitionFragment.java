/*
 * Hosts the recognition home screen, where every button and the floating-window tip go to one
 * click handler that opens the matching activity. It also manages a native ad layout whose
 * visibility depends on the tip and on the billing VIP state. The play bar it inflates is handed
 * to the PlayBarFrament base class through getPlayBar. Billing answers come through an EventBus
 * billing event and through BillingManager status callbacks, and all of them end in
 * setNativeLayoutVisibility, which posts the change to the handler. The binding is usable only
 * between onCreateView and onDestroyView, where it is cleared, the ad manager destroyed and the
 * EventBus subscription removed.
 */
package com.draletro.music.recognition.ui.recognition;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.draletro.music.recognition.R;
import com.draletro.music.recognition.activity.AudioSelectActivity;
import com.draletro.music.recognition.activity.FileSelectActivity;
import com.draletro.music.recognition.activity.HoverWindowActivity;
import com.draletro.music.recognition.activity.OnLineEditActivity;
import com.draletro.music.recognition.activity.RecognitionActivity;
import com.draletro.music.recognition.activity.SearchActivity;
import com.draletro.music.recognition.databinding.FragmentRecognitionBinding;
import com.draletro.music.recognition.manager.ad.NativeManager;
import com.draletro.music.recognition.manager.billing.BillingEntry;
import com.draletro.music.recognition.manager.billing.BillingManager;
import com.draletro.music.recognition.ui.fragment.PlayBarFrament;
import com.draletro.music.recognition.ui.widget.TitlePlayBar;
import com.draletro.music.recognition.utils.ActivityUtils;
import com.draletro.music.recognition.utils.AnalytisUtils;
import com.draletro.music.recognition.utils.LogUtils;
import com.draletro.music.recognition.utils.PermissionUtils;
import com.draletro.music.recognition.utils.SharedPreferencesUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecognitionFragment extends PlayBarFrament implements View.OnClickListener {

    /**
     * Set to null in onDestroyView, so it holds views only while the fragment's view exists.
     */
    private FragmentRecognitionBinding binding;

    private TitlePlayBar playBar;
    private NativeManager nativeManager;
    private View nativeLayout;
    /**
     * Bound to the looper of the thread that constructs the fragment; ad layout visibility changes
     * are applied through it.
     */
    private Handler handler = new Handler();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // Start time in milliseconds, used only to log how long view creation took.
        long now = System.currentTimeMillis();
        RecognitionViewModel recognitionViewModel = new ViewModelProvider(this).get(RecognitionViewModel.class);

        binding = FragmentRecognitionBinding.inflate(inflater, container, false);
        View root = binding.getRoot();

        playBar = root.findViewById(R.id.titlePlayBar);
        playBar.setColorIndicator(getResources().getColor(R.color.green),
                getResources().getColor(R.color.green_49));

        LogUtils.log("RecognitionFragment load time " + (System.currentTimeMillis() - now));
        return root;
    }

    /**
     * Supplies the play bar found in onCreateView to the base class, so it is null if asked for
     * before the view is created.
     */
    @Override
    protected TitlePlayBar getPlayBar() {
        return playBar;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.searchBar.setOnClickListener(this);
        binding.recognitionButton.setOnClickListener(this);
        binding.recognitionLocal.setOnClickListener(this);
        binding.recognitionFloat.setOnClickListener(this);
        binding.audioClipping.setOnClickListener(this);
        binding.floatTip.tryNow.setOnClickListener(this);
        binding.floatTip.tipTxt.setOnClickListener(this);
        binding.floatTip.close.setOnClickListener(this);
        binding.recognitionOnline.setOnClickListener(this);
        binding.subBtn.setOnClickListener(this);
        binding.diaryBtn.setOnClickListener(this);

        // Kept as a plain View reference apart from the binding and null-checked before every
        // visibility change.
        nativeLayout = view.findViewById(R.id.nativeLayout);

        showTip();

        showSubBtn();

        // The ad is requested after showTip, which may already have hidden the ad template so the
        // tip can show.
        nativeManager = new NativeManager();
        nativeManager.refreshAd(this, view);
        EventBus.getDefault().register(this);

        AnalytisUtils.logFunnelEvent(getContext(), "Page_RecognitionFragment", null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
        nativeManager.desotry();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.log(getClass().getName() + " onResume");
    }

    /**
     * Dispatches by identity against the binding's views; the tip's try-now button and its text
     * both open the floating window and then dismiss the tip for good.
     */
    @Override
    public void onClick(View v) {
        if (v == binding.searchBar) {
            startSearchActivity(v.getContext());
        } else if (v == binding.recognitionButton) {
            startRecognitionActivity(getContext());
        } else if (v == binding.recognitionLocal) {
            startRecognitionLocalActivity(getContext());
        } else if (v == binding.recognitionFloat) {
            startHoverWindowActivity(getContext());
        } else if (v == binding.audioClipping) {
            startAudioSelectActivity(getContext());
        } else if (v == binding.recognitionOnline) {
            startOnlineEditActivity(getContext());
        } else if (v == binding.floatTip.tryNow || v == binding.floatTip.tipTxt) {
            startHoverWindowActivity(getContext());
            hideTip();
        } else if (v == binding.floatTip.close) {
            hideTip();
        } else if (v == binding.subBtn) {
            subStart();
        } else if (v == binding.diaryBtn) {
            diaryStart();
        }
    }

    /**
     * Runs on the main thread; a VIP state hides the ad layout, while a non-VIP event leaves it as
     * it is. isAdded skips events that arrive once the fragment is detached.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUptateBillingState(BillingEntry billingEntry) {
        if (billingEntry.isVip()) {
            if (isAdded()) {
                setNativeLayoutVisibility(View.GONE);
            }
        }
    }

    private void startSearchActivity(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        context.startActivity(intent);
    }

    private void startRecognitionActivity(Context context) {
        // Casts the context to Activity, so the fragment's context must be its host activity;
        // without audio permission no activity is started.
        if (!PermissionUtils.checkPermissionsAudio((Activity) context)) {
            return;
        } else {
            Intent intent = new Intent(context, RecognitionActivity.class);
            context.startActivity(intent);
        }
    }

    private void startRecognitionLocalActivity(Context context) {
        Intent intent = new Intent(context, FileSelectActivity.class);
        intent.putExtra("ad", true);
        context.startActivity(intent);
    }

    public static void startRecognitionLocalActivity2(Context context) {
    }

    private void startHoverWindowActivity(Context context) {
        Intent intent = new Intent(context, HoverWindowActivity.class);
        intent.putExtra("ad", true);
        context.startActivity(intent);
    }

    private void startAudioSelectActivity(Context context) {
        Intent intent = new Intent(context, AudioSelectActivity.class);
        intent.putExtra("where", 3);
        intent.putExtra("ad", true);
        context.startActivity(intent);
    }

    private void startOnlineEditActivity(Context context) {

        // The permission check uses the host activity and a message explaining why the permissions
        // are needed; if it fails, nothing is launched.
        if (!PermissionUtils.checkPermissions(getActivity(),
                getResources().getString(R.string.label_required_permissions_online))) {
            return;
        } else {
            Intent intent = new Intent(context, OnLineEditActivity.class);
            intent.putExtra("ad", true);
            context.startActivity(intent);
        }

    }

    /**
     * Example: a stored flag of 0 with no overlay permission shows the tip and hides the ad
     * template; a flag of 1, or permission already granted, hides the tip and lets the billing
     * status decide whether the ad shows.
     */
    private void showTip() {
        // the floating-window tip is shown until dismissed once, and only while the overlay permission is missing
        long flag = SharedPreferencesUtils.getLongValue(getContext(), "float_tip", 0);
        if (flag == 0 && !PermissionUtils.checkFloatPermission(getContext())) {
            binding.floatTip.floatTipMain.setVisibility(View.VISIBLE);
            binding.nativeLayout.templateLayout.setVisibility(View.GONE);
        } else {
            binding.floatTip.floatTipMain.setVisibility(View.GONE);
            // The billing callback may come after the fragment is detached, hence the isAdded
            // check before any view is touched.
            BillingManager.getInstance(getContext()).updateStatus(new BillingManager.OnStatusChangeListener() {
                @Override
                public void onUpdate(boolean vip) {
                    if (!isAdded()) {
                        return;
                    }

                    if (!vip) {
                        setNativeLayoutVisibility(View.VISIBLE);
                    } else {
                        setNativeLayoutVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Dismisses the tip for good by storing 1 under the key showTip reads, restores the ad
     * template, then asks billing whether the ad layout should stay visible.
     */
    private void hideTip() {
        binding.floatTip.floatTipMain.setVisibility(View.GONE);
        binding.nativeLayout.templateLayout.setVisibility(View.VISIBLE);
        SharedPreferencesUtils.setLongValue(getContext(), "float_tip", 1);
        BillingManager.getInstance(getContext()).updateStatus(new BillingManager.OnStatusChangeListener() {
            @Override
            public void onUpdate(boolean vip) {
                if (!isAdded()) {
                    return;
                }
                if (!vip) {
                    setNativeLayoutVisibility(View.VISIBLE);
                } else {
                    setNativeLayoutVisibility(View.GONE);
                }
            }
        });
    }

    private void showSubBtn() {
    }

    private void subStart() {
        ActivityUtils.startSubActivity(getContext(), 1);
    }

    private void diaryStart() {
        ActivityUtils.startMusicDiaryActivity(getContext());
    }

    /**
     * Posts instead of setting directly, so billing callbacks and events update the view on the
     * handler's thread; the null check covers calls made before onViewCreated assigns the layout.
     */
    private void setNativeLayoutVisibility(final int visibility) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (nativeLayout != null) {
                    nativeLayout.setVisibility(visibility);
                }
            }
        });
    }
}
