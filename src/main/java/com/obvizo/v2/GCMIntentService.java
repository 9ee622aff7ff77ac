/*
 * Receives Google Cloud Messaging callbacks for the sender number read from resources.
 * Registration updates the device token held by the stats manager, while errors and unregistering
 * store an empty token. Each received message's extras become a notification that, when tapped,
 * opens SplashscreenActivity carrying the push's url, section id and notification id, with a sound
 * chosen by getSoundId.
 */
package com.obvizo.v2;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.obvizo.v2.activities.SplashscreenActivity;
import com.obvizo.v2.data.stats.StatsManager;
import com.obvizo.v2.utils.GBLog;
import com.google.android.gcm.GCMBaseIntentService;

public class GCMIntentService extends GCMBaseIntentService
{
	/**
	 * Read from the project-number resource when the class initializes, because the constructor
	 * must hand it to super before any instance field can be used.
	 */
	private static final String mSenderId = GBApplication.getAppContext().getString(R.string.gcm_project_number);
	
	public GCMIntentService()
	{
		super(mSenderId);
	}
	
	@SuppressLint("NewApi")
	private static void generateNotification(Context context, String message, String id_notif, String sound, String url, String sectionId, String itemId)
	{
		GBLog.important("GCMIntentService", "generating notification with this data: " + message + " SOUND " + sound + " URL " + url + " SECTION_ID " + sectionId + " ITEM_ID " + itemId);
		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		Intent notificationIntent = new Intent(context, SplashscreenActivity.class);
		// url and sectionId are added only when present, so the launched activity sees a missing
		// extra rather than a null value; notif_id is always added.
		if(url != null)
			notificationIntent.putExtra("url", url);
		if(sectionId != null)
			notificationIntent.putExtra("sectionId", sectionId);
		
		notificationIntent.putExtra("notif_id", id_notif);
		
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and swaps in the latest
		// extras, which fits the single notification id used by notify below.
		PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        
		// Since Android 8 a notification shows only in a channel
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
			notificationManager.createNotificationChannel(new android.app.NotificationChannel("push", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "push");
		
		notificationBuilder.setSmallIcon(R.drawable.notification_icon);
		notificationBuilder.setTicker(message);
		notificationBuilder.setWhen(System.currentTimeMillis());
		notificationBuilder.setContentTitle(context.getString(R.string.app_name));
		notificationBuilder.setContentText(message);
		notificationBuilder.setContentIntent(intent);
		
		Notification notification;
		
		// BigTextStyle lets the expanded notification show the whole message instead of one
		// truncated line; building through the style returns the builder's notification with that
		// style applied.
		NotificationCompat.BigTextStyle notificationStyle = new NotificationCompat.BigTextStyle(notificationBuilder);
		notificationStyle = notificationStyle.bigText(message);
		notification = notificationStyle.build();
		
		int soundID = getSoundId(sound);
		if(soundID == -1)
			notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		else
		{
			String uriPath = "android.resource://com.obvizo.v2/" + soundID;
			notification.sound = Uri.parse(uriPath);
		}
		// Auto-cancel removes the notification once the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		GBLog.i("GCMIntentService", notification.toString());
		// Default sound is left out so the chosen sound is kept
		notification.defaults = Notification.DEFAULT_LIGHTS;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		// The fixed id 0 means each new push replaces the notification already shown instead of
		// stacking beside it.
		notificationManager.notify(0, notification);
		
	}
	
	@Override
	protected void onError(Context context, String errorId)
	{
		GBLog.important("GCMIntentService", "On Error = " + errorId);
		// An empty token stands for no registration; onUnregistered stores the same value.
		GBApplication.mStatsManager.setDeviceToken("");
	}

	@Override
	protected void onMessage(Context context, Intent intent)
	{
		GBLog.d("GCM", "RECIEVED A MESSAGE");
		Bundle extras = intent.getExtras();
		// Keys read from the push payload: body is the shown text and id_section becomes the
		// sectionId extra; a missing key yields null from the Bundle.
		generateNotification(context, extras.getString("body"), extras.getString("id_notif"), extras.getString("sound"), extras.getString("url"), extras.getString("id_section"), extras.getString("id_item"));
	}

	@Override
	protected void onRegistered(Context context, String registrationId)
	{
		GBApplication.mStatsManager.setDeviceToken(registrationId);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId)
	{
		StatsManager.getInstance().setDeviceToken("");
	}

	// Maps a push sound code to its raw resource, or -1 for the default sound
	private static int getSoundId(String id)
	{
		// Only the exact strings "01" to "16" map to a bundled sound; null, "1", "17" or any other
		// text returns -1.
		if(id != null)
		{
			if(id.contentEquals("01"))
				return R.raw.notif_01;
			else if(id.contentEquals("02"))
				return R.raw.notif_02;
			else if(id.contentEquals("03"))
				return R.raw.notif_03;
			else if(id.contentEquals("04"))
				return R.raw.notif_04;
			else if(id.contentEquals("05"))
				return R.raw.notif_05;
			else if(id.contentEquals("06"))
				return R.raw.notif_06;
			else if(id.contentEquals("07"))
				return R.raw.notif_07;
			else if(id.contentEquals("08"))
				return R.raw.notif_08;
			else if(id.contentEquals("09"))
				return R.raw.notif_09;
			else if(id.contentEquals("10"))
				return R.raw.notif_10;
			else if(id.contentEquals("11"))
				return R.raw.notif_11;
			else if(id.contentEquals("12"))
				return R.raw.notif_12;
			else if(id.contentEquals("13"))
				return R.raw.notif_13;
			else if(id.contentEquals("14"))
				return R.raw.notif_14;
			else if(id.contentEquals("15"))
				return R.raw.notif_15;
			else if(id.contentEquals("16"))
				return R.raw.notif_16;
		}
		return -1;
	}
}
