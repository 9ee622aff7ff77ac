/*
 * Turns the strategy's banner setting into one view for the listener: a campaign image built here,
 * a network banner from AdNetwork, or nothing. The strategy is fetched again on each refresh, so a
 * newly loaded settings document takes effect on the next call. Internal banners rotate because
 * each refresh advances the strategy's shared counter.
 */
package com.obvizo.v2.data.ads;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.v2.activities.CustomBrowserActivity;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.GBLinksManager;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.stubs.AdNetwork;
import com.obvizo.v2.utils.GBLog;

/**
 * The ad banner of a detail screen. Each refresh gives the listener exactly one answer: the
 * banner of the configured network (an internal campaign's image, in turn) or a failure when
 * banners are off or there is no ad.
 */
public class AdsBannerManager {

	private static final String TAG = AdsBannerManager.class.getSimpleName();
	private static final int BANNER_HEIGHT_DP = 50;

	private final AdsManagerListener mListener;

	/** refreshNow: answer the listener at once */
	public AdsBannerManager(Activity a, AdsManagerListener l, boolean refreshNow) {
		// Set first because a refresh started by the constructor already reports to it.
		mListener = l;
		if (refreshNow)
			refreshBanner(a);
	}

	public void refreshBanner(Activity a) {
		AdsStrategy strategy = AdsStrategy.getInstance();
		SettingsConstants.AdType type = strategy.getBannerType();
		View banner = null;
		// A null type means banners are off and ends in onAdFailed. Any other type, UNKNOWN
		// included, goes to AdNetwork by its enum name.
		if (type == SettingsConstants.AdType.INTERNAL) {
			String[] ad = strategy.nextInternalBanner();
			if (ad != null)
				banner = createInternalBanner(a, ad[0], ad[1], ad[2]);
		} else if (type != null) {
			banner = AdNetwork.loadBanner(a, type.name());
		}
		if (banner != null)
			mListener.onAdExists(banner);
		else
			mListener.onAdFailed();
	}

	/** The campaign image; a tap opens the internal link in the app, else the link outside */
	private static View createInternalBanner(final Activity a, String imageUrl, final String linkUrl, final String internalUrl) {
		ImageView banner = new ImageView(a);
		banner.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// The height is 50 dp in pixels: at a display density of 2.0 that is 100 px, truncated by
		// the cast.
		banner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (BANNER_HEIGHT_DP * a.getResources().getDisplayMetrics().density)));
		// A bitmap already held for the settings is shown at once; otherwise the image is loaded
		// into the view later.
		Bitmap image = DataManager.instance().getSettingsBitmap(imageUrl);
		if (image != null)
			banner.setImageBitmap(image);
		else
			DataManager.instance().loadItemImage(imageUrl, banner, null);
		banner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (internalUrl != null && internalUrl.length() != 0) {
					boolean handled = false;
					// A throw from the links manager counts as not handled, so the in-app browser
					// still opens the internal link.
					try {
						handled = GBLinksManager.instance().launchInternalLinkChecking(a, null, internalUrl, null, false);
					} catch (Exception e) {
						GBLog.e(TAG, "Internal ad link not handled", e);
					}
					if (!handled)
						a.startActivity(new Intent(a, CustomBrowserActivity.class).putExtra("url", internalUrl));
				} else if (linkUrl != null && linkUrl.length() != 0) {
					a.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl)));
				}
			}
		});
		return banner;
	}
}
