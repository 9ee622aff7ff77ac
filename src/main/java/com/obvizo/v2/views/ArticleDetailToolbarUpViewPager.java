/*
 * Draws a page indicator as a row of dots centred in the view. initUI fixes the dot count and
 * colours, setSelection picks the highlighted dot, and both invalidate so onDraw repaints with the
 * new state.
 */
package com.obvizo.v2.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.obvizo.v2.data.Settings;
import com.obvizo.v2.utils.UiUtils;

/**
 * Page indicator of the detail pagers: one dot per page, the current one in the section's
 * pager colour, the others in its pager off colour. Dots shrink to fit many pages.
 */
public class ArticleDetailToolbarUpViewPager extends View {

	private static final float DOT_DP = 6f;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mCount;
	/**
	 * -1 until setSelection is called, so no dot is highlighted.
	 */
	private int mSelection = -1;
	private int mOnColor, mOffColor;

	public ArticleDetailToolbarUpViewPager(Context context) {
		super(context);
	}

	public ArticleDetailToolbarUpViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initUI(Activity activity, String sectionId, int count) {
		mCount = count;
		mOnColor = Settings.getGbsettingsSectionsPagercolor(sectionId);
		// The off colour takes the section's pager opacity as its alpha.
		mOffColor = UiUtils.addOpacity(Settings.getGbsettingsSectionsPageroffcolor(sectionId), Settings.getGbsettingsSectionsPageropacity(sectionId));
		invalidate();
	}

	/** Index of the current page; out of range selects no dot */
	public void setSelection(int index) {
		mSelection = index;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mCount <= 0)
			return;
		// Each dot takes twice its diameter
		float diameter = Math.min(DOT_DP * getResources().getDisplayMetrics().density, Math.min(getHeight(), getWidth() / (2f * mCount)));
		// Centres the row: in that example the row is 100 px wide, start is 5 and the centres fall
		// at 5, 15, ... 95.
		float start = (getWidth() - 2 * diameter * mCount) / 2 + diameter;
		for (int i = 0; i < mCount; i++) {
			mPaint.setColor(i == mSelection ? mOnColor : mOffColor);
			canvas.drawCircle(start + i * 2 * diameter, getHeight() / 2f, diameter / 2, mPaint);
		}
	}
}
