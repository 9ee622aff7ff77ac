/*
 * Drives the app's start paths under Robolectric. Each test launches the splash with some intent,
 * then reach keeps taking the next activity the application recorded as started, builds and sets
 * it up, and stops at the wanted screen class. The home tests rewrite only the root type in the
 * settings document before each round, so one document covers every layout. texts and find walk
 * the visible view tree to check what a screen shows. Reading a started intent removes it from the
 * application's record, so each test must read them in the order the app produced them.
 */
package com.obvizo.v2.activities;

import com.obvizo.v2.BackendTest;
import static com.obvizo.v2.Launch.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.v2.TestServer;
import com.obvizo.v2.data.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The start: splash to each home screen, an item's detail from its list, notification and deep link (stubs/server) */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends BackendTest {

	/** The next activity the app started, waited for up to 20 s (an item link waits for the item) */
	private Intent nextStarted() throws InterruptedException {
		// Polls rather than blocks: each pass drains the main looper so posted work can start the
		// next activity, then sleeps 50 ms.
		Intent next;
		for (long end = System.currentTimeMillis() + 20000; (next = shadowOf(mApp).getNextStartedActivity()) == null
				&& System.currentTimeMillis() < end; Thread.sleep(50))
			shadowOf(Looper.getMainLooper()).idle();
		// Null means nothing started within 20 s, which is what ends the loop in reach.
		return next;
	}

	/** Starts the splash with the intent and follows the started activities of the app up to the one of the class */
	private ActivityController<? extends Activity> reach(Intent splash, Class<? extends Activity> screen) throws Exception {
		// Under Robolectric a started activity is only recorded, not run, so the loop below builds
		// each started intent itself.
		Robolectric.buildActivity(SplashscreenActivity.class, splash).setup();
		settle();
		Intent next;
		while ((next = nextStarted()) != null) {
			// The class is recovered from the intent's component so that the same intent, extras
			// included, builds the real activity.
			Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			ActivityController<? extends Activity> activity = Robolectric.buildActivity(cls, next).setup();
			settle();
			// Intermediate screens are set up as well, because each may be the one that starts the
			// next; for example splash, then notification, then the target.
			if (cls == screen)
				return activity;
		}
		// Reached only when nextStarted waits out its deadline before the class appears.
		throw new AssertionError(screen.getSimpleName() + " not reached");
	}

	/**
	 * Collects the trimmed text of every visible TextView, depth first. A view that is not VISIBLE
	 * prunes its whole subtree, so text inside a hidden container is never listed.
	 */
	private static void texts(View v, List<String> texts) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView)
			texts.add(((TextView) v).getText().toString().trim());
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			texts(((ViewGroup) v).getChildAt(i), texts);
	}

	/**
	 * Depth-first search for the first visible view of the type. Unlike texts, an invisible match
	 * is skipped but its children are still searched. Returns null when nothing matches.
	 */
	private static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v) && v.getVisibility() == View.VISIBLE)
			return type.cast(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T found = find(((ViewGroup) v).getChildAt(i), type);
			if (found != null)
				return found;
		}
		return null;
	}

	@Test
	public void eachRootTypeReachesItsHomeWithItsSections() throws Exception {
		// Pairs each root type written into the settings with the home class the start must end
		// on; two types share TabBarRootActivity.
		Object[][] homes = { { "SWIPE", SwipeActivity.class }, { "TABBAR", TabBarRootActivity.class },
				{ "TABBAR_CLASSIC", TabBarRootActivity.class }, { "SLATE", SlateHomeActivity.class }, { "TYPO", TypoHomeActivity.class },
				{ "LARGE_TYPO", LargeTypoHomeActivity.class }, { "GRID", GridHomeActivity.class },
				{ "FROM_SCRATCH", FromScratchHomeActivity.class }, { "LITTLE_SWIPE", LittleSwipeActivity.class },
				{ "MINI_GRID", MiniGridHomeActivity.class } };
		// One parsed document is changed in place on each round, and Settings.load is called again
		// so the app sees the new type.
		JsonNode doc = TestServer.settings();
		for (Object[] home : homes) {
			((ObjectNode) doc.path("gbsettings").path("root")).put("type", (String) home[0]);
			Settings.load(doc);
			@SuppressWarnings("unchecked")
			Activity activity = reach(new Intent(mApp, SplashscreenActivity.class), (Class<? extends Activity>) home[1]).get();
			// Searching from the content frame covers the whole inflated layout.
			View content = activity.findViewById(android.R.id.content);
			// This home renders through a WebView, so its sections are checked in the loaded HTML
			// rather than in text views.
			if (activity instanceof FromScratchHomeActivity) {
				// The shadow keeps the arguments of the last loadDataWithBaseURL call; data is the
				// page string.
				String page = shadowOf(find(content, WebView.class)).getLastLoadDataWithBaseURL().data;
				assertTrue(home[0].toString(), page.contains("gbGoToSection('art_classic')"));
				continue;
			}
			List<String> texts = new ArrayList<String>();
			texts(content, texts);
			// Only the first three root targets are checked, and each title must match a trimmed
			// text exactly.
			for (int i = 0; i < 3; i++) {
				String title = Settings.getGbsettingsSectionsTitle(Settings.getGbsettingsRootTargets()[i]);
				assertTrue(home[0] + " lists " + title + ": " + texts, texts.contains(title));
			}
			if (activity instanceof LargeTypoHomeActivity) // its titles are sized on the first resume, before any layout
				assertTrue(((TextView) ((ViewGroup) activity.findViewById(com.obvizo.v2.R.id.largetypo_linerlayout)).getChildAt(0)).getTextSize() > 0);
		}
	}

	@Test
	public void aHomeOpensTheSectionItIsGivenOnceNotAgainWhenRecreated() throws Exception {
		// Only homes that are given a section through the sectionId extra.
		Object[][] homes = { { "TYPO", TypoHomeActivity.class }, { "LARGE_TYPO", LargeTypoHomeActivity.class },
				{ "SLATE", SlateHomeActivity.class }, { "GRID", GridHomeActivity.class }, { "MINI_GRID", MiniGridHomeActivity.class },
				{ "FROM_SCRATCH", FromScratchHomeActivity.class } };
		JsonNode doc = TestServer.settings();
		for (Object[] home : homes) {
			((ObjectNode) doc.path("gbsettings").path("root")).put("type", (String) home[0]);
			Settings.load(doc);
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) home[1];
			// Built directly from an intent carrying sectionId, without going through the splash.
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, new Intent(mApp, cls).putExtra("sectionId", "vid_classic")).setup();
			// sectionsOpened drains every started intent, so the count after recreate covers only
			// what happened since this point.
			assertEquals(home[0].toString(), 1, sectionsOpened());
			controller.recreate(); // a rotation
			// The recreated activity gets the same intent back, still carrying sectionId, yet must
			// open no section.
			assertEquals(home[0].toString(), 0, sectionsOpened());
		}
	}

	/** The sections the app opened (HomeRootActivity) since the last look */
	private int sectionsOpened() {
		// Empties the whole queue of started intents and counts only those for HomeRootActivity.
		int n = 0;
		for (Intent i; (i = shadowOf(mApp).getNextStartedActivity()) != null; )
			if (HomeRootActivity.class.getName().equals(i.getComponent().getClassName()))
				n++;
		return n;
	}

	@Test
	public void anItemOfTheListOpensItsDetail() throws Exception {
		Activity home = reach(new Intent(mApp, SplashscreenActivity.class), SwipeActivity.class).get();
		ListView list = find(home.findViewById(android.R.id.content), ListView.class);
		assertNotNull(list);
		String title = "City council approves the new tram line"; // first article of the feed
		// The loop gathers the texts of the rows from the top and stops at the first row whose
		// texts include the title; row then ends one past that row, hence the row - 1 below.
		int row = 0;
		for (List<String> texts = new ArrayList<String>(); !texts.contains(title); row++)
			texts(list.getChildAt(row), texts);
		// getChildAt indexes on-screen children, so the adapter position adds
		// getFirstVisiblePosition; for example, child 2 with first visible 0 is position 2.
		list.performItemClick(list.getChildAt(row - 1), list.getFirstVisiblePosition() + row - 1, 0);
		// The click only records the detail intent, so the activity is built from it by hand.
		Intent detail = shadowOf(mApp).getNextStartedActivity();
		assertEquals(ArticleDetailClassicActivity.class.getName(), detail.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(ArticleDetailClassicActivity.class, detail).setup().get();
		settle();
		assertEquals(title, ((TextView) activity.findViewById(com.obvizo.v2.R.id.item_detail_title)).getText().toString());
	}

	@Test
	public void aNotificationOpensItsPageThenTheHome() throws Exception {
		// The notification id, page URL and section travel as extras on the splash intent.
		Intent push = new Intent(mApp, SplashscreenActivity.class).putExtra("notif_id", "7")
				.putExtra("url", TestServer.BASE + "/files/page.html").putExtra("sectionId", "vid_classic");
		ActivityController<? extends Activity> notification = reach(push, NotificationActivity.class);
		// Right after reach, the next recorded intent is the page that NotificationActivity
		// opened.
		Intent page = shadowOf(mApp).getNextStartedActivity();
		assertEquals(CustomBrowserActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(TestServer.BASE + "/files/page.html", page.getStringExtra("url"));
		// back from the page: the home, on the push's section
		notification.pause().stop().restart();
		// Restarting after the page makes the notification screen start the root, carrying the
		// section given in the intent.
		Intent root = shadowOf(mApp).getNextStartedActivity();
		assertEquals(SwipeActivity.class.getName(), root.getComponent().getClassName());
		assertEquals("vid_classic", root.getStringExtra("sectionId"));
	}

	@Test
	public void aDeepLinkOpensItsItem() throws Exception {
		// A VIEW intent with an explicit splash component; the item is named by the section and
		// item query parameters.
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("obvizo://open?section=art_classic&item=a3"), mApp, SplashscreenActivity.class);
		Activity detail = reach(link, ArticleDetailClassicActivity.class).get();
		assertEquals("Library opens on Sundays", ((TextView) detail.findViewById(com.obvizo.v2.R.id.item_detail_title)).getText().toString());
	}

	@Test
	public void aDeepLinkToAMissingItemFallsBackToTheRoot() throws Exception {
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("obvizo://open?section=art_classic&item=nothing"), mApp, SplashscreenActivity.class);
		// An unknown item id must still end on the SwipeActivity root; reach throws if it is never
		// started.
		reach(link, SwipeActivity.class);
	}
}
