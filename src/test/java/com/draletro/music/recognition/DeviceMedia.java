package com.draletro.music.recognition;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;

/**
 * Stands in for the device's media provider (MediaStore audio table), which Robolectric lacks; files are
 * registered in it as a device's media scanner would.
 */
public class DeviceMedia extends ContentProvider {
    private SQLiteDatabase db;

    public static void install() {
        Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY);
    }

    /** Makes a 1 s tone at path with ffmpeg; registers it in MediaStore when scan. */
    public static File audio(String path, boolean scan) throws Exception {
        File f = new File(path);
        f.getParentFile().mkdirs();
        new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=frequency=440:duration=1", path)
                .inheritIO().start().waitFor();
        if (scan) {
            ContentValues v = new ContentValues();
            v.put(MediaStore.Audio.Media.TITLE, f.getName());
            v.put(MediaStore.Audio.Media.DATA, path);
            v.put(MediaStore.Audio.Media.SIZE, f.length());
            v.put(MediaStore.Audio.Media.DATE_MODIFIED, f.lastModified() / 1000);
            AppHost.app().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
        }
        return f;
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT, artist TEXT, _data TEXT, _size INTEGER,"
                + " date_modified INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        return db.query("audio", projection, selection, args, null, null, order);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert("audio", null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete("audio", selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update("audio", values, selection, args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
