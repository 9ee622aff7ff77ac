/*
 * Rebuilds its list of splashes on each launch from AdsStrategy's internal campaigns, then picks
 * one with a static counter so that successive launches rotate through them. The image comes from
 * the settings bitmap cache when present, or is otherwise loaded into the view. The screen ends on
 * a tap, after opening the link, or after DISPLAY_TIME_MS.
 */
package com.obvizo.v2.activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.GBLinksManager;
import com.obvizo.v2.data.ads.AdsStrategy;
import com.obvizo.v2.data.ads.internal.InternalAdItem;
import com.obvizo.v2.utils.GBLog;
import com.obvizo.v2.utils.IntentUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Interstitial shown when the app comes back to the foreground: the splash image of the internal
 * campaigns (each in turn) for a few seconds; a tap opens its link. Closes at once when no
 * campaign has a splash.
 */
public class AdInterstitialActivity extends Activity {

	private static final String TAG = AdInterstitialActivity.class.getSimpleName();
	private static final long DISPLAY_TIME_MS = 5000;

	/**
	 * Static, so the rotation carries over between launches of the screen for the life of the
	 * process; it advances only on launches that found a splash.
	 */
	private static int sNextSplash;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every splash as {imageUrl, linkUrl, internalUrl}
		List<String[]> splashes = new ArrayList<String[]>();
		for (InternalAdItem campaign : AdsStrategy.getInstance().getInternalCampaigns())
			for (int i = 0; campaign.getSplashImageUrl() != null && i < campaign.getSplashImageUrl().size(); i++)
				splashes.add(new String[] { campaign.getSplashImageUrl().get(i), campaign.getSplashLinkUrl().get(i), campaign.getSplashInternalUrl().get(i) });
		if (splashes.isEmpty()) {
			finish();
			return;
		}
		// Example: with 3 splashes and sNextSplash at 4, splash 1 is shown and the counter moves
		// to 5.
		final String[] splash = splashes.get(sNextSplash++ % splashes.size());

		ImageView image = new ImageView(this);
		image.setBackgroundColor(Color.BLACK);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		Bitmap bitmap = DataManager.instance().getSettingsBitmap(splash[0]);
		if (bitmap != null)
			image.setImageBitmap(bitmap);
		else
			DataManager.instance().loadItemImage(splash[0], image, null);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openLink(splash[1], splash[2]);
				finish();
			}
		});
		setContentView(image);
		// The timer is posted on the view, so it runs on the UI thread and finishes the screen
		// whether or not the user tapped.
		image.postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, DISPLAY_TIME_MS);
	}

	/** The internal link in the app when there is one, else the link outside */
	private void openLink(String linkUrl, String internalUrl) {
		try {
			// An internal link is tried first. If GBLinksManager declines it or throws, the
			// outside link opens instead, when there is one.
			if (internalUrl != null && GBLinksManager.instance().launchInternalLinkChecking(this, null, internalUrl, null, false))
				return;
		} catch (Exception e) {
			GBLog.w(TAG, "Internal link not opened: " + internalUrl);
		}
		if (linkUrl != null)
			IntentUtils.doActionView(this, linkUrl);
	}
}
