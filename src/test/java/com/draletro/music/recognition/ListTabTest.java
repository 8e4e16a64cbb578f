/*
 * Drives MainActivity's list tab end to end under Robolectric. Each test seeds the app database
 * and device audio, opens the tab through main(), then taps views and checks shown texts, adapter
 * lists, stored rows and the intents the app starts. setUp nulls the self-typed static fields of
 * DataHelper, the three DAOs and HistoryManager, and empties the save and download folders, so
 * every test rebuilds its data from nothing before AppHost boots the app. The static helpers
 * (main, find, list, text, recognized) are also used by MusicDiaryTest, which runs this class's
 * setUp as well.
 */
package com.draletro.music.recognition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draletro.music.recognition.activity.LocalAudioActivity;
import com.draletro.music.recognition.activity.PreviewActivity;
import com.draletro.music.recognition.activity.SearchActivity;
import com.draletro.music.recognition.activity.YoutubePlayerActivity;
import com.draletro.music.recognition.adapter.AudioFileAdapter;
import com.draletro.music.recognition.adapter.HistoryRecognizeAdapter;
import com.draletro.music.recognition.adapter.ListPlayListAdapter;
import com.draletro.music.recognition.database.DataHelper;
import com.draletro.music.recognition.database.MediaDao;
import com.draletro.music.recognition.database.MediaItem;
import com.draletro.music.recognition.database.PlayBookDao;
import com.draletro.music.recognition.database.PlayBookItem;
import com.draletro.music.recognition.database.RecognizeDao;
import com.draletro.music.recognition.items.BookType;
import com.draletro.music.recognition.items.FeedBackItem;
import com.draletro.music.recognition.items.ListPlayListItemEntry;
import com.draletro.music.recognition.items.recognition.AudioFileItem;
import com.draletro.music.recognition.items.recognition.RecognizeItem;
import com.draletro.music.recognition.items.recognition.RecognizeItemEntry;
import com.draletro.music.recognition.manager.HistoryManager;
import com.draletro.music.recognition.manager.yk.FeebBackManager;
import com.draletro.music.recognition.utils.FileUtils;
import com.draletro.music.recognition.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListTabTest {
    /**
     * Milliseconds in one day, used to place recognitions whole days apart.
     */
    static final long DAY = 86400000L;

    /** Each run is a fresh app process: the singletons that hold an earlier run's database go, as do saved files. */
    @Before
    public void setUp() throws Exception {
        // Only static fields whose type is the class itself are nulled. This empties each
        // singleton holder but leaves constants and other static fields alone.
        for (Class<?> c : new Class<?>[]{DataHelper.class, RecognizeDao.class, MediaDao.class, PlayBookDao.class,
                HistoryManager.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        // The folders are emptied before the app boots, so saved-file counts start from only what
        // each test adds.
        FileUtils.deleteFolderFile(FileUtils.MEDIA_SAVE_DIR, false);
        FileUtils.deleteFolderFile(FileUtils.MEDIA_DOWNLOAD_DIR, false);
        AppHost.boot();
        DeviceMedia.setUp();
        // Written before any test starts MainActivity, so the first launch already sees this
        // preference.
        SharedPreferencesUtils.setIntValue(AppHost.app(), "newUser", 1);
    }

    /** MainActivity with the given bottom tab selected; intents started so far are dropped. */
    static Activity main(int tab) throws Exception {
        // AppHost.run gives the launch 1000 ms before the tab click, and 2000 ms after it so the
        // tab can load its data.
        Activity main = AppHost.start(new Intent(AppHost.app(), MainActivity.class));
        AppHost.run(1000);
        main.findViewById(tab).performClick();
        AppHost.run(2000);
        while (AppHost.nextStarted() != null) ;
        return main;
    }

    /** The shown view with this id in the newest window (dialogs and popups included). */
    static View find(int id) {
        // Roots are searched from the last registered back to the first. A dialog or popup opened
        // on top therefore wins over a view with the same id in the activity beneath it, and views
        // that are not shown are passed over.
        WindowManagerGlobal g = WindowManagerGlobal.getInstance();
        String[] names = g.getViewRootNames();
        for (int i = names.length - 1; i >= 0; i--) {
            View v = g.getRootView(names[i]).findViewById(id);
            if (v != null && v.isShown()) return v;
        }
        return null;
    }

    /**
     * Depth-first search that returns the first RecyclerView whose adapter is an instance of the
     * given class. A leaf that is not a ViewGroup ends the loop at once, because the loop
     * condition checks instanceof. Returns null when nothing matches, including when no adapter is
     * set yet.
     */
    static RecyclerView list(View v, Class<?> adapter) {
        if (v instanceof RecyclerView && adapter.isInstance(((RecyclerView) v).getAdapter())) return (RecyclerView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView r = list(((ViewGroup) v).getChildAt(i), adapter);
            if (r != null) return r;
        }
        return null;
    }

    /**
     * The cast is unchecked: the id must name a TextView (or a subclass) in a's window, or the
     * test fails with ClassCastException or NullPointerException.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Inserts a recognition straight through the DAO with the fixed artist "A". The time becomes
     * lastRecognize, which the tests use to control the order in which songs are shown.
     */
    static void recognized(String name, long time) {
        RecognizeItem r = new RecognizeItem();
        r.setName(name);
        r.setArtists("A");
        r.setLastRecognize(time);
        RecognizeDao.getInstance(AppHost.app()).insert(r);
    }

    /**
     * Keeps only entries of view type 2 (song rows), in adapter order. In the test below, adapter
     * positions 0 and 1 hold other view types, so the first song sits at position 2.
     */
    static List<String> history(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (RecognizeItemEntry e : ((HistoryRecognizeAdapter) rv.getAdapter()).getList())
            if (e.getView_type() == 2) out.add(e.getRecognizeItem().getName());
        return out;
    }

    /**
     * Rows without a PlayBookItem are written as their view-type number, so expected lists mix
     * type codes and playlist names, such as "1", "Mine", "4".
     */
    static List<String> books(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (ListPlayListItemEntry e : ((ListPlayListAdapter) rv.getAdapter()).getList())
            out.add(e.getBookItem() == null ? "" + e.getView_type() : e.getBookItem().getName());
        return out;
    }

    /**
     * Every playlist made here is marked liked; type takes a BookType constant such as CREATE or
     * COLLECTION.
     */
    static PlayBookItem book(String name, int type) {
        PlayBookItem b = new PlayBookItem();
        b.setName(name);
        b.setType(type);
        b.setLike(true);
        PlayBookDao.getInstance(AppHost.app()).insert(b);
        return b;
    }

    @Test
    public void listTabCountsHistoryAndPlaylists() throws Exception {
        // Old, New and Mid are inserted out of time order. The expected order New, Mid, Old
        // therefore shows that history sorts by lastRecognize, newest first, and not by insert
        // order.
        long now = System.currentTimeMillis();
        recognized("Old", now - 3 * DAY);
        recognized("New", now - DAY);
        recognized("Mid", now - 2 * DAY);
        for (int i = 0; i < 2; i++) {
            MediaItem m = new MediaItem();
            m.setLike(true);
            MediaDao.getInstance(AppHost.app()).insert(m);
        }
        // The test later expects the preview for "New" to carry this item. The item is tied to
        // that recognition only by its query "New-A", which is the song name and artist joined by
        // a hyphen.
        MediaItem hit = new MediaItem();
        hit.setTitle("New video");
        hit.setQuery("New-A");
        hit.setKind(1);
        hit.setLastQuery(now);
        MediaDao.getInstance(AppHost.app()).insert(hit);
        book("Mine", BookType.CREATE);
        book("Coll", BookType.COLLECTION);
        DeviceMedia.audio(FileUtils.MEDIA_SAVE_DIR + "/s.mp3", true);
        DeviceMedia.audio(FileUtils.MEDIA_DOWNLOAD_DIR + "/d.mp3", true);
        DeviceMedia.audio(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC) + "/m.mp3", true);

        Activity main = main(R.id.navigation_notifications);
        // The save-folder and download-folder files give saved 2. All three audio files, including
        // the one in the public Music folder, give local 3.
        assertEquals("2", text(main, R.id.liked_count));
        assertEquals("2", text(main, R.id.saved_count));
        assertEquals("3", text(main, R.id.local_count));

        RecyclerView hist = list(main.getWindow().getDecorView(), HistoryRecognizeAdapter.class);
        assertEquals(Arrays.asList("New", "Mid", "Old"), history(hist));
        // With New, Mid and Old listed, the songs sit at adapter positions 2, 3 and 4, so position
        // 3 is Mid.
        hist.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.menu).performClick(); // Mid
        // The row menu opens a popup, which find() locates among the newest windows. Its delete
        // item is expected to remove both the row and the database record.
        find(R.id.delete).performClick();
        AppHost.run(500);
        assertEquals(Arrays.asList("New", "Old"), history(hist));
        assertEquals(2, RecognizeDao.getInstance(main).queryAll().size());
        // After Mid is removed, New is still at position 2.
        hist.findViewHolderForAdapterPosition(2).itemView.performClick(); // New
        AppHost.run(500);
        Intent preview = AppHost.nextStarted();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("New", ((MediaItem) preview.getParcelableArrayListExtra("playlist").get(0)).getTitle());
        // The playfull menu item is expected to start YoutubePlayerActivity directly instead of
        // the preview.
        hist.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.menu).performClick();
        find(R.id.playfull).performClick();
        AppHost.run(500);
        assertEquals(YoutubePlayerActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
        for (int i = 0; i < 2; i++) { // New, then Old: deleting the last row shows the empty state
            // Position 2 each time, because the remaining song moves up into it after each delete.
            hist.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.menu).performClick();
            find(R.id.delete).performClick();
            AppHost.run(500);
        }
        assertEquals(0, hist.getAdapter().getItemCount());
        // noContent is looked up in the list's parent, so the empty-state view must be a sibling
        // of the RecyclerView.
        assertTrue(((View) hist.getParent()).findViewById(R.id.noContent).isShown());

        RecyclerView music = list(main.getWindow().getDecorView(), ListPlayListAdapter.class);
        // The expected order is: a type-1 row, created playlists, a type-4 row, a type-5 row,
        // collected playlists, then another type-4 row.
        assertEquals(Arrays.asList("1", "Mine", "4", "5", "Coll", "4"), books(music));
        // The add button on row 0 opens a name dialog; edit takes the name and right confirms.
        // "Road" is expected first among the created playlists, ahead of "Mine", and must also
        // appear as shown text.
        music.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.add).performClick();
        ((EditText) find(R.id.edit)).setText("Road");
        find(R.id.right).performClick();
        AppHost.run(1000);
        assertEquals(Arrays.asList("1", "Road", "Mine", "4", "5", "Coll", "4"), books(music));
        assertTrue(AppHost.texts(music).contains("Road"));

        main.findViewById(R.id.search_bar).performClick();
        Intent search = AppHost.nextStarted();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // The search bar on this tab must open SearchActivity with WHERE set to LOCAL.
        assertEquals(SearchActivity.LOCAL, search.getIntExtra(SearchActivity.WHERE, -1));
    }

    @Test
    public void countCardsOpenLocalAudio() throws Exception {
        // The audio and video read permissions are granted before any activity starts, so the
        // screens opened below have media access.
        Shadows.shadowOf(AppHost.app()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.READ_MEDIA_VIDEO);
        DeviceMedia.audio(FileUtils.MEDIA_SAVE_DIR + "/s1.mp3", true);
        DeviceMedia.audio(FileUtils.MEDIA_DOWNLOAD_DIR + "/d1.mp3", true);
        DeviceMedia.audio(FileUtils.MEDIA_DOWNLOAD_DIR + "/d2.mp3", true);
        DeviceMedia.audio(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC) + "/m1.mp3", true);
        Activity main = main(R.id.navigation_notifications);

        main.findViewById(R.id.saved).performClick();
        // Robolectric only records a started activity, so the queued intent is taken and launched
        // by hand.
        Activity saved = AppHost.start(AppHost.nextStarted());
        AppHost.run(1000);
        List<String> shown = AppHost.texts(saved.getWindow().getDecorView());
        // Expects the two headings plus each file name without ".mp3". The message prints every
        // text found if any is missing.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Download", "d1", "d2", "Save", "s1")));
        // list() returns the first match in depth-first order, here the list expected to hold the
        // download rows d1 and d2.
        RecyclerView downloads = list(saved.getWindow().getDecorView(), AudioFileAdapter.class);
        List<AudioFileItem> rows = ((AudioFileAdapter) downloads.getAdapter()).getList();
        // Paths are kept before the delete because rows is the adapter's own list and shrinks
        // afterwards, as the size check below shows.
        File gone = new File(rows.get(0).getMedia_path()), kept = new File(rows.get(1).getMedia_path());
        downloads.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.menu).performClick();
        find(R.id.delete).performClick();
        // The delete asks for confirmation in a second dialog whose right button confirms.
        find(R.id.right).performClick(); // confirm
        AppHost.run(500);
        assertFalse(gone.exists());
        assertEquals(1, rows.size());
        assertEquals(kept.getPath(), rows.get(0).getMedia_path());

        main.findViewById(R.id.local).performClick();
        Intent i = AppHost.nextStarted();
        // The local card must open LocalAudioActivity with WHERE set to LOCAL.
        assertEquals(LocalAudioActivity.LOCAL, i.getIntExtra(LocalAudioActivity.WHERE, -1));
        Activity local = AppHost.start(i);
        AppHost.run(1000);
        // Four audio files were set up and one was deleted, so three are expected in the device
        // list.
        List<AudioFileItem> device = ((AudioFileAdapter) list(local.getWindow().getDecorView(),
                AudioFileAdapter.class).getAdapter()).getList();
        assertEquals(3, device.size()); // the deleted file left MediaStore too
    }

    /** Stands in for the feedback server call: records what is sent. */
    @Implements(FeebBackManager.class)
    public static class SentFeedback {
        /**
         * Static list of the items passed to send, in call order.
         */
        static final List<FeedBackItem> items = new ArrayList<>();

        @Implementation
        protected void send(Context c, FeedBackItem item) {
            items.add(item);
        }
    }

    @Test
    @Config(shadows = SentFeedback.class)
    public void settingsFeedbackPrivacyCache() throws Exception {
        // A 3 MiB file (3 × 1024 × 1024 bytes) in the cache's img folder. The settings screen is
        // expected to show "3", so the cache size is reported in whole megabytes.
        File cached = new File(AppHost.app().getCacheDir(), "img/a.bin");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[3 * 1024 * 1024]);
        Activity main = main(R.id.navigation_notifications);
        main.findViewById(R.id.setting).performClick();
        Activity set = AppHost.start(AppHost.nextStarted());
        AppHost.run(500);
        assertEquals("3", text(set, R.id.cachSize)); // MB
        assertEquals("1.0", text(set, R.id.version));

        set.findViewById(R.id.feedback).performClick();
        EditText content = (EditText) find(R.id.editContent);
        // commit starts disabled and must be disabled again once the content is emptied. Enabling
        // therefore follows every text change, not just the first edit.
        assertFalse(find(R.id.commit).isEnabled());
        content.setText("Nice");
        content.setText("");
        assertFalse(find(R.id.commit).isEnabled());
        content.setText("Nice");
        ((EditText) find(R.id.editEmail)).setText("a@b.c");
        // Both the content and the email must arrive in the one recorded FeedBackItem.
        find(R.id.commit).performClick();
        AppHost.run(300);
        assertEquals(1, SentFeedback.items.size());
        assertEquals("Nice", SentFeedback.items.get(0).getContent());
        assertEquals("a@b.c", SentFeedback.items.get(0).getEmail());

        // policy and protocol each start an activity that is launched by hand. The policy screen
        // holds the privacy text in one TextView; the protocol screen shows the terms title and
        // body somewhere in its window.
        set.findViewById(R.id.policy).performClick();
        Activity txt = AppHost.start(AppHost.nextStarted());
        assertEquals(set.getString(R.string.src_privacy_policy), text(txt, R.id.txt));
        set.findViewById(R.id.protocol).performClick();
        assertTrue(AppHost.texts(AppHost.start(AppHost.nextStarted()).getWindow().getDecorView()).containsAll(
                List.of(set.getString(R.string.label_terms_title), set.getString(R.string.label_terms_txt))));

        set.findViewById(R.id.clear).performClick();
        // After the clear is confirmed, the file must be gone and the size must read 0.
        find(R.id.right).performClick(); // confirm
        Thread.sleep(1500); // the cleaner waits 1 s before it reports
        // After the wall-clock sleep, this run lets the main looper handle the cleaner's report.
        AppHost.run(500);
        assertFalse(cached.exists());
        assertEquals("0", text(set, R.id.cachSize));
    }
}
