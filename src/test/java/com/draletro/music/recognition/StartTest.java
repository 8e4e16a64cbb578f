/*
 * Checks where a launch leads and how the main screen switches tabs. The launch tests compare
 * AppHost.started with the expected screen names after a fixed run, and whether newUser is stored
 * picks between the returning route and the guide route. The other tests start MainActivity
 * directly. They read the shown tab fragment, move to the recommend page through a sticky
 * WhereEntry event, and check the dialog shown for a raised minimum version.
 */
package com.draletro.music.recognition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.app.version.updatelib.VersionContorller;
import com.draletro.music.recognition.manager.WhereEntry;
import com.draletro.music.recognition.ui.list.ListFragment;
import com.draletro.music.recognition.ui.recognition.RecognitionFragment;
import com.draletro.music.recognition.ui.recommend.RecommendFragment;
import com.draletro.music.recognition.utils.SharedPreferencesUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The start's routes, and the main screen's tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Runs before each test and stores no newUser value, so only tests that write one take the
     * returning route.
     */
    @Before
    public void boot() throws Exception {
        AppHost.boot();
    }

    @Test
    public void laterLaunchOpensMainUnderTheDiaryAndThePaywall() throws Exception {
        // With newUser at 1, after 8000 of run time the started list names the billing screen, the
        // diary and MainActivity, in that order.
        SharedPreferencesUtils.setIntValue(AppHost.app(), "newUser", 1);
        AppHost.start(AppHost.launcherIntent());
        AppHost.run(8000);
        assertEquals(List.of(".activity.SubBillingActivity", ".activity.MusicDiaryActivity", ".MainActivity"), AppHost.started());
    }

    @Test
    public void firstLaunchWalksTheGuideToTheTrialPaywall() throws Exception {
        // No newUser is stored, so the launch starts GuideActivity, and four taps on next go
        // through its pages. The screen it then starts leads to SubBilling5Activity instead of the
        // returning route's SubBillingActivity.
        AppHost.start(AppHost.launcherIntent());
        AppHost.run(8000);
        Activity guide = AppHost.start(AppHost.nextStarted());
        assertEquals("GuideActivity", guide.getClass().getSimpleName());
        for (int page = 0; page < 4; page++) {
            guide.findViewById(R.id.next).performClick();
            AppHost.run(500);
        }
        AppHost.start(AppHost.nextStarted());
        AppHost.run(4000);
        assertEquals(List.of(".activity.SubBilling5Activity", ".activity.MusicDiaryActivity", ".MainActivity"), AppHost.started());
    }

    /**
     * The nav host's primary child fragment is the one on screen, so each tab switch is checked by
     * that fragment's class.
     */
    private static Fragment shown(FragmentActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_activity_main)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    @Test
    public void mainShowsEachTabAndWhereEntryFourOpensTheLeaderboard() throws Exception {
        // Started without the launcher intent, so no guide or billing screen comes first and
        // RecognitionFragment is the first tab shown.
        FragmentActivity main = (FragmentActivity) AppHost.start(new Intent(AppHost.app(), MainActivity.class));
        BottomNavigationView nav = main.findViewById(R.id.nav_view);
        assertTrue(shown(main) instanceof RecognitionFragment);
        nav.setSelectedItemId(R.id.navigation_notifications);
        AppHost.run(500);
        assertTrue(shown(main) instanceof ListFragment);
        // Value 4 is posted sticky on the default EventBus, so a subscriber that registers after
        // the post still receives it. The main screen then moves from the list tab to
        // RecommendFragment, with its pager on page 1.
        WhereEntry where = new WhereEntry();
        where.setValue(4);
        EventBus.getDefault().postSticky(where);
        AppHost.run(500);
        assertTrue(shown(main) instanceof RecommendFragment);
        assertEquals(1, ((ViewPager) shown(main).getView().findViewById(R.id.viewpaper)).getCurrentItem());
    }

    @Test
    public void aNewerMinimumVersionShowsItsDialog() throws Exception {
        // A minimum version of 100 is stored before MainActivity starts; after 500 of run time the
        // latest dialog must both exist and be showing.
        VersionContorller.updateMinVersion(AppHost.app(), 100);
        AppHost.start(new Intent(AppHost.app(), MainActivity.class));
        AppHost.run(500);
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
