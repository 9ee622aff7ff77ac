package com.obvizo.v2.data.stats;

/**
 * A user signed in through a social service, as the comment and submit screens show it.
 */
public class GBSocialUser {

	public static final String SERVICE_TYPE_FACEBOOK = "facebook";
	public static final String SERVICE_TYPE_TWITTER = "twitter";

	/**
	 * Key under which StatsManager keeps the user, one of the SERVICE_TYPE constants.
	 */
	public String mSocialServiceType;
	public String mUserId;
	/**
	 * Starts empty instead of null.
	 */
	public String mUsername = "";
	public String mEmail;
	public String mName;

	/** Start and end of the creation of a social user */
	public interface OnCreateSocialUserListener {
		void onCreateSocialUser();

		void onFinishSocialUser();
	}
}
