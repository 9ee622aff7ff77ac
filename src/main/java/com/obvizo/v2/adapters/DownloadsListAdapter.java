/*
 * Builds the rows of a downloads list: the base class places the fragment's leading rows, and
 * every other row index maps straight to one item, bound into a classic cell styled once with the
 * section's fonts and colours.
 */
package com.obvizo.v2.adapters;

import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.fragments.SimpleMulticatListFragment;
import com.obvizo.v2.views.cells.DownloadsListClassicCell;

/**
 * One row per downloaded (or downloading) video or sound, with its progress.
 */
public class DownloadsListAdapter extends ItemsAdapter {

	public DownloadsListAdapter(SimpleMulticatListFragment fragment, String sectionId) {
		super(fragment, sectionId);
	}

	@Override
	protected View getRowView(int row, View convertView, ViewGroup parent) {
		// There is a single row type, so a recycled view is always one of these cells and needs
		// only rebinding.
		DownloadsListClassicCell cell = (DownloadsListClassicCell) convertView;
		if (cell == null) {
			cell = new DownloadsListClassicCell(mActivity);
			cell.initUI(parent.getContext(), true, true, mTitleFont, mTitleSize, mTitleColor, mSubtitleFont, mSubtitleSize, mSubtitleColor,
					mBackgroundColor, SettingsConstants.ThumbFormat.SQUARE,
					mThumbPosition, 100, mBorderColor, mSeparatorType,
					mSeparatorColor);
		}
		cell.refresh(item(row), null, true);
		return cell;
	}
}
