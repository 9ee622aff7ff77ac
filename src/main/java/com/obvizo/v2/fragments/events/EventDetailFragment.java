/*
 * Event detail that reuses the item page with zero text size and bottom padding, and puts the
 * event's time and place in the subtitle.
 */
package com.obvizo.v2.fragments.events;

import com.obvizo.v2.fragments.ItemDetailFragment;
import com.obvizo.v2.models.GBEvent;

/**
 * Event page: its image, title, when and where, then its description.
 */
public class EventDetailFragment extends ItemDetailFragment {

	public EventDetailFragment() {
	}

	public EventDetailFragment(String sectionId, GBEvent event, boolean hasAdView) {
		super(sectionId, event, 0, 0, hasAdView);
	}

	@Override
	protected String getSubtitle() {
		GBEvent event = (GBEvent) mItem;
		String where = event.getAddress();
		// Example: a when string with an empty address gives the when string alone; a non-empty
		// address goes on a second line.
		return event.getWhenString() + (where.length() != 0 ? "\n" + where : "");
	}
}
