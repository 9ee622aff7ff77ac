/*
 * Lists the root targets beyond the ones the tab bar shows as tabs. Positions are offset by
 * FIRST_OTHER into the root targets read at construction, and each row is a new cell styled with
 * that target's icon, title and menu font.
 */
package com.obvizo.v2.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvizo.v2.R;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.views.cells.TabbarRootOtherCell;

/**
 * The root targets that the tab bar has no tab for: row p shows targets[p + 4].
 */
public class OtherSectionsAdapter extends BaseAdapter {

	/** Tabs before the "others" one */
	public static final int FIRST_OTHER = 4;

	private final Context mContext;
	private final String[] mTargets;

	public OtherSectionsAdapter(Context context) {
		mContext = context;
		// Read once, so later root-settings changes need a new adapter.
		mTargets = Settings.getGbsettingsRootTargets();
	}

	@Override
	public int getCount() {
		// 6 targets give 2 rows (targets 4 and 5); 4 or fewer give none.
		return Math.max(0, mTargets.length - FIRST_OTHER);
	}

	@Override
	public String getItem(int position) {
		// Row 0 is targets[4].
		return mTargets[position + FIRST_OTHER];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String target = getItem(position);
		// Each call builds and styles a new cell, so convertView is never used.
		TabbarRootOtherCell cell = new TabbarRootOtherCell(mContext);
		// The same padding goes on all four sides.
		int padding = mContext.getResources().getDimensionPixelSize(R.dimen.cells_font_padding);
		cell.initUI(mContext, DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsIconImageImageUrl(target)),
				Settings.getGbsettingsSectionsTitle(target), Settings.getGbsettingsSectionsMenuTextfontColor(target),
				Settings.getGbsettingsSectionsMenuTextfontSize(target),
				DataManager.instance().getTypeface(Settings.getGbsettingsSectionsMenuTextfontUrl(target)), Color.LTGRAY,
				SettingsConstants.SeparatorType.PLAIN, padding, padding, padding, padding, Color.TRANSPARENT, SettingsConstants.SeparatorType.PLAIN,
				Color.LTGRAY);
		return cell;
	}
}
