/*
 * Lays out articles through the video "une" grid adapter, passing the article fragment as both of
 * its fragment arguments.
 */
package com.obvizo.v2.adapters;

import com.obvizo.v2.fragments.articles.ArticleListGridUne;

/**
 * Articles laid out as the video "une" grid: item 0 large, items 1 and 2 as tiles, then one row
 * per item.
 */
public class ArticlesListGridUneAdapter extends VideosListGridUneAdapter {

	public ArticlesListGridUneAdapter(ArticleListGridUne fragment, String sectionId) {
		super(fragment, fragment, sectionId);
	}
}
