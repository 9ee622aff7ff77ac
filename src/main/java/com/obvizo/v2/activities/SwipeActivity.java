package com.obvizo.v2.activities;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.utils.UiUtils;
import com.obvizo.v2.views.SwipeLayout;
import com.obvizo.v2.views.SwipeMenu;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The Swipe Root Activity 
 */
public class SwipeActivity extends RootActivity {
	/** The TAG */
	static final String TAG = SwipeActivity.class.getSimpleName();
	
	/** The swipe layout main container */
	private SwipeLayout mainSwipeLayout; 
	/** The swipe menu container */
	private SwipeMenu mMenu; 
	/** The swipe menu targets */
	private ArrayList<String> mTargets;
	
	/**
	 * The whole view tree, including mContent, is built and set before super.onCreate. The
	 * switchMenuEntry calls after it need mainSwipeLayout, mMenu and mTargets to exist.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    Resources res = getResources();
	    
	    int menuWidth = 0;
	    int deviceWidth = res.getDisplayMetrics().widthPixels;
	    int shadowWidth = res.getDimensionPixelSize(
	    		R.dimen.swipe_little_margin);
	    
		// For swipe layout we need 3 containers : menu, shadow and content
		// so we use global object
		// menu
	    mMenu = new SwipeMenu(this);
	    mMenu.setLayoutParams(new RelativeLayout.LayoutParams(deviceWidth, ViewGroup.LayoutParams.FILL_PARENT)); 
	    mMenu.initUI(this, Settings.getGbsettingsRootTargets());
	    
	    // shadow and content
		LinearLayout globalContent = new LinearLayout(this);
        // The content strip is the shadow followed by a full-width content area, so it is
        // deviceWidth + shadowWidth wide.
        globalContent.setLayoutParams(new RelativeLayout.LayoutParams(deviceWidth + shadowWidth, ViewGroup.LayoutParams.FILL_PARENT));
		View shadow = new View(this);
		shadow.setBackgroundResource(R.drawable.swipe_shadow);
		
		shadow.setLayoutParams(new LinearLayout.LayoutParams(
				shadowWidth, 
				ViewGroup.LayoutParams.FILL_PARENT));
		globalContent.addView(shadow);
        // mContent is included in the globalContent below
		mContent = new LinearLayout(this);
		mContent.setId(1234);
		mContent.setLayoutParams(new RelativeLayout.LayoutParams(deviceWidth,
				ViewGroup.LayoutParams.FILL_PARENT));
  		globalContent.addView(mContent);

		int menuWidthDp = Settings.getGbsettingsRootMenuWidth();
    	// -1 means unset, so the menu takes 80% of the screen, for example 864 of 1080 px. Any
    	// other value is in dp.
    	if(menuWidthDp == -1) // not set
    		menuWidth = (int) (deviceWidth * 0.8);
    	else {
    		menuWidth = UiUtils.convertDpToPixel(menuWidthDp, this);
    	}
    	
		// add swipe layout
		mainSwipeLayout = new SwipeLayout(this, this, mMenu, globalContent, menuWidth); 
		setContentView(mainSwipeLayout);	
		// The layout spans the menu, shadow and content side by side. With 1080 px, an 864 px menu
		// and a 20 px shadow, that is 1964 px.
		mainSwipeLayout.setLayoutParams(
				new FrameLayout.LayoutParams(deviceWidth + menuWidth + shadowWidth,
						ViewGroup.LayoutParams.FILL_PARENT));

		mTargets = new ArrayList<String>(Arrays.asList(Settings.getGbsettingsRootTargets()));
		
		super.onCreate(savedInstanceState);
		
		String handledShareSection = null;
		String sectionId = getIntent().getStringExtra("sectionId");
		if (sectionId == null) { // first launch when no sectionId is provided
			sectionId = getFirstNotClickToSectionId(mTargets);
			switchMenuEntryInit(sectionId);
		}
		else if (Settings.getGbsettingsSectionsType(sectionId) == SettingsConstants.ModuleType.CLICKTO) { // a "clicktoX" section: open the first other section first
			handledShareSection = sectionId;
			sectionId = getFirstNotClickToSectionId(mTargets);
			switchMenuEntry(sectionId);
		}
		else
			switchMenuEntry(sectionId);
		
		// then open the requested "clicktoX" section
		if (handledShareSection != null)
			switchMenuEntry(handledShareSection);
	}
	
	/**
	 * Returns the first target that is not CLICKTO, or the last target if all of them are. An
	 * empty list throws.
	 */
	private String getFirstNotClickToSectionId(ArrayList<String> targets) {
		String sectionId = targets.get(0);
		int i = 0;
		while (Settings.getGbsettingsSectionsType(sectionId) == SettingsConstants.ModuleType.CLICKTO &&
				i < targets.size()) {
			sectionId = targets.get(i); 
			i++;
		}
		
		return sectionId;
	}

	/**
	 * Toggle the menu
	 */
	public void toggleMenu(){
    	mainSwipeLayout.animateToggle();
    }
	
	@Override 
	public void switchSwipeCategorieEntry(String sectionId, int subsectionIndex) {
		super.switchSwipeCategorieEntry(sectionId, subsectionIndex);
		
		mainSwipeLayout.closeMenu();
	}
	
	@Override
	public void switchMenuEntry(String sectionId) {
		super.switchMenuEntry(sectionId);
		mainSwipeLayout.closeMenu();
		// The menu highlight does not move to a click-to entry, so it stays on the section showing
		// content.
		if (Settings.getGbsettingsSectionsType(sectionId) != SettingsConstants.ModuleType.CLICKTO)
			mMenu.setSelectedIndex(mTargets.indexOf(sectionId));
	}
	
	private void switchMenuEntryInit(String sectionId) {
		// The superclass method is called directly so setSelectedIndex is skipped. The first
		// selection goes through InitSelectedStates instead.
		super.switchMenuEntry(sectionId);
		mainSwipeLayout.closeMenu();
		mMenu.InitSelectedStates(mTargets.indexOf(sectionId));
	}
	
    /**
     * Set the animation listener
     * @param swipeAnimationListener the listener to set
     */
    public void setSwipeAnimationListener(SwipeLayout.SwipeAnimationListener swipeAnimationListener){
    	mainSwipeLayout.setSwipeAnimationListener(swipeAnimationListener);
    }
    
    /**
     * Set the selected submenu position
     * @param position the position
     */
    public void setSelectedSubindex(int position) {
    	mMenu.setSelectedSubindex(position);
    }
}
