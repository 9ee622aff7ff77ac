/*
 * Runs every touch through a GestureDetector before ViewPager handles it, and turns single taps,
 * scrolls and flings into OnPagerListener calls. Subclasses choose which component of a scroll or
 * fling is passed on by overriding gestureValue.
 */
package com.obvizo.v2.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * ViewPager that also reports taps, scrolls and flings on its pages to an OnPagerListener.
 */
public class CustomViewPager extends ViewPager {

	public interface OnPagerListener {
		void onPagerClick();

		void onScroll(float distanceX);

		void onFling(float velocityX);
	}

	private OnPagerListener mPagerListener;
	/**
	 * Built in the constructor, so it exists before any touch arrives.
	 */
	private final GestureDetector mDetector;

	public CustomViewPager(Context context) {
		// Delegates to the two-argument constructor, so the detector is built in one place.
		this(context, null);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (mPagerListener != null)
					mPagerListener.onPagerClick();
				// dispatchTouchEvent ignores the detector's result, so the listener never consumes
				// the event whatever is returned here.
				return false;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (mPagerListener != null)
					mPagerListener.onScroll(gestureValue(distanceX, distanceY));
				return false;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (mPagerListener != null)
					mPagerListener.onFling(gestureValue(velocityX, velocityY));
				return false;
			}
		});
	}

	public void setOnPagerListener(OnPagerListener listener) {
		mPagerListener = listener;
	}

	/** The component of a scroll or fling given to the listener: the horizontal one here */
	protected float gestureValue(float x, float y) {
		return x;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector sees every event, including ones a child or ViewPager will consume, so taps
		// on pages still reach the listener.
		mDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
}
