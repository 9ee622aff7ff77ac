/*
 * Banner article page that, once the base view is built, tints the title and subtitle with the
 * section's detail text background colour at its configured opacity.
 */
package com.obvizo.v2.fragments.articles;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBArticle;
import com.obvizo.v2.utils.UiUtils;

/**
 * Banner page whose title and infos (date, author) sit in a band of the section's text background
 * colour under the banner.
 */
public class ArticleDetailBannerInfosFragment extends ArticleDetailBannerFragment {

	public ArticleDetailBannerInfosFragment() {
	}

	public ArticleDetailBannerInfosFragment(String sectionId, GBArticle article, int textSize, int webviewPaddingBottom, boolean hasAdView) {
		// Passes a null banner URL, so the article's own large thumbnail is used.
		super(sectionId, article, textSize, webviewPaddingBottom, hasAdView, null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		// Both views get the same colour, so together they read as one band.
		int band = UiUtils.addOpacity(Settings.getGbsettingsSectionDetailTextBackgroundColor(mSectionId),
				Settings.getGbsettingsSectionDetailTextBackgroundOpacity(mSectionId));
		mTitle.setBackgroundColor(band);
		mSubtitle.setBackgroundColor(band);
		return v;
	}
}
