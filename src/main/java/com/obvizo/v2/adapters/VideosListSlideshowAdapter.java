/*
 * Puts up to MAX_SLIDESHOW leading items into a slideshow cell as row 0 and lists the rest one per
 * row, so no item appears both in the slideshow and as a row.
 */
package com.obvizo.v2.adapters;

import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.fragments.video.VideosListSlideshow;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.views.cells.VideoListSlideshowCell1;
import com.obvizo.v2.views.cells.VideoListSlideshowCell2;

import java.util.ArrayList;

/**
 * Row 0 is a slideshow of the first getCountSlideShow() items; row r after it shows item
 * getCountSlideShow() + r - 1.
 */
public class VideosListSlideshowAdapter extends ItemsAdapter {

	/** Most items the slideshow row holds */
	public static final int MAX_SLIDESHOW = 5;

	private final VideosListSlideshow mFragment;

	public VideosListSlideshowAdapter(VideosListSlideshow fragment, String sectionId) {
		super(fragment, sectionId);
		mFragment = fragment;
	}

	public int getCountSlideShow() {
		// 3 items give 3, 8 give 5.
		return Math.min(mItems.size(), MAX_SLIDESHOW);
	}

	@Override
	protected int getRowCount() {
		// With 8 items: 1 + 8 - 5 = 4 rows. With 5 items or fewer only the slideshow row is left,
		// and with none there is no row at all.
		return mItems.isEmpty() ? 0 : 1 + mItems.size() - getCountSlideShow();
	}

	@Override
	protected int rowToItem(int row) {
		// Row 0 maps to -1, the slideshow; with 8 items rows 1 to 3 map to items 5 to 7.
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
		if (row == 0) {
			VideoListSlideshowCell1 cell = (VideoListSlideshowCell1) convertView;
			if (cell == null) {
				cell = new VideoListSlideshowCell1(parent.getContext());
				cell.initUI(parent.getContext(), mSectionId, mBorderColor, mSeparatorType, mSeparatorColor, true, mFragment,
						SettingsConstants.VideoItem.PLAY, mMargin, mBackgroundColor);
			}
			// The slideshow gets a new list of the leading items, not a subList view of mItems;
			// the fragment it was built with is the one kept in mFragment.
			cell.refresh(new ArrayList<GBItem>(mItems.subList(0, getCountSlideShow())), null, mActivity);
			return cell;
		}
		VideoListSlideshowCell2 cell = (VideoListSlideshowCell2) convertView;
		if (cell == null) {
			cell = new VideoListSlideshowCell2(parent.getContext());
			cell.initUI(parent.getContext(), true, false, true, mTitleFont, mTitleSize, mTitleColor, mSubtitleFont, mSubtitleSize, mSubtitleColor,
					mBackgroundColor, SettingsConstants.ThumbFormat.SQUARE,
					mThumbPosition, 100, mBorderColor, mSeparatorType,
					mSeparatorColor, SettingsConstants.VideoItem.DURATION, mSectionId, mIsRtl);
		}
		// rowToItem turns the row into the item index that item() takes.
		cell.refresh(item(rowToItem(row)), null);
		return cell;
	}
}
