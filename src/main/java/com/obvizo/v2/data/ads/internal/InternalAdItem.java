/*
 * Represents an ad campaign of type INTERNAL, built in two steps: the constructor reads the
 * campaign id from the "idCamp" field, and completeAdItemWithJson later reads the "banner" and
 * "splash" arrays. Each array fills three index-aligned URL lists, and the call also sets the
 * inherited hasBanner and hasSplash flags. Until that second call the list getters return null.
 * The getters hand out the stored lists themselves, not copies.
 */
package com.obvizo.v2.data.ads.internal;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.ads.AdItem;
import com.obvizo.v2.utils.GBLog;

import java.util.ArrayList;

public class InternalAdItem extends AdItem {
	private final static String TAG = InternalAdItem.class.getSimpleName();

	//Data
	private ArrayList<String> bannerImageUrl;
	private ArrayList<String> bannerLinkUrl;
	private ArrayList<String> bannerInternalUrl;
	private ArrayList<String> splashImageUrl;
	private ArrayList<String> splashLinkUrl;
	private ArrayList<String> splashInternalUrl;

	private boolean downloadFinished;

	/**
	 * Stays null when "idCamp" is absent, since get returns null and the textValue call on it
	 * throws into the catch below, and also when the value is not a JSON string, because textValue
	 * then returns null.
	 */
	private String campaignId; // Campaign identifier

	//Constructor
	public InternalAdItem(JsonNode campaign) {
		super();
		mType = SettingsConstants.AdType.INTERNAL;
		downloadFinished = false;

		try {
			campaignId = campaign.get("idCamp").textValue();
		} catch(Exception e) {
			GBLog.w(TAG, "CampId impossible to get, campaign not retrieved");
		}
	}

	/**
	 * Each call replaces the lists of a section that is present; for an absent section only the
	 * flag is set to false, and lists from an earlier call are kept.
	 */
	public void completeAdItemWithJson(JsonNode internalCampaign) {
		GBLog.v(TAG, "after banner and splash request");

		// If there are banners
		if(internalCampaign.has("banner")) {
			hasBanner = true;

			JsonNode banners = internalCampaign.get("banner");
			// The section is read as an array: size() gives the element count and get(i) the
			// element at position i.
			int nbBanners = banners.size();
			bannerImageUrl = new ArrayList<String>(nbBanners);
			bannerLinkUrl = new ArrayList<String>(nbBanners);
			bannerInternalUrl = new ArrayList<String>(nbBanners);

			for(int i =0; i<nbBanners; i++) {
				JsonNode banner = banners.get(i);

				if(banner.has("imageUrl")) {
					// add(i, ...) with i equal to the current size appends, so after banners 0 and
					// 1 the third entry lands at index 2. A non-string imageUrl, such as a number,
					// is stored as null because textValue returns null for it.
					bannerImageUrl.add(i, banner.get("imageUrl").textValue());
				} else {
					bannerImageUrl.add(i, null);
				}

				// The null placeholder for a missing key keeps index i of the image, link and
				// internal lists aligned with banner i.
				if(banner.has("linkUrl")) {
					bannerLinkUrl.add(i, banner.get("linkUrl").textValue());
				} else {
					bannerLinkUrl.add(i, null);
				}
				if(banner.has("internalUrl")) {
					bannerInternalUrl.add(i, banner.get("internalUrl").textValue());
				} else {
					bannerInternalUrl.add(i, null);
				}
			}

		} else {
			hasBanner = false;	
		}

		// If there are splashes
		if(internalCampaign.has("splash")) {
			hasSplash = true;

			JsonNode splashes = internalCampaign.get("splash");
			int nbSplashes = splashes.size();
			splashImageUrl = new ArrayList<String>(nbSplashes);
			splashLinkUrl = new ArrayList<String>(nbSplashes);
			splashInternalUrl = new ArrayList<String>(nbSplashes);

			for(int i =0; i<nbSplashes; i++) {
				JsonNode splash = splashes.get(i);

				if(splash.has("imageUrl")) {
					splashImageUrl.add(i, splash.get("imageUrl").textValue());
				} else {
					splashImageUrl.add(i, null);
				}
				if(splash.has("linkUrl")) {
					splashLinkUrl.add(i, splash.get("linkUrl").textValue());
				} else {
					splashLinkUrl.add(i, null);
				}
				if(splash.has("internalUrl")) {
					splashInternalUrl.add(i, splash.get("internalUrl").textValue());
				} else {
					splashInternalUrl.add(i, null);
				}
			}

		} else {
			hasSplash = false;	
		}
	}
	//Getters
	public ArrayList<String> getBannerImageUrl() {
		return bannerImageUrl;
	}

	public ArrayList<String> getBannerLinkUrl() {
		return bannerLinkUrl;
	}
	public ArrayList<String> getBannerInternalUrl() {
		return bannerInternalUrl;
	}
	public ArrayList<String> getSplashImageUrl() {
		return splashImageUrl;
	}

	public ArrayList<String> getSplashLinkUrl() {
		return splashLinkUrl;
	}
	public ArrayList<String> getSplashInternalUrl() {
		return splashInternalUrl;
	}

	public String getCampaignId() {
		return campaignId;
	}
}
