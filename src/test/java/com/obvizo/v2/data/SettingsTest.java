/*
 * Checks the Settings accessors against two sources: the settings asset loaded when the test
 * application starts, and small JSON documents passed to Settings.load, which replace the whole
 * settings tree. Every test but the first loads its own document, and the @After hook puts the
 * shared settings back, so later tests see the asset again. The assertions fix what callers get
 * for absent keys and null section ids, and pin down colour parsing, list counts, the separator
 * flag and the dp-to-pixel margins.
 */
package com.obvizo.v2.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.TestServer;
import com.obvizo.v2.data.SettingsConstants.ModuleType;
import com.obvizo.v2.data.SettingsConstants.TemplateType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Parses with a fresh Jackson ObjectMapper, so a malformed document throws from readTree
	 * before Settings is touched.
	 */
	private static void load(String json) throws Exception {
		Settings.load(new ObjectMapper().readTree(json));
	}

	/**
	 * Settings is static state shared by every test in the run, so it is restored after each test,
	 * failed ones included.
	 */
	@After
	public void restoreSettings() throws Exception {
		TestServer.restoreSettings();
	}

	@Test
	public void appStartsAndAnswersFromTheSettingsAsset() {
		// The application must be GBApplication, the class that loads the asset the remaining
		// assertions read.
		assertTrue(RuntimeEnvironment.getApplication() instanceof GBApplication);
		assertEquals(SettingsConstants.RootType.SWIPE, Settings.getGbsettingsRootType());
		assertEquals("News", Settings.getGbsettingsSectionsTitle("art_classic"));
		assertEquals(TemplateType.ARTICLE_LIST_CLASSIC, Settings.getGbsettingsSectionsTemplate("art_classic"));
		assertEquals(0xFF1A5FB4, Settings.getGbsettingsSectionsNavbarBackgroundcolor("art_classic"));
		// Index 1 selects the second subsection, whose feed URL carries the sport category query.
		assertEquals("http://localhost:8080/feeds/articles?category=sport", Settings.getGbsettingsSectionsFeedurl("art_classic", 1));
		assertTrue(Settings.isModulePresent(ModuleType.BOOKMARK));
		assertTrue(Settings.getFileUrls().contains("http://localhost:8080/files/font.ttf"));
		assertEquals("Cancel", Languages.getCancel());
		assertEquals("http://localhost:8080", CommonConstants.BASE_URL);
		// Only checks that every DateTag's formatter can build its date format without throwing;
		// the formats themselves are not compared.
		for (CommonConstants.DateTag tag : CommonConstants.DateTag.values())
			tag.formater.getDateFormat();
	}

	@Test
	public void absentKeysAndNullSectionsAnswerDefaults() throws Exception {
		// One section "s" that has only a type, plus a sectiondefaults block giving the title font
		// a size of 17.
		load("{\"gbsettings\": {\"sections\": {\"s\": {\"type\": \"video\"}}, \"sectiondefaults\": {\"titlefont\": {\"size\": 17}}}}");
		assertEquals(ModuleType.VIDEO, Settings.getGbsettingsSectionsType("s"));
		assertEquals(ModuleType.UNKNOWN, Settings.getGbsettingsSectionsType(null));
		// 17 comes from sectiondefaults both for "s" and for a null section id, so a value absent
		// from a section falls back to the defaults block.
		assertEquals(17, Settings.getGbsettingsSectionsTitlefontSize("s"));
		assertEquals(17, Settings.getGbsettingsSectionsTitlefontSize(null));
		// With no default either, a colour reads as 0.
		assertEquals(0, Settings.getGbsettingsSectionsGridTextfontColor(null));
		assertNull(Settings.getGbsettingsSectionsTitle("s"));
		assertEquals(0, Settings.getGbsettingsSectionsSubsectionsCount("s"));
		// A negative subsection index gives null rather than an exception.
		assertNull(Settings.getGbsettingsSectionsFeedurl("s", -1));
		assertEquals(0, Settings.getGbsettingsSectionsTargets(null).length);
		assertEquals(TemplateType.UNKNOWN, Settings.getGbsettingsSectionDetailTemplate("s"));
		// Opacity defaults to 1, fully opaque, checked with zero tolerance.
		assertEquals(1f, Settings.getGbsettingsSectionsNavbarOpacity("s"), 0f);
		// -1 marks a root menu width that is not set.
		assertEquals(-1, Settings.getGbsettingsRootMenuWidth());
		assertEquals("fallback", Settings.getGbsettingsSectionsServicesTitle("s", 0, "fallback"));
		assertEquals("", Settings.getGbsettingsDatelocalisationFormattxt1());
		// A document with no language key reads as "us".
		assertEquals("us", Settings.getLang());
		// The loaded document has no bookmark module and no language strings, so both answers come
		// from the current settings rather than the asset.
		assertFalse(Settings.isModulePresent(ModuleType.BOOKMARK));
		assertEquals("", Languages.getCancel());
	}

	@Test
	public void coloursListsAndTheSeparatorFlag() throws Exception {
		load("{\"gbsettings\": {\"sections\": {\"s\": {\"backgroundcolor\": \"#102030\", \"bordercolor\": \"#80102030\","
				+ " \"subsections\": {\"enabled\": true, \"items\": [{\"title\": \"A\"}, {\"title\": \"B\"}]},"
				+ " \"navbar\": {\"separator\": {\"disabled\": 1}}}}}}");
		// A six-digit colour gets full alpha: "#102030" reads 0xFF102030.
		assertEquals(0xFF102030, Settings.getGbsettingsSectionsBackgroundcolor("s"));
		assertEquals(0x80102030, Settings.getGbsettingsSectionsBordercolor("s"));
		// An absent colour reads 0, which is fully transparent.
		assertEquals(0, Settings.getGbsettingsSectionsListbackgroundcolor("s"));
		assertEquals(2, Settings.getGbsettingsSectionsSubsectionsCount("s"));
		assertEquals("B", Settings.getGbsettingsSectionsSubsectionsTitle("s", 1));
		// assertSame checks identity: the flag comes back as the same string instance as the
		// interned literal "1" or "0", so the number 1 in the JSON becomes that "1", and a null
		// section gives "0".
		assertSame("1", Settings.getGbsettingsSectionsNavbarSeparatorDisabled("s"));
		assertSame("0", Settings.getGbsettingsSectionsNavbarSeparatorDisabled(null));
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void marginsAreDpTurnedIntoPixelsOnRequest() throws Exception {
		// The test runs under xhdpi, where one dp is two pixels.
		load("{\"gbsettings\": {\"sections\": {\"s\": {\"margin\": {\"left\": 8}}}}}");
		// false leaves the 8 dp as they are; true turns them into 8 × 2 = 16 px.
		assertEquals(8, Settings.getGbsettingsSectionsMarginLeft("s", false));
		assertEquals(16, Settings.getGbsettingsSectionsMarginLeft("s", true));
	}
}
