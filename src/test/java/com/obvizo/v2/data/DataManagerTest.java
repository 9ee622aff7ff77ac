/*
 * Exercises DataManager and GBDownloadManager against the stub server. Callbacks from init,
 * getItems, getMoreItems, getComments and the item lookups land in small holders such as Init,
 * Page or arrays, and await polls those holders until a result or a failure is recorded. Each test
 * gets a fresh DataManager, while fetched files and favorites outlive a single instance, which the
 * caching and favorite tests rely on. photoFeedAt points one section at another feed to provoke
 * failing or deactivating answers.
 */
package com.obvizo.v2.data;

import com.obvizo.v2.BackendTest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.TestServer;
import com.obvizo.v2.data.downloads.GBDownloadManager;
import com.obvizo.v2.models.GBArticle;
import com.obvizo.v2.models.GBComment;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.utils.network.HttpClient2;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/** DataManager against stubs/server (TestServer) */
@RunWith(RobolectricTestRunner.class)
public class DataManagerTest extends BackendTest {

	private static final String BASE = TestServer.BASE;

	private DataManager mData;

	@Before
	public void newDataManager() {
		mData = new DataManager();
	}

	/**
	 * container stays null on failure; done turns true once either callback has fired.
	 */
	private static class Page implements IDataManager.ItemsListener {
		IDataManager.ItemsContainer container;
		boolean failed;

		public void itemsRetrieved(IDataManager.ItemsContainer c) { container = c; }

		public void itemsNotRetrieved() { failed = true; }

		boolean done() { return container != null || failed; }
	}

	private static class Init implements IDataManager.InitListener {
		/**
		 * Stays null until onInitDone runs, which is the condition init() waits on.
		 */
		Boolean ok;
		/**
		 * -1 means no progress report has been seen.
		 */
		int progress = -1;

		public void onInitDone(boolean initOk) { ok = initOk; }

		public void onInitProgress(int percentage) { progress = percentage; }
	}

	private Init init() throws InterruptedException {
		Init init = new Init();
		mData.init(init);
		await(() -> init.ok != null);
		return init;
	}

	private Page getItems(String sectionId) throws InterruptedException {
		Page page = new Page();
		// true asks for a refresh; the cached check further down passes false and gets the page it
		// was already given.
		mData.getItems(page, sectionId, -1, true);
		await(page::done);
		return page;
	}

	/** Settings of the asset with photo_classic's feed at another feed */
	private static void photoFeedAt(String feed) throws Exception {
		JsonNode doc = TestServer.settings();
		((ObjectNode) doc.path("gbsettings").path("sections").path("photo_classic")).put("feedurl", BASE + "/feeds/" + feed);
		Settings.load(doc);
	}

	@Test
	public void initFetchesTheSettingsFilesAndKeepsThemUntilAForcedUpdate() throws Exception {
		Init init = init();
		assertTrue(init.ok);
		assertEquals(100, init.progress);
		String page = BASE + "/files/home.html";
		assertTrue(mData.getHTML(page).contains("<"));
		assertNotNull(mData.getTypeface(BASE + "/files/font.ttf"));
		// Takes the first png among the URLs the settings list as files.
		assertNotNull(mData.getSettingsBitmap(Settings.getFileUrls().stream().filter(u -> u.endsWith(".png")).findFirst().get()));
		// An unknown URL still gives a drawable, but one holding no bitmap.
		assertNull(((BitmapDrawable) mData.getSettingsDrawable(BASE + "/files/unknown.png")).getBitmap());

		// Overwrites the local copy that getItemsAbsoluteUrl maps the page to, so the next init
		// proves it keeps that file instead of fetching it again.
		FileUtils.writeStringToFile(new File(mData.getItemsAbsoluteUrl(page)), "kept", StandardCharsets.UTF_8);
		init();
		assertEquals("kept", mData.getHTML(page));
		// Resetting the timestamp to -1 makes the following init fetch the files again, replacing
		// "kept".
		mData.setSettingsTimestamp(-1);
		init();
		assertNotEquals("kept", mData.getHTML(page));
	}

	@Test
	public void initFailsWhenAFileCannotBeFetched() throws Exception {
		// A settings document with a single page whose file does not exist on the server.
		Settings.load(new ObjectMapper().readTree("{\"page\": \"" + BASE + "/files/absent.html\"}"));
		assertFalse(init().ok);
		// A file that could not be fetched reads as an empty string.
		assertEquals("", mData.getHTML(BASE + "/files/absent.html"));
	}

	@Test
	public void getItemsAnswersTheFirstPageAndLoadMoreTheNext() throws Exception {
		IDataManager.ItemsContainer first = getItems("art_classic").container;
		assertEquals(5, first.items.size());
		assertTrue(first.items.get(0) instanceof GBArticle);
		assertFalse(first.isRTLM);
		assertNotNull(first.nextPage);

		Page more = new Page();
		// The nextPage of the first answer drives the load; the first page reports isRTLM false
		// and the loaded page true.
		mData.getMoreItems(more, "art_classic", first.nextPage);
		await(more::done);
		assertTrue(more.container.isRTLM);
		assertEquals(5, more.container.items.size());
		ArrayList<String> ids = new ArrayList<String>();
		for (GBItem item : first.items)
			ids.add(item.getId());
		ids.add(more.container.items.get(0).getId());
		// ids holds the five first ids and then the first of the next page, so index 5 shows that
		// loaded-more items reach the details cache too.
		assertEquals(ids.get(5), mData.getItemsFromCacheForDetails(ids).get(5).getId());

		// Without a refresh, a page already answered is given again
		Page cached = new Page();
		mData.getItems(cached, "art_classic", -1, false);
		await(cached::done);
		// assertSame requires the very container from the first answer, not an equal copy.
		assertSame(first, cached.container);
	}

	@Test
	public void getItemByUrlFindsAnItemAndAnUnknownIdIsNotRetrieved() throws Exception {
		GBItem item = getItems("art_classic").container.items.get(2);
		final GBItem[] found = new GBItem[1];
		final String[] notFound = new String[1];
		IDataManager.OneItemListener listener = new IDataManager.OneItemListener() {
			public void itemRetrieved(GBItem i) { found[0] = i; }

			public void itemNotRetrieved(String url) { notFound[0] = url; }
		};
		mData.getItemByUrl(listener, BASE + "/apiv3/getItemByUrl/art_classic/" + item.getUrl(), item.getUrl());
		await(() -> found[0] != null || notFound[0] != null);
		assertTrue(found[0] instanceof GBArticle);
		assertEquals(item.getId(), found[0].getId());

		// For an unknown id, the link passed last is what itemNotRetrieved reports.
		mData.getItemById(listener, "art_classic", "none", "obvizo://x?section=art_classic&item=none");
		await(() -> notFound[0] != null);
		assertEquals("obvizo://x?section=art_classic&item=none", notFound[0]);
	}

	@Test
	public void aPostedCommentComesBackFirst() throws Exception {
		GBArticle article = (GBArticle) getItems("art_classic").container.items.get(0);
		// nanoTime makes the text unique, so the first comment can only be this post.
		String text = "Seen from the test " + System.nanoTime();
		// The placeholders sit inside a URL, hence the @ written as %40 and the URL-encoded
		// content.
		String url = article.getCommentsPostUrl().replace("[name]", "Tester").replace("[email]", "t%40example.com")
				.replace("[content]", URLEncoder.encode(text, "UTF-8"));
		assertTrue(HttpClient2.instance().get(url, null).is2XX());

		Page comments = new Page();
		// true asks for a refresh, so the new post is included.
		mData.getComments(comments, article.getCommentsUrl(), true);
		await(comments::done);
		assertFalse(comments.container.isRTLM);
		assertTrue(comments.container.items.get(0) instanceof GBComment);
		assertEquals(text, comments.container.items.get(0).getContent());
	}

	@Test
	public void aFailingFeedIsNotRetrieved() throws Exception {
		// The feed "none" fails without the deactivated answer, so the app stays active.
		photoFeedAt("none");
		Page page = getItems("photo_classic");
		assertTrue(page.failed);
		assertFalse(mData.isAppDeactivate());
	}

	@Test
	public void theDeactivatedAnswerDeactivatesTheAppUntilAFeedAnswers() throws Exception {
		// The "closed" feed gives the deactivated answer; any feed that later answers clears the
		// flag again.
		photoFeedAt("closed");
		assertTrue(getItems("photo_classic").failed);
		assertTrue(mData.isAppDeactivate());
		assertNotNull(getItems("art_classic").container);
		assertFalse(mData.isAppDeactivate());
	}

	@Test
	public void favoritesSurviveANewDataManagerAndACacheClean() throws Exception {
		GBItem item = getItems("art_classic").container.items.get(1);
		mData.addFavorite(item, "art_classic");
		// The cache clean drops the item from the details cache even though it is a favorite.
		mData.clearItemsCacheWithoutFavorites();
		ArrayList<String> ids = new ArrayList<String>();
		ids.add(item.getId());
		assertTrue(mData.getItemsFromCacheForDetails(ids).isEmpty());

		// A new instance still sees the favorite and its section, so favorites are stored outside
		// the DataManager object.
		DataManager next = new DataManager();
		assertTrue(next.isFavorite(item));
		assertTrue(next.getFavorites().get(0) instanceof GBArticle);
		assertEquals(item.getId(), next.getFavorites().get(0).getId());
		assertEquals("art_classic", next.getFavoriteSectionId(item));
		next.deleteFavorite(item);
		// The deletion persists as well, as a third instance shows.
		assertFalse(new DataManager().isFavorite(item));
	}

	@Test
	public void anItemImageReplacesThePlaceholder() throws Exception {
		ImageView view = new ImageView(GBApplication.getAppContext());
		Bitmap placeholder = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
		mData.loadItemImage(BASE + "/files/article1.png", view, placeholder, false, true, true);
		// The placeholder is shown at once; the fetched image replaces it later, which the wait
		// below checks by identity.
		assertSame(placeholder, ((BitmapDrawable) view.getDrawable()).getBitmap());
		await(() -> ((BitmapDrawable) view.getDrawable()).getBitmap() != placeholder);
	}

	@Test
	public void oneDownloadAtATime() throws Exception {
		GBItem sound = getItems("snd_podcast").container.items.get(0);
		GBDownloadManager downloads = GBDownloadManager.instance();
		// The first download is accepted, and a second is refused while one is already queued.
		assertTrue(downloads.beginDownload(sound, "snd_podcast"));
		assertFalse(downloads.beginDownload(getItems("snd_podcast").container.items.get(1), "snd_podcast"));
		assertNotEquals(-1, downloads.getReferenceOfItemIfInQueue(sound));
		assertTrue(downloads.isItemDownloadedOrDownloading(sound));
		downloads.deleteItemFromDownloadsDirectory(sound);
		// Deleting the item from the downloads directory also drops it from the queue, which reads
		// as -1.
		assertEquals(-1, downloads.getReferenceOfItemIfInQueue(sound));
	}
}
