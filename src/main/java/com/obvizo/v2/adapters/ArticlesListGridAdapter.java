/*
 * Shows articles through the video grid adapter, passing the article grid fragment as both of its
 * fragment arguments.
 */
package com.obvizo.v2.adapters;

import com.obvizo.v2.fragments.articles.ArticleListGrid;

/**
 * Articles in rows of two tiles, as the video grid shows them.
 */
public class ArticlesListGridAdapter extends VideosListGridAdapter {

	public ArticlesListGridAdapter(ArticleListGrid fragment, String sectionId) {
		super(fragment, fragment, sectionId);
	}
}
