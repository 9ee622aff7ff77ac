/*
 * Builds rows of four photos, where a row is bound to a slice of the items rather than to one
 * item. Because rowToItem gives -1, the list's own row clicks are disabled, and each photo's tap
 * comes back through onClickPhoto to the fragment.
 */
package com.obvizo.v2.adapters;

import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.fragments.photos.PhotoListGrid;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.views.cells.PhotoListClassicCell;

import java.util.ArrayList;

/**
 * Rows of four square photos: row r shows items 4r to 4r + 3, and a tap opens the photo at its
 * item index through PhotoListGrid.clickPhoto.
 */
public class PhotoListGridAdapter extends ItemsAdapter implements PhotoListClassicCell.PhotoClickListener {

	private static final int PER_ROW = 4;

	private final PhotoListGrid mFragment;
	private final int mSpacing;

	public PhotoListGridAdapter(PhotoListGrid fragment, String sectionId, int spacing) {
		super(fragment, sectionId);
		mFragment = fragment;
		mSpacing = spacing;
	}

	@Override
	protected int getRowCount() {
		// Rounds up: 9 items make 3 rows.
		return (mItems.size() + PER_ROW - 1) / PER_ROW;
	}

	/** A row holds four photos, each tapped by itself */
	@Override
	protected int rowToItem(int row) {
		// With -1, getItemIndex gives -1 and isEnabled is false for every row.
		return -1;
	}

	/** A short last row gets cells of its own, so no photo of a full row is left in it */
	@Override
	protected int getRowType(int row) {
		// With 9 items, row 2 needs 12 > 9, so it is type 1; rows 0 and 1 are type 0.
		return (row + 1) * PER_ROW > mItems.size() ? 1 : 0;
	}

	@Override
	protected int getRowTypeCount() {
		return 2;
	}

	@Override
	protected View getRowView(int row, View convertView, ViewGroup parent) {
		// Both row types are this cell, so the cast holds for any recycled view.
		PhotoListClassicCell cell = (PhotoListClassicCell) convertView;
		if (cell == null) {
			cell = new PhotoListClassicCell(parent.getContext());
			cell.initUI(parent.getContext(), this, mBackgroundColor, mSeparatorColor);
			// The spacing goes only below each row.
			cell.setPadding(0, 0, 0, mSpacing);
		}
		int start = row * PER_ROW;
		// Row 2 of 9 items gets a copy of items 8 to 8. The row number is passed on, and the cell
		// reports clicks with it.
		cell.refresh(new ArrayList<GBItem>(mItems.subList(start, Math.min(start + PER_ROW, mItems.size()))), null, row);
		return cell;
	}

	@Override
	public void onClickPhoto(int position) {
		mFragment.clickPhoto(position);
	}
}
