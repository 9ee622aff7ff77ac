/*
 * Walks the app's screens and prints them. It builds the launcher intent, turning it into a view
 * intent with data or adding string extras when the system properties ask for them. It then starts
 * each activity of the app's own package that gets started, lets the looper settle and prints the
 * visible view tree. Intents aimed elsewhere are only printed, and the walk ends when no started
 * intent is left.
 */
package com.obvizo.v2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start example (run with stubs/server running): starts the manifest's launcher activity, lets
 * loading settle, follows each activity started and prints each screen: the activity, then per
 * visible view its class, id name and text. -Dlaunch.data=URI starts it with that data (a deep
 * link), -Dlaunch.extras=key=value,... with those extras (a notification).
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		String data = System.getProperty("launch.data", "");
		if (data.length() != 0)
			intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(data));
		// Pairs split at the first '=', so a=b=c gives key a and value b=c; entries without '=',
		// the empty default included, are skipped.
		for (String extra : System.getProperty("launch.extras", "").split(","))
			if (extra.contains("="))
				intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
		while (intent != null) {
			if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())) {
				Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
				settle();
				System.out.println("== " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
				print(activity.findViewById(android.R.id.content), "  ");
			} else {
				System.out.println("== (outside the app) " + intent);
			}
			// Taking the next started intent removes it from the queue, so each start is visited
			// once.
			intent = shadowOf(app).getNextStartedActivity();
		}
	}

	/** Runs the main looper until nothing new arrived for half a second (20 s at most) */
	public static void settle() throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		// quiet counts idle rounds of 50 ms in a row; a busy round resets it, so about half a
		// second without new work ends the wait, and the deadline ends it anyway.
		for (int quiet = 0; quiet < 10 && System.currentTimeMillis() < end; quiet++) {
			if (!shadowOf(Looper.getMainLooper()).isIdle())
				quiet = 0;
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	private static void print(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		String id = "";
		// The content frame's own id is left out; an id with no entry name prints as its number.
		if (v.getId() != View.NO_ID && v.getId() != android.R.id.content) {
			try {
				id = " #" + v.getResources().getResourceEntryName(v.getId());
			} catch (RuntimeException e) {
				id = " #" + v.getId();
			}
		}
		String text = v instanceof TextView && ((TextView) v).getText().length() != 0 ? " \"" + ((TextView) v).getText() + "\"" : "";
		System.out.println(indent + v.getClass().getSimpleName() + id + text);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			print(((ViewGroup) v).getChildAt(i), indent + "  ");
	}
}
