/*
 * Dot indicator for the minimal list pages. All its setup comes from
 * ArticleDetailToolbarUpViewPager's initUI.
 */
package com.obvizo.v2.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

/**
 * Page indicator of the minimal lists (one dot per item page).
 */
public class MinimalListPagerIndicator extends ArticleDetailToolbarUpViewPager {

	public MinimalListPagerIndicator(Context context) {
		super(context);
	}

	public MinimalListPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Sets the number of dots again after the item list changed */
	public void refreshUI(Activity activity, String sectionId, int count) {
		// Runs the same initUI as the first setup, so a refresh repeats the whole setup with the
		// new count.
		initUI(activity, sectionId, count);
	}
}
