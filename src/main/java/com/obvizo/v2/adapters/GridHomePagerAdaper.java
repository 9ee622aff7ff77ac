/*
 * Sets the page size and column count of the grid home pager and builds its cells; the base pager
 * splits the targets into pages.
 */
package com.obvizo.v2.adapters;

import android.view.View;

import com.obvizo.v2.activities.GridHomeActivity;
import com.obvizo.v2.views.cells.GridHomeCell;

/**
 * Pages of the GRID home: nbIcons targets per page, in rows of three (two for four icons or
 * fewer); a tap opens the target's section.
 */
public class GridHomePagerAdaper extends SectionsGridPagerAdapter {

	private final int mNbIcons;

	public GridHomePagerAdaper(GridHomeActivity activity, int nbIcons, String[] targets) {
		super(activity, targets);
		// A count of zero or less falls back to 9 icons per page.
		mNbIcons = nbIcons > 0 ? nbIcons : 9;
	}

	@Override
	public int getNbItemsPerPage() {
		return mNbIcons;
	}

	@Override
	protected int getColumns() {
		// 4 icons give 2 columns (two rows of two); 5 or more give 3.
		return mNbIcons <= 4 ? 2 : 3;
	}

	@Override
	protected View newCell(String target) {
		GridHomeCell cell = new GridHomeCell(mActivity);
		// A null target is a blank slot that fills out a page.
		if (target != null)
			cell.initUI(target);
		else
			cell.initUIEmptyCell();
		return cell;
	}
}
