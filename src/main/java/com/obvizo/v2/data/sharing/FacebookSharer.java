/*
 * Wraps the Facebook SDK's active Session for login, for fetching the user for stats, and for
 * liking or unliking URLs through the Graph API. The login state is also written to the social
 * preferences when a session opens or closes. Without the publish permission a like is parked in
 * mPending while the permission request runs, and checkForPermissions must then be called to
 * resume it or fail it. Graph calls run in AsyncTask background work, and their results reach the
 * listener from onPostExecute.
 */
package com.obvizo.v2.data.sharing;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.data.stats.GBSocialUser;
import com.obvizo.v2.data.stats.StatsManager;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Facebook for the app, on the Facebook SDK's active Session: login (kept in the social
 * preferences), the Facebook social user, and likes of item URLs (og.likes of the Graph API).
 * A like needs the publish permission: it is asked first (request code 100) and the like waits
 * for checkForPermissions.
 */
public class FacebookSharer {

	private static final String PUBLISH = "publish_actions";
	private static final String LIKES = "me/og.likes";
	private static final int REAUTHORIZE = 100;

	private static FacebookSharer sInstance;

	/** Like or unlike waiting for the publish permission */
	private PendingLike mPending;

	public interface FacebookSharerListener {
		void updateUIAfterFacebookLogin();
	}

	public interface FacebookSharerLikesListener {
		void onLikeSuccess();

		void onLikeError();

		void onUnlikeSuccess();

		void onUnlikeError();

		/** Like states in the order of the asked URLs; empty when unknown */
		void updateLikedItems(List<Boolean> isItemsLiked);
	}

	/**
	 * Holds everything needed to replay a like or unlike once the permission answer comes back.
	 * Only one is held, so a second like during the request replaces the first without reporting
	 * it.
	 */
	private static class PendingLike {
		Activity mActivity;
		String mUrl;
		boolean mLike;
		FacebookSharerLikesListener mListener;
	}

	public static synchronized FacebookSharer getInstance() {
		if (sInstance == null)
			sInstance = new FacebookSharer();
		return sInstance;
	}

	public boolean isLoggedOnFacebook() {
		Session session = Session.getActiveSession();
		return session != null && session.isOpened();
	}

	/**
	 * Opens a new active session with the app's Facebook id; each state reaches cb. Without an
	 * id the login fails at once (CLOSED_LOGIN_FAILED, no session).
	 */
	public void doLoginFacebook(Activity a, final Session.StatusCallback cb) {
		Session session = Session.getActiveSession();
		// An already open session is reported to cb as it is, and no login starts.
		if (isLoggedOnFacebook()) {
			cb.call(session, session.getState(), null);
			return;
		}
		String appId = a.getString(R.string.Facebook_App_Id);
		// An empty app id also marks the user as logged out in the preferences.
		if (appId.length() == 0) {
			setLogged(false);
			cb.call(null, SessionState.CLOSED_LOGIN_FAILED, new FacebookException("No Facebook application id"));
			return;
		}
		session = new Session.Builder(a).setApplicationId(appId).build();
		// The new session becomes active before it opens, so isLoggedOnFacebook and later calls
		// read it while the login runs.
		Session.setActiveSession(session);
		session.openForRead(new Session.OpenRequest(a).setCallback(new Session.StatusCallback() {
			@Override
			public void call(Session s, SessionState state, Exception e) {
				// Only settled states touch the preferences: opened stores true and closed, failed
				// included, stores false. Opening states only pass through to cb.
				if (state.isOpened() || state.isClosed())
					setLogged(state.isOpened());
				cb.call(s, state, e);
			}
		}));
	}

	public void doLoginFacebookUsingSharerStatusCallback(Activity a, final FacebookSharerListener l) {
		doLoginFacebook(a, new Session.StatusCallback() {
			@Override
			public void call(Session s, SessionState state, Exception e) {
				// Only a successful open reaches the listener; failures and intermediate states
				// are ignored.
				if (state.isOpened())
					l.updateUIAfterFacebookLogin();
			}
		});
	}

	private static void setLogged(boolean logged) {
		GBApplication.getAppContext().getSharedPreferences(CommonConstants.SOCIAL_NETWORK_SHARED_PREFERENCES, Context.MODE_PRIVATE)
				.edit().putBoolean(CommonConstants.FACEBOOK_SHARED_PREFERENCES, logged).commit();
	}

	/** Fetches the signed-in user and makes it the Facebook social user of the stats */
	public void setFBSocialUser(final GBSocialUser.OnCreateSocialUserListener l) {
		// onCreateSocialUser always comes first and onFinishSocialUser always last, whether or not
		// a user is fetched.
		l.onCreateSocialUser();
		if (!isLoggedOnFacebook()) {
			l.onFinishSocialUser();
			return;
		}
		Request.newMeRequest(Session.getActiveSession(), new Request.GraphUserCallback() {
			@Override
			public void onCompleted(GraphUser user, Response response) {
				if (user != null) {
					GBSocialUser socialUser = new GBSocialUser();
					socialUser.mSocialServiceType = GBSocialUser.SERVICE_TYPE_FACEBOOK;
					socialUser.mUserId = user.getId();
					socialUser.mName = user.getName();
					// A missing username becomes an empty string, while a missing email stays
					// null.
					socialUser.mUsername = user.getUsername() != null ? user.getUsername() : "";
					Object email = user.getProperty("email");
					socialUser.mEmail = email != null ? email.toString() : null;
					StatsManager.setSocialUser(socialUser);
				}
				l.onFinishSocialUser();
			}
		}).executeAsync();
	}

	public void doLike(Activity a, String url, FacebookSharerLikesListener l) {
		like(a, url, true, l);
	}

	public void doUnlike(Activity a, String url, FacebookSharerLikesListener l) {
		like(a, url, false, l);
	}

	private void like(Activity a, final String url, final boolean like, final FacebookSharerLikesListener l) {
		final Session session = Session.getActiveSession();
		if (!isLoggedOnFacebook()) {
			// When not logged in, the error is reported at once, on the caller's thread.
			report(l, like, false);
			return;
		}
		// Without the publish permission nothing is sent now; the request waits in mPending until
		// checkForPermissions.
		if (!session.isPermissionGranted(PUBLISH)) {
			mPending = new PendingLike();
			mPending.mActivity = a;
			mPending.mUrl = url;
			mPending.mLike = like;
			mPending.mListener = l;
			session.requestNewPublishPermissions(new Session.NewPermissionsRequest(a, PUBLISH).setRequestCode(REAUTHORIZE));
			return;
		}
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... v) {
				if (like)
					return graph(session, LIKES, url, HttpMethod.POST) != null;
				// Unliking first looks up the id of the like. An empty id (no like) and a lookup
				// error both end as failure; only a found id is deleted.
				String id = findLike(session, url);
				return id != null && id.length() != 0 && graph(session, id, null, HttpMethod.DELETE) != null;
			}

			@Override
			protected void onPostExecute(Boolean done) {
				report(l, like, done);
			}
		}.execute();
	}

	/**
	 * Maps the two flags to one of the four listener calls: like with done gives onLikeSuccess,
	 * and unlike without done gives onUnlikeError.
	 */
	private static void report(FacebookSharerLikesListener l, boolean like, boolean done) {
		if (like) {
			if (done)
				l.onLikeSuccess();
			else
				l.onLikeError();
		} else if (done) {
			l.onUnlikeSuccess();
		} else {
			l.onUnlikeError();
		}
	}

	/** After the permission request: runs the waiting like if the permission is now granted, else reports its failure */
	public void checkForPermissions() {
		// mPending is cleared first, so the waiting like runs or fails only once, even if this is
		// called again.
		PendingLike pending = mPending;
		mPending = null;
		if (pending == null)
			return;
		// The permission is checked again here, so like cannot park the request a second time.
		if (isLoggedOnFacebook() && Session.getActiveSession().isPermissionGranted(PUBLISH))
			like(pending.mActivity, pending.mUrl, pending.mLike, pending.mListener);
		else
			report(pending.mListener, pending.mLike, false);
	}

	/** Like states of the URLs, in their order: an empty list when not logged or Facebook did not answer */
	public void getAreLikesItems(final ArrayList<String> urls, final FacebookSharerLikesListener l) {
		final Session session = Session.getActiveSession();
		if (!isLoggedOnFacebook()) {
			l.updateLikedItems(new ArrayList<Boolean>());
			return;
		}
		new AsyncTask<Void, Void, List<Boolean>>() {
			@Override
			protected List<Boolean> doInBackground(Void... v) {
				List<Boolean> liked = new ArrayList<Boolean>(urls.size());
				for (String url : urls) {
					String id = findLike(session, url);
					// One failed lookup discards the whole answer, so the listener gets either a
					// state for every URL or an empty list.
					if (id == null)
						return new ArrayList<Boolean>();
					// A found like id means liked; an empty id means not liked.
					liked.add(id.length() != 0);
				}
				return liked;
			}

			@Override
			protected void onPostExecute(List<Boolean> liked) {
				l.updateLikedItems(liked);
			}
		}.execute();
	}

	/** Graph API call with "object" = object when given: the answer, null on error */
	private static GraphObject graph(Session session, String path, String object, HttpMethod method) {
		Bundle params = new Bundle();
		if (object != null)
			params.putString("object", object);
		Response response = new Request(session, path, params, method).executeAndWait();
		// Any error in the response becomes null, which callers treat as failure.
		return response.getError() == null ? response.getGraphObject() : null;
	}

	/** Id of the user's like of url, "" when there is none, null on error */
	private static String findLike(Session session, String url) {
		GraphObject answer = graph(session, LIKES, url, HttpMethod.GET);
		if (answer == null)
			return null;
		JSONArray data = answer.getInnerJSONObject().optJSONArray("data");
		// Only the first entry of the data array is used.
		return data != null && data.length() != 0 ? data.optJSONObject(0).optString("id") : "";
	}
}
