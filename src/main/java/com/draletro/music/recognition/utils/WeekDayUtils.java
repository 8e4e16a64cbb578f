/*
 * Builds seven WeekDay entries for the week containing the given time, starting from the locale's
 * first day of the week, each with a short weekday name, a formatted date and a day index.
 */
package com.draletro.music.recognition.utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WeekDayUtils {
    public static List<WeekDay> getWeekDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(time));
        int firstDayOfWeek = calendar.getFirstDayOfWeek(); //获取本周第一天周几
        int i = 0;
        List<WeekDay> list = new ArrayList<>();
        while (i < 7) {
            // Only DAY_OF_WEEK changes, so the input's time of day is kept; values above
            // Calendar.SATURDAY are accepted because Calendar is lenient by default.
            calendar.set(Calendar.DAY_OF_WEEK, firstDayOfWeek + i);
            WeekDay weekDay = new WeekDay();
            weekDay.week = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault());
            weekDay.day = new SimpleDateFormat("").format(calendar.getTime());
            // Dividing epoch milliseconds by 86,400,000 gives whole UTC days, the same scale as
            // TimeUtils.getDay, so entries can be compared with today.
            weekDay.dayInt = (int) (calendar.getTime().getTime() / (1000 * 60 * 60 * 24));
            list.add(weekDay);
            i++;
        }
        return list;
    }

    public static class WeekDay {
        public String week;//星期几
        public String day;
        public int dayInt;

        @Override
        public String toString() {
            return "" + week +
                    "', day='" + day +
                    "', dayInt='" + dayInt +
                    "'}";
        }

    }
}
