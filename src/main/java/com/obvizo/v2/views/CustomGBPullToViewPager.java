/*
 * Pager of the minimal lists that turns a finger lift into one refresh or load-more call. The
 * page-scroll code marks the refresh or load-more page as dragged in through setIsPtr / setIsRtlm.
 * The touch handler turns a mark into a single listener call and sets a loading flag. hidePtr /
 * hideRtlm clear both the mark and the flag, so the next pull can fire again.
 */
package com.obvizo.v2.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Minimal list pager with pull to refresh (page 0) and load more (the last page). The list's
 * page scroll sets isPtr / isRtlm once the refresh or load-more page is dragged in beyond the
 * drag threshold; releasing then calls the refresh listener, once, until hidePtr / hideRtlm.
 * Its scrolls and flings are reported with their vertical component.
 */
public class CustomGBPullToViewPager extends GBPullToViewPager {

	public interface OnPagerListener extends CustomViewPager.OnPagerListener {
	}

	private PullToRefreshLayout.RefreshListener mRefreshListener;
	private int mDragThreshold;
	/**
	 * mIsPtr / mIsRtlm say the page was dragged in far enough; mPtrLoading / mRtlmLoading hold
	 * back a second call until the matching hide method runs.
	 */
	private boolean mIsPtr, mIsRtlm, mPtrLoading, mRtlmLoading;

	public CustomGBPullToViewPager(Context context) {
		super(context);
	}

	public CustomGBPullToViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param dragThreshold how far (px) the refresh or load-more page must be dragged in
	 * @param pagePaddingLeft, pagePaddingRight space beside each page, where the neighbour pages show
	 */
	public void initUI(PullToRefreshLayout.RefreshListener listener, int dragThreshold, int pagePaddingLeft, int pagePaddingRight) {
		mRefreshListener = listener;
		mDragThreshold = dragThreshold;
		// Only the left and right padding change; with clipping turned off below, the neighbour
		// pages draw into that padding.
		setPadding(pagePaddingLeft, getPaddingTop(), pagePaddingRight, getPaddingBottom());
		setClipToPadding(false);
	}

	public int getDragThresHold() {
		return mDragThreshold;
	}

	public void setIsPtr(boolean isPtr) {
		mIsPtr = isPtr;
	}

	public void setIsRtlm(boolean isRtlm) {
		mIsRtlm = isRtlm;
	}

	/** Ends the refresh: a new pull may refresh again */
	public void hidePtr() {
		mPtrLoading = false;
		mIsPtr = false;
	}

	/** Ends the load-more: a new pull may load more again */
	public void hideRtlm() {
		mRtlmLoading = false;
		mIsRtlm = false;
	}

	@Override
	protected float gestureValue(float x, float y) {
		// Overrides the horizontal default of CustomViewPager, so OnPagerListener.onScroll and
		// onFling receive distanceY and velocityY.
		return y;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		// Both lift and cancel end the gesture, so a cancelled drag also triggers a call. Without
		// a listener nothing fires and the flags stay as they are.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mRefreshListener != null) {
			// Refresh wins when both marks are set. The loading flag makes later lifts call the
			// listener only once per refresh.
			if (mIsPtr && !mPtrLoading) {
				mPtrLoading = true;
				mRefreshListener.onRefreshPTR();
			} else if (mIsRtlm && !mRtlmLoading) {
				mRtlmLoading = true;
				mRefreshListener.onRefreshRTLM();
			}
		}
		// The event always reaches ViewPager as well, so the page settles as usual whatever the
		// listener did.
		return super.onTouchEvent(ev);
	}
}
