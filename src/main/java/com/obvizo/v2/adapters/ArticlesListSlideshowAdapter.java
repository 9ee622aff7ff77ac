/*
 * Turns the articles into a slideshow row followed by classic rows. The row count, the row-to-item
 * mapping and the two row types all depend on getCountSlideShow, so the slideshow cell and the
 * classic rows never show the same article.
 */
package com.obvizo.v2.adapters;

import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.fragments.articles.ArticleListSlideshow;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.views.cells.ArticleListSlideshowCell1;

import java.util.ArrayList;

/**
 * Row 0 is a slideshow of the first getCountSlideShow() articles; row r after it shows article
 * getCountSlideShow() + r - 1 as a classic row.
 */
public class ArticlesListSlideshowAdapter extends ArticlesListClassicAdapter {

	private final ArticleListSlideshow mFragment;

	public ArticlesListSlideshowAdapter(ArticleListSlideshow fragment, String sectionId) {
		super(fragment, sectionId);
		mFragment = fragment;
	}

	public int getCountSlideShow() {
		// Caps the slideshow at MAX_SLIDESHOW; with fewer articles, all of them go in it and no
		// classic rows follow.
		return Math.min(mItems.size(), VideosListSlideshowAdapter.MAX_SLIDESHOW);
	}

	@Override
	protected int getRowCount() {
		// Say getCountSlideShow gives 5 of 10 items: that makes 1 + 10 - 5 = 6 rows. An empty list
		// has no rows, not even the slideshow.
		return mItems.isEmpty() ? 0 : 1 + mItems.size() - getCountSlideShow();
	}

	@Override
	protected int rowToItem(int row) {
		// Continuing that case, row 1 shows item 5 and row 5 shows item 9. The -1 marks the
		// slideshow row, which no single item backs.
		return row == 0 ? -1 : getCountSlideShow() + row - 1;
	}

	@Override
	protected int getRowType(int row) {
		return row == 0 ? 0 : 1;
	}

	@Override
	protected int getRowTypeCount() {
		return 2;
	}

	@Override
	protected View getRowView(int row, View convertView, ViewGroup parent) {
		if (row > 0)
			return articleRow(rowToItem(row), convertView, parent);
		ArticleListSlideshowCell1 cell = (ArticleListSlideshowCell1) convertView;
		if (cell == null) {
			cell = new ArticleListSlideshowCell1(parent.getContext());
			cell.initUI(parent.getContext(), mSectionId, mBorderColor, mSeparatorType, mSeparatorColor, mFragment, mBackgroundColor);
		}
		// Copies the sublist into a new list, so the cell gets its own list rather than a view
		// over mItems.
		cell.refresh(new ArrayList<GBItem>(mItems.subList(0, getCountSlideShow())), null);
		return cell;
	}
}
