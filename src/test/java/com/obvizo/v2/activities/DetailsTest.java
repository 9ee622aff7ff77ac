/*
 * Drives the app's detail screens end to end against the local content server. Items come from
 * DataManager for a section, NavigationAndDetailsFactory builds the intent a list tap would send,
 * and Robolectric starts that screen and each one it launches in turn. Assertions read views,
 * intents queued on the application, shadows of toasts, dialogs and players, and the server's own
 * records fetched over HTTP. mItems and mScreen carry the last list and screen between helpers and
 * tests, and the base class restores any settings a test changes.
 */
package com.obvizo.v2.activities;

import com.obvizo.v2.BackendTest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.Session;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.NavigationAndDetailsFactory;
import com.obvizo.v2.R;
import com.obvizo.v2.TestServer;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.IDataManager;
import com.obvizo.v2.data.Languages;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.downloads.GBDownloadManager;
import com.obvizo.v2.data.sharing.FacebookSharer;
import com.obvizo.v2.data.stats.GBSocialUser;
import com.obvizo.v2.data.stats.StatsManager;
import com.obvizo.v2.fragments.FragmentFactory;
import com.obvizo.v2.models.GBEvent;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBMaps;
import com.obvizo.v2.utils.media.SoundManager;
import com.obvizo.v2.views.AbstractToolbar;
import com.obvizo.v2.views.CommonNavbar;
import com.obvizo.v2.views.CommonToolbarItem;
import com.obvizo.v2.views.CommonToolbarItem.ItemType;
import com.obvizo.v2.views.ToolbarAndroidItem;
import com.obvizo.v2.views.cells.SubmitListClassicCell;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.time.Duration;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Detail screens of each kind of item and what their buttons do, fed by stubs/server (TestServer) */
@RunWith(RobolectricTestRunner.class)
public class DetailsTest extends BackendTest {

	/**
	 * A bare activity used as the context for the intents a list would build; a new one is created
	 * before each test.
	 */
	private FragmentActivity mHost;
	/** The items of the list the last detail screen was opened from */
	private ArrayList<GBItem> mItems;
	/** The last screen started */
	private ActivityController<? extends Activity> mScreen;

	@Before
	public void host() {
		mHost = Robolectric.buildActivity(FragmentActivity.class).setup().get();
	}

	/** The first page of the section's feed, as DataManager hands it to the lists */
	private static ArrayList<GBItem> items(String sectionId) throws InterruptedException {
		// Both callbacks add to pages, so a failed fetch adds null and the dereference below fails
		// at once instead of waiting out the timeout.
		final List<IDataManager.ItemsContainer> pages = new ArrayList<IDataManager.ItemsContainer>();
		DataManager.instance().getItems(new IDataManager.ItemsListener() {
			public void itemsRetrieved(IDataManager.ItemsContainer c) { pages.add(c); }
			public void itemsNotRetrieved() { pages.add(null); }
		}, sectionId, -1, true);
		await(() -> !pages.isEmpty());
		// Only the first page is returned, whatever the section holds beyond it.
		return new ArrayList<GBItem>(pages.get(0).items);
	}

	/** The detail screen a list of the section opens for a tap on its item at index */
	@SuppressWarnings("unchecked")
	private <T extends Activity> T open(String sectionId, int index, Class<T> screen) throws Exception {
		mItems = items(sectionId);
		Intent intent = NavigationAndDetailsFactory.createDetailActivityIntentToDisplayItem(mHost, sectionId, mItems, index);
		// The factory's choice of screen is checked before starting, so a section mapped to
		// another screen fails here with both class names.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return (T) start(intent);
	}

	private Activity start(Intent intent) throws Exception {
		// setup runs the activity through create, start and resume; the extra idle runs what those
		// steps posted, such as pager pages and loads. mScreen keeps the controller so a test can
		// pause and resume the same screen later.
		mScreen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return mScreen.get();
	}

	private Intent next() {
		// Taking the intent removes it, so successive calls see starts in order and null once the
		// queue is drained.
		return shadowOf(mApp).getNextStartedActivity();
	}

	/** Records of the kind the backend holds with the field equal to the value */
	private static int stats(String kind, String field, String value) throws Exception {
		int n = 0;
		// Fetches the whole record list on every call and counts matches; fields are compared as
		// text, so numbers must be passed in their string form.
		for (JsonNode r : new ObjectMapper().readTree(new URL(TestServer.BASE + "/apiv3/stats")).path("items"))
			if (kind.equals(r.path("kind").asText()) && value.equals(r.path(field).asText()))
				n++;
		return n;
	}

	/** Waits until the backend holds more such records than before */
	private static void awaitStat(final int before, final String kind, final String field, final String value) throws Exception {
		// Fetch errors count as not yet, so a failed request is retried until await's 20 s limit
		// instead of failing at once.
		await(() -> {
			try {
				return stats(kind, field, value) > before;
			} catch (Exception e) {
				return false;
			}
		});
	}

	/** Every view of the type in the tree, depth first */
	private static <T extends View> List<T> all(View v, Class<T> type, List<T> found) {
		// Visits a view before its children, so the first match in the list is the outermost and
		// earliest in child order.
		if (type.isInstance(v))
			found.add(type.cast(v));
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			all(((ViewGroup) v).getChildAt(i), type, found);
		return found;
	}

	/** The button of the toolbar item of the type */
	private static View toolbar(Activity a, ItemType type) {
		// Searches the whole decor view, so toolbars outside the content frame count too; returns
		// the first ImageButton of the first item of the type, or null, which tap rejects as not
		// shown.
		for (CommonToolbarItem item : all(a.getWindow().getDecorView(), CommonToolbarItem.class, new ArrayList<CommonToolbarItem>()))
			if (item.getType() == type)
				return all(item, ImageButton.class, new ArrayList<ImageButton>()).get(0);
		return null;
	}

	private static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/** The view of the page shown by a detail screen */
	private static View page(DetailSwipeActivity a) {
		// The pager's current position indexes mFragList, whose entries are dereferenced with
		// get(); the fragment must still be held for its view to be read.
		return a.mFragList.get(a.mPager.getCurrentItem()).get().getView();
	}

	private static String html(WebView w) {
		// Only content passed through loadDataWithBaseURL is seen here, not a page loaded by URL.
		return shadowOf(w).getLastLoadDataWithBaseURL().data;
	}

	/** The section's screen from FragmentFactory, in a new FragmentActivity */
	private static View section(String sectionId) throws InterruptedException {
		// A host of its own, separate from mHost; commitNow attaches the fragment synchronously
		// before the looper runs its loads.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, FragmentFactory.createSimpleNavbarFragment(sectionId, -1, true)).commitNow();
		shadowOf(Looper.getMainLooper()).idle();
		return host.findViewById(android.R.id.content);
	}

	/** A tap of the user: only on a shown, enabled view */
	private static void tap(View v) {
		// Refuses hidden or disabled views, which performClick alone would accept; the idle
		// afterwards runs whatever the click posted.
		assertTrue("shown", v != null && v.isShown());
		assertTrue("enabled", v.isEnabled());
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	// ---- Articles

	@Test
	public void anArticleOfAMinimalListOpensFromTheCacheSwipesAndReturnsItsPage() throws Exception {
		// As the minimal lists open it: the ids of their items, read back from DataManager's cache
		int views = stats("pageview", "page", "ArticleDetail");
		ArrayList<String> ids = new ArrayList<String>(ids(items("art_minimal_color")));
		// The screen is given only ids, so its mArticles must come from DataManager's cache of the
		// list just fetched; selectedItem 1 opens it on the second article.
		ArticleDetailToolbarSwipeActivity a = (ArticleDetailToolbarSwipeActivity) start(new Intent(mHost, ArticleDetailToolbarSwipeActivity.class)
				.putStringArrayListExtra("items", ids).putExtra("selectedItem", 1).putExtra("sectionIndex", "art_minimal_color")
				.putExtra("pageNumberReturn", true));
		assertEquals(ids, ids(a.mArticles));
		assertEquals(a.mArticles.get(1).getTitle(), text(page(a), R.id.item_detail_title));
		a.mPager.setCurrentItem(2);
		// Idling lets the pager build the new page before its title is read.
		shadowOf(Looper.getMainLooper()).idle();
		GBItem third = a.mArticles.get(2);
		assertEquals(third.getTitle(), text(page(a), R.id.item_detail_title));
		assertTrue(html((WebView) page(a).findViewById(R.id.item_detail_webview)).contains(third.getContent()));
		// With pageNumberReturn set, the result code is expected to follow the page: 2 after
		// moving to the third.
		assertEquals(2, shadowOf(a).getResultCode());
		// No idle follows this move; the result code is expected to change as soon as the page is
		// selected.
		a.mPager.setCurrentItem(0);
		assertEquals(-555, shadowOf(a).getResultCode()); // the first page, told apart from a cancel
		// awaitStat waits for a count above its first argument, so this needs at least three new
		// page views.
		awaitStat(views + 2, "pageview", "page", "ArticleDetail"); // one on opening, one a swipe
	}

	private static List<String> ids(List<? extends GBItem> items) {
		List<String> ids = new ArrayList<String>();
		for (GBItem item : items)
			ids.add(item.getId());
		return ids;
	}

	@Test
	public void theFontButtonsResizeTheTextWithinItsBoundsAndKeepTheSize() throws Exception {
		int increased = stats("event", "action", "Increased");
		ArticleDetailClassicActivity a = open("art_classic", 0, ArticleDetailClassicActivity.class);
		tap(toolbar(a, ItemType.FONT_PLUS));
		assertTrue(html((WebView) page(a).findViewById(R.id.item_detail_webview)).contains("font-size:18.0;"));
		// Two minus taps from 18 must land on 12 and leave the minus button disabled.
		View minus = toolbar(a, ItemType.FONT_MINUS);
		tap(minus);
		tap(minus);
		assertFalse(minus.isEnabled()); // 12 is the least
		// The size lives in the GB_TEXT_FONT_SIZE preferences, which carry it to the screen opened
		// next.
		assertEquals(12, a.getSharedPreferences("GB_TEXT_FONT_SIZE", Context.MODE_PRIVATE).getInt("textSize", -1));
		// The next article screen starts at the kept size
		ArticleDetailClassicActivity b = open("art_classic", 1, ArticleDetailClassicActivity.class);
		assertTrue(html((WebView) page(b).findViewById(R.id.item_detail_webview)).contains("font-size:12.0;"));
		awaitStat(increased, "event", "action", "Increased");
	}

	@Test
	public void theFavoriteButtonKeepsTheArticleAmongTheFavoritesUntilTappedAgain() throws Exception {
		ArticleDetailClassicActivity a = open("art_classic", 2, ArticleDetailClassicActivity.class);
		GBItem article = a.mArticles.get(2);
		// Counted after opening, so only favourite records made by the tap are awaited.
		int favorites = stats("favorite", "itemId", article.getId());
		View button = toolbar(a, ItemType.FAVORITE);
		tap(button);
		assertTrue(button.isSelected());
		assertEquals(article.getId(), DataManager.instance().getFavorites().get(0).getId());
		assertEquals("art_classic", DataManager.instance().getFavoriteSectionId(article));
		// The favourite must reach the server, keyed by the article id, before it is removed
		// again.
		awaitStat(favorites, "favorite", "itemId", article.getId());
		tap(button);
		assertFalse(button.isSelected());
		assertFalse(DataManager.instance().isFavorite(article));
	}

	@Test
	public void withoutAFacebookIdOrPocketKeyTheirButtonsStayOutAndALikeOnlyTriesTheLogin() throws Exception {
		// art_grid's popup toolbar keeps every button of the settings, LIKE and POCKET included
		ArticleDetailToolbarAndroidActivity a = open("art_grid", 0, ArticleDetailToolbarAndroidActivity.class);
		List<ItemType> shown = new ArrayList<ItemType>();
		for (CommonToolbarItem item : all(a.getWindow().getDecorView(), CommonToolbarItem.class, new ArrayList<CommonToolbarItem>()))
			shown.add(item.getType());
		assertTrue(shown.contains(ItemType.SHARE));
		assertFalse(shown.contains(ItemType.LIKE));
		assertFalse(shown.contains(ItemType.POCKET));
		// Not signed in, a like asks the login first, which fails with no Facebook application id
		CommonToolbarItem like = new ToolbarAndroidItem(a);
		like.setType(ItemType.LIKE);
		SharedPreferences social = a.getSharedPreferences(CommonConstants.SOCIAL_NETWORK_SHARED_PREFERENCES, 0);
		// Set to true first so the failed login can be seen clearing it.
		social.edit().putBoolean(CommonConstants.FACEBOOK_SHARED_PREFERENCES, true).commit();
		a.notifyToolbarButtonClicked(like);
		assertFalse(social.getBoolean(CommonConstants.FACEBOOK_SHARED_PREFERENCES, true));
	}

	@Test
	public void theShareButtonOffersTheTitleAndLinkOfTheArticleShown() throws Exception {
		ArticleDetailClassicActivity a = open("art_classic", 1, ArticleDetailClassicActivity.class);
		GBItem article = a.mArticles.get(1);
		tap(toolbar(a, ItemType.SHARE));
		// The tap only queues SharingManagerActivity; starting it from that intent is what
		// produces the chooser.
		Intent share = next();
		assertEquals(SharingManagerActivity.class.getName(), share.getComponent().getClassName());
		assertEquals(article.getId(), share.getStringExtra("itemId"));
		start(share);
		Intent chooser = next();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The shared text is the title and URL joined by one space.
		assertEquals(article.getTitle() + " " + article.getUrl(), send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void theCommentButtonListsTheCommentsOfTheArticle() throws Exception {
		ArticleDetailClassicActivity a = open("art_classic", 0, ArticleDetailClassicActivity.class);
		tap(toolbar(a, ItemType.COMMENT));
		Intent intent = next();
		assertEquals(CommentListActivity.class.getName(), intent.getComponent().getClassName());
		final CommentListActivity list = (CommentListActivity) start(intent);
		// Comments load asynchronously; the wait ends once at least one row is in the list.
		await(() -> !list.getmListComments().isEmpty());
		// The rows show the first page the backend gives for the article
		JsonNode first = new ObjectMapper().readTree(new URL(intent.getStringExtra("commentsUrl"))).path("items").path(0);
		// Matching is on trimmed text anywhere in the content tree, not on a particular row.
		List<String> texts = new ArrayList<String>();
		for (TextView t : all(list.findViewById(android.R.id.content), TextView.class, new ArrayList<TextView>()))
			texts.add(t.getText().toString().trim());
		assertTrue(texts.toString(), texts.contains(first.path("content").asText()));
		assertTrue(texts.toString(), texts.contains(first.path("author").asText()));
	}

	@Test
	public void aPostedCommentShowsFirstInTheListItWasPostedFrom() throws Exception {
		String url = TestServer.BASE + "/comments/a3";
		// The post URL carries [name], [email] and [content] placeholders for the form's fields;
		// startActivity only queues the list, which next() then picks up.
		CommentListActivity.startActivity(mHost, "art_classic", url, url + "/post?name=[name]&email=[email]&content=[content]", "a3", "Library opens on Sundays");
		final CommentListActivity list = (CommentListActivity) start(next());
		tap(list.findViewById(R.id.comment_post_bar));
		Intent post = next();
		CommentPostActivity form = (CommentPostActivity) start(post);
		// nanoTime makes the text unique, so the wait below matches only this post.
		String mine = "See you there " + System.nanoTime();
		((TextView) form.findViewById(R.id.comment_post_username)).setText("Ann & Bob");
		((TextView) form.findViewById(R.id.comment_post_mail)).setText("not a mail");
		((TextView) form.findViewById(R.id.comment_post_body)).setText(mine);
		// An address that is not an email keeps the post button disabled even with the name and
		// body filled in.
		assertFalse(form.postButton.isEnabled());
		((TextView) form.findViewById(R.id.comment_post_mail)).setText("ann@example.org");
		tap(form.postButton);
		await(() -> form.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		// The form's OK result is passed to the list explicitly, with the form's own intent as the
		// request.
		shadowOf(list).receiveResult(post, Activity.RESULT_OK, new Intent());
		await(() -> !list.getmListComments().isEmpty() && mine.equals(list.getmListComments().get(0).getContent()));
		// The ampersand in the name checks that the author reaches the server as one value and
		// comes back intact.
		assertEquals("Ann & Bob", list.getmListComments().get(0).getAuthor());
	}

	@Test
	public void anItemWithoutCommentsInvitesTheFirstAndAPostTheBackendRefusesKeepsTheForm() throws Exception {
		// A fresh id each run gives a thread with no comments yet; posts go to a path the server
		// refuses.
		String url = TestServer.BASE + "/comments/none" + System.nanoTime();
		CommentListActivity.startActivity(mHost, "art_classic", url, TestServer.BASE + "/refused?name=[name]&email=[email]&content=[content]", "a4", "Marathon");
		Activity list = start(next());
		await(() -> list.findViewById(R.id.actionbar_empty).isShown());
		assertEquals(Languages.getFirstToComment(), text(list.findViewById(android.R.id.content), R.id.actionbar_empty));
		tap(list.findViewById(R.id.comment_post_bar));
		CommentPostActivity form = (CommentPostActivity) start(next());
		((TextView) form.findViewById(R.id.comment_post_username)).setText("Ann");
		((TextView) form.findViewById(R.id.comment_post_mail)).setText("ann@example.org");
		((TextView) form.findViewById(R.id.comment_post_body)).setText("Hello");
		tap(form.postButton);
		// The failure shows only as the toast with the not-posted text.
		await(() -> Languages.getCommentNotPosted().equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(form.isFinishing());
		assertTrue(form.postButton.isEnabled()); // to try again
		assertEquals("ann@example.org", form.getSharedPreferences("GB_USER_INFORMATIONS", 0).getString("usermail", null)); // for the next form
	}

	@Test
	public void aLongThreadLoadsItsNextPageOnDemand() throws Exception {
		String id = "long" + System.nanoTime(), url = TestServer.BASE + "/comments/" + id;
		// Six comments are posted straight to the server beforehand through the GET post URL, with
		// the email's @ percent-encoded.
		for (int i = 1; i <= 6; i++)
			new URL(url + "/post?name=Reader&email=r%40example.org&content=Comment+" + i).openStream().close();
		CommentListActivity.startActivity(mHost, "art_classic", url, null, id, "A long thread");
		final CommentListActivity list = (CommentListActivity) start(next());
		// The first page is expected to hold five, so the sixth arrives only with the next page.
		await(() -> list.getmListComments().size() == 5);
		assertFalse(list.findViewById(R.id.comment_post_bar).isShown()); // no post URL, no post bar
		list.onRefreshRTLM(); // the list pulled past its end
		await(() -> list.getmListComments().size() == 6);
		assertEquals("Comment 6", list.getmListComments().get(0).getContent()); // the newest first
		assertEquals("Comment 1", list.getmListComments().get(5).getContent());
	}

	@Test
	public void withSignedInCommentsTheFormStaysCoveredWhenNoServiceIsSetUp() throws Exception {
		JsonNode doc = TestServer.settings();
		((ObjectNode) doc.path("gbsettings").path("authentification")).put("comments", true);
		// With comments set to need authentication, the form is expected to show its login cover.
		Settings.load(doc);
		String url = TestServer.BASE + "/comments/a4";
		Activity form = start(new Intent(mHost, CommentPostActivity.class).putExtra("sectionIndex", "art_classic")
				.putExtra("postCommentUrl", url + "/post?name=[name]&email=[email]&content=[content]").putExtra("itemId", "a4"));
		assertTrue(form.findViewById(R.id.comment_post_login_view).isShown());
		assertFalse(form.findViewById(R.id.comment_post_signin_facebook).isShown());
		assertFalse(form.findViewById(R.id.comment_post_signin_twitter).isShown());
		// Signed in to Facebook from there, back on the form: the account's name fills the empty name
		Session session = new Session.Builder(mApp).setApplicationId("1").build();
		session.open(AccessToken.createFromExistingAccessToken("token", null, null, AccessTokenSource.TEST_USER, null), null);
		Session.setActiveSession(session);
		GBSocialUser user = new GBSocialUser();
		user.mSocialServiceType = GBSocialUser.SERVICE_TYPE_FACEBOOK;
		user.mName = "Ann Reader";
		StatsManager.setSocialUser(user);
		try {
			// Pausing and resuming the same controller makes the form check the sign-in again, as
			// returning from a login screen would.
			mScreen.pause().resume();
			assertFalse(form.findViewById(R.id.comment_post_login_view).isShown());
			assertEquals("Ann Reader", text(form.findViewById(android.R.id.content), R.id.comment_post_username));
		} finally {
			// Both were set through static calls, so they are cleared even on failure, or they
			// would remain for later tests.
			Session.setActiveSession(null);
			StatsManager.removeSocialUser(GBSocialUser.SERVICE_TYPE_FACEBOOK);
		}
	}

	@Test
	public void aClosedCommentFormIsLetGo() throws Exception {
		ActivityController<CommentPostActivity> form = Robolectric.buildActivity(CommentPostActivity.class, new Intent(mHost, CommentPostActivity.class)
				.putExtra("sectionIndex", "art_classic").putExtra("postCommentUrl", TestServer.BASE + "/comments/a4/post?name=[name]&email=[email]&content=[content]")).setup();
		// Only a weak reference is kept and the controller is dropped below, so the activity can
		// be collected only if nothing else in the app holds it.
		WeakReference<CommentPostActivity> closed = new WeakReference<CommentPostActivity>(form.get());
		form.get().finish();
		form.pause().stop().destroy();
		form = null;
		// Up to ten rounds of gc with a 50 ms pause, since one System.gc call is only a request.
		for (int i = 0; i < 10 && closed.get() != null; i++) {
			System.gc();
			Thread.sleep(50);
		}
		assertEquals(null, closed.get());
	}

	@Test
	public void aSectionWithADisqusForumShowsItsThreadForTheArticle() throws Exception {
		JsonNode doc = TestServer.settings();
		((ObjectNode) doc.path("gbsettings").path("sections").path("art_classic")).put("disqusshortname", "cityforum");
		// Setting disqusshortname on the section is what sends the comment button to a web thread
		// instead of the comment list.
		Settings.load(doc);
		ArticleDetailClassicActivity a = open("art_classic", 0, ArticleDetailClassicActivity.class);
		tap(toolbar(a, ItemType.COMMENT));
		Activity thread = start(next());
		String page = html((WebView) thread.findViewById(R.id.custom_browser_webview));
		assertTrue(page.contains("\"cityforum\""));
		// The article URL must appear in the page as a quoted JSON string.
		assertTrue(page.contains(JSONObject.quote(a.mArticles.get(0).getUrl())));
	}

	@Test
	public void theHidingNavbarShrinksToNothingAndNoFurther() throws Exception {
		Object[][] screens = { { "art_classic", ArticleDetailClassicActivity.class }, { "ev_classic", EventDetailActivity.class },
				{ "map", MapsDetailClassicActivity.class }, { "snd_podcast", SoundPodcastDetailActivity.class } };
		for (Object[] screen : screens) {
			// Each screen gets a fresh document with its section's navbar effect set to HIDE;
			// with() creates the navbar object when the section has none.
			JsonNode doc = TestServer.settings();
			((ObjectNode) doc.path("gbsettings").path("sections").path((String) screen[0]).with("navbar")).put("effect", "HIDE");
			Settings.load(doc);
			Activity a = open((String) screen[0], 0, ((Class<?>) screen[1]).asSubclass(Activity.class));
			// getMethod needs a public onScroll(float, float) on, or inherited by, each listed
			// class.
			a.getClass().getMethod("onScroll", float.class, float.class).invoke(a, 0, 10000); // scrolled well past the navbar
			// For ArticleDetailClassicActivity the nb field is looked up on ArticleDetailActivity,
			// for the others on the screen class itself, because getDeclaredField sees only fields
			// declared on that exact class.
			Field nb = screen[1] == ArticleDetailClassicActivity.class ? ArticleDetailActivity.class.getDeclaredField("nb")
					: ((Class<?>) screen[1]).getDeclaredField("nb");
			nb.setAccessible(true);
			Animation shrink = ((ViewGroup) ((CommonNavbar) nb.get(a)).getContainer()).getChildAt(0).getAnimation();
			// initialize gives the animation a size, and reading the transformation at the current
			// animation time gives its state now; a Y scale of exactly 0 means fully shrunk and no
			// further.
			shrink.initialize(100, 100, 100, 100);
			Transformation t = new Transformation();
			shrink.getTransformation(AnimationUtils.currentAnimationTimeMillis(), t);
			float[] matrix = new float[9];
			t.getMatrix().getValues(matrix);
			assertEquals((String) screen[0], 0f, matrix[Matrix.MSCALE_Y], 0f);
		}
	}

	// ---- A screen opened on another item than the first; a like answer that comes after a swipe

	@Test
	public void aScreenOpenedOnItsSecondItemCountsOneViewOfItAndNoneOfTheFirst() throws Exception {
		String[][] screens = {{"art_grid", "ArticleDetail"}, {"art_unegrid", "ArticleDetail"}, {"art_classic_une", "ArticleDetail"},
				{"vid_grid", "VideoDetail"}, {"vid_unegrid", "VideoDetail"}, {"vid_classic_une", "VideoDetail"},
				{"map", "MapDetail"}, {"ev_classic", "EventDetail"}};
		for (String[] screen : screens) {
			List<String> ids = ids(mItems = items(screen[0]));
			GBApplication.mStatsManager.initStats(mHost); // a new session, where each item counts once
			// Counts are taken after the new session starts, giving each item a fresh baseline.
			int first = stats("item", "itemId", ids.get(0)), second = stats("item", "itemId", ids.get(1));
			int views = stats("pageview", "page", screen[1]);
			start(NavigationAndDetailsFactory.createDetailActivityIntentToDisplayItem(mHost, screen[0], mItems, 1));
			String mark = screen[0] + System.nanoTime();
			GBApplication.mStatsManager.trackEvent("Test", "Mark", mark); // sent after the screen's own records
			// Once the mark is stored, the records sent before it are too, so the exact counts
			// below can be checked without waiting on each.
			awaitStat(0, "event", "label", mark);
			// The first item must gain no view, the second exactly one, and the page views exactly
			// one.
			assertEquals(screen[0], first, stats("item", "itemId", ids.get(0)));
			assertEquals(screen[0], second + 1, stats("item", "itemId", ids.get(1)));
			assertEquals(screen[0], views + 1, stats("pageview", "page", screen[1]));
		}
	}

	@Test
	public void aLikeOrUnlikeAnswerGoesToThePageTappedNotToThePageShownWhenItArrives() throws Exception {
		for (String section : new String[] {"art_classic", "art_grid", "art_unegrid", "art_classic_une", "vid_classic", "vid_grid",
				"vid_unegrid", "vid_classic_une", "snd_podcast_android", "snd_podcast_swipe", "snd_podcast_up"}) {
			DetailSwipeActivity a = (DetailSwipeActivity) start(
					NavigationAndDetailsFactory.createDetailActivityIntentToDisplayItem(mHost, section, mItems = items(section), 1));
			FacebookSharer.FacebookSharerLikesListener answers = (FacebookSharer.FacebookSharerLikesListener) a;
			answers.onUnlikeSuccess(); // an answer before the statuses are known
			assertFalse(section, liked(a, 0));
			List<Boolean> states = new ArrayList<Boolean>(Collections.nCopies(mItems.size(), false));
			states.set(2, true);
			answers.updateLikedItems(states); // as Facebook gives them: only the third page liked
			CommonToolbarItem like = new ToolbarAndroidItem(a);
			like.setType(ItemType.LIKE);
			((AbstractToolbar.CommonToolbarListener) a).notifyToolbarButtonClicked(like); // on the second page
			// The pager moves before the answer arrives, so the answer must go to page 1, where
			// the tap happened, not to page 2.
			a.mPager.setCurrentItem(2);
			answers.onLikeSuccess();
			assertTrue(section, liked(a, 1));
			// Back on page 1, an unlike is tapped and answered after moving to page 2 again: page
			// 1 must turn unliked while page 2 keeps the liked state it was given.
			a.mPager.setCurrentItem(1);
			((AbstractToolbar.CommonToolbarListener) a).notifyToolbarButtonClicked(like);
			a.mPager.setCurrentItem(2);
			answers.onUnlikeSuccess();
			assertFalse(section, liked(a, 1));
			assertTrue(section, liked(a, 2));
		}
	}

	/** The like state a screen keeps for its page at the position */
	private static boolean liked(Activity a, int position) {
		// Each screen family declares isItemLikedWithItsPosition; any screen that is not an
		// ArticleDetailActivity is cast to ToolbarDetailActivity and must be one.
		return a instanceof ArticleDetailActivity ? ((ArticleDetailActivity) a).isItemLikedWithItsPosition(position)
				: ((ToolbarDetailActivity) a).isItemLikedWithItsPosition(position);
	}

	// ---- Videos

	@Test
	public void aVideoPagePlaysItsVideoInTheFullScreenPlayer() throws Exception {
		int plays = stats("pageview", "page", "PlayerVideo");
		VideoDetailClassicActivity a = open("vid_classic", 0, VideoDetailClassicActivity.class);
		GBItem video = mItems.get(0);
		assertEquals(video.getTitle(), text(page(a), R.id.item_detail_title));
		tap(page(a).findViewById(R.id.item_detail_play));
		Intent intent = next();
		assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(video.getJson().path("videoUrl").asText(), intent.getStringExtra("player_url"));
		Activity player = start(intent);
		VideoView view = (VideoView) player.findViewById(R.id.video_view);
		assertEquals(intent.getStringExtra("player_url"), shadowOf(view).getVideoURIString());
		awaitStat(plays, "pageview", "page", "PlayerVideo");
		// A malformed stream is loaded again; an error it does not know closes the player
		shadowOf(view).getOnErrorListener().onError(null, 1, MediaPlayer.MEDIA_ERROR_MALFORMED);
		assertFalse(player.isFinishing());
		shadowOf(view).getOnErrorListener().onError(null, 1, 0);
		assertTrue(player.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());
		// A downloaded video, given by its path alone, is loaded again from that path
		Activity local = start(new Intent(mHost, VideoPlayerActivity.class).putExtra("media_path", "/downloads/v1.mp4"));
		VideoView localView = (VideoView) local.findViewById(R.id.video_view);
		shadowOf(localView).getOnErrorListener().onError(null, 1, MediaPlayer.MEDIA_ERROR_MALFORMED);
		assertFalse(local.isFinishing());
		// With only media_path given, the path itself is the video URI, both before and after the
		// reload.
		assertEquals("/downloads/v1.mp4", shadowOf(localView).getVideoURIString());
	}

	// ---- Photos

	@Test
	public void aPhotoTapHidesItsNavbarAndALongPressSavesItInTheGallery() throws Exception {
		PhotoDetailActivity a = open("photo_classic", 0, PhotoDetailActivity.class);
		View photo = page(a);
		GBItem item = mItems.get(0);
		assertEquals(item.getContent(), text(photo, R.id.description));
		View image = photo.findViewById(R.id.image);
		// A 100 ms press; touch then waits out the double-tap window, so it counts as a single
		// tap, which hides the navbar and the description.
		touch(image, 100);
		assertFalse(a.getDetailPhotoNavbar().isShown());
		assertFalse(photo.findViewById(R.id.description).isShown());
		// Held past the long-press timeout, the same view opens a confirmation dialog.
		touch(image, ViewConfiguration.getLongPressTimeout() + 100);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The save is checked through the content resolver's recorded inserts: the first insert's
		// display name must be the item's title.
		assertEquals(item.getTitle(), shadowOf(a.getContentResolver()).getInsertStatements().get(0).getContentValues().getAsString("_display_name"));
	}

	/** A finger down on the view for the time, then up (a tap is confirmed after the double-tap wait) */
	private static void touch(View v, long millis) {
		// Both events share down time t and the point (10, 10) inside the view; idleFor advances
		// the looper clock so pending long-press and tap callbacks fire as on a device.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + millis, MotionEvent.ACTION_UP, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 100));
	}

	// ---- Tweets

	@Test
	public void aTweetShowsItsTextAndLinksAndItsReplyAndRetweetAskForTwitter() throws Exception {
		TweetDetailActivity a = open("tw_classic", 0, TweetDetailActivity.class);
		GBItem tweet = mItems.get(0);
		String page = html((WebView) page(a).findViewById(R.id.webViewTwitter));
		assertTrue(page, page.contains("Tram works start on Monday"));
		// The hashtag must be turned into a search link in the page.
		assertTrue(page, page.contains("https://twitter.com/#!/search/%23tram"));
		// Retweet: not signed in, it only tries the login (refused here)
		SharedPreferences social = a.getSharedPreferences(CommonConstants.SOCIAL_NETWORK_SHARED_PREFERENCES, 0);
		// Set to true first so the failed login can be seen clearing it.
		social.edit().putBoolean(CommonConstants.TWITTER_SHARED_PREFERENCES, true).commit();
		tap(page(a).findViewById(R.id.retweeticon));
		assertFalse(social.getBoolean(CommonConstants.TWITTER_SHARED_PREFERENCES, true));
		// Reply: the screen opens with the author's account and the characters left
		tap(page(a).findViewById(R.id.replyicon));
		Intent intent = next();
		assertEquals(TweetReplyActivity.class.getName(), intent.getComponent().getClassName());
		// Built by hand rather than with start, so the controller can be taken through stop and
		// restart below.
		ActivityController<TweetReplyActivity> reply = Robolectric.buildActivity(TweetReplyActivity.class, intent).setup();
		String prefilled = tweet.getJson().path("authorAccount").asText() + " ";
		assertEquals(prefilled, text(reply.get().findViewById(android.R.id.content), R.id.messagetoshare_textarea));
		View content = reply.get().findViewById(android.R.id.content);
		// The counter shows 140 minus the prefill: an account of 8 characters plus the space
		// leaves 131.
		assertEquals(String.valueOf(140 - prefilled.length()), text(content, R.id.charcounter));
		String link = "http://example.org/news/tram-works-start-on-monday-on-line-2";
		((TextView) content.findViewById(R.id.messagetoshare_textarea)).setText(prefilled + link);
		// The link counts as 24 whatever its length, so with a 9-character prefill the counter
		// reads 140 - 9 - 24 = 107.
		assertEquals(String.valueOf(140 - prefilled.length() - 24), text(content, R.id.charcounter)); // a link counts 24
		// The first right navbar button sends; with no signed-in account an error dialog with the
		// error title appears.
		tap(((ViewGroup) content.findViewById(R.id.navbarButtonsRightContainer)).getChildAt(0));
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(Languages.getErrorTitle(), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		// Back from the refused login still signed out: told so, the screen closes on OK
		reply.pause().stop().restart().resume();
		AlertDialog told = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(told.isShowing());
		told.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(reply.get().isFinishing());
	}

	@Test
	public void theFollowButtonOfAProfileAsksTwitterAndStaysFollowWhenNotSignedIn() throws Exception {
		final View root = section("tw_banner");
		// The follow button appears only after the section loads, so its lookup is retried.
		await(() -> root.findViewById(R.id.follow_button) != null);
		TextView follow = (TextView) root.findViewById(R.id.follow_button);
		assertEquals("FOLLOW", follow.getText().toString());
		// Logs are cleared so the wait below sees only this tap's follow error.
		ShadowLog.clear();
		tap(follow);
		await(() -> logged("isFollowError"));
		assertEquals("FOLLOW", follow.getText().toString());
		assertFalse(follow.isSelected());
	}

	private static boolean logged(String start) {
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			if (item.msg.startsWith(start))
				return true;
		return false;
	}

	// ---- Events and places

	@Test
	public void anEventGoesToTheCalendarWithItsTimesAndPlace() throws Exception {
		int clicks = stats("event", "category", "Event add calendar");
		EventDetailActivity a = open("ev_classic", 1, EventDetailActivity.class);
		GBEvent event = (GBEvent) mItems.get(1);
		assertEquals(event.getTitle(), text(page(a), R.id.item_detail_title));
		// The calendar button is the first child of the right navbar container.
		tap(((ViewGroup) a.findViewById(R.id.navbarButtonsRightContainer)).getChildAt(0));
		Intent calendar = next();
		assertEquals(Intent.ACTION_EDIT, calendar.getAction());
		assertEquals("vnd.android.cursor.item/event", calendar.getType());
		// Begin and end are compared in milliseconds, as the event's own date parsing gives them.
		assertEquals(event.getDateObject(event.getDate()).getTime(), calendar.getLongExtra("beginTime", 0));
		assertEquals(event.getDateObject(event.getEndDate()).getTime(), calendar.getLongExtra("endTime", 0));
		assertEquals(event.getTitle(), calendar.getStringExtra("title"));
		assertEquals(event.getAddress(), calendar.getStringExtra("eventLocation"));
		awaitStat(clicks, "event", "category", "Event add calendar");
	}

	@Test
	public void anEventPageGivesBackTheAdRoomWhenTheBannerFailsLater() throws Exception {
		EventDetailActivity a = open("ev_classic", 0, EventDetailActivity.class);
		View ad = a.findViewById(R.id.adView), page = page(a).findViewById(R.id.item_detail_container);
		assertTrue(ad.isShown()); // the internal campaign's banner
		// Top padding with the banner shown, for comparison once ads are turned off.
		int withAd = page.getPaddingTop();
		JsonNode doc = TestServer.settings();
		((ObjectNode) doc.path("ads")).put("enabled", false);
		Settings.load(doc);
		// Pausing and resuming makes the screen read the reloaded settings, now with ads disabled,
		// and give the banner's room back to the page.
		mScreen.pause().resume();
		assertFalse(ad.isShown());
		assertTrue(page.getPaddingTop() < withAd);
	}

	@Test
	public void aPlaceCallsItsNumberShowsTheWayAndSharesItsAddress() throws Exception {
		MapsDetailClassicActivity a = open("map", 0, MapsDetailClassicActivity.class);
		GBMaps place = (GBMaps) mItems.get(0);
		View page = page(a);
		assertEquals(place.getTitle(), text(page, R.id.maps_title));
		tap(page.findViewById(R.id.map_detail_telbutton));
		Intent call = next();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals(place.getPhoneNumberUrl(), call.getDataString());
		tap(page.findViewById(R.id.map_detail_tripbutton));
		assertEquals("http://maps.google.com/maps?saddr=48.8566,2.3522", next().getDataString());
		tap(((ViewGroup) a.findViewById(R.id.navbarButtonsRightContainer)).getChildAt(0));
		Intent share = next();
		assertEquals(place.getAddress(), share.getStringExtra("text"));
		assertEquals(place.getUrl(), share.getStringExtra("url"));
	}

	// ---- Sounds

	@Test
	public void aPodcastPlaysAndItsFavoriteOffersToDownloadIt() throws Exception {
		SoundPodcastDetailActivity a = open("snd_podcast", 1, SoundPodcastDetailActivity.class);
		GBItem sound = mItems.get(1);
		ViewGroup player = (ViewGroup) a.findViewById(R.id.act_soundpodcast_detail_swipe_player);
		// The player's children are used by position: 1 plays, 3 holds the title and 4 is the
		// favourite button.
		assertEquals(sound.getTitle(), ((TextView) player.getChildAt(3)).getText().toString());
		String stream = sound.getJson().path("streamUrl").asText();
		// The shadow media player must have info registered for a data source before it can
		// prepare it: 60000 ms long, no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream),
				new ShadowMediaPlayer.MediaInfo(60000, 0));
		tap(player.getChildAt(1));
		// isPlaying is asked about this stream, so the play tap must have started exactly the
		// item's streamUrl.
		assertTrue(SoundManager.instance().isPlaying(stream));
		GBDownloadManager downloads = GBDownloadManager.instance();
		try {
			tap(player.getChildAt(4));
			assertTrue(player.getChildAt(4).isSelected());
			assertTrue(DataManager.instance().isFavorite(sound));
			// Confirming the dialog that followed the favourite tap queues the download.
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// A reference other than -1 means the item is in the download queue.
			assertTrue(downloads.getReferenceOfItemIfInQueue(sound) != -1);
			// Unfavouring it asks what goes: "favourites" removes the favourite and the file
			tap(player.getChildAt(4));
			AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(Languages.getFavorites(), choice.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
			choice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(DataManager.instance().isFavorite(sound));
			assertFalse(downloads.isItemDownloadedOrDownloading(sound));
			assertFalse(player.getChildAt(4).isSelected());
		} finally {
			SoundManager.instance().stop();
			downloads.deleteItemFromDownloadsDirectory(sound);
			DataManager.instance().deleteFavorite(sound);
		}
	}

	@Test
	public void aSoundCloudTrackGoesToTheNextOneAndSharesIt() throws Exception {
		int views = stats("pageview", "page", "SoundCloudDetail");
		SoundCloudDetailActivity a = open("snd_soundcloud", 1, SoundCloudDetailActivity.class);
		ViewGroup player = (ViewGroup) a.findViewById(R.id.soundcloud_detail_player);
		assertEquals(mItems.get(1).getTitle(), ((TextView) player.getChildAt(3)).getText().toString());
		String stream = mItems.get(2).getJson().path("streamUrl").asText();
		// Registered for the third item's stream, the one the next button is expected to play.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), new ShadowMediaPlayer.MediaInfo(60000, 0));
		// Child 2 is the next button; the title at child 3 must change to the third item.
		tap(player.getChildAt(2));
		assertEquals(mItems.get(2).getTitle(), ((TextView) player.getChildAt(3)).getText().toString());
		assertTrue(SoundManager.instance().isPlaying(stream)); // the player's next plays
		SoundManager.instance().stop();
		awaitStat(views, "pageview", "page", "SoundCloudDetail");
		tap(((ViewGroup) a.findViewById(R.id.navbarButtonsRightContainer)).getChildAt(0));
		// Sharing after the move shares the track now shown, whose title goes in the text extra.
		assertEquals(mItems.get(2).getTitle(), next().getStringExtra("text"));
	}

	// ---- Settings and submit sections

	@Test
	public void theCreditsRowShowsTheCreditsPage() throws Exception {
		int views = stats("pageview", "page", "Credits");
		// Every text view whose text is the credits label is tapped; the intent checked is the
		// first one queued.
		for (TextView row : all(section("settings"), TextView.class, new ArrayList<TextView>()))
			if (row.getText().toString().equals(Languages.getCredits()))
				tap(row);
		Intent intent = next();
		assertEquals(SettingsDetailClassicActivity.class.getName(), intent.getComponent().getClassName());
		Activity credits = start(intent);
		WebView page = (WebView) credits.findViewById(R.id.creditsWebview);
		assertTrue(html(page).contains(Settings.getGbsettingsSectionsCreditscontent("settings")));
		// A link that no installed app handles leaves the page as it is
		shadowOf(mApp).checkActivities(true);
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "nowhere://x"));
		shadowOf(mApp).checkActivities(false);
		awaitStat(views, "pageview", "page", "Credits");
	}

	@Test
	public void aSubmittedPhotoReachesTheBackendWithItsAuthorAndText() throws Exception {
		for (SubmitListClassicCell cell : all(section("submit"), SubmitListClassicCell.class,
				new ArrayList<SubmitListClassicCell>()))
			if ("photo".equals(cell.getServiceType()))
				tap(cell);
		Activity form = start(next());
		tap(form.findViewById(R.id.ImageView_submitDetailImage));
		Intent pick = next();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
		Uri photo = Uri.parse("content://media/external/images/1");
		// A 40x30 PNG registered for the picked URI is what the form reads when it gets the pick
		// result.
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		shadowOf(form.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
		ImageView image = (ImageView) form.findViewById(R.id.ImageView_submitDetailImage);
		await(() -> image.getDrawable() != null); // the photo is copied on a background thread
		Drawable preview = image.getDrawable();
		// A width of 40 shows the preview came from the registered image.
		assertEquals(40, ((BitmapDrawable) preview).getBitmap().getWidth());
		String author = "Reader " + System.nanoTime();
		((TextView) form.findViewById(R.id.EditText_submitDetailAuthorName)).setText(author);
		((TextView) form.findViewById(R.id.EditText_submitDetailDescription)).setText("The harbour at night");
		tap(((ViewGroup) form.findViewById(R.id.navbarButtonsRightContainer)).getChildAt(0));
		// Sending ends with a dialog, and the server's submit list is read only after it appears.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		JsonNode sent = null;
		// The last record with this run's unique author is the one checked.
		for (JsonNode r : new ObjectMapper().readTree(new URL(TestServer.BASE + "/apiv3/submit")).path("items"))
			if (author.equals(r.path("author").asText()))
				sent = r;
		assertNotNull(sent);
		assertEquals("The harbour at night", sent.path("content").asText());
		// The media field is expected to report the byte size of the PNG sent, so the whole photo
		// reached the server.
		assertEquals("photo (" + png.size() + " bytes)", sent.path("media").asText());
	}

	// ---- Interstitial

	@Test
	public void theInterstitialShowsOnAReturnAfterMoreThanTenSecondsAndOpensItsLink() throws Exception {
		// The screens of earlier tests were never stopped: none is started here
		while (GBApplication.getCounterStateForBackground() > 0)
			GBApplication.decrementCounter();
		// With the counter at zero, this home screen is the only started one, so stopping it
		// counts as the app going to the background.
		ActivityController<? extends Activity> home =
				Robolectric.buildActivity(SwipeActivity.class, NavigationAndDetailsFactory.getNavigationIntent(mHost, null)).setup();
		home.pause().stop();
		// Drains the started-activity queue so the checks below see only starts made after this
		// point.
		startedOf(AdInterstitialActivity.class);
		// Back at once: none
		home.restart().resume();
		assertEquals(null, startedOf(AdInterstitialActivity.class));
		// Back after more than 10 s: the interstitial
		home.pause().stop();
		// 10100 ms is just over the 10 s the test name gives as the threshold.
		Thread.sleep(10100);
		home.restart().resume();
		Intent interstitial = startedOf(AdInterstitialActivity.class);
		assertNotNull(interstitial);
		// A tap on its splash opens the campaign's link in a browser
		String url = Settings.getAds().path("campaigns").path(0).path("splash").path(0).path("linkUrl").asText();
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		// A resolver is registered for the campaign link so opening it finds a browser activity.
		shadowOf(mApp.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
		Activity ad = start(interstitial);
		// The splash is the first child of the content frame; tapping it must start the link and
		// finish the interstitial.
		tap(((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0));
		assertEquals(url, next().getDataString());
		assertTrue(ad.isFinishing());
	}

	/** The last activity of the class started since the last look, null when none */
	private Intent startedOf(Class<? extends Activity> screen) {
		Intent found = null;
		// Drains the whole queue and keeps the last match, so starts of other classes are dropped
		// and a later call sees only newer starts.
		for (Intent i; (i = next()) != null; )
			if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName()))
				found = i;
		return found;
	}
}
