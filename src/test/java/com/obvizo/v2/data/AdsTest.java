/*
 * Tests AdsBannerManager against settings whose "ads" node is replaced for each test. The manager
 * reports each banner view through onAdExists and each failure through onAdFailed, and the
 * listener keeps them in mAds and mFailures. The assertions follow construction or refreshBanner
 * without any waiting, so those reports are expected to arrive synchronously. Settings are put
 * back through TestServer after every test.
 */
package com.obvizo.v2.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.v2.TestServer;
import com.obvizo.v2.data.ads.AdsBannerManager;
import com.obvizo.v2.data.ads.AdsManagerListener;
import com.obvizo.v2.data.ads.AdsStrategy;
import com.obvizo.v2.data.ads.internal.InternalAdItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	/**
	 * Views in the order they were reported, so index 1 is the second banner reported across
	 * construction and refresh.
	 */
	private final List<View> mAds = new ArrayList<View>();
	private int mFailures;
	private final AdsManagerListener mListener = new AdsManagerListener() {
		public void onAdExists(View adView) { mAds.add(adView); }
		public void onAdFailed() { mFailures++; }
	};
	/**
	 * A plain set-up Activity serves as the context; a clicked banner starts its intent on it, and
	 * shadowOf reads that intent back.
	 */
	private final Activity mActivity = Robolectric.buildActivity(Activity.class).setup().get();

	@After
	public void restoreSettings() throws Exception {
		TestServer.restoreSettings();
	}

	/** Loads the settings document with this "ads" node */
	private static void loadAds(String ads) throws Exception {
		ObjectNode doc = (ObjectNode) TestServer.settings();
		// The JSON is written with single quotes and turned into double quotes before parsing, so
		// an ads string can hold no apostrophe.
		doc.set("ads", new ObjectMapper().readTree(ads.replace('\'', '"')));
		Settings.load(doc);
	}

	@Test
	public void internalCampaignBannerReachesOnAdExists() throws Exception {
		loadAds("{'enabled':true,'type':'INTERNAL','campaigns':[{'idCamp':'c1','banner':[{'imageUrl':'http://localhost:8080/files/ad.png','linkUrl':'http://example.com/'}]}]}");
		// The constructor by itself must deliver the banner, since nothing is awaited before the
		// assertions.
		new AdsBannerManager(mActivity, mListener, true);

		assertEquals(0, mFailures);
		assertTrue(mAds.get(0) instanceof ImageView);
		// Clicking a banner must open its linkUrl as an ACTION_VIEW intent.
		mAds.get(0).performClick();
		Intent opened = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://example.com/", opened.getDataString());
	}

	@Test
	public void aBannerOrSplashWithoutImageKeepsTheNextOnesInPlace() throws Exception {
		// The first entry has no imageUrl; the second has both an image and a link.
		String two = "[{'linkUrl':'http://example.com/1'},{'imageUrl':'http://localhost:8080/files/ad.png','linkUrl':'http://example.com/2'}]";
		loadAds("{'enabled':true,'type':'INTERNAL','campaigns':[{'idCamp':'c1','banner':" + two + ",'splash':" + two + "}]}");
		// Construction and refresh together deliver the banners that mAds.get(1) indexes into.
		new AdsBannerManager(mActivity, mListener, true).refreshBanner(mActivity);

		mAds.get(1).performClick();
		assertEquals("http://example.com/2", shadowOf(mActivity).getNextStartedActivity().getDataString());
		InternalAdItem campaign = AdsStrategy.getInstance().getInternalCampaigns().get(0);
		// The splash list keeps a null where the image-less entry stood, so index 1 still lines up
		// with its own link.
		assertEquals(Arrays.asList(null, "http://localhost:8080/files/ad.png"), campaign.getSplashImageUrl());
	}

	@Test
	public void noCampaignAdsOffOrAnotherNetworkReachOnAdFailed() throws Exception {
		String campaign = "'campaigns':[{'idCamp':'c1','banner':[{'imageUrl':'http://localhost:8080/files/ad.png'}]}]";
		// Three causes of failure in turn: no campaign, ads disabled, then another ad type; each
		// must report one failure and no view, hence 0 and 3.
		loadAds("{'enabled':true,'type':'INTERNAL','campaigns':[]}");
		AdsBannerManager manager = new AdsBannerManager(mActivity, mListener, true);
		loadAds("{'enabled':false,'type':'INTERNAL'," + campaign + "}");
		manager.refreshBanner(mActivity);
		loadAds("{'enabled':true,'type':'ADMOB'," + campaign + "}");
		manager.refreshBanner(mActivity);

		assertEquals(0, mAds.size());
		assertEquals(3, mFailures);
	}
}
