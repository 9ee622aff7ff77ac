/*
 * Banner article page that returns zero top padding, so the content begins at the top edge rather
 * than below the navbar.
 */
package com.obvizo.v2.fragments.articles;

import com.obvizo.v2.models.GBArticle;

/**
 * Banner page whose banner starts at the top of the screen, under the transparent navbar.
 */
public class ArticleDetailBannerNoNavbarFragment extends ArticleDetailBannerFragment {

	public ArticleDetailBannerNoNavbarFragment() {
	}

	public ArticleDetailBannerNoNavbarFragment(String sectionId, GBArticle article, int textSize, int webviewPaddingBottom, boolean hasAdView) {
		// A null banner URL uses the article's large thumbnail.
		super(sectionId, article, textSize, webviewPaddingBottom, hasAdView, null);
	}

	@Override
	protected int getPaddingTop() {
		return 0;
	}
}
