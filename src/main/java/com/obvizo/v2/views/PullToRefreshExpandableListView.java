/*
 * ExpandableListView whose touches and scroll listener go through a PullToRefreshDelegate made in
 * the constructor. initUI must run before any pull is detected.
 */
package com.obvizo.v2.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

import com.obvizo.v2.data.SettingsConstants;

/**
 * Pull-to-refresh expandable list: the pulls go to the OnPullListener (see PullToRefreshDelegate).
 * It keeps the adapter it is given.
 */
public class PullToRefreshExpandableListView extends ExpandableListView {

	private PullToRefreshDelegate mDelegate;

	public PullToRefreshExpandableListView(Context context) {
		this(context, null);
	}

	public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDelegate = new PullToRefreshDelegate(this);
	}

	public void initUI(PullToRefreshDelegate.OnPullListener listener, int marginTop, SettingsConstants.NavbarEffect effect) {
		mDelegate.init(listener, marginTop, effect);
	}

	public void setMarginbottom(int marginBottom) {
		mDelegate.setMarginBottom(marginBottom);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Before the constructor sets mDelegate, calls go straight to super. The delegate itself
		// comes back false, so it is the listener actually set on the list.
		if (mDelegate == null || !mDelegate.setScrollListener(l))
			super.setOnScrollListener(l);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// super::dispatchTouchEvent gives the delegate ExpandableListView's own handler for the
		// events that are not a pull.
		return mDelegate.dispatchTouchEvent(ev, super::dispatchTouchEvent);
	}
}
