/*
 * Checks behaviours of the app's custom views under Robolectric by building each on a fresh
 * activity and asserting on its public state after direct calls, clicks or looper time. Tests that
 * change shared state, such as the loaded settings or the sound manager singleton, put it back
 * before they end.
 */
package com.obvizo.v2.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.v2.R;
import com.obvizo.v2.TestServer;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.SeparatorType;
import com.obvizo.v2.models.GBSoundCloud;
import com.obvizo.v2.slidesmenumanager.SlidingMenu;
import com.obvizo.v2.utils.UiUtils;
import com.obvizo.v2.utils.media.SoundManager;
import com.obvizo.v2.views.cells.ContactButtonCell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ViewRulesTest {

	/**
	 * A new activity for each test, since JUnit makes a new instance of the class for each test
	 * method.
	 */
	private final Activity a = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void badgeShowsItsNumberCappedAndHidesAtZero() {
		NumericBadge badge = new NumericBadge(a);
		badge.setNumber(3);
		assertEquals("3", badge.getText().toString());
		assertEquals(View.VISIBLE, badge.getVisibility());
		// Numbers past the cap show as 99+, and 0 hides the badge altogether (GONE, not
		// INVISIBLE).
		badge.setNumber(120);
		assertEquals("99+", badge.getText().toString());
		badge.setNumber(0);
		assertEquals(View.GONE, badge.getVisibility());
	}

	@Test
	public void statefulButtonDarkensWhenPressed() {
		ContactButtonCell cell = new ContactButtonCell(a);
		int color = Color.rgb(200, 100, 50);
		cell.setBackgroundColor(color, Color.BLACK, 2131427638);
		View root = cell.findViewById(R.id.cell_contact_root);
		root.getBackground().setState(new int[] { android.R.attr.state_enabled });
		assertEquals(color, ((GradientDrawable) root.getBackground().getCurrent()).getColor().getDefaultColor());
		root.getBackground().setState(new int[] { android.R.attr.state_enabled, android.R.attr.state_pressed });
		// The pressed colour is each channel times 0.8, so 200, 100 and 50 become 160, 80 and 40.
		assertEquals(Color.rgb(160, 80, 40), ((GradientDrawable) root.getBackground().getCurrent()).getColor().getDefaultColor());
	}

	@Test
	public void separatorsArePlainDashedOrDotted() {
		ShapeDrawable plain = (ShapeDrawable) UiUtils.getListSeparator(a, SeparatorType.PLAIN, Color.RED);
		assertEquals(Color.RED, plain.getPaint().getColor());
		assertNull(plain.getPaint().getPathEffect());
		// Dashed and point separators both carry a DashPathEffect; the test does not tell their
		// patterns apart.
		for (SeparatorType t : new SeparatorType[] { SeparatorType.DASHED, SeparatorType.POINT })
			assertTrue(((ShapeDrawable) UiUtils.getListSeparator(a, t, Color.RED)).getPaint().getPathEffect() instanceof DashPathEffect);
		// An alpha of 255 × 0.5 = 127.5 comes out as 0x80, so it is rounded, not truncated, and
		// the RGB part stays as it was.
		assertEquals(0x80112233, UiUtils.addOpacity(0xFF112233, 0.5f));
	}

	@Test
	public void slidingMenuOpensAndCloses() {
		TextView content = new TextView(a);
		a.setContentView(content);
		SlidingMenu menu = new SlidingMenu(a);
		menu.setMode(SlidingMenu.RIGHT);
		menu.setBehindWidthRes(R.dimen.slidingmenu_width);
		menu.attachToActivity(a, SlidingMenu.SLIDING_CONTENT);
		menu.setMenu(new TextView(a));
		int width = a.getResources().getDimensionPixelSize(R.dimen.slidingmenu_width);

		// With the menu on the right, opening shifts the content left by the full menu width; a
		// second of looper time lets the slide finish.
		menu.showMenu();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(menu.isMenuShowing());
		assertEquals(-width, ((View) content.getParent()).getTranslationX(), 0.5f);
		menu.showContent();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(menu.isMenuShowing());
		assertEquals(0, ((View) content.getParent()).getTranslationX(), 0.5f);
	}

	@Test
	public void tabbarGathersTheTargetsBeyondFourInOthers() {
		TabbarRootMenu tabs = new TabbarRootMenu(a);
		// Seven targets give five children: the first four plus one tab that gathers the other
		// three.
		tabs.initUI(null, new ArrayList<String>(Arrays.asList("art_classic", "vid_classic", "map", "submit", "custom", "shop", "about")));
		assertEquals(5, tabs.getChildCount());
		// Index 6 lies beyond the fourth tab, so the call returns true and selects tab 4; index 2
		// selects itself.
		assertTrue(tabs.setTabbarRootMenuItemStillSelectedAtAndReturnIsOther(6));
		assertEquals(4, tabs.getSelectedTab());
		assertFalse(tabs.setTabbarRootMenuItemStillSelectedAtAndReturnIsOther(2));
		assertEquals(2, tabs.getSelectedTab());
	}

	@Test
	public void circleBandGoesRoundTheSubsections() {
		final int[] reported = { -1 };
		CircleBand band = new CircleBand(a);
		band.initUI("art_classic", new CategoryPagerIndicator.OnCategoryClickListener() {
			@Override
			public void onCategoryClicked(int index) {
				reported[0] = index;
			}
		});
		// Previous from the start lands on 1 and reports it to the listener; next then goes back
		// to 0.
		band.previous();
		assertEquals(1, band.getSelection());
		assertEquals(1, reported[0]);
		band.next();
		assertEquals(0, band.getSelection());
	}

	@Test
	public void aTransparentNavbarTakesTheOpacityOfTheSectionItIsGiven() throws Exception {
		// The section navbar becomes transparent at opacity 0.5, and the root's others navbar
		// becomes transparent with no opacity set.
		ObjectNode doc = (ObjectNode) TestServer.settings();
		((ObjectNode) doc.at("/gbsettings/sections/art_classic")).with("navbar").put("effect", "TRANSPARENT").put("opacity", 0.5);
		((ObjectNode) doc.at("/gbsettings/root/other/navbar")).put("effect", "TRANSPARENT");
		Settings.load(doc);
		try {
			CommonNavbar navbar = new CommonNavbar(a);
			navbar.setLayoutParams(new RelativeLayout.LayoutParams(10, 10));
			navbar.initUI("art_classic", -1);
			assertEquals(0.5f, navbar.getBackgroundImage().getAlpha(), 0.01f);
			navbar.initUI(null, -1); // the root's "others": the section defaults
			assertEquals(1f, navbar.getBackgroundImage().getAlpha(), 0.01f);
		} finally {
			// Puts the default settings back even when an assert fails, so other tests read
			// unchanged settings.
			TestServer.restoreSettings();
		}
	}

	@Test
	public void zoomStaysBetweenFittedAndMax() {
		TouchImageView image = new TouchImageView(a);
		// A tenfold zoom is clamped at MAX_ZOOM, and shrinking by 0.01 stops at the fitted scale
		// 1.
		image.zoomBy(10f, 0, 0);
		assertEquals(TouchImageView.MAX_ZOOM, image.getZoom(), 0.01f);
		image.zoomBy(0.01f, 0, 0);
		assertEquals(1f, image.getZoom(), 0.01f);
	}

	@Test
	public void playerPlaysAndPausesItsStream() {
		String url = "http://localhost:8080/files/silence.wav";
		// Registers a 60-second length and no preparation delay for the stream, so the shadow
		// MediaPlayer can prepare it without a network.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
		final ArrayList<String> events = new ArrayList<String>();
		SoundCloudNewPlayer player = new SoundCloudNewPlayer(a);
		player.setListener(new SoundCloudNewPlayer.SoundCloudNewPlayerListener() {
			public void clickOnPrevious() { events.add("previous"); }
			public void clickOnNext() { events.add("next"); }
			public void clickOnStart() { events.add("start"); }
			public void clickOnStop() { events.add("stop"); }
		});
		player.songChanged(new GBSoundCloud(new ObjectMapper().createObjectNode().put("title", "Song").put("streamUrl", url)), false);
		player.mPlayPause.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(SoundManager.instance().isPlaying(url));
		player.mPlayPause.performClick();
		assertFalse(SoundManager.instance().isPlaying(url));
		// Only the start and stop callbacks fire, in click order; previous and next are never
		// called.
		assertEquals(Arrays.asList("start", "stop"), events);
		// Stops the shared sound manager so the stream does not keep playing into later tests.
		SoundManager.instance().stop();
	}
}
