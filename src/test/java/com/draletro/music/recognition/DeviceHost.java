package com.draletro.music.recognition;

import static org.junit.Assert.assertEquals;

import android.app.Service;
import android.content.ContentValues;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;

/** Host part for playing audio: the device's media store, bound services, a clock that frames follow. */
public final class DeviceHost {
    private DeviceHost() {
    }

    /** The media store, the service bindable, and frames that wait for the clock instead of moving it. */
    public static void setUp(Class<? extends Service> service) {
        DeviceMedia.setUp(service);
        ShadowChoreographer.setPaused(true);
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
}
