/*
 * Sends usage statistics to the stats path of the backend, and keeps the push token and one
 * signed-in social user per service. Each tracking method becomes a call to send with a kind and
 * name/value pairs; send builds a form body and queues the POST on a single-thread executor, so
 * records leave one at a time in call order and a failure is only logged. The "AppWasKilled"
 * preference is set true when the instance is created and false by initStats. Social users live in
 * a static map guarded by its own lock and are reachable without the instance.
 */
package com.obvizo.v2.data.stats;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.utils.GBLog;
import com.obvizo.v2.utils.network.HttpClient2;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends the app's statistics (sessions, page views, events, item views) to the backend's stats
 * path, and keeps the push token and the signed-in social users.
 */
public class StatsManager {

	private static final String TAG = StatsManager.class.getSimpleName();

	private static final String STATS_PATH = "/apiv3/stats";

	private static StatsManager sInstance;

	/**
	 * One user per service type; every access locks the map itself.
	 */
	private static final Map<String, GBSocialUser> sSocialUsers = new HashMap<String, GBSocialUser>();

	/**
	 * One thread, so records are posted in the order they were queued and never at the same time.
	 */
	private final ExecutorService mSender = Executors.newSingleThreadExecutor();

	private boolean mTracking = false;

	/** Time of the last stop of tracking (epoch ms), 0 when none */
	private long mLastStopTime = 0;

	/** Items already counted as viewed in this session */
	private final Set<String> mViewedItems = new HashSet<String>();

	/**
	 * Created on first use; synchronized so that only one instance, and one write of
	 * "AppWasKilled", happens.
	 */
	public static synchronized StatsManager getInstance() {
		if (sInstance == null)
			sInstance = new StatsManager();
		return sInstance;
	}

	private StatsManager() {
		// A new instance means a new process: the app was killed since the stats were started
		getPreferences().edit().putBoolean("AppWasKilled", true).commit();
	}

	private SharedPreferences getPreferences() {
		return GBApplication.getAppContext().getSharedPreferences(CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE);
	}

	public static GBSocialUser getSocialUserWithServiceName(String serviceType) {
		synchronized (sSocialUsers) {
			return sSocialUsers.get(serviceType);
		}
	}

	/** Keeps the user signed in with its service, replacing the previous one */
	public static void setSocialUser(GBSocialUser user) {
		synchronized (sSocialUsers) {
			// A new user for the same service replaces the old one, as the map key is
			// mSocialServiceType.
			sSocialUsers.put(user.mSocialServiceType, user);
		}
	}

	public static void removeSocialUser(String serviceType) {
		synchronized (sSocialUsers) {
			sSocialUsers.remove(serviceType);
		}
	}

	public boolean isFbSocialUserComplete() {
		GBSocialUser user = getSocialUserWithServiceName(GBSocialUser.SERVICE_TYPE_FACEBOOK);
		// Complete means a Facebook user with a non-empty name; a name of "" counts as incomplete.
		return user != null && user.mName != null && user.mName.length() != 0;
	}

	public void initStats(Activity activity) {
		getPreferences().edit().putBoolean("AppWasKilled", false).commit();
		// Cleared so items viewed before are counted again after a new start.
		mViewedItems.clear();
		send("start", "device", android.os.Build.MODEL);
	}

	public void setDeviceToken(String token) {
		getPreferences().edit().putString("deviceToken", token).commit();
		send("token", "value", token);
	}

	public boolean getIfStatManagerIsTracking() {
		return mTracking;
	}

	public void startTracking() {
		mTracking = true;
		send("session", "state", "start");
	}

	public void stopTracking() {
		mTracking = false;
		// Stores the moment of stopping, so getTimeInBackground returns a timestamp, not a
		// duration.
		mLastStopTime = System.currentTimeMillis();
		send("session", "state", "stop");
	}

	/** Time (epoch ms) at which the app last went to background, 0 when it never did */
	public long getTimeInBackground() {
		return mLastStopTime;
	}

	/** No outside analytics service is configured: only the activity shown is recorded */
	public void startTrackingExternStats(Activity activity) {
		GBLog.v(TAG, "start " + activity.getClass().getSimpleName());
	}

	public void stopTrackingExternStats(Activity activity) {
		GBLog.v(TAG, "stop " + activity.getClass().getSimpleName());
	}

	public void trackPageView(String page) {
		send("pageview", "page", page);
	}

	public void trackEvent(String category, String action, String label) {
		send("event", "category", category, "action", action, "label", label);
	}

	/** Counts the view of an item once per session */
	public void checkListAndAddItemForStats(GBItem item, String thumbnailUrl, String sectionId) {
		// Set.add returns false for a key already present, so a repeat view returns early; section
		// "news" and item id "42" give the key "news/42".
		if (item == null || !mViewedItems.add(sectionId + "/" + item.getId()))
			return;
		send("item", "itemId", item.getId(), "sectionId", sectionId, "title", item.getTitle(), "thumbnail", thumbnailUrl);
	}

	public void trackItemFavorite(GBItem item, String sectionId, String thumbnailUrl) {
		// Unlike checkListAndAddItemForStats there is no null check, so item must be non-null.
		send("favorite", "itemId", item.getId(), "sectionId", sectionId, "title", item.getTitle(), "thumbnail", thumbnailUrl);
	}

	public void trackItemCommented(String itemId, String sectionId, String itemTitle) {
		send("comment", "itemId", itemId, "sectionId", sectionId, "title", itemTitle);
	}

	/** Posts one record (kind, then name and value pairs) to the stats path in background */
	private void send(String kind, String... nameValues) {
		// Read on the caller's thread; with no base URL the record is dropped without sending.
		final String baseUrl = Settings.getBaseUrl();
		if (baseUrl == null)
			return;
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("kind", kind));
		params.add(new BasicNameValuePair("platform", "android"));
		// Reads pairs two at a time, so an odd trailing name is ignored; ("page", "home") adds
		// page=home, and a null value is sent as "".
		for (int i = 0; i + 1 < nameValues.length; i += 2)
			params.add(new BasicNameValuePair(nameValues[i], nameValues[i + 1] == null ? "" : nameValues[i + 1]));
		mSender.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// Runs on the executor thread, off the caller's, with the body form-encoded in
					// UTF-8.
					HttpClient2.instance().post(baseUrl + STATS_PATH, new UrlEncodedFormEntity(params, "UTF-8"));
				} catch (Exception e) {
					// The record is lost; nothing retries it.
					GBLog.w(TAG, "Stats not sent: " + e.getMessage());
				}
			}
		});
	}
}
