/*
 * Delivers messages to GCMIntentService as the messaging broadcast would and checks the outcome. A
 * received push must post notification 0, whose sound is the raw resource named by the sound
 * extra. Its tap must open SplashscreenActivity with the notification id, url and section. A
 * failed registration must leave an empty device token in the stats preferences.
 */
package com.obvizo.v2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.obvizo.v2.activities.SplashscreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private static void deliver(Intent intent) {
		// Builds, creates and runs the service on the intent synchronously, so its effects can be
		// read right after the call.
		Robolectric.buildIntentService(GCMIntentService.class, intent).create().handleIntent();
	}

	@Test
	public void pushMessageShowsANotificationOpeningTheSplash() {
		deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("body", "Hello")
				.putExtra("sound", "03").putExtra("url", "http://localhost:8080/x")
				.putExtra("id_section", "art_classic").putExtra("id_notif", "42"));

		Context c = RuntimeEnvironment.getApplication();
		Notification n = shadowOf((NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
		// The sound extra "03" is expected to select the raw resource notif_03.
		assertEquals("android.resource://com.obvizo.v2/" + R.raw.notif_03, n.sound.toString());
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(SplashscreenActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("42", open.getStringExtra("notif_id"));
		assertEquals("http://localhost:8080/x", open.getStringExtra("url"));
		assertEquals("art_classic", open.getStringExtra("sectionId"));
	}

	@Test
	public void registrationWithoutIdLeavesPushOff() {
		deliver(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("error", "SERVICE_NOT_AVAILABLE"));

		assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences(CommonConstants.STAT_SHARED_PREFERENCES, 0)
				.getString("deviceToken", null));
	}
}
