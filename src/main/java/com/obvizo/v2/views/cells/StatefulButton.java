/*
 * Abstract button base: a subclass supplies its layout, the view that shows the states, and a
 * default selector resource. Attaching to a window applies that selector unless setBackgroundColor
 * has already been called. From that call on, refreshStates builds a StateListDrawable of rounded
 * GradientDrawables from the stored colour, border and corner radius, and setCornerRadius rebuilds
 * it once colours exist.
 */
package com.obvizo.v2.views.cells;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Button-like row whose root view shows a pressed and a normal state. Until colours are given
 * the root shows the subclass's state selector; setBackgroundColor replaces it with rounded
 * shapes of the colour (darker when pressed, faded when disabled) bordered in the border colour.
 */
public abstract class StatefulButton extends LinearLayout {

	/** Share of the colour kept in the pressed state */
	static final float PRESSED_DARKEN = 0.8f;

	/**
	 * Set once a colour is given and never cleared, so later attaches do not apply the default
	 * selector again.
	 */
	private boolean mColored;
	private int mColor, mBorderColor, mBorderWidth;
	private float mCornerRadius;

	public StatefulButton(Context context) {
		super(context);
	}

	public StatefulButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public StatefulButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/** Layout inflated into the button */
	protected abstract int getLayoutId();

	/** View that shows the states */
	protected abstract View getButtonRootView();

	/** State selector drawable shown while no colour is set */
	protected abstract int getStateSelectorId();

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A null root view skips the selector.
		if (!mColored && getButtonRootView() != null)
			getButtonRootView().setBackgroundResource(getStateSelectorId());
	}

	/**
	 * @param borderWidthResId dimension resource of the border width
	 */
	public void setBackgroundColor(int color, int borderColor, int borderWidthResId) {
		mColored = true;
		mColor = color;
		mBorderColor = borderColor;
		// The dimension is converted to whole pixels; zero gives no border.
		mBorderWidth = getResources().getDimensionPixelSize(borderWidthResId);
		refreshStates();
	}

	public void setCornerRadius(float radius) {
		// Before any colour is set, the radius is only stored and is used by the first
		// setBackgroundColor.
		mCornerRadius = radius;
		if (mColored)
			refreshStates();
	}

	private void refreshStates() {
		StateListDrawable states = new StateListDrawable();
		// States are matched in order and the first match wins, so pressed comes before disabled
		// and the empty catch-all set comes last.
		states.addState(new int[] { android.R.attr.state_pressed }, shape(darker(mColor)));
		// The disabled state keeps the colour at half its alpha, so 255 becomes 127.
		states.addState(new int[] { -android.R.attr.state_enabled }, shape(Color.argb(Color.alpha(mColor) / 2, Color.red(mColor), Color.green(mColor), Color.blue(mColor))));
		states.addState(new int[] {}, shape(mColor));
		// getButtonRootView must return a view here, because unlike onAttachedToWindow this path
		// has no null check.
		getButtonRootView().setBackgroundDrawable(states);
	}

	private GradientDrawable shape(int color) {
		GradientDrawable shape = new GradientDrawable();
		shape.setColor(color);
		shape.setCornerRadius(mCornerRadius);
		if (mBorderWidth > 0)
			shape.setStroke(mBorderWidth, mBorderColor);
		return shape;
	}

	static int darker(int color) {
		// Scales each colour channel by PRESSED_DARKEN and keeps the alpha: a red of 200 becomes
		// 160.
		return Color.argb(Color.alpha(color), (int) (Color.red(color) * PRESSED_DARKEN), (int) (Color.green(color) * PRESSED_DARKEN),
				(int) (Color.blue(color) * PRESSED_DARKEN));
	}
}
