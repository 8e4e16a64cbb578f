package com.draletro.music.recognition.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    private static final String MEDIA_DIR = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC) + "/Recognition";
    public static final String MEDIA_SAVE_DIR = MEDIA_DIR + "/saved";
    public static final String MEDIA_DOWNLOAD_DIR = MEDIA_DIR + "/download";

    static {
        new File(MEDIA_SAVE_DIR).mkdirs();
        new File(MEDIA_DOWNLOAD_DIR).mkdirs();
    }

    /** Name without folder and extension: "/a/b.mp3" gives "b". */
    public static String getFileName(String path) {
        String name = getAbsoluteFileName(path);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** Name with extension, without folder. */
    public static String getAbsoluteFileName(String path) {
        return new File(path).getName();
    }

    public static boolean checkFileExits(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean copy(File src, String target) {
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(target)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
            return true;
        } catch (Exception e) {
            LogUtils.log(e.getMessage());
            return false;
        }
    }

    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }

    /** Deletes everything under path, and path itself when deleteThisPath. */
    public static void deleteFolderFile(String path, boolean deleteThisPath) {
        File file = new File(path);
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) deleteFolderFile(f.getAbsolutePath(), true);
        }
        if (deleteThisPath) file.delete();
    }

    public static long getFolderSize(File file) {
        File[] files = file.listFiles();
        if (files == null) return file.length();
        long size = 0;
        for (File f : files) size += getFolderSize(f);
        return size;
    }

    public static int getScreenWidth(WindowManager windowManager) {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public static void shareAudio(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("audio/*");
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path)));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, null));
    }

    public static void shareInfo(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, null));
    }
}
