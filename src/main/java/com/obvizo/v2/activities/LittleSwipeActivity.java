/*
 * Runs the root menu as a sliding pane: a list of the root targets beside a content area, with its
 * width, header background and parallax taken from settings. Each menu switch goes through
 * switchMenuEntry, which loads the section through the base class, closes the pane and highlights
 * the matching row unless the section is a CLICKTO one. At start it opens the "sectionId" extra
 * or, without one, the first non-CLICKTO target; a CLICKTO section from the extra is switched to
 * only after a regular section is in place.
 */
package com.obvizo.v2.activities;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SlidingPaneLayout;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.obvizo.v2.R;
import com.obvizo.v2.adapters.LittleSwipeListMenuAdapter;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.utils.UiUtils;
import com.obvizo.v2.views.CustomSlidingPaneLayout;

import java.util.ArrayList;
import java.util.Arrays;

public class LittleSwipeActivity extends RootActivity {

	ArrayList<String> mTargets;

	ListView mMenuList;

	CustomSlidingPaneLayout mSwipe;

	/**
	 * Index into mTargets of the highlighted row; -1 means none, which is also what indexOf yields
	 * for a section outside the targets.
	 */
	int selectedIndex = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu_little_swipe);

		mTargets = new ArrayList<String>(Arrays.asList(Settings
				.getGbsettingsRootTargets()));

		mMenuList = (ListView) findViewById(R.id.littlemenu_list);
		mContent = (ViewGroup) findViewById(R.id.littlemenu_content);
		ImageView background = (ImageView) findViewById(R.id.littlemenu_header_background);

		mMenuList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mMenuList.setAdapter(new LittleSwipeListMenuAdapter(this, Settings
				.getGbsettingsRootTargets()));

		int menuWidth = Settings.getGbsettingsRootLittlemenuWidth();
		// A width of -1 keeps the layout's default; otherwise the setting is in dp and is
		// converted to pixels here and again for the pane below.
		if (menuWidth != -1) {
			mMenuList.getLayoutParams().width = UiUtils.convertDpToPixel(
					menuWidth, this);
		}

		mSwipe = (CustomSlidingPaneLayout) findViewById(R.id.littlemenu_swipe);
		
		mSwipe.indicateMenuWidth((menuWidth == -1) ? getResources().getDimensionPixelSize(R.dimen.littlemenu_width_default) : UiUtils.convertDpToPixel(menuWidth, this));
		
		mSwipe.setParallaxDistance(UiUtils.convertDpToPixel(60.0F, this));
		
		mSwipe.setShadowResource(R.drawable.shadow);

		String backgroundImageUrl = Settings
				.getGbsettingsRootLittlemenuBackgroundimageImageUrl();
		if (backgroundImageUrl != null) {
			Drawable b = DataManager.instance().getSettingsDrawable(
					backgroundImageUrl);
			background.setImageDrawable(b);
		} else {
			background
					.setBackgroundColor(Settings
							.getGbsettingsRootLittlemenuBackgroundcolor());
		}

		String sectionId = getIntent().getStringExtra("sectionId");
		String clickToCallSectionFromNotification = null;
		if (sectionId == null) {
			sectionId = getFirstNotClickToSectionId(Settings.getGbsettingsRootTargets());
		} else if (Settings.getGbsettingsSectionsType(sectionId) == SettingsConstants.ModuleType.CLICKTO){
			clickToCallSectionFromNotification = sectionId;
			sectionId = getFirstNotClickToSectionId(Settings.getGbsettingsRootTargets());
		}
		switchMenuEntry(sectionId);
		if (clickToCallSectionFromNotification != null) {
			switchMenuEntry(clickToCallSectionFromNotification);
		}
	}
	
	/**
	 * Needs at least one target. The first pass re-reads element 0, then it walks forward; for [A
	 * (CLICKTO), B] it returns B, and if every target is CLICKTO it returns the last one.
	 */
	private String getFirstNotClickToSectionId(String[] targets) {
		String sectionId = targets[0];
		int i = 0;
		while (Settings.getGbsettingsSectionsType(sectionId) == SettingsConstants.ModuleType.CLICKTO && i < targets.length) {
			sectionId = targets[i];
			i++;
		}
		return sectionId;
	}

	public void toggleMenu() {
		if (mSwipe.isOpen()) {
			mSwipe.closePane();
		} else {
			mSwipe.openPane();
		}
	}

	@Override
	public void switchMenuEntry(String sectionId) {
		super.switchMenuEntry(sectionId);
		mSwipe.closePane();
		if (Settings.getGbsettingsSectionsType(sectionId) != SettingsConstants.ModuleType.CLICKTO) {
			setSelectedIndex(mTargets.indexOf(sectionId));
		}
	}

	public void setLittleSwipeAnimationListener(SlidingPaneLayout.PanelSlideListener panelSlideListener) {
		mSwipe.setPanelSlideListener(panelSlideListener);
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	private void setSelectedIndex(int i) {
		// Refreshing the adapter makes the list redraw its rows after the index changes.
		selectedIndex = i;
		((BaseAdapter) mMenuList.getAdapter()).notifyDataSetChanged();
	}

}
