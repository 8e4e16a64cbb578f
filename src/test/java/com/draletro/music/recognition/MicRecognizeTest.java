/*
 * Drives microphone recognition end to end. Each test routes synthetic PCM from Melody into
 * Robolectric's AudioRecord shadow, then starts recognition from the home button or from the float
 * ball window; a third test covers the hover window's switch. The first attempt in each
 * recognition test hears OTHER and must show a failure text with no new diary entry since t0.
 * Switching the source to Melody.A and retrying must reach PreviewActivity showing the recognized
 * title and artist. await and awaitText poll AppHost.run in 500 ms steps, bounded by 90 s of wall
 * time, because recognition finishes asynchronously.
 */
package com.draletro.music.recognition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.draletro.music.recognition.activity.HoverWindowActivity;
import com.draletro.music.recognition.activity.PreviewActivity;
import com.draletro.music.recognition.activity.RecognitionActivity;
import com.draletro.music.recognition.database.MediaDao;
import com.draletro.music.recognition.database.MediaItem;
import com.draletro.music.recognition.database.RecognizeDao;
import com.draletro.music.recognition.items.recognition.RecognizeItem;
import com.draletro.music.recognition.service.RecognitionService;
import com.draletro.music.recognition.ui.widget.FloatView;
import com.draletro.music.recognition.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/** Microphone recognition from Home's button and from the float ball: unknown audio fails, a catalog recording plays. */
@RunWith(RobolectricTestRunner.class)
public class MicRecognizeTest {
    /** Other audio: a melody the catalog does not hold. */
    static final Melody OTHER = Melody.transposed(Melody.A, -12);

    /**
     * Wall-clock time when the test object is built. JUnit makes a new instance for each test
     * method, so each test gets its own start time.
     */
    long t0 = System.currentTimeMillis();

    @Before
    public void setUp() throws Exception {
        AppHost.boot();
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        SharedPreferencesUtils.setIntValue(AppHost.app(), "newUser", 1);
        DeviceMedia.setUp(RecognitionService.class);
        // The search server is out of reach: the song as an earlier search left it in the local database.
        MediaItem song = new MediaItem();
        song.setTitle("Seed video");
        song.setMediaId("v1");
        song.setKind(1);
        // The query joins title and artist with a hyphen, the same two texts that assertPlayed
        // expects on the preview screen.
        song.setQuery("Melody A-Catalog Stand-in");
        song.setLastQuery(System.currentTimeMillis());
        song.setLeader(true);
        song.setLoc("ALL");
        MediaDao.getInstance(AppHost.app()).insert(song);
    }

    /** The microphone hears the melody, from its start on. */
    static void mic(Melody m) {
        // Installs the audio source for AudioRecord shadows. The counter i is the running sample
        // position, so later reads continue the melody; a new mic call starts again from sample 0.
        // Each 16-bit sample takes 2 bytes, so a read of len bytes covers len / 2 samples. For
        // example, after two 4096-byte reads, the third covers samples 4096 to 6143. Every read
        // reports all len bytes as filled.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            long i;

            @Override
            public int readInByteArray(byte[] b, int off, int len, boolean blocking) {
                System.arraycopy(m.pcm(i, len / 2), 0, b, off, len);
                i += len / 2;
                return len;
            }
        });
    }

    /** Lets the clock run (up to 90 s of real time) until an activity of class c is started; other starts are passed over. */
    static Intent await(Class<?> c) {
        // Each pass advances 500 ms, then drains every queued intent and discards starts of other
        // classes. An earlier start, such as MainActivity's own, cannot hide the match.
        for (long end = System.currentTimeMillis() + 90000; System.currentTimeMillis() < end; ) {
            AppHost.run(500);
            for (Intent n; (n = AppHost.nextStarted()) != null; ) {
                if (n.getComponent() != null && n.getComponent().getClassName().equals(c.getName())) return n;
            }
        }
        throw new AssertionError("no " + c.getSimpleName());
    }

    static void awaitText(View v, String s) {
        // Rechecks the texts after each 500 ms step; on timeout, the message lists every text
        // found.
        for (long end = System.currentTimeMillis() + 90000; System.currentTimeMillis() < end && !AppHost.texts(v).contains(s); ) {
            AppHost.run(500);
        }
        assertTrue(AppHost.texts(v).toString(), AppHost.texts(v).contains(s));
    }

    /** The newest recognition (the diary lists newest first), if made in this test (the DAOs are singletons that outlive a test). */
    String recognized() {
        List<RecognizeItem> diary = RecognizeDao.getInstance(AppHost.app()).queryAllDiary();
        RecognizeItem last = diary.isEmpty() ? null : diary.get(0);
        // An empty diary or a newest entry older than t0 both yield null, which the failure steps
        // expect.
        return last == null || last.getLastRecognize() < t0 ? null : last.getName();
    }

    void assertPlayed(Intent preview) throws Exception {
        // The preview intent is launched by hand, and its window must show both the title and the
        // artist text.
        List<String> texts = AppHost.texts(AppHost.start(preview).getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Melody A") && texts.contains("Catalog Stand-in"));
        assertEquals("Melody A", recognized());
    }

    @Test
    public void homeButton() throws Exception {
        mic(OTHER);
        Activity main = AppHost.start(new Intent(AppHost.app(), MainActivity.class));
        main.findViewById(R.id.recognition_button).performClick();
        // await picks out RecognitionActivity from any other starts and returns its intent for
        // manual launch.
        Activity rec = AppHost.start(await(RecognitionActivity.class));
        View root = rec.getWindow().getDecorView();
        // Unknown audio must first lead to the retry label, and then the suggestion list must show
        // the seeded song.
        awaitText(root, rec.getString(R.string.label_click_retry));
        awaitText(root, "Seed video"); // the suggestion list
        assertEquals(null, recognized());

        mic(Melody.A);
        rec.findViewById(R.id.heart).performClick();
        assertPlayed(await(PreviewActivity.class));
    }

    @Test
    public void floatBall() throws Exception {
        mic(OTHER);
        ShadowSettings.setCanDrawOverlays(true);
        AppHost.start(new Intent(AppHost.app(), MainActivity.class));
        Intent started;
        do {
            // MainActivity is expected to start FloatService once overlays are allowed; other
            // started services are skipped.
            started = shadowOf(AppHost.app()).getNextStartedService();
        } while (started.getComponent() == null || !started.getComponent().getClassName().equals(FloatService.class.getName()));
        // Robolectric records the start but does not run the service, so it is built from the same
        // intent and given onCreate and onStartCommand with flags 0 and startId 1.
        Robolectric.buildService(FloatService.class, started).create().startCommand(0, 1);
        AppHost.run(500);
        // The ball is found among the views added through the window manager, by its FloatView
        // type.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(AppHost.app().getSystemService(Context.WINDOW_SERVICE))).getViews();
        View ball = windows.stream().filter(w -> w instanceof FloatView).findFirst().get();
        long now = SystemClock.uptimeMillis();
        View icon = ball.findViewById(R.id.icon);
        // A tap at (0, 0), sent as raw DOWN and UP events at the same instant through
        // dispatchTouchEvent rather than performClick.
        icon.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        ball.findViewById(R.id.start).performClick();
        awaitText(ball, AppHost.app().getString(R.string.label_not_found));
        assertEquals(null, recognized());

        mic(Melody.A);
        ball.findViewById(R.id.start).performClick();
        assertPlayed(await(PreviewActivity.class));
    }

    @Test
    public void hoverWindowSwitchesTheFloatBallOff() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        Activity main = AppHost.start(new Intent(AppHost.app(), MainActivity.class));
        main.findViewById(R.id.recognition_float).performClick();
        Activity hover = AppHost.start(await(HoverWindowActivity.class));
        View check = hover.findViewById(R.id.check);
        check.performClick();
        // The default of 1 is passed, so the assertion only holds if the click actually wrote 0
        // for FLOAT_BALL_ENABLE.
        assertEquals(0L, SharedPreferencesUtils.getLongValue(hover, SharedPreferencesUtils.FLOAT_BALL_ENABLE, 1L));
        ServiceController<FloatService> ball = Robolectric.buildService(FloatService.class).create().startCommand(0, 1);
        // A FloatService started after the switch is off must stop itself.
        assertTrue(shadowOf(ball.get()).isStoppedBySelf());
    }
}
