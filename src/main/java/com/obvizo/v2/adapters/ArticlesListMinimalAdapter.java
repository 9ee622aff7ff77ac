/*
 * Shows the minimal article list through the minimal video list adapter, passing the section, the
 * article fragment and the minimal mode straight through.
 */
package com.obvizo.v2.adapters;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.fragments.articles.ArticleListMinimal;

/**
 * Pages of the minimal article list, laid out as the minimal video list's.
 */
public class ArticlesListMinimalAdapter extends VideosListMinimalAdapter {

	public ArticlesListMinimalAdapter(String sectionId, ArticleListMinimal fragment, CommonConstants.MinimalMode mode) {
		super(sectionId, fragment, mode);
	}
}
