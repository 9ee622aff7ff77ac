/*
 * Checks the item model classes under Robolectric, always building items from JSON parsed by
 * json(). Items must come back from an Intent parcel with the same concrete class, the same JSON
 * and working getters. GBItem.create must choose a subclass from the module type and the JSON
 * "type" field. Date, subtitle, summary and default texts must be derived from the raw fields.
 */
package com.obvizo.v2.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.os.Parcel;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.data.SettingsConstants.ModuleType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ModelsTest {

	private static JsonNode json(String text) throws Exception {
		// Turns single quotes into double quotes so JSON can be written in Java strings without
		// escapes; any apostrophe in a value would be turned too, so the texts here have none.
		return new ObjectMapper().readTree(text.replace('\'', '"'));
	}

	@Test
	public void itemsSurviveTheParcelWithTheirClass() throws Exception {
		ArrayList<GBItem> items = new ArrayList<>(Arrays.asList(
				new GBArticle(json("{'id':'a1','title':'T','nbComments':2}")),
				new GBPhoto(json("{'id':'p1','photoImage':{'url':'http://x/p.png'}}")),
				new GBSoundCloud(json("{'id':'sc2','duration':215000}"))));
		Intent intent = new Intent().putParcelableArrayListExtra("items", items);
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		// Rewinds the parcel after writing, otherwise createFromParcel would start reading at the
		// end of the written data.
		parcel.setDataPosition(0);
		Intent back = Intent.CREATOR.createFromParcel(parcel);
		// Unparcelling the extras needs a class loader that can find the GB item classes.
		back.setExtrasClassLoader(GBItem.class.getClassLoader());
		List<GBItem> got = back.getParcelableArrayListExtra("items");

		assertEquals(3, got.size());
		for (int i = 0; i < 3; i++) {
			// assertSame on the classes checks that the concrete subclass survived, not only that
			// each element is some GBItem.
			assertSame(items.get(i).getClass(), got.get(i).getClass());
			assertEquals(items.get(i).getJson(), got.get(i).getJson());
		}
		assertEquals("http://x/p.png", ((GBPhoto) got.get(1)).getPhotoImage().getUrl());
	}

	@Test
	public void createPicksTheClassByModuleAndType() throws Exception {
		// Each row holds the module type, the value of the JSON "type" field and the class
		// expected; an empty type covers modules with a single class, while SOUND and FACEBOOK
		// choose by type.
		Object[][] cases = {
				{ModuleType.ARTICLE, "", GBArticle.class}, {ModuleType.VIDEO, "", GBVideo.class},
				{ModuleType.PHOTO, "", GBPhoto.class}, {ModuleType.TWITTER, "", GBTwitter.class},
				{ModuleType.EVENT, "", GBEvent.class}, {ModuleType.MAP, "", GBMaps.class},
				{ModuleType.SOUND, "", GBSound.class}, {ModuleType.SOUND, "soundcloud", GBSoundCloud.class},
				{ModuleType.SOUND, "soundcloud_pageinfo", GBSoundCloudPageinfo.class},
				{ModuleType.FACEBOOK, "status", GBStatus.class}, {ModuleType.FACEBOOK, "link", GBLink.class},
				{ModuleType.FACEBOOK, "photo", GBPhoto.class}, {ModuleType.FACEBOOK, "video", GBVideo.class},
				{ModuleType.FACEBOOK, "pageinfo", GBFacebookPageinfo.class}};
		for (Object[] c : cases)
			assertSame(c[0] + "/" + c[1], c[2], GBItem.create((ModuleType) c[0], json("{'type':'" + c[1] + "'}")).getClass());
		assertNull(GBItem.create(ModuleType.SETTINGS, json("{}")));
	}

	@Test
	public void derivedTextsComeFromTheRawFields() throws Exception {
		// Five minutes and five seconds back; formatting drops the milliseconds, which only makes
		// the gap larger, so the text stays "5 minutes ago".
		String fiveMinutesAgo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 5 * 60000 - 5000));
		assertEquals("5 minutes ago", new GBStatus(json("{'date':'" + fiveMinutesAgo + "'}")).getAgoString());
		assertEquals("", new GBStatus(json("{}")).getAgoString());

		GBArticle article = new GBArticle(json("{'date':'2026-03-05 14:07:00','author':'Ann',"
				+ "'content':'<p>The council <b>voted</b> for a tram line</p>'}"));
		Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2026-03-05 14:07:00");
		// The expected text uses the same DATE and HOUR formatters, joined by one space, so the
		// test follows whatever patterns they hold.
		String when = CommonConstants.DateTag.DATE.formater.getDateFormat().format(date) + " "
				+ CommonConstants.DateTag.HOUR.formater.getDateFormat().format(date);
		assertEquals(when, article.getPostedOnString());
		assertEquals(when + "\nAnn", article.formatSubtitle("art_classic"));
		assertEquals("", new GBArticle(json("{}")).formatSubtitle(null));

		// summary absent: the content without its tags, cut at the last word boundary before 20
		assertEquals("The council voted...", article.getSummaryWithCesure(20));
		// With a limit longer than the 33 stripped characters, the whole text comes back with no
		// ellipsis.
		assertEquals("The council voted for a tram line", article.getSummaryWithCesure(200));

		GBEvent event = new GBEvent(json("{'date':'2026-03-05 14:07:00'}"));
		// With no end date in the JSON, the end date resolves to the same moment as "date".
		assertEquals(date, event.getDateObject(event.getEndDate()));
		assertEquals("0", new GBMaps(json("{}")).getLatitude());
	}
}
