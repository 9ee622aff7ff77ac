/*
 * Builds each two-tile cell once with the section's style and refreshes it with the row's pair.
 * The public constructor makes the fragment its own tap listener.
 */
package com.obvizo.v2.adapters;

import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.fragments.SimpleMulticatListFragment;
import com.obvizo.v2.fragments.video.VideosListGrid;
import com.obvizo.v2.views.cells.VideoListGridCell2;

/**
 * Rows of two tiles: row r shows items 2r and 2r + 1. Taps reach the listener with the item index.
 */
public class VideosListGridAdapter extends ItemsAdapter {

	private final VideosListGridUneAdapter.GridUneListener mListener;

	public VideosListGridAdapter(VideosListGrid fragment, String sectionId) {
		this(fragment, fragment, sectionId);
	}

	protected VideosListGridAdapter(SimpleMulticatListFragment fragment, VideosListGridUneAdapter.GridUneListener listener, String sectionId) {
		super(fragment, sectionId);
		mListener = listener;
	}

	@Override
	protected int getRowCount() {
		// Ceiling of half the count: 5 items give 3 rows, 4 give 2.
		return (mItems.size() + 1) / 2;
	}

	/** A row holds two items, each tapped through the listener */
	@Override
	protected int rowToItem(int row) {
		return -1;
	}

	@Override
	protected View getRowView(int row, View convertView, ViewGroup parent) {
		VideoListGridCell2 cell = (VideoListGridCell2) convertView;
		if (cell == null) {
			cell = new VideoListGridCell2(parent.getContext());
			// Styling and the listener are set once per cell; a recycled cell is only refreshed.
			cell.initUI(parent.getContext(), true, false, true, 0, mTitleFont, mTitleSize, mTitleColor, mSubtitleFont, mSubtitleSize, mSubtitleColor,
					mBackgroundColor, mBorderColor, mSeparatorType, mSeparatorColor, mMargin, SettingsConstants.VideoItem.DURATION, mMargin, mListener,
					mSectionId, mIsRtl);
		}
		// The two item indexes go to the cell with the items, so a tap reports the item index and
		// not the row: row 2 reports 4 or 5.
		cell.refresh(asVideo(item(2 * row)), asVideo(item(2 * row + 1)), null, 2 * row, 2 * row + 1);
		return cell;
	}
}
