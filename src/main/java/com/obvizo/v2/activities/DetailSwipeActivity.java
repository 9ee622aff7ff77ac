/*
 * Shares the stats bookkeeping of all detail screens. Each onStart counts one started activity and
 * makes sure tracking runs; each onStop uncounts it and stops tracking when none is left. The
 * adapter is created in super.onCreate, before the subclass sets its layout, so the subclass
 * attaches it once it has found mPager. Its pages come from the abstract hooks, which may read
 * fields the subclass sets after super.onCreate, as long as that happens before the adapter is
 * attached.
 */
package com.obvizo.v2.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.obvizo.v2.GBApplication;

import java.lang.ref.WeakReference;

/**
 * Base of the detail screens: a pager with one fragment per item. Subclasses find mPager in their
 * layout and give it mPagerAdapter, whose pages come from newFragment and nbFragments.
 */
public abstract class DetailSwipeActivity extends FragmentActivity {

	protected ViewPager mPager;

	/** Pages of the pager; created in onCreate, before the subclass sets its layout */
	protected FragmentStatePagerAdapter mPagerAdapter;

	/** Pages alive, by position */
	protected SparseArray<WeakReference<Fragment>> mFragList = new SparseArray<WeakReference<Fragment>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPagerAdapter = new DetailPagerAdapter(getSupportFragmentManager());
	}

	/** The page of the item at position (COMPULSORY) */
	protected abstract Fragment newFragment(int position);

	/** Number of pages (COMPULSORY) */
	protected abstract int nbFragments();

	@Override
	public void onStart() {
		super.onStart();
		GBApplication.incrementCounter();
		if (!GBApplication.mStatsManager.getIfStatManagerIsTracking())
			GBApplication.mStatsManager.startTracking();
		GBApplication.mStatsManager.startTrackingExternStats(this);
	}

	@Override
	public void onStop() {
		// The decrement comes before the test, so when this screen was the last started one the
		// count reads 0 and tracking stops. The extern stats stop every time, matching
		// startTrackingExternStats in onStart.
		GBApplication.decrementCounter();
		if (GBApplication.getCounterStateForBackground() == 0)
			GBApplication.mStatsManager.stopTracking();
		GBApplication.mStatsManager.stopTrackingExternStats(this);
		super.onStop();
	}

	/**
	 * getItem answers the live page of a position when there is one, so that the activity can reach
	 * the pages it shows through it.
	 */
	private class DetailPagerAdapter extends FragmentStatePagerAdapter {

		DetailPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			WeakReference<Fragment> ref = mFragList.get(position);
			// A live page is reused rather than built again, so the map and the pager hold the
			// same instance for a position.
			if (ref != null && ref.get() != null)
				return ref.get();
			Fragment fragment = newFragment(position);
			mFragList.put(position, new WeakReference<Fragment>(fragment));
			return fragment;
		}

		@Override
		public int getCount() {
			return nbFragments();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Dropping the entry here keeps mFragList to the pages the pager holds, which loops
			// over it such as PhotoDetailActivity.refreshUI rely on.
			mFragList.remove(position);
			super.destroyItem(container, position, object);
		}
	}
}
