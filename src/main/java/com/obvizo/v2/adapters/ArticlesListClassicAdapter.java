/*
 * Makes the list rows for ItemsAdapter: getRowView turns every row into a classic cell. articleRow
 * and visuelRow are separate so subclasses can pick one per row. Both reuse the recycled
 * convertView when one is given, style a cell from the adapter's fields only when they create it,
 * and load the item at the index on every call.
 */
package com.obvizo.v2.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.fragments.SimpleMulticatListFragment;
import com.obvizo.v2.fragments.articles.ArticleListClassic;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.views.cells.ArticleListSlideshowCell2;
import com.obvizo.v2.views.cells.ArticleListVisuelsCell;

import java.util.List;

/**
 * One classic article row (thumbnail, title, infos) per item. Also builds the large-picture
 * article rows for the adapters that mix both.
 */
public class ArticlesListClassicAdapter extends ItemsAdapter {

	public ArticlesListClassicAdapter(ArticleListClassic fragment, String sectionId) {
		super(fragment, sectionId);
	}

	protected ArticlesListClassicAdapter(SimpleMulticatListFragment fragment, String sectionId) {
		super(fragment, sectionId);
	}

	/** Rows of the given items after the given leading rows (search results) */
	public ArticlesListClassicAdapter(Activity activity, String sectionId, List<? extends GBItem> items, View... headers) {
		super(activity, sectionId, items, headers);
	}

	/** A classic article row showing the item at index */
	protected View articleRow(int index, View convertView, ViewGroup parent) {
		// The cast requires convertView to be a cell of this kind. Subclasses that mix cells
		// report separate row types, so a large-picture cell is never recycled into this row.
		ArticleListSlideshowCell2 cell = (ArticleListSlideshowCell2) convertView;
		if (cell == null) {
			cell = new ArticleListSlideshowCell2(parent.getContext());
			// Styling happens only at creation, so a recycled cell keeps the style it was made
			// with.
			cell.initUI(parent.getContext(), true, false, true, mTitleFont, mTitleSize, mTitleColor, mSubtitleFont, mSubtitleSize, mSubtitleColor,
					mBackgroundColor, SettingsConstants.ThumbFormat.SQUARE, mThumbPosition,
					100, mBorderColor, mSeparatorType, mSeparatorColor, mSectionId);
		}
		// index is an item index, not a row; subclasses whose rows don't match the items translate
		// it first.
		cell.refresh(item(index), null);
		return cell;
	}

	/** A large-picture article row showing the item at index */
	protected View visuelRow(int index, View convertView, ViewGroup parent) {
		ArticleListVisuelsCell cell = (ArticleListVisuelsCell) convertView;
		if (cell == null) {
			cell = new ArticleListVisuelsCell(parent.getContext());
			cell.initUI(parent.getContext(), true, false, 100, mTitleFont, mTitleSize, mTitleColor, mSubtitleFont, mSubtitleSize, mSubtitleColor,
					mBackgroundColor, mBorderColor, mSeparatorType, mSeparatorColor, mSectionId, mMargin, mIsRtl);
		}
		cell.refresh(item(index), null);
		return cell;
	}

	@Override
	protected View getRowView(int row, View convertView, ViewGroup parent) {
		return articleRow(row, convertView, parent);
	}
}
