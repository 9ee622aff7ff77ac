/*
 * Supplies the videos of the "items" extra as the pages, and keeps the ad banner and the pages in
 * step. The banner manager is made on the first onResume and refreshed on later ones. Its
 * callbacks fill or hide the mAdView container, which a subclass must assign in onCreate, and tell
 * every live page whether an ad is shown. mHasAdView keeps the last result, so pages created later
 * start with it.
 */
package com.obvizo.v2.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obvizo.v2.data.ads.AdsBannerManager;
import com.obvizo.v2.data.ads.AdsManagerListener;
import com.obvizo.v2.fragments.ItemDetailFragment;
import com.obvizo.v2.fragments.video.VideoDetailFragment;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBVideo;

import java.util.List;

/**
 * Base of the video detail screens: a pager of the videos of the intent ("items"), an ad banner
 * under the navbar and the toolbar of the subclass.
 */
public abstract class VideoDetailActivity extends ToolbarDetailActivity implements AdsManagerListener {

	protected List<GBVideo> mVideos;

	protected RelativeLayout.LayoutParams mParams;
	/** Container for full-screen playback */
	protected RelativeLayout mFullscreenVideo;
	/** Room kept above the pages for the navbar */
	protected int mWebviewAdditionnalPadding;

	protected ViewGroup mAdView;
	protected AdsBannerManager bannerManager;
	private boolean mHasAdView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mVideos = getIntent().getParcelableArrayListExtra("items");
	}

	@Override
	protected List<? extends GBItem> getItems() {
		return mVideos;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only the first resume creates the manager; every later resume refreshes its banner.
		if (bannerManager == null)
			bannerManager = new AdsBannerManager(this, this, true);
		else
			bannerManager.refreshBanner(this);
	}

	@Override
	public void onAdExists(View v) {
		// Clearing first keeps only the newest banner in the container.
		mAdView.removeAllViews();
		mAdView.addView(v);
		mAdView.setVisibility(View.VISIBLE);
		setAdOnPages(true);
	}

	@Override
	public void onAdFailed() {
		mAdView.setVisibility(View.GONE);
		setAdOnPages(false);
	}

	private void setAdOnPages(boolean hasAdView) {
		// Pages are told only when the result changes: two ads in a row notify them once.
		if (hasAdView == mHasAdView)
			return;
		mHasAdView = hasAdView;
		for (int j = 0; j < mFragList.size(); j++) {
			Fragment page = mFragList.valueAt(j).get();
			if (page instanceof ItemDetailFragment) {
				if (hasAdView)
					((ItemDetailFragment) page).onAdRetrieved();
				else
					((ItemDetailFragment) page).onAdNotRetrieved();
			}
		}
	}

	@Override
	protected Fragment newFragment(int position) {
		// A new page gets the navbar padding and the current ad state, so it starts laid out like
		// the live pages.
		return new VideoDetailFragment(mSectionId, mVideos.get(position), mTextSize, mWebviewAdditionnalPadding, mHasAdView);
	}
}
