/*
 * Robolectric tests of Firebase push handling, token storage and the app's home-screen widgets.
 * pushAndTap sends one gzipped song list to a new service instance, checks the stored row, fires
 * the notification's content intent, and returns the PreviewActivity intent that MainActivity
 * queues. The widget test renders three widget sizes with ShadowAppWidgetManager, clicks each
 * action, and then reuses MicRecognizeTest to recognize a melody so both widgets show the song
 * card. The last test checks that the first back press on main offers widget pinning and only the
 * second one finishes.
 */
package com.draletro.music.recognition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.draletro.music.recognition.activity.PreviewActivity;
import com.draletro.music.recognition.database.FCMRegistrationDao;
import com.draletro.music.recognition.database.MediaDao;
import com.draletro.music.recognition.database.MediaItem;
import com.draletro.music.recognition.provider.MainWidgetProvider;
import com.draletro.music.recognition.provider.WidgetProvider1x1;
import com.draletro.music.recognition.provider.WidgetProvider4x1;
import com.draletro.music.recognition.service.MyFirebaseMessagingService;
import com.draletro.music.recognition.utils.SharedPreferencesUtils;
import com.draletro.music.recognition.utils.StringCompressUtils;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Locale;

/** A push message with songs, the token registration, and the home-screen widgets. */
@RunWith(RobolectricTestRunner.class)
public class PushWidgetTest {

    @Before
    public void boot() throws Exception {
        AppHost.boot();
    }

    /** A message with one song, handled by a new service instance as Android starts one per message; its notification tapped. */
    private static Intent pushAndTap(String mediaId, String title) throws Exception {
        // The JSON uses single quotes throughout and is gzipped by StringCompressUtils into the
        // config value.
        String item = "{'mediaId':'" + mediaId + "','channelId':'c1','title':'" + title + "','artists':'Artist A','album':'Album','thUrlD':'',"
                + "'thUrlM':'','thUrlH':'','kind':1,'previewUrl':'','externalUrls':'','releaseDate':'2020','trackNumber':1,'index':0}";
        String config = StringCompressUtils.gzip("{'items':[" + item + "]}");
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // The gcm.n.* keys are how the Firebase SDK carries a notification payload inside the
        // data, here enabled and with a title.
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com").addData("type", "1")
                .addData("config", config).addData("gcm.n.e", "1").addData("gcm.n.title", "New song").build());
        // The row is read right after onMessageReceived returns, so it must be stored by then.
        assertEquals(title, MediaDao.getInstance(AppHost.app()).serachByMediaId(mediaId).getTitle());

        NotificationManager nm = (NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        // Sending the content intent only queues a start under Robolectric, so the queued activity
        // is started by hand.
        n.contentIntent.send();
        AppHost.start(AppHost.nextStarted());
        AppHost.run(2000);
        Intent preview = AppHost.nextStarted();
        assertEquals(".activity.PreviewActivity", preview.getComponent().getShortClassName());
        // After the tap, AppHost.started must list only MainActivity, and the preview exists only
        // as a queued intent.
        assertEquals(List.of(".MainActivity"), AppHost.started());
        return preview;
    }

    @Test
    public void messageStoresItsSongsAndItsNotificationOpensThePreview() throws Exception {
        assertEquals("m1", pushAndTap("m1", "Alpha").<MediaItem>getParcelableArrayListExtra("playlist").get(0).getMediaId());
        // A second message with another song must reach its own preview, not the first song's.
        assertEquals("m2", pushAndTap("m2", "Beta").<MediaItem>getParcelableArrayListExtra("playlist").get(0).getMediaId());

        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onNewToken("token1");
        // Registration runs on a worker thread, hence a real three-second sleep rather than looper
        // time.
        Thread.sleep(3000);
        String loc = Locale.getDefault().getCountry();
        // The token is stored under the device locale's country, but not yet marked registered.
        assertEquals("token1", FCMRegistrationDao.getInstance(AppHost.app()).getFCMToken("token1", loc).getToken());
        assertFalse(FCMRegistrationDao.getInstance(AppHost.app()).isRegister("token1", loc));
    }

    private static List<String> click(View widget, int id) {
        widget.findViewById(id).performClick();
        AppHost.run(200);
        return AppHost.started();
    }

    @Test
    public void widgetsUpdateAndEachActionOpensItsScreenOverMain() throws Exception {
        ShadowAppWidgetManager manager = shadowOf(AppWidgetManager.getInstance(AppHost.app()));
        // createWidget runs the provider's update, and getViewFor inflates the resulting
        // RemoteViews into a real View whose clicks fire their PendingIntents.
        View main = manager.getViewFor(manager.createWidget(MainWidgetProvider.class, R.layout.app_widget_layout));
        // Each action starts its own screen with MainActivity listed after it.
        assertEquals(List.of(".activity.OnLineEditActivity", ".MainActivity"), click(main, R.id.ttdownload));
        assertEquals(List.of(".activity.FileSelectActivity", ".MainActivity"), click(main, R.id.videorcognition));
        assertEquals(List.of(".activity.AudioSelectActivity", ".MainActivity"), click(main, R.id.audiocutter));
        assertEquals(List.of(".activity.SearchActivity", ".MainActivity"), click(main, R.id.searchItem));

        View wide = manager.getViewFor(manager.createWidget(WidgetProvider4x1.class, R.layout.app_widget_layout_4x1));
        // Before anything is recognized, the wide widget hides the recognize item.
        assertEquals(View.GONE, wide.findViewById(R.id.recognizeItem).getVisibility());
        assertEquals(List.of(".activity.SearchActivity", ".MainActivity"), click(wide, R.id.searchItem));
        View small = manager.getViewFor(manager.createWidget(WidgetProvider1x1.class, R.layout.app_widget_layout_1x1));
        assertEquals(List.of(".activity.RecognitionActivity", ".MainActivity"), click(small, R.id.recognize));

        // The recognize button hears a catalog melody: both widgets show the song, whose card opens its preview.
        new MicRecognizeTest().setUp();
        MicRecognizeTest.mic(Melody.A);
        main.findViewById(R.id.recognize).performClick();
        AppHost.run(200);
        Intent recognition = AppHost.nextStarted();
        assertEquals(".activity.RecognitionActivity", recognition.getComponent().getShortClassName());
        AppHost.start(recognition);
        MicRecognizeTest.await(PreviewActivity.class);
        // Both widgets update only after recognition ends on worker threads, so visibility is
        // polled; main then hides its search item.
        DeviceMedia.until(() -> main.findViewById(R.id.recognizeItem).getVisibility() == View.VISIBLE
                && wide.findViewById(R.id.recognizeItem).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.searchItem).getVisibility());
        assertTrue(AppHost.texts(main).contains("Melody A") && AppHost.texts(wide).contains("Melody A"));
        while (AppHost.nextStarted() != null) ;
        main.findViewById(R.id.recognizeItem).performClick();
        AppHost.run(200);
        Intent preview = AppHost.nextStarted();
        assertEquals(".activity.PreviewActivity", preview.getComponent().getShortClassName());
        assertEquals("Melody A", preview.<MediaItem>getParcelableArrayListExtra("playlist").get(0).getTitle());
    }

    @Test
    public void backOnMainAsksOnceToPinTheWidget() throws Exception {
        SharedPreferencesUtils.setIntValue(AppHost.app(), "newUser", 1);
        shadowOf(AppWidgetManager.getInstance(AppHost.app())).setRequestPinAppWidgetSupported(true);
        Activity main = AppHost.start(new Intent(AppHost.app(), MainActivity.class));
        main.onBackPressed();
        // With pinning supported, the first back press shows the pin dialog; its right button
        // closes it and main stays open.
        ShadowDialog.getLatestDialog().findViewById(R.id.right).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        // The second back press finishes main, so the dialog is offered only once.
        assertTrue(main.isFinishing());
    }
}
