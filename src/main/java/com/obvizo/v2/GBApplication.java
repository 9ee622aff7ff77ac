/*
 * Holds process-wide state in static fields, filled when the Application is created and read by
 * activities through static getters. The counters are plain ints changed by paired increment and
 * decrement calls, so each increment needs its matching decrement.
 */
package com.obvizo.v2;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

import com.obvizo.v2.data.stats.StatsManager;

/**
 * The manifest's application class. It keeps the app context for the classes whose static
 * initialisers read resources, the count of started activities and the navigation depth.
 */
public class GBApplication extends Application {

	private static Context sContext;

	/** Same object as StatsManager.getInstance() */
	public static StatsManager mStatsManager;

	/** Activities between onStart and onStop; 0 means the app is in background */
	private static int sStartedActivities = 0;

	/** Home root activities stacked on each other */
	private static int sNavigationDepth = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		// Holds the application context, not an activity, so keeping it in a static field ties no
		// screen's lifetime to it. Until this line runs, getAppContext answers null.
		sContext = getApplicationContext();
		mStatsManager = StatsManager.getInstance();
	}

	public static Context getAppContext() {
		return sContext;
	}

	public static Resources getAppResources() {
		return sContext.getResources();
	}

	public static void incrementCounter() {
		sStartedActivities++;
	}

	public static void decrementCounter() {
		sStartedActivities--;
	}

	/**
	 * DetailSwipeActivity.onStop stops stats tracking when this count falls back to 0 after its
	 * decrement.
	 */
	public static int getCounterStateForBackground() {
		return sStartedActivities;
	}

	public static void incrementNavigationDepth() {
		sNavigationDepth++;
	}

	public static void decrementNavigationDepth() {
		sNavigationDepth--;
	}

	public static int getNavigationDepth() {
		return sNavigationDepth;
	}
}
