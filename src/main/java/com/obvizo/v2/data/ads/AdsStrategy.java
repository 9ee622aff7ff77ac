/*
 * Reads the settings' ads node into a banner type, the internal campaigns and a flat rotation of
 * internal banners, and serves them as a singleton. Banner managers read the type here and draw
 * banners from it in turn.
 */
package com.obvizo.v2.data.ads;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.ads.internal.InternalAdItem;
import com.obvizo.v2.utils.GBLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's ad configuration, from the "ads" node of the settings: whether banners are shown,
 * the network that serves them and the internal campaigns. It is loaded again when another
 * settings document is loaded.
 */
public class AdsStrategy {

	private static final String TAG = AdsStrategy.class.getSimpleName();

	private static AdsStrategy sInstance;

	/** The node this configuration was read from */
	private final JsonNode mAds;
	/** Network of the banners, null when banners are off */
	private SettingsConstants.AdType mBannerType;
	private final List<InternalAdItem> mInternalCampaigns = new ArrayList<InternalAdItem>();
	/** Every internal banner as {imageUrl, linkUrl, internalUrl}, shown in turn */
	private final List<String[]> mInternalBanners = new ArrayList<String[]>();
	private int mNextBanner;

	public static synchronized AdsStrategy getInstance() {
		// This compares identity, so a node object other than the current one builds a fresh
		// strategy and restarts the rotation. The same node keeps the current strategy.
		if (sInstance == null || sInstance.mAds != Settings.getAds())
			sInstance = new AdsStrategy(Settings.getAds());
		return sInstance;
	}

	private AdsStrategy(JsonNode ads) {
		mAds = ads;
		// The type stays null unless enabled is true. An unreadable or unknown type becomes
		// UNKNOWN rather than null, so the banner path is still taken.
		if (ads.path("enabled").asBoolean(false)) {
			try {
				mBannerType = SettingsConstants.AdType.valueOf(ads.path("type").asText().toUpperCase());
			} catch (IllegalArgumentException e) {
				mBannerType = SettingsConstants.AdType.UNKNOWN;
			}
		}
		for (JsonNode campaign : ads.path("campaigns")) {
			InternalAdItem item = new InternalAdItem(campaign);
			try {
				// A campaign that throws while it is being completed is logged and dropped,
				// together with its banners.
				item.completeAdItemWithJson(campaign);
			} catch (Exception e) {
				GBLog.w(TAG, "Campaign " + item.getCampaignId() + " not read");
				continue;
			}
			mInternalCampaigns.add(item);
			// There is one entry per banner image. The link lists are read at the same index, so
			// they must be at least as long as the image list.
			for (int i = 0; item.hasBanner && i < item.getBannerImageUrl().size(); i++)
				mInternalBanners.add(new String[] { item.getBannerImageUrl().get(i), item.getBannerLinkUrl().get(i), item.getBannerInternalUrl().get(i) });
		}
	}

	/** Network of the banners, null when banners are off */
	public SettingsConstants.AdType getBannerType() {
		return mBannerType;
	}

	/** The internal campaigns (banners and splashes) */
	public List<InternalAdItem> getInternalCampaigns() {
		return mInternalCampaigns;
	}

	/** The next internal banner, in turn: {imageUrl, linkUrl, internalUrl}; null when there is none */
	public synchronized String[] nextInternalBanner() {
		if (mInternalBanners.isEmpty())
			return null;
		// The modulo keeps the index in range as the counter grows: with 3 banners the calls
		// return 0, 1, 2, 0 and so on.
		return mInternalBanners.get(mNextBanner++ % mInternalBanners.size());
	}
}
