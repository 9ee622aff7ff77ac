/*
 * Shows one centred text row per section target, with the target's title in that target's menu
 * font and colour at twice its menu font size.
 */
package com.obvizo.v2.adapters;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvizo.v2.R;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Settings;

/**
 * Home menu of the TYPO root: row p shows the title of targets[p] in its section's menu font.
 */
public class TypoCellAdapter extends TargetsAdapter {

	public TypoCellAdapter(String[] targets) {
		super(targets);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String target = mTargets[position];
		TextView row = (TextView) convertView;
		// Padding and centring are set once per row. The title, font, size and colour are set on
		// every call because a recycled row may have shown another target.
		if (row == null) {
			row = new TextView(parent.getContext());
			int padding = parent.getResources().getDimensionPixelSize(R.dimen.cells_font_padding);
			row.setPadding(padding, padding, padding, padding);
			row.setGravity(Gravity.CENTER);
		}
		row.setText(Settings.getGbsettingsSectionsTitle(target));
		row.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsMenuTextfontUrl(target)));
		// A menu font size of 12 gives 24.
		row.setTextSize(Settings.getGbsettingsSectionsMenuTextfontSize(target) * 2);
		row.setTextColor(Settings.getGbsettingsSectionsMenuTextfontColor(target));
		return row;
	}
}
