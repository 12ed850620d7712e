/*
 * Sends GCM broadcasts as the platform delivers them, follows each one to the intent service that
 * GcmBroadcastReceiver starts, runs that service and checks the notifications it posts. Each
 * payload is a single string in the price extra, with fields separated by double commas: kind,
 * title, text, target and, for picture kinds, an image address. The kind decides the notification
 * id, whether the notification is ongoing and which screen it opens. Notifications are read back
 * from the shadow NotificationManager under the service's id constants.
 */
package com.syvivio.player.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ListView;

import com.syvivio.player.Albums_Activity;
import com.syvivio.player.AppTest;
import com.syvivio.player.Appswebview;
import com.syvivio.player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 13: push messages arrive as GCM delivers them and become notifications. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * One notification manager serves every test here and is always read through its shadow.
     */
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** Delivers a GCM message and runs the service the receiver hands it to. */
    private void push(String message, String type) {
        // The message travels in the price extra. message_type is added only when a test passes
        // one, as the error cases do.
        Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("price", message);
        if (type != null) {
            gcm.putExtra("message_type", type);
        }
        // The ordered broadcast reaches GcmBroadcastReceiver once the looper idles. Robolectric
        // only records the service the receiver starts, so the test fetches that intent and runs
        // the service itself.
        app.sendOrderedBroadcast(gcm, null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GCMNotificationIntentService.class.getName(), service.getComponent().getClassName());
        // handleIntent runs the service's work on this thread with the recorded intent, so its
        // notifications exist before push returns, apart from picture downloads.
        Robolectric.buildIntentService(GCMNotificationIntentService.class, service).create().handleIntent();
    }

    /**
     * A notification's PendingIntent can carry a stack of intents, and the last one is the screen
     * that ends up in front.
     */
    private static Intent opens(Notification n) {
        Intent[] intents = shadowOf(n.contentIntent).getSavedIntents();
        return intents[intents.length - 1];
    }

    /**
     * The FLAG_ONGOING_EVENT bit is what separates the updates kinds from the updatee kinds in
     * these tests.
     */
    private static boolean ongoing(Notification n) {
        return (n.flags & Notification.FLAG_ONGOING_EVENT) != 0;
    }

    /**
     * A music update posts an ongoing notification under notifyID. It opens Albums_Activity with
     * the target in url, the title in titlee and full set to yes, and opening it must list the
     * album's songs.
     */
    @Test
    public void musicUpdateNotificationOpensTheAlbum() {
        startSplash();
        push("music updates,,Song,,Album,,index.php?id=1", null);
        Notification n = shadowOf(nm).getNotification(GCMNotificationIntentService.notifyID);
        assertTrue(ongoing(n));
        Intent open = opens(n);
        assertEquals(Albums_Activity.class.getName(), open.getComponent().getClassName());
        assertEquals("index.php?id=1", open.getStringExtra("url"));
        assertEquals("Song", open.getStringExtra("titlee"));
        assertEquals("yes", open.getStringExtra("full"));
        Albums_Activity album = open(open);
        ListView songs = album.findViewById(R.id.mListView);
        // The album's songs load in the background, so the test waits until the list has filled.
        waitUntil(() -> songs.getCount() > 20);
        android.view.View first = songs.getAdapter().getView(0, null, songs);
        assertEquals("Melody Hits 01.mp3", ((android.widget.TextView) first.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void eachUpdateKindPostsANotificationOpeningItsOwnPage() {
        push("music updates,,Rain Songs,,Monsoon,,index.php?id=31", null);
        push("ads updates,,T,,D,,https://player-backend.example/chat/group.php", null);
        push("music updatee,,Desert Tunes,,Sand,,index.php?id=58", null);
        push("ads updatee,,T,,D,,player-backend.example/ads.php", null);

        Intent music = opens(shadowOf(nm).getNotification(GCMNotificationIntentService.notifyID));
        assertEquals("index.php?id=31", music.getStringExtra("url"));
        assertEquals("Rain Songs", music.getStringExtra("titlee"));
        Intent ads = opens(shadowOf(nm).getNotification(GCMNotificationIntentService.notifyID2));
        assertEquals(Appswebview.class.getName(), ads.getComponent().getClassName());
        assertEquals("https://player-backend.example/chat/group.php", ads.getStringExtra("stuff"));
        assertEquals("yes", ads.getStringExtra("full"));

        Notification musice = shadowOf(nm).getNotification(GCMNotificationIntentService.notifyID3);
        assertTrue(!ongoing(musice));
        assertEquals("index.php?id=58", opens(musice).getStringExtra("url"));
        Notification adse = shadowOf(nm).getNotification(GCMNotificationIntentService.notifyID4);
        assertTrue(!ongoing(adse));
        assertEquals("http://player-backend.example/ads.php", opens(adse).getStringExtra("stuff"));
        assertEquals(null, opens(adse).getStringExtra("full"));
    }

    /**
     * Picture kinds download their image before posting under id 0, hence the waits. Posting the
     * ongoing BIGPIC must leave the music notification under notifyID as it was.
     */
    @Test
    public void bigPictureNotificationsCarryTheDownloadedImage() {
        String image = "http://player-backend.example/images/cover.png";
        push("music updates,,Rain Songs,,Monsoon,,index.php?id=31", null);
        push("BIGPIC,,Title,,Message,,index.php?id=2016,," + image, null);
        waitUntil(() -> shadowOf(nm).getNotification(0) != null);
        Notification pinned = shadowOf(nm).getNotification(0);
        assertTrue(ongoing(pinned));
        Bitmap picture = pinned.extras.getParcelable(Notification.EXTRA_PICTURE);
        // The width must equal the served image's width, which shows the downloaded bitmap went
        // into the picture style.
        assertEquals(64, picture.getWidth());
        assertEquals(Albums_Activity.class.getName(), opens(pinned).getComponent().getClassName());
        assertEquals("index.php?id=2016", opens(pinned).getStringExtra("url"));
        assertEquals("index.php?id=31", opens(shadowOf(nm).getNotification(GCMNotificationIntentService.notifyID)).getStringExtra("url"));

        // Cancelling id 0 first lets the wait below tell the second picture notification from the
        // first.
        nm.cancel(0);
        push("BIGPICE,,Title,,Message,,index.php?id=7,," + image, null);
        waitUntil(() -> shadowOf(nm).getNotification(0) != null);
        Notification loose = shadowOf(nm).getNotification(0);
        assertTrue(!ongoing(loose));
        assertNotNull(loose.extras.getParcelable(Notification.EXTRA_PICTURE));
        assertEquals("index.php?id=7", opens(loose).getStringExtra("url"));
    }

    /**
     * Payloads with too few fields, and messages typed send_error or deleted_messages, must post
     * no notification at all.
     */
    @Test
    public void shortPayloadsAndErrorTypesPostNothing() {
        push("music updates,,Song", null);
        push("ads updatee,,T", null);
        push("BIGPIC,,Title,,Message", null);
        push("hello", "send_error");
        push("hello", "deleted_messages");
        // One more idle, so anything posted later through the looper is still counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(nm).size());
    }
}
