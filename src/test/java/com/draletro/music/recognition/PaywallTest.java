/*
 * Robolectric tests of the subscription screens: where each is opened from, what it lists and
 * where closing it leads, plus the offer countdown, the reward dialog and a paid user. Every test
 * boots the app with newUser set to 1, and after each test the BillingManager singleton's lifetime
 * flag is reset through reflection, so a paid test does not carry over into the next. The helpers
 * work on AppHost's queue of started intents: next pops entries up to the first matching name,
 * open starts an activity and runs six seconds of looper time, and closeBackToMain clicks the
 * toolbar's back button and expects MainActivity next.
 */
package com.draletro.music.recognition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.draletro.music.recognition.activity.DayFreeTrialEnableActivity;
import com.draletro.music.recognition.activity.MusicDiaryActivity;
import com.draletro.music.recognition.activity.SubBillingActivity;
import com.draletro.music.recognition.manager.billing.BillingManager;
import com.draletro.music.recognition.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

/** The paywalls from their starts, the offer's countdown button, the no-ad paths, and a paid user. */
@RunWith(RobolectricTestRunner.class)
public class PaywallTest {

    @Before
    public void boot() throws Exception {
        AppHost.boot();
        SharedPreferencesUtils.setIntValue(AppHost.app(), "newUser", 1);
    }

    @After
    public void unpaid() throws Exception {
        paid(false);
    }

    /** Test code only: the lifetime purchase a store would report. */
    private static void paid(boolean value) throws Exception {
        // The field is private, so it is set through reflection on the object getInstance returns;
        // because that object is shared, the value stays until it is set again.
        Field f = BillingManager.class.getDeclaredField("isForver");
        f.setAccessible(true);
        f.set(BillingManager.getInstance(AppHost.app()), value);
    }

    private static Intent next(String name) {
        // Intents that do not match are popped and lost; if none matches, null comes back and the
        // queue is left empty.
        for (Intent i; (i = AppHost.nextStarted()) != null; ) if (i.getComponent().getClassName().endsWith(name)) return i;
        return null;
    }

    private static Activity open(Intent intent) throws Exception {
        Activity a = AppHost.start(intent);
        AppHost.run(6000);
        return a;
    }

    private static void closeBackToMain(Activity a) {
        Toolbar t = a.findViewById(R.id.toolbar);
        // The toolbar's navigation icon is an ImageButton child; every ImageButton child is
        // clicked, so any other such button would be clicked too.
        for (int i = 0; i < t.getChildCount(); i++) if (t.getChildAt(i) instanceof ImageButton) t.getChildAt(i).performClick();
        AppHost.run(500);
        assertTrue(a.isFinishing());
        assertEquals(MainActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
    }

    /** The products the paywall lists, once the billing client's worker threads have answered. */
    private static int products(Activity a) throws InterruptedException {
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // The list has no adapter until billing has answered, so the count is read only after one
        // is set.
        DeviceMedia.until(() -> list.getAdapter() != null);
        return list.getAdapter().getItemCount();
    }

    @Test
    public void bothPaywallsOpenFromTheirStartsAndCloseBackToMain() throws Exception {
        // The extras mode 0 and ad false are those a later launch passes; this paywall lists four
        // products, SubBilling5 lists two.
        Activity sub = open(new Intent(AppHost.app(), SubBillingActivity.class).putExtra("mode", 0).putExtra("ad", false)); // as a later launch opens it
        assertEquals(4, products(sub));
        assertEquals(View.VISIBLE, sub.findViewById(R.id.subplayer).getVisibility());
        TextView terms = sub.findViewById(R.id.terms_privacy);
        ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class)[0].onClick(terms);
        assertEquals(R.string.label_terms_txt, next("TxtActivity").getIntExtra("resId", 0));
        closeBackToMain(sub);

        Activity main = open(new Intent(AppHost.app(), MainActivity.class));
        main.findViewById(R.id.subBtn).performClick();
        closeBackToMain(open(next("SubBillingActivity")));

        AppHost.start(new Intent(AppHost.app(), DayFreeTrialEnableActivity.class));
        // The trial screen is given 3.5 s of looper time, after which SubBilling5Activity is
        // expected in the queue.
        AppHost.run(3500);
        Activity sub5 = open(next("SubBilling5Activity"));
        assertEquals(2, products(sub5));
        closeBackToMain(sub5);
    }

    private static ViewGroup content(Activity a) {
        return a.findViewById(android.R.id.content);
    }

    @Test
    public void countdownButtonOpensThePaywallOnlyWithinTheOffer() throws Exception {
        long hour = 3600_000L;
        // First open one hour ago: the countdown then reads 22:59:xx, which fits a 24-hour offer
        // less the hour and the few seconds open runs, for example 24:00:00 - 1:00:00 - 6 s =
        // 22:59:54.
        SharedPreferencesUtils.setLongValue(AppHost.app(), "key_first_open_time", System.currentTimeMillis() - hour);
        Activity main = open(new Intent(AppHost.app(), MainActivity.class));
        // Child 0 of the content frame is the screen itself; child 1 is the countdown button laid
        // over it.
        View button = content(main).getChildAt(1);
        assertTrue(((TextView) button.findViewById(R.id.time)).getText().toString().startsWith("22:59:"));
        button.performClick();
        assertEquals(1, next("SubBillingActivity").getIntExtra("mode", -1));

        // At 25 hours the offer is over, and content holds only the screen, with no button.
        SharedPreferencesUtils.setLongValue(AppHost.app(), "key_first_open_time", System.currentTimeMillis() - 25 * hour);
        assertEquals(1, content(open(new Intent(AppHost.app(), MainActivity.class))).getChildCount());
    }

    @Test
    public void rewardDialogGrantsAfterTheFailedLoadAndOffersThePaywall() throws Exception {
        Activity diary = open(new Intent(AppHost.app(), MusicDiaryActivity.class));
        diary.findViewById(R.id.unlock).performClick();
        AppHost.run(500);
        // The unlock opens the reward dialog; clicking timerlayout grants the unlock and hides the
        // lock layout, even though, as the test name says, the ad load has failed.
        ShadowDialog.getLatestDialog().findViewById(R.id.timerlayout).performClick();
        AppHost.run(1000);
        assertEquals(View.GONE, diary.findViewById(R.id.lockLayout).getVisibility());

        diary.findViewById(R.id.unlock).performClick();
        AppHost.run(500);
        Dialog ad = ShadowDialog.getLatestDialog();
        // The dialog's VIP row closes it and opens the paywall with mode 1, as the countdown
        // button does.
        ad.findViewById(R.id.viplayout).performClick();
        AppHost.run(500);
        assertFalse(ad.isShowing());
        assertEquals(1, next("SubBillingActivity").getIntExtra("mode", -1));
    }

    @Test
    public void paidUserGetsNoAdLoadAndSplashGoesStraightToMain() throws Exception {
        paid(true);
        AppHost.start(AppHost.launcherIntent());
        // Thirteen seconds of looper time cover the splash's timers; exactly one start,
        // MainActivity, must follow, so no paywall or ad screen comes between.
        AppHost.run(13000);
        assertEquals(MainActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
        assertEquals(null, AppHost.nextStarted());
        open(new Intent(AppHost.app(), MainActivity.class));
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("Recognition")) {
            // "oad start" matches both "Load start" and "load start", so no ad load of either
            // spelling and no load failure may appear in the app's log.
            assertFalse(l.msg, l.msg.contains("oad start") || l.msg.contains("FailedToLoad"));
        }
    }
}
