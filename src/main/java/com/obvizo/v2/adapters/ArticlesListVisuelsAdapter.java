/*
 * Shows every item, row for row, as a large-picture cell built by the classic adapter's visuelRow.
 */
package com.obvizo.v2.adapters;

import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.fragments.articles.ArticleListVisuels;

/**
 * One large-picture article row per item.
 */
public class ArticlesListVisuelsAdapter extends ArticlesListClassicAdapter {

	public ArticlesListVisuelsAdapter(ArticleListVisuels fragment, String sectionId) {
		super(fragment, sectionId);
	}

	@Override
	protected View getRowView(int row, View convertView, ViewGroup parent) {
		// Rows match items one to one, so the row number is the item index.
		return visuelRow(row, convertView, parent);
	}
}
