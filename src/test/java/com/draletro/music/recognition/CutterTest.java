/*
 * Exercises the audio cutter: each test makes a tone with ffmpeg, reaches the cutter from Home's
 * cutter button or the widget's cutter action through the audio list, and moves the range by
 * dragging the strip or tapping the trim steppers. Saving goes through the ad dialog's timer
 * layout; the output is then found in FileUtils.MEDIA_SAVE_DIR by the source's name prefix and its
 * decoded length is measured with DeviceMedia.ms against the range. The fields are set by open and
 * read by every other helper, so open must run first in each test.
 */
package com.draletro.music.recognition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.draletro.music.recognition.items.recognition.AudioFileItem;
import com.draletro.music.recognition.provider.MainWidgetProvider;
import com.draletro.music.recognition.service.LiteAudioService;
import com.draletro.music.recognition.ui.widget.CutterView;
import com.draletro.music.recognition.utils.FileUtils;
import com.draletro.music.recognition.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CutterTest {
    /**
     * The tone made for this test; its path both selects the row in the audio list and gives the
     * prefix that saved() matches.
     */
    private File tone;
    private Activity cutter;
    private CutterView range;

    /** A tone of the given length on the device, picked from the audio list that Home's audio cutter button
     *  (or the widget's cutter action) opens: the cutter over its length. */
    private void open(String name, int seconds, boolean widget) throws Exception {
        AppHost.boot();
        DeviceMedia.setUp(LiteAudioService.class);
        tone = DeviceMedia.make(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "Music/" + name,
                "-f", "lavfi", "-i", "sine=f=440:d=" + seconds);
        // Set before any activity starts, the same value AppLauncher's later-launch route sets.
        SharedPreferencesUtils.setIntValue(AppHost.app(), "newUser", 1);
        Intent select;
        if (widget) { // Home, with the audio list over it
            // The widget action starts two activities: the first intent taken is kept as the audio
            // list's, and the next one taken must be MainActivity.
            new MainWidgetProvider().onReceive(AppHost.app(), new Intent(MainWidgetProvider.Constants.ACTION_CUTTER));
            select = AppHost.nextStarted();
            assertEquals(MainActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
        } else {
            AppHost.start(new Intent(AppHost.app(), MainActivity.class)).findViewById(R.id.audio_clipping).performClick();
            select = AppHost.nextStarted();
        }
        // Both entry paths must open the list with where=3; 0 is the default for a missing extra,
        // so a missing extra fails too.
        assertEquals(3, select.getIntExtra("where", 0));
        RecyclerView list = AppHost.start(select).findViewById(R.id.recyclerView);
        DeviceMedia.until(() -> list.getChildCount() > 0);
        // Rows are matched by the path in their AudioFileItem tag rather than by position, so the
        // list's order does not matter; only rows currently laid out are checked.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((AudioFileItem) row.getTag()).getMedia_path().equals(tone.getPath())) row.performClick();
        }
        cutter = AppHost.start(AppHost.nextStarted());
        range = cutter.findViewById(R.id.cutterView);
        // The cutter knows the audio's length once the range's end time is above zero; before
        // that, drags and steps would act on an empty range.
        DeviceMedia.until(() -> range.getEndTime() > 0);
    }

    private static void touch(View v, int action, float x) {
        // Events go straight to the view with both times 0 and a fixed y of 10, so only x and the
        // action vary between calls.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10, 0));
    }

    /** Drags the strip from x to x + dx in small moves, as a finger does. */
    private void drag(float x, float dx) {
        View strip = range.findViewById(R.id.clippingView);
        touch(strip, MotionEvent.ACTION_DOWN, x);
        // Twenty equal moves: if the strip were 800 px wide, dx = 200 would advance 10 px per
        // move, ending exactly at x + dx on ACTION_UP.
        for (int i = 1; i <= 20; i++) touch(strip, MotionEvent.ACTION_MOVE, x + dx * i / 20);
        touch(strip, MotionEvent.ACTION_UP, x + dx);
        AppHost.run(200);
    }

    /** Taps a stepper button of a trim view n times. */
    private void step(int trim, int button, int n) {
        View b = range.findViewById(trim).findViewById(button);
        for (int i = 0; i < n; i++) {
            // A down and an up at the same point count as one tap; running 100 ms of clock after
            // each lets the stepper's handler act before the next tap.
            touch(b, MotionEvent.ACTION_DOWN, 1);
            touch(b, MotionEvent.ACTION_UP, 1);
            AppHost.run(100);
        }
    }

    private PopupWindow popup(int button) {
        cutter.findViewById(button).performClick();
        // Takes the most recent popup window as the one the button just opened.
        return shadowOf(AppHost.app()).getLatestPopupWindow();
    }

    private static Dialog dialogWith(int id) {
        // Only dialogs still showing count; the success dialog is told from the progress dialog by
        // whether it holds the ok or the cancel view.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(id) != null) return d;
        return null;
    }

    /** Save, through the reward path. */
    private void save() {
        cutter.findViewById(R.id.save).performClick();
        // The save button only shows the AdDialogFragment; tapping its timer layout after 200 ms
        // of clock is what starts the cut.
        AppHost.run(200);
        ((DialogFragment) ((FragmentActivity) cutter).getSupportFragmentManager().findFragmentByTag("AdDialogFragment"))
                .getDialog().findViewById(R.id.timerlayout).performClick();
    }

    /** The files saved from the picked audio. */
    private File[] saved() {
        // The prefix is the source's file name plus an underscore, so only outputs of this tone
        // match.
        return new File(FileUtils.MEDIA_SAVE_DIR).listFiles(f -> f.getName().startsWith(FileUtils.getFileName(tone.getPath()) + "_"));
    }

    /** Saves, waits for the success dialog: the saved file. */
    private File saveDone() throws Exception {
        save();
        DeviceMedia.until(() -> dialogWith(R.id.ok) != null);
        // Exactly one output is expected; setUp empties the save directory, so any extra file
        // means a second save.
        assertEquals(1, saved().length);
        return saved()[0];
    }

    /** The success dialog opens the saved list, which shows the file. */
    private void assertListed(File saved) throws Exception {
        // The success dialog's ok starts the saved-files list, which is started here and given a
        // second to load.
        dialogWith(R.id.ok).findViewById(R.id.ok).performClick();
        Activity list = AppHost.start(AppHost.nextStarted());
        AppHost.run(1000);
        assertTrue(AppHost.texts(list.getWindow().getDecorView()).contains(FileUtils.getFileName(saved.getPath())));
    }

    @Test
    public void innerModeWithFadesKeepsTheRange() throws Exception {
        open("tone.mp3", 20, false);
        // Dragging from x = 5 a quarter of the width to the right moves the start handle in;
        // twenty reduce taps on the right trim then pull the end back.
        drag(5, range.getWidth() / 4f);
        step(R.id.rightTrimView, R.id.reduce, 20);
        View play = cutter.findViewById(R.id.play);
        SeekBar at = cutter.findViewById(R.id.playerBar).findViewById(R.id.seek_bar);
        play.performClick();
        // Plays past one second and pauses, then the range is read, so playing must not have moved
        // it.
        DeviceMedia.until(() -> at.getProgress() > 1000);
        play.performClick();
        long kept = range.getEndTime() - range.getStartTime();
        // A 20000 ms tone trimmed from both sides must keep between 4 and 16 seconds.
        assertTrue(kept > 4000 && kept < 16000);
        PopupWindow fade = popup(R.id.fade);
        ((SeekBar) fade.getContentView().findViewById(R.id.internal).findViewById(R.id.seek_bar)).setProgress(1000);
        ((SeekBar) fade.getContentView().findViewById(R.id.external).findViewById(R.id.seek_bar)).setProgress(2000);
        // Internal fade set to 1000 and external to 2000, confirmed with the right button.
        fade.getContentView().findViewById(R.id.right).performClick();
        File saved = saveDone();
        // The fades must not change the length: the saved file decodes to the kept range within 26
        // ms.
        assertEquals(kept, DeviceMedia.ms(saved), 26);
        assertListed(saved);
    }

    @Test
    public void playingAgainAfterAFadeOutIsAtFullVolume() throws Exception {
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1]; // the last made: the service's, after the length probe's
        // A one-element array lets the listener lambda store each new shadow; the last one made is
        // read.
        ShadowMediaPlayer.setCreateListener((p, shadow) -> player[0] = shadow);
        open("tone.mp3", 5, false);
        PopupWindow fade = popup(R.id.fade);
        ((SeekBar) fade.getContentView().findViewById(R.id.external).findViewById(R.id.seek_bar)).setProgress(2000);
        fade.getContentView().findViewById(R.id.right).performClick();
        View play = cutter.findViewById(R.id.play);
        SeekBar at = cutter.findViewById(R.id.playerBar).findViewById(R.id.seek_bar);
        play.performClick();
        // A left volume below half shows the fade-out is applied; progress back at 0 then shows
        // playback reached the end and reset.
        DeviceMedia.until(() -> player[0].getLeftVolume() < 0.5f); // fading out
        DeviceMedia.until(() -> at.getProgress() == 0); // back at the start at the end
        play.performClick();
        DeviceMedia.until(() -> at.getProgress() > 1000);
        // Playing again past one second, the volume must be exactly 1, with no tolerance.
        assertEquals(1, player[0].getLeftVolume(), 0);
    }

    /** The tone in the mode that cuts the range out, its left handle dragged a quarter in. */
    private void openOuter(boolean widget) throws Exception {
        open("tone.mp3", 20, widget);
        PopupWindow mode = popup(R.id.mode);
        // The external choice in the mode popup switches to cutting the range out; right confirms
        // it.
        mode.getContentView().findViewById(R.id.external).performClick();
        mode.getContentView().findViewById(R.id.right).performClick();
        drag(5, range.getWidth() / 4f);
    }

    @Test
    public void outerModeJoinsWhatIsLeft() throws Exception {
        openOuter(true);
        long start = range.getStartTime();
        // Dragging from the right edge a third of the width leftwards moves the end handle,
        // leaving the start where the first drag put it.
        drag(range.getWidth() - 5, -range.getWidth() / 3f);
        assertTrue(start > 3000);
        assertEquals(start, range.getStartTime()); // the left handle stays where it was dragged
        // Twenty add taps on the left trim move the start later, shrinking the removed range.
        step(R.id.leftTrimView, R.id.add, 20);
        // Outer mode drops the range, so what is kept is the tone minus the range: a range of 4000
        // to 14000 in a 20000 ms tone keeps 10000 ms.
        long kept = DeviceMedia.ms(tone) - (range.getEndTime() - range.getStartTime());
        assertTrue(kept > 6000 && kept < 18000);
        File saved = saveDone();
        assertEquals(kept, DeviceMedia.ms(saved), 26);
        assertListed(saved);
    }

    @Test
    public void outerModeUpToTheEndKeepsTheHead() throws Exception {
        openOuter(false);
        // Only the start handle was moved, so the range runs to the end and the saved file is the
        // head from 0 to the start time.
        assertEquals(range.getStartTime(), DeviceMedia.ms(saveDone()), 26);
    }

    @Test
    public void cancellingStopsTheCut() throws Exception {
        // A 600 s WAV takes long enough to cut that cancel can be tapped after progress has
        // started.
        open("long.wav", 600, false);
        save();
        DeviceMedia.until(() -> dialogWith(R.id.cancel) != null
                && ((ProgressBar) dialogWith(R.id.cancel).findViewById(R.id.progressBar)).getProgress() > 0);
        dialogWith(R.id.cancel).findViewById(R.id.cancel).performClick();
        AppHost.run(500);
        assertEquals(null, dialogWith(R.id.cancel));
        // The file's size is recorded, then two real seconds and more clock pass; an unchanged
        // size shows writing stopped, and no success dialog may appear.
        long written = saved()[0].length();
        Thread.sleep(2000);
        AppHost.run(500);
        assertEquals(written, saved()[0].length());
        assertEquals(null, dialogWith(R.id.ok));
    }
}
