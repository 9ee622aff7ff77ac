/*
 * Shows item 0 as a large-picture row and every later item as a classic row.
 */
package com.obvizo.v2.adapters;

import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.fragments.articles.ArticleListClassicUne;

/**
 * The first item ("à la une") as a large-picture row, the others as classic rows.
 */
public class ArticlesListClassicUneAdapter extends ArticlesListClassicAdapter {

	public ArticlesListClassicUneAdapter(ArticleListClassicUne fragment, String sectionId) {
		super(fragment, sectionId);
	}

	@Override
	protected int getRowType(int row) {
		// Separate row types keep each cell kind recycled only into rows of its own kind: row 0 is
		// type 0, row 3 is type 1.
		return row == 0 ? 0 : 1;
	}

	@Override
	protected int getRowTypeCount() {
		return 2;
	}

	@Override
	protected View getRowView(int row, View convertView, ViewGroup parent) {
		// Rows and items line up one to one here, so the row number is passed on as the item
		// index.
		return row == 0 ? visuelRow(row, convertView, parent) : articleRow(row, convertView, parent);
	}
}
