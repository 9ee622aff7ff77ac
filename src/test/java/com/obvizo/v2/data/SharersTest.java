/*
 * Drives the Twitter and Facebook sharers from a Robolectric activity. A failed login must clear
 * that network's saved flag in the social-network SharedPreferences and leave the sharer logged
 * out. The actions that follow must call only their error callbacks. Both sharers are singletons
 * reading the same preferences file, which setUp primes with true flags so a test can see a flag
 * turned false. Background work runs inline and the main looper is drained explicitly, so the
 * recorded callback order is deterministic.
 */
package com.obvizo.v2.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;

import com.facebook.SessionState;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.data.sharing.FacebookSharer;
import com.obvizo.v2.data.sharing.TwitterSharer;
import com.obvizo.v2.data.stats.GBSocialUser;
import com.obvizo.v2.data.stats.StatsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Nobody can sign in here: the sharers record it and every action reports its error */
@RunWith(RobolectricTestRunner.class)
public class SharersTest {

	private Activity mActivity;
	private SharedPreferences mPrefs;
	/**
	 * Callback names in the order they arrive; compared as a whole list, so an extra or missing
	 * callback fails the test.
	 */
	private final List<String> mCalls = new ArrayList<String>();

	@Before
	public void setUp() {
		// Runs each AsyncTask's background work on the calling thread, so execute returns with
		// that work done and only the result delivery posted to the main looper is left.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		mActivity = Robolectric.buildActivity(Activity.class).setup().get();
		mPrefs = mActivity.getSharedPreferences(CommonConstants.SOCIAL_NETWORK_SHARED_PREFERENCES, 0);
		// Both flags start true so the assertFalse checks below can only pass if the failed login
		// writes false; commit writes synchronously.
		mPrefs.edit().putBoolean(CommonConstants.TWITTER_SHARED_PREFERENCES, true)
				.putBoolean(CommonConstants.FACEBOOK_SHARED_PREFERENCES, true).commit();
	}

	@Test
	public void refusedTwitterLoginIsRecordedAndActionsFail() {
		TwitterSharer twitter = TwitterSharer.getInstance();
		twitter.doLoginToTwitter(mActivity);
		// The default passed is true, so a missing key would fail too: the flag must have been
		// written as false.
		assertFalse(mPrefs.getBoolean(CommonConstants.TWITTER_SHARED_PREFERENCES, true));
		assertFalse(twitter.isLoggedOnTwitter());
		// The refused login records no social user for the Twitter service.
		assertNull(StatsManager.getSocialUserWithServiceName(GBSocialUser.SERVICE_TYPE_TWITTER));

		// The task takes the action name and the tweet id as its two string parameters.
		new TwitterSharer.DoShareTwitterAsyncTask(new TwitterSharer.TwitterSharerListener() {
			public void tweetSuccessfull() { mCalls.add("tweet"); }
			public void tweetError() { mCalls.add("tweetError"); }
		}).execute("retweet", "123");
		twitter.isFollowing(mActivity, "someone", new TwitterSharer.TwitterFollowListener() {
			public void isFollow(boolean isFollow) { mCalls.add("isFollow"); }
			public void isFollowError(Exception e) { assertNotNull(e); mCalls.add("isFollowError"); }
			public void followSuccessfull(boolean setFollow) { mCalls.add("follow"); }
			public void followError(Exception e) { mCalls.add("followError"); }
		});
		// Delivers the results posted to the main thread; without this idle, the callback list
		// would still be empty.
		shadowOf(Looper.getMainLooper()).idle();
		// Each listener reports exactly one error, and the retweet's error comes before the follow
		// check's.
		assertEquals(Arrays.asList("tweetError", "isFollowError"), mCalls);
	}

	@Test
	public void facebookWithoutAppIdFailsLoginAndLikes() {
		FacebookSharer facebook = FacebookSharer.getInstance();
		// The session callback records the state's name; a login without an app id should report
		// CLOSED_LOGIN_FAILED.
		facebook.doLoginFacebook(mActivity, (session, state, e) -> mCalls.add(state.name()));
		assertFalse(mPrefs.getBoolean(CommonConstants.FACEBOOK_SHARED_PREFERENCES, true));
		assertFalse(facebook.isLoggedOnFacebook());

		facebook.doLike(mActivity, "http://localhost:8080/a1", new FacebookSharer.FacebookSharerLikesListener() {
			public void onLikeSuccess() { mCalls.add("like"); }
			public void onLikeError() { mCalls.add("likeError"); }
			public void onUnlikeSuccess() { mCalls.add("unlike"); }
			public void onUnlikeError() { mCalls.add("unlikeError"); }
			public void updateLikedItems(List<Boolean> liked) { mCalls.add("liked" + liked); }
		});
		// The looper is never idled here, so both callbacks ran during the calls themselves; the
		// like reports only its error, with no success and no liked-items update.
		assertEquals(Arrays.asList(SessionState.CLOSED_LOGIN_FAILED.name(), "likeError"), mCalls);
	}
}
