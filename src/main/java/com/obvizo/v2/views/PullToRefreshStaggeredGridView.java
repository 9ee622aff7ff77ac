/*
 * GridView fixed at COLUMNS columns whose touches and scroll listener pass through a
 * PullToRefreshDelegate. As with the lists, initUI must run before pulls are detected.
 */
package com.obvizo.v2.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

import com.obvizo.v2.data.SettingsConstants;

/**
 * Pull-to-refresh grid: the pulls go to the OnPullListener (see PullToRefreshDelegate).
 * It keeps the adapter it is given.
 * Photos go in COLUMNS columns.
 */
public class PullToRefreshStaggeredGridView extends GridView {

	static final int COLUMNS = 2;

	private PullToRefreshDelegate mDelegate;

	public PullToRefreshStaggeredGridView(Context context) {
		this(context, null);
	}

	public PullToRefreshStaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDelegate = new PullToRefreshDelegate(this);
		// Set at construction, after the delegate exists.
		setNumColumns(COLUMNS);
	}

	public void initUI(PullToRefreshDelegate.OnPullListener listener, int marginTop, SettingsConstants.NavbarEffect effect) {
		mDelegate.init(listener, marginTop, effect);
	}

	public void setMarginbottom(int marginBottom) {
		mDelegate.setMarginBottom(marginBottom);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Calls made before mDelegate is set go straight to super. The delegate returns false for
		// itself, so it ends up as the grid's real listener.
		if (mDelegate == null || !mDelegate.setScrollListener(l))
			super.setOnScrollListener(l);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Non-pull events and the single cancel reach GridView's own dispatch through the super
		// reference.
		return mDelegate.dispatchTouchEvent(ev, super::dispatchTouchEvent);
	}
}
