// Stand-in for com.coder.ffmpeg (not served): runs the system's ffmpeg program in the calling thread.
package com.coder.ffmpeg.jni;

import android.util.Log;

import com.coder.ffmpeg.call.CommonCallBack;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FFmpegCommand {
    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+\\.\\d+)");
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+\\.\\d+)");
    private static boolean debug;
    private static volatile Process process;

    public static void setDebug(boolean debug) {
        FFmpegCommand.debug = debug;
    }

    public static void cancel() {
        Process p = process;
        process = null;
        if (p != null) {
            p.destroy();
        }
    }

    /**
     * Starts the installed ffmpeg program as a child process, adding -y and -nostdin after the
     * program name. The library instead runs its own bundled ffmpeg through native code, so
     * results here depend on the installed build.
     */
    public static void runCmd(String[] cmd, CommonCallBack callBack) {
        List<String> args = new ArrayList<>(Arrays.asList(cmd));
        if ("ffmpeg".equals(args.get(0))) {
            args.addAll(1, Arrays.asList("-y", "-nostdin"));
        }
        Process p;
        try {
            p = new ProcessBuilder(args).start();
        } catch (Exception e) {
            callBack.onError(-1, e.getMessage());
            return;
        }
        process = p;
        long total = 0;
        String last = "";
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(p.getErrorStream()))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (debug) Log.d("FFmpegCommand", line);
                last = line;
                Matcher m = DURATION.matcher(line);
                if (total == 0 && m.find()) {
                    total = millis(m);
                }
                m = TIME.matcher(line);
                if (total > 0 && m.find()) {
                    callBack.onProgress((int) Math.min(100, millis(m) * 100 / total), total);
                }
            }
            int code = p.waitFor();
            boolean cancelled = process != p;
            if (!cancelled) {
                process = null;
            }
            if (code == 0) {
                callBack.onComplete();
            } else if (!cancelled) {
                callBack.onError(code, last);
            }
        } catch (Exception e) {
            if (process == p) {
                process = null;
                callBack.onError(-1, e.getMessage());
            }
        }
    }

    private static long millis(Matcher m) {
        return (Long.parseLong(m.group(1)) * 3600 + Long.parseLong(m.group(2)) * 60) * 1000
                + (long) (Double.parseDouble(m.group(3)) * 1000);
    }
}
