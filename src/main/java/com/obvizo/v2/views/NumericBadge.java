/*
 * TextView that hides itself and shows a capped count. initButtonUI sets the look and setNumber
 * sets the text and visibility, and they can be called in either order.
 */
package com.obvizo.v2.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.obvizo.v2.utils.UiUtils;

/**
 * Small count shown over a toolbar button. BADGE draws the number on a red pill, SIMPLE draws
 * the number alone. Hidden while the number is 0 or less; above MAX it shows "99+".
 */
public class NumericBadge extends TextView {

	public enum NumToolbarType {
		BADGE, SIMPLE
	}

	static final int MAX = 99;

	public NumericBadge(Context context) {
		super(context);
		init();
	}

	public NumericBadge(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setGravity(Gravity.CENTER);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		// Starts hidden until setNumber gets a positive number.
		setVisibility(View.GONE);
	}

	/** color is the number's colour */
	public void initButtonUI(NumToolbarType type, int color) {
		setTextColor(color);
		if (type == NumToolbarType.BADGE) {
			GradientDrawable pill = new GradientDrawable();
			pill.setColor(Color.RED);
			// 8dp corner radius, converted with the display density.
			pill.setCornerRadius(getResources().getDisplayMetrics().density * 8);
			setBackgroundDrawable(pill);
			// Horizontal padding only, so the pill stays as tall as the text.
			int pad = UiUtils.convertDpToPixel(4, getContext());
			setPadding(pad, 0, pad, 0);
		} else {
			// Clears any earlier pill when the badge switches to SIMPLE.
			setBackgroundDrawable(null);
		}
	}

	public void setNumber(int number) {
		// 150 shows "99+" and 99 shows "99". Zero or a negative number still sets the text, but
		// the badge stays GONE.
		setText(number > MAX ? MAX + "+" : String.valueOf(number));
		setVisibility(number > 0 ? View.VISIBLE : View.GONE);
	}
}
