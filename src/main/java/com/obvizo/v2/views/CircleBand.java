/*
 * A TextView showing one subsection title at a time. initUI reads the subsection count and shows
 * the first title; setSelection wraps any index into range, while next, previous and taps step
 * through the titles and report the new index to the listener.
 */
package com.obvizo.v2.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

import com.obvizo.v2.data.Settings;

/**
 * Band showing the current subsection title (CIRCLEBAND category template). next() and
 * previous() go round the subsections in a circle; a tap on the band's left or right third does
 * the same. Each change is reported to the listener.
 */
public class CircleBand extends TextView {

	private String mSectionId;
	private int mCount;
	private int mSelection;
	private CategoryPagerIndicator.OnCategoryClickListener mListener;

	public CircleBand(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
	}

	public CircleBand(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
	}

	public void initUI(String sectionId, CategoryPagerIndicator.OnCategoryClickListener listener) {
		mSectionId = sectionId;
		mListener = listener;
		mCount = Settings.getGbsettingsSectionsSubsectionsCount(sectionId);
		setTextColor(Settings.getGbsettingsSectionsPagercolor(sectionId));
		setSelection(0);
	}

	/** Shows the subsection at index (taken round the circle) without reporting it */
	public void setSelection(int index) {
		// With no subsections the title and selection stay as they are.
		if (mCount <= 0)
			return;
		// Wraps negatives too: with 5 subsections, -1 gives 4 and 7 gives 2.
		mSelection = ((index % mCount) + mCount) % mCount;
		setText(Settings.getGbsettingsSectionsSubsectionsTitle(mSectionId, mSelection));
	}

	public int getSelection() {
		return mSelection;
	}

	public void next() {
		move(1);
	}

	public void previous() {
		move(-1);
	}

	private void move(int step) {
		if (mCount <= 0)
			return;
		setSelection(mSelection + step);
		if (mListener != null)
			mListener.onCategoryClicked(mSelection);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the finger's release counts; a tap in the middle third changes nothing.
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			if (event.getX() < getWidth() / 3f)
				previous();
			else if (event.getX() > getWidth() * 2f / 3f)
				next();
		}
		// Consuming every event, the down one included, is what lets the view receive the up
		// event.
		return true;
	}
}
