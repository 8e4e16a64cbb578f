package com.draletro.music.recognition.utils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

    /**
     * 时间格式化
     */
    public static String getTimeStr(int par) {
        int h = par / 3600;
        int m = (par % 3600) / 60;
        int s = (par % 3600) % 60;
        String hour = h > 0 ? h + ":" : "";
        String minute = m < 10 ? "0" + m + ":" : "" + m + ":";
        String second = s < 10 ? ("0" + s) : (s + "");
        return hour + minute + second;
    }

    /**
     * 剩余时间
     */
    public static String getRemainingTimeStr(int par) {
        int h = par / 3600;
        int m = (par % 3600) / 60;
        int s = (par % 3600) % 60;
        String hour = h < 10 ? "0" + h + ":" : h + ":";
        String minute = m < 10 ? "0" + m + ":" : "" + m + ":";
        String second = s < 10 ? ("0" + s) : (s + "");
        return hour + minute + second;
    }

    /**
     * 时间格式化
     */
    public static String getMsecTimeStr(int par) {
        int sec = par / 1000;
        int h = sec / 3600;
        int m = (sec % 3600) / 60;
        int s = (sec % 3600) % 60;
        int ms = (par % 1000) / 10;
        String hour = h > 0 ? h + ":" : "";
        String minute = m < 10 ? "0" + m + ":" : "" + m + ":";
        String second = s < 10 ? ("0" + s + ".") : (s + ".");
        String msec = ms < 10 ? ("0" + ms) : ms + "";
        return hour + minute + second + msec;
    }


    public static String get10TimeStr(int par) {
        int s = ((par / 1000) % 3600) % 60;
        int ms = (par % 1000) / 100;
        String second = s + ".";
        String msec = ms + "";
        return second + msec + "";
    }


    public static String formatDateTime(long time) {
        SimpleDateFormat mFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        return mFormat.format(new Date(time));
    }

    public static String printSize(long kb) {
        long gb = kb / (1024 * 1024 * 1024);
        if (gb > 0) {
            DecimalFormat df = new DecimalFormat("#.##");
            return df.format(kb / (1024 * 1024 * 1024 * 1f)) + "";
        }
        long mb = kb / (1024 * 1024);
        if (mb > 0) {
            DecimalFormat df = new DecimalFormat("#.##");
            return df.format(kb / (1024 * 1024 * 1f)) + "";
        }
        long kkb = kb / 1024;
        if (kkb > 0) {
            return kkb + "";
        }
        return kb + "";
    }

    public static int getDay() {
        long time = System.currentTimeMillis();
        int day = (int) (time / (1000 * 60 * 60 * 24));
        return day;
    }
}
