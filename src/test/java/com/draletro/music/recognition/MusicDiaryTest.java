/*
 * Tests the music diary screen opened from Home. It shows a bar chart of recognitions per day for
 * one week, with left and right arrows between weeks, plus a record wall and a weekly list drawn
 * from leader media. setUp reuses ListTabTest's reset, so each test starts from an empty database.
 * Tests seed recognitions at chosen times, open the diary, then compare bar heights, totals, day
 * counts, arrow states and adapter contents.
 */
package com.draletro.music.recognition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.draletro.music.recognition.activity.MusicDiaryActivity;
import com.draletro.music.recognition.activity.YoutubePlayerActivity;
import com.draletro.music.recognition.adapter.DiaryWeekAdapter;
import com.draletro.music.recognition.adapter.RecordWallAdapter;
import com.draletro.music.recognition.database.MediaDao;
import com.draletro.music.recognition.database.MediaItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicDiaryTest {
    /**
     * Bar views for the seven days of the shown week, first day first.
     */
    static final int[] BARS = {R.id.view1, R.id.view2, R.id.view3, R.id.view4, R.id.view5, R.id.view6, R.id.view7};

    @Before
    public void setUp() throws Exception {
        // This only calls ListTabTest's setUp on a new instance, so singletons and files are
        // cleared exactly as in that class.
        new ListTabTest().setUp();
    }

    /** Home's diary button; the leaderboard's network try fails after its 2 s retry, then the database serves. */
    static Activity openDiary() throws Exception {
        Activity main = ListTabTest.main(R.id.navigation_home);
        main.findViewById(R.id.diaryBtn).performClick();
        Activity diary = AppHost.start(AppHost.nextStarted());
        assertTrue(diary instanceof MusicDiaryActivity);
        // 3000 ms of wall time covers the 2 s retry with a margin; the run then handles what it
        // posted.
        Thread.sleep(3000);
        AppHost.run(1000);
        return diary;
    }

    /** The bar heights ChartsView draws for these per-day counts (scale 10 for counts under 10). */
    static void assertBars(Activity diary, int... counts) {
        Resources r = diary.getResources();
        int max = r.getDimensionPixelOffset(R.dimen.charts_max_height), min = r.getDimensionPixelOffset(R.dimen.charts_value_width);
        // Worked example with max = 100 px: a count of 2 gives (int)(2 / 10f * 100) = 20 px, while
        // a count of 0 gives min instead of a zero height.
        for (int i = 0; i < 7; i++)
            assertEquals("day " + i, counts[i] == 0 ? min : (int) (counts[i] / 10f * max),
                    diary.findViewById(BARS[i]).getLayoutParams().height);
    }

    static void assertWeek(Activity diary, int... counts) {
        assertBars(diary, counts);
        // days counts the days with at least one recognition; day_count's text must begin with,
        // for example, "3/7 " for three such days.
        int total = 0, days = 0;
        for (int c : counts) {
            total += c;
            days += c > 0 ? 1 : 0;
        }
        assertEquals("" + total, ListTabTest.text(diary, R.id.diary_count));
        assertTrue(ListTabTest.text(diary, R.id.day_count).startsWith(days + "/7 "));
    }

    /** Taps an arrow of the diary bar: the week then shown has these per-day counts. */
    static void tap(View arrow, Activity diary, int... counts) {
        arrow.performClick();
        AppHost.run(500);
        assertWeek(diary, counts);
    }

    @Test
    public void weeklyChartWallAndList() throws Exception {
        // clear() drops the current time of day, so only the set fields matter. Starting at noon
        // keeps whole-day offsets on the intended calendar day, even across a one-hour clock
        // change.
        Calendar noon = Calendar.getInstance();
        noon.clear();
        noon.set(2024, Calendar.MARCH, 3, 12, 0); // a Sunday; weeks start on Sunday (en-US)
        long sunday = noon.getTimeInMillis();
        // the oldest on its week's first day, the newest on its week's last day
        int[] perDay = {1, 2, 0, 1, 0, 0, 3, /* empty week */ 0, 0, 0, 0, 0, 0, 0, /* newest */ 1, 0, 0, 0, 2, 0, 1};
        // Day d gets perDay[d] recognitions one minute apart. The 21 entries cover three weeks
        // from the Sunday, and names alternate between Song 0 and Song 1.
        for (int d = 0, n = 0; d < perDay.length; d++)
            for (int k = 0; k < perDay[d]; k++)
                ListTabTest.recognized("Song " + (n++ % 2), sunday + d * ListTabTest.DAY + k * 60000);
        List<String> top = new ArrayList<>();
        for (int i = 0; i < 14; i++) {
            top.add("Top " + i);
            MediaItem m = new MediaItem();
            m.setTitle("Top " + i);
            m.setLeader(true);
            m.setKind(1);
            m.setLoc("ALL");
            MediaDao.getInstance(AppHost.app()).insert(m);
        }
        Activity diary = openDiary();
        View left = diary.findViewById(R.id.left), right = diary.findViewById(R.id.right);
        // The diary opens on the newest week, and right is disabled because there is no later
        // week.
        assertWeek(diary, 1, 0, 0, 0, 2, 0, 1);
        assertFalse(right.isEnabled());
        // A tap on the disabled right arrow must leave the newest week shown.
        tap(right, diary, 1, 0, 0, 0, 2, 0, 1);
        // The empty middle week is still a stop: all bars at min height and a total of 0.
        tap(left, diary, 0, 0, 0, 0, 0, 0, 0);
        tap(left, diary, 1, 2, 0, 1, 0, 0, 3);
        // At the oldest week left is disabled, and the next tap must leave that week shown.
        assertFalse(left.isEnabled());
        tap(left, diary, 1, 2, 0, 1, 0, 0, 3);
        tap(right, diary, 0, 0, 0, 0, 0, 0, 0);

        View root = diary.getWindow().getDecorView();
        RecyclerView wall = ListTabTest.list(root, RecordWallAdapter.class);
        RecyclerView week = ListTabTest.list(root, DiaryWeekAdapter.class);
        List<String> walled = new ArrayList<>(), weekly = new ArrayList<>();
        for (MediaItem m : ((RecordWallAdapter) wall.getAdapter()).getList()) walled.add(m.getTitle());
        for (MediaItem m : ((DiaryWeekAdapter) week.getAdapter()).getList()) weekly.add(m.getTitle());
        // Fourteen leader items exist, but the wall is expected to hold 12 of them.
        assertEquals(12, walled.size());
        assertTrue(top.containsAll(walled) && top.containsAll(weekly));
        assertNotEquals(walled, weekly); // each section takes its own shuffle
        assertTrue(wall.getChildCount() > 0);
        assertTrue(AppHost.texts(week).contains(weekly.get(0)));
        while (AppHost.nextStarted() != null) ;
        week.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(YoutubePlayerActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
    }

    @Test
    public void emptyDatabaseShowsZeros() throws Exception {
        // With no recognitions, the total is 0, every bar is at min height and both arrows are
        // disabled.
        Activity diary = openDiary();
        assertEquals("0", ListTabTest.text(diary, R.id.diary_count));
        assertBars(diary, 0, 0, 0, 0, 0, 0, 0);
        assertFalse(diary.findViewById(R.id.left).isEnabled());
        assertFalse(diary.findViewById(R.id.right).isEnabled());
    }
}
