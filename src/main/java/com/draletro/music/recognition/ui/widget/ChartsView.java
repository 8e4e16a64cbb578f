/*
 * Bar chart of seven days. setChartsValues scales each entry's count against the largest count,
 * with a floor of 10, and sets each bar's height, background and weekday label. Heights from the
 * previous call are kept in the field array so that only bars whose height changed are animated.
 * Indexes 0 to 6 are read, so the array passed in needs at least seven entries.
 */
package com.draletro.music.recognition.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;

import com.draletro.music.recognition.R;
import com.draletro.music.recognition.items.recognition.RecognizeItem;
import com.draletro.music.recognition.utils.WeekDayUtils;

import java.util.List;

//识别曲库图表控件
public class ChartsView extends FrameLayout {
    private View view1;
    private View view2;
    private View view3;
    private View view4;
    private View view5;
    private View view6;
    private View view7;
    /**
     * Holds only the heights from the previous call; they start at 0, so the first call animates
     * every bar whose new height differs from 0.
     */
    private ChartsValue[] chartsValues = new ChartsValue[]{new ChartsValue(), new ChartsValue(), new ChartsValue(), new ChartsValue(), new ChartsValue(), new ChartsValue(), new ChartsValue()};
    private TextView lable1;
    private TextView lable2;
    private TextView lable3;
    private TextView lable4;
    private TextView lable5;
    private TextView lable6;
    private TextView lable7;
    private TextView maxTextView;
    private TextView middleTextView;

    public ChartsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_charts_view, this);
        init();
    }

    private void init() {
        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        view3 = findViewById(R.id.view3);
        view4 = findViewById(R.id.view4);
        view5 = findViewById(R.id.view5);
        view6 = findViewById(R.id.view6);
        view7 = findViewById(R.id.view7);
        lable1 = findViewById(R.id.lable1);
        lable2 = findViewById(R.id.lable2);
        lable3 = findViewById(R.id.lable3);
        lable4 = findViewById(R.id.lable4);
        lable5 = findViewById(R.id.lable5);
        lable6 = findViewById(R.id.lable6);
        lable7 = findViewById(R.id.lable7);
        maxTextView = findViewById(R.id.max);
        middleTextView = findViewById(R.id.middle);
    }

    public void setChartsValues(ChartsValue[] chartsValues) {
        int max = 0;
        for (int i = 0; i < chartsValues.length; i++) {
            if (max < chartsValues[i].value) {
                max = chartsValues[i].value;
            }
        }
        // The scale never drops below 10, so small counts stay short; counts of at most 3 give a
        // top label of 10 and a middle label of 5.
        if (max < 10) {
            max = 10;
        }
        int middle = max / 2;
        maxTextView.setText(String.valueOf(max));
        middleTextView.setText(String.valueOf(middle));
        int maxHeight = getResources().getDimensionPixelOffset(R.dimen.charts_max_height);
        for (int i = 0; i < chartsValues.length; i++) {
            // A zero count gets the minimum bar size instead of 0 px.
            if (chartsValues[i].value == 0) {
                chartsValues[i].height = getResources().getDimensionPixelOffset(R.dimen.charts_value_width);
            } else {
                // Height is proportional to count over scale, e.g. count 4, scale 10 and a 200 px
                // maximum give 80 px.
                chartsValues[i].height = (int) (chartsValues[i].value / (float) max * (float) maxHeight);
            }
        }
        // Each bar gets its new height, an empty flag for a zero count and its previous height to
        // decide whether to animate.
        setLayoutHeight(view1, chartsValues[0].value <= 0, chartsValues[0].height, this.chartsValues[0].height);
        setLayoutHeight(view2, chartsValues[1].value <= 0, chartsValues[1].height, this.chartsValues[1].height);
        setLayoutHeight(view3, chartsValues[2].value <= 0, chartsValues[2].height, this.chartsValues[2].height);
        setLayoutHeight(view4, chartsValues[3].value <= 0, chartsValues[3].height, this.chartsValues[3].height);
        setLayoutHeight(view5, chartsValues[4].value <= 0, chartsValues[4].height, this.chartsValues[4].height);
        setLayoutHeight(view6, chartsValues[5].value <= 0, chartsValues[5].height, this.chartsValues[5].height);
        setLayoutHeight(view7, chartsValues[6].value <= 0, chartsValues[6].height, this.chartsValues[6].height);

        lable1.setText(chartsValues[0].weekDay.week);
        lable2.setText(chartsValues[1].weekDay.week);
        lable3.setText(chartsValues[2].weekDay.week);
        lable4.setText(chartsValues[3].weekDay.week);
        lable5.setText(chartsValues[4].weekDay.week);
        lable6.setText(chartsValues[5].weekDay.week);
        lable7.setText(chartsValues[6].weekDay.week);

        // Only the heights are copied, so the caller's array is not kept and the next call
        // compares against these values.
        for (int i = 0; i < chartsValues.length; i++) {
            this.chartsValues[i].height = chartsValues[i].height;
        }
    }

    private void setLayoutHeight(View v, boolean empty, int height, int oh) {
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        // Bars never get shorter than the charts_value_width dimension, whatever the computed
        // height.
        if (height < getResources().getDimensionPixelOffset(R.dimen.charts_value_width)) {
            height = getResources().getDimensionPixelOffset(R.dimen.charts_value_width);
        }
        layoutParams.height = height;
        v.setLayoutParams(layoutParams);
        if (empty) {
            v.setBackground(getResources().getDrawable(R.drawable.chart_value_empty_bg));
        } else {
            v.setBackground(getResources().getDrawable(R.drawable.chart_value_bg));
        }
        // The 1000 ms auto transition starts only when the height differs from the previous one.
        if (height != oh) {
            AutoTransition autoTransition = new AutoTransition();
            autoTransition.setDuration(1000);
            TransitionManager.beginDelayedTransition((ViewGroup) v, autoTransition);
        }
    }

    /**
     * One bar's data: the weekday, the pixel height computed here, the item count and the items
     * behind it.
     */
    public static class ChartsValue {
        public WeekDayUtils.WeekDay weekDay;
        public int height;
        public int value;
        public List<RecognizeItem> list;
    }
}
