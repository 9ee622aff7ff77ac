/*
 * Horizontal slide-out menu container: the constructor places the menu at the left and the content
 * to its right, then scrolls so only the content shows. animateTo animates scrollX between
 * mClosedX and 0, hides the keyboard when opening, and calls a SwipeAnimationListener at the start
 * and end. A down touch on the content while the menu is open is intercepted and closes the menu.
 */
package com.obvizo.v2.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.obvizo.v2.activities.SwipeActivity;

/**
 * Whole content of the swipe root: the menu on the left and, beside it, the content strip
 * (shadow + screen-wide content). Closed, the strip fills the screen; open, the layout scrolls
 * right by the menu width and the strip's shadow, so the menu shows beside the content. A tap on
 * the content while open closes the menu.
 */
public class SwipeLayout extends RelativeLayout {

	/** Told when the menu starts and ends opening or closing */
	public interface SwipeAnimationListener {
		void onSwipeAnimationStart(boolean isMenuCurrentlyOpen);

		void onSwipeAnimationEnd(boolean isCurrentlyOpen);
	}

	private static final int DURATION_MS = 250;

	private final SwipeActivity mActivity;
	private final int mMenuWidth;
	/** scrollX of the closed state: menu and shadow off screen */
	private final int mClosedX;
	/**
	 * Target state of the latest animation; it flips when an animation starts, not when it ends.
	 */
	private boolean mOpen;
	private SwipeAnimationListener mListener;

	public SwipeLayout(Context context, SwipeActivity activity, SwipeMenu menu, View content, int menuWidth) {
		super(context);
		mActivity = activity;
		mMenuWidth = menuWidth;
		addView(menu);
		// The content must already carry RelativeLayout.LayoutParams, because the cast and the
		// leftMargin change depend on them.
		LayoutParams contentParams = (LayoutParams) content.getLayoutParams();
		contentParams.leftMargin = menuWidth;
		addView(content, contentParams);
		// Width beyond the screen (the shadow) is scrolled off too: a 600 px menu, 1100 px content
		// and a 1080 px screen give 600 + 20 = 620. Content no wider than the screen gives just
		// the menu width.
		mClosedX = menuWidth + Math.max(0, contentParams.width - getResources().getDisplayMetrics().widthPixels);
		setScrollX(mClosedX);
	}

	public void setSwipeAnimationListener(SwipeAnimationListener listener) {
		mListener = listener;
	}

	public boolean isMenuOpen() {
		return mOpen;
	}

	public void animateToggle() {
		animateTo(!mOpen);
	}

	public void closeMenu() {
		if (mOpen)
			animateTo(false);
	}

	private void animateTo(final boolean open) {
		// The soft keyboard is hidden only when opening, and only if some view has focus.
		if (open && mActivity.getCurrentFocus() != null)
			((InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), 0);
		if (mListener != null)
			mListener.onSwipeAnimationStart(mOpen);
		mOpen = open;
		// Animates from the current scroll, so a toggle during a running animation starts from
		// wherever the layout is.
		ObjectAnimator animator = ObjectAnimator.ofInt(this, "scrollX", getScrollX(), open ? 0 : mClosedX);
		animator.setDuration(DURATION_MS);
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (mListener != null)
					mListener.onSwipeAnimationEnd(open);
			}
		});
		animator.start();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While open, scrollX is 0, so x beyond mMenuWidth falls on the content; returning true
		// consumes the gesture and the content never sees this tap.
		if (mOpen && ev.getActionMasked() == MotionEvent.ACTION_DOWN && ev.getX() > mMenuWidth) {
			animateTo(false);
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
