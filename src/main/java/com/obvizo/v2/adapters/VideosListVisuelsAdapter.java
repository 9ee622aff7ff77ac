/*
 * Draws each item as a large-picture video cell with its title and the duration overlay, styled
 * from the section's settings.
 */
package com.obvizo.v2.adapters;

import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.fragments.video.VideosListVisuels;
import com.obvizo.v2.views.cells.VideoListVisuelsCell;

/**
 * One large-picture video row per item.
 */
public class VideosListVisuelsAdapter extends ItemsAdapter {

	public VideosListVisuelsAdapter(VideosListVisuels fragment, String sectionId) {
		super(fragment, sectionId);
	}

	@Override
	protected View getRowView(int row, View convertView, ViewGroup parent) {
		VideoListVisuelsCell cell = (VideoListVisuelsCell) convertView;
		// Styling is applied only when a cell is built; a recycled cell is only refreshed with the
		// row's item, row and item index being the same.
		if (cell == null) {
			cell = new VideoListVisuelsCell(parent.getContext());
			cell.initUI(parent.getContext(), mTitleFont, mTitleSize, mTitleColor, mBackgroundColor, mBorderColor, mSeparatorType, mSeparatorColor,
					SettingsConstants.VideoItem.DURATION, mMargin, mSectionId, mIsRtl, mMargin);
		}
		cell.refresh(item(row), null);
		return cell;
	}
}
