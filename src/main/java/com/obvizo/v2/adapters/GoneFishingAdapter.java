/*
 * Stands in for a section's list while it is deactivated. It holds at most two fixed views, an
 * optional first cell and a "disabled" cell built once from the section's background and border
 * colours. Nothing is recycled or clickable.
 */
package com.obvizo.v2.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvizo.v2.data.Settings;
import com.obvizo.v2.views.cells.GoneFishingCell;

/**
 * Placeholder of a list while the app is deactivated: the list's first row, then one cell showing
 * the settings' "disabled" picture over the rest of the screen.
 */
public class GoneFishingAdapter extends BaseAdapter {

	private final View mFirstCell;
	private final GoneFishingCell mCell;

	public GoneFishingAdapter(Context context, String sectionId, View firstCell) {
		mFirstCell = firstCell;
		mCell = new GoneFishingCell(context);
		mCell.initUI(context, Settings.getGbsettingsSectionsListbackgroundcolor(sectionId), Settings.getGbsettingsSectionsBordercolor(sectionId), sectionId);
	}

	@Override
	public int getCount() {
		// Without a first cell only the disabled cell is shown.
		return mFirstCell == null ? 1 : 2;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Keeps the list from recycling these views, since the same two instances are returned
		// every time.
		return IGNORE_ITEM_VIEW_TYPE;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// No row reacts to taps.
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The last position is always the disabled cell, whether the count is 1 or 2.
		return position == getCount() - 1 ? mCell : mFirstCell;
	}
}
