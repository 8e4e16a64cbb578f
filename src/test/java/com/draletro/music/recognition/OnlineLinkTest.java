/*
 * Robolectric tests that start a local JDK HttpServer, point the app's online-link flow at it and
 * check what the screens do with the page it returns. The server's page carries a JSON video blob
 * only when the requested path contains "video", so one server serves both the accepted link and
 * the refused one. The main test goes from the main screen's clipboard link through the edit
 * screen to the recognize screen, and there checks the shown song, the stored row, playback, both
 * download requests and the service unbinding. The refusal tests type text into a fresh edit
 * screen and wait for the toast. Fetching runs on worker threads over real sockets, so results are
 * polled in real time with until.
 */
package com.draletro.music.recognition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.draletro.music.recognition.activity.OnLineEditActivity;
import com.draletro.music.recognition.activity.OnLineRecognizeActivity;
import com.draletro.music.recognition.database.RecognizeDao;
import com.draletro.music.recognition.items.PlayState;
import com.draletro.music.recognition.ui.widget.LocalVideoPayer;
import com.draletro.music.recognition.utils.SharedPreferencesUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/** A shared video link, resolved from a page served on 127.0.0.1, to the song and its downloads. */
@RunWith(RobolectricTestRunner.class)
public class OnlineLinkTest {
    private HttpServer server;
    private String base;

    @Before
    public void serve() throws Exception {
        // Port 0 lets the OS pick a free port, and a backlog of 0 takes the system default; base
        // is read back from the bound address so every URL in the JSON points at this same server.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The blob has two video addresses, playAddr v.mp4 and downloadAddr d.mp4, plus
        // music.playUrl m.mp3; the download assertion later tells which of them the app uses.
        String video = "{\"itemInfo\":{\"itemStruct\":{\"id\":\"42\",\"desc\":\"clip\",\"video\":{\"playAddr\":\"" + base
                + "/v.mp4\",\"downloadAddr\":\"" + base + "/d.mp4\"},\"music\":{\"title\":\"Blue Song\",\"authorName\":"
                + "\"Ann Lee\",\"playUrl\":\"" + base + "/m.mp3\",\"coverThumb\":\"" + base + "/c.jpg\"}}}}";
        // A single handler serves every path: /tiktok.com/@a/video/42 gets the script with
        // videoData, while /tiktok.com/@a/photo/1, or any path without "video", gets an empty
        // body.
        server.createContext("/", ex -> {
            String page = "<html><body>" + (ex.getRequestURI().getPath().contains("video")
                    ? "<script>window.data={\"videoData\":" + video + "};</script>" : "") + "</body></html>";
            byte[] b = page.getBytes(StandardCharsets.UTF_8);
            // The length sent is the byte count, not the char count, which matters once a page
            // holds non-ASCII text; close ends the exchange so the client's read returns.
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        AppHost.boot();
        // Both media-read permissions are granted on the application, so checks made through it
        // see them as granted.
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO);
    }

    @After
    public void stop() {
        // A delay of 0 closes at once, and each test then gets its own server on a new port.
        server.stop(0);
    }

    @Test
    public void pastedLinkShowsSongAndDownloads() throws Exception {
        SharedPreferencesUtils.setIntValue(AppHost.app(), "newUser", 1);
        Activity main = AppHost.start(new Intent(AppHost.app(), MainActivity.class));
        // Three seconds of looper time let main's delayed start work run; the loop after it drains
        // every queued start, so the next queued intent is the one the click produces.
        AppHost.run(3000);
        while (AppHost.nextStarted() != null) ;
        ((ClipboardManager) AppHost.app().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("link", "look " + base + "/tiktok.com/@a/video/42 !"));
        // The clipboard text has the link between other words, and nothing is typed on the edit
        // screen before start, so the page fetched is the one named in this clip.
        main.findViewById(R.id.recognition_online).performClick();
        Activity edit = AppHost.start(AppHost.nextStarted());
        AppHost.run(500);
        edit.findViewById(R.id.start).performClick();
        Intent shown = until(AppHost::nextStarted);
        assertEquals(OnLineRecognizeActivity.class.getName(), shown.getComponent().getClassName());
        // A controller is kept, not just the activity, so the test can later drive pause, stop and
        // destroy itself.
        ActivityController<OnLineRecognizeActivity> screen = Robolectric.buildActivity(OnLineRecognizeActivity.class, shown).setup();
        FragmentActivity song = screen.get();
        AppHost.run(500);
        List<String> texts = AppHost.texts(song.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Blue Song") && texts.contains("Ann Lee"));
        assertEquals("Ann Lee", RecognizeDao.getInstance(song).serach("Blue Song", "Ann Lee").getArtists());
        LocalVideoPayer player = song.findViewById(R.id.localplayer);
        SurfaceView surface = player.findViewById(R.id.surfaceView);
        // Robolectric never creates a surface on its own; firing surfaceCreated on each registered
        // callback lets the player start as it would on a device.
        for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) c.surfaceCreated(surface.getHolder());
        AppHost.run(500);
        assertEquals(PlayState.PLAYING, player.getPlayState());

        List<String> urls = new ArrayList<>();
        DownloadManager dm = (DownloadManager) song.getSystemService(Context.DOWNLOAD_SERVICE);
        // Audio is clicked first, then video; urls.size() picks request 0 and then 1, so the
        // expected list follows the button order. Each click opens the ad dialog, and its
        // timerlayout click lets the download go ahead.
        for (int id : new int[]{R.id.getAudio, R.id.getVideo}) {
            song.findViewById(id).performClick();
            AppHost.run(500);
            DialogFragment ad = (DialogFragment) song.getSupportFragmentManager().findFragmentByTag("AdDialogFragment");
            ad.getDialog().findViewById(R.id.timerlayout).performClick();
            AppHost.run(1500);
            urls.add(shadowOf(shadowOf(dm).getRequest(urls.size())).getUri().toString());
        }
        // Audio comes from music.playUrl and video from downloadAddr, not from playAddr.
        assertEquals(List.of(base + "/m.mp3", base + "/d.mp4"), urls);
        // The count is taken just before teardown so the check is for exactly one unbinding,
        // whatever else is bound.
        int bound = shadowOf(AppHost.app()).getBoundServiceConnections().size();
        screen.pause().stop().destroy(); // closed: the screen lets go of the recognition service
        assertEquals(bound - 1, shadowOf(AppHost.app()).getBoundServiceConnections().size());
    }

    @Test
    public void textWithoutLinkIsRefused() throws Exception {
        assertEquals("Invalid link", submit("see tiktok.com/@a/video/42"));
    }

    @Test
    public void pageWithoutVideoDataIsRefused() throws Exception {
        // The path has "photo" and no "video", so the server sends a page without the data blob.
        assertEquals("Invalid link", submit(base + "/tiktok.com/@a/photo/1"));
    }

    private String submit(String text) throws InterruptedException {
        Activity edit = Robolectric.buildActivity(OnLineEditActivity.class).setup().get();
        ((EditText) edit.findViewById(R.id.edit_query)).setText(text);
        edit.findViewById(R.id.start).performClick();
        // getTextOfLatestToast is null until a toast shows, which is what ends the wait.
        return until(ShadowToast::getTextOfLatestToast);
    }

    /** Waits in real time (the worker threads' network) for a non-null value. */
    private static <T> T until(Supplier<T> value) throws InterruptedException {
        T v = null;
        // There are at most 150 rounds, each of 100 ms real sleep plus 100 ms of looper time,
        // about 15 s of each; if nothing appears in that time, null is returned.
        for (int i = 0; i < 150 && v == null; i++) {
            Thread.sleep(100);
            AppHost.run(100);
            v = value.get();
        }
        return v;
    }
}
