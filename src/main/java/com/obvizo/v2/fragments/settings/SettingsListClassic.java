/*
 * Builds a per-section settings screen from values in Settings: an info group (credits, contact,
 * recommend), checkboxes for configured social services, a push toggle and cache actions.
 * onCreateView inflates the layout into the navbar fragment's content view, stores title and
 * subtitle styling in fields, and then appends buttons, cells and separators to each group.
 * onResume later reads shared preferences to set the checked state of the checkboxes saved in
 * onCreateView, so it depends on that method having run first. The click listeners are anonymous
 * classes held in fields, and they read mSectionId when clicked.
 */
package com.obvizo.v2.fragments.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.R;
import com.obvizo.v2.activities.SettingsDetailClassicActivity;
import com.obvizo.v2.activities.SharingManagerActivity;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Languages;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.fragments.SimpleNavbarFragment;
import com.obvizo.v2.utils.IntentUtils;
import com.obvizo.v2.utils.UiUtils;
import com.obvizo.v2.views.cells.SettingsListClassicCheckBoxCell;

public class SettingsListClassic extends SimpleNavbarFragment {

	/**
	 * Captured from their cells in onCreateView so onResume can set their state; each social
	 * checkbox is assigned only when that service's credential strings are non-empty, and
	 * otherwise stays null.
	 */
	private CheckBox mPushCheckBox, mFbCheckBox, mTwCheckBox, mTuCheckBox, mLiCheckBox;

	/**
	 * Read once in onCreateView and reused by the builder helpers; mDividerColor is read by both
	 * separator builders, so it must be loaded before any separator is created.
	 */
	private int mTitleColor, mSubtitleColor, mDividerColor, mTitleSize, mSubtitleSize;

	private Typeface mTitleTypeface, mSubtitleTypeface;
	
	/**
	 * Social-network connection flags, fetched in onResume only when the external-services group
	 * is shown.
	 */
	private SharedPreferences mSharedPreferences;

	/**
	 * Android re-creates fragments through a public no-argument constructor, so this one must
	 * stay.
	 */
	public SettingsListClassic() {
		super();
	}

	public SettingsListClassic(String sectionId) {
		super(sectionId, -1);
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass supplies the navbar frame; inflating with attachToRoot true places the
        // settings layout inside getContentView(), which lets v.findViewById reach the containers
        // below.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        
		inflater.inflate(R.layout.classic_settings, getContentView(), true);
        
		LinearLayout mainContainer = (LinearLayout) v.findViewById(R.id.settingsMainContainer);
        
		int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
		// The navigator bar height is added to the configured top margin, so a setting of 10 with
		// a 48 px bar gives 58 px of top padding.
		int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true) + getResources().getDimensionPixelOffset(R.dimen.navigator_bar_height);
		int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
		int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
        
		// The configured margins are applied as padding of the main container, not as layout
		// margins.
		mainContainer.setPadding(marginLeft, marginTop, marginRight, marginBottom);
        
		// load size & color
		int showCredits = Settings.getGbsettingsSectionsShowcredits(mSectionId);
		// The show flags are compared with 0 to hide a group and with 1 to add a row, so any other
		// value neither hides the group nor adds that row.
		int showContact = Settings.getGbsettingsSectionsShowcontact(mSectionId);
		int showRecommend = Settings.getGbsettingsSectionsShowrecommend(mSectionId);
		int showDisconnect = Settings.getGbsettingsSectionsShowdisconnect(mSectionId);
		int listBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId);
		
		// The list background colour gets its alpha from the separate opacity setting before it is
		// passed to every row.
		listBackgroundColor = UiUtils.addOpacity(listBackgroundColor, Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId));
		
		boolean isRTL = Settings.getGbsettingsSectionsIsrtl(mSectionId);

		mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(mSectionId));
		mTitleSize = Settings.getGbsettingsSectionsTitlefontSize(mSectionId);
		mTitleColor = Settings.getGbsettingsSectionsTitlefontColor(mSectionId);
		
		mSubtitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(mSectionId));
		mSubtitleSize = Settings.getGbsettingsSectionsSubtitlefontSize(mSectionId);
		mSubtitleColor = Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId);

		mDividerColor = Settings.getGbsettingsSectionsSeparatorcolor(mSectionId);
		
		// general infos
		LinearLayout infosContainer = (LinearLayout) v.findViewById(R.id.settingsInfosContainer);
        
		// The group is hidden only when all three flags are 0. With credits=1, contact=0 and
		// recommend=1, it gets credits, then a 1 px separator (because recommend is 1), then
		// recommend, so separators only ever fall between two shown buttons.
		if (showCredits == 0 && showContact == 0 && showRecommend == 0) {
			infosContainer.setVisibility(View.GONE);
		} else {
            TextView generalInfosTextView = (TextView) v.findViewById(R.id.settingsInfosTV);
            if (isRTL) generalInfosTextView.setGravity(Gravity.RIGHT);
			// The same TextView comes back from initTextViewText, so reassigning it changes
			// nothing but keeps the styled reference.
			generalInfosTextView = initTextViewText(generalInfosTextView, Languages.getGeneralInfo(), mTitleColor,
					mTitleTypeface, mTitleSize);
			infosContainer.addView(createSeparatorTitle());
			if (showCredits == 1) {
				Button creditsButton = createButtonWithString(Languages.getCredits(), mSubtitleColor, mSubtitleTypeface,
	                    mSubtitleSize, listBackgroundColor);
				if (isRTL) creditsButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
				creditsButton.setOnClickListener(openCreditsActivity);
				infosContainer.addView(creditsButton);
				if (showContact == 1 || showRecommend == 1) {
					infosContainer.addView(createSeparatorButtons());
				}
			}
			if (showContact == 1) {
				Button contactButton = createButtonWithString(Languages.getContactSupport(), mSubtitleColor,
						mSubtitleTypeface, mSubtitleSize, listBackgroundColor);
				if (isRTL) contactButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
				contactButton.setOnClickListener(contactSupportListener);
				infosContainer.addView(contactButton);
				if (showRecommend == 1) {
					infosContainer.addView(createSeparatorButtons());
				}
			}
			if (showRecommend == 1) {
				Button recommendButton = createButtonWithString(Languages.getRecommendApp(), mSubtitleColor,
						mSubtitleTypeface, mSubtitleSize, listBackgroundColor);
				if (isRTL) recommendButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
				recommendButton.setOnClickListener(recommendAppListener);
				infosContainer.addView(recommendButton);
			}
		}
		// extern services
		LinearLayout externServicesContainer = (LinearLayout) v.findViewById(R.id.settingsExternServicesContainer);
		
		if (showDisconnect == 0) {
			externServicesContainer.setVisibility(View.GONE);
		} else {
            TextView externServicesTextView = (TextView) v.findViewById(R.id.settingsExternServicesTV);
            externServicesTextView = initTextViewText(externServicesTextView, Languages.getConnectionExternServices(),
					mTitleColor, mTitleTypeface, mTitleSize);
			if (isRTL) externServicesTextView.setGravity(Gravity.RIGHT);
			externServicesContainer.addView(createSeparatorTitle());
			// A service cell is created only when its credential resources are non-empty, so an
			// unconfigured service gets no row and no checkbox.
			if (getString(R.string.Facebook_App_Id).length() != 0) {
                //Facebook Cell Creation
                SettingsListClassicCheckBoxCell fbCell = new SettingsListClassicCheckBoxCell(getActivity(), getActivity());
				fbCell.initUIForExternServicesAndSetOnClickListener(SettingsListClassicCheckBoxCell.FACEBOOK_STRING, mSubtitleColor, mSubtitleTypeface,
						mSubtitleSize, listBackgroundColor);
				mFbCheckBox = fbCell.getServiceCheckBox();
				externServicesContainer.addView(fbCell);
				// This cell places its separator after itself, while the later cells below add
				// theirs before themselves.
				externServicesContainer.addView(createSeparatorButtons());
			}
			if (getString(R.string.Twitter_Consumer_Key).length() != 0
					&& getString(R.string.Twitter_Consumer_Secret).length() != 0) {

				SettingsListClassicCheckBoxCell twCell = new SettingsListClassicCheckBoxCell(getActivity(), getActivity());
				twCell.initUIForExternServicesAndSetOnClickListener(SettingsListClassicCheckBoxCell.TWITTER_STRING, mSubtitleColor, mSubtitleTypeface,
						mSubtitleSize, listBackgroundColor);
				mTwCheckBox = twCell.getServiceCheckBox();
				externServicesContainer.addView(twCell);
			}
			if (getString(R.string.Linkedin_Consumer_Key).length() != 0
					&& getString(R.string.Linkedin_Consumer_Secret).length() != 0) {

				SettingsListClassicCheckBoxCell liCell = new SettingsListClassicCheckBoxCell(getActivity(), getActivity());
				liCell.initUIForExternServicesAndSetOnClickListener(SettingsListClassicCheckBoxCell.LINKEDIN_STRING, mSubtitleColor, mSubtitleTypeface,
						mSubtitleSize, listBackgroundColor);
				mLiCheckBox = liCell.getServiceCheckBox();
				externServicesContainer.addView(createSeparatorButtons());
				externServicesContainer.addView(liCell);
			}
			
			if (getString(R.string.Tumblr_Consumer_Key).length() != 0
					&& getString(R.string.Tumblr_Consumer_Secret).length() != 0) {
				
				SettingsListClassicCheckBoxCell tuCell = new SettingsListClassicCheckBoxCell(getActivity(), getActivity());
				tuCell.initUIForExternServicesAndSetOnClickListener(SettingsListClassicCheckBoxCell.TUMBLR_STRING, mSubtitleColor, mSubtitleTypeface,
						mSubtitleSize, listBackgroundColor);
				externServicesContainer.addView(createSeparatorButtons());
				mTuCheckBox = tuCell.getServiceCheckBox();
				externServicesContainer.addView(tuCell);
			}
		}
		// push notifications
		LinearLayout pushContainer = (LinearLayout) v.findViewById(R.id.settingsPushContainer);
        TextView pushTextView = (TextView) v.findViewById(R.id.settingsPushTV);
		pushTextView = initTextViewText(pushTextView, Languages.getPush(), mTitleColor, mTitleTypeface, mTitleSize);
		pushContainer.addView(createSeparatorTitle());

        SettingsListClassicCheckBoxCell pushCell = new SettingsListClassicCheckBoxCell(getActivity(), getActivity());
		// The push row is always built, whatever the section flags say, so mPushCheckBox is always
		// set for onResume.
		pushCell.initUIForSimpleCheckBoxes(Languages.getAllowPush(), mSubtitleColor, mSubtitleTypeface,
				mSubtitleSize, listBackgroundColor);
		mPushCheckBox = pushCell.getServiceCheckBox();
		// The cell installs its own press behaviour for the push option; this fragment only reads
		// the checkbox state back.
		pushCell.setOnPressPushButtonListener();
		pushContainer.addView(pushCell);

		// cache section
        LinearLayout cacheActionsContainer = (LinearLayout) v.findViewById(R.id.settingsCacheActionsContainer);
        TextView cacheTextView = (TextView) v.findViewById(R.id.settingsCacheTV);
        cacheTextView = initTextViewText(cacheTextView, Languages.getCache(), mTitleColor, mTitleTypeface, mTitleSize);
		cacheActionsContainer.addView(createSeparatorTitle());
		
		// Both cache actions are always present, with a thin separator between them.
		Button cleanCacheButton = createButtonWithString(Languages.getCleanCache(), mSubtitleColor, mSubtitleTypeface,
				mSubtitleSize, listBackgroundColor);
		cleanCacheButton.setOnClickListener(clearCacheListener);
		cacheActionsContainer.addView(cleanCacheButton);
		cacheActionsContainer.addView(createSeparatorButtons());
		Button forceUpdateButton = createButtonWithString(Languages.getForceUpdate(), mSubtitleColor,
				mSubtitleTypeface, mSubtitleSize, listBackgroundColor);
		forceUpdateButton.setOnClickListener(forceAppsUpdateListener);
		cacheActionsContainer.addView(forceUpdateButton);

        // The RTL alignment for these four views is applied after all groups are built; buttons
        // keep vertical centring by combining CENTER_VERTICAL with RIGHT.
        if (isRTL){
            pushTextView.setGravity(Gravity.RIGHT);
            cacheTextView.setGravity(Gravity.RIGHT);
            cleanCacheButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            forceUpdateButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        }
        
        
        return v;
    }

	// ============================ Utils ==============================//

	private Button createButtonWithString(String buttonText, int textColor, Typeface textTypeface, int textSize,
			int backgroundColor) {
		// Builds a full-width row whose height comes from a dimension resource; setTextSize(int)
		// goes to TextView.setTextSize(float), which reads the value as scaled sp units.
		Button newButton = new Button(getActivity());
		// height taken from the settings button height dimension
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
				(int) getResources().getDimension(2131427507));
		newButton.setLayoutParams(params);
		newButton.setBackgroundColor(backgroundColor);
		newButton.setText(buttonText);
		newButton.setTextColor(textColor);
		newButton.setTextSize(textSize);
		newButton.setTypeface(textTypeface);
	    newButton.setGravity(Gravity.CENTER_VERTICAL);
		return newButton;
	}

	/**
	 * Applies text, colour, sp size and typeface to an existing TextView and returns it for
	 * chaining.
	 */
	private TextView initTextViewText(TextView v, String text, int stringColor, Typeface stringTypeface, int stringSize) {
		v.setText(text);
		v.setTextColor(stringColor);
		v.setTextSize(stringSize);
		v.setTypeface(stringTypeface);
		return v;
	}

	private View createSeparatorTitle() {
		View separator = new View(getActivity());
		// Title separators are 3 raw pixels tall, whereas separators between buttons are 1 pixel;
		// neither is scaled by screen density.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, 3);
		separator.setLayoutParams(params);
		separator.setBackgroundColor(mDividerColor);
		return separator;
	}

	private View createSeparatorButtons() {
		View separator = new View(getActivity());
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, 1);
		separator.setLayoutParams(params);
		separator.setBackgroundColor(mDividerColor);
		return separator;
	}

	private String getDeviceName() {
		    // When the model already starts with the manufacturer, only the model is used:
		    // manufacturer "acme" with model "acme X1" gives "Acme X1", while model "X1" gives
		    // "Acme X1" by joining both. startsWith is case-sensitive.
		    String manufacturer = Build.MANUFACTURER;
		    String model = Build.MODEL;
		    if (model.startsWith(manufacturer)) {
		        return capitalize(model);
		    } else {
		        return capitalize(manufacturer) + " " + model;
		    }
		}


	private String capitalize(String s) {
		// Null or empty input yields an empty string; otherwise only the first character is
		// upper-cased and the rest is left as is.
		if (s == null || s.length() == 0) {
			return "";
		}
		char first = s.charAt(0);
		if (Character.isUpperCase(first)) {
			return s;
		} else {
			return Character.toUpperCase(first) + s.substring(1);
		}
	}

    // ============================ Activity Result ==============================//
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates to the superclass; this screen handles no results of its own.
        super.onActivityResult(requestCode, resultCode, data);
    }

    // ============================ Life Cycle ==============================//
	@Override
	public void onResume() {
		super.onResume();
		// This repeats the onCreateView condition and the credential checks, so only checkboxes
		// that were created get touched; reading preferences on every resume reflects changes made
		// in other screens.
		if (Settings.getGbsettingsSectionsShowdisconnect(mSectionId) != 0) {
			mSharedPreferences = getActivity().getSharedPreferences(CommonConstants.SOCIAL_NETWORK_SHARED_PREFERENCES, Context.MODE_PRIVATE);
			if (getString(R.string.Facebook_App_Id).length() != 0) {
				mFbCheckBox.setChecked(mSharedPreferences.getBoolean(CommonConstants.FACEBOOK_SHARED_PREFERENCES, false));
			}
			if (getString(R.string.Twitter_Consumer_Key).length() != 0
					&& getString(R.string.Twitter_Consumer_Secret).length() != 0) {
				mTwCheckBox.setChecked(mSharedPreferences.getBoolean(CommonConstants.TWITTER_SHARED_PREFERENCES, false));
			}
			if (getString(R.string.Tumblr_Consumer_Key).length() != 0
					&& getString(R.string.Tumblr_Consumer_Secret).length() != 0) {
				mTuCheckBox.setChecked(mSharedPreferences.getBoolean(CommonConstants.TUMBLR_SHARED_PREFERENCES, false));
			}
			if (getString(R.string.Linkedin_Consumer_Key).length() != 0
					&& getString(R.string.Linkedin_Consumer_Secret).length() != 0) {
				mLiCheckBox.setChecked(mSharedPreferences.getBoolean(CommonConstants.LINKEDIN_SHARED_PREFERENCES, false));
			}
		}
		String deviceToken = getActivity().getSharedPreferences(CommonConstants.STAT_SHARED_PREFERENCES,Context.MODE_PRIVATE).getString("deviceToken", "");
		// The push box is checked exactly when a non-empty device token is stored under
		// "deviceToken"; a missing key defaults to "" and leaves it unchecked.
		mPushCheckBox.setChecked(deviceToken.contentEquals("") ? false : true);
		
	}

	// ============================ Buttons Listener ==============================//

	private OnClickListener contactSupportListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// If the package lookup fails, the mail still goes out, with "unknown" as the version.
			String appVersion = "unknown";

			try {
				appVersion = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}

			String appUrlinStore = "";

			// The first body line stays empty when the contact URL is hidden. Otherwise it is the
			// mobile URL, falling back to APIV3_URL when that is empty; the app name replaces the
			// URL only when a mobile URL exists and the replace flag is set.
			if (!Settings.getGbsettingsSectionsHidecontacturl(mSectionId)) {

				appUrlinStore = Settings.getMobileUrl();
				if (null == appUrlinStore || appUrlinStore.length() == 0) {
					appUrlinStore = getString(R.string.APIV3_URL);
				} else {
					if (Settings.getGbsettingsSectionsReplacecontacturlbyappname(mSectionId)) {
						appUrlinStore = getString(R.string.App_Name);
					}
				}
			}
			// The body is the URL line, then lines for app version, device model and Android
			// release, then a blank line and the localized prompt asking for issue details.
			String body = String.format("%s\n%s : %s\n%s : %s\n%s : %s\n\n%s : \n", appUrlinStore, Languages.getAppVersion(), appVersion, Languages.getModel(), getDeviceName(),
					Languages.getAndroidVersion(), Build.VERSION.RELEASE, Languages.getWriteDetailsOfIssue());

		    // The recipient comes from the section settings, and the subject is "Support "
		    // followed by the app name.
		    String email = Settings.getGbsettingsSectionsContactEmail(mSectionId);

		    IntentUtils.sendMail(getActivity(), "Support " + getString(R.string.App_Name), body, email);
		}
	};

	private OnClickListener recommendAppListener = new OnClickListener() {
		@Override
		public void onClick(View v) {

			String appUrlinStore = Settings.getMobileUrl();

			// An empty mobile URL, or one containing APIV3_URL plus "/", becomes APIV3_URL +
			// "/apiv3/download"; any other URL M gets the suffix appended, as in
			// "M/apiv3/download".
			if (null == appUrlinStore || appUrlinStore.length() == 0) {
				appUrlinStore = getActivity().getString(R.string.APIV3_URL) + "/apiv3/download";
			} else {
				if (appUrlinStore.contains(getActivity().getString(R.string.APIV3_URL) + "/")) {
					appUrlinStore = getActivity().getString(R.string.APIV3_URL) + "/apiv3/download";
				} else {
					appUrlinStore += "/apiv3/download";
				}
			}
			
			// The section id, app name and download URL are handed to the sharing screen; the last
			// argument is passed as an empty string.
			SharingManagerActivity.startActivity(getActivity(), mSectionId, getString(R.string.App_Name), appUrlinStore, "");						
		}
	};

	// ==================== Credits Activity ====================== //

	private OnClickListener openCreditsActivity = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(), SettingsDetailClassicActivity.class);
			// The detail activity receives the same section id under the "sectionId" extra, so it
			// can read the same section's settings.
			intent.putExtra("sectionId", mSectionId);
			getActivity().startActivity(intent);
			// This must follow startActivity so the swipe animations apply to this transition.
			getActivity().overridePendingTransition(R.anim.animation_swipe_in, R.anim.animation_swipe_out);
		}
	};

	
	// =================== Cache Actions ===================== //

	private OnClickListener clearCacheListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Cached items are cleared except favorites; the toast confirms it right away, since
			// the call returns no status.
			DataManager.instance().clearItemsCacheWithoutFavorites();
			Toast.makeText(getActivity(), Languages.getCacheFilesHaveBeenRemoved(), Toast.LENGTH_SHORT).show();
		}
	};

	private OnClickListener forceAppsUpdateListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The stored settings timestamp is set to -1L, and the toast tells the user the app
			// will update.
			DataManager.instance().setSettingsTimestamp(-1L);
			Toast.makeText(getActivity(), Languages.getYourAppWillUpdate(), Toast.LENGTH_SHORT).show();

		}
	};
	
}
