/*
 * Subclasses choose the counts and draw a cell, while this class sizes the pages, lays cells out
 * in rows and columns of equal weight, and sends taps on real targets to the activity's
 * goToSection. An empty place is still a cell, so every page keeps the same grid.
 */
package com.obvizo.v2.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obvizo.v2.activities.HomeBaseActivity;

/**
 * Pages of a home menu: the targets in a grid of getNbItemsPerPage() cells per page and
 * getColumns() per row, each cell from newCell; a tap opens the target's section.
 */
public abstract class SectionsGridPagerAdapter extends ViewsPagerAdapter {

	protected final HomeBaseActivity mActivity;
	protected final String[] mTargets;

	protected SectionsGridPagerAdapter(HomeBaseActivity activity, String[] targets) {
		mActivity = activity;
		mTargets = targets;
	}

	public abstract int getNbItemsPerPage();

	protected abstract int getColumns();

	/** The cell of a target, of an empty place when target is null */
	protected abstract View newCell(String target);

	@Override
	public int getCount() {
		// Ceiling division: 13 targets at 6 per page give (13 + 5) / 6 = 3 pages, the last holding
		// one target and five empty cells.
		return (mTargets.length + getNbItemsPerPage() - 1) / getNbItemsPerPage();
	}

	@Override
	protected View newPage(ViewGroup container, int position) {
		LinearLayout page = new LinearLayout(mActivity);
		page.setOrientation(LinearLayout.VERTICAL);
		LinearLayout row = null;
		int perPage = getNbItemsPerPage();
		for (int i = 0; i < perPage; i++) {
			// A new row starts every getColumns() cells, and always at i = 0, so row is never null
			// when a cell is added. Zero height with weight 1 gives every row the same share of
			// the page, as zero width with weight 1 does for cells in a row.
			if (i % getColumns() == 0) {
				row = new LinearLayout(mActivity);
				page.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
			}
			int index = position * perPage + i;
			final String target = index < mTargets.length ? mTargets[index] : null;
			View cell = newCell(target);
			if (target != null)
				cell.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mActivity.goToSection(target);
					}
				});
			row.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}
		return page;
	}
}
