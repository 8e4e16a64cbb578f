// Stand-in for com.coder.ffmpeg (not served): callbacks of an FFmpegCommand run; callers override some.
package com.coder.ffmpeg.call;

public abstract class CommonCallBack {
    public void onProgress(int progress, long totalTime) {
    }

    public void onComplete() {
    }

    public void onError(int errorCode, String msg) {
    }
}
