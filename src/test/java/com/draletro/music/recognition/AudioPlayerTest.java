/*
 * Plays local audio end to end: two 60 s sine tones are made with ffmpeg and scanned into the
 * media store, found through MainActivity's search, and the second result is opened in
 * AudioPlayerActivity. The static helpers read state back from Robolectric shadows: the
 * notification posted under id 12348, the resource id an ImageView's drawable was created from,
 * and the player's title text. The test toggles play and pause from the notification, skips to the
 * other track, cycles the activity, and checks that destroying the player releases one bound
 * service connection.
 */
package com.draletro.music.recognition;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.draletro.music.recognition.activity.AudioPlayerActivity;
import com.draletro.music.recognition.database.MediaItem;
import com.draletro.music.recognition.service.AudioService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest {

    /**
     * Looks the notification up by the fixed id 12348; it is null until the service has posted it,
     * which is why the first wait checks for non-null before anything reads its content view.
     */
    static Notification notice() {
        return shadowOf((NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(12348);
    }

    /**
     * Icons are compared by the resource id recorded when the drawable was created, so assertions
     * can use R.mipmap constants directly; a view that is not an ImageView fails with a
     * ClassCastException.
     */
    static int icon(View v) {
        return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
    }

    static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.title)).getText().toString();
    }

    /** Taps the notification's play/pause button and waits until the player and the notification show the given icons. */
    static void tapNotice(Activity player, int shown, int noticeShown) throws Exception {
        // The content view is applied to a fresh view tree to get a clickable button, and it is
        // applied again inside the wait so the icon check reads the notification as re-posted
        // after the tap, not the tree inflated before it.
        notice().contentView.apply(AppHost.app(), null).findViewById(R.id.widget_play).performClick();
        DeviceMedia.until(() -> icon(player.findViewById(R.id.play)) == shown
                && icon(notice().contentView.apply(AppHost.app(), null).findViewById(R.id.widget_play)) == noticeShown);
    }

    @Test
    public void localSearchResultPlaysAndPausesFromNotification() throws Exception {
        AppHost.boot();
        // Binds AudioService and pauses choreographer frames, so frames advance only as the clock
        // is run.
        DeviceHost.setUp(AudioService.class);
        DeviceMedia.make(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "Music/tone_one.mp3", "-f", "lavfi", "-i", "sine=frequency=440:duration=60");
        DeviceMedia.make(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "Music/tone_two.mp3", "-f", "lavfi", "-i", "sine=frequency=440:duration=60");
        Activity main = SearchTest.main();
        // The search bar lives on this tab, so the tab is opened and given a second of clock
        // before the bar is tapped.
        main.findViewById(R.id.navigation_notifications).performClick();
        AppHost.run(1000);
        main.findViewById(R.id.search_bar).performClick();
        Activity search = AppHost.start(AppHost.nextStarted());
        SearchTest.search(search, "tone");
        DeviceMedia.until(() -> SearchTest.texts(search).containsAll(java.util.List.of("tone_one", "tone_two")));
        // Keeps only the tone rows in their shown order; index 1 is the second, and the assertion
        // below checks the started intent carries position 1 for it.
        String tapped = SearchTest.texts(search).stream().filter(t -> t.startsWith("tone_")).toList().get(1);
        YoutubePlayerTest.clickRow(search.getWindow().getDecorView(), tapped); // the second row
        Intent started = AppHost.nextStarted();
        assertEquals(1, started.getIntExtra("position", -1));
        ActivityController<AudioPlayerActivity> shown = Robolectric.buildActivity(AudioPlayerActivity.class, started).setup();
        Activity player = shown.get();
        // Playback has started once the service has posted its notification and the player's
        // button shows the pause icon.
        DeviceMedia.until(() -> notice() != null && icon(player.findViewById(R.id.play)) == R.mipmap.player_pause);
        assertEquals(tapped, title(player));

        // From playing, the first tap pauses (player shows player_play, notification
        // notify_play_icon) and the second resumes, so both directions are checked.
        tapNotice(player, R.mipmap.player_play, R.mipmap.notify_play_icon);
        tapNotice(player, R.mipmap.player_pause, R.mipmap.notify_pause_icon);
        player.findViewById(R.id.next).performClick();
        // With two tracks in the list, next must switch the title to whichever tone was not
        // tapped.
        String other = tapped.equals("tone_one") ? "tone_two" : "tone_one";
        DeviceMedia.until(() -> other.equals(title(player)));
        // Waiting for 00:03 shows the new track is actually advancing before the activity is taken
        // through its lifecycle.
        DeviceMedia.until(() -> "00:03".equals(((TextView) player.findViewById(R.id.time_current)).getText().toString()));
        shown.pause().stop().restart().start().resume(); // left and come back to: the same track plays on
        AppHost.run(1000);
        assertEquals(other, title(player));

        // The main screen's play bar carries the current MediaItem as its tag, so its title must
        // match the track now playing.
        View bar = main.findViewById(R.id.titlePlayBar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(other, ((MediaItem) bar.getTag()).getTitle());
        bar.performClick();
        assertEquals(AudioPlayerActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
        // Counted just before destroy, so a drop of exactly one is the connection this player
        // held.
        int bound = shadowOf(AppHost.app()).getBoundServiceConnections().size();
        shown.pause().stop().destroy(); // closed: the player lets go of the service
        assertEquals(bound - 1, shadowOf(AppHost.app()).getBoundServiceConnections().size());
    }
}
