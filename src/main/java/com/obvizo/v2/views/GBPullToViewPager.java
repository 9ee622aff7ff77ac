/*
 * Tracks whether the pager has laid out any page since it was built or since its adapter last
 * changed, so callers can tell the first layout apart. setAdapter sets the flag and onLayout
 * clears it once children exist.
 */
package com.obvizo.v2.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Pager of the minimal lists, whose first and last pages are the pull-to-refresh and
 * load-more pages. It knows whether its pages have been laid out since the adapter was set.
 */
public class GBPullToViewPager extends CustomViewPager {

	/** Page change listener of the pull-to pagers */
	public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
	}

	private boolean mFirstLayout = true;

	public GBPullToViewPager(Context context) {
		super(context);
	}

	public GBPullToViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** True until the pages have been laid out since construction or the last setAdapter */
	public boolean getIsFirstLayout() {
		return mFirstLayout;
	}

	@Override
	public void setAdapter(android.support.v4.view.PagerAdapter adapter) {
		super.setAdapter(adapter);
		// Reset on every adapter change, including a null adapter.
		mFirstLayout = true;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// A layout with no children, such as one with an empty adapter, leaves the flag true.
		if (getChildCount() > 0)
			mFirstLayout = false;
	}
}
