/*
 * Settings row built in code: a weighted label beside a non-clickable check box, with the whole
 * row taking the clicks. One of two initialisers gives the row its behaviour. The extern-service
 * one ties the box to a per-service flag in the social network SharedPreferences and handles
 * connecting and disconnecting on tap. setOnPressPushButtonListener turns the row into the push
 * toggle, and initUIForSimpleCheckBoxes only styles the row, so it can be used alone for a plain
 * setting.
 */
package com.obvizo.v2.views.cells;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.Session;
import com.facebook.SessionState;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.R;
import com.obvizo.v2.data.sharing.FacebookSharer;
import com.obvizo.v2.data.sharing.TwitterSharer;
import com.obvizo.v2.data.stats.GBSocialUser;
import com.obvizo.v2.data.stats.StatsManager;
import com.obvizo.v2.utils.GBLog;
import com.obvizo.v2.utils.UiUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * Settings row with a label and a check box. For an outside service the box tells whether the
 * user is connected (its "<service>_had_been_logged" preference); a tap disconnects, or starts
 * the service's login where the app has one. For the push row a tap switches push off (the
 * device token is forgotten) or asks the push service for a registration.
 */
public class SettingsListClassicCheckBoxCell extends LinearLayout {

	private static final String TAG = SettingsListClassicCheckBoxCell.class.getSimpleName();

	public static final String FACEBOOK_STRING = "facebook";
	public static final String TWITTER_STRING = "twitter";
	public static final String LINKEDIN_STRING = "linkedin";
	public static final String TUMBLR_STRING = "tumblr";

	private final Activity mActivity;
	private final TextView mLabel;
	private final CheckBox mCheckBox;

	public SettingsListClassicCheckBoxCell(Context context, Activity activity) {
		super(context);
		mActivity = activity;
		setGravity(Gravity.CENTER_VERTICAL);
		int padding = UiUtils.convertDpToPixel(10, context);
		setPadding(padding, 0, padding, 0);
		// The minimum height is five times the 10 dp padding, that is 50 dp.
		setMinimumHeight(padding * 5);
		mLabel = new TextView(context);
		// Zero width with weight 1 lets the label take all the space the check box leaves.
		addView(mLabel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		mCheckBox = new CheckBox(context);
		// The row takes the taps
		mCheckBox.setClickable(false);
		addView(mCheckBox);
	}

	public void initUIForExternServicesAndSetOnClickListener(final String service, int textColor, Typeface typeface, int textSize, int backgroundColor) {
		// The label is the service name with its first letter capitalised, so "twitter" gives
		// "Twitter".
		initUIForSimpleCheckBoxes(StringUtils.capitalize(service), textColor, typeface, textSize, backgroundColor);
		final SharedPreferences prefs = mActivity.getSharedPreferences(CommonConstants.SOCIAL_NETWORK_SHARED_PREFERENCES, Context.MODE_PRIVATE);
		// For example, "facebook" reads and writes "facebook_had_been_logged"; a missing key
		// counts as disconnected.
		final String key = service + "_had_been_logged";
		mCheckBox.setChecked(prefs.getBoolean(key, false));
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCheckBox.isChecked()) {
					// commit writes synchronously, so the flag is stored before the session or the
					// social user is cleared.
					prefs.edit().putBoolean(key, false).commit();
					// Disconnecting closes the active Facebook session when there is one, and for
					// TWITTER_STRING removes the stored social user; other services only lose
					// their flag.
					if (FACEBOOK_STRING.equals(service) && Session.getActiveSession() != null)
						Session.getActiveSession().closeAndClearTokenInformation();
					else if (TWITTER_STRING.equals(service))
						StatsManager.removeSocialUser(GBSocialUser.SERVICE_TYPE_TWITTER);
					mCheckBox.setChecked(false);
				} else if (FACEBOOK_STRING.equals(service)) {
					FacebookSharer.getInstance().doLoginFacebook(mActivity, new Session.StatusCallback() {
						@Override
						public void call(Session session, SessionState state, Exception exception) {
							// The box follows every state the login callback reports and is
							// checked only while the session is open.
							mCheckBox.setChecked(state.isOpened());
						}
					});
				} else if (TWITTER_STRING.equals(service)) {
					TwitterSharer.getInstance().doLoginToTwitter(mActivity);
					// The box is read again from the flag right after the login call returns.
					mCheckBox.setChecked(prefs.getBoolean(key, false));
				}
			}
		});
	}

	public void initUIForSimpleCheckBoxes(String label, int textColor, Typeface typeface, int textSize, int backgroundColor) {
		mLabel.setText(label);
		mLabel.setTextColor(textColor);
		mLabel.setTypeface(typeface);
		mLabel.setTextSize(textSize);
		setBackgroundColor(backgroundColor);
	}

	public CheckBox getServiceCheckBox() {
		return mCheckBox;
	}

	/**
	 * Push row: checked, a tap forgets the device token; unchecked, it asks the push service to
	 * register the device (the token arrives later through GCMIntentService.onRegistered).
	 */
	public void setOnPressPushButtonListener() {
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checked means push is on; the tap turns it off and returns before any
				// registration is attempted.
				if (mCheckBox.isChecked()) {
					StatsManager.getInstance().setDeviceToken("");
					mCheckBox.setChecked(false);
					return;
				}
				// The registration intent is sent to the push service's package, with the project
				// number from resources as sender; the box is not checked here.
				Intent register = new Intent("com.google.android.c2dm.intent.REGISTER");
				register.setPackage("com.google.android.gsf");
				register.putExtra("sender", mActivity.getString(R.string.gcm_project_number));
				try {
					// startService returns null when no service handles the intent, and that case
					// is only logged.
					if (mActivity.startService(register) == null)
						GBLog.w(TAG, "No push service on this device");
				} catch (RuntimeException e) {
					// A runtime failure from startService, such as a refused permission, is logged
					// and the tap ends without further action.
					GBLog.w(TAG, "Push registration refused: " + e.getMessage());
				}
			}
		});
	}
}
