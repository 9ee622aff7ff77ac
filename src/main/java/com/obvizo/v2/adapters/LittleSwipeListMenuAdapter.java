/*
 * Builds the LITTLE_SWIPE side menu rows from each target's own menu settings. Every call creates
 * and styles a new cell, marks it selected when its position matches the activity's selected
 * index, and wires a tap to the activity's switchMenuEntry.
 */
package com.obvizo.v2.adapters;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.activities.LittleSwipeActivity;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.utils.UiUtils;
import com.obvizo.v2.views.cells.LittleSwipeMenuCell;

/**
 * Side menu of the LITTLE_SWIPE root: row p opens targets[p], and the row at the activity's
 * selected index shows selected.
 */
public class LittleSwipeListMenuAdapter extends TargetsAdapter {

	private final LittleSwipeActivity mActivity;

	public LittleSwipeListMenuAdapter(LittleSwipeActivity activity, String[] targets) {
		super(targets);
		mActivity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// mTargets comes from TargetsAdapter; a position out of its range would throw.
		final String target = mTargets[position];
		// convertView is ignored, so every row is a fresh cell and styling happens on each call.
		LittleSwipeMenuCell cell = new LittleSwipeMenuCell(mActivity);
		Drawable icon = DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsIconImageImageUrl(target));
		int color = Settings.getGbsettingsSectionsMenuTextfontColor(target);
		// The same icon serves both states; the second text colour is the menu colour at 60%
		// opacity, and the root's little-menu background colour is shared by all rows.
		cell.initUI(mActivity, icon, icon, Settings.getGbsettingsSectionsTitle(target), color, UiUtils.addOpacity(color, 0.6f),
				Settings.getGbsettingsSectionsMenuTextfontSize(target),
				DataManager.instance().getTypeface(Settings.getGbsettingsSectionsMenuTextfontUrl(target)), new ColorDrawable(0x33FFFFFF),
				new ColorDrawable(Color.TRANSPARENT), Settings.getGbsettingsRootLittlemenuBackgroundcolor(), Color.LTGRAY,
				SettingsConstants.SeparatorType.PLAIN, true);
		cell.refresh(Settings.getGbsettingsSectionsTitle(target), icon, icon);
		// Selection is read only when the row is built, so a change of selected index shows after
		// the list redraws.
		cell.setStillSelected(position == mActivity.getSelectedIndex());
		cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tap sends the captured target, not the position, so it stays correct
				// whichever row is recycled.
				mActivity.switchMenuEntry(target);
			}
		});
		return cell;
	}
}
