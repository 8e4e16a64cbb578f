/*
 * Shows a bottom popup of timer choices. getList builds seven fixed entries and marks the one
 * whose time equals the current value. show places them in a RecyclerView through TimingAdapter,
 * and a tap closes the popup before passing the tapped view to the caller's listener.
 */
package com.draletro.music.recognition.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draletro.music.recognition.R;
import com.draletro.music.recognition.adapter.TimingAdapter;
import com.draletro.music.recognition.items.TimingItem;

import java.util.ArrayList;
import java.util.List;

public class TimingDialog {
    public static void show(Activity activity, long time, View.OnClickListener listener) {
        // The list is built first so that the passed time decides which entry appears checked.
        List<TimingItem> list = getList(activity, time);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_timing_layout, null, false);
        PopupWindow popupWindow = PopupWindowUtils.show(activity, view);

        String title = activity.getResources().getString(R.string.label_timing_title);
        View titleview = view.findViewById(R.id.timingitem).findViewById(R.id.title);
        ((TextView)titleview).setText(title);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        TimingAdapter timingAdapter = new TimingAdapter(activity, list, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                listener.onClick(view);
            }
        });
        recyclerView.setAdapter(timingAdapter);
    }

    /**
     * getList is public and does not depend on the popup, so the list can be built without showing
     * anything; the titles are read from the activity's resources on each call.
     */
    public static List<TimingItem> getList(Activity activity, long time) {
        List<TimingItem> list = new ArrayList<>();
        // The first entry has time 0, so a current value of 0 checks the not-open entry.
        TimingItem not_open = new TimingItem();
        not_open.setTitle(activity.getResources().getString(R.string.label_timing_not_open));
        not_open.setTime(0L);
        list.add(not_open);

        // The times rise in equal steps of 600000, from 600000 for the label_timing_10 entry to
        // 3600000 for label_timing_60.
        TimingItem _10 = new TimingItem();
        _10.setTitle(activity.getResources().getString(R.string.label_timing_10));
        _10.setTime(600000L);
        list.add(_10);

        TimingItem _20 = new TimingItem();
        _20.setTitle(activity.getResources().getString(R.string.label_timing_20));
        _20.setTime(1200000L);
        list.add(_20);

        TimingItem _30 = new TimingItem();
        _30.setTitle(activity.getResources().getString(R.string.label_timing_30));
        _30.setTime(1800000L);
        list.add(_30);

        TimingItem _40 = new TimingItem();
        _40.setTitle(activity.getResources().getString(R.string.label_timing_40));
        _40.setTime(2400000L);
        list.add(_40);

        TimingItem _50 = new TimingItem();
        _50.setTitle(activity.getResources().getString(R.string.label_timing_50));
        _50.setTime(3000000L);
        list.add(_50);

        TimingItem _60 = new TimingItem();
        _60.setTitle(activity.getResources().getString(R.string.label_timing_60));
        _60.setTime(3600000L);
        list.add(_60);

        // Only an exact match counts, and every entry is reset, so at most one is checked; a value
        // such as 900000 matches none and leaves every entry unchecked.
        for (TimingItem el : list) {
            if (el.getTime() == time) {
                el.setChecked(true);
            } else {
                el.setChecked(false);
            }
        }
        return list;
    }
}
