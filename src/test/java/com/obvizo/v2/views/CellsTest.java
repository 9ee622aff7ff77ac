package com.obvizo.v2.views;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.v2.data.SettingsConstants.ModuleType;
import com.obvizo.v2.data.SettingsConstants.SeparatorType;
import com.obvizo.v2.data.SettingsConstants.ThumbFormat;
import com.obvizo.v2.data.SettingsConstants.ThumbPosition;
import com.obvizo.v2.data.SettingsConstants.VideoItem;
import com.obvizo.v2.models.GBComment;
import com.obvizo.v2.models.GBEvent;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBSoundCloud;
import com.obvizo.v2.models.GBStatus;
import com.obvizo.v2.models.GBTwitter;
import com.obvizo.v2.views.cells.ArticleListSlideshowCell1;
import com.obvizo.v2.views.cells.ArticleListVisuelsCell;
import com.obvizo.v2.views.cells.BookmarkListClassicCell;
import com.obvizo.v2.views.cells.CommentListCell;
import com.obvizo.v2.views.cells.EventListClassicCell;
import com.obvizo.v2.views.cells.FacebookListClassicStatusCell;
import com.obvizo.v2.views.cells.SoundCloudListClassicCell2;
import com.obvizo.v2.views.cells.SoundPodcastListClassicCell;
import com.obvizo.v2.views.cells.TwitterListNewClassicCell;
import com.obvizo.v2.views.cells.VideoListVisuelsCell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CellsTest {

	private static final String S = "art_classic";
	private static final int B = Color.WHITE, C = Color.BLACK;

	/** Builds the cell in the activity and binds it to the item */
	interface Cell {
		View bind(Activity a, GBItem item);
	}

	@Test
	public void eachKindOfCellShowsItsItem() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		Object[][] kinds = {
			{ ModuleType.ARTICLE, "", (Cell) (ac, it) -> {
				ArticleListSlideshowCell1 c = new ArticleListSlideshowCell1(ac);
				c.initUI(ac, S, C, SeparatorType.PLAIN, C, null, B);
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
			String text = "Item of " + kind[0] + " " + kind[1];
			ObjectNode json = mapper.createObjectNode().put("id", "x1").put("type", (String) kind[1]).put("title", text).put("content", text)
					.put("date", "2024-05-01 10:00:00");
			GBItem item = kind[0] == null ? new GBComment(json) : GBItem.create((ModuleType) kind[0], json);
			View cell = ((Cell) kind[2]).bind(a, item);
			a.setContentView(cell);
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(cell.getClass().getSimpleName() + " shows " + text, shows(cell, text));
		}
	}

	/** Is the text in a shown TextView of the tree */
	static boolean shows(View v, String text) {
		if (!v.isShown())
			return false;
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text))
			return true;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (shows(((ViewGroup) v).getChildAt(i), text))
					return true;
		return false;
	}
}
