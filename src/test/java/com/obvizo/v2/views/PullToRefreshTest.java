/*
 * Drives the pull-to-refresh layout and the pager with synthetic touches under Robolectric and
 * counts the refresh callbacks. A downward drag must start one pull refresh and an upward drag one
 * load-more. Each stays blocked until its hide call ends it or setNoMore stops it.
 */
package com.obvizo.v2.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.fragments.SimpleNavbarFragment;
import com.obvizo.v2.fragments.SimpleNavbarPagerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshTest {

	/**
	 * Slot 0 counts pull refreshes and slot 1 load-mores; JUnit builds a new instance for each
	 * test, so the counts start at zero.
	 */
	private final int[] mCalls = new int[2];
	private final PullToRefreshLayout.RefreshListener mListener = new PullToRefreshLayout.RefreshListener() {
		@Override
		public void onRefreshPTR() {
			mCalls[0]++;
		}

		@Override
		public void onRefreshRTLM() {
			mCalls[1]++;
		}
	};

	@Test
	public void pullDownRefreshesAndPullUpLoadsMore() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		PullToRefreshLayout layout = new PullToRefreshLayout(a);
		View under = new View(a);
		under.setLayoutParams(new RelativeLayout.LayoutParams(10, 10));
		ListView list = (ListView) layout.initUI(a, mListener, PullToRefreshLayout.AbsListViewType.LISTVIEW, 0, under, new View(a),
				SettingsConstants.CategoryTemplate.NONE, null, (SimpleNavbarFragment) null);
		list.setAdapter(new ArrayAdapter<String>(a, android.R.layout.simple_list_item_1, new String[] { "a", "b", "c" }));
		a.setContentView(layout);
		shadowOf(Looper.getMainLooper()).idle();

		// Moving down from y 20 to 400 must fire onRefreshPTR once and leave the layout refreshed.
		drag(list, 20, 400);
		assertEquals(1, mCalls[0]);
		assertTrue(layout.isPtrRefreshed());
		drag(list, 20, 400); // no second refresh while one runs
		assertEquals(1, mCalls[0]);

		// Ends the pull refresh first, so the upward drag from 400 to 20 can then start a
		// load-more.
		layout.hidePullToRefresh(true);
		drag(list, 400, 20);
		assertEquals(1, mCalls[1]);
		assertTrue(layout.isRtlmRefreshed());

		// Closing the running load-more first means the blocked call below is due to setNoMore,
		// not to a load still running.
		layout.hideReleaseToLoadMore();
		layout.setNoMore(true);
		drag(list, 400, 20); // last page: no load-more
		assertEquals(1, mCalls[1]);
	}

	@Test
	public void aRefreshEndedInItsCallbackPutsTheListBack() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		final PullToRefreshLayout layout = new PullToRefreshLayout(a);
		View under = new View(a);
		under.setLayoutParams(new RelativeLayout.LayoutParams(10, 10));
		// Each refresh is ended inside its own callback, and the list must still slide back.
		ListView list = (ListView) layout.initUI(a, new PullToRefreshLayout.RefreshListener() {
			public void onRefreshPTR() { layout.hidePullToRefresh(true); }
			public void onRefreshRTLM() { layout.hideReleaseToLoadMore(); }
		}, PullToRefreshLayout.AbsListViewType.LISTVIEW, 0, under, new View(a), SettingsConstants.CategoryTemplate.NONE, null, (SimpleNavbarFragment) null);
		list.setAdapter(new ArrayAdapter<String>(a, android.R.layout.simple_list_item_1, new String[] { "a", "b", "c" }));
		a.setContentView(layout);
		shadowOf(Looper.getMainLooper()).idle();

		drag(list, 20, 400);
		// A second of looper time lets the return animation finish before the check that
		// translation is 0 within half a pixel.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(0, list.getTranslationY(), 0.5f);
		drag(list, 400, 20);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(0, list.getTranslationY(), 0.5f);
	}

	@Test
	public void aHeaderGridWithoutNavbarScrolls() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		PullToRefreshLayout layout = new PullToRefreshLayout(a);
		View under = new View(a);
		under.setLayoutParams(new RelativeLayout.LayoutParams(10, 10));
		View first = new View(a);
		layout.addView(first);
		View grid = layout.initUIwithHeader(a, mListener, PullToRefreshLayout.AbsListViewType.GRIDVIEW_PHOTO_PINTEREST, 0, 0, under, first,
				SettingsConstants.CategoryTemplate.NONE, null, (SimpleNavbarPagerFragment) null, null);
		// The Pinterest photo type must yield the staggered grid, which the next line uses as a
		// GridView.
		assertTrue(grid instanceof PullToRefreshStaggeredGridView);
		((GridView) grid).setAdapter(new ArrayAdapter<String>(a, android.R.layout.simple_list_item_1, new String[] { "a", "b", "c" }));
		a.setContentView(layout);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, under.getVisibility());
	}

	@Test
	public void releasingTheMinimalPagerRefreshesOnce() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		CustomGBPullToViewPager pager = new CustomGBPullToViewPager(a);
		pager.initUI(mListener, 50, 0, 0);
		pager.setIsPtr(true);
		// A lone ACTION_UP with a pull flagged; the second one, sent while the refresh still runs,
		// must not call back again.
		release(pager);
		release(pager);
		assertEquals(1, mCalls[0]);
		// hidePtr ends the pull refresh, so a flagged load-more release can call onRefreshRTLM
		// once.
		pager.hidePtr();
		pager.setIsRtlm(true);
		release(pager);
		assertEquals(1, mCalls[1]);
	}

	/**
	 * Calls onTouchEvent directly with an UP only, skipping dispatch and any interception by
	 * parents.
	 */
	private static void release(View v) {
		long t = SystemClock.uptimeMillis();
		v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	/** A finger moving from y0 to y1 in small steps */
	private static void drag(View v, float y0, float y1) {
		// All events share down time t, and MOVE i comes 10 ms after the one before; for y 20 to
		// 400, step i sits at 20 + 19i and ends at 400.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y0, 0));
		for (int i = 1; i <= 20; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, y0 + (y1 - y0) * i / 20, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, 50, y1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
