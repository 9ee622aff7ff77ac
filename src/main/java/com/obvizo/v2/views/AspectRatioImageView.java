/*
 * Sizes an ImageView from its measured width alone: the width comes from the measure spec, may be
 * capped at the picture's own width, and the height is derived from 16:9 or from the picture's
 * proportions.
 */
package com.obvizo.v2.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose height follows its width: 16:9 when setIs169(true), else the picture's own
 * ratio. Without stretching, a picture is not drawn wider than its own width (nor narrower than
 * the minimum width).
 */
public class AspectRatioImageView extends ImageView {

	private boolean mIs169;
	private boolean mAllowStretch = true;
	private int mMinWidth;

	public AspectRatioImageView(Context context) {
		super(context);
	}

	public AspectRatioImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIs169(boolean is169) {
		mIs169 = is169;
		requestLayout();
	}

	public void setAllowStrech(boolean allow) {
		mAllowStretch = allow;
		requestLayout();
	}

	public void setMinWidth(int minWidth) {
		mMinWidth = minWidth;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		Drawable d = getDrawable();
		int dw = d == null ? -1 : d.getIntrinsicWidth();
		int dh = d == null ? -1 : d.getIntrinsicHeight();
		// Example: a 200x100 picture offered 320 px gets 200 px without stretching, or the minimum
		// width when that is larger.
		if (!mAllowStretch && dw > 0)
			width = Math.min(width, Math.max(dw, mMinWidth));
		// Integer division truncates: width 320 gives 180 for 16:9 and width 100 gives 56; a
		// 200x100 picture at 320 px gives 160.
		if (mIs169)
			setMeasuredDimension(width, width * 9 / 16);
		else if (dw > 0 && dh > 0)
			setMeasuredDimension(width, width * dh / dw);
		else
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
