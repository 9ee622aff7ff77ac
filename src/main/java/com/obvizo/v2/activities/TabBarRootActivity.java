/*
 * Sets up the tab-bar root screen from the root targets and picks the starting tab from the
 * intent's "sectionId", falling back to the first non-CLICKTO target; a requested CLICKTO section
 * is opened on top afterwards.
 */
package com.obvizo.v2.activities;

import android.os.Bundle;
import android.view.ViewGroup;

import com.obvizo.v2.R;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.views.TabbarRootMenu;

import java.util.ArrayList;
import java.util.Arrays;

public class TabBarRootActivity extends RootActivity{

	private TabbarRootMenu mTabbarMenu;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.act_tabbar);
		mContent = (ViewGroup) findViewById(R.id.tabbar_content);
		mTabbarMenu = (TabbarRootMenu) findViewById(R.id.tabbar_menu);
		
		ArrayList<String> targets = new ArrayList<String>(Arrays.asList(Settings.getGbsettingsRootTargets()));
		
		mTabbarMenu.initUI(this, targets);
		
		super.onCreate(savedInstanceState);
		
		String sectionId = null;
		String clickToSection = null;		
		
		sectionId = getIntent().getStringExtra("sectionId");
		
		if(sectionId == null){
			sectionId = getFirstNotClickToSectionId(targets);
		}else{
			// A CLICKTO section is never the selected tab; it is kept and opened at the end.
			if(Settings.getGbsettingsSectionsType(sectionId) == SettingsConstants.ModuleType.CLICKTO) {
				clickToSection = sectionId;
				sectionId = getFirstNotClickToSectionId(targets);
			}
		}
	
		// Selects the correct tabbar icon
		int index = targets.indexOf(sectionId);
		// An index in the others entry selects tab 4.
		if(mTabbarMenu.setTabbarRootMenuItemStillSelectedAtAndReturnIsOther(index)) {
			setTabbarIndex(4);
			switchMenuEntry("others");
			showSectionOrCategories(sectionId);
		}else{
			setTabbarIndex(targets.indexOf(sectionId));		
			switchMenuEntry(sectionId);
		}
		
		if(clickToSection != null){
			switchMenuEntry(clickToSection);
		}
	}
	
	/**
	 * Example: targets [a (CLICKTO), b] checks a, then a again, then b, which is returned. If
	 * every target is CLICKTO the last one is returned, and an empty list makes get(0) throw.
	 */
	private String getFirstNotClickToSectionId(ArrayList<String> targets){
		String sectionId = targets.get(0);
		int i = 0;
		while(Settings.getGbsettingsSectionsType(sectionId) == SettingsConstants.ModuleType.CLICKTO){
			if(i >= targets.size())
				break;
			sectionId = targets.get(i);
			i++;
		}
		
		return sectionId;
	}
}
