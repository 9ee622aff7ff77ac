/*
 * Fills the shared section grid with the root targets from the settings, drawing each cell as a
 * centred section title in that section's menu font and size and its slate text colour.
 */
package com.obvizo.v2.adapters;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.obvizo.v2.activities.SlateHomeActivity;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Settings;

/**
 * Pages of the SLATE home menu: getNbItemsPerPage() section titles per page, two per row; a tap
 * opens the section.
 */
public class SlateMenuPagerAdapter extends SectionsGridPagerAdapter {

	/** Items per page when the settings give none */
	private static final int DEFAULT_ITEMS_PER_PAGE = 6;

	public SlateMenuPagerAdapter(SlateHomeActivity activity) {
		super(activity, Settings.getGbsettingsRootTargets());
	}

	@Override
	public int getNbItemsPerPage() {
		int nb = Settings.getGbsettingsRootHomemenunbitems();
		// A setting of 0 or below gives 6 items per page.
		return nb > 0 ? nb : DEFAULT_ITEMS_PER_PAGE;
	}

	@Override
	protected int getColumns() {
		return 2;
	}

	@Override
	protected View newCell(String target) {
		TextView item = new TextView(mActivity);
		item.setGravity(Gravity.CENTER);
		// An empty place stays a blank centred TextView, so the grid of the last page keeps its
		// shape.
		if (target != null) {
			item.setText(Settings.getGbsettingsSectionsTitle(target));
			item.setTextColor(Settings.getGbsettingsSectionsSlateTextfontColor(target));
			item.setTextSize(Settings.getGbsettingsSectionsMenuTextfontSize(target));
			item.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsMenuTextfontUrl(target)));
		}
		return item;
	}
}
