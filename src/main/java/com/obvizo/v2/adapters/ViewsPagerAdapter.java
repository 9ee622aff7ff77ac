/*
 * Makes the page view itself the pager's key object: instantiateItem adds the view newPage built
 * and returns it, isViewFromObject matches by identity, and destroyItem removes that same view.
 */
package com.obvizo.v2.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pager adapter whose pages are plain views: newPage builds the view of a position, which stays
 * in the pager until destroyItem takes it out.
 */
public abstract class ViewsPagerAdapter extends PagerAdapter {

	/** The page at position, not yet added to the container */
	protected abstract View newPage(ViewGroup container, int position);

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// newPage must not add the view itself, since addView throws for a view that already has a
		// parent.
		View page = newPage(container, position);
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
