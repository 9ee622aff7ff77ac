/*
 * Lists favourites as bookmark cells, and carries the edit-mode flag that every cell receives on
 * refresh. setEditMode redraws all rows, so the delete icons appear or disappear at once. Taps on
 * a delete icon go to the listener that each cell receives when it is created.
 */
package com.obvizo.v2.adapters;

import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.fragments.SimpleMulticatListFragment;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.views.cells.BookmarkListClassicCell;

/**
 * One row per favourite (articles, photos, videos, sounds). In edit mode each row shows its
 * delete icon, whose taps reach the listener.
 */
public class BookmarkListClassicAdapter extends ItemsAdapter {

	/** Receives a tap on a row's delete icon */
	public interface BookmarkRemoveItemListener {
		void onDeleteTap(GBItem item, BookmarkListClassicCell cell);
	}

	private final BookmarkRemoveItemListener mListener;
	private boolean mEditMode;

	public BookmarkListClassicAdapter(SimpleMulticatListFragment fragment, String sectionId, BookmarkRemoveItemListener listener) {
		super(fragment, sectionId);
		mListener = listener;
	}

	public boolean isEditMode() {
		return mEditMode;
	}

	public void setEditMode(boolean editMode) {
		mEditMode = editMode;
		// Makes the visible rows bind again, so each one picks up the new flag through refresh.
		notifyDataSetChanged();
	}

	@Override
	protected View getRowView(int row, View convertView, ViewGroup parent) {
		BookmarkListClassicCell cell = (BookmarkListClassicCell) convertView;
		if (cell == null) {
			cell = new BookmarkListClassicCell(parent.getContext());
			// The listener and the style are set once per cell. The edit flag goes with every
			// refresh, so a recycled cell follows the current mode.
			cell.initUI(mActivity, true, true, mTitleFont, mTitleSize, mTitleColor, mSubtitleFont, mSubtitleSize, mSubtitleColor, mBackgroundColor,
					SettingsConstants.ThumbFormat.SQUARE, mThumbPosition,
					100, mBorderColor, mSeparatorType, mSeparatorColor, mIsRtl, mListener);
		}
		cell.refresh(item(row), null, mEditMode);
		return cell;
	}
}
