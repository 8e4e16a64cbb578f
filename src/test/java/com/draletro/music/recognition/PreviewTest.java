/*
 * Robolectric tests of the preview screen, opened with the same intent MainWidgetProvider builds
 * for a pushed or widget song. Songs are first inserted into MediaDao: kind 2 songs carry a
 * preview path to a file DeviceMedia generates as a sine tone, and kind 1 songs have an empty
 * preview. The tests play a preview and check the cached copy, open YouTube, and set a ringtone
 * through the float menu, confirm dialog and reward dialog. A preview that cannot be fetched must
 * end with no saved file and no ringtone. Each test boots the app and sets up AudioService through
 * DeviceHost before opening the screen.
 */
package com.draletro.music.recognition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.draletro.music.recognition.activity.YoutubePlayerActivity;
import com.draletro.music.recognition.adapter.PreviewRecommendAdapter;
import com.draletro.music.recognition.database.MediaDao;
import com.draletro.music.recognition.database.MediaItem;
import com.draletro.music.recognition.items.PlaylistItem;
import com.draletro.music.recognition.provider.MainWidgetProvider;
import com.draletro.music.recognition.service.AudioService;
import com.draletro.music.recognition.utils.FileUtils;
import com.draletro.music.recognition.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PreviewTest {

    /**
     * The query is "title-The Band" and lastQuery is now; the returned object is the one placed in
     * the preview intent's list.
     */
    static MediaItem song(String title, String id, int kind, String preview) {
        MediaItem m = new MediaItem();
        m.setTitle(title);
        m.setArtists("The Band");
        m.setMediaId(id);
        m.setKind(kind);
        m.setPrevious(preview);
        m.setQuery(title + "-The Band");
        m.setLastQuery(System.currentTimeMillis());
        MediaDao.getInstance(AppHost.app()).insert(m);
        return m;
    }

    static String mediaPath() {
        // Only the sp1 row is read; its media path stays null until the played preview is cached.
        return MediaDao.getInstance(AppHost.app()).serachByMediaId("sp1").getMedia_path();
    }

    /** Ringtone: with write-settings granted, the float menu's ringtone item; the mp3 is saved behind the reward path. */
    static void setRingtone(Activity preview) {
        // WRITE_SETTINGS is granted on the application first, so the ringtone path runs without
        // asking for it.
        shadowOf(AppHost.app()).grantPermissions(android.Manifest.permission.WRITE_SETTINGS);
        preview.findViewById(R.id.floatButton).performClick();
        AppHost.run(500);
        ArrayList<View> items = new ArrayList<>();
        preview.getWindow().getDecorView().findViewsWithText(items, "Ringtone", View.FIND_VIEWS_WITH_TEXT);
        ((View) items.get(items.size() - 1).getParent()).performClick(); // the menu's, after any row's button
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        AppHost.run(500);
        // Confirm opens the reward dialog, and its timerlayout lets the mp3 save go on.
        ShadowDialog.getLatestDialog().findViewById(R.id.timerlayout).performClick();
    }

    static Uri ringtone() {
        return RingtoneManager.getActualDefaultRingtoneUri(AppHost.app(), RingtoneManager.TYPE_RINGTONE);
    }

    @Test
    public void pushedSongPreviewPlaysOpensYoutubeAndBecomesRingtone() throws Exception {
        AppHost.boot();
        DeviceHost.setUp(AudioService.class);
        // A 30-second 440 Hz tone; its byte length is the reference for both the cached copy and
        // the saved ringtone file.
        File served = DeviceMedia.make(null, "served/sunny.mp3", "-f", "lavfi", "-i", "sine=frequency=440:duration=30"); // the preview url's 30 s
        MediaItem sunny = song("Sunny Day", "sp1", 2, served.getPath());
        MediaItem rain = song("Rain", "sp2", 2, served.getPath());
        // A kind 1 row with the same title is stored but is not passed in the intent.
        song("Sunny Day", "yt9", 1, "");

        // The preview of the songs, with the extras the app gives a pushed or widget song's preview.
        Activity preview = AppHost.start(MainWidgetProvider.getPreviewIntent(AppHost.app(), new ArrayList<>(List.of(sunny, rain))));
        AppHost.run(1000);
        RecyclerView rows = preview.findViewById(R.id.previewLayout).findViewById(R.id.recyclerView);
        // The first song's bar sits at index 1 of the list, the same index the adapter's list is
        // read at in the fetch-failure test.
        View bar = rows.getChildAt(1);
        assertTrue(SearchTest.texts(preview).contains("Sunny Day"));
        assertEquals(View.VISIBLE, bar.findViewById(R.id.play).getVisibility());

        bar.findViewById(R.id.playButton).performClick();
        // A 30-second preview shows "27" once about three seconds have played.
        DeviceMedia.until(() -> AppHost.texts(bar).contains("27")); // seconds left of the preview
        DeviceMedia.until(() -> mediaPath() != null);
        // The cache file lives under cacheDir/privew/ and has the same length as the served file,
        // so it is a full copy.
        assertTrue(mediaPath().startsWith(AppHost.app().getCacheDir() + "/privew/") && new File(mediaPath()).length() == served.length());
        // Position 4 brings the second song's rows into view.
        rows.scrollToPosition(4);
        AppHost.run(500);
        assertTrue(SearchTest.texts(preview).contains("Rain"));

        bar.findViewById(R.id.youtube).performClick();
        DeviceMedia.until(() -> shadowOf(AppHost.app()).peekNextStartedActivity() != null);
        assertEquals(YoutubePlayerActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());

        setRingtone(preview);
        DeviceMedia.until(() -> ringtone() != null);
        Uri ring = ringtone();
        try (Cursor c = AppHost.app().getContentResolver().query(ring, new String[]{"_data", "is_ringtone"}, null, null, null)) {
            c.moveToFirst();
            // The saved file is MEDIA_DOWNLOAD_DIR/"title - artist".mp3, its MediaStore row is
            // flagged is_ringtone 1, and its length matches the served file.
            assertEquals(FileUtils.MEDIA_DOWNLOAD_DIR + "/Sunny Day - The Band.mp3", c.getString(0));
            assertEquals(1, c.getInt(1));
            assertEquals(served.length(), new File(c.getString(0)).length());
        }
    }

    @Test
    public void secondLayoutSetsRingtoneOfSongNotSavedYet() throws Exception {
        AppHost.boot();
        DeviceHost.setUp(AudioService.class);
        // Type 2 picks the layout with a button row, which adds a second "Ringtone" view;
        // setRingtone still takes the last match, the menu's.
        SharedPreferencesUtils.setIntValue(AppHost.app(), SharedPreferencesUtils.PREVIEW_NEXT_TYPE, 2); // the layout with a button row
        File served = DeviceMedia.make(null, "served/day.mp3", "-f", "lavfi", "-i", "sine=frequency=440:duration=3");
        Activity preview = AppHost.start(MainWidgetProvider.getPreviewIntent(AppHost.app(),
                new ArrayList<>(List.of(song("Day", "sp4", 2, served.getPath())))));
        AppHost.run(1000);

        setRingtone(preview);
        DeviceMedia.until(() -> ringtone() != null);
        // The preview was never played here, so the ringtone path itself fetches the whole file.
        assertEquals(served.length(), new File(FileUtils.MEDIA_DOWNLOAD_DIR + "/Day - The Band.mp3").length());
    }

    @Test
    public void previewThatCannotBeFetchedIsNeitherSavedNorRingtone() throws Exception {
        AppHost.boot();
        DeviceHost.setUp(AudioService.class);
        // The path sits in the cache dir but no file is written there, so a fetch of it yields
        // nothing.
        String gone = new File(AppHost.app().getCacheDir(), "gone.mp3").getPath(); // a preview url that gives nothing
        Activity preview = AppHost.start(MainWidgetProvider.getPreviewIntent(AppHost.app(),
                new ArrayList<>(List.of(song("Gone", "sp3", 2, gone)))));
        AppHost.run(1000);
        RecyclerView rows = preview.findViewById(R.id.previewLayout).findViewById(R.id.recyclerView);
        PlaylistItem bar = ((PreviewRecommendAdapter) rows.getAdapter()).getList().get(1);

        setRingtone(preview);
        DeviceMedia.until(() -> ShadowToast.showedToast("Download started"));
        // Waiting until the bar stops downloading, plus half a second of looper time, gives a
        // completion toast time to show if one were coming.
        DeviceMedia.until(() -> !bar.isDownloading());
        AppHost.run(500);
        assertFalse(ShadowToast.showedToast("Download complete"));
        assertNull(ringtone());
    }

    @Test
    public void videoSongShowsTitlePlayBarOnScroll() throws Exception {
        AppHost.boot();
        DeviceHost.setUp(AudioService.class);
        Activity preview = AppHost.start(MainWidgetProvider.getPreviewIntent(AppHost.app(),
                new ArrayList<>(List.of(song("Sunny Day", "yt7", 1, ""), song("Rain", "yt8", 1, "")))));
        AppHost.run(1000);
        RecyclerView rows = preview.findViewById(R.id.previewLayout).findViewById(R.id.recyclerView);

        // Ten pixels of scroll are enough for the title play bar of kind 1 songs to show.
        rows.scrollBy(0, 10);
        AppHost.run(500);
        assertEquals(View.VISIBLE, preview.findViewById(R.id.titlePlayBar).getVisibility());
    }
}
