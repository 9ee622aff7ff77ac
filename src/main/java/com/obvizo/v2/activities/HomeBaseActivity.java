/*
 * Gives each home screen its section routing, stats lifecycle and interstitial logic. goToSection
 * either hands a click-to section to the links manager or opens the root activity for it. onStart
 * and onStop keep an app-wide counter of started screens, stopping stats tracking when it reaches
 * zero. On the next start, an interstitial is shown when the stored background time is 0 or more
 * than ten seconds old.
 */
package com.obvizo.v2.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.data.GBLinksManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class HomeBaseActivity extends Activity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * CLICKTO sections open no screen of their own; any other type starts HomeRootActivity with
	 * the id.
	 */
	public void goToSection(String id_section){
		
		if(Settings.getGbsettingsSectionsType(id_section) == SettingsConstants.ModuleType.CLICKTO){
			GBLinksManager.instance().manageClickToCallLink(this, id_section);
		}else{
			Intent intent = new Intent(this, HomeRootActivity.class);
			intent.putExtra("sectionId", id_section);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		}
		
	}
	
	@Override
	public void onStart() {
		// The counter goes up before the tracking check, which pairs with the decrement in onStop.
		GBApplication.incrementCounter();
		if (!GBApplication.mStatsManager.getIfStatManagerIsTracking()) {
            GBApplication.mStatsManager.startTracking();
            
            long lastTrackingTime = GBApplication.mStatsManager.getTimeInBackground();
            // The stored value is compared with the current time in milliseconds. A value of 0, or
            // one 12000 ms old, shows the interstitial; one 4000 ms old does not.
            if (lastTrackingTime == 0 || System.currentTimeMillis() - lastTrackingTime > 10000) {
            	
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
		// Tracking stops only when no counted screen is left started.
		if (GBApplication.getCounterStateForBackground() == 0) {
			GBApplication.mStatsManager.stopTracking();
        }
		GBApplication.mStatsManager.stopTrackingExternStats(this);
        super.onStop();
	}
	@Override
	public void onResume() {
		super.onResume();
		GBApplication.mStatsManager.trackPageView("HomeMenu");
	}
}
