/*
 * Checks the list cells under Robolectric: each cell is built, configured by initUI, bound by
 * refresh and attached to a live activity, then judged by what it shows. The checks cover item
 * text reaching visible TextViews, rebinding that hides parts the new item lacks, rows built from
 * attributes, menu icons, sizes and colour filters at xhdpi, and download progress on reused rows.
 * After each bind the main looper is idled so that posted UI work runs before any assertion. The
 * helpers part and shows test isShown, so a view counts only when it and all its ancestors are
 * visible and attached to the window.
 */
package com.obvizo.v2.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.v2.CommonConstants.MinimalMode;
import com.obvizo.v2.R;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.EffectImage;
import com.obvizo.v2.data.SettingsConstants.HorizontalAlign;
import com.obvizo.v2.data.SettingsConstants.ModuleType;
import com.obvizo.v2.data.SettingsConstants.SeparatorType;
import com.obvizo.v2.data.SettingsConstants.ThumbFormat;
import com.obvizo.v2.data.SettingsConstants.ThumbPosition;
import com.obvizo.v2.data.SettingsConstants.VerticalAlign;
import com.obvizo.v2.data.SettingsConstants.VideoItem;
import com.obvizo.v2.data.downloads.GBDownloadManager;
import com.obvizo.v2.models.GBComment;
import com.obvizo.v2.models.GBEvent;
import com.obvizo.v2.models.GBFacebookPageinfo;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBLink;
import com.obvizo.v2.models.GBPhoto;
import com.obvizo.v2.models.GBSoundCloud;
import com.obvizo.v2.models.GBStatus;
import com.obvizo.v2.models.GBTwitter;
import com.obvizo.v2.views.cells.ArticleListSlideshowCell1;
import com.obvizo.v2.views.cells.ArticleListVisuelsCell;
import com.obvizo.v2.views.cells.BookmarkListClassicCell;
import com.obvizo.v2.views.cells.CommentListCell;
import com.obvizo.v2.views.cells.ContactButtonCell;
import com.obvizo.v2.views.cells.ContactClassicCell;
import com.obvizo.v2.views.cells.DownloadsListClassicCell;
import com.obvizo.v2.views.cells.EventListClassicCell;
import com.obvizo.v2.views.cells.FacebookListClassicLinkCell;
import com.obvizo.v2.views.cells.FacebookListClassicPageinfosCell;
import com.obvizo.v2.views.cells.FacebookListClassicStatusCell;
import com.obvizo.v2.views.cells.FacebookListCoverPageInfosCell2;
import com.obvizo.v2.views.cells.FacebookListCoverPageInfosCell;
import com.obvizo.v2.views.cells.LittleSwipeMenuCell;
import com.obvizo.v2.views.cells.NodeListUneGridCoverCell;
import com.obvizo.v2.views.cells.NodeListUneGridSubCell;
import com.obvizo.v2.views.cells.NodeListVisuelsCell;
import com.obvizo.v2.views.cells.PhotoListClassicCell;
import com.obvizo.v2.views.cells.SoundCloudListClassicCell2;
import com.obvizo.v2.views.cells.SoundPodcastListClassicCell;
import com.obvizo.v2.views.cells.SubmitListClassicCell;
import com.obvizo.v2.views.cells.SwipeMenuCell;
import com.obvizo.v2.views.cells.TwitterListBannerCoverCell;
import com.obvizo.v2.views.cells.TwitterListNewClassicCell;
import com.obvizo.v2.views.cells.VideoListMinimalCell;
import com.obvizo.v2.views.cells.VideoListVisuelsCell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class CellsTest {

	/**
	 * S is the style key passed wherever a cell takes one; B (white) and C (black) fill every
	 * colour argument.
	 */
	private static final String S = "art_classic";
	private static final int B = Color.WHITE, C = Color.BLACK;

	/** Builds the cell in the activity and binds it to the item */
	interface Cell {
		/**
		 * Returns the bound view so the loop can set it as content and search it for the item
		 * text.
		 */
		View bind(Activity a, GBItem item);
	}

	@Test
	public void eachKindOfCellShowsItsItem() {
		// setup() takes the activity through create, start and resume, so views set as its content
		// are attached and isShown can be true.
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// Each row holds the module type (null for a comment, which GBItem.create does not build),
		// the JSON "type" value and the builder; several rows share a module type to cover
		// different cells.
		Object[][] kinds = {
			{ ModuleType.ARTICLE, "", (Cell) (ac, it) -> {
				ArticleListSlideshowCell1 c = new ArticleListSlideshowCell1(ac);
				c.initUI(ac, S, C, SeparatorType.PLAIN, C, null, B);
				// The slideshow cell binds a list, so it gets a one-element list.
				c.refresh(Collections.singletonList(it), null);
				return c; } },
			{ ModuleType.ARTICLE, "", (Cell) (ac, it) -> {
				ArticleListVisuelsCell c = new ArticleListVisuelsCell(ac);
				c.initUI(ac, true, true, 100, null, 14, C, null, 12, C, B, C, SeparatorType.DASHED, C, S, 1, false);
				c.refresh(it, null);
				return c; } },
			{ ModuleType.VIDEO, "", (Cell) (ac, it) -> {
				VideoListVisuelsCell c = new VideoListVisuelsCell(ac);
				c.initUI(ac, null, 14, C, B, C, SeparatorType.PLAIN, C, VideoItem.PLAY, 0, S, false, 0);
				c.refresh(it, null);
				return c; } },
			{ ModuleType.SOUND, "", (Cell) (ac, it) -> {
				SoundPodcastListClassicCell c = new SoundPodcastListClassicCell(ac);
				c.initUI(ac, true, true, null, 14, C, null, 12, C, B, ThumbFormat.SQUARE, ThumbPosition.LEFT, 100, C, SeparatorType.POINT, C, S, B, C, false);
				c.refresh(it, null);
				return c; } },
			{ ModuleType.SOUND, "soundcloud", (Cell) (ac, it) -> {
				SoundCloudListClassicCell2 c = new SoundCloudListClassicCell2(ac);
				c.initUI(ac, null, 14, C, null, 12, C, null, null, true, true, B, ThumbPosition.RIGHT, C, SeparatorType.PLAIN, C, B, C, false);
				c.refresh((GBSoundCloud) it, null);
				return c; } },
			{ ModuleType.EVENT, "", (Cell) (ac, it) -> {
				EventListClassicCell c = new EventListClassicCell(ac);
				c.initUI(ac, true, true, true, null, 14, C, null, 12, C, B, ThumbFormat.WIDE, ThumbPosition.LEFT, 100, C, SeparatorType.PLAIN, C, B, null, C, 12, null, false);
				c.refresh((GBEvent) it, null, true);
				return c; } },
			{ ModuleType.TWITTER, "", (Cell) (ac, it) -> {
				TwitterListNewClassicCell c = new TwitterListNewClassicCell(ac);
				c.initUI(ac, null, null, 14, C, null, 12, C, B, C, SeparatorType.PLAIN, C, true, false, 4f);
				c.refresh((GBTwitter) it, null);
				return c; } },
			{ ModuleType.FACEBOOK, "status", (Cell) (ac, it) -> {
				FacebookListClassicStatusCell c = new FacebookListClassicStatusCell(ac);
				c.initUI(ac, null, null, 14, C, null, 12, C, null, 12, C, B, C, SeparatorType.PLAIN, C, 0, null, false);
				c.refresh((GBStatus) it, null);
				return c; } },
			{ null, "comment", (Cell) (ac, it) -> {
				CommentListCell c = new CommentListCell(ac);
				c.initUI(ac, null, 12, C, null, 12, C, null, 14, C, B, B, C, false);
				c.refresh((GBComment) it, 0);
				return c; } },
			{ ModuleType.ARTICLE, "bookmark", (Cell) (ac, it) -> {
				BookmarkListClassicCell c = new BookmarkListClassicCell(ac);
				c.initUI(ac, true, true, null, 14, C, null, 12, C, B, ThumbFormat.SQUARE, ThumbPosition.LEFT, 100, C, SeparatorType.PLAIN, C, false, null);
				c.refresh(it, null, false);
				return c; } },
		};
		ObjectMapper mapper = new ObjectMapper();
		for (Object[] kind : kinds) {
			// The text names the module and type, so a failure message points at the case; it
			// fills both title and content so that either field can match in shows.
			String text = "Item of " + kind[0] + " " + kind[1];
			ObjectNode json = mapper.createObjectNode().put("id", "x1").put("type", (String) kind[1]).put("title", text).put("content", text)
					.put("date", "2024-05-01 10:00:00");
			// A comment row has no module type, so the comment is built directly.
			GBItem item = kind[0] == null ? new GBComment(json) : GBItem.create((ModuleType) kind[0], json);
			View cell = ((Cell) kind[2]).bind(a, item);
			a.setContentView(cell);
			// Runs the tasks the cell posted while binding, before its text is searched.
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(cell.getClass().getSimpleName() + " shows " + text, shows(cell, text));
		}
	}

	/** Binds the cell to an item with the part that the case checks, or to one without it */
	interface Rebind {
		void bind(boolean with);
	}

	@Test
	public void aReboundCellShowsThePartsOfItsNewItemOnly() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// Writes an 8 by 8 PNG at the path of the "submit" service icon, creating its folders
		// first, so the submit cell has an icon file to load when bound "with" its part.
		File icon = new File(DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionsServicesIconImageurl("submit", 0)));
		icon.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(icon)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ObjectMapper mapper = new ObjectMapper();
		// Each item gets a title, a date and one URL under the given key; the key "none" gives an
		// item without the field the case checks.
		Function<String, ObjectNode> json = key -> mapper.createObjectNode().put("title", "Item").put("date", "2024-05-01 10:00:00")
				.put(key, "http://localhost:8080/files/page.html");
		GBPhoto photo = new GBPhoto(json.apply("none"));
		// Four references to one photo; the one-element subList is the "without" case, where the
		// tile with id classic_photo_list_cell_item_3 must be hidden.
		List<GBItem> four = Arrays.<GBItem> asList(photo, photo, photo, photo);
		String image = "http://localhost:8080/files/cover.png";
		EventListClassicCell event = new EventListClassicCell(a);
		event.initUI(a, true, true, false, null, 14, C, null, 12, C, B, ThumbFormat.WIDE, ThumbPosition.LEFT, 100, C, SeparatorType.PLAIN, C, B, null, C, 12, null, false);
		FacebookListClassicPageinfosCell page = new FacebookListClassicPageinfosCell(a);
		page.initUI(a, null, null, 14, C, null, 12, C, null, 12, C, B, C, SeparatorType.PLAIN, C);
		FacebookListCoverPageInfosCell2 page2 = new FacebookListCoverPageInfosCell2(a);
		page2.initUI(a, null, null, 14, C, null, 12, C, null, 12, C, B, C, SeparatorType.PLAIN, C, 0, S, false);
		FacebookListClassicLinkCell link = new FacebookListClassicLinkCell(a);
		link.initUI(a, null, null, 14, C, null, 12, C, null, 12, C, B, C, SeparatorType.PLAIN, C, 0, null, false);
		NodeListUneGridCoverCell cover = new NodeListUneGridCoverCell(a);
		cover.initUI(null, 14, C, EffectImage.NONE, false, true, VerticalAlign.BOTTOM, HorizontalAlign.LEFT, false);
		NodeListVisuelsCell visuels = new NodeListVisuelsCell(a);
		visuels.initUI(null, 14, EffectImage.NONE, false, true, VerticalAlign.BOTTOM, HorizontalAlign.LEFT, false);
		NodeListUneGridSubCell sub = new NodeListUneGridSubCell(a);
		sub.initUI(null, 14, EffectImage.NONE, false, true, VerticalAlign.BOTTOM, HorizontalAlign.LEFT, false);
		PhotoListClassicCell photos = new PhotoListClassicCell(a);
		photos.initUI(a, position -> { }, B, C);
		SubmitListClassicCell submit = new SubmitListClassicCell(a);
		// Each case holds the cell, already configured once, a Rebind that binds it with or
		// without the checked part, and a predicate on the cell that tells whether that part
		// shows.
		Object[][] cases = {
			{ event, (Rebind) w -> event.refresh(new GBEvent(json.apply(w ? "subtitle" : "none")), null, false), part(R.id.cell_event_list_classic_subtitle) },
			{ page, (Rebind) w -> page.refresh(new GBFacebookPageinfo(json.apply(w ? "urlScheme" : "none")), null),
				part(R.id.cell_facebook_list_classic_pageinfos_button) },
			{ page2, (Rebind) w -> page2.refresh(new GBFacebookPageinfo(json.apply(w ? "urlScheme" : "none")), null, null), part(R.id.likebutton) },
			{ link, (Rebind) w -> link.refresh(new GBLink(json.apply(w ? "link" : "none")), null, null), (Predicate<View>) View::hasOnClickListeners },
			{ cover, (Rebind) w -> cover.refresh("Cover", C, w ? image : "", null, null, C, 0), part(R.id.node_list_line_grid_cover_backgroundimageview) },
			{ visuels, (Rebind) w -> visuels.refresh("Visuel", C, w ? image : "", null, null, C, 0, 100), part(R.id.cell_background) },
			{ sub, (Rebind) w -> sub.refresh("Tile", C, w ? image : "", null, C, null), part(R.id.cell_background) },
			{ photos, (Rebind) w -> photos.refresh(w ? four : four.subList(0, 1), null, 0), part(R.id.classic_photo_list_cell_item_3) },
			{ submit, (Rebind) w -> submit.initUI(a, null, 14, C, null, 12, C, B, C, "photo", SeparatorType.PLAIN, C, w ? "submit" : "settings", 0, null, C, false),
				part(R.id.juazphoune_cell_submit_service_icon) },
		};
		for (Object[] c : cases) {
			View cell = (View) c[0];
			a.setContentView(cell);
			// The order true, false, true makes the part appear, then disappear on rebinding, then
			// return, so state left from the previous item fails in either direction.
			for (boolean with : new boolean[] { true, false, true }) {
				((Rebind) c[1]).bind(with);
				shadowOf(Looper.getMainLooper()).idle();
				assertEquals(cell.getClass().getSimpleName() + " bound " + (with ? "with" : "without") + " its part", with, ((Predicate<View>) c[2]).test(cell));
			}
		}
	}

	@Test
	public void aContactRowBuiltFromItsLayoutHoldsOneRow() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// Built through the attribute constructor that layout inflation uses, each contact row
		// must hold exactly one child.
		assertEquals(1, new ContactClassicCell(a, Robolectric.buildAttributeSet().build()).getChildCount());
		assertEquals(1, new ContactButtonCell(a, Robolectric.buildAttributeSet().build()).getChildCount());
	}

	@Test
	public void aMenuEntryShowsTheIconsGivenToInitUI() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// Distinct drawables let the assertions tell the two icons apart; after initUI both cells
		// show the second one.
		Drawable on = new ColorDrawable(B), off = new ColorDrawable(C);
		SwipeMenuCell swipe = new SwipeMenuCell(a);
		swipe.initUI(a, on, off, "News", B, C, 14, null, null, null, C, SeparatorType.PLAIN);
		assertEquals(off, ((ImageView) swipe.findViewById(R.id.listcell_leftbutton_imageview)).getDrawable());
		LittleSwipeMenuCell little = new LittleSwipeMenuCell(a);
		little.initUI(a, on, off, "News", B, C, 14, null, null, null, B, C, SeparatorType.PLAIN, true);
		assertEquals(off, ((ImageView) little.findViewById(R.id.listcellMenuIcon)).getDrawable());
	}

	/** Is the view of that id shown in the cell */
	static Predicate<View> part(int id) {
		// findViewById returns null for an id not in the cell, so every id used must exist in that
		// cell's layout.
		return cell -> cell.findViewById(id).isShown();
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void cellsTakeTheirConfiguredSizesAndColours() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		VideoListMinimalCell minimal = new VideoListMinimalCell(a, MinimalMode.COLOR);
		minimal.initUI(a, true, false, false, null, 30, C, false, null, 12, C, B, 100, C, SeparatorType.PLAIN, C, S, B);
		assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 30, a.getResources().getDisplayMetrics()),
				((TextView) minimal.findViewById(R.id.minimal_title)).getTextSize(), 0.5f);
		FacebookListCoverPageInfosCell cover = new FacebookListCoverPageInfosCell(a);
		cover.initUI(a, null, null, 14, C, null, B, C, SeparatorType.PLAIN, C, false);
		// The cover's author size comes from the details_title_size dimension, not from the 14
		// given to initUI.
		assertEquals(a.getResources().getDimensionPixelSize(R.dimen.details_title_size), ((TextView) cover.findViewById(R.id.author)).getTextSize(), 0.5f);
		TwitterListBannerCoverCell banner = new TwitterListBannerCoverCell(a);
		banner.initUI(a, B, null, 0.5f, "Title", C, null, 14, "1", "2", "3", C, null, 12, Color.BLUE, Color.GRAY, C, C, B, "account");
		// The follow button's current background must carry a MULTIPLY filter of the blue passed
		// to initUI.
		assertEquals(new PorterDuffColorFilter(Color.BLUE, PorterDuff.Mode.MULTIPLY),
				banner.findViewById(R.id.follow_button).getBackground().getCurrent().getColorFilter());
	}

	@Test
	public void aRecycledDownloadCellShowsOnlyItsNewItem() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// Counts threads named "progress" first; building three of each cell must add at most two,
		// one per kind of cell.
		long threads = progressThreads();
		for (int i = 0; i < 3; i++) {
			new BookmarkListClassicCell(a);
			new DownloadsListClassicCell(a);
		}
		assertTrue("one progress thread per kind of cell", progressThreads() - threads <= 2);
		ObjectMapper mapper = new ObjectMapper();
		GBItem[] items = new GBItem[2];
		for (int i = 0; i < 2; i++)
			items[i] = GBItem.create(ModuleType.SOUND, mapper.createObjectNode().put("id", "s" + i).put("title", "Sound " + i)
					.put("downloadUrl", "http://localhost:8080/files/s" + i + ".mp3"));
		GBItem article = GBItem.create(ModuleType.ARTICLE, mapper.createObjectNode().put("id", "a1").put("title", "Article"));
		GBDownloadManager downloads = GBDownloadManager.instance();
		DownloadManager manager = (DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE);
		BookmarkListClassicCell bookmark = new BookmarkListClassicCell(a);
		bookmark.initUI(a, true, true, null, 14, C, null, 12, C, B, ThumbFormat.SQUARE, ThumbPosition.LEFT, 100, C, SeparatorType.PLAIN, C, false, null);
		DownloadsListClassicCell download = new DownloadsListClassicCell(a);
		download.initUI(a, true, true, null, 14, C, null, 12, C, B, ThumbFormat.SQUARE, ThumbPosition.LEFT, 100, C, SeparatorType.PLAIN, C);
		LinearLayout list = new LinearLayout(a);
		list.addView(bookmark);
		list.addView(download);
		a.setContentView(list);
		// The finally block deletes both sounds' downloaded files even when an assertion fails.
		try {
			// The favourite sound downloads, then its row shows an article in edit mode
			assertTrue(downloads.beginDownload(items[0], S));
			bookmark.refresh(items[0], null, false);
			// Rebinding the same row to an article in edit mode must hide the progress and
			// download icon left by the sound.
			bookmark.refresh(article, null, true);
			assertEquals(View.INVISIBLE, bookmark.findViewById(R.id.cell_bookmark_classic_image_progress_container).getVisibility());
			assertEquals(View.INVISIBLE, bookmark.findViewById(R.id.cell_bookmark_classic_image_left_download_icon).getVisibility());
			// Marks the first sound's download request successful through the DownloadManager
			// shadow, looked up by its queue reference.
			shadowOf(shadowOf(manager).getRequest(downloads.getReferenceOfItemIfInQueue(items[0]))).setStatus(DownloadManager.STATUS_SUCCESSFUL);
			// The next sound downloads, then its row shows the first one; that download fails
			assertTrue(downloads.beginDownload(items[1], S));
			download.refresh(items[1], null, true);
			// After reuse for the first sound, the row must not show the progress of the second
			// sound's download.
			download.refresh(items[0], null, true);
			assertEquals(View.GONE, download.findViewById(R.id.download_item_classic_progress_container).getVisibility());
			shadowOf(shadowOf(manager).getRequest(downloads.getReferenceOfItemIfInQueue(items[1]))).setStatus(DownloadManager.STATUS_FAILED);
			// The pause gives background threads time to see the new statuses; idling then runs
			// the UI updates they posted.
			Thread.sleep(1200);
			shadowOf(Looper.getMainLooper()).idle();
			// The bookmark row shows its overlay, and the download row stays visible even though
			// the other download failed.
			assertEquals(View.VISIBLE, bookmark.findViewById(R.id.cell_bookmark_classic_image_overlay).getVisibility());
			assertEquals(View.VISIBLE, download.getVisibility());
		} finally {
			for (GBItem item : items)
				downloads.deleteItemFromDownloadsDirectory(item);
		}
	}

	private static long progressThreads() {
		// Counts the live threads whose name is exactly "progress".
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("progress")).count();
	}

	/** Is the text in a shown TextView of the tree */
	static boolean shows(View v, String text) {
		// A hidden view ends the search of its whole subtree, so text inside it never counts.
		if (!v.isShown())
			return false;
		// contains rather than equals lets the text sit inside a longer one, such as a title with
		// a prefix.
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text))
			return true;
		// Searches children depth first and stops at the first match.
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (shows(((ViewGroup) v).getChildAt(i), text))
					return true;
		return false;
	}
}
