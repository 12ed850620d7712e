/*
 * Shows a big-picture notification that opens the album screen when tapped, using an AsyncTask so
 * that the image download runs off the calling thread. The five-argument constructor stores the
 * title, text, album id and image address, and it fetches the notification service. doInBackground
 * calls setBigPictureStyleNotification, which downloads and decodes the image, builds the tap
 * action and returns the built notification. doInBackground then adds lights, vibration and sound
 * and posts the result. This variant stays pinned until the user taps it.
 */
package com.syvivio.player.gcm;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;

import com.syvivio.player.Albums_Activity;
import com.syvivio.player.Homepage;
import com.syvivio.player.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class Direct_alb_bignoti extends AsyncTask<Void, Void, Void> {
	String Title;
	Context context;
	String msg;
	String id;
	/**
	 * This field is static, so each five-argument construction overwrites it for every instance.
	 * The no-argument constructor sets none of the fields that doInBackground reads.
	 */
	static NotificationManager mNotificationManager;

	String imgurl;

	public Direct_alb_bignoti() {
	}

	public Direct_alb_bignoti(Context context, String Title, String msg,
			String id, String imageurl) {
		mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		this.context = context;
		this.Title = Title;
		this.msg = msg;
		this.id = id;
		imgurl = imageurl;

	}

	@Override
	protected Void doInBackground(Void... params) {
		Notification noti = new Notification();
		noti = setBigPictureStyleNotification();
		noti.defaults |= Notification.DEFAULT_LIGHTS;
		noti.defaults |= Notification.DEFAULT_VIBRATE;

		noti.defaults |= Notification.DEFAULT_SOUND;
		// FLAG_ONLY_ALERT_ONCE keeps the sound and vibration from playing again when a
		// notification with this id is already shown and only gets replaced.
		noti.flags |= Notification.FLAG_ONLY_ALERT_ONCE;

		// Id 0 is also used by the dismissible variant, so a new picture notification from either
		// class replaces whichever of them is showing.
		mNotificationManager.notify(0, noti);

		return null;
	}

	@SuppressLint("NewApi")
	private Notification setBigPictureStyleNotification() {
		Bitmap remote_picture = null;		
		// Create the style object with BigPictureStyle subclass.
		NotificationCompat.BigPictureStyle notiStyle = new NotificationCompat.BigPictureStyle();
		notiStyle.setBigContentTitle(Title);
		notiStyle.setSummaryText(msg);

		// An IOException, including one for a malformed address, is printed and caught, and the
		// picture stays null. The notification is still built and posted, just without the large
		// image.
		try (InputStream in = (InputStream) new URL(imgurl).getContent()) {
			remote_picture = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			e.printStackTrace();
		}

		notiStyle.bigPicture(remote_picture);

		Intent resultIntent = new Intent(context,
				Albums_Activity.class);
		resultIntent.putExtra("url", id);
		resultIntent.putExtra("titlee", Title);
		resultIntent.putExtra("full", "yes");
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		// The back stack comes from the parent chain declared for Homepage, and the album intent
		// is added last.
		stackBuilder.addParentStack(Homepage.class);
		stackBuilder.addNextIntent(resultIntent);
		// Request code 0 with FLAG_UPDATE_CURRENT means that a later notification of this kind
		// rewrites the extras of a matching pending intent instead of adding a second one.
		PendingIntent resultPendingIntent = stackBuilder
				.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);




		        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.lefticon);


		return new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.icccalt)
				.setAutoCancel(true)
				.setLargeIcon(icon)
				// keep the notification pinned
				.setOngoing(true)
				.setContentIntent(resultPendingIntent)
				// set the content title
				.setContentTitle(Title)
				// set the content text
				.setContentText(msg)
				// use the setStyle method passing in the desired style object
				.setStyle(notiStyle).build();
	}
}
