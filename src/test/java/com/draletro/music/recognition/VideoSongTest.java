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
    private static File video(String name, String audio) throws Exception {
        return DeviceMedia.make(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "Movies/" + name,
                "-f", "lavfi", "-i", audio, "-f", "lavfi", "-i", "color=c=blue:s=64x64:d=12", "-shortest");
    }

    private File song, talk;
    private RecyclerView grid;

    /** Two videos on the device; Home's local button: the grid of the device's videos. */
    @Before
    public void setUp() throws Exception {
        AppHost.boot();
        DeviceMedia.setUp(RecognitionService.class);
        song = video("song.mp4", Melody.A.ffmpegInput(12));
        talk = video("talk.mp4", "anoisesrc=d=12:a=0.3");
        SharedPreferencesUtils.setIntValue(AppHost.app(), "newUser", 1);
        AppHost.start(new Intent(AppHost.app(), MainActivity.class)).findViewById(R.id.recognition_local).performClick();
        grid = AppHost.start(AppHost.nextStarted()).findViewById(R.id.recyclerView);
        DeviceMedia.until(() -> grid.getChildCount() == 2);
    }

    /** Picks a video from the grid: its screen, once recognition has ended. */
    private Activity pick(File video) throws Exception {
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            if (((VideoFileItem) cell.getTag()).getPath().equals(video.getPath())) cell.performClick();
        }
        Activity a = AppHost.start(AppHost.nextStarted());
        View bar = a.findViewById(R.id.resultbar);
        DeviceMedia.until(() -> bar.findViewById(R.id.state).getVisibility() != View.VISIBLE);
        return a;
    }

    @Test
    public void findsTheSongOrNoMatch() throws Exception {
        assertEquals("[Melody A, Catalog Stand-in]", AppHost.texts(pick(song).findViewById(R.id.resultbar)).toString());
        View bar = pick(talk).findViewById(R.id.resultbar);
        assertEquals(View.VISIBLE, bar.findViewById(R.id.recognize_not).getVisibility());
        assertEquals(View.INVISIBLE, bar.findViewById(R.id.recognize).getVisibility());
    }

    /** The mp3 button, through the reward path: the audio saved, shown in the saved list. */
    @Test
    public void savesTheVideosAudioAsMp3() throws Exception {
        FragmentActivity a = (FragmentActivity) pick(song);
        a.findViewById(R.id.getAudio).performClick();
        AppHost.run(500);
        ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("AdDialogFragment"))
                .getDialog().findViewById(R.id.timerlayout).performClick();
        DeviceMedia.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.ok) != null);
        assertEquals(12000, DeviceMedia.ms(new File(FileUtils.MEDIA_SAVE_DIR, "song.mp3")), 26);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        Intent saved = AppHost.nextStarted();
        assertEquals(LocalAudioActivity.class.getName(), saved.getComponent().getClassName());
        Activity list = AppHost.start(saved);
        AppHost.run(1000);
        assertTrue(AppHost.texts(list.getWindow().getDecorView()).contains("song"));
    }
}
