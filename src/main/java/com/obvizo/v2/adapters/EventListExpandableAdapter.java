/*
 * Groups the events into days and presents them to an expandable list. Each notifyDataSetChanged
 * rebuilds mDays from the items, which are assumed to be in day order. Group positions below
 * getHeaderCount() are the fragment's leading rows and have no children; later groups map to mDays
 * at (group - headers). Group views are date cells, and child views come from the parent's
 * eventCell.
 */
package com.obvizo.v2.adapters;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;

import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.fragments.SimpleMulticatListFragment;
import com.obvizo.v2.models.GBEvent;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.views.cells.EventListExpandableDateCell;

import java.util.ArrayList;
import java.util.List;

/**
 * The events grouped by day for an expandable list: the list's leading rows are groups without
 * children, then one group per day (its date cell) holding that day's events.
 */
public class EventListExpandableAdapter extends EventListAdapter implements ExpandableListAdapter {

	/**
	 * Runs of consecutive same-day events, rebuilt on each data change; every inner list holds at
	 * least one event.
	 */
	private final List<List<GBEvent>> mDays = new ArrayList<List<GBEvent>>();

	public EventListExpandableAdapter(SimpleMulticatListFragment fragment, String sectionId) {
		super(fragment, sectionId);
	}

	/** Day of an event: the date part of its start */
	private static String dayOf(GBEvent event) {
		// A null date becomes empty, so undated events share one day. A string of 10 characters or
		// fewer is kept whole.
		String date = event.getDate() == null ? "" : event.getDate();
		return date.substring(0, Math.min(10, date.length()));
	}

	@Override
	public void notifyDataSetChanged() {
		// Must run after the items change and before the list asks for groups, or group counts and
		// children point at stale days.
		mDays.clear();
		for (GBItem item : mItems) {
			GBEvent event = (GBEvent) item;
			// An event starts a new day only when it differs from the last group's first event, so
			// two separated runs of one day make two groups.
			if (mDays.isEmpty() || !dayOf(event).equals(dayOf(mDays.get(mDays.size() - 1).get(0))))
				mDays.add(new ArrayList<GBEvent>());
			mDays.get(mDays.size() - 1).add(event);
		}
		super.notifyDataSetChanged();
	}

	/** Index in the items of a group's child */
	public int getItemIndex(int groupPosition, int childPosition) {
		// indexOf uses equality, so an event that occurs twice always gives its first index.
		return mItems.indexOf(getChild(groupPosition, childPosition));
	}

	@Override
	public int getGroupCount() {
		// With 2 leading rows and 3 days there are 5 groups, and group 2 is the first day.
		return getHeaderCount() + mDays.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groupPosition < getHeaderCount() ? 0 : mDays.get(groupPosition - getHeaderCount()).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return getItem(groupPosition);
	}

	@Override
	public GBEvent getChild(int groupPosition, int childPosition) {
		return mDays.get(groupPosition - getHeaderCount()).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// A leading group is returned as the fragment's own view, through the base getView,
		// without recycling.
		if (groupPosition < getHeaderCount())
			return getView(groupPosition, null, parent);
		EventListExpandableDateCell cell = convertView instanceof EventListExpandableDateCell ? (EventListExpandableDateCell) convertView : null;
		if (cell == null) {
			cell = new EventListExpandableDateCell(parent.getContext());
			int timeline = Settings.getGbsettingsSectionsTimelinefontColor(mSectionId);
			cell.initUI(parent.getContext(), DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTimelinefontFonturl(mSectionId)),
					timeline, mTitleColor, mSubtitleFont, timeline, mTitleColor, mBackgroundColor, Color.LTGRAY, mBorderColor, mSeparatorType,
					mSeparatorColor);
		}
		// A day's date cell is bound from its first event, since all events in the group share
		// that day.
		cell.refresh(mDays.get(groupPosition - getHeaderCount()).get(0), isExpanded);
		return cell;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// Children never show the date line, because their group's cell already shows it.
		return eventCell(getChild(groupPosition, childPosition), false, convertView, parent);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
	}

	@Override
	public long getCombinedChildId(long groupId, long childId) {
		// Puts the group in the high 32 bits and the child in the low bits: group 2, child 5 gives
		// 0x2_0000_0005.
		return groupId << 32 | childId;
	}

	@Override
	public long getCombinedGroupId(long groupId) {
		// Fills the low 32 bits with ones, so a group id differs from the ids of its children at
		// lower positions.
		return groupId << 32 | 0xFFFFFFFFL;
	}
}
