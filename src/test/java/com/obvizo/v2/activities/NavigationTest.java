/*
 * Robolectric tests that load settings from the test server, start each root shell or home type,
 * and check which screen, section or outside app a tap or link opens. root() rewrites the root
 * type and reloads Settings, so it must run before the activity it selects is started. start()
 * launches an activity and empties the application's queue of started intents. After that, next()
 * returns only what the action under test launched; it idles the main looper and polls until an
 * intent appears. text(), find() and tap() walk the view tree to reach rows and buttons without
 * touch events.
 */
package com.obvizo.v2.activities;

import com.obvizo.v2.BackendTest;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.v2.NavigationAndDetailsFactory;
import com.obvizo.v2.R;
import com.obvizo.v2.TestServer;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.fragments.other.TabbarRootOtherList;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.views.SwipeLayout;
import com.obvizo.v2.views.SwipeMenu;
import com.obvizo.v2.views.CustomSlidingPaneLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The shells: each root's menu, the homes' taps, a section's back/menu/home, click-to sections, internal links, stats */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest extends BackendTest {

	/** Loads the settings with that root type */
	private static void root(String type) throws Exception {
		// Each call fetches a fresh document, so a root type set by an earlier call does not carry
		// over. path() on a missing key gives a missing node, and the ObjectNode cast would then
		// throw.
		JsonNode doc = TestServer.settings();
		((ObjectNode) doc.path("gbsettings").path("root")).put("type", type);
		// The activity reads the root type from Settings when it is created, so the edit must be
		// loaded before start().
		Settings.load(doc);
	}

	private static void idle() {
		// Advances the paused main looper's clock by one second and runs every task that falls
		// due, so delayed posts such as fragment commits finish before the next assertion.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Starts the activity as the app does and drops what it started itself (the interstitial) */
	private <T extends Activity> ActivityController<T> start(Class<T> cls, Intent intent) {
		// setup() drives the activity through create, start, resume and visible.
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		idle();
		// The empty body pops every queued intent, including the interstitial. A later next() then
		// sees only launches caused after startup.
		while (shadowOf(mApp).getNextStartedActivity() != null)
			;
		return controller;
	}

	/** A root or home, on the section when not null (as a notification gives it) */
	private <T extends Activity> T start(Class<T> cls, String sectionId) {
		Intent intent = new Intent(mApp, cls);
		// The cast on a null argument at the call sites is needed to pick this overload over the
		// Intent one. Only the activity is returned; its controller is dropped.
		return start(cls, sectionId == null ? intent : intent.putExtra("sectionId", sectionId)).get();
	}

	/** The next activity started, the interstitial left out, waited for up to 20 s */
	private Intent next() throws InterruptedException {
		// Polls every 50 ms for up to 20 s of wall-clock time, because replies from the test
		// server can arrive from other threads and post to the main looper.
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(mApp).getNextStartedActivity();
			// Implicit intents have no component and are returned, as with send, call or view. An
			// interstitial intent is consumed and skipped.
			if (next != null && (next.getComponent() == null || !next.getComponent().getClassName().equals(AdInterstitialActivity.class.getName())))
				return next;
		}
		// Null after the wait; callers then fail on dereferencing it.
		return null;
	}

	/** The section home root opens for the next started activity */
	private void assertOpensSection(String sectionId) throws InterruptedException {
		Intent next = next();
		// Homes do not swap fragments: a section opens as a new HomeRootActivity carrying the id
		// in the "sectionId" extra.
		assertEquals(HomeRootActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(sectionId, next.getStringExtra("sectionId"));
	}

	/**
	 * Depth-first, pre-order search for the first TextView whose text matches exactly, leading
	 * spaces included. Only the view's own visibility is checked, not its ancestors'.
	 */
	private static TextView text(View v, String text) {
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE && text.equals(((TextView) v).getText().toString()))
			return (TextView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			TextView found = text(((ViewGroup) v).getChildAt(i), text);
			if (found != null)
				return found;
		}
		return null;
	}

	/** Taps the view showing the text: its first ancestor that listens to clicks, or its row */
	private static void tap(View root, String label) {
		View v = text(root, label);
		assertNotNull(label, v);
		// Climbs from the text toward the root. Each view is checked for a list parent before
		// moving up, so a row directly under an AdapterView is clicked through the list rather
		// than through a listener it lacks.
		for (; !v.hasOnClickListeners(); v = (View) v.getParent())
			if (v.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				int position = list.getPositionForView(v);
				// Rows get their clicks from the AdapterView's item listener, so the row's own
				// position and id are passed as a real tap would pass them.
				list.performItemClick(v, position, list.getItemIdAtPosition(position));
				idle();
				return;
			}
		v.performClick();
		idle();
	}

	/** Runs the frames of a second for a view that moves as it is drawn */
	private static void frames(View v) {
		// 60 frames of 16 ms each is 960 ms. Nothing is drawn under Robolectric, so
		// computeScroll() is called by hand to step the view's scrolling the way each drawn frame
		// would.
		for (int i = 0; i < 60; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			v.computeScroll();
		}
	}

	private static void tapItem(AdapterView<?> list, int position) {
		// Builds a fresh row view from the adapter instead of using one on screen, so it works
		// even if the list was never laid out. The position doubles as the item id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle();
	}

	/**
	 * Pre-order search that also matches the view it starts from, returning the first instance of
	 * the type.
	 */
	private static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v))
			return type.cast(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T found = find(((ViewGroup) v).getChildAt(i), type);
			if (found != null)
				return found;
		}
		return null;
	}

	private static Fragment shown(RootActivity a) {
		// mContent is the root's content container; the fragment in it is the section on screen.
		return a.getSupportFragmentManager().findFragmentById(a.mContent.getId());
	}

	private static String section(RootActivity a) {
		// Throws if the shown fragment carries no arguments.
		return shown(a).getArguments().getString("sectionId");
	}

	/** The navbar's left button of the shown section: 0 back, 1 menu, 2 home */
	private static View navbarButton(RootActivity a, int which) {
		// Picks the child by its index in the container, so it depends on the layout keeping that
		// order.
		return ((ViewGroup) shown(a).getView().findViewById(R.id.navbarButtonsLeftContainer)).getChildAt(which);
	}

	private static String title(int target) {
		// The title shown for the root target at that index, which is how tests find a menu row or
		// icon.
		return Settings.getGbsettingsSectionsTitle(Settings.getGbsettingsRootTargets()[target]);
	}

	@Test
	public void swipeMenuRowOpensItsSectionAndClosesTheMenu() throws Exception {
		// With no section given, the root opens on its first target, which is art_classic in the
		// test settings.
		SwipeActivity a = start(SwipeActivity.class, (String) null);
		assertEquals("art_classic", section(a));
		SwipeLayout layout = find(a.findViewById(android.R.id.content), SwipeLayout.class);
		// Index 1 is the menu button; it opens the swipe menu immediately, with no frames run.
		navbarButton(a, 1).performClick();
		assertTrue(layout.isMenuOpen());
		SwipeMenu menu = find(layout, SwipeMenu.class);
		tap(menu, "   Sport"); // the second subsection of the selected section
		assertFalse(layout.isMenuOpen());
		// The tapped subsection row moved the open section's pager to its second page, index 1,
		// and closed the menu.
		assertEquals(1, find(shown(a).getView(), ViewPager.class).getCurrentItem());
		navbarButton(a, 1).performClick();
		// A top-level row switches the section shown to target 1 and moves the menu's selection to
		// that row.
		tap(menu, title(1));
		assertEquals("vid_classic", section(a));
		assertFalse(layout.isMenuOpen());
		assertEquals(1, menu.getSelectedIndex());
	}

	@Test
	public void littleSwipeMenuRowOpensItsSectionAndClosesThePane() throws Exception {
		// The root type is changed before the activity is created, because the shell is chosen
		// from Settings.
		root("LITTLE_SWIPE");
		LittleSwipeActivity a = start(LittleSwipeActivity.class, (String) null);
		CustomSlidingPaneLayout pane = (CustomSlidingPaneLayout) a.findViewById(R.id.littlemenu_swipe);
		assertEquals("art_classic", section(a));
		navbarButton(a, 1).performClick();
		// The pane slides, so frames are run before its open state is read.
		frames(pane);
		assertTrue(pane.isOpen());
		// Tapping a row of the little menu's list replaces the section and closes the pane.
		tap(a.findViewById(R.id.littlemenu_list), title(1));
		frames(pane);
		assertEquals("vid_classic", section(a));
		assertFalse(pane.isOpen());
		assertEquals(1, a.getSelectedIndex());
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void littleSwipeOpenPaneStaysOpenOnATapInItsMenu() throws Exception {
		root("LITTLE_SWIPE"); // a menu width in dp, 80
		LittleSwipeActivity a = start(LittleSwipeActivity.class, (String) null);
		CustomSlidingPaneLayout pane = (CustomSlidingPaneLayout) a.findViewById(R.id.littlemenu_swipe);
		navbarButton(a, 1).performClick();
		frames(pane);
		// A point 10 px inside the list's right edge, at y 100, so the touch lands in the open
		// menu and not on a row's text.
		int x = a.findViewById(R.id.littlemenu_list).getWidth() - 10; // in the menu, beside its rows' text
		// Only a down event is sent; an open pane must not read a down inside its menu as a tap
		// that closes it.
		pane.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 100, 0));
		frames(pane);
		assertTrue(pane.isOpen());
	}

	@Test
	public void othersTabListsTheLastTargetsAndOpensOneWithABackButton() throws Exception {
		root("TABBAR");
		TabBarRootActivity a = start(TabBarRootActivity.class, (String) null);
		// The tab bar's "others" tab is found by its navbar title.
		tap(a.findViewById(R.id.tabbar_menu), Settings.getGbsettingsRootOtherNavbarTitle());
		assertTrue(shown(a) instanceof TabbarRootOtherList);
		tap(shown(a).getView(), title(5)); // row 1 of the list
		// Row 1 of the others list is target 5, which opens inside the tab with a back button.
		assertEquals(Settings.getGbsettingsRootTargets()[5], section(a));
		assertEquals(View.VISIBLE, navbarButton(a, 0).getVisibility());
		// Back pops the section off the tab and shows the others list again.
		navbarButton(a, 0).performClick();
		idle();
		assertTrue(shown(a) instanceof TabbarRootOtherList);
		// With the list at the top of the tab, back finishes the activity.
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	@Test
	public void typoRowOpensItsSection() throws Exception {
		root("TYPO");
		TypoHomeActivity a = start(TypoHomeActivity.class, (String) null);
		// Row 1 of the list is target 1, vid_classic.
		tapItem((AdapterView<?>) a.findViewById(R.id.menu_listview), 1);
		assertOpensSection("vid_classic");
	}

	@Test
	public void largeTypoTitleOpensItsSection() throws Exception {
		root("LARGE_TYPO");
		LargeTypoHomeActivity a = start(LargeTypoHomeActivity.class, (String) null);
		// The large titles are not a list, so the tap goes through the title's clickable ancestor.
		tap(a.findViewById(R.id.largetypo_linerlayout), title(2));
		assertOpensSection(Settings.getGbsettingsRootTargets()[2]);
	}

	@Test
	public void gridIconOpensItsSection() throws Exception {
		root("GRID");
		GridHomeActivity a = start(GridHomeActivity.class, (String) null);
		// The icon is reached through its label text, which is inside the paged grid.
		tap(a.findViewById(R.id.view_home_grid_pager), title(1));
		assertOpensSection("vid_classic");
	}

	@Test
	public void slateItemOpensItsSection() throws Exception {
		root("SLATE");
		SlateHomeActivity a = start(SlateHomeActivity.class, (String) null);
		tap(a.findViewById(R.id.slate_home_menu_pager), title(1));
		assertOpensSection("vid_classic");
	}

	@Test
	public void miniGridIconOpensItsSection() throws Exception {
		root("MINI_GRID");
		MiniGridHomeActivity a = start(MiniGridHomeActivity.class, (String) null);
		// The mini grid is an AdapterView, so the item is clicked by position.
		tapItem((AdapterView<?>) a.findViewById(R.id.mini_grid_home_grid), 1);
		assertOpensSection("vid_classic");
	}

	@Test
	public void htmlHomeLinksOpenSectionsAndPages() throws Exception {
		root("FROM_SCRATCH");
		FromScratchHomeActivity a = start(FromScratchHomeActivity.class, (String) null);
		WebView page = (WebView) a.findViewById(R.id.rootWebView);
		// the page's script calls the bridge; its links reach the client
		((FromScratchHomeActivity.FromScratchJavaScriptInterface) shadowOf(page).getJavascriptInterface("AndroidFunction")).gbGoToSection("art_classic");
		// The bridge call opens the section the script names.
		assertOpensSection("art_classic");
		// The client consumes the custom scheme and opens the section named in its "id" query
		// parameter.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "obvizo://gotosection?id=photo_classic"));
		assertOpensSection("photo_classic");
		// An http link opens the in-app browser with the link in the "url" extra.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://localhost:8080/files/page.html");
		Intent browser = next();
		assertEquals(CustomBrowserActivity.class.getName(), browser.getComponent().getClassName());
		assertEquals("http://localhost:8080/files/page.html", browser.getStringExtra("url"));
	}

	@Test
	public void aSectionInItsShellGoesHomeOrBack() throws Exception {
		// Opened directly on a section, the shell shows a home button and no back button.
		ActivityController<HomeRootActivity> first = start(HomeRootActivity.class, new Intent(mApp, HomeRootActivity.class).putExtra("sectionId", "vid_classic"));
		HomeRootActivity a = first.get();
		assertEquals("vid_classic", section(a));
		assertEquals(View.GONE, navbarButton(a, 0).getVisibility());
		assertEquals(View.VISIBLE, navbarButton(a, 2).getVisibility());
		// a section opened from a section (a node list) comes back with its back button
		ActivityController<HomeRootActivity> second = start(HomeRootActivity.class, new Intent(mApp, HomeRootActivity.class).putExtra("sectionId", "map"));
		assertEquals(View.VISIBLE, navbarButton(second.get(), 0).getVisibility());
		// Back closes this shell and leaves the first one underneath.
		navbarButton(second.get(), 0).performClick();
		assertTrue(second.get().isFinishing());
		// The second shell's lifecycle is ended so the first is the one left running.
		second.pause().stop().destroy();
		// The home button ends the shell, which returns to the home.
		navbarButton(a, 2).performClick();
		assertTrue(a.isFinishing());
		first.pause().stop().destroy();
	}

	@Test
	public void clickToSectionsMailCallOpenTheirLinkOrPage() throws Exception {
		root("TYPO");
		TypoHomeActivity a = start(TypoHomeActivity.class, (String) null);
		AdapterView<?> list = (AdapterView<?>) a.findViewById(R.id.menu_listview);
		// The test settings place the tel, internal-link and extern targets in the three rows
		// after clickto_mail; the offsets below rely on that order.
		int mail = Arrays.asList(Settings.getGbsettingsRootTargets()).indexOf("clickto_mail");
		tapItem(list, mail);
		Intent send = next();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		// The mail goes to the section's link, given as the single recipient.
		assertArrayEquals(new String[] { Settings.getGbsettingsSectionsLink("clickto_mail") }, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
		// the call is confirmed first, and needs a phone
		tapItem(list, mail + 1);
		// Accepting the confirmation with no app resolving ACTION_CALL shows a toast and starts
		// nothing.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("Call impossible", ShadowToast.getTextOfLatestToast());
		Intent call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Settings.getGbsettingsSectionsLink("clickto_tel")));
		// Registering a resolver for this exact call intent makes the package manager report an
		// app, so the next attempt starts the call.
		shadowOf(mApp.getPackageManager()).addResolveInfoForIntent(call, resolver("phone"));
		tapItem(list, mail + 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(call.getData(), next().getData());
		tapItem(list, mail + 2); // an internal link to an article
		Intent detail = next();
		assertEquals(ArticleDetailClassicActivity.class.getName(), detail.getComponent().getClassName());
		// The internal link opens the article detail with a one-item list whose item is a1.
		assertEquals("a1", ((GBItem) detail.getParcelableArrayListExtra("items_parcel").get(0)).getId());
		tapItem(list, mail + 3);
		Intent page = next();
		assertEquals(CustomBrowserActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(Settings.getGbsettingsSectionsLink("clickto_extern"), page.getStringExtra("url"));
	}

	@Test
	public void anArticleLinkToAnotherArticleOpensItsDetail() throws Exception {
		// One article item, a1, is built from JSON with an inline body and a url under the test
		// server.
		ArrayList<GBItem> items = new ArrayList<GBItem>(Arrays.asList(GBItem.create(SettingsConstants.ModuleType.ARTICLE,
				new ObjectMapper().readTree("{\"id\":\"a1\",\"title\":\"One\",\"url\":\"" + TestServer.BASE + "/articles/a1\",\"content\":\"<p>x</p>\"}"))));
		// The host only gives the factory a context for building the detail intent.
		Activity host = start(SwipeActivity.class, (String) null);
		Intent intent = NavigationAndDetailsFactory.createDetailActivityIntentToDisplayItem(host, "art_classic", items, 0);
		Activity a = start(ArticleDetailClassicActivity.class, intent).get();
		WebView content = find(a.findViewById(android.R.id.content), WebView.class);
		// A link to another article on the same server is intercepted and opens that article's
		// detail.
		shadowOf(content).getWebViewClient().shouldOverrideUrlLoading(content, TestServer.BASE + "/articles/a3");
		Intent detail = next();
		assertEquals(ArticleDetailClassicActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("a3", ((GBItem) detail.getParcelableArrayListExtra("items_parcel").get(0)).getId());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void rootsOpenTheSectionTheyAreGiven() throws Exception {
		// a click-to section: the first section, under the click-to's page
		Object[][] roots = { { "SWIPE", SwipeActivity.class }, { "LITTLE_SWIPE", LittleSwipeActivity.class }, { "TABBAR", TabBarRootActivity.class } };
		for (Object[] r : roots) {
			root((String) r[0]);
			Class<? extends RootActivity> cls = (Class<? extends RootActivity>) r[1];
			// Built without start(), so the browser launch stays queued for next(). With the
			// click-to id, the shell shows art_classic and opens the extern page on top.
			RootActivity a = Robolectric.buildActivity(cls, new Intent(mApp, cls).putExtra("sectionId", "clickto_extern")).setup().get();
			assertEquals("art_classic", section(a));
			assertEquals(CustomBrowserActivity.class.getName(), next().getComponent().getClassName());
		}
		// a target of the tab bar's "others": that list under the section, which has a back button
		TabBarRootActivity a = start(TabBarRootActivity.class, "map");
		assertEquals("map", section(a));
		navbarButton(a, 0).performClick();
		idle();
		assertTrue(shown(a) instanceof TabbarRootOtherList);
	}

	/** The screen DeepLinkActivity opens for the link */
	private Intent link(String url) throws Exception {
		// The link is passed in the "externalLinkIntentData" extra. The activity is built without
		// start(), so what it launches stays queued for next().
		Robolectric.buildActivity(DeepLinkActivity.class, new Intent(mApp, DeepLinkActivity.class).putExtra("externalLinkIntentData", url)).setup();
		return next();
	}

	@Test
	public void internalLinksFollowTheirRules() throws Exception {
		String page = TestServer.BASE + "/files/page.html";
		assertEquals("vid_classic", link("obvizo://open?section=vid_classic").getStringExtra("sectionId"));
		// The target page is URL-encoded into the url parameter and reaches the browser decoded.
		Intent browser = link("obvizo://open?url=" + URLEncoder.encode(page, "UTF-8"));
		assertEquals(CustomBrowserActivity.class.getName(), browser.getComponent().getClassName());
		assertEquals(page, browser.getStringExtra("url"));
		// With external=1 the page opens through ACTION_VIEW, so a resolver is registered to make
		// such an app exist.
		shadowOf(mApp.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), resolver("browser"));
		assertEquals(Uri.parse(page), link("obvizo://open?external=1&url=" + URLEncoder.encode(page, "UTF-8")).getData());
		Intent root = link("obvizo://root");
		assertEquals(SwipeActivity.class.getName(), root.getComponent().getClassName());
		assertTrue((root.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		// a post of a section with no detail screen, an unknown item, a foreign link: failures, that lead home
		for (String failing : new String[] { "obvizo://open?section=fb_classic&item=f1", "obvizo://open?section=art_classic&item=none",
				"https://elsewhere.example/articles/a1" }) {
			Intent home = link(failing);
			assertEquals(failing, SwipeActivity.class.getName(), home.getComponent().getClassName());
			assertEquals(failing, 0, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
	}

	@Test
	public void aPlaceLinkOpensThePlaceAndALinkToAnotherKindFails() throws Exception {
		Intent place = link("obvizo://open?section=map&item=m1");
		assertEquals(MapsDetailClassicActivity.class.getName(), place.getComponent().getClassName());
		// The place's detail gets a list whose first item is m1.
		assertEquals("m1", place.<GBItem>getParcelableArrayListExtra("items_parcel").get(0).getId());
		// a video in an article section fails and leads home; in a video section it opens
		assertEquals(SwipeActivity.class.getName(), link("obvizo://open?section=art_classic&item=v1").getComponent().getClassName());
		assertEquals(VideoDetailClassicActivity.class.getName(), link("obvizo://open?section=vid_classic&item=v1").getComponent().getClassName());
	}

	@Test
	public void pageLinksKeepWhatTheyCarry() throws Exception {
		List<WebView> pages = new ArrayList<WebView>();
		// custom and shop open under the root in force before the root() call below, and fill the
		// first two places in the list.
		for (String section : new String[] { "custom", "shop" })
			pages.add(find(start(HomeRootActivity.class, section).findViewById(android.R.id.content), WebView.class));
		root("FROM_SCRATCH");
		pages.add((WebView) start(FromScratchHomeActivity.class, (String) null).findViewById(R.id.rootWebView));
		// sale ends in a bare percent sign that is not an escape.
		String site = TestServer.BASE + "/files/page.html", sale = site + "?off=50%";
		// The openExternal link below needs an app that resolves sale.
		shadowOf(mApp.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(sale)), resolver("browser"));
		for (WebView page : pages) {
			// A tel link asks first. The dialog shows the link, and accepting starts an intent
			// with the same data.
			shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "tel:+15550188");
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("tel:+15550188", shadowOf(dialog).getMessage().toString());
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			assertEquals("tel:+15550188", next().getDataString());
			shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "mailto:desk@harbour.test");
			// The started intent wraps the mail intent under EXTRA_INTENT, as a chooser does. A
			// mailto with no query gains empty subject and body.
			assertEquals("mailto:desk@harbour.test?subject=&body=", next().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getDataString());
			// encoded signs stay in their values
			shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "mailto:desk@harbour.test?subject=Order%20%2312&body=Call%20me%20back");
			android.net.MailTo mail = android.net.MailTo.parse(next().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getDataString());
			// %20 and %23 decode to a space and a number sign.
			assertEquals("Order #12", mail.getSubject());
			assertEquals("Call me back", mail.getBody());
			shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "sms:5550100?body=1%2B1%20%26%2050%25");
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// %2B, %20, %26 and %25 decode to "+", " ", "&" and "%". The plus stays a plus instead
			// of becoming a space.
			assertEquals("1+1 & 50%", next().getStringExtra("sms_body"));
			String store = "market://details?id=org.example&referrer=utm_source%3Dmail%26utm_medium%3Dlink";
			shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, store);
			// A store link is passed on unchanged, its encoded referrer included.
			assertEquals(store, next().getDataString());
			// a page opens as written, also with a bare percent sign (the custom page loads it itself)
			for (String link : new String[] { site + "?q=fish%26chips%3D2", sale })
				if (shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link))
					assertEquals(link, next().getStringExtra("url"));
			// The url parameter is passed as written, not encoded, and still reaches the view
			// intent intact with its bare percent sign.
			shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "obvizo://openExternal?url=" + sale);
			assertEquals(sale, next().getDataString());
			shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "sms:5550100?body=50%");
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			assertEquals("50%", next().getStringExtra("sms_body"));
		}
		// the custom page shows a PDF in the viewer; both take a map link as written
		String pdf = TestServer.BASE + "/files/get?id=3&name=guide.pdf", geo = "geo:0,0?q=Main%20St%20%26%205th";
		// pages.get(0) is the custom section: a PDF link loads a viewer page whose "url" query
		// parameter is the PDF link.
		shadowOf(pages.get(0)).getWebViewClient().shouldOverrideUrlLoading(pages.get(0), pdf);
		assertEquals(pdf, Uri.parse(shadowOf(pages.get(0)).getLastLoadedUrl()).getQueryParameter("url"));
		// subList(0, 2) is custom and shop; their geo links start a view intent with the link
		// unchanged.
		for (WebView page : pages.subList(0, 2)) {
			shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, geo);
			assertEquals(geo, next().getDataString());
		}
		shadowOf(pages.get(2)).getWebViewClient().shouldOverrideUrlLoading(pages.get(2), "obvizo://maps?q=Main%20St%20%26%205th");
		assertEquals("http://maps.google.com/maps?q=Main%20St%20%26%205th", next().getDataString());
		// page sections on that PDF
		JsonNode doc = TestServer.settings();
		String[] sections = { "custom", "shop" };
		for (String section : sections)
			((ObjectNode) doc.path("gbsettings").path("sections").path(section)).put("url", pdf);
		Settings.load(doc);
		for (String section : sections) {
			WebView viewer = find(start(HomeRootActivity.class, section).findViewById(android.R.id.content), WebView.class);
			// Opened on a PDF, each section loads the viewer directly.
			assertEquals(pdf, Uri.parse(shadowOf(viewer).getLastLoadedUrl()).getQueryParameter("url"));
		}
	}

	@Test
	public void htmlHomeLinkKinds() throws Exception {
		root("FROM_SCRATCH");
		FromScratchHomeActivity a = start(FromScratchHomeActivity.class, (String) null);
		WebView page = (WebView) a.findViewById(R.id.rootWebView);
		// a text message, once confirmed
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "sms:5550100?body=Hello%20there");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent sms = next();
		// The number and the decoded body travel in the "address" and "sms_body" extras.
		assertEquals("5550100", sms.getStringExtra("address"));
		assertEquals("Hello there", sms.getStringExtra("sms_body"));
		// an app that isn't there: its page in the in-app browser
		String site = TestServer.BASE + "/files/page.html";
		// With activity checking on, starting an intent no app resolves throws, so the openapp
		// scheme fails and its fallback url opens in the in-app browser.
		shadowOf(mApp).checkActivities(true);
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "obvizo://openapp?scheme=nowhere%3A%2F%2Fx&url=" + URLEncoder.encode(site, "UTF-8"));
		assertEquals(site, next().getStringExtra("url"));
		// Turned off again so the implicit intents below start without registered resolvers.
		shadowOf(mApp).checkActivities(false);
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "mailto:contact@example.org?subject=Hi");
		Intent mail = next().getParcelableExtra(Intent.EXTRA_INTENT);
		// The chooser wraps an ACTION_SENDTO whose mailto data still parses back to the recipient.
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("contact@example.org", android.net.MailTo.parse(mail.getData().toString()).getTo());
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "obvizo://share?text=Look&link=" + URLEncoder.encode(site, "UTF-8"));
		Intent share = next();
		// A share link opens the sharing screen with the text from its "text" parameter.
		assertEquals(SharingManagerActivity.class.getName(), share.getComponent().getClassName());
		assertEquals("Look", share.getStringExtra("text"));
	}

	private static ResolveInfo resolver(String name) {
		// A bare ResolveInfo whose package and activity both take the given name; that is enough
		// for the package manager to report a match for the intent it is registered for.
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new android.content.pm.ActivityInfo();
		info.activityInfo.packageName = name;
		info.activityInfo.name = name;
		return info;
	}

	@Test
	public void openingASectionReachesTheStatsPath() throws Exception {
		// Records already on the server are counted so only ones added by this test are searched.
		int before = stats().size();
		SwipeActivity a = start(SwipeActivity.class, (String) null);
		// The swipe menu's rows exist while it is closed, so the row is tapped without opening it.
		tap(find(a.findViewById(android.R.id.content), SwipeMenu.class), title(1));
		// Polls for up to 10 s, every 100 ms, because the record reaches the server
		// asynchronously. Each pass fetches the records again.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(100))
			for (int i = before; i < stats().size(); i++) {
				JsonNode record = stats().get(i);
				// The open section is reported as an event labelled with its title.
				if (record.path("kind").asText().equals("event") && record.path("label").asText().equals(title(1))) {
					assertEquals("Did Appear", record.path("action").asText());
					return;
				}
			}
		// Fails with every record the server holds, to show what arrived instead.
		throw new AssertionError("no event for " + title(1) + " in " + stats());
	}

	private static JsonNode stats() throws Exception {
		// The records are the "items" array of the server's stats reply.
		return new ObjectMapper().readTree(new URL(TestServer.BASE + "/apiv3/stats")).path("items");
	}
}
