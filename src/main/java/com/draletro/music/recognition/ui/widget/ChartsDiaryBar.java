/*
 * Week picker above the chart: it takes a list of recognition items, splits the week around a
 * reference time into per-day ChartsValue entries, shows the week's date range and reports the
 * entries to a listener. Left and right arrows move the reference time by seven days. Each arrow
 * is disabled when the shown week already reaches the day of the last or first list item.
 * setRecognizeItemList must be called first; until then both arrows do nothing.
 */
package com.draletro.music.recognition.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draletro.music.recognition.R;
import com.draletro.music.recognition.items.recognition.RecognizeItem;
import com.draletro.music.recognition.utils.LogUtils;
import com.draletro.music.recognition.utils.WeekDayUtils;

import java.util.ArrayList;
import java.util.List;

//图表控件的日期选择条
public class ChartsDiaryBar extends RelativeLayout implements View.OnClickListener {
    private String TAG = "ChartsDiaryBar ";
    private TextView dateTextView;
    private View left;
    private View right;
    private List<RecognizeItem> list;
    private OnWeekChangeListener weekChangeListener;
    /**
     * Reference time in epoch milliseconds that picks which week is shown.
     */
    private long currentDate;
    /**
     * Both bounds are day numbers set by setDateTextView and compared with item days, which are
     * epoch millis divided by 86,400,000.
     */
    private int minDay;//第1天
    private int maxDay;//第7天

    public ChartsDiaryBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_charts_diary_bar, this);
        init();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left) {
            onLeft();
        } else if (v.getId() == R.id.right) {
            onRight();
        }
    }

    private void init() {
        dateTextView = findViewById(R.id.date);
        left = findViewById(R.id.left);
        right = findViewById(R.id.right);
        left.setOnClickListener(this);
        right.setOnClickListener(this);
    }

    private void onLeft() {
        if (list == null) return;
        if (list.size() > 0) {
            // The last item is treated as the oldest, so stepping back stops once the shown week
            // already covers its day.
            int _lastDay = (int) (list.get(list.size() - 1).getLastRecognize() / (24 * 3600 * 1000));
            if (minDay <= _lastDay) {
                return;
            }
            // 7 * 24 * 3600 * 1000 is 604,800,000, which still fits in an int before it is widened
            // to long for the subtraction.
            currentDate = currentDate - 7 * 24 * 3600 * 1000;
            setDateByCurrentDate(currentDate,list);
        }
    }

    private void onRight() {
        if (list == null) return;
        if (list.size() > 0) {
            // The first item is treated as the newest, so stepping forward stops once the shown
            // week reaches its day.
            int _firstDay = (int) (list.get(0).getLastRecognize() / (24 * 3600 * 1000));
            if (maxDay >= _firstDay) {
                return;
            }
            currentDate = currentDate + 7 * 24 * 3600 * 1000;
            setDateByCurrentDate(currentDate,list);
        }
    }

    /**
     * Posted so it runs on the UI thread after the current call returns. It applies the same
     * bounds as onLeft and onRight, and with no items both arrows are disabled.
     */
    private void checkLeftAndRight() {
        post(new Runnable() {
            @Override
            public void run() {
                if (list != null && list.size() > 0) {
                    int _firstDay = (int) (list.get(0).getLastRecognize() / (24 * 3600 * 1000));
                    if (maxDay >= _firstDay) {
                        setViewEnable(right, false);
                    } else {
                        setViewEnable(right, true);
                    }
                    int _lastDay = (int) (list.get(list.size() - 1).getLastRecognize() / (24 * 3600 * 1000));
                    if (minDay <= _lastDay) {
                        setViewEnable(left, false);
                    } else {
                        setViewEnable(left, true);
                    }
                } else {
                    setViewEnable(right, false);
                    setViewEnable(left, false);
                }
            }
        });

    }

    /**
     * Disabled arrows are dimmed to half alpha as well as made unclickable.
     */
    private void setViewEnable(View view, boolean isEnable) {
        if (isEnable) {
            view.setEnabled(true);
            view.setAlpha(1.0f);
        } else {
            view.setEnabled(false);
            view.setAlpha(0.5f);
        }
    }

    /**
     * Keeps the items whose epoch day equals this weekday's dayInt, in list order; an empty or
     * null list yields an empty result.
     */
    private List<RecognizeItem> getRecognizeItemList(WeekDayUtils.WeekDay weekDay, List<RecognizeItem> list) {
        List<RecognizeItem> result = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                int _day = (int) (list.get(i).getLastRecognize() / (24 * 3600 * 1000));
                if (weekDay.dayInt == _day) {
                    result.add(list.get(i));
                }
            }
        }
        return result;
    }

    private void setDateTextView(ChartsView.ChartsValue[] result) {
        // Text reads first day, a dash, then last day. minDay and maxDay are set at once, so the
        // arrow bounds are valid before the posted text update runs.
        String text = result[0].weekDay.day + "-" + result[result.length - 1].weekDay.day;
        minDay = result[0].weekDay.dayInt;
        maxDay = result[result.length - 1].weekDay.dayInt;
        post(new Runnable() {
            @Override
            public void run() {
                dateTextView.setText(text);
            }
        });
    }

    /**
     * Builds one ChartsValue per day returned by WeekDayUtils, with value set to the count of
     * matching items. It then updates the label, refreshes the arrow states and posts the array to
     * the listener.
     */
    private void setDateByCurrentDate(long currentDate,List<RecognizeItem> list) {
        List<WeekDayUtils.WeekDay> weekDay = WeekDayUtils.getWeekDay(currentDate);
        ChartsView.ChartsValue[] result = new ChartsView.ChartsValue[weekDay.size()];
        for (int i = 0; i < weekDay.size(); i++) {
            LogUtils.log(TAG + weekDay.get(i).toString());
            ChartsView.ChartsValue chartsValue = new ChartsView.ChartsValue();
            chartsValue.weekDay = weekDay.get(i);
            chartsValue.list = getRecognizeItemList(weekDay.get(i), list);
            chartsValue.value = chartsValue.list.size();
            result[i] = chartsValue;
        }
        setDateTextView(result);
        checkLeftAndRight();
        if (weekChangeListener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    weekChangeListener.onWeekChange(result);
                }
            });
        }
    }

    public void setRecognizeItemList(List<RecognizeItem> list) {
        this.list = list;
        if (list != null && list.size() > 0) {
            // The first item's time becomes the reference, so the first week shown is built around
            // that item.
            currentDate = list.get(0).getLastRecognize();
            setDateByCurrentDate(currentDate,this.list);
        } else {
            checkLeftAndRight();
        }
    }

    public void setWeekChangeListener(OnWeekChangeListener weekChangeListener) {
        this.weekChangeListener = weekChangeListener;
    }

    public interface OnWeekChangeListener {
        void onWeekChange(ChartsView.ChartsValue[] chartsValues);
    }
}
