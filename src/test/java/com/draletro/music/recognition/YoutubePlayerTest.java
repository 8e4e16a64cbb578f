/*
 * Plays the "Blue Sky" search result in the player screen and works its bar. The test reuses
 * SearchTest's setup, opens the row and checks that the page loaded into the player's WebView
 * names m1. It then taps the bar's mode, playlist and timing buttons and reads the stored
 * preferences and popup texts. The 10 minute timer is checked by advancing the main looper past
 * 600 s. clickRow and clickText are shared with SearchTest.
 */
package com.draletro.music.recognition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.draletro.music.recognition.items.PlayMode;
import com.draletro.music.recognition.ui.widget.PlayerBar;
import com.draletro.music.recognition.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class YoutubePlayerTest {

    /** Clicks the list row holding the (last) view that shows text. */
    static void clickRow(View root, String text) {
        // findViewsWithText with FIND_VIEWS_WITH_TEXT matches any text that contains the given
        // string, ignoring case. The last match is taken, and the climb stops at the view whose
        // parent is the RecyclerView, which is the row itself. If nothing matches, get(-1) throws
        // and the test fails.
        ArrayList<View> out = new ArrayList<>();
        root.findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT);
        View v = out.get(out.size() - 1);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        v.performClick();
    }

    /** Clicks the parent of the first view that shows text (a tag, a menu item). */
    static void clickText(Activity a, String text) {
        // Here the first match is used and its direct parent is clicked, with no RecyclerView
        // needed.
        ArrayList<View> out = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT);
        ((View) out.get(0).getParent()).performClick();
    }

    @Test
    public void searchResultPlaysInYoutubePlayer() throws Exception {
        Activity search = SearchTest.searchBlue(SearchTest.main());
        clickRow(search.getWindow().getDecorView(), "Blue Sky");
        Activity player = AppHost.start(AppHost.nextStarted());
        // The WebView is the first child of the first child of player_container.
        WebView web = (WebView) ((ViewGroup) ((ViewGroup) player.findViewById(R.id.player_container)).getChildAt(0)).getChildAt(0);
        // m1 is the media id searchBlue gave the kind 1 "Blue Sky" row.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("videoId:'m1'"));

        // Climbs from the mode button to its PlayerBar so that later lookups stay inside that bar.
        View bar = player.findViewById(R.id.mode);
        while (!(bar instanceof PlayerBar)) bar = (View) bar.getParent();
        bar.findViewById(R.id.mode).performClick();
        // The mode is stored as a long equal to the enum ordinal; the default of -1 means no value
        // was written.
        assertEquals(PlayMode.Single.ordinal(), SharedPreferencesUtils.getLongValue(player, "mode", -1));
        bar.findViewById(R.id.playlist).performClick();
        AppHost.run(500);
        assertTrue(AppHost.texts(shadowOf(AppHost.app()).getLatestPopupWindow().getContentView())
                .containsAll(List.of("Now playing(1 songs)", "Blue Sky")));
        bar.findViewById(R.id.timing).performClick();
        AppHost.run(500);
        View timer = shadowOf(AppHost.app()).getLatestPopupWindow().getContentView();
        clickRow(timer, "10 minutes");
        // 10 minutes gives 10 × 60 × 1000 = 600000 ms, stored under timing_delay.
        assertEquals(600000L, SharedPreferencesUtils.getLongValue(player, "timing_delay", 0));
        // 599 s of main-looper time leave the player open, and 2 more, 601 s in all, finish it, so
        // the close falls in that 2 s window around 600 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(599));
        assertFalse(player.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(player.isFinishing());
    }
}
