/*
 * Draws each item as a classic video cell with the duration over the thumbnail; videoRow is shared
 * with subclasses that make some rows large.
 */
package com.obvizo.v2.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.fragments.SimpleMulticatListFragment;
import com.obvizo.v2.fragments.video.VideosListClassic;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.views.cells.VideoListClassicUneCell;

import java.util.List;

/**
 * One classic video row (thumbnail with its duration, title, infos) per item.
 */
public class VideosListClassicAdapter extends ItemsAdapter {

	public VideosListClassicAdapter(VideosListClassic fragment, String sectionId) {
		super(fragment, sectionId);
	}

	protected VideosListClassicAdapter(SimpleMulticatListFragment fragment, String sectionId) {
		super(fragment, sectionId);
	}

	/** Rows of the given items after the given leading rows (search results) */
	public VideosListClassicAdapter(Activity activity, String sectionId, List<? extends GBItem> items, View... headers) {
		super(activity, sectionId, items, headers);
	}

	/** A video row showing the item at index, large when une */
	protected View videoRow(int index, boolean une, View convertView, ViewGroup parent) {
		// Thumbnail format, title size and the une flag reach the cell only through initUI when it
		// is built, so a recycled cell keeps the shape it was made with. A subclass mixing large
		// and classic rows has to give them separate row types.
		VideoListClassicUneCell cell = (VideoListClassicUneCell) convertView;
		if (cell == null) {
			cell = new VideoListClassicUneCell(parent.getContext());
			// The large title is the section title size plus 2, so a size of 14 gives 16.
			cell.initUI(parent.getContext(), true, false, true, mTitleFont, mTitleSize + 2, mTitleColor, mTitleFont, mTitleSize, mTitleColor,
					mSubtitleFont, mSubtitleSize, mSubtitleColor, mBackgroundColor,
					une ? SettingsConstants.ThumbFormat.WIDE : SettingsConstants.ThumbFormat.SQUARE,
					mThumbPosition, 100, mBorderColor, mSeparatorType,
					mSeparatorColor, une, SettingsConstants.VideoItem.DURATION, mSectionId, mIsRtl);
		}
		cell.refresh(asVideo(item(index)), null);
		return cell;
	}

	@Override
	protected View getRowView(int row, View convertView, ViewGroup parent) {
		// Row and item index are the same here.
		return videoRow(row, false, convertView, parent);
	}
}
