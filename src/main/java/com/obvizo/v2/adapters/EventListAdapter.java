/*
 * Builds event rows that decide from their neighbour whether to show a date header. Each row
 * compares its event's date line with the previous item's, and eventCell builds or reuses a styled
 * cell and binds it. The expandable subclass reuses eventCell for its children.
 */
package com.obvizo.v2.adapters;

import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.fragments.SimpleMulticatListFragment;
import com.obvizo.v2.models.GBEvent;
import com.obvizo.v2.views.cells.EventListClassicCell;

/**
 * One row per event, in the order of the feed; an event whose date line differs from the one
 * before it shows that line as a timeline header.
 */
public class EventListAdapter extends ItemsAdapter {

	public EventListAdapter(SimpleMulticatListFragment fragment, String sectionId) {
		super(fragment, sectionId);
	}

	@Override
	protected View getRowView(int row, View convertView, ViewGroup parent) {
		GBEvent event = (GBEvent) item(row);
		// Row 0 always shows its date. For date lines A, A, B, the headers appear on rows 0 and 2
		// only, so the feed must keep same-day events adjacent.
		return eventCell(event, row == 0 || !event.getWhenString().equals(((GBEvent) item(row - 1)).getWhenString()), convertView, parent);
	}

	/** An event row, with its date line as a header when showDate */
	protected View eventCell(GBEvent event, boolean showDate, View convertView, ViewGroup parent) {
		// A view of another kind is not cast; a fresh cell is built instead, since the subclass's
		// lists can also hand over date cells.
		EventListClassicCell cell = convertView instanceof EventListClassicCell ? (EventListClassicCell) convertView : null;
		if (cell == null) {
			cell = new EventListClassicCell(parent.getContext());
			// The timeline font, size and colour and the section background come from the
			// section's settings, read only when a cell is first built.
			cell.initUI(parent.getContext(), true, false, true, mTitleFont, mTitleSize, mTitleColor, mSubtitleFont, mSubtitleSize, mSubtitleColor,
					mBackgroundColor, SettingsConstants.ThumbFormat.SQUARE,
					mThumbPosition, 100, mBorderColor, mSeparatorType,
					mSeparatorColor, Settings.getGbsettingsSectionsBackgroundcolor(mSectionId), null,
					Settings.getGbsettingsSectionsTimelinefontColor(mSectionId), Settings.getGbsettingsSectionsTimelinefontSize(mSectionId),
					DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTimelinefontFonturl(mSectionId)), mIsRtl);
		}
		// Every reuse rebinds both the event and the header flag, so a recycled cell never keeps a
		// stale date line.
		cell.refresh(event, null, showDate);
		return cell;
	}
}
