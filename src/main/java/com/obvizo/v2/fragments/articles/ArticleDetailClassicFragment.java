/*
 * Article page that reuses the base detail layout and only moves the image view once the base has
 * built it.
 */
package com.obvizo.v2.fragments.articles;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.fragments.ItemDetailFragment;
import com.obvizo.v2.models.GBArticle;

/**
 * Article page of the classic content template: title and subtitle first, then the article's
 * image and its content.
 */
public class ArticleDetailClassicFragment extends ItemDetailFragment {

	public ArticleDetailClassicFragment() {
	}

	public ArticleDetailClassicFragment(String sectionId, GBArticle article, int textSize, int webviewPaddingBottom, boolean hasAdView) {
		super(sectionId, article, textSize, webviewPaddingBottom, hasAdView);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		// The image goes below the subtitle
		mContainer.removeView(mImage);
		mContainer.addView(mImage, mContainer.indexOfChild(mSubtitle) + 1);
		return v;
	}
}
