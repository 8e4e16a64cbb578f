/*
 * Formats durations, timestamps and byte counts as text and gives today's day index since the Unix
 * epoch.
 */
package com.draletro.music.recognition.utils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

    /**
     * 时间格式化
     */
    public static String getTimeStr(int seconds) {
        // Hours appear only when nonzero and unpadded, while minutes and seconds get two digits:
        // 65 gives 01:05 and 3725 gives 1:02:05.
        int h = seconds / 3600;
        int m = (seconds % 3600) / 60;
        int s = (seconds % 3600) % 60;
        String hour = h > 0 ? h + ":" : "";
        String minute = m < 10 ? "0" + m + ":" : "" + m + ":";
        String second = s < 10 ? ("0" + s) : (s + "");
        return hour + minute + second;
    }

    /**
     * 剩余时间
     */
    public static String getRemainingTimeStr(int seconds) {
        int h = seconds / 3600;
        int m = (seconds % 3600) / 60;
        int s = (seconds % 3600) % 60;
        // Unlike getTimeStr, the hour is always shown and padded: 65 gives 00:01:05.
        String hour = h < 10 ? "0" + h + ":" : h + ":";
        String minute = m < 10 ? "0" + m + ":" : "" + m + ":";
        String second = s < 10 ? ("0" + s) : (s + "");
        return hour + minute + second;
    }

    /**
     * 时间格式化
     */
    public static String getMsecTimeStr(int millis) {
        int sec = millis / 1000;
        int h = sec / 3600;
        int m = (sec % 3600) / 60;
        int s = (sec % 3600) % 60;
        // The fraction is hundredths of a second, truncated: 61234 ms gives 01:01.23.
        int ms = (millis % 1000) / 10;
        String hour = h > 0 ? h + ":" : "";
        String minute = m < 10 ? "0" + m + ":" : "" + m + ":";
        String second = s < 10 ? ("0" + s + ".") : (s + ".");
        String msec = ms < 10 ? ("0" + ms) : ms + "";
        return hour + minute + second + msec;
    }


    public static String get10TimeStr(int millis) {
        // Keeps only seconds within the minute and tenths, so 61234 ms gives 1.2 and the minute is
        // dropped.
        int s = ((millis / 1000) % 3600) % 60;
        int ms = (millis % 1000) / 100;
        String second = s + ".";
        String msec = ms + "";
        return second + msec + "";
    }


    public static String formatDateTime(long time) {
        SimpleDateFormat mFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        return mFormat.format(new Date(time));
    }

    public static String printSize(long bytes) {
        long gb = bytes / (1024 * 1024 * 1024);
        if (gb > 0) {
            DecimalFormat df = new DecimalFormat("#.##");
            // The result carries no unit and up to two decimals, so 1,610,612,736 bytes gives 1.5;
            // the kilobyte branch truncates, turning 1536 bytes into 1.
            return df.format(bytes / (1024 * 1024 * 1024 * 1f)) + "";
        }
        long mb = bytes / (1024 * 1024);
        if (mb > 0) {
            DecimalFormat df = new DecimalFormat("#.##");
            return df.format(bytes / (1024 * 1024 * 1f)) + "";
        }
        long kb = bytes / 1024;
        if (kb > 0) {
            return kb + "";
        }
        return bytes + "";
    }

    public static int getDay() {
        long time = System.currentTimeMillis();
        // Whole UTC days since the epoch; 86,400,000 ms per day still fits in an int, and this
        // matches the dayInt values WeekDayUtils builds.
        int day = (int) (time / (1000 * 60 * 60 * 24));
        return day;
    }
}
