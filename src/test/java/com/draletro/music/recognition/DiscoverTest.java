/*
 * Seeds the ORMLite tables for songs and playlists through the app's DAOs, opens MainActivity's
 * Discover tab and drives it by finding views by their text in the decor view tree. Both tables
 * are cleared before seeding, and every wait runs the clock in 100 ms steps with short real sleeps
 * until a condition holds. Tests follow the more buttons into playlist lists and details, like a
 * song, add it to new and existing user playlists, and rename and delete a user playlist, checking
 * both the screen and the database.
 */
package com.draletro.music.recognition;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draletro.music.recognition.activity.YoutubePlayerActivity;
import com.draletro.music.recognition.database.DataHelper;
import com.draletro.music.recognition.database.MediaDao;
import com.draletro.music.recognition.database.MediaItem;
import com.draletro.music.recognition.database.PlayBookDao;
import com.draletro.music.recognition.database.PlayBookItem;
import com.draletro.music.recognition.items.BookType;
import com.draletro.music.recognition.utils.SharedPreferencesUtils;
import com.j256.ormlite.table.TableUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The Discover tab from MainActivity, on playlists and songs put in the local database. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class DiscoverTest {

    /**
     * A song's mediaId is its title, so db(title) finds it again; the channel id links it to a
     * playlist, as Leader One is linked to the Top Hits book.
     */
    static void song(String title, String channel, boolean leader) {
        MediaItem m = new MediaItem();
        m.setTitle(title);
        m.setMediaId(title);
        m.setKind(1);
        m.setChannelId(channel);
        m.setLeader(leader);
        m.setLoc("US");
        m.setLastQuery(System.currentTimeMillis());
        MediaDao.getInstance(AppHost.app()).insert(m);
    }

    static void book(String name, int type, int channelType) {
        PlayBookItem b = new PlayBookItem();
        b.setName(name);
        b.setType(type);
        b.setChannelType(channelType);
        b.setChannelId(name);
        b.setLoc("ALL");
        // A CREATE list starts holding Leader One's id, so Leader One must already be seeded, or
        // db returns nothing to take an id from.
        if (type == BookType.CREATE) b.addMediaItem(db("Leader One").getId());
        PlayBookDao.getInstance(AppHost.app()).insert(b);
    }

    /** Opens the Discover tab and waits until its pages stop loading. */
    static Activity discover(boolean seed) throws Exception {
        AppHost.boot();
        // the DAOs are static and outlive a test's database
        TableUtils.clearTable(DataHelper.getInstance(AppHost.app()).getConnectionSource(), MediaItem.class);
        TableUtils.clearTable(DataHelper.getInstance(AppHost.app()).getConnectionSource(), PlayBookItem.class);
        // Books are inserted before songs; two collections of channel types 2 and 3, one suggested
        // song and one leader song in Top Hits.
        if (seed) {
            book("Top Hits", BookType.COLLECTION, 2);
            book("Classic Gold", BookType.COLLECTION, 3);
            song("Suggested One", "suggest_song_channel_id", false);
            song("Leader One", "Top Hits", true);
        }
        SharedPreferencesUtils.setIntValue(AppHost.app(), "newUser", 1);
        Activity a = AppHost.start(new Intent(AppHost.app(), MainActivity.class));
        a.findViewById(R.id.navigation_dashboard).performClick();
        AppHost.run(500);
        // Loading is over when no visible progressBar is left anywhere in the tree;
        // emptyDatabaseEndsLoading passes only if this wait succeeds with no data.
        until(() -> find(root(a), v -> v.getId() == R.id.progressBar && v.getVisibility() == View.VISIBLE).isEmpty());
        return a;
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    static void until(BooleanSupplier c) throws Exception {
        // Up to 400 steps of 100 ms of clock with 20 ms real sleeps, about 8 s of real time; the
        // final assert fails if the condition still does not hold.
        for (int i = 0; i < 400 && !c.getAsBoolean(); i++) {
            AppHost.run(100);
            Thread.sleep(20);
        }
        assertTrue(c.getAsBoolean());
    }

    static List<View> find(View v, Predicate<View> p) {
        // Depth-first and pre-order, the root included; for a view that is not a ViewGroup the
        // loop never runs, so only the view itself is tested.
        List<View> out = new ArrayList<>();
        if (p.test(v)) out.add(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.addAll(find(((ViewGroup) v).getChildAt(i), p));
        }
        return out;
    }

    /** The list row showing text. */
    static View row(View root, String text) {
        // Climbs from each matching TextView to the ancestor that is a direct child of a
        // RecyclerView; a match outside any list climbs to the root and is skipped, and the first
        // match inside a list wins.
        for (View v : find(root, x -> x instanceof TextView && text.equals(((TextView) x).getText().toString()))) {
            while (v.getParent() instanceof View && !(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
            if (v.getParent() instanceof RecyclerView) return v;
        }
        return null;
    }

    static View popup() {
        // The most recent popup window; no popup shown yet means a NullPointerException.
        return shadowOf(AppHost.app()).getLatestPopupWindow().getContentView();
    }

    static MediaItem db(String mediaId) {
        return MediaDao.getInstance(AppHost.app()).serachByMediaId(mediaId);
    }

    static List<PlayBookItem> userLists() {
        // User-made playlists are the stored ones of type CREATE.
        return PlayBookDao.getInstance(AppHost.app()).queryBy("type", BookType.CREATE);
    }

    static void menu(Activity a, String song, int action) {
        row(root(a), song).findViewById(R.id.menu).performClick();
        popup().findViewById(action).performClick();
    }

    static void name(String text) {
        ((EditText) popup().findViewById(R.id.edit)).setText(text);
        // Typing into the edit field and tapping right confirms the name.
        popup().findViewById(R.id.right).performClick();
    }

    @Test
    public void discoverMoreAndPlaylistDetails() throws Exception {
        Activity a = discover(true);
        // The text (1 songs) is the Top Hits count, from Leader One.
        assertTrue(AppHost.texts(root(a)).containsAll(List.of("Top Hits", "Classic Gold", "Suggested One", "(1 songs)", "Leader One")));
        row(root(a), "Classic Songs").findViewById(R.id.more).performClick();
        assertEquals("ALL", AppHost.nextStarted().getStringExtra("loc")); // the stored lists', the refresh having failed
        row(root(a), "Top Songs").findViewById(R.id.more).performClick();
        Intent top = AppHost.nextStarted();
        // Top Songs opens with the device's country, unlike the stored lists' ALL.
        assertEquals(Locale.getDefault().getCountry(), top.getStringExtra("loc"));
        Activity more = AppHost.start(top);
        until(() -> AppHost.texts(root(more)).contains("Top Hits"));
        row(root(more), "Top Hits").performClick();
        Activity d = AppHost.start(AppHost.nextStarted());
        until(() -> AppHost.texts(root(d)).containsAll(List.of("Top Hits", "(1 songs)", "Leader One")));
        d.findViewById(R.id.liked).performClick();
        // The like is stored on the playlist found by channel id, which book() set to its name.
        until(() -> PlayBookDao.getInstance(d).serachByChannelId("Top Hits").isLike());
        row(root(d), "Play all").performClick();
        assertEquals(YoutubePlayerActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
    }

    @Test
    public void emptyDatabaseEndsLoading() throws Exception {
        discover(false);
    }

    @Test
    public void songMenuLikesSong() throws Exception {
        Activity a = discover(true);
        menu(a, "Suggested One", R.id.like);
        until(() -> db("Suggested One").isLike());
        row(root(a), "Suggested One").findViewById(R.id.menu).performClick();
        ImageView like = popup().findViewById(R.id.like);
        assertEquals(R.mipmap.popup_liked_icon, shadowOf(like.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void songMenuAddsToNewAndExistingPlaylist() throws Exception {
        Activity a = discover(true);
        // First an empty name, then Road Trip; exactly one user list results, holding Suggested
        // One.
        for (String listName : new String[] {"", "Road Trip"}) {
            menu(a, "Suggested One", R.id.add);
            until(() -> popup().findViewById(R.id.itemLayout) != null);
            popup().findViewById(R.id.itemLayout).performClick();
            name(listName);
            AppHost.run(1000);
        }
        until(() -> userLists().size() == 1);
        // With one song in the list, its ids text is that song's id alone.
        assertEquals("" + db("Suggested One").getId(), userLists().get(0).getMediaItemIds());

        menu(a, "Leader One", R.id.add);
        // The add popup lists existing playlists as rows, so Road Trip can be tapped to add Leader
        // One.
        until(() -> row(popup(), "Road Trip") != null);
        row(popup(), "Road Trip").performClick();
        until(() -> userLists().get(0).getCount() == 2);
        a.findViewById(R.id.navigation_notifications).performClick();
        // The playlists tab must show the list with its new count of two.
        until(() -> AppHost.texts(root(a)).containsAll(List.of("Road Trip", "2 songs")));
    }

    @Test
    public void userPlaylistRenameAndDelete() throws Exception {
        Activity a = discover(true);
        book("Road Trip", BookType.CREATE, 0);
        a.findViewById(R.id.navigation_notifications).performClick();
        until(() -> AppHost.texts(root(a)).contains("Road Trip"));
        row(root(a), "Road Trip").performClick();
        Activity d = AppHost.start(AppHost.nextStarted());
        until(() -> AppHost.texts(root(d)).contains("Leader One"));
        // The edit menu item opens a popup with rename and delete.
        shadowOf(d).clickMenuItem(R.id.menuEdit);
        popup().findViewById(R.id.rename).performClick();
        name("Weekend");
        until(() -> AppHost.texts(root(a)).contains("Weekend"));
        assertEquals("Weekend", userLists().get(0).getName());
        // The rename shows on both the main screen and the open detail screen.
        assertTrue(AppHost.texts(root(d)).contains("Weekend"));

        shadowOf(d).clickMenuItem(R.id.menuEdit);
        popup().findViewById(R.id.delete).performClick();
        // The latest dialog asks to confirm; right deletes.
        ShadowDialog.getLatestDialog().findViewById(R.id.right).performClick();
        until(() -> !AppHost.texts(root(a)).contains("Weekend"));
        // Deleting empties the user lists and finishes the detail screen.
        assertTrue(userLists().isEmpty() && d.isFinishing());
    }
}
