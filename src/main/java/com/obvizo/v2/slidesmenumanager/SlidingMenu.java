/*
 * A frame holding three layers: the menu behind, the activity content above it, and a shadow
 * strip. One open fraction from 0 to 1 drives all three through applyFraction, which shifts the
 * content and the shadow and fades the menu. Animations and drags only change that fraction. Touch
 * handling decides on the down event whether a gesture may drag, then takes the gesture over once
 * it moves past the touch slop. attachToActivity must run after the activity's content exists,
 * since it moves that content in.
 */
package com.obvizo.v2.slidesmenumanager;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Side menu behind the activity content. attachToActivity moves the content (or the whole
 * window) into this view; opened, the content slides aside by the behind width and shows the
 * menu, which fades in by the fade degree. The content's edge carries the shadow. The menu opens
 * by a drag from the content edge (TOUCHMODE_MARGIN) or anywhere (TOUCHMODE_FULLSCREEN), and a
 * tap or drag on the content closes it.
 */
public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0, RIGHT = 1;
	public static final int TOUCHMODE_MARGIN = 0, TOUCHMODE_FULLSCREEN = 1, TOUCHMODE_NONE = 2;
	public static final int SLIDING_WINDOW = 0, SLIDING_CONTENT = 1;

	private static final int DURATION_MS = 250;
	/** Width (dp) of the content edge that starts a drag in margin mode */
	private static final float MARGIN_DP = 48;

	private final FrameLayout mBehind, mAbove;
	private final View mShadow;
	private int mMode = LEFT;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	private int mBehindWidth;
	private float mFadeDegree;
	/** 0 closed .. 1 open */
	private float mOpenFraction;
	private boolean mDragging;
	private float mDownX, mDownFraction;
	/** Fraction the running animation goes to */
	private float mTarget;
	private ValueAnimator mAnimator;

	public SlidingMenu(Activity activity) {
		super(activity);
		mBehind = new FrameLayout(activity);
		mAbove = new FrameLayout(activity);
		mShadow = new View(activity);
		// Children are added in drawing order: the content draws over the menu, and the shadow
		// over both.
		addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mShadow, new LayoutParams(0, LayoutParams.MATCH_PARENT));
		// The default menu width is three quarters of the screen: 810 px on a 1080 px wide screen.
		setBehindWidth(getResources().getDisplayMetrics().widthPixels * 3 / 4);
	}

	public void setMode(int mode) {
		mMode = mode;
		setBehindWidth(mBehindWidth);
	}

	public void setTouchModeAbove(int touchMode) {
		mTouchModeAbove = touchMode;
	}

	public void setShadowWidthRes(int dimenId) {
		LayoutParams lp = (LayoutParams) mShadow.getLayoutParams();
		lp.width = getResources().getDimensionPixelSize(dimenId);
		mShadow.setLayoutParams(lp);
		// Lays out again so the shadow keeps its side gravity and its offset with the new width.
		setBehindWidth(mBehindWidth);
	}

	public void setShadowDrawable(int drawableId) {
		mShadow.setBackgroundResource(drawableId);
	}

	public void setBehindWidthRes(int dimenId) {
		setBehindWidth(getResources().getDimensionPixelSize(dimenId));
	}

	private void setBehindWidth(int width) {
		mBehindWidth = width;
		int gravity = mMode == RIGHT ? Gravity.RIGHT : Gravity.LEFT;
		mBehind.setLayoutParams(new LayoutParams(width, LayoutParams.MATCH_PARENT, gravity));
		LayoutParams shadow = (LayoutParams) mShadow.getLayoutParams();
		// The shadow waits just outside the content's edge on the menu side
		mShadow.setLayoutParams(new LayoutParams(shadow.width, LayoutParams.MATCH_PARENT, gravity));
		// Reapplies the current fraction so an open menu follows the new width at once.
		applyFraction(mOpenFraction);
	}

	public void setFadeDegree(float fadeDegree) {
		mFadeDegree = fadeDegree;
		applyFraction(mOpenFraction);
	}

	/** Puts the activity's content (SLIDING_CONTENT) or its whole window (SLIDING_WINDOW) above the menu */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup parent = slideStyle == SLIDING_WINDOW ? (ViewGroup) activity.getWindow().getDecorView()
				: (ViewGroup) activity.findViewById(android.R.id.content);
		// A view has one parent, so each child is removed before it moves into the content layer;
		// always taking index 0 keeps their order.
		while (parent.getChildCount() > 0) {
			View child = parent.getChildAt(0);
			parent.removeViewAt(0);
			mAbove.addView(child);
		}
		parent.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View menu) {
		mBehind.removeAllViews();
		mBehind.addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void showMenu() {
		animateTo(1f);
	}

	public void showContent() {
		animateTo(0f);
	}

	public void toggle() {
		animateTo(isMenuShowing() ? 0f : 1f);
	}

	/** True when the menu is open or opening */
	public boolean isMenuShowing() {
		// While an animation runs its target answers, so a toggle during a closing animation
		// reopens the menu.
		return mAnimator != null && mAnimator.isRunning() ? mTarget == 1f : mOpenFraction > 0.5f;
	}

	private void animateTo(float target) {
		// Cancelling first stops an old animation from fighting the new one.
		if (mAnimator != null)
			mAnimator.cancel();
		mTarget = target;
		// Starts from the current fraction, so an interrupted drag or animation goes on from where
		// it is; the run lasts 250 ms whatever the distance.
		mAnimator = ValueAnimator.ofFloat(mOpenFraction, target);
		mAnimator.setDuration(DURATION_MS);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				applyFraction((Float) animation.getAnimatedValue());
			}
		});
		mAnimator.start();
	}

	private void applyFraction(float fraction) {
		mOpenFraction = fraction;
		// Example, LEFT mode with width 810: fraction 0.5 moves the content 405 px to the right.
		float shift = (mMode == RIGHT ? -1 : 1) * fraction * mBehindWidth;
		mAbove.setTranslationX(shift);
		int shadowWidth = mShadow.getLayoutParams().width;
		// The shadow is pulled back by its own width, so it sits just outside the content's edge
		// on the menu side.
		mShadow.setTranslationX(shift + (mMode == RIGHT ? shadowWidth : -shadowWidth));
		// With fade degree 0.4 the menu is at 0.6 opacity when closed and fully opaque when open.
		mBehind.setAlpha(1f - mFadeDegree * (1f - fraction));
		// Hidden when fully closed, so it is neither drawn nor touched.
		mBehind.setVisibility(fraction > 0 ? View.VISIBLE : View.INVISIBLE);
	}

	/** Is x on the visible content, where a touch moves or closes it */
	private boolean onContent(float x) {
		return mMode == RIGHT ? x < getWidth() - mOpenFraction * mBehindWidth : x > mOpenFraction * mBehindWidth;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		if (ev.getActionMasked() != MotionEvent.ACTION_DOWN)
			return mDragging && Math.abs(x - mDownX) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
		// The edge is 48 dp wide; at density 2 that is 96 px.
		float margin = MARGIN_DP * getResources().getDisplayMetrics().density;
		boolean onEdge = mMode == RIGHT ? x > getWidth() - margin : x < margin;
		// When open, only touches on the visible content may drag. When closed, any touch may drag
		// in fullscreen mode, an edge touch in margin mode, and none in TOUCHMODE_NONE.
		mDragging = mOpenFraction > 0 ? onContent(x)
				: mTouchModeAbove == TOUCHMODE_FULLSCREEN || mTouchModeAbove == TOUCHMODE_MARGIN && onEdge;
		mDownX = x;
		mDownFraction = mOpenFraction;
		// On the open menu's content the gesture is ours at once (a tap closes)
		return mDragging && mOpenFraction > 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mDragging)
			return false;
		float moved = ev.getX() - mDownX;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (mAnimator != null)
				mAnimator.cancel();
			// The fraction follows the finger from the down point: starting closed, a 405 px move
			// with width 810 gives 0.5. RIGHT mode counts leftward moves as opening, and max(1, …)
			// keeps a zero width from dividing by zero.
			float fraction = mDownFraction + (mMode == RIGHT ? -moved : moved) / Math.max(1, mBehindWidth);
			applyFraction(Math.max(0f, Math.min(1f, fraction)));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			boolean tap = Math.abs(moved) < ViewConfiguration.get(getContext()).getScaledTouchSlop();
			// A tap (a move under the slop) closes the menu; otherwise it settles to the nearer
			// end, opening above 0.5.
			animateTo(tap ? 0f : mOpenFraction > 0.5f ? 1f : 0f);
			break;
		}
		return true;
	}
}
