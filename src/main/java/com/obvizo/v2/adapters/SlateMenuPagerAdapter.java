package com.obvizo.v2.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.v2.activities.SlateHomeActivity;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Settings;

/**
 * Pages of the SLATE home menu: getNbItemsPerPage() section titles per page, two per row; a tap
 * opens the section.
 */
public class SlateMenuPagerAdapter extends PagerAdapter {

	/** Items per page when the settings give none */
	private static final int DEFAULT_ITEMS_PER_PAGE = 6;

	private final SlateHomeActivity mActivity;
	private final String[] mTargets;

	public SlateMenuPagerAdapter(SlateHomeActivity activity) {
		mActivity = activity;
		mTargets = Settings.getGbsettingsRootTargets();
	}

	public int getNbItemsPerPage() {
		int nb = Settings.getGbsettingsRootHomemenunbitems();
		return nb > 0 ? nb : DEFAULT_ITEMS_PER_PAGE;
	}

	@Override
	public int getCount() {
		return (mTargets.length + getNbItemsPerPage() - 1) / getNbItemsPerPage();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		LinearLayout page = new LinearLayout(mActivity);
		page.setOrientation(LinearLayout.VERTICAL);
		LinearLayout row = null;
		int perPage = getNbItemsPerPage();
		for (int i = 0; i < perPage; i++) {
			if (i % 2 == 0) {
				row = new LinearLayout(mActivity);
				page.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
			}
			TextView item = new TextView(mActivity);
			item.setGravity(Gravity.CENTER);
			int index = position * perPage + i;
			if (index < mTargets.length) {
				final String target = mTargets[index];
				item.setText(Settings.getGbsettingsSectionsTitle(target));
				item.setTextColor(Settings.getGbsettingsSectionsSlateTextfontColor(target));
				item.setTextSize(Settings.getGbsettingsSectionsMenuTextfontSize(target));
				item.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsMenuTextfontUrl(target)));
				item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mActivity.goToSection(target);
					}
				});
			}
			row.addView(item, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
