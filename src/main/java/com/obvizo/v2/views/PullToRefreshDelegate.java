/*
 * Sits between a list's dispatchTouchEvent and its super call and decides, gesture by gesture,
 * whether the touch is a pull. A down resets the state. The first move that goes down at the top,
 * or up at the end, starts a PTR or RTLM pull. Later moves report growth clamped at zero, and up
 * or cancel report the final distance. Once a pull starts, events stop reaching the list, which
 * gets one cancel. As the list's only OnScrollListener, it also records the scroll state, calls
 * onMove and forwards to any other listener.
 */
package com.obvizo.v2.views;

import android.view.MotionEvent;
import android.widget.AbsListView;

import com.obvizo.v2.data.SettingsConstants;

/**
 * Touch logic shared by the pull-to-refresh lists. A drag down while the list shows its top is a
 * pull to refresh, a drag up while it shows its end a pull to load more; the pull distance (half
 * the finger's, 0 at rest) goes to the OnPullListener while the finger moves and when it lifts.
 * It also passes the list's scroll to onMove.
 */
public class PullToRefreshDelegate implements AbsListView.OnScrollListener {

	public interface OnPullListener {
		/** positionY: pull distance before this move, moveDelta: what this move adds */
		void onPullMove(float positionY, float moveDelta, boolean isPtr);

		void onPullUp(float positionY, boolean isPtr);

		/** Resting offset of the list; no pull starts while it is not 0 */
		float getListY();

		/** Extra offset of the first row when the list shows its top */
		float getFirstChildY();

		void onMove(int scrollState, AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}

	/** The list's own dispatchTouchEvent (java.util.function is missing below API 24) */
	public interface SuperDispatch {
		boolean dispatchTouchEvent(MotionEvent ev);
	}

	/** Finger distance per pull distance */
	static final float RESISTANCE = 2f;

	/**
	 * mPull holds the kind of pull of the current gesture. It is fixed at the first qualifying
	 * move and reset only on down, up or cancel.
	 */
	private static final int NONE = 0, PTR = 1, RTLM = 2;

	private final AbsListView mList;
	private OnPullListener mListener;
	private AbsListView.OnScrollListener mScrollListener;
	private int mScrollState = SCROLL_STATE_IDLE;
	private int mPull = NONE;
	/**
	 * mLastY is the finger's last y; mPosition is the pull distance so far and never drops below
	 * 0.
	 */
	private float mLastY, mPosition;

	public PullToRefreshDelegate(AbsListView list) {
		mList = list;
	}

	/** The list is offset by marginTop; it draws under the navbar unless the effect is NONE */
	public void init(OnPullListener listener, int marginTop, SettingsConstants.NavbarEffect effect) {
		mListener = listener;
		mList.setPadding(mList.getPaddingLeft(), marginTop, mList.getPaddingRight(), mList.getPaddingBottom());
		// Turning clipping off lets rows draw into the top padding, under the navbar effect.
		mList.setClipToPadding(effect == null || effect == SettingsConstants.NavbarEffect.NONE);
		// From here on, the list's setOnScrollListener override routes any other listener to
		// setScrollListener.
		mList.setOnScrollListener(this);
	}

	public void setMarginBottom(int marginBottom) {
		mList.setPadding(mList.getPaddingLeft(), mList.getPaddingTop(), mList.getPaddingRight(), marginBottom);
	}

	/**
	 * For the list's setOnScrollListener: another listener is kept here and called after this
	 * delegate; false for the delegate itself, which the list must take.
	 */
	public boolean setScrollListener(AbsListView.OnScrollListener listener) {
		// Lets the list's override pass this delegate to the real setOnScrollListener, while any
		// other listener is stored here.
		if (listener == this)
			return false;
		mScrollListener = listener;
		return true;
	}

	/**
	 * For the list's dispatchTouchEvent, whose super call is superDispatch: the events of a pull
	 * stay from the list, whose rows get a cancel when the gesture becomes one.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev, SuperDispatch superDispatch) {
		// Captured before onTouchEvent changes mPull, to spot the event that starts a pull.
		boolean wasPulling = mPull != NONE;
		if (!onTouchEvent(ev))
			return superDispatch.dispatchTouchEvent(ev);
		// The list gets a cancel only on the event that starts the pull, so a row pressed by the
		// down loses its press. Later pull events skip the list entirely.
		if (!wasPulling) {
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			superDispatch.dispatchTouchEvent(cancel);
			cancel.recycle();
		}
		return true;
	}

	/**
	 * Follows the gesture; true while it is a pull, whose events the list must not get.
	 */
	private boolean onTouchEvent(MotionEvent ev) {
		// Until init runs, no pull is detected and every event goes to the list.
		if (mListener == null)
			return false;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getY();
			mPull = NONE;
			// Every down starts over, so a pull left behind by a lost up does not carry into the
			// next gesture.
			mPosition = 0;
			return false;
		case MotionEvent.ACTION_MOVE:
			// A finger moving 30px down gives dy = 15.
			float dy = (ev.getY() - mLastY) / RESISTANCE;
			mLastY = ev.getY();
			if (mPull == NONE) {
				// A list still offset from rest, for example while sliding back, cannot start a
				// new pull.
				if (mListener.getListY() != 0)
					return false;
				if (dy > 0 && isAtTop())
					mPull = PTR;
				else if (dy < 0 && isAtEnd())
					mPull = RTLM;
				else
					return false;
			}
			float delta = mPull == PTR ? dy : -dy;
			// Keeps the distance from going below 0. At 10 with a delta of -25, the delta becomes
			// -10 and the distance ends at 0, while the gesture stays a pull.
			if (mPosition + delta < 0)
				delta = -mPosition;
			// The listener gets the old position and the delta before the delta is added.
			mListener.onPullMove(mPosition, delta, mPull == PTR);
			mPosition += delta;
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mPull == NONE)
				return false;
			// Also reported on cancel, so the listener decides from the distance whether to
			// refresh.
			mListener.onPullUp(mPosition, mPull == PTR);
			mPull = NONE;
			mPosition = 0;
			return true;
		}
		// Other actions, such as a second pointer, follow the current pull state.
		return mPull != NONE;
	}

	private boolean isAtTop() {
		// An empty list counts as at the top. Otherwise the first item must be visible and its row
		// must not sit above the top padding plus getFirstChildY.
		return mList.getChildCount() == 0
				|| mList.getFirstVisiblePosition() == 0 && mList.getChildAt(0).getTop() >= mList.getPaddingTop() + mListener.getFirstChildY();
	}

	private boolean isAtEnd() {
		int count = mList.getChildCount();
		// An empty list counts as at the end. Otherwise the last adapter item must be visible and
		// its bottom must lie within the bottom padding.
		return count == 0 || mList.getLastVisiblePosition() == mList.getCount() - 1
				&& mList.getChildAt(count - 1).getBottom() <= mList.getHeight() - mList.getPaddingBottom();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Kept so that onMove receives the latest state with each scroll.
		mScrollState = scrollState;
		if (mScrollListener != null)
			mScrollListener.onScrollStateChanged(view, scrollState);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// onMove runs before the other listener.
		if (mListener != null)
			mListener.onMove(mScrollState, view, firstVisibleItem, visibleItemCount, totalItemCount);
		if (mScrollListener != null)
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}
}
