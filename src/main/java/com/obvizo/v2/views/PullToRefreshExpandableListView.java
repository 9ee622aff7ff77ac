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
