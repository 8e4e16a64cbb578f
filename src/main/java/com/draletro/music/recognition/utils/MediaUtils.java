package com.draletro.music.recognition.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.draletro.music.recognition.items.Kind;
import com.draletro.music.recognition.items.recognition.AudioFileItem;
import com.draletro.music.recognition.items.recognition.VideoFileItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class MediaUtils {

    public static List<AudioFileItem> getListFromSave() {
        return getListFromDir(FileUtils.MEDIA_SAVE_DIR);
    }

    public static List<AudioFileItem> getListFromDownload() {
        return getListFromDir(FileUtils.MEDIA_DOWNLOAD_DIR);
    }

    private static List<AudioFileItem> getListFromDir(String dir) {
        List<AudioFileItem> list = new ArrayList<>();
        File[] files = new File(dir).listFiles();
        if (files == null) return list;
        for (File file : files) {
            if (!file.isFile()) continue;
            AudioFileItem item = new AudioFileItem();
            item.setKind(Kind.LOCALAUDIO);
            item.setTitle(FileUtils.getFileName(file.getName()));
            item.setMedia_path(file.getAbsolutePath());
            item.setSize(file.length());
            item.setCreatetime(file.lastModified());
            item.setSortId(list.size() + 1);
            list.add(item);
        }
        return list;
    }

    public static List<AudioFileItem> getFilesByAudio(Context context) {
        List<AudioFileItem> list = new ArrayList<>();
        String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DATE_MODIFIED};
        try (Cursor c = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Audio.Media.DATE_MODIFIED + " DESC")) {
            while (c != null && c.moveToNext()) {
                AudioFileItem item = new AudioFileItem();
                item.setKind(Kind.LOCALAUDIO);
                item.setTitle(c.getString(1));
                item.setArtists(c.getString(2));
                item.setMedia_path(c.getString(3));
                item.setSize(c.getLong(4));
                item.setCreatetime(c.getLong(5) * 1000L);
                item.setUri(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, c.getLong(0)));
                item.setSortId(list.size() + 1);
                list.add(item);
            }
        } catch (Exception e) {
            LogUtils.log(e.getMessage());
        }
        return list;
    }

    public static List<VideoFileItem> getFilesByVideo(Context context) {
        List<VideoFileItem> list = new ArrayList<>();
        String[] projection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION};
        try (Cursor c = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Video.Media.DATE_MODIFIED + " DESC")) {
            while (c != null && c.moveToNext()) {
                VideoFileItem item = new VideoFileItem();
                item.setVideo_id(c.getLong(0));
                item.setPath(c.getString(1));
                item.setDuration(c.getLong(2));
                list.add(item);
            }
        } catch (Exception e) {
            LogUtils.log(e.getMessage());
        }
        return list;
    }

    /** Adds the video to DCIM/Camera through MediaStore (Android Q and above). */
    public static void saveVideoToAlbum(Context context, String path) {
        File file = new File(path);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/Camera");
        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        if (uri != null) copyFileAfterQ(context, resolver, file, uri, false);
    }

    /** Content uri of the audio entry whose file is path, or null. */
    public static Uri checkMediaFile(Context context, String path) {
        try (Cursor c = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media._ID}, MediaStore.Audio.Media.DATA + "=?", new String[]{path}, null)) {
            if (c != null && c.moveToFirst())
                return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, c.getLong(0));
        } catch (Exception e) {
            LogUtils.log(e.getMessage());
        }
        return null;
    }

    /** Writes src into uri; deletes src afterwards when deleteSource. */
    public static void copyFileAfterQ(Context context, ContentResolver resolver, File src, Uri uri, boolean deleteSource) {
        try (InputStream in = new FileInputStream(src); OutputStream out = resolver.openOutputStream(uri)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
        } catch (Exception e) {
            LogUtils.log(e.getMessage());
            return;
        }
        if (deleteSource) src.delete();
    }

    public static void deleteAudioMediaByPath(Context context, String path) {
        context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Audio.Media.DATA + "=?", new String[]{path});
    }
}
