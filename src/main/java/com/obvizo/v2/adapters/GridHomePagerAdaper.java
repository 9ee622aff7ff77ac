package com.obvizo.v2.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obvizo.v2.activities.GridHomeActivity;
import com.obvizo.v2.views.cells.GridHomeCell;

/**
 * Pages of the GRID home: nbIcons targets per page, in rows of three (two for four icons or
 * fewer); a tap opens the target's section.
 */
public class GridHomePagerAdaper extends PagerAdapter {

	private final GridHomeActivity mActivity;
	private final int mNbIcons;
	private final int mColumns;
	private final String[] mTargets;

	public GridHomePagerAdaper(GridHomeActivity activity, int nbIcons, String[] targets) {
		mActivity = activity;
		mNbIcons = nbIcons > 0 ? nbIcons : 9;
		mColumns = mNbIcons <= 4 ? 2 : 3;
		mTargets = targets;
	}

	@Override
	public int getCount() {
		return (mTargets.length + mNbIcons - 1) / mNbIcons;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		LinearLayout page = new LinearLayout(mActivity);
		page.setOrientation(LinearLayout.VERTICAL);
		LinearLayout row = null;
		for (int i = 0; i < mNbIcons; i++) {
			if (i % mColumns == 0) {
				row = new LinearLayout(mActivity);
				page.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
			}
			GridHomeCell cell = new GridHomeCell(mActivity);
			int index = position * mNbIcons + i;
			if (index < mTargets.length) {
				final String target = mTargets[index];
				cell.initUI(target);
				cell.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mActivity.goToSection(target);
					}
				});
			} else {
				cell.initUIEmptyCell();
			}
			row.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
