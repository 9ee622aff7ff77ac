/*
 * Keeps the Twitter sign-in and sends the signed-in user's tweets, replies, retweets and follow
 * changes to the Twitter REST API through SignInService. Login state is read from the token
 * SignInService holds on every call, while doLoginToTwitter also records the outcome as a
 * GBSocialUser in StatsManager and as a flag in the social preferences. Network work runs in
 * AsyncTasks: doInBackground calls send, which needs a token and prefixes the API base, then
 * onPostExecute reports to the listener on the main thread. Every failure, a missing token
 * included, reaches the listener's error callback instead of being thrown.
 */
package com.obvizo.v2.data.sharing;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.data.stats.GBSocialUser;
import com.obvizo.v2.data.stats.StatsManager;
import com.obvizo.v2.stubs.SignInService;
import com.obvizo.v2.utils.GBLog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Twitter for the app: sign-in state, tweets, replies, retweets and follows of the signed-in
 * user, sent to the Twitter API through the sign-in service. Without a token every action
 * reports its error.
 */
public class TwitterSharer {

	private static final String TAG = TwitterSharer.class.getSimpleName();
	private static final String API = "https://api.twitter.com/1.1/";

	/**
	 * Created on first use by getInstance; it keeps no state of its own, since the token is asked
	 * of SignInService each time.
	 */
	private static TwitterSharer sInstance;

	/** Result of a tweet, reply or retweet */
	public interface TwitterSharerListener {
		void tweetSuccessfull();

		void tweetError();
	}

	/** Results of a follow check and of a follow change; the exceptions may be null */
	public interface TwitterFollowListener {
		void isFollow(boolean isFollow);

		void isFollowError(Exception e);

		void followSuccessfull(boolean setFollow);

		void followError(Exception e);
	}

	/**
	 * Synchronized so that two threads calling at once cannot each create an instance.
	 */
	public static synchronized TwitterSharer getInstance() {
		if (sInstance == null)
			sInstance = new TwitterSharer();
		return sInstance;
	}

	/** Token of the signed-in user, null when not signed in */
	public String getTwitterAccessToken() {
		return SignInService.getToken(SignInService.TWITTER);
	}

	public boolean isLoggedOnTwitter() {
		// Follows the token only; the flag written by setLogged is not read here.
		return getTwitterAccessToken() != null;
	}

	/**
	 * Starts the login flow. Its outcome is kept in the social preferences, and a signed-in user
	 * becomes the Twitter social user of the stats.
	 */
	public void doLoginToTwitter(Activity a) {
		SignInService.login(a, SignInService.TWITTER, new SignInService.LoginListener() {
			@Override
			public void onLoggedIn(String token, String userId, String userName) {
				// The user name fills both mUsername and mName, so the Twitter user always has a
				// non-null mName when userName is non-null.
				GBSocialUser user = new GBSocialUser();
				user.mSocialServiceType = GBSocialUser.SERVICE_TYPE_TWITTER;
				user.mUserId = userId;
				user.mUsername = userName;
				user.mName = userName;
				StatsManager.setSocialUser(user);
				setLogged(true);
			}

			@Override
			public void onLoginFailed(Exception e) {
				GBLog.w(TAG, "Twitter login failed: " + e.getMessage());
				// A failed login also drops any Twitter user kept from an earlier login, so the
				// stats never show a user whose login just failed.
				StatsManager.removeSocialUser(GBSocialUser.SERVICE_TYPE_TWITTER);
				setLogged(false);
			}
		});
	}

	private static void setLogged(boolean logged) {
		// commit writes synchronously, on whatever thread the login callback runs.
		GBApplication.getAppContext().getSharedPreferences(CommonConstants.SOCIAL_NETWORK_SHARED_PREFERENCES, Context.MODE_PRIVATE)
				.edit().putBoolean(CommonConstants.TWITTER_SHARED_PREFERENCES, logged).commit();
	}

	/** Asks whether the signed-in user follows screenName: isFollow or isFollowError */
	public void isFollowing(Context c, String screenName, TwitterFollowListener l) {
		// A null wasFollowing makes the task a lookup, which reports through isFollow or
		// isFollowError.
		new FollowTask(screenName, null, l).execute();
	}

	/** Follows screenName when isFollow is false, unfollows it otherwise: followSuccessfull(new state) or followError */
	public void setFollow(Context c, String screenName, TwitterFollowListener l, boolean isFollow) {
		// isFollow is the current state and the task sends the opposite: true sends
		// friendships/destroy and reports followSuccessfull(false).
		new FollowTask(screenName, isFollow, l).execute();
	}

	/** Sends a signed request to the Twitter API and gives the answer's body */
	private static String send(String method, String path, Map<String, String> params) throws IOException {
		// Read at each request, so a login or logout between calls takes effect at once.
		String token = SignInService.getToken(SignInService.TWITTER);
		if (token == null)
			throw new IOException("Not logged on Twitter");
		// For example path "friendships/lookup.json" is sent to the API base followed by that
		// path.
		return SignInService.request(SignInService.TWITTER, token, method, API + path, params);
	}

	private static Map<String, String> param(String name, String value) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(name, value);
		return params;
	}

	/** Follow check (mWasFollowing null) or change */
	private static class FollowTask extends AsyncTask<Void, Void, Object> {
		private final String mScreenName;
		private final Boolean mWasFollowing;
		private final TwitterFollowListener mListener;

		FollowTask(String screenName, Boolean wasFollowing, TwitterFollowListener l) {
			mScreenName = screenName;
			mWasFollowing = wasFollowing;
			mListener = l;
		}

		@Override
		protected Object doInBackground(Void... v) {
			try {
				if (mWasFollowing != null) {
					// Example: mWasFollowing false posts friendships/create and returns true, the
					// new follow state.
					send("POST", mWasFollowing ? "friendships/destroy.json" : "friendships/create.json", param("screen_name", mScreenName));
					return !mWasFollowing;
				}
				// The lookup answers an array with one entry per name; path(0) and
				// path("connections") give missing nodes on an empty or unexpected answer, so the
				// loop runs zero times and the result is false.
				JsonNode answer = new ObjectMapper().readTree(send("GET", "friendships/lookup.json", param("screen_name", mScreenName)));
				for (JsonNode connection : answer.path(0).path("connections"))
					if ("following".equals(connection.asText()))
						return true;
				return false;
			} catch (Exception e) {
				// The exception is returned as the result so onPostExecute can tell failure from a
				// Boolean without a separate field.
				return e;
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			// The result's type picks success or error, and mWasFollowing picks lookup or change,
			// giving one of four callbacks.
			if (result instanceof Boolean) {
				if (mWasFollowing == null)
					mListener.isFollow((Boolean) result);
				else
					mListener.followSuccessfull((Boolean) result);
			} else if (mWasFollowing == null) {
				mListener.isFollowError((Exception) result);
			} else {
				mListener.followError((Exception) result);
			}
		}
	}

	/**
	 * Posts {"tweetOrReply", message} as a status or {"retweet", tweetId} as a retweet, then
	 * tells the listener.
	 */
	public static class DoShareTwitterAsyncTask extends AsyncTask<String, Void, Boolean> {
		private final TwitterSharerListener mListener;

		public DoShareTwitterAsyncTask(TwitterSharerListener l) {
			mListener = l;
		}

		@Override
		protected Boolean doInBackground(String... args) {
			try {
				// Expects at least two strings: the action, then the tweet id for a retweet or the
				// status text for a tweet or reply.
				if ("retweet".equals(args[0]))
					send("POST", "statuses/retweet/" + args[1] + ".json", null);
				else if ("tweetOrReply".equals(args[0]))
					send("POST", "statuses/update.json", param("status", args[1]));
				else
					throw new IOException("Unknown action " + args[0]);
				// Reached only when send returned, so any answer body counts as sent.
				return true;
			} catch (IOException e) {
				// Missing token, network errors and unknown actions all end here and become
				// tweetError.
				GBLog.w(TAG, "Tweet not sent: " + e.getMessage());
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean sent) {
			if (sent)
				mListener.tweetSuccessfull();
			else
				mListener.tweetError();
		}
	}
}
