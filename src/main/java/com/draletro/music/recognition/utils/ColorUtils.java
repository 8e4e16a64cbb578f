package com.draletro.music.recognition.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

public class ColorUtils {
    public static int defaultColor = 0xff202533;

    /** Average colour of the bitmap as {r, g, b}. */
    public static int[] getColor(Bitmap bitmap) {
        int c = Bitmap.createScaledBitmap(bitmap, 1, 1, true).getPixel(0, 0);
        return new int[]{Color.red(c), Color.green(c), Color.blue(c)};
    }
}
