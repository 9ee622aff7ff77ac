/*
 * Routes a link to one destination: a section screen, an item's detail screen, an in-app or
 * external browser, the root navigation screen, a phone call or a mail composer.
 * launchInternalLinkChecking stores the caller activity, listener and url on the shared singleton.
 * It hands only app-scheme or configured-base urls to handleDeepLinking, which picks the
 * destination from the url's section, item, url and external parameters. When an item must be
 * fetched, DataManager later calls itemRetrieved or itemNotRetrieved, which read that stored
 * state, so a second link launched before the callback replaces it.
 */
package com.obvizo.v2.data;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.NavigationAndDetailsFactory;
import com.obvizo.v2.R;
import com.obvizo.v2.activities.CustomBrowserActivity;
import com.obvizo.v2.activities.HomeRootActivity;
import com.obvizo.v2.models.GBArticle;
import com.obvizo.v2.models.GBEvent;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBMaps;
import com.obvizo.v2.models.GBPhoto;
import com.obvizo.v2.models.GBSound;
import com.obvizo.v2.models.GBTwitter;
import com.obvizo.v2.models.GBVideo;
import com.obvizo.v2.utils.GBLog;
import com.obvizo.v2.utils.IntentUtils;
import com.obvizo.v2.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;

public class GBLinksManager implements IDataManager.OneItemListener {

	private static final String TAG = GBLinksManager.class.getSimpleName();

	public interface DeepLinkListener {
		public void onDeepLinkingFailed(String url);
	}

	private static GBLinksManager instance;
	/**
	 * Static and shared by all callers; set for each link and read later by the item callbacks.
	 */
	private static String mSectionIdItem;
	private static String mUrl;
	/**
	 * Held weakly so a pending fetch does not keep the activity or listener alive; every use
	 * re-reads get() and does nothing once it returns null.
	 */
	private WeakReference<DeepLinkListener> mDeepLinkListenerRef;
	private WeakReference<Activity> mActivityRef;
	private boolean mFromOutsideTheApp = false;

	private GBLinksManager() {
	}

	/**
	 * Clears the static url and section id only when the instance is first created; later calls
	 * return the state the last link left.
	 */
	public static GBLinksManager instance() {
		if (instance == null) {
			instance = new GBLinksManager();
			mSectionIdItem = null;
			mUrl = null;
		}
		return instance;
	}
		
	/**
	 * This method manage and perform all internal links
	 * 
	 * @param c: activity
	 * @param deepLinkListener: deep link listener
	 * @param url: url to handle
	 * @param sectionId: section identifier if within a section
	 * @param fromOutsideTheApp: Was it launched from outside the app ?
	 * @return Boolean if the internal link was properly handled
	 * @throws UnsupportedEncodingException
	 */
	public boolean launchInternalLinkChecking(Activity c, DeepLinkListener deepLinkListener, String url, String sectionId, boolean fromOutsideTheApp) throws UnsupportedEncodingException {
		
		// State is stored before the empty check, so even a null or empty url replaces the
		// previous url and references.
		this.mFromOutsideTheApp = fromOutsideTheApp;
		this.mActivityRef = new WeakReference<Activity>(c);
		this.mDeepLinkListenerRef = new WeakReference<DeepLinkListener>(deepLinkListener);
		GBLinksManager.mUrl = url;

		if (url == null || url.length() == 0)
			return false;
		
		// Settings values are null-checked before startsWith; a url matching none of the five
		// prefixes returns false with no navigation.
		return url.startsWith(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME)
				|| url.startsWith("obvizo://")
				|| (Settings.getBaseUrl() != null && url.startsWith(Settings.getBaseUrl()))
				|| (Settings.getMobileUrl() != null && url.startsWith(Settings.getMobileUrl())) 
				|| (Settings.getGbsettingsSectionBaseUrl(sectionId) != null && url.startsWith(Settings.getGbsettingsSectionBaseUrl(sectionId)))
				? handleDeepLinking(url, sectionId)
				: false;
	}
	
	/**
	 * Checks run in fixed priority: section parameter, then url parameter, then "root", then a
	 * section base url match. For example "...?section=12&url=x" opens section 12 and ignores url.
	 * Returns true once a navigation or fetch is started, before any fetch result exists.
	 */
	private boolean handleDeepLinking(String url, String sectionId) throws UnsupportedEncodingException {
		String pSectionId = getSectionIdIfMCMSUrl(url);
		String urlToGo = getUrlByRegex(url);
		
		if (pSectionId != null && pSectionId.length() != 0) {
			// The item parameter must follow ? or &; with an id the outcome arrives later through
			// itemRetrieved or itemNotRetrieved.
			String itemId = Utils.findParamInUrl(url, ".*[?&]item=([^&]+)", null);
			if ((itemId != null) && (itemId.length() != 0)) {
				// Retrieving of the item by its id
				mSectionIdItem = pSectionId;
				DataManager.instance().getItemById(this, pSectionId, itemId, url);
			} else {
				doNavigationToSection(pSectionId);
			}
		} else if (urlToGo != null && urlToGo.length() != 0) {
			if (this.getOpenExternal(url))
				openExternalBrowser(urlToGo);
			else 
				openInternalBrowser(sectionId, urlToGo);
		} else if (url.contains("root")) {
			navigateToRoot();
		} else if (Settings.getGbsettingsSectionBaseUrl(sectionId) != null && url.startsWith(Settings.getGbsettingsSectionBaseUrl(sectionId))) {
			// The whole original url is encoded so its own ? and & characters do not split the API
			// request path.
			String urlencoded = URLEncoder.encode(url, "UTF-8");
			mSectionIdItem = sectionId;
			DataManager.instance().getItemByUrl(this, Settings.getBaseUrl() + "/apiv3/" + "getItemByUrl/" + sectionId + "/" + urlencoded, url);
		} else {
			return false;
		}
		return true;
	}

	private String getSectionIdIfMCMSUrl(String url) {
		// An empty value becomes null so callers need only one check.
		String sectionId = Utils.findParamInUrl(url, ".*section=([^&]+)", null);
		if (sectionId != null && sectionId.length() == 0)
			sectionId = null;
		return sectionId;
	}
	
	private String getUrlByRegex(String url) {
		String s = null;
		// On a decoding failure this returns null, so handleDeepLinking falls through to its later
		// checks.
		String urlToGo = Utils.findParamInUrl(url, ".*url=([^&]+)", null);
		if (urlToGo != null && urlToGo.length() != 0){
			try {
				s = URLDecoder.decode(urlToGo, "utf8");
			} catch (UnsupportedEncodingException e) {
				GBLog.e(TAG, "problem while decoding urlToGo", e);
			}
		}
		return s;
	}
	
	private boolean getOpenExternal(String url) {
		// Only the single digit 1 selects the external browser; external=0 or a missing parameter
		// keeps the in-app browser.
		String isExternalString = Utils.findParamInUrl(url, ".*[?&]external=(\\d)", null);
		if (isExternalString != null && isExternalString.length() != 0 && isExternalString.contentEquals("1"))
			return true;
		else
			return false;
	}

	@Override
	public void itemRetrieved(GBItem item) {
		// If the activity is gone nothing happens; an item whose class does not fit the section
		// type is reported as a failure with the stored url.
		Activity activity = mActivityRef.get();
		if (activity != null) {
			if (isSectionTypeValid(item))
				navigateToItem(mSectionIdItem, item);
			else if (mUrl != null && mDeepLinkListenerRef.get() != null)
				mDeepLinkListenerRef.get().onDeepLinkingFailed(mUrl);
		}
	}

	@Override
	public void itemNotRetrieved(String url) {
		// Reports the url passed back by the fetch, not the stored one.
		if (mDeepLinkListenerRef.get() != null)
			mDeepLinkListenerRef.get().onDeepLinkingFailed(url);
	}
	
	public boolean isSectionTypeValid(GBItem item) {
		// Each module type accepts exactly one item class; for example a PHOTO section given a
		// GBArticle returns false, and unlisted types return false.
		SettingsConstants.ModuleType type = Settings.getGbsettingsSectionsType(mSectionIdItem);
		switch (type) {
			case ARTICLE:
				if (item instanceof GBArticle)
					return true;
				break;
			case PHOTO:
				if (item instanceof GBPhoto)
					return true;
				break;
			case EVENT:
				if (item instanceof GBEvent)
					return true;
				break;
			case VIDEO:
				if (item instanceof GBVideo)
					return true;
				break;
			case SOUND:
				if (item instanceof GBSound)
					return true;
				break;
			case TWITTER:
				if (item instanceof GBTwitter)
					return true;
				break;
			case MAP:
				if (item instanceof GBMaps)
					return true;
				break;
			default:
				return false;
		}
		return false;
	}

	private void doNavigationToSection(String sectionId) {
		// Starting navigation activity and filtering on section
		if (mActivityRef.get() != null) {
			// Opens the home activity filtered to the section through the sectionId extra.
			Intent intent = new Intent(mActivityRef.get(), HomeRootActivity.class);
			intent.putExtra("sectionId", sectionId);
			mActivityRef.get().startActivity(intent);
		    mActivityRef.get().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
		}
	}
	
	private void openInternalBrowser(String sectionId, String url) {
		if (mActivityRef.get() != null) {
			Intent intent = new Intent(mActivityRef.get(), CustomBrowserActivity.class);
			intent.putExtra("sectionId", sectionId);
			intent.putExtra("url", url);
			mActivityRef.get().startActivity(intent);
			mActivityRef.get().overridePendingTransition(R.anim.fade_in, 0);
		}
	}
	
	private void openExternalBrowser(String url) {
		if (mActivityRef.get() != null)
			IntentUtils.doActionView(mActivityRef.get(), url);
	}

	private void navigateToItem(String sectionId, GBItem item) {
		if (mActivityRef.get() != null) {
			// The single item is wrapped in a one-element list and shown at index 0.
			Intent i = NavigationAndDetailsFactory.createDetailActivityIntentToDisplayItem(mActivityRef.get(), sectionId, new ArrayList<GBItem>(Arrays.asList(item)), 0);
			if (i != null) {
		        // Flags detail screens opened from a link that came from outside the app.
		        if (mFromOutsideTheApp)
					i.putExtra("isExternalDeepLink", true);
				mActivityRef.get().startActivity(i);
				mActivityRef.get().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
			}
		}
	}

	private void navigateToRoot() {
		if (mActivityRef.get() != null) {
			Intent i = NavigationAndDetailsFactory.getNavigationIntent(mActivityRef.get(), null);
			if (i != null) {
				// Brings an existing navigation activity to the front and removes activities above
				// it instead of stacking a new copy.
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				mActivityRef.get().startActivity(i);
				mActivityRef.get().overridePendingTransition(R.anim.fade_out, R.anim.slide_to_right);
			}
		}
	}

	/**
	 * Both tests and acts: a tel url starts the call confirmation before true is returned.
	 */
	private boolean isTelLink(final Context c, final String url) {
		if(url.startsWith("tel:")){
			startTel(c, url);
			return true;
		}
		else
			return false;
	}

	/**
	 * The number is dialed only when the alert's OK button is pressed; the url itself is shown as
	 * the message.
	 */
	private void startTel(final Context c, final String url){
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				IntentUtils.callNumber(c, url);
			}
		};
		Utils.showAlert(c, Languages.getPluginAlertTelTitle(), url, null, listener, "OK", null, null);
	}

	private boolean isMailLink(Context c, String url){
		if(url.startsWith("mailto:")){
			startMail(c, url);
			return true;
		}
		else
			return false;

	}

	/**
	 * The address is passed on unchanged, including any mailto: prefix.
	 */
	private void startMail(Context c, String mailAdress){
		IntentUtils.sendMail(c, "", "", mailAdress);
	}

	private void startExternalBrowser(Context c, String url){
		IntentUtils.doActionView(c, url);
	}

	/**
	 * App-scheme links go through deep linking with no listener and no section, so failures are
	 * not reported. Any other url, including one on the site's base url, opens externally.
	 */
	public void manageContactLink(Activity c, String url){
		// Tel and mail links are fully handled by their own helpers
		if (isTelLink(c, url) || isMailLink(c, url))
			return;
		if (url.startsWith("obvizo://") || url.startsWith(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME)) {
			try {
				launchInternalLinkChecking(c, null, url, null, false);
			} catch (UnsupportedEncodingException e) {
				GBLog.e(TAG, "Contact section link problem", e);
			}
		} else {
			startExternalBrowser(c, url);
		}
	}

	/**
	 * Nothing happens when the section has no link configured.
	 */
	public void manageClickToCallLink(Activity c, String sectionId) {
		SettingsConstants.ClickToLinkType linkType = Settings.getGbsettingsSectionsLinktype(sectionId);
		String link = Settings.getGbsettingsSectionsLink(sectionId);

		if (link != null)
			switch (linkType) {
			case EMAIL:
				startMail(c, link);
				break;
			case TEL:
				startTel(c, link);
				break;
			case INTERN:
				try {
					// With a null section only the scheme, base and mobile url prefixes can match.
					launchInternalLinkChecking(c, null, link, null, false);
				} catch (UnsupportedEncodingException e) {
					GBLog.e(TAG, "manage click to call link problem", e);
				}
				break;
			case EXTERN:
				// The section's own open-external setting chooses between the system viewer and
				// the custom browser.
				if (Settings.getGbsettingsSectionsOpenexternal(sectionId))
					IntentUtils.doActionView(c, link);
				else
					IntentUtils.startCustomBrowser(c, link, sectionId);
				break;
			default:
				break;
			}
	}
}
