/*
 * Checks whether particular app packages are installed and reads the screen width in pixels.
 */
package com.draletro.music.recognition.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.view.WindowManager;

public class Utils {

    public static boolean checkSpotifyInstalled(Context context) {
        PackageManager manager = context.getPackageManager();
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not present, and
            // that is what turns the lookup into a yes or no; other exceptions still propagate.
            manager.getPackageInfo("com.spotify.music", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean checkYoutubeInstalled(Context context) {
        PackageManager manager = context.getPackageManager();
        try {
            manager.getPackageInfo("com.google.android.youtube", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean checkTiktokInstalled(Context context) {
        PackageManager manager = context.getPackageManager();
        try {
            manager.getPackageInfo("", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static int getScreenWidth(Context context) {
        // Display.getSize reports the app's usable area in pixels, which can be smaller than the
        // physical screen when system bars are excluded.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        return size.x;
    }

}
