package com.draletro.music.recognition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.draletro.music.recognition.utils.FileUtils;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Host part: the device's media store as its media scanner fills it, granted storage, bound services. */
public final class DeviceMedia {
    private DeviceMedia() {
    }

    /** The system's media provider: one table per media kind (content://media/external/{audio,video}/media). */
    public static class Store extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            for (String t : new String[]{"audio", "video"}) {
                db.execSQL("CREATE TABLE " + t + "(_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, artist TEXT,"
                        + " _size INTEGER, date_modified INTEGER, duration INTEGER, _display_name TEXT, mime_type TEXT,"
                        + " is_ringtone INTEGER, is_notification INTEGER, is_alarm INTEGER, is_music INTEGER)");
            }
            return true;
        }

        private static String table(Uri uri) {
            return uri.getPathSegments().get(1);
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String order) {
            return db.query(table(uri), p, s, a, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues v) {
            return ContentUris.withAppendedId(uri, db.insert(table(uri), null, v));
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return db.delete(table(uri), s, a);
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return db.update(table(uri), v, s, a);
        }

        @Override
        public String getType(Uri uri) { // setting a ringtone checks the file's type
            try (Cursor c = db.query(table(uri), new String[]{"mime_type"}, "_id=?",
                    new String[]{uri.getLastPathSegment()}, null, null, null)) {
                return c.moveToFirst() ? c.getString(0) : null;
            }
        }
    }

    /** A device's MediaPlayer gives no duration before it has a source; Robolectric's throws. */
    @Implements(MediaPlayer.class)
    public static class IdlePlayer extends ShadowMediaPlayer {
        @Implementation
        @Override
        protected int getDuration() {
            return getMediaInfo() == null ? 0 : super.getDuration();
        }
    }

    /** The media provider, storage granted by the user, the app's services bindable, no saved files yet. */
    public static void setUp(Class<? extends Service>... services) {
        FileUtils.deleteFolderFile(FileUtils.MEDIA_SAVE_DIR, false);
        Robolectric.setupContentProvider(Store.class, "media");
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.READ_MEDIA_VIDEO);
        for (Class<? extends Service> c : services) {
            Intent i = new Intent(AppHost.app(), c);
            shadowOf(AppHost.app()).setComponentNameAndServiceForBindServiceForIntent(i,
                    new ComponentName(AppHost.app(), c), Robolectric.setupService(c).onBind(i));
        }
    }

    /** Makes external storage's file name with ffmpeg (args are its inputs and options) and scans it into table. */
    public static File make(Uri table, String name, String... args) throws Exception {
        return make(table, new File(Environment.getExternalStorageDirectory(), name), args);
    }

    /** Makes a 1 s tone at path; scanned into the audio table when scan. */
    public static File audio(String path, boolean scan) throws Exception {
        return make(scan ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI : null, new File(path),
                "-f", "lavfi", "-i", "sine=frequency=440:duration=1");
    }

    private static File make(Uri table, File f, String... args) throws Exception {
        f.getParentFile().mkdirs();
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-v", "error", "-y"));
        cmd.addAll(Arrays.asList(args));
        cmd.add(f.getPath());
        assertEquals(0, new ProcessBuilder(cmd).inheritIO().start().waitFor());
        if (table == null) return f;
        ContentValues v = new ContentValues();
        v.put("_data", f.getPath());
        v.put("title", f.getName().replaceAll("\\..*", ""));
        v.put("_size", f.length());
        v.put("date_modified", f.lastModified() / 1000);
        v.put("duration", ms(f));
        AppHost.app().getContentResolver().insert(table, v);
        return f;
    }

    /** Lets the clock run until c holds, giving worker threads (ffmpeg, recognition) up to 60 s of real time. */
    public static void until(BooleanSupplier c) throws InterruptedException {
        for (int i = 0; i < 600 && !c.getAsBoolean(); i++) {
            AppHost.run(100);
            Thread.sleep(100);
        }
        assertTrue(c.getAsBoolean());
    }

    /** Decoded length in ms: the audio resampled to 1 kHz gives one sample per ms. */
    public static int ms(File f) throws Exception {
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-i", f.getPath(), "-ac", "1", "-ar", "1000", "-f", "s16le", "-").start();
        return p.getInputStream().readAllBytes().length / 2;
    }
}
