/*
 * Drives the app's search screen under Robolectric. main() marks the user as returning and starts
 * MainActivity. searchBlue stores two MediaItem rows under the query "blue" and opens search from
 * Home's bar. discoverSearch opens search from the dashboard tab without typing anything. The one
 * test walks through an empty query, a query with no rows, the history list that both screens
 * share, a rerun from history, and clearing history through a confirm dialog. YoutubePlayerTest
 * reuses main and searchBlue, and this class uses that test's clickText.
 */
package com.draletro.music.recognition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.draletro.music.recognition.database.MediaDao;
import com.draletro.music.recognition.database.MediaItem;
import com.draletro.music.recognition.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * newUser is stored as 1 before MainActivity starts; StartTest's later-launch test uses the
     * same value to skip the guide.
     */
    static Activity main() throws Exception {
        AppHost.boot();
        SharedPreferencesUtils.setIntValue(AppHost.app(), "newUser", 1);
        Activity main = AppHost.start(new Intent(AppHost.app(), MainActivity.class));
        AppHost.run(1000);
        return main;
    }

    /**
     * Gives the exact texts on the whole window; callers use List.contains, so "Blue Sky" does not
     * match the row "Blue Sky Spot".
     */
    static List<String> texts(Activity a) {
        return AppHost.texts(a.getWindow().getDecorView());
    }

    /** Types q in the search bar and taps its search button. */
    static void search(Activity a, String q) {
        ((EditText) a.findViewById(R.id.edit_query)).setText(q);
        // The button is looked up inside search_bar because the id search_button also occurs
        // elsewhere; discoverSearch finds one by that id on the main screen.
        a.findViewById(R.id.search_bar).findViewById(R.id.search_button).performClick();
        AppHost.run(500);
    }

    /** Home's search bar, "blue": the kind 1 song stored for that query is the one row. */
    static Activity searchBlue(Activity main) throws Exception {
        // Kind 1 gives "Blue Sky" with media id m1, and kind 2 gives "Blue Sky Spot" with m2, both
        // stored for the query "blue". The check after the search shows only kind 1 is listed, and
        // m1 is the id YoutubePlayerTest expects the player to load.
        for (int kind = 1; kind <= 2; kind++) {
            MediaItem m = new MediaItem();
            m.setTitle(kind == 1 ? "Blue Sky" : "Blue Sky Spot");
            m.setArtists("The Band");
            m.setMediaId("m" + kind);
            m.setKind(kind);
            m.setQuery("blue");
            m.setLastQuery(System.currentTimeMillis());
            MediaDao.getInstance(AppHost.app()).insert(m);
        }
        // Tapping the bar starts the search screen; its intent comes from nextStarted and is then
        // started by hand.
        main.findViewById(R.id.search_bar).performClick();
        Activity search = AppHost.start(AppHost.nextStarted());
        search(search, "blue");
        DeviceMedia.until(() -> texts(search).contains("Blue Sky"));
        assertFalse(texts(search).contains("Blue Sky Spot"));
        return search;
    }

    /**
     * Returns the search screen reached through the dashboard tab's own search button, with
     * nothing typed, so it opens on the stored history.
     */
    static Activity discoverSearch(Activity main) throws Exception {
        main.findViewById(R.id.navigation_dashboard).performClick();
        AppHost.run(500);
        main.findViewById(R.id.search_button).performClick();
        Activity search = AppHost.start(AppHost.nextStarted());
        AppHost.run(500);
        return search;
    }

    @Test
    public void searchShowsRowsAndKeepsHistory() throws Exception {
        Activity main = main();
        Activity search = searchBlue(main);
        // An empty query still lists the stored row, and this is checked at once without waiting.
        search(search, "");
        assertTrue(texts(search).contains("Blue Sky"));
        search(search, "nothing");
        DeviceMedia.until(() -> texts(search).contains("No content"));
        // After a query with no rows, clear_image brings up the history, which by then holds both
        // queries typed so far.
        search.findViewById(R.id.clear_image).performClick();
        assertTrue(texts(search).containsAll(List.of("Search history", "nothing", "blue")));

        // A new search screen from the dashboard lists the same history, so history outlives the
        // first screen. Tapping "blue" there reruns that query and writes it back into the field.
        Activity again = discoverSearch(main);
        DeviceMedia.until(() -> texts(again).containsAll(List.of("nothing", "blue")));
        YoutubePlayerTest.clickText(again, "blue");
        DeviceMedia.until(() -> texts(again).contains("Blue Sky"));
        assertEquals("blue", ((EditText) again.findViewById(R.id.edit_query)).getText().toString());

        again.findViewById(R.id.clear_image).performClick();
        // clear opens a dialog whose view_button confirms. Afterwards "blue" is gone from this
        // screen, and a fresh screen lacks "nothing" too.
        again.findViewById(R.id.clear).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.view_button).performClick();
        AppHost.run(500);
        assertFalse(texts(again).contains("blue"));
        assertFalse(texts(discoverSearch(main)).contains("nothing"));
    }
}
