/*
 * Scrollable menu list rebuilt from scratch on every selection change: rebuild removes all rows
 * and adds one SwipeMenuCell per target, plus subsection rows under the selected target, each
 * styled from that section's Settings. The selection state is kept here in mSelected and
 * mSubSelected. Row clicks call back into the SwipeActivity, and subsection clicks also update
 * mSubSelected. initUI must run before any click, since mActivity is only set there.
 */
package com.obvizo.v2.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.obvizo.v2.activities.SwipeActivity;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.utils.UiUtils;
import com.obvizo.v2.views.cells.SwipeMenuCell;

/**
 * Menu of the swipe root: one row per root target, in each section's menu font. The selected
 * section's row is highlighted and, when the section has several subsections, followed by one
 * row per subsection. A tap on a row opens its section (or subsection) in the activity.
 */
public class SwipeMenu extends ScrollView {

	/** Part of the text colour kept by the rows that are not selected */
	private static final float OFF_OPACITY = 0.6f;

	private final LinearLayout mRows;
	private SwipeActivity mActivity;
	/**
	 * Empty until initUI, so any rebuild before that adds no rows.
	 */
	private String[] mTargets = new String[0];
	/**
	 * -1 means no row is highlighted.
	 */
	private int mSelected = -1;
	private int mSubSelected;

	public SwipeMenu(Context context) {
		super(context);
		mRows = new LinearLayout(context);
		mRows.setOrientation(LinearLayout.VERTICAL);
		addView(mRows, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void initUI(SwipeActivity activity, String[] targets) {
		mActivity = activity;
		mTargets = targets;
		rebuild();
	}

	/** Selects the section at index, its first subsection when it changes */
	public void setSelectedIndex(int index) {
		// Reselecting the same section keeps its subsection; switching to another section goes
		// back to subsection 0.
		if (index != mSelected)
			mSubSelected = 0;
		mSelected = index;
		rebuild();
	}

	/** First selection of the menu: the section at index and its first subsection */
	public void InitSelectedStates(int index) {
		// Unlike setSelectedIndex, this resets the subsection even when index equals the current
		// selection.
		mSelected = index;
		mSubSelected = 0;
		rebuild();
	}

	public void setSelectedSubindex(int subindex) {
		mSubSelected = subindex;
		rebuild();
	}

	public int getSelectedIndex() {
		return mSelected;
	}

	private void rebuild() {
		mRows.removeAllViews();
		for (int i = 0; i < mTargets.length; i++) {
			final String target = mTargets[i];
			Bitmap icon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsIconImageImageUrl(target));
			addRow(target, Settings.getGbsettingsSectionsTitle(target), icon, i == mSelected, new OnClickListener() {
				@Override
				public void onClick(View v) {
					mActivity.switchMenuEntry(target);
				}
			});
			int subsections = Settings.getGbsettingsSectionsSubsectionsCount(target);
			// Subsection rows appear only under the selected section, when its subsections are
			// enabled and there are at least two; a single subsection adds no row.
			if (i == mSelected && Settings.getGbsettingsSectionsSubsectionsEnabled(target) && subsections > 1) {
				for (int s = 0; s < subsections; s++) {
					final int subindex = s;
					// Subsection rows have no icon, reuse the parent section's font and colours,
					// and are indented by three leading spaces in the title.
					addRow(target, "   " + Settings.getGbsettingsSectionsSubsectionsTitle(target, s), null, s == mSubSelected, new OnClickListener() {
						@Override
						public void onClick(View v) {
							mActivity.switchSwipeCategorieEntry(target, subindex);
							// Rebuilds the menu so the highlight moves to the tapped subsection.
							setSelectedSubindex(subindex);
						}
					});
				}
			}
		}
	}

	private void addRow(String sectionId, String title, Bitmap icon, boolean selected, OnClickListener onClick) {
		Context c = getContext();
		int colorOn = Settings.getGbsettingsSectionsMenuTextfontColor(sectionId);
		// The dimmed colour for unselected rows comes from colorOn through UiUtils.addOpacity with
		// OFF_OPACITY. Each icon is recoloured once for each of the two colours.
		int colorOff = UiUtils.addOpacity(colorOn, OFF_OPACITY);
		Typeface typeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsMenuTextfontUrl(sectionId));
		Drawable iconOn = icon == null ? null : new BitmapDrawable(getResources(), UiUtils.createColoredBitmap(icon, colorOn));
		Drawable iconOff = icon == null ? null : new BitmapDrawable(getResources(), UiUtils.createColoredBitmap(icon, colorOff));
		SwipeMenuCell cell = new SwipeMenuCell(c);
		// The ColorDrawable passed here is colorOn at 0.15 opacity; the separator colour and type
		// come from the section's settings.
		cell.initUI(c, iconOn, iconOff, title, colorOn, colorOff, Settings.getGbsettingsSectionsMenuTextfontSize(sectionId), typeface,
				new ColorDrawable(UiUtils.addOpacity(colorOn, 0.15f)), null, Settings.getGbsettingsSectionsSeparatorcolor(sectionId),
				Settings.getGbsettingsSectionsSeparatortype(sectionId));
		cell.refresh(title, iconOn, iconOff);
		// Selection is applied to each row during rebuild, so a row's highlight changes only with
		// the next rebuild.
		cell.setStillSelected(selected);
		cell.showTopDivider(false);
		cell.setOnClickListener(onClick);
		mRows.addView(cell, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}
}
