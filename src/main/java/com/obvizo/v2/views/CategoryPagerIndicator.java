/*
 * Horizontal scrolling row of subsection title tabs. initUI rebuilds the tabs from the settings
 * and selects one; a tap, or a call to setSelection from outside, recolours and underlines the
 * chosen tab and then scrolls the strip so that tab sits in the middle.
 */
package com.obvizo.v2.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.v2.data.Settings;
import com.obvizo.v2.utils.UiUtils;

/**
 * Strip of the section's subsection titles (PAGER category template). The selected title is
 * drawn in the section's pager colour and underlined, the others in its pager off colour; a tap
 * on a title reports its index.
 */
public class CategoryPagerIndicator extends HorizontalScrollView {

	/** Receives the index of a tapped subsection */
	public interface OnCategoryClickListener {
		void onCategoryClicked(int index);
	}

	private final LinearLayout mTabs;
	private int mSelection = -1;
	private int mOnColor, mOffColor;

	public CategoryPagerIndicator(Context context) {
		this(context, null);
	}

	public CategoryPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mTabs = new LinearLayout(context);
		// The LinearLayout is the scroll view's single child and holds every tab.
		addView(mTabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	/** One tab per subsection of the section */
	public void initUI(String sectionId, final OnCategoryClickListener listener) {
		mOnColor = Settings.getGbsettingsSectionsPagercolor(sectionId);
		mOffColor = Settings.getGbsettingsSectionsPageroffcolor(sectionId);
		mTabs.removeAllViews();
		int padding = UiUtils.convertDpToPixel(12, getContext());
		for (int i = 0; i < Settings.getGbsettingsSectionsSubsectionsCount(sectionId); i++) {
			final int index = i;
			TextView tab = new TextView(getContext());
			tab.setText(Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, 0, padding, 0);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The strip is updated before the listener hears of the tap.
					setSelection(index);
					if (listener != null)
						listener.onCategoryClicked(index);
				}
			});
			mTabs.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
		}
		// A rebuild keeps the earlier selection, or starts at the first tab.
		setSelection(mSelection < 0 ? 0 : mSelection);
	}

	public void setSelection(int index) {
		mSelection = index;
		for (int i = 0; i < mTabs.getChildCount(); i++) {
			TextView tab = (TextView) mTabs.getChildAt(i);
			tab.setTextColor(i == index ? mOnColor : mOffColor);
			// Only the underline flag is toggled, leaving the tab's other paint flags as they are.
			tab.setPaintFlags(i == index ? tab.getPaintFlags() | android.graphics.Paint.UNDERLINE_TEXT_FLAG
					: tab.getPaintFlags() & ~android.graphics.Paint.UNDERLINE_TEXT_FLAG);
		}
		// An index with no tab leaves every title in the off colour and scrolls nowhere.
		final View selected = mTabs.getChildAt(index);
		if (selected != null)
			post(new Runnable() {
				@Override
				public void run() {
					// Posted so it runs after layout has given the tab its position. Example: a
					// 400 px strip with a tab at left 500 and 100 wide scrolls to 350, putting the
					// tab at 150 to 250 on screen; smoothScrollTo keeps the target within the
					// scroll range.
					smoothScrollTo(selected.getLeft() - (getWidth() - selected.getWidth()) / 2, 0);
				}
			});
	}
}
