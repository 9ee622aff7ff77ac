/*
 * Imitates a separate activity stack for each section inside one FragmentActivity. mStacks maps
 * each section id to a Stack of fragments, and mCurrentMenuEntry names the stack in use. The show
 * and switch methods create a section's stack on first use, build or reuse its top fragment, and
 * pass it to pushFragments, which records it and swaps it into mContent through a back-stack
 * transaction. onBackPressed and popFragments unwind the model stack and the fragment manager
 * together. onStart and onStop share a visible-activity counter in GBApplication, so stats
 * tracking stops only when it drops to zero.
 */
package com.obvizo.v2.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.facebook.Session;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.data.GBLinksManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.sharing.FacebookSharer;
import com.obvizo.v2.fragments.FragmentFactory;
import com.obvizo.v2.fragments.SimpleNavbarFragment;
import com.obvizo.v2.fragments.SimpleNavbarListFragment;
import com.obvizo.v2.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.utils.GBLog;

import java.util.HashMap;
import java.util.Stack;

public abstract class RootActivity extends FragmentActivity {
	
	/*
	 * Interface definition
	 */
	public interface SubsectionChangeListener  {
		/**
		 * Receives the index of the subsection to display.
		 */
		public void notifyChangeSubsection(int subsectionIndex);
	}
	
	/*
	 * Parameters
	 */
	
	protected String mCurrentMenuEntry = "none";
	/**
	 * Set through setTabbarIndex; popFragments and onBackPressed compare it with 4, and
	 * popFragments resets it to -1.
	 */
	private int mTabbarIndex = -1;
	static final String TAG = RootActivity.class.getSimpleName();
	
	/**
	 * Container whose id is the target of every fragment transaction here; it must be set before
	 * any push, show or switch method runs.
	 */
	public ViewGroup mContent;
	/**
	 * Keyed by section id; the top of each stack is the fragment on screen for that section.
	 * Stacks are created lazily by the show and switch methods.
	 */
	protected HashMap<String, Stack<Fragment>> mStacks;
	
	/*
	 * Life cycle
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Built before super.onCreate, so any code that call triggers finds an empty map rather
		// than null.
		mStacks = new HashMap<String, Stack<Fragment>>();
		super.onCreate(savedInstanceState);
	}
	
	/*
	 * Internal usage methods
	 */
	private void pushFragments(String sectionId, Fragment fragment, boolean animated, boolean shouldSave) {
				
	    // A reused fragment is already the top of its stack, so pushing it again would duplicate
	    // it; the transaction below still runs to redisplay it. The stack for sectionId must
	    // already exist.
	    if (shouldSave) {
	    	GBLog.d(TAG, "We save fragment");
	    	mStacks.get(sectionId).push(fragment);
	    } else {
	    	GBLog.d(TAG, "We don't save fragment");
	    }

	    FragmentManager fragmentManager = getSupportFragmentManager();
	    
	    FragmentTransaction ft = fragmentManager.beginTransaction();
	    
	    if (animated) {
		    // Four animation resources for enter, exit, pop-enter and pop-exit, in the order
		    // setCustomAnimations takes them.
		    ft.setCustomAnimations(2130968580, 2130968586, 2130968579, 2130968585);
	    }
	    
	    // replace removes whatever fragment mContent holds, unlike pushFragment, which hides the
	    // previous fragment and adds the new one on top.
	    ft.replace(mContent.getId(), fragment);
	    // Recording the transaction lets popBackStack in popFragments reverse it.
	    ft.addToBackStack(null);
	    ft.commit();
	}

	public void popFragments() {
	    // The model pop must stay paired with the fragment-manager pop below, so that both agree
	    // on which fragment is on top.
	    mStacks.get(mCurrentMenuEntry).pop();
	    
	    /*
	     * Pop current fragment from the back stack
	     */
	    FragmentManager fragmentManager = getSupportFragmentManager();
	    
	    fragmentManager.popBackStack();
	    
	    // In a tab-bar activity with a tab index of 4 or more, an emptied section stack makes the
	    // current entry fall back to "others" with no tab selected, so later back presses read
	    // that stack.
	    if (this instanceof TabBarRootActivity && mTabbarIndex >= 4 && mStacks.get(mCurrentMenuEntry).isEmpty()) {
	    	mTabbarIndex = -1;
			mCurrentMenuEntry = "others";
	    }
	    
	    if (this instanceof HomeRootActivity) {
	    	// In the home activity a single pop also closes the activity.
	    	finish();
	    }
	}

	/*
	 * Imitating activity stack
	 */
	@Override
	public void onBackPressed() {
	    // Get the current fragment displayed by the root activity
	    
		Fragment fragment = mStacks.get(mCurrentMenuEntry).elementAt(mStacks.get(mCurrentMenuEntry).size() - 1);

		// An open category popup on the top fragment is closed first and consumes the back press.
		if (fragment instanceof SimpleNavbarListFragment && ((SimpleNavbarListFragment)fragment).createOrGetBundle().getBoolean("show_category_popup", false)) {
			((SimpleNavbarListFragment)fragment).showCategoryPopup(false);
		}
		else if (mStacks.get(mCurrentMenuEntry).size() == 1 && 
	    		(
	    			!(this instanceof TabBarRootActivity) ||
	    			(this instanceof TabBarRootActivity && (
					(mTabbarIndex <= 4 || mCurrentMenuEntry == "others")
	    			)))
			) {
	        // Finishes when only the section's root fragment is left. The exception is a tab-bar
	        // activity whose tab index is above 4 and whose entry is not "others"; there the last
	        // fragment is popped instead.
	        finish();
	    } else {
	        // Otherwise unwinds one level; e.g. with the stack [list, detail], the detail is
	        // popped and the list shows again.
	        popFragments();
	    }
		

	}

	/*
	 * Show a section with a back button
	 */
	public void showSectionOrCategories(String sectionId) {
		
		//Check for CLICKTO link
		if (Settings.getGbsettingsSectionsType(sectionId) == SettingsConstants.ModuleType.CLICKTO) {
			// Click-to links are handed to GBLinksManager and leave the current section and its
			// stack unchanged.
			GBLinksManager.instance().manageClickToCallLink(this, sectionId);
			
		}
		else {
			mCurrentMenuEntry = sectionId;
	    	
			boolean subsectionEnabled = Settings.getGbsettingsSectionsSubsectionsEnabled(sectionId);
			int nbSubsections = Settings.getGbsettingsSectionsSubsectionsCount(sectionId);
			
			// Opens at subsection 0 when subsections are enabled and counted. For example, enabled
			// with 3 subsections gives 0, while enabled with 0 subsections gives -1.
			SimpleNavbarFragment fragment = FragmentFactory.createSimpleNavbarFragment(sectionId, subsectionEnabled && nbSubsections > 0 ? 0 : -1, true);
			fragment.showBackButton(true);
			
			if (mStacks.get(sectionId) == null) {
		    	GBLog.d(TAG, "Stack for this index doesn't exist. Creation");
		    	mStacks.put(sectionId, new Stack<Fragment>());
		    }
			
	    	// A new fragment is created and saved on every call, even when the section stack
	    	// already holds fragments, so repeated calls stack further entries.
	    	pushFragments(mCurrentMenuEntry, fragment, true, true);

		}

	}
	
	
	
	public void switchSwipeCategorieEntry(String sectionId, int subsectionIndex) {

		//Check for CLICKTO link
		if (Settings.getGbsettingsSectionsType(sectionId) == SettingsConstants.ModuleType.CLICKTO) {
			GBLinksManager.instance().manageClickToCallLink(this, sectionId);
		}
		else {			
			mCurrentMenuEntry = sectionId;
		    
		    Fragment fragment;
		    
		    boolean shouldSave = false;
		    
		    if (mStacks.get(sectionId) == null) {
		    	GBLog.d(TAG, "Stack for this index doesn't exist. Creation");
		    	mStacks.put(sectionId, new Stack<Fragment>());
		    }
		    
		    // An empty stack gets a new fragment opened at the given subsection, which is then
		    // saved. Otherwise the existing top fragment is told to switch subsection and is
		    // redisplayed without being saved again.
		    if (mStacks.get(sectionId).empty()) {
				GBLog.d(TAG, "List fragment creation");
				fragment = FragmentFactory.createSimpleNavbarFragment(sectionId, subsectionIndex, true);
				shouldSave = true;
			}
			else {
				GBLog.d(TAG, "Fragment already exists");
				fragment = mStacks.get(mCurrentMenuEntry).lastElement();
				
				// Any top fragment that is not a pager fragment is treated as a list fragment.
				if (fragment instanceof SimpleNavbarPagerFragment) {
					((SimpleNavbarPagerFragment)fragment).notifyChangeSubsection(subsectionIndex);
				}
				else {
					((SimpleNavbarListFragment)fragment).notifyChangeSubsection(subsectionIndex);
				}
			}
			
			pushFragments(mCurrentMenuEntry, fragment, false, shouldSave);
			// The page view and the appear event with the section title are tracked on every
			// switch, whether the fragment is new or reused.
			GBApplication.mStatsManager.trackPageView("Section");
			GBApplication.mStatsManager.trackEvent("Section", "Did Appear", Settings.getGbsettingsSectionsTitle(sectionId));
		}

	}

	public void switchMenuEntry(String sectionId) {

		//Check for CLICKTO link
		if (Settings.getGbsettingsSectionsType(sectionId) == SettingsConstants.ModuleType.CLICKTO) {
			GBLinksManager.instance().manageClickToCallLink(this, sectionId);
		}
		else {

    		mCurrentMenuEntry = sectionId;

    		Fragment fragment;
		    
		    boolean shouldSave = false;
		    
		    //If stack doesn't exist we create it
		    if (mStacks.get(sectionId) == null) {
		    	GBLog.d(TAG, "Stack for this index doesn't exist. Creation");
		    	mStacks.put(sectionId, new Stack<Fragment>());
		    }
		    
		    if (mStacks.get(sectionId).empty()) {
				GBLog.d(TAG, "List fragment creation");
				
				boolean hasSubsections = Settings.getGbsettingsSectionsSubsectionsEnabled(sectionId);
				int nbSubsections = Settings.getGbsettingsSectionsSubsectionsCount(sectionId);
				// Same rule as in showSectionOrCategories, since >= 1 equals > 0 for an int; e.g.
				// enabled with 2 subsections opens at 0.
				int mainFragmentPosition = hasSubsections && nbSubsections >= 1 ? 0 : -1;
				
				fragment = FragmentFactory.createSimpleNavbarFragment(sectionId, mainFragmentPosition, true);
				shouldSave = true;
			}
			else {
				GBLog.d(TAG, "Fragment already exists");
				// A reused top fragment keeps its current subsection, unlike in
				// switchSwipeCategorieEntry.
				fragment = mStacks.get(mCurrentMenuEntry).lastElement();
			}
			
			pushFragments(mCurrentMenuEntry, fragment, false, shouldSave);
			GBApplication.mStatsManager.trackPageView("Section");
			GBApplication.mStatsManager.trackEvent("Section", "Did Appear", Settings.getGbsettingsSectionsTitle(sectionId));
		
		}
	    
	}
	
	/*
	 * Facebook ReAuth Flow
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		GBLog.d(TAG, "root onActivityResult");
		
		//Facebook
		if (Session.getActiveSession() != null) {
			// Lets the active Facebook session handle the result before the re-auth check below.
			Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
		}
		
		//ReAuth
		if (requestCode == 100 && resultCode != RESULT_CANCELED && FacebookSharer.getInstance().isLoggedOnFacebook()) {
			GBLog.d(TAG, "root reauth");
			FacebookSharer.getInstance().checkForPermissions();
		}
		
	}
	
	
	/* 
	 * Stats tracking : Start the tracking session when the application becomes visible.
	 * Interstitial launch if it has been more than 10 sec since last background state.
	 */
	@Override
	public void onStart() {

		// Paired with decrementCounter in onStop, so moving between activities keeps one tracking
		// session running.
		GBApplication.incrementCounter();
		
		if (!GBApplication.mStatsManager.getIfStatManagerIsTracking()) {
			GBApplication.mStatsManager.startTracking();
			
			//Interstitial
			long timeInBackgroundLimit = GBApplication.mStatsManager.getTimeInBackground();
			// The interstitial shows when no background time is recorded or when more than 10000
			// ms have passed since it. For example, a return after 12 s shows it, but a return
			// after 8 s does not.
			if (timeInBackgroundLimit == 0 || System.currentTimeMillis() - timeInBackgroundLimit > 10000L) {
				startActivity(new Intent(this, AdInterstitialActivity.class));
				overridePendingTransition(2130968577, 2130968577);
			}
		}
		
		GBApplication.mStatsManager.startTrackingExternStats(this);
		
		super.onStart();
	}

	@Override
	public void onStop() {
		
		GBApplication.decrementCounter();
		// Tracking stops only once no counted activity remains started.
		if(GBApplication.getCounterStateForBackground() == 0)
		{
			GBApplication.mStatsManager.stopTracking();
		}
		
		GBApplication.mStatsManager.stopTrackingExternStats(this);
		
		super.onStop();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		//Stats
		GBApplication.mStatsManager.trackPageView("Section");
		
	}

	/**
	 * Hides the current top fragment and adds the new one over it, so the previous fragment keeps
	 * its view. The section's stack must exist and be non-empty, because lastElement is read
	 * before the push.
	 */
	public void pushFragment(String sectionId, Fragment fragment, int enter, int exit, int popEnter, int popExit) {
		
		Fragment lastFragment = mStacks.get(sectionId).lastElement();
		mStacks.get(sectionId).push(fragment);

	    FragmentManager fragmentManager = getSupportFragmentManager();
	    FragmentTransaction ft = fragmentManager.beginTransaction();
	    
	    ft.setCustomAnimations(enter, exit, popEnter, popExit);
	    
        ft.hide(lastFragment);
        ft.add(mContent.getId(), fragment);
        
        ft.addToBackStack(null);
        ft.commit();
	    
	}
	
	public void setTabbarIndex(int tabbarMenuItemIndex) {
		mTabbarIndex = tabbarMenuItemIndex;
	}


}
