// Stand-in for com.coder.ffmpeg (not served): builds ffmpeg command lines.
package com.coder.ffmpeg.utils;

public class FFmpegUtils {
    public static String[] concatAudio(String srcFile1, String srcFile2, String targetFile) {
        return new String[]{"ffmpeg", "-i", srcFile1, "-i", srcFile2,
                "-filter_complex", "[0:a][1:a]concat=n=2:v=0:a=1[a]", "-map", "[a]", targetFile};
    }
}
