/*
 * Article detail whose header image can be chosen by the caller. The banner URL is kept in the
 * fragment's arguments and read back in getImageUrl, with fallbacks to the article's thumbnails.
 */
package com.obvizo.v2.fragments.articles;

import com.obvizo.v2.fragments.ItemDetailFragment;
import com.obvizo.v2.models.GBArticle;

/**
 * Article page of the banner content template: the article's large image across the top, then
 * its title, subtitle and content.
 */
public class ArticleDetailBannerFragment extends ItemDetailFragment {

	public ArticleDetailBannerFragment() {
	}

	/**
	 * @param bannerUrl image of the banner; null takes the article's large thumbnail
	 */
	public ArticleDetailBannerFragment(String sectionId, GBArticle article, int textSize, int webviewPaddingBottom, boolean hasAdView, String bannerUrl) {
		super(sectionId, article, textSize, webviewPaddingBottom, hasAdView);
		// Written into the arguments the base constructor set up, which is where getImageUrl reads
		// it.
		getArguments().putString("banner_url", bannerUrl);
	}

	@Override
	protected String getImageUrl() {
		String url = getArguments().getString("banner_url");
		if (url == null)
			url = ((GBArticle) mItem).getLargeThumbnail();
		// An empty large thumbnail falls back to the item's normal thumbnail.
		return url.length() != 0 ? url : mItem.getThumbnail();
	}
}
