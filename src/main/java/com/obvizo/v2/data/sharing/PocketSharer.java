/*
 * Connects the app to Pocket through SignInService: the stored Pocket token decides the sign-in
 * state, login only logs its outcome, and saving posts a URL with the app's consumer key and that
 * token. The save runs in an AsyncTask, and its result is shown as a toast on the given activity.
 */
package com.obvizo.v2.data.sharing;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.data.Languages;
import com.obvizo.v2.stubs.SignInService;
import com.obvizo.v2.utils.GBLog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Pocket for the app: sign-in state and saving an article's URL to the signed-in user's list
 * through the sign-in service.
 */
public class PocketSharer {

	private static final String TAG = PocketSharer.class.getSimpleName();
	private static final String ADD_URL = "https://getpocket.com/v3/add";

	private static PocketSharer sInstance;

	public static synchronized PocketSharer getInstance() {
		if (sInstance == null)
			sInstance = new PocketSharer();
		return sInstance;
	}

	/** Consumer key of the app (string pocket_consumer_key), null when the app has none */
	public String getPocketConsumerKey() {
		String key = GBApplication.getAppContext().getString(R.string.pocket_consumer_key);
		// An empty resource string means no key, so callers get null instead of an empty key.
		return key.length() != 0 ? key : null;
	}

	public boolean isLoggedWithPocket() {
		return SignInService.getToken(SignInService.POCKET) != null;
	}

	public void loginWithPocket(Activity a) {
		// Both outcomes are only logged; nothing here updates the UI or any state.
		SignInService.login(a, SignInService.POCKET, new SignInService.LoginListener() {
			@Override
			public void onLoggedIn(String token, String userId, String userName) {
				GBLog.i(TAG, "Logged with Pocket as " + userName);
			}

			@Override
			public void onLoginFailed(Exception e) {
				GBLog.w(TAG, "Pocket login failed: " + e.getMessage());
			}
		});
	}

	/** Saves url to Pocket; a toast tells the outcome */
	public void addItemToPocket(final String url, final Activity a) {
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... v) {
				try {
					String token = SignInService.getToken(SignInService.POCKET);
					String key = getPocketConsumerKey();
					// A missing token or key is thrown as an IOException, so it ends in the same
					// failure toast as a failed request.
					if (token == null || key == null)
						throw new IOException("Not logged with Pocket");
					Map<String, String> params = new HashMap<String, String>();
					params.put("url", url);
					params.put("consumer_key", key);
					params.put("access_token", token);
					// Any IOException from the request gives false. The response is not read, so a
					// call that returns counts as saved.
					SignInService.request(SignInService.POCKET, token, "POST", ADD_URL, params);
					return true;
				} catch (IOException e) {
					GBLog.w(TAG, "Not saved to Pocket: " + e.getMessage());
					return false;
				}
			}

			@Override
			protected void onPostExecute(Boolean saved) {
				// This runs on the UI thread, and the toast texts come from Languages.
				Toast.makeText(a, saved ? Languages.getSuccessTitle() : Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();
			}
		}.execute();
	}
}
