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
		if (mDelegate == null || l == mDelegate)
			super.setOnScrollListener(l);
		else
			mDelegate.setScrollListener(l);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean wasPulling = mDelegate.isPulling();
		if (mDelegate.onTouchEvent(ev)) {
			if (!wasPulling) {
				// The rows stop following the gesture once it becomes a pull
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
			}
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}
}
