package com.draletro.music.recognition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicDiaryTest {
    static final int[] BARS = {R.id.view1, R.id.view2, R.id.view3, R.id.view4, R.id.view5, R.id.view6, R.id.view7};

    @Before
    public void setUp() throws Exception {
        new ListTabTest().setUp();
    }

    /** Home's diary button; the leaderboard's network try fails after its 2 s retry, then the database serves. */
    static Activity openDiary() throws Exception {
        Activity main = ListTabTest.main(R.id.navigation_home);
        main.findViewById(R.id.diaryBtn).performClick();
        Activity diary = AppHost.start(AppHost.nextStarted());
        assertTrue(diary instanceof MusicDiaryActivity);
        Thread.sleep(3000);
        AppHost.run(1000);
        return diary;
    }

    /** The bar heights ChartsView draws for these per-day counts (scale 10 for counts under 10). */
    static void assertBars(Activity diary, int... counts) {
        Resources r = diary.getResources();
        int max = r.getDimensionPixelOffset(R.dimen.charts_max_height), min = r.getDimensionPixelOffset(R.dimen.charts_value_width);
        for (int i = 0; i < 7; i++)
            assertEquals("day " + i, counts[i] == 0 ? min : (int) (counts[i] / 10f * max),
                    diary.findViewById(BARS[i]).getLayoutParams().height);
    }

    static void assertWeek(Activity diary, int... counts) {
        assertBars(diary, counts);
        int total = 0, days = 0;
        for (int c : counts) {
            total += c;
            days += c > 0 ? 1 : 0;
        }
        assertEquals("" + total, ListTabTest.text(diary, R.id.diary_count));
        assertTrue(ListTabTest.text(diary, R.id.day_count).startsWith(days + "/7 "));
    }

    @Test
    public void weeklyChartWallAndList() throws Exception {
        Calendar noon = Calendar.getInstance();
        noon.clear();
        noon.set(2024, Calendar.MARCH, 3, 12, 0); // a Sunday; weeks start on Sunday (en-US)
        long sunday = noon.getTimeInMillis();
        int[] perDay = {0, 2, 0, 1, 0, 0, 3, /* empty week */ 0, 0, 0, 0, 0, 0, 0, /* newest */ 1, 0, 0, 0, 2, 0, 0};
        for (int d = 0, n = 0; d < perDay.length; d++)
            for (int k = 0; k < perDay[d]; k++)
                ListTabTest.recognized("Song " + (n++ % 2), sunday + d * ListTabTest.DAY + k * 60000);
        for (int i = 0; i < 4; i++) {
            MediaItem m = new MediaItem();
            m.setTitle("Top " + i);
            m.setLeader(true);
            m.setKind(1);
            m.setLoc("ALL");
            MediaDao.getInstance(AppHost.app()).insert(m);
        }
        Activity diary = openDiary();
        View left = diary.findViewById(R.id.left), right = diary.findViewById(R.id.right);
        assertWeek(diary, 1, 0, 0, 0, 2, 0, 0);
        assertFalse(right.isEnabled());
        left.performClick();
        AppHost.run(500);
        assertWeek(diary, 0, 0, 0, 0, 0, 0, 0);
        left.performClick();
        AppHost.run(500);
        assertWeek(diary, 0, 2, 0, 1, 0, 0, 3);
        assertFalse(left.isEnabled());
        right.performClick();
        AppHost.run(500);
        assertWeek(diary, 0, 0, 0, 0, 0, 0, 0);

        View root = diary.getWindow().getDecorView();
        List<String> top = Arrays.asList("Top 0", "Top 1", "Top 2", "Top 3");
        RecyclerView wall = ListTabTest.list(root, RecordWallAdapter.class);
        List<String> walled = new ArrayList<>();
        for (MediaItem m : ((RecordWallAdapter) wall.getAdapter()).getList()) walled.add(m.getTitle());
        assertTrue(walled.containsAll(top));
        assertTrue(wall.getChildCount() > 0);
        RecyclerView week = ListTabTest.list(root, DiaryWeekAdapter.class);
        assertTrue(AppHost.texts(week).containsAll(top));
        while (AppHost.nextStarted() != null) ;
        week.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(YoutubePlayerActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
    }

    @Test
    public void emptyDatabaseShowsZeros() throws Exception {
        Activity diary = openDiary();
        assertEquals("0", ListTabTest.text(diary, R.id.diary_count));
        assertBars(diary, 0, 0, 0, 0, 0, 0, 0);
        assertFalse(diary.findViewById(R.id.left).isEnabled());
        assertFalse(diary.findViewById(R.id.right).isEnabled());
    }
}
