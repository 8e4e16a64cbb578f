/*
 * Tests recognition of songs inside the device's videos. setUp writes two 12-second videos that
 * share the name clip.mp4, one carrying Melody A and one carrying noise. It then opens the local
 * video grid from Home and waits for both cells. pick taps the cell whose tag path matches a file,
 * starts the screen that opens and waits for the result bar's state view to hide. One test reads
 * the match, the no-match state and the diary row count; the other saves the song video's audio as
 * mp3 and finds it in the saved list.
 */
package com.draletro.music.recognition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.draletro.music.recognition.activity.LocalAudioActivity;
import com.draletro.music.recognition.database.RecognizeDao;
import com.draletro.music.recognition.items.recognition.VideoFileItem;
import com.draletro.music.recognition.service.RecognitionService;
import com.draletro.music.recognition.utils.FileUtils;
import com.draletro.music.recognition.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VideoSongTest {
    /**
     * Each video is 64x64 blue frames with the given lavfi audio source. -shortest ends the file
     * with the shorter input, and both sources here last 12 s.
     */
    private static File video(String path, String audio) throws Exception {
        return DeviceMedia.make(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, path,
                "-f", "lavfi", "-i", audio, "-f", "lavfi", "-i", "color=c=blue:s=64x64:d=12", "-shortest");
    }

    /**
     * Set in setUp for each test; pick reads grid.
     */
    private File song, talk;
    private RecyclerView grid;

    /** Two videos of one name in two folders; Home's local button: the grid of the device's videos. */
    @Before
    public void setUp() throws Exception {
        AppHost.boot();
        DeviceMedia.setUp(RecognitionService.class);
        // Both files are named clip.mp4, so they differ only by folder and by audio. The noise
        // source lasts 12 s at amplitude 0.3.
        song = video("DCIM/Camera/clip.mp4", Melody.A.ffmpegInput(12));
        talk = video("Download/clip.mp4", "anoisesrc=d=12:a=0.3");
        SharedPreferencesUtils.setIntValue(AppHost.app(), "newUser", 1);
        // newUser is set to 1 as in SearchTest, then Home's recognition_local button starts the
        // screen holding the grid.
        AppHost.start(new Intent(AppHost.app(), MainActivity.class)).findViewById(R.id.recognition_local).performClick();
        grid = AppHost.start(AppHost.nextStarted()).findViewById(R.id.recyclerView);
        DeviceMedia.until(() -> grid.getChildCount() == 2);
    }

    /** Picks a video from the grid: its screen, once recognition has ended. */
    private Activity pick(File video) throws Exception {
        // Only the children now attached to the RecyclerView are searched; the grid waited for
        // exactly two, so each video has a cell. A cell's tag is its VideoFileItem, matched by
        // full path.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            if (((VideoFileItem) cell.getTag()).getPath().equals(video.getPath())) cell.performClick();
        }
        Activity a = AppHost.start(AppHost.nextStarted());
        View bar = a.findViewById(R.id.resultbar);
        DeviceMedia.until(() -> bar.findViewById(R.id.state).getVisibility() != View.VISIBLE);
        return a;
    }

    /** The second video of the same name is decoded anew: no match, and the one history row stays. */
    @Test
    public void findsTheSongOrNoMatch() throws Exception {
        // t0 is taken before both picks, so exactly one diary row must have lastRecognize at or
        // after t0, even though two videos were picked.
        long t0 = System.currentTimeMillis();
        // The bar's texts must be exactly these two, in this order, as List.toString prints them.
        assertEquals("[Melody A, Catalog Stand-in]", AppHost.texts(pick(song).findViewById(R.id.resultbar)).toString());
        View bar = pick(talk).findViewById(R.id.resultbar);
        // No match shows recognize_not and sets recognize to INVISIBLE, not GONE; a GONE view
        // would fail this equality.
        assertEquals(View.VISIBLE, bar.findViewById(R.id.recognize_not).getVisibility());
        assertEquals(View.INVISIBLE, bar.findViewById(R.id.recognize).getVisibility());
        assertEquals(1, RecognizeDao.getInstance(AppHost.app()).queryAllDiary().stream()
                .filter(r -> r.getLastRecognize() >= t0).count());
    }

    /** The mp3 button, through the reward path: the audio saved, shown in the saved list. */
    @Test
    public void savesTheVideosAudioAsMp3() throws Exception {
        FragmentActivity a = (FragmentActivity) pick(song);
        // getAudio opens the dialog fragment tagged AdDialogFragment, and tapping its timerlayout
        // takes the reward path.
        a.findViewById(R.id.getAudio).performClick();
        AppHost.run(500);
        ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("AdDialogFragment"))
                .getDialog().findViewById(R.id.timerlayout).performClick();
        // The save ends in a dialog that has an ok button, so the appearance of that view marks
        // the end.
        DeviceMedia.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.ok) != null);
        // clip.mp3 is named from the video and must last 12000 ms within 26 ms, so lengths from
        // 11974 to 12026 pass.
        assertEquals(12000, DeviceMedia.ms(new File(FileUtils.MEDIA_SAVE_DIR, "clip.mp3")), 26);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        // ok starts LocalAudioActivity, checked by the started intent's class name, and its list
        // then shows the name clip.
        Intent saved = AppHost.nextStarted();
        assertEquals(LocalAudioActivity.class.getName(), saved.getComponent().getClassName());
        Activity list = AppHost.start(saved);
        AppHost.run(1000);
        assertTrue(AppHost.texts(list.getWindow().getDecorView()).contains("clip"));
    }
}
