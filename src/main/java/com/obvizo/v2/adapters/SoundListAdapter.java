/*
 * Picks one of three cell classes per row from the item's model class. Each cell is built once
 * with the section's fonts, colours and separators, then refreshed with the row's item on every
 * call.
 */
package com.obvizo.v2.adapters;

import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.fragments.SimpleMulticatListFragment;
import com.obvizo.v2.models.GBSound;
import com.obvizo.v2.models.GBSoundCloud;
import com.obvizo.v2.models.GBSoundCloudPageinfo;
import com.obvizo.v2.views.cells.SoundCloudListClassicCell1;
import com.obvizo.v2.views.cells.SoundCloudListClassicCell2;
import com.obvizo.v2.views.cells.SoundPodcastListClassicCell;

/**
 * One row per sound: podcast episodes, or a SoundCloud page's header then its tracks. A row shows
 * whether its sound is the one playing.
 */
public class SoundListAdapter extends ItemsAdapter {

	public SoundListAdapter(SimpleMulticatListFragment fragment, String sectionId) {
		super(fragment, sectionId);
	}

	@Override
	protected int getRowType(int row) {
		// Type 1 is a SoundCloud page header, 2 a SoundCloud track, 0 anything else. The list
		// hands back only a convertView built for the same type, which is what lets getRowView
		// cast it to that type's cell class.
		return item(row) instanceof GBSoundCloudPageinfo ? 1 : item(row) instanceof GBSoundCloud ? 2 : 0;
	}

	@Override
	protected int getRowTypeCount() {
		// Must cover the three values getRowType returns.
		return 3;
	}

	@Override
	protected View getRowView(int row, View convertView, ViewGroup parent) {
		switch (getRowType(row)) {
			case 1:
				SoundCloudListClassicCell1 page = (SoundCloudListClassicCell1) convertView;
				// initUI runs only for a new cell; a recycled one already carries the styling and
				// only gets the new item.
				if (page == null) {
					page = new SoundCloudListClassicCell1(parent.getContext());
					page.initUI(parent.getContext(), mTitleFont, mTitleSize, mTitleColor, mSubtitleFont, mSubtitleSize, mSubtitleColor, null, null,
							mBackgroundColor, mBorderColor, mSeparatorType, mSeparatorColor, mIsRtl);
				}
				page.refresh((GBSoundCloudPageinfo) item(row), null);
				return page;
			case 2:
				SoundCloudListClassicCell2 track = (SoundCloudListClassicCell2) convertView;
				if (track == null) {
					track = new SoundCloudListClassicCell2(parent.getContext());
					track.initUI(parent.getContext(), mTitleFont, mTitleSize, mTitleColor, mSubtitleFont, mSubtitleSize, mSubtitleColor, null, null,
							true, true, mBackgroundColor, mThumbPosition, mBorderColor, mSeparatorType, mSeparatorColor, mTitleColor, mBackgroundColor, mIsRtl);
				}
				track.refresh((GBSoundCloud) item(row), null);
				return track;
			// Rows of type 0 are cast to GBSound, so any item that is neither a page header nor a
			// SoundCloud track has to be one.
			default:
				SoundPodcastListClassicCell cell = (SoundPodcastListClassicCell) convertView;
				if (cell == null) {
					cell = new SoundPodcastListClassicCell(parent.getContext());
					cell.initUI(parent.getContext(), true, true, mTitleFont, mTitleSize, mTitleColor, mSubtitleFont, mSubtitleSize, mSubtitleColor,
							mBackgroundColor, SettingsConstants.ThumbFormat.SQUARE, mThumbPosition, 100, mBorderColor, mSeparatorType, mSeparatorColor, mSectionId,
							mTitleColor, mBackgroundColor, mIsRtl);
				}
				cell.refresh((GBSound) item(row), null);
				return cell;
		}
	}
}
