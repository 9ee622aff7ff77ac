/*
 * Gives each of the three row shapes its own cell class and row type, builds each cell once with
 * the section's style, and hands the listener only to the tile row. With the public constructor
 * the fragment itself is the listener.
 */
package com.obvizo.v2.adapters;

import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.fragments.SimpleMulticatListFragment;
import com.obvizo.v2.fragments.video.VideosListGridUne;
import com.obvizo.v2.views.cells.VideoListGridUneCell1;
import com.obvizo.v2.views.cells.VideoListGridUneCell2;
import com.obvizo.v2.views.cells.VideoListGridUneCell3;

/**
 * Row 0 shows item 0 large, row 1 items 1 and 2 as two tiles (tapped through the listener), and
 * each row r after them item r + 1.
 */
public class VideosListGridUneAdapter extends ItemsAdapter {

	/** Receives the item index of a tapped tile */
	public interface GridUneListener {
		void onClickItem(int position);
	}

	private final GridUneListener mListener;

	public VideosListGridUneAdapter(VideosListGridUne fragment, String sectionId) {
		this(fragment, fragment, sectionId);
	}

	protected VideosListGridUneAdapter(SimpleMulticatListFragment fragment, GridUneListener listener, String sectionId) {
		super(fragment, sectionId);
		mListener = listener;
	}

	@Override
	protected int getRowCount() {
		int n = mItems.size();
		// Items 1 and 2 share a row, so from three items on there is one row fewer than items: 0
		// items give 0 rows, 1 gives 1, 3 give 2 and 5 give 4. Two items also give 2 rows.
		return n <= 1 ? n : Math.max(2, n - 1);
	}

	/** Row 1 holds two items, each tapped through the listener */
	@Override
	protected int rowToItem(int row) {
		// Row 2 maps to item 3 and row 4 to item 5, since row 1 used up items 1 and 2.
		return row == 0 ? 0 : row == 1 ? -1 : row + 1;
	}

	@Override
	protected int getRowType(int row) {
		// Types 0, 1 and 2 stand for the large row, the tile row and every later row, matching the
		// cell class each branch of getRowView casts convertView to.
		return Math.min(row, 2);
	}

	@Override
	protected int getRowTypeCount() {
		return 3;
	}

	@Override
	protected View getRowView(int row, View convertView, ViewGroup parent) {
		// Every cell here shows the video duration over its picture.
		SettingsConstants.VideoItem overlay = SettingsConstants.VideoItem.DURATION;
		if (row == 0) {
			VideoListGridUneCell1 cell = (VideoListGridUneCell1) convertView;
			if (cell == null) {
				cell = new VideoListGridUneCell1(parent.getContext());
				cell.initUI(parent.getContext(), true, false, true, 0, mTitleFont, mTitleSize + 2, mTitleColor, mSubtitleFont, mSubtitleSize,
						mSubtitleColor, mBackgroundColor, mBorderColor, mSeparatorType, mSeparatorColor, overlay, mMargin, mSectionId, mIsRtl);
			}
			cell.refresh(asVideo(item(0)), null);
			return cell;
		}
		if (row == 1) {
			VideoListGridUneCell2 cell = (VideoListGridUneCell2) convertView;
			if (cell == null) {
				cell = new VideoListGridUneCell2(parent.getContext());
				// The tile row is the only cell here that gets the listener and reports taps
				// itself.
				cell.initUI(parent.getContext(), true, false, true, 100, mTitleFont, mTitleSize, mTitleColor, mSubtitleFont, mSubtitleSize,
						mSubtitleColor, mBackgroundColor, mBorderColor, mSeparatorType, mSeparatorColor, mMargin, overlay, mMargin, mListener,
						mSectionId, mIsRtl);
			}
			cell.refresh(asVideo(item(1)), asVideo(item(2)), null);
			return cell;
		}
		VideoListGridUneCell3 cell = (VideoListGridUneCell3) convertView;
		if (cell == null) {
			cell = new VideoListGridUneCell3(parent.getContext());
			cell.initUI(parent.getContext(), true, false, true, mTitleFont, mTitleSize, mTitleColor, mSubtitleFont, mSubtitleSize, mSubtitleColor,
					mBackgroundColor, 100, mBorderColor, mSeparatorType, mSeparatorColor, overlay, mSectionId, mMargin, mIsRtl);
		}
		cell.refresh(asVideo(item(row + 1)), null);
		return cell;
	}
}
