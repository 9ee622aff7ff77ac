/*
 * Bottom tab strip: initUI clears the strip and builds at most MAX_TABS equal-width tabs from the
 * target list. When there are more targets than tabs, an "others" tab takes the place at
 * OtherSectionsAdapter.FIRST_OTHER. A tab click highlights it through select and then gives the
 * TabBarRootActivity both the tab index and the target to open. Selection lives only in the
 * children's selected flags, which getSelectedTab reads back.
 */
package com.obvizo.v2.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.v2.activities.TabBarRootActivity;
import com.obvizo.v2.adapters.OtherSectionsAdapter;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.fragments.FragmentFactory;
import com.obvizo.v2.utils.UiUtils;

import java.util.ArrayList;

/**
 * Tab bar of the tabbar root: one tab per root target, at most MAX_TABS. With more targets the
 * last tab is "others" (at OtherSectionsAdapter.FIRST_OTHER), which lists the targets from there
 * on. A tap on a tab selects it and opens its section in the activity.
 */
public class TabbarRootMenu extends LinearLayout {

	static final int MAX_TABS = 5;
	private static final float OFF_OPACITY = 0.5f;

	/**
	 * True when targets outnumber MAX_TABS; only then can an index map to the "others" tab.
	 */
	private boolean mHasOthers;

	public TabbarRootMenu(Context context) {
		super(context);
	}

	public TabbarRootMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initUI(final TabBarRootActivity activity, ArrayList<String> targets) {
		removeAllViews();
		// Seven targets give five tabs with "others"; exactly five targets give five tabs and no
		// "others".
		mHasOthers = targets.size() > MAX_TABS;
		int tabs = mHasOthers ? MAX_TABS : targets.size();
		for (int i = 0; i < tabs; i++) {
			final int index = i;
			final boolean others = mHasOthers && i == OtherSectionsAdapter.FIRST_OTHER;
			// The "others" tab opens FragmentFactory.OTHERS, takes its title and colour from the
			// root settings, and has no icon.
			final String target = others ? FragmentFactory.OTHERS : targets.get(i);
			String title = others ? Settings.getGbsettingsRootOtherNavbarTitle() : Settings.getGbsettingsSectionsTitle(target);
			Bitmap icon = others ? null : DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsIconImageImageUrl(target));
			int color = others ? Settings.getGbsettingsRootOtherNavbarTitlefontColor() : Settings.getGbsettingsSectionsMenuTextfontColor(target);
			View tab = createTab(title, icon, color);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tab is highlighted locally first, then the activity gets the index
					// before it switches section.
					select(index);
					activity.setTabbarIndex(index);
					activity.switchMenuEntry(target);
				}
			});
			// Zero width with weight 1 shares the strip equally between the tabs.
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
		}
	}

	private View createTab(String title, Bitmap icon, int color) {
		LinearLayout tab = new LinearLayout(getContext());
		tab.setOrientation(VERTICAL);
		tab.setGravity(Gravity.CENTER);
		if (icon != null) {
			ImageView iconView = new ImageView(getContext());
			// The icon is recoloured with the tab's text colour and shown as a 24 dp square.
			iconView.setImageBitmap(UiUtils.createColoredBitmap(icon, color));
			int size = UiUtils.convertDpToPixel(24, getContext());
			tab.addView(iconView, new LayoutParams(size, size));
		}
		TextView titleView = new TextView(getContext());
		titleView.setText(title);
		titleView.setTextColor(color);
		titleView.setSingleLine(true);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		tab.addView(titleView);
		return tab;
	}

	/**
	 * Selects the tab of the target at index: its own tab, or "others" for an index from
	 * OtherSectionsAdapter.FIRST_OTHER on when there is an "others" tab. True in that last case.
	 */
	public boolean setTabbarRootMenuItemStillSelectedAtAndReturnIsOther(int index) {
		// With an "others" tab, every index from FIRST_OTHER on selects that single tab and
		// reports true.
		boolean isOther = mHasOthers && index >= OtherSectionsAdapter.FIRST_OTHER;
		select(isOther ? OtherSectionsAdapter.FIRST_OTHER : index);
		return isOther;
	}

	/** Index of the selected tab, -1 for none */
	public int getSelectedTab() {
		for (int i = 0; i < getChildCount(); i++)
			if (getChildAt(i).isSelected())
				return i;
		return -1;
	}

	private void select(int tab) {
		for (int i = 0; i < getChildCount(); i++) {
			// The selected tab gets full opacity and the rest get OFF_OPACITY; an index out of
			// range leaves every tab dimmed and unselected.
			getChildAt(i).setSelected(i == tab);
			getChildAt(i).setAlpha(i == tab ? 1f : OFF_OPACITY);
		}
	}
}
