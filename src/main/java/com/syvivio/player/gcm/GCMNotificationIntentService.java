/*
 * Turns incoming GCM messages into notifications. onHandleIntent runs on the IntentService worker
 * thread, one intent at a time. It maps the message type to a text (a send-error report, a
 * deleted-messages report, or a fixed prefix followed by the payload under MSG_KEY), passes that
 * text to sendNotification, and then releases the wake lock held for the intent. sendNotification
 * looks for a marker and splits the text on ",,". The four update kinds fill a custom layout and
 * open Albums_Activity or Appswebview, each under its own notification id, while the two picture
 * kinds hand off to Direct_alb_bignoti or Direct_alb_bignoti2. Text without any marker posts
 * nothing.
 */
package com.syvivio.player.gcm;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.syvivio.player.Albums_Activity;
import com.syvivio.player.Appswebview;
import com.syvivio.player.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class GCMNotificationIntentService extends IntentService {

    /**
     * This is the image address the picture kinds use. Because it is static, a fifth field in one
     * picture message replaces it for every later picture message in the same process that carries
     * no address of its own.
     */
    static String sample_url = "http://i.imgur.com/bdG2MAJ.jpg";
    /**
     * There is one id per update kind, and each is also used as that kind's PendingIntent request
     * code. A new message of one kind replaces its earlier notification, while notifications of
     * different kinds stay side by side.
     */
    public static final int notifyID = 9001;
    public static final int notifyID2 = 9002;
    public static final int notifyID3 = 9003;
    public static final int notifyID4 = 9004;
    static NotificationManager mNotificationManager;
    /**
     * sendNotification rebuilds this builder and the layout below on every call, and the last ones
     * built stay reachable here afterwards.
     */
    public static NotificationCompat.Builder Builder;
    public static RemoteViews remoteViews;

    public GCMNotificationIntentService() {
        super("GcmIntentService");
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        // Empty extras produce no notification, but the wake lock is still released after this
        // block.
        if (!extras.isEmpty()) { // has effect of unparcelling Bundle
            /**
             * Filter messages based on message type. Since it is likely that
             * GCM will be extended in the future with new message types, just
             * ignore any message types you're not interested in, or that you
             * don't recognize.
             * **/
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
                    .equals(messageType)) {
                // Report texts are matched against the same markers as messages, so they post
                // something only if the extras happen to contain a marker.
                sendNotification("Send error: " + extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
                    .equals(messageType)) {
                sendNotification("Deleted messages on server: "
                        + extras.toString());
                // If it's a regular GCM message, do some work.
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
                    .equals(messageType)) {

                // Post notification of received message.
                sendNotification("Message Received from Google GCM Server:\n\n"
                        + extras.get(ApplicationConstants.MSG_KEY));
            }

        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    // Put the message into a notification and post it.

    private void sendNotification(String msg) {
        mNotificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);

        String url = null;
        remoteViews = new RemoteViews(getPackageName(),
                R.layout.ccccc);
        Uri alarmSound = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Every kind starts out ongoing, with the custom layout as content and a blue light
        // blinking 500 ms on and 500 ms off. The vibration pattern is three cycles of a 100 ms
        // pause followed by a 250 ms buzz. Only the "updatee" kinds switch ongoing off again.
        Builder = new NotificationCompat.Builder(
                this)
                .setSmallIcon(R.drawable.notificationimg)
                .setLights(Color.BLUE, 500, 500)
                .setContentText(msg)
                .setAutoCancel(true)
                .setVibrate(new long[]{100, 250, 100, 250, 100, 250})
                .setSound(alarmSound).setOngoing(true)
                .setContent(remoteViews);

        // Worked example: the payload "music updates,,Song,,Album,,abc" arrives as the fixed
        // prefix plus the payload. Splitting gives four parts: the prefix together with the
        // marker, then "Song" as the song line, "Album" as the album line and "abc" as url.
        if (msg.contains("music updates,,")) {
            String[] mess = msg.split(",,");
            // split drops trailing empty strings, so "music updates,,Song,,Album,," gives three
            // parts and url stays null. With fewer than three parts the method returns without
            // posting, and the release in onHandleIntent still runs.
            if (mess.length < 3) {
                return;
            }
            remoteViews.setTextViewText(R.id.textSongName, "" + mess[1]);
            remoteViews.setTextViewText(R.id.textAlbumName, "" + mess[2]);

            String title = mess[1];
            if (mess.length >= 4) {
                url = mess[3].trim();
            }

            Intent resultIntent = new Intent(this, Albums_Activity.class);
            resultIntent.putExtra("url", url);
            resultIntent.putExtra("titlee", title);
            resultIntent.putExtra("full", "yes");

            // If an Albums_Activity is already in the task, the activities above it are cleared
            // and the existing instance receives this intent, instead of a new copy being stacked.
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Intents to the same activity compare equal even when their extras differ, so each
            // kind's PendingIntent takes its notification id as request code and keeps its own extras.
            PendingIntent resultPendingIntent = PendingIntent.getActivity(this, notifyID, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            Builder.setContentIntent(resultPendingIntent);
            NotificationManager nNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            nNotifyMgr.notify(notifyID, Builder.build());

        } else if (msg.contains("ads updates,,")) {
            String[] mess = msg.split(",,");
            if (mess.length < 3) {
                return;
            }

            remoteViews.setTextViewText(R.id.textSongName, "" + mess[1]);
            remoteViews.setTextViewText(R.id.textAlbumName, "" + mess[2]);
            String title = mess[1];
            if (mess.length >= 4) {
                url = mess[3].trim();

                if (!url.contains("://")) {
                    url = "http://" + url;
                }

            }

            Intent resultIntent = new Intent(this, Appswebview.class);
            // With fewer than four parts, url is null and the "stuff" extra carries null into
            // Appswebview.
            resultIntent.putExtra("stuff", url);
            resultIntent.putExtra("mytitle", "SyviVio");
            resultIntent.putExtra("full", "yes");

            resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent resultPendingIntent = PendingIntent.getActivity(this, notifyID2, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            Builder.setContentIntent(resultPendingIntent);
            NotificationManager nNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            nNotifyMgr.notify(notifyID2, Builder.build());

        } else if (msg.contains("music updatee,,")) {
            String[] mess = msg.split(",,");
            if (mess.length < 3) {
                return;
            }
            remoteViews.setTextViewText(R.id.textSongName, "" + mess[1]);
            remoteViews.setTextViewText(R.id.textAlbumName, "" + mess[2]);
            String title = mess[1];
            if (mess.length >= 4) {
                url = mess[3].trim();
            }

            Intent resultIntent = new Intent(this, Albums_Activity.class);
            resultIntent.putExtra("url", url);
            resultIntent.putExtra("titlee", title);


            resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent resultPendingIntent = PendingIntent.getActivity(this, notifyID3, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // Unlike the "music updates" kind, this one leaves out the "full" extra and lets the
            // user swipe the notification away.
            Builder.setContentIntent(resultPendingIntent).setOngoing(false);
            NotificationManager nNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            nNotifyMgr.notify(notifyID3, Builder.build());

        } else if (msg.contains("ads updatee,,")) {
            String[] mess = msg.split(",,");
            if (mess.length < 3) {
                return;
            }

            remoteViews.setTextViewText(R.id.textSongName, "" + mess[1]);
            remoteViews.setTextViewText(R.id.textAlbumName, "" + mess[2]);
            String title = mess[1];
            if (mess.length >= 4) {
                url = mess[3].trim();

                if (!url.contains("://")) {
                    url = "http://" + url;
                }

            }


            Intent resultIntent = new Intent(this, Appswebview.class);
            resultIntent.putExtra("stuff", url);
            resultIntent.putExtra("mytitle", "SyviVio");

            resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent resultPendingIntent = PendingIntent.getActivity(this, notifyID4, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // Like the music "updatee" kind, this one leaves out "full" and is dismissible, under
            // its own id 9004.
            Builder.setContentIntent(resultPendingIntent).setOngoing(false);
            NotificationManager nNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            nNotifyMgr.notify(notifyID4, Builder.build());

        } else if (msg.contains("BIGPIC,,")) {
            String[] mess = msg.split(",,");
            // Picture kinds need at least four parts: the prefix with the marker, a title, a text
            // and an album id.
            if (mess.length < 4) {
                return;
            }
            String Title = mess[1];
            String msg1 = mess[2];
            String id = mess[3];
            if (mess.length >= 4) {
                // Only exactly five parts replace the stored address. "BIGPIC,,T,,M,,42" reuses
                // the current sample_url. "BIGPIC,,T,,M,,42,,x" first stores the trimmed x. Six or
                // more parts ignore the fifth.
                if (mess.length == 5) {
                    String imgurl = mess[4].trim();
                    sample_url = imgurl;
                }
            }
            // The image download and the posting happen inside the AsyncTask, not before this
            // method returns.
            new Direct_alb_bignoti(this, Title, msg1, id, sample_url).execute();

        } else if (msg.contains("BIGPICE,,")) {
            // "BIGPICE,," does not contain "BIGPIC,,", so the two picture kinds never catch each
            // other's messages. This kind posts the dismissible variant.
            String[] mess = msg.split(",,");
            if (mess.length < 4) {
                return;
            }
            String Title = mess[1];
            String msg1 = mess[2];
            String id = mess[3];
            if (mess.length >= 4) {
                if (mess.length == 5) {
                    String imgurl = mess[4].trim();
                    sample_url = imgurl;
                }
            }
            new Direct_alb_bignoti2(this, Title, msg1, id, sample_url).execute();


        }
    }

    /**
     * Returns the current date as day-month-year followed by a trailing space, formatted in the
     * device's default locale.
     */
    private static String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "dd-MM-yyyy ", Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);
    }


}
