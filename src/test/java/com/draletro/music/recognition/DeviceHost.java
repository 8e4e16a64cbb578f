package com.draletro.music.recognition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.function.BooleanSupplier;

/** Host part for playing audio: the device's media store, bound services, a clock that frames follow. */
public final class DeviceHost {
    private DeviceHost() {
    }

    /** The media provider's audio table (content://media/.../audio/media), which Robolectric lacks. */
    public static class Media extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT, artist TEXT,"
                    + " _size INTEGER, date_modified INTEGER, mime_type TEXT, is_ringtone INTEGER, is_notification INTEGER,"
                    + " is_alarm INTEGER, is_music INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String order) {
            return db.query("audio", p, s, a, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues v) {
            return ContentUris.withAppendedId(uri, db.insert("audio", null, v));
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return db.delete("audio", s, a);
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return db.update("audio", v, s, a);
        }

        @Override
        public String getType(Uri uri) {
            try (Cursor c = db.query("audio", new String[]{"mime_type"}, "_id=?",
                    new String[]{uri.getLastPathSegment()}, null, null, null)) {
                return c.moveToFirst() ? c.getString(0) : null;
            }
        }
    }

    /** A device's MediaPlayer reports duration 0 before it has a source (Robolectric's throws). */
    @Implements(MediaPlayer.class)
    public static class IdleMediaPlayer extends ShadowMediaPlayer {
        @Implementation
        @Override
        protected int getDuration() {
            return getMediaInfo() == null ? 0 : super.getDuration();
        }
    }

    /** The media store, the service bindable, and frames that wait for the clock instead of moving it. */
    public static void setUp(Class<? extends Service> service) {
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        ShadowChoreographer.setPaused(true);
        Intent i = new Intent(AppHost.app(), service);
        shadowOf(AppHost.app()).setComponentNameAndServiceForBindServiceForIntent(i,
                new ComponentName(AppHost.app(), service), Robolectric.setupService(service).onBind(i));
    }

    /** Makes a tone of the given seconds at f with ffmpeg. */
    public static File tone(File f, int seconds) throws Exception {
        f.getParentFile().mkdirs();
        assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i",
                "sine=frequency=440:duration=" + seconds, f.getPath()).inheritIO().start().waitFor());
        return f;
    }

    /** Makes a tone in the device's Music folder and scans it into the media store. */
    public static void music(String title, int seconds) throws Exception {
        File f = tone(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), title + ".mp3"), seconds);
        ContentValues v = new ContentValues();
        v.put("_data", f.getPath());
        v.put("title", title);
        v.put("_size", f.length());
        v.put("date_modified", f.lastModified() / 1000);
        AppHost.app().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
    }

    /** Lets the clock run until c holds, giving worker threads up to ~30 s of real time. */
    public static void until(BooleanSupplier c) throws InterruptedException {
        for (int i = 0; i < 300 && !c.getAsBoolean(); i++) {
            AppHost.run(100);
            Thread.sleep(100);
        }
        assertTrue(c.getAsBoolean());
    }
}
