/*
 * Closes the open swipe menu when a finger goes down on the content to the right of the menu, and
 * keeps that touch from the content.
 */
package com.obvizo.v2.views;

import android.content.Context;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * SlidingPaneLayout of the little swipe menu. Told the menu width, a tap on the content beside
 * the open menu closes it.
 */
public class CustomSlidingPaneLayout extends SlidingPaneLayout {

	private int mMenuWidth;

	public CustomSlidingPaneLayout(Context context) {
		super(context);
	}

	public CustomSlidingPaneLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void indicateMenuWidth(int menuWidth) {
		mMenuWidth = menuWidth;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Until indicateMenuWidth gives a positive width this never fires. With width 200, a down
		// at x=250 closes the menu, while a down at x=150 goes to SlidingPaneLayout.
		if (isOpen() && ev.getActionMasked() == MotionEvent.ACTION_DOWN && mMenuWidth > 0 && ev.getX() > mMenuWidth) {
			closePane();
			// Returning true takes the rest of the gesture, so the tap does not also reach the
			// content.
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
