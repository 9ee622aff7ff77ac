/*
 * Holds one shared settings tree and answers typed reads of it. Every getter builds a key path and
 * hands it to gb() or sec(), which walk it with at(). The node reached is then turned into a
 * String, int, float, boolean, colour or enum by small helpers that supply the defaults. The tree
 * comes from load() or, on first need, from the asset file. loadAsset() is locked so only one
 * thread parses it. When neither source is there, document() answers a MissingNode, so every
 * getter returns its default instead of failing; getFileUrls() walks the whole tree for the file
 * URLs it names.
 */
package com.obvizo.v2.data;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.MissingNode;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.utils.GBLog;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * The app's settings: one JSON document, given by load() or else read from assets/settings.json
 * by the first getter that needs it.
 *
 * Each getter reads the path its name spells. After "getGbsettings" every capitalised word is one
 * key in lower case, nested in the one before it: getGbsettingsRootGridTitlefontColor() reads
 * gbsettings.root.grid.titlefont.color. "ImageUrl" counts as the one word "imageurl" and "IfAny"
 * adds no key. "Sections" or "Section" is followed by the section id (gbsettings.sections.ID); a
 * key that the section lacks is read from gbsettings.sectiondefaults, which also answers a null or
 * unknown id. Further arguments pick a child of the word just before them: an int the element of
 * a list (a list with keys of its own keeps its elements under "items"), a String the key of an
 * object. "Count" answers the size of such a list. getBaseUrl, getMobileUrl and getLang read the
 * document's keys baseUrl, mobileUrl and lang.
 *
 * Colours are "#RRGGBB" or "#AARRGGBB" texts, answered as ARGB ints (0 when absent); enums are
 * their constant names. An absent key answers null (texts), 0, false, an opacity of 1 or the
 * enum's default.
 */
public class Settings {

	/**
	 * Log tag for the one failure this class reports, an unreadable settings asset.
	 */
	private static final String TAG = "Settings";

	/**
	 * Asset file name, opened through the app's AssetManager only while no document is held.
	 */
	private static final String ASSET = "settings.json";

	/** Image, font and page files named by the document */
	private static final Pattern FILE_URL = Pattern.compile("https?://\\S+\\.(png|jpe?g|gif|ttf|otf|html?)");

	/**
	 * Shared by all threads: written by load() and loadAsset(), and read without a lock in
	 * document(). Being volatile makes a newly set tree visible to readers at once. Null means
	 * nothing is held yet, or the asset could not be read.
	 */
	private static volatile JsonNode sDoc;

	/**
	 * Replaces the tree for all later reads, including the Languages texts. No getter caches, so
	 * the next call sees the new values. Passing null sends the next read back to the asset file.
	 */
	public static void load(JsonNode doc) {
		sDoc = doc;
	}

	/** The document (the asset when none was loaded, MissingNode when that fails); for Languages and DataManager */
	static JsonNode document() {
		// A cheap unlocked check comes first; only when the field is empty does a thread go on to
		// take the lock in loadAsset().
		if (sDoc == null)
			loadAsset();
		// The volatile field is read once into a local, so the null test and the returned value
		// refer to the same tree. When the asset failed, sDoc stays null and every later call
		// retries the read and logs again. Until then, MissingNode makes every path lookup come
		// back missing, so getters answer their defaults.
		JsonNode doc = sDoc;
		return doc != null ? doc : MissingNode.getInstance();
	}

	/**
	 * Synchronized, with a second null check inside. Threads that race through document()
	 * therefore parse the asset only once; the others return at once and find the tree already
	 * set.
	 */
	private static synchronized void loadAsset() {
		if (sDoc != null)
			return;
		// try-with-resources closes the asset stream whether parsing succeeds or throws.
		try (InputStream in = GBApplication.getAppContext().getAssets().open(ASSET)) {
			sDoc = new ObjectMapper().readTree(in);
		} catch (Exception e) {
			// Any failure here, such as an absent file or bad JSON, is logged and swallowed, and
			// sDoc stays null.
			GBLog.e(TAG, "Settings asset not read", e);
		}
	}

	// ---- Lookups

	private static JsonNode at(JsonNode node, Object... path) {
		// Takes one step per key. An Integer indexes a list: directly when the node is an array,
		// otherwise inside its "items" child. A String names an object key, and a null key gives
		// MissingNode. Jackson's path() never returns null, so a missing step stays missing to the
		// end instead of throwing. Keys of any other type fail the String cast. Example:
		// ("sectionparams", 2, "color") on {"sectionparams":{"items":[a,b,c]}} reaches c.color,
		// while index 5 gives MissingNode.
		for (Object key : path) {
			if (key instanceof Integer)
				node = (node.isArray() ? node : node.path("items")).path((Integer) key);
			else
				node = key == null ? MissingNode.getInstance() : node.path((String) key);
		}
		// Never null: a MissingNode when any step was absent, which the converters below turn into
		// their defaults.
		return node;
	}

	/**
	 * Every app-level path starts at the top-level "gbsettings" object. When the document has
	 * none, each lookup is missing and answers a default.
	 */
	private static JsonNode gb(Object... path) {
		return at(document().path("gbsettings"), path);
	}

	/** The key of the section, else of the section defaults */
	private static JsonNode sec(String sectionId, Object... path) {
		// Looks first in gbsettings.sections.<id>; a null id gives MissingNode here, so the
		// defaults answer. Only the node at the end of the full path is checked. If
		// sections.s1.navbar.opacity is absent, sectiondefaults.navbar.opacity answers, but an
		// empty text or an object present in the section wins. Subtrees are not merged: a
		// section's own "subsections" list replaces the defaults' list. An index missing from it,
		// such as subsection 3 of 2, is then read at the same index in the defaults.
		JsonNode node = at(gb("sections", sectionId), path);
		// JSON null counts as absent, so a section can write null to take the default value.
		return node.isMissingNode() || node.isNull() ? at(gb("sectiondefaults"), path) : node;
	}

	/**
	 * Only scalars give text: numbers and booleans become their text ("12", "true"). Objects,
	 * arrays, missing nodes and JSON null answer null.
	 */
	private static String str(JsonNode node) {
		return node.isValueNode() && !node.isNull() ? node.asText() : null;
	}

	/**
	 * Empty text counts as absent here, unlike in str(node): "" with default "x" answers "x", and
	 * so does a missing node.
	 */
	private static String str(JsonNode node, String defaultText) {
		String text = str(node);
		return text == null || text.length() == 0 ? defaultText : text;
	}

	/**
	 * Uses Jackson's asInt. An int is taken as is, a fractional number is truncated (12.7 gives
	 * 12), a numeric text is parsed ("12" gives 12), and a boolean gives 1 or 0. Missing, null,
	 * objects and unparsable text answer defaultValue.
	 */
	private static int num(JsonNode node, int defaultValue) {
		return node.asInt(defaultValue);
	}

	/**
	 * Read as a double, then narrowed to float, which keeps about seven significant digits.
	 * Missing or unparsable values answer defaultValue, for example 1f for opacities.
	 */
	private static float flt(JsonNode node, float defaultValue) {
		return (float) node.asDouble(defaultValue);
	}

	/**
	 * True for boolean true, the text "true" and any nonzero number. Everything else answers
	 * false, including a missing node and the text "1".
	 */
	private static boolean bool(JsonNode node) {
		return node.asBoolean(false);
	}

	/**
	 * A colour with 0 as the default, which as ARGB is fully transparent black.
	 */
	private static int color(JsonNode node) {
		return color(node, 0);
	}

	private static int color(JsonNode node, int defaultColor) {
		// Missing and null nodes give "" here. Any text without a leading '#', such as a plain
		// number, answers defaultColor.
		String text = node.asText("");
		if (!text.startsWith("#"))
			return defaultColor;
		// The hex digits after '#' are parsed as a long, so eight digits with a high alpha fit
		// before narrowing. A non-hex text, or a '#' alone, makes parseLong throw
		// NumberFormatException to the caller.
		long value = Long.parseLong(text.substring(1), 16);
		// "#RRGGBB" (length 7) gets full alpha: "#336699" gives 0x336699 | 0xFF000000 =
		// 0xFF336699. Other lengths keep the parsed bits unchanged. "#80336699" gives 0x80336699,
		// which is negative once narrowed to int.
		return (int) (text.length() == 7 ? value | 0xFF000000L : value);
	}

	private static <E extends Enum<E>> E enumOf(JsonNode node, E defaultValue) {
		try {
			// Upper-casing uses Locale.US so "swipe" maps to SWIPE under any device locale; a
			// Turkish locale would turn 'i' into a dotted capital and miss the constant.
			// getDeclaringClass() rather than getClass() finds the enum type even when the default
			// constant has a body of its own. defaultValue must not be null.
			return Enum.valueOf(defaultValue.getDeclaringClass(), node.asText("").toUpperCase(Locale.US));
		} catch (IllegalArgumentException e) {
			// Missing or null nodes give "", and both "" and an unknown name end here with the
			// default.
			return defaultValue;
		}
	}

	/**
	 * Mirrors at(): a plain array counts its elements and an object counts its "items" list.
	 * Anything else answers 0, because a missing node has size 0.
	 */
	private static int count(JsonNode list) {
		return (list.isArray() ? list : list.path("items")).size();
	}

	/**
	 * Reads a plain array only, taking each element as text. A missing key answers an empty array,
	 * never null.
	 */
	private static String[] strings(JsonNode list) {
		String[] texts = new String[list.size()];
		for (int i = 0; i < texts.length; i++)
			texts[i] = list.get(i).asText();
		return texts;
	}

	/** A dp value, in pixels of the display when asked */
	private static int px(int dp, boolean inPixels) {
		// Rounds dp × density: 16 dp at density 1.5 gives 24 px, and 5 dp gives 7.5, which rounds
		// to 8 px. When inPixels is false, the dp value comes back unchanged.
		return inPixels ? Math.round(dp * GBApplication.getAppResources().getDisplayMetrics().density) : dp;
	}

	// ---- Document, ads and files

	/** The "ads" node, read by AdsStrategy */
	public static JsonNode getAds() {
		// Never null: a MissingNode when the document has no "ads" key.
		return document().path("ads");
	}

	/** Every image, font and page URL that the document names, each once */
	public static List<String> getFileUrls() {
		// LinkedHashSet drops repeated URLs and keeps first-seen order, and the returned list
		// keeps that order.
		Set<String> urls = new LinkedHashSet<String>();
		collectFileUrls(document(), urls);
		return new ArrayList<String>(urls);
	}

	private static void collectFileUrls(JsonNode node, Set<String> urls) {
		// matches() needs the whole text to fit, so the extension must end it. A URL with a query
		// string after ".png" is skipped, and so is ".PNG", since the match is case-sensitive.
		// Whitespace anywhere in the text also prevents a match.
		if (node.isTextual() && FILE_URL.matcher(node.asText()).matches())
			urls.add(node.asText());
		// Iterating a JsonNode yields an object's values and an array's elements, and nothing for
		// scalars. The recursion therefore reaches every text in the tree, at any depth.
		for (JsonNode child : node)
			collectFileUrls(child, urls);
	}

	// ---- App level

	public static String getBaseUrl() { return str(document().path("baseUrl")); }
	/**
	 * getBaseUrl and getMobileUrl read top-level keys outside gbsettings. Like the other texts,
	 * they answer null when absent or JSON null.
	 */
	public static String getMobileUrl() { return str(document().path("mobileUrl")); }
	/**
	 * An absent, null or empty "lang" answers "us".
	 */
	public static String getLang() { return str(document().path("lang"), "us"); }
	/**
	 * Reads disabledimage.imageurl from the top level of the document, not from gbsettings.
	 */
	public static String getDisabledimageImageurl() { return str(document().path("disabledimage").path("imageurl")); }
	public static int getGbsettingsBackgroundcolor() { return color(gb("backgroundcolor")); }
	public static boolean getGbsettingsIsrtl() { return bool(gb("isrtl")); }
	public static int getGbsettingsLoadmoreTextcolor() { return color(gb("loadmore", "textcolor")); }
	public static int getGbsettingsNavbarButtoniconcolor() { return color(gb("navbar", "buttoniconcolor")); }
	public static int getGbsettingsNavbarPulltorefresh() { return color(gb("navbar", "pulltorefresh")); }
	public static boolean getGbsettingsRatingpopupEnabled() { return bool(gb("ratingpopup", "enabled")); }
	/**
	 * Answers 0 when launchingrate is absent or not numeric.
	 */
	public static int getGbsettingsRatingpopupLaunchingrate() { return num(gb("ratingpopup", "launchingrate"), 0); }
	public static boolean getGbsettingsuseOriginalImageIfPossible() { return bool(gb("useoriginalimageifpossible")); }
	public static boolean getGbsettingsAuthentificationComments() { return bool(gb("authentification", "comments")); }

	/** True when a section of this module exists */
	public static boolean isModulePresent(SettingsConstants.ModuleType module) {
		// Scans every key of gbsettings.sections and stops at the first match. Types go through
		// sec(), so a section with no type of its own takes sectiondefaults.type; if that names
		// the module, any such section counts. When sections is absent or an array, there are no
		// field names and the answer is false.
		for (Iterator<String> ids = gb("sections").fieldNames(); ids.hasNext();)
			if (getGbsettingsSectionsType(ids.next()) == module)
				return true;
		return false;
	}

	// ---- Date localisation: never null, read before any load

	public static String getGbsettingsDatelocalisationFormathour() { return gb("datelocalisation", "formathour").asText(); }
	/**
	 * These read asText() directly instead of str(). An absent key therefore answers "" rather
	 * than null, and JSON null answers the text "null".
	 */
	public static String getGbsettingsDatelocalisationFormattxt1() { return gb("datelocalisation", "formattxt1").asText(); }
	public static String getGbsettingsDatelocalisationFormattxt2() { return gb("datelocalisation", "formattxt2").asText(); }
	public static String getGbsettingsDatelocalisationFormattxt3() { return gb("datelocalisation", "formattxt3").asText(); }
	public static String getGbsettingsDatelocalisationFormattxt4() { return gb("datelocalisation", "formattxt4").asText(); }
	public static String getGbsettingsDatelocalisationFormattxt5() { return gb("datelocalisation", "formattxt5").asText(); }
	public static String getGbsettingsDatelocalisationFormattxt6() { return gb("datelocalisation", "formattxt6").asText(); }
	public static String getGbsettingsDatelocalisationFormattxt7() { return gb("datelocalisation", "formattxt7").asText(); }
	public static String getGbsettingsDatelocalisationFormattxt8() { return gb("datelocalisation", "formattxt8").asText(); }
	public static String getGbsettingsDatelocalisationLocale() { return gb("datelocalisation", "locale").asText(); }

	// ---- Root

	public static SettingsConstants.RootType getGbsettingsRootType() { return enumOf(gb("root", "type"), SettingsConstants.RootType.SWIPE); }
	/**
	 * targets is read as a plain array; when absent, an empty array comes back.
	 */
	public static String[] getGbsettingsRootTargets() { return strings(gb("root", "targets")); }
	/**
	 * -1 marks an absent count, so a 0 written in the document stays distinguishable.
	 */
	public static int getGbsettingsRootHomemenunbitems() { return num(gb("root", "homemenunbitems"), -1); }

	public static int getGbsettingsRootGridIconcolor() { return color(gb("root", "grid", "iconcolor")); }
	public static int getGbsettingsRootGridNbicons() { return num(gb("root", "grid", "nbicons"), 0); }
	public static int getGbsettingsRootGridPagebackgroundcolor() { return color(gb("root", "grid", "pagebackgroundcolor")); }
	public static String getGbsettingsRootGridPagebackgroundimageImageUrl() { return str(gb("root", "grid", "pagebackgroundimage", "imageurl")); }
	/**
	 * sectionId is used here as a key under gbsettings.root.grid.sectionparams, not through sec().
	 * There is no section-defaults fallback, and a null id answers 0.
	 */
	public static int getGbsettingsRootGridSectionparamsIconcolor(String sectionId) { return color(gb("root", "grid", "sectionparams", sectionId, "iconcolor")); }
	/**
	 * Also keyed by sectionId without fallback: a section not listed in sectionparams answers
	 * null.
	 */
	public static String getGbsettingsRootGridSectionparamsIcontextureImageurl(String sectionId) { return str(gb("root", "grid", "sectionparams", sectionId, "icontexture", "imageurl")); }
	public static int getGbsettingsRootGridTextfontSize() { return num(gb("root", "grid", "textfont", "size"), 0); }
	public static String getGbsettingsRootGridTitle() { return str(gb("root", "grid", "title")); }
	public static int getGbsettingsRootGridTitlefontColor() { return color(gb("root", "grid", "titlefont", "color")); }
	public static int getGbsettingsRootGridTitlefontSize() { return num(gb("root", "grid", "titlefont", "size"), 0); }
	public static String getGbsettingsRootGridTitlefontUrl() { return str(gb("root", "grid", "titlefont", "url")); }
	public static String getGbsettingsRootGridTitleimageImageurl() { return str(gb("root", "grid", "titleimage", "imageurl")); }

	/**
	 * index picks an element of sectionparams: directly when it is an array, or from its "items"
	 * when it is an object. An index out of range answers 0.
	 */
	public static int getGbsettingsRootLargetypoSectionparamsColor(int index) { return color(gb("root", "largetypo", "sectionparams", index, "color")); }
	public static int getGbsettingsRootLargetypoTextfontColor() { return color(gb("root", "largetypo", "textfont", "color")); }
	public static String getGbsettingsRootLargetypoTextfontUrl() { return str(gb("root", "largetypo", "textfont", "url")); }
	/**
	 * Reads root.largetypo.isrtl; false when absent.
	 */
	public static boolean getGbsettingsRootLargeypoIsrtl() { return bool(gb("root", "largetypo", "isrtl")); }
	public static int getGbsettingsRootTypoPagebackgroundcolor() { return color(gb("root", "typo", "pagebackgroundcolor")); }
	public static String getGbsettingsRootTypoPagebackgroundimageImageurl() { return str(gb("root", "typo", "pagebackgroundimage", "imageurl")); }

	public static int getGbsettingsRootSlateMenubackgroundcolor() { return color(gb("root", "slate", "menubackgroundcolor")); }
	public static String getGbsettingsRootSlateMenubackgroundimageImageUrl() { return str(gb("root", "slate", "menubackgroundimage", "imageurl")); }
	public static int getGbsettingsRootSlatePagebackgroundcolor() { return color(gb("root", "slate", "pagebackgroundcolor")); }
	public static String getGbsettingsRootSlatePagebackgroundimageImageUrl() { return str(gb("root", "slate", "pagebackgroundimage", "imageurl")); }
	public static String getGbsettingsRootSlateTitle() { return str(gb("root", "slate", "title")); }
	public static int getGbsettingsRootSlateTitlefontColor() { return color(gb("root", "slate", "titlefont", "color")); }
	public static int getGbsettingsRootSlateTitlefontSize() { return num(gb("root", "slate", "titlefont", "size"), 0); }
	public static String getGbsettingsRootSlateTitlefontUrl() { return str(gb("root", "slate", "titlefont", "url")); }
	public static String getGbsettingsRootSlateTitleimageImageurl() { return str(gb("root", "slate", "titleimage", "imageurl")); }

	public static int getGbsettingsRootLittlemenuBackgroundcolor() { return color(gb("root", "littlemenu", "backgroundcolor")); }
	public static String getGbsettingsRootLittlemenuBackgroundimageImageUrl() { return str(gb("root", "littlemenu", "backgroundimage", "imageurl")); }
	/**
	 * -1 marks an absent height or width, distinct from a 0 written in the document; the same
	 * holds for the three getters below.
	 */
	public static int getGbsettingsRootLittlemenuCellheight() { return num(gb("root", "littlemenu", "cellheight"), -1); }
	public static int getGbsettingsRootLittlemenuWidth() { return num(gb("root", "littlemenu", "width"), -1); }
	public static int getGbsettingsRootMenuCellheight() { return num(gb("root", "menu", "cellheight"), -1); }
	public static int getGbsettingsRootMenuWidth() { return num(gb("root", "menu", "width"), -1); }
	public static int getGbsettingsRootSwipeBackgroundcolorbackto() { return color(gb("root", "swipe", "backgroundcolorbackto")); }
	public static int getGbsettingsRootSwipeButtonbackgroundcolor() { return color(gb("root", "swipe", "buttonbackgroundcolor")); }
	/**
	 * Answers an opacity of 1 when the key is absent.
	 */
	public static float getGbsettingsRootSwipeButtonbackgroundopacity() { return flt(gb("root", "swipe", "buttonbackgroundopacity"), 1f); }
	public static String getGbsettingsRootSwipeButtonbackgroundtextureImageurl() { return str(gb("root", "swipe", "buttonbackgroundtexture", "imageurl")); }
	public static int getGbsettingsRootSwipeButtoniconcolor() { return color(gb("root", "swipe", "buttoniconcolor")); }
	public static String getGbsettingsRootSwipeButtonicontextureImageurl() { return str(gb("root", "swipe", "buttonicontexture", "imageurl")); }
	/**
	 * An unknown or absent type answers CLASSIC.
	 */
	public static SettingsConstants.SwipeButtonType getGbsettingsRootSwipeTypebutton() { return enumOf(gb("root", "swipe", "typebutton"), SettingsConstants.SwipeButtonType.CLASSIC); }
	public static String getGbsettingsRootScratchControllerurl() { return str(gb("root", "scratch", "controllerurl")); }

	public static int getGbsettingsRootOtherBackgroundColorIfAny() { return color(gb("root", "other", "background", "color")); }
	public static String getGbsettingsRootOtherBackgroundimageImageurlIfAny() { return str(gb("root", "other", "backgroundimage", "imageurl")); }
	public static boolean getGbsettingsRootOtherNavbarAlignleftlogo() { return bool(gb("root", "other", "navbar", "alignleftlogo")); }
	public static int getGbsettingsRootOtherNavbarBackgroundcolor() { return color(gb("root", "other", "navbar", "backgroundcolor")); }
	/**
	 * An unknown or absent effect answers NONE.
	 */
	public static SettingsConstants.NavbarEffect getGbsettingsRootOtherNavbarEffect() { return enumOf(gb("root", "other", "navbar", "effect"), SettingsConstants.NavbarEffect.NONE); }
	public static String getGbsettingsRootOtherNavbarEffectbackgroundimageImageUrl() { return str(gb("root", "other", "navbar", "effectbackgroundimage", "imageurl")); }
	public static String getGbsettingsRootOtherNavbarTitle() { return str(gb("root", "other", "navbar", "title")); }
	public static int getGbsettingsRootOtherNavbarTitlefontColor() { return color(gb("root", "other", "navbar", "titlefont", "color")); }
	public static int getGbsettingsRootOtherNavbarTitlefontShadowColor() { return color(gb("root", "other", "navbar", "titlefont", "shadow", "color")); }
	/**
	 * Shadow offsets and size all answer 0f when absent.
	 */
	public static float getGbsettingsRootOtherNavbarTitlefontShadowOrientationleft() { return flt(gb("root", "other", "navbar", "titlefont", "shadow", "orientationleft"), 0f); }
	public static float getGbsettingsRootOtherNavbarTitlefontShadowOrientationtop() { return flt(gb("root", "other", "navbar", "titlefont", "shadow", "orientationtop"), 0f); }
	public static float getGbsettingsRootOtherNavbarTitlefontShadowSize() { return flt(gb("root", "other", "navbar", "titlefont", "shadow", "size"), 0f); }
	public static int getGbsettingsRootOtherNavbarTitlefontSize() { return num(gb("root", "other", "navbar", "titlefont", "size"), 0); }
	public static String getGbsettingsRootOtherNavbarTitlefontUrl() { return str(gb("root", "other", "navbar", "titlefont", "url")); }
	public static String getGbsettingsRootOtherNavbarTitleimageImageUrl() { return str(gb("root", "other", "navbar", "titleimage", "imageurl")); }
	/**
	 * An unknown or absent type answers NORMAL.
	 */
	public static SettingsConstants.NavbarType getGbsettingsRootOtherNavbarType() { return enumOf(gb("root", "other", "navbar", "type"), SettingsConstants.NavbarType.NORMAL); }

	// ---- Section identity, structure, feeds

	public static SettingsConstants.ModuleType getGbsettingsSectionsType(String sectionId) { return enumOf(sec(sectionId, "type"), SettingsConstants.ModuleType.UNKNOWN); }
	/** The list template */
	public static SettingsConstants.TemplateType getGbsettingsSectionsTemplate(String sectionId) { return enumOf(sec(sectionId, "template"), SettingsConstants.TemplateType.UNKNOWN); }
	/** The list template as text: the token of the section's "templatetoken" keys */
	public static String getGbsettingsSectionsTemplateString(String sectionId) { return str(sec(sectionId, "template")); }
	/** Feed of the section (subsectionIndex -1) or of one of its subsections; null when none */
	public static String getGbsettingsSectionsFeedurl(String sectionId, int subsectionIndex) { return subsectionIndex < 0 ? str(sec(sectionId, "feedurl")) : str(sec(sectionId, "subsections", subsectionIndex, "feedurl")); }
	/**
	 * Reads base.url through sec(), so sectiondefaults.base.url answers for a section without its
	 * own.
	 */
	public static String getGbsettingsSectionBaseUrl(String sectionId) { return str(sec(sectionId, "base", "url")); }
	public static String getGbsettingsSectionsTitle(String sectionId) { return str(sec(sectionId, "title")); }
	public static String getGbsettingsSectionsUrl(String sectionId) { return str(sec(sectionId, "url")); }
	/**
	 * A section without its own targets list takes the defaults' list. An empty array present in
	 * the section is kept, giving no targets.
	 */
	public static String[] getGbsettingsSectionsTargets(String sectionId) { return strings(sec(sectionId, "targets")); }
	public static String getGbsettingsSectionsIconImageImageUrl(String sectionId) { return str(sec(sectionId, "icon", "image", "imageurl")); }
	public static boolean getGbsettingsSectionsIsrtl(String sectionId) { return bool(sec(sectionId, "isrtl")); }
	/**
	 * False unless the section or the defaults set minimal.showpager.
	 */
	public static boolean getGbsettingsSectionsMinimalShowpager(String sectionId) { return bool(sec(sectionId, "minimal", "showpager")); }
	/**
	 * Defaults DARK; the two getters below default to LOGO_ONLY and NONE.
	 */
	public static SettingsConstants.CategoryFilterType getGbsettingsSectionsCategoriesFilter(String sectionId) { return enumOf(sec(sectionId, "categories", "filter"), SettingsConstants.CategoryFilterType.DARK); }
	public static SettingsConstants.NavbarTitleType getGbsettingsSectionsCategoriesNavbartitle(String sectionId) { return enumOf(sec(sectionId, "categories", "navbartitle"), SettingsConstants.NavbarTitleType.LOGO_ONLY); }
	public static SettingsConstants.CategoryTemplate getGbsettingsSectionsCategoriesTemplate(String sectionId) { return enumOf(sec(sectionId, "categories", "template"), SettingsConstants.CategoryTemplate.NONE); }
	/**
	 * Counts the section's own list when it has one, even if it is shorter than the defaults'
	 * list. The count covers a plain array, or the "items" of an object.
	 */
	public static int getGbsettingsSectionsSubsectionsCount(String sectionId) { return count(sec(sectionId, "subsections")); }
	/**
	 * Reads "enabled" beside "items", so it is only found when subsections is an object. For an
	 * array there is no such key, and the lookup falls through to
	 * sectiondefaults.subsections.enabled, else false.
	 */
	public static boolean getGbsettingsSectionsSubsectionsEnabled(String sectionId) { return bool(sec(sectionId, "subsections", "enabled")); }
	/**
	 * A title missing at that index in the section is read at the same index in
	 * sectiondefaults.subsections.
	 */
	public static String getGbsettingsSectionsSubsectionsTitle(String sectionId, int subsectionIndex) { return str(sec(sectionId, "subsections", subsectionIndex, "title")); }

	// ---- Section layout and colours

	public static int getGbsettingsSectionsBackgroundcolor(String sectionId) { return color(sec(sectionId, "backgroundcolor")); }
	/**
	 * null when neither the section nor the defaults name an image.
	 */
	public static String getGbsettingsSectionsBackgroundimageImageurl(String sectionId) { return str(sec(sectionId, "backgroundimage", "imageurl")); }
	public static int getGbsettingsSectionsBordercolor(String sectionId) { return color(sec(sectionId, "bordercolor")); }
	public static int getGbsettingsSectionsListbackgroundcolor(String sectionId) { return color(sec(sectionId, "listbackgroundcolor")); }
	/**
	 * Answers 1f when absent in both the section and the defaults.
	 */
	public static float getGbsettingsSectionsListbackgroundopacity(String sectionId) { return flt(sec(sectionId, "listbackgroundopacity"), 1f); }
	/**
	 * Margins come in dp, or in pixels when inPixels is true: bottom 10 at density 2 gives 20.
	 * Absent margins answer 0 either way.
	 */
	public static int getGbsettingsSectionsMarginBottom(String sectionId, boolean inPixels) { return px(num(sec(sectionId, "margin", "bottom"), 0), inPixels); }
	public static int getGbsettingsSectionsMarginLeft(String sectionId, boolean inPixels) { return px(num(sec(sectionId, "margin", "left"), 0), inPixels); }
	public static int getGbsettingsSectionsMarginRight(String sectionId, boolean inPixels) { return px(num(sec(sectionId, "margin", "right"), 0), inPixels); }
	public static int getGbsettingsSectionsMarginTop(String sectionId, boolean inPixels) { return px(num(sec(sectionId, "margin", "top"), 0), inPixels); }
	public static int getGbsettingsSectionsPagercolor(String sectionId) { return color(sec(sectionId, "pagercolor")); }
	public static int getGbsettingsSectionsPageroffcolor(String sectionId) { return color(sec(sectionId, "pageroffcolor")); }
	/**
	 * Answers 1f when absent in both places.
	 */
	public static float getGbsettingsSectionsPageropacity(String sectionId) { return flt(sec(sectionId, "pageropacity"), 1f); }
	public static int getGbsettingsSectionsSeparatorcolor(String sectionId) { return color(sec(sectionId, "separatorcolor")); }
	/**
	 * An unknown or absent type answers PLAIN.
	 */
	public static SettingsConstants.SeparatorType getGbsettingsSectionsSeparatortype(String sectionId) { return enumOf(sec(sectionId, "separatortype"), SettingsConstants.SeparatorType.PLAIN); }

	// ---- Section fonts

	public static int getGbsettingsSectionsGridTextfontColor(String sectionId) { return color(sec(sectionId, "grid", "textfont", "color")); }
	/**
	 * The font URL text, or null when neither the section nor the defaults set one.
	 */
	public static String getGbsettingsSectionsGridTextfontUrl(String sectionId) { return str(sec(sectionId, "grid", "textfont", "url")); }
	public static int getGbsettingsSectionsLinkfontColor(String sectionId) { return color(sec(sectionId, "linkfont", "color")); }
	/**
	 * Returned as raw text, not parsed into an enum.
	 */
	public static String getGbsettingsSectionsLinkfontFonttype(String sectionId) { return str(sec(sectionId, "linkfont", "fonttype")); }
	public static int getGbsettingsSectionsLinkfontSize(String sectionId) { return num(sec(sectionId, "linkfont", "size"), 0); }
	public static String getGbsettingsSectionsLinkfontUrl(String sectionId) { return str(sec(sectionId, "linkfont", "url")); }
	public static int getGbsettingsSectionsMenuTextfontColor(String sectionId) { return color(sec(sectionId, "menu", "textfont", "color")); }
	public static int getGbsettingsSectionsMenuTextfontSize(String sectionId) { return num(sec(sectionId, "menu", "textfont", "size"), 0); }
	public static String getGbsettingsSectionsMenuTextfontUrl(String sectionId) { return str(sec(sectionId, "menu", "textfont", "url")); }
	public static int getGbsettingsSectionsSlateTextfontColor(String sectionId) { return color(sec(sectionId, "slate", "textfont", "color")); }
	public static int getGbsettingsSectionsSubtitlefontColor(String sectionId) { return color(sec(sectionId, "subtitlefont", "color")); }
	public static int getGbsettingsSectionsSubtitlefontSize(String sectionId) { return num(sec(sectionId, "subtitlefont", "size"), 0); }
	public static String getGbsettingsSectionsSubtitlefontUrl(String sectionId) { return str(sec(sectionId, "subtitlefont", "url")); }
	public static int getGbsettingsSectionsTextfontColor(String sectionId) { return color(sec(sectionId, "textfont", "color")); }
	public static String getGbsettingsSectionsTextfontFonttype(String sectionId) { return str(sec(sectionId, "textfont", "fonttype")); }
	public static int getGbsettingsSectionsTextfontSize(String sectionId) { return num(sec(sectionId, "textfont", "size"), 0); }
	public static int getGbsettingsSectionsTimelinefontColor(String sectionId) { return color(sec(sectionId, "timelinefont", "color")); }
	/**
	 * This font's key is "fonturl", not the "url" used by the other fonts.
	 */
	public static String getGbsettingsSectionsTimelinefontFonturl(String sectionId) { return str(sec(sectionId, "timelinefont", "fonturl")); }
	public static int getGbsettingsSectionsTimelinefontSize(String sectionId) { return num(sec(sectionId, "timelinefont", "size"), 0); }
	public static int getGbsettingsSectionsTitlefontColor(String sectionId) { return color(sec(sectionId, "titlefont", "color")); }
	public static String getGbsettingsSectionsTitlefontFonttype(String sectionId) { return str(sec(sectionId, "titlefont", "fonttype")); }
	public static int getGbsettingsSectionsTitlefontSize(String sectionId) { return num(sec(sectionId, "titlefont", "size"), 0); }
	public static String getGbsettingsSectionsTitlefontUrl(String sectionId) { return str(sec(sectionId, "titlefont", "url")); }

	// ---- Section navbar

	public static boolean getGbsettingsSectionsNavbarAlignleftlogo(String sectionId) { return bool(sec(sectionId, "navbar", "alignleftlogo")); }
	public static int getGbsettingsSectionsNavbarBackgroundcolor(String sectionId) { return color(sec(sectionId, "navbar", "backgroundcolor")); }
	public static int getGbsettingsSectionsNavbarBackgroundcolorbackto(String sectionId) { return color(sec(sectionId, "navbar", "backgroundcolorbackto")); }
	public static int getGbsettingsSectionsNavbarButtonbackgroundcolor(String sectionId) { return color(sec(sectionId, "navbar", "buttonbackgroundcolor")); }
	/**
	 * Answers 1f when absent.
	 */
	public static float getGbsettingsSectionsNavbarButtonbackgroundopacity(String sectionId) { return flt(sec(sectionId, "navbar", "buttonbackgroundopacity"), 1f); }
	public static String getGbsettingsSectionsNavbarButtonbackgroundtextureImageUrl(String sectionId) { return str(sec(sectionId, "navbar", "buttonbackgroundtexture", "imageurl")); }
	public static int getGbsettingsSectionsNavbarButtoniconcolor(String sectionId) { return color(sec(sectionId, "navbar", "buttoniconcolor")); }
	public static String getGbsettingsSectionsNavbarButtonicontextureImageUrl(String sectionId) { return str(sec(sectionId, "navbar", "buttonicontexture", "imageurl")); }
	public static SettingsConstants.NavbarEffect getGbsettingsSectionsNavbarEffect(String sectionId) { return enumOf(sec(sectionId, "navbar", "effect"), SettingsConstants.NavbarEffect.NONE); }
	public static String getGbsettingsSectionsNavbarEffectbackgroundimageImageUrl(String sectionId) { return str(sec(sectionId, "navbar", "effectbackgroundimage", "imageurl")); }
	public static String getGbsettingsSectionsNavbarIconbackto(String sectionId) { return str(sec(sectionId, "navbar", "iconbackto")); }
	/**
	 * Answers 1f when absent.
	 */
	public static float getGbsettingsSectionsNavbarOpacity(String sectionId) { return flt(sec(sectionId, "navbar", "opacity"), 1f); }
	/** "0" or "1" as interned literals: callers compare with == */
	public static String getGbsettingsSectionsNavbarSeparatorDisabled(String sectionId) { return str(sec(sectionId, "navbar", "separator", "disabled"), "0").intern(); }
	/**
	 * null when neither the section nor the defaults give a title.
	 */
	public static String getGbsettingsSectionsNavbarTitle(String sectionId) { return str(sec(sectionId, "navbar", "title")); }
	public static int getGbsettingsSectionsNavbarTitlefontColor(String sectionId) { return color(sec(sectionId, "navbar", "titlefont", "color")); }
	public static int getGbsettingsSectionsNavbarTitlefontShadowColor(String sectionId) { return color(sec(sectionId, "navbar", "titlefont", "shadow", "color")); }
	public static float getGbsettingsSectionsNavbarTitlefontShadowOrientationleft(String sectionId) { return flt(sec(sectionId, "navbar", "titlefont", "shadow", "orientationleft"), 0f); }
	public static float getGbsettingsSectionsNavbarTitlefontShadowOrientationtop(String sectionId) { return flt(sec(sectionId, "navbar", "titlefont", "shadow", "orientationtop"), 0f); }
	public static float getGbsettingsSectionsNavbarTitlefontShadowSize(String sectionId) { return flt(sec(sectionId, "navbar", "titlefont", "shadow", "size"), 0f); }
	public static int getGbsettingsSectionsNavbarTitlefontSize(String sectionId) { return num(sec(sectionId, "navbar", "titlefont", "size"), 0); }
	public static String getGbsettingsSectionsNavbarTitlefontUrl(String sectionId) { return str(sec(sectionId, "navbar", "titlefont", "url")); }
	public static String getGbsettingsSectionsNavbarTitleimageImageUrl(String sectionId) { return str(sec(sectionId, "navbar", "titleimage", "imageurl")); }
	/**
	 * An unknown or absent type answers NORMAL.
	 */
	public static SettingsConstants.NavbarType getGbsettingsSectionsNavbarType(String sectionId) { return enumOf(sec(sectionId, "navbar", "type"), SettingsConstants.NavbarType.NORMAL); }
	/**
	 * The enum comes from the views package; an unknown or absent value answers BACK_NORMAL.
	 */
	public static com.obvizo.v2.views.CommonNavbarButton.CommonNavbarBackButtonType getGbsettingsSectionsNavbarTypebackto(String sectionId) { return enumOf(sec(sectionId, "navbar", "typebackto"), com.obvizo.v2.views.CommonNavbarButton.CommonNavbarBackButtonType.BACK_NORMAL); }

	// ---- Section search bar

	public static int getGbsettingsSectionsSearchbarBackgroundcolor(String sectionId) { return color(sec(sectionId, "searchbar", "backgroundcolor")); }
	public static String getGbsettingsSectionsSearchbarBackgroundimageImageUrl(String sectionId) { return str(sec(sectionId, "searchbar", "backgroundimage", "imageurl")); }
	/**
	 * Placeholder text, or null when absent in both places.
	 */
	public static String getGbsettingsSectionsSearchbarPlaceholder(String sectionId) { return str(sec(sectionId, "searchbar", "placeholder")); }
	public static int getGbsettingsSectionsSearchbarSearchlistbackgroundcolor(String sectionId) { return color(sec(sectionId, "searchbar", "searchlistbackgroundcolor")); }
	/**
	 * False unless the section or the defaults enable search.
	 */
	public static boolean getGbsettingsSectionsSearchenabled(String sectionId) { return bool(sec(sectionId, "searchenabled")); }
	public static String getGbsettingsSectionsSearchurl(String sectionId) { return str(sec(sectionId, "searchurl")); }

	// ---- Detail screens

	public static SettingsConstants.TemplateType getGbsettingsSectionDetailTemplate(String sectionId) { return enumOf(sec(sectionId, "detail", "template"), SettingsConstants.TemplateType.UNKNOWN); }
	/**
	 * An unknown or absent content template answers UNKNOWN.
	 */
	public static SettingsConstants.ContentTemplateType getGbsettingsSectionDetailContenttemplate(String sectionId) { return enumOf(sec(sectionId, "detail", "contenttemplate"), SettingsConstants.ContentTemplateType.UNKNOWN); }
	public static int getGbsettingsSectionDetailButtonbackgroundcolor(String sectionId) { return color(sec(sectionId, "detail", "buttonbackgroundcolor")); }
	public static String getGbsettingsSectionDetailButtonbackgroundtextureImageurl(String sectionId) { return str(sec(sectionId, "detail", "buttonbackgroundtexture", "imageurl")); }
	public static int getGbsettingsSectionDetailButtoniconcolor(String sectionId) { return color(sec(sectionId, "detail", "buttoniconcolor")); }
	public static int getGbsettingsSectionDetailEqualizerColor(String sectionId) { return color(sec(sectionId, "detail", "equalizer", "color")); }
	public static boolean getGbsettingsSectionDetailEqualizerEnabled(String sectionId) { return bool(sec(sectionId, "detail", "equalizer", "enabled")); }
	/**
	 * Answers 1f when absent.
	 */
	public static float getGbsettingsSectionDetailEqualizerOpacity(String sectionId) { return flt(sec(sectionId, "detail", "equalizer", "opacity"), 1f); }
	public static int getGbsettingsSectionDetailListbackgroundcolor(String sectionId) { return color(sec(sectionId, "detail", "listbackgroundcolor")); }
	/**
	 * Answers 1f when absent.
	 */
	public static float getGbsettingsSectionDetailListbackgroundopacity(String sectionId) { return flt(sec(sectionId, "detail", "listbackgroundopacity"), 1f); }
	public static int getGbsettingsSectionDetailMiniplayerbackgroundcolor(String sectionId) { return color(sec(sectionId, "detail", "miniplayerbackgroundcolor")); }
	public static int getGbsettingsSectionDetailPlayertintcolor(String sectionId) { return color(sec(sectionId, "detail", "playertintcolor")); }
	public static boolean getGbsettingsSectionDetailShownavbartitle(String sectionId) { return bool(sec(sectionId, "detail", "shownavbartitle")); }
	public static int getGbsettingsSectionDetailSubtitlefontColor(String sectionId) { return color(sec(sectionId, "detail", "subtitlefont", "color")); }
	public static int getGbsettingsSectionDetailSubtitlefontSize(String sectionId) { return num(sec(sectionId, "detail", "subtitlefont", "size"), 0); }
	public static String getGbsettingsSectionDetailSubtitlefontUrl(String sectionId) { return str(sec(sectionId, "detail", "subtitlefont", "url")); }
	public static int getGbsettingsSectionDetailTextBackgroundColor(String sectionId) { return color(sec(sectionId, "detail", "text", "background", "color")); }
	/**
	 * Answers 1f when absent.
	 */
	public static float getGbsettingsSectionDetailTextBackgroundOpacity(String sectionId) { return flt(sec(sectionId, "detail", "text", "background", "opacity"), 1f); }
	public static int getGbsettingsSectionDetailTextfontColor(String sectionId) { return color(sec(sectionId, "detail", "textfont", "color")); }
	public static int getGbsettingsSectionDetailTextfontSize(String sectionId) { return num(sec(sectionId, "detail", "textfont", "size"), 0); }
	public static String getGbsettingsSectionDetailTextfontUrl(String sectionId) { return str(sec(sectionId, "detail", "textfont", "url")); }
	public static int getGbsettingsSectionDetailTitlefontColor(String sectionId) { return color(sec(sectionId, "detail", "titlefont", "color")); }
	public static int getGbsettingsSectionDetailTitlefontSize(String sectionId) { return num(sec(sectionId, "detail", "titlefont", "size"), 0); }
	public static String getGbsettingsSectionDetailTitlefontUrl(String sectionId) { return str(sec(sectionId, "detail", "titlefont", "url")); }
	public static int getGbsettingsSectionDetailToolbarBackgroundcolor(String sectionId) { return color(sec(sectionId, "detail", "toolbar", "backgroundcolor")); }
	public static String getGbsettingsSectionDetailToolbarBackgroundimageImageUrl(String sectionId) { return str(sec(sectionId, "detail", "toolbar", "backgroundimage", "imageurl")); }
	/**
	 * buttonIndex picks an element of toolbar.button, as a plain array or the object's "items". A
	 * missing element falls back to the same index in the defaults.
	 */
	public static String getGbsettingsSectionDetailToolbarButtonIconImageImageurl(String sectionId, int buttonIndex) { return str(sec(sectionId, "detail", "toolbar", "button", buttonIndex, "icon", "image", "imageurl")); }
	public static String getGbsettingsSectionDetailToolbarButtonIconminusImageImageurl(String sectionId, int buttonIndex) { return str(sec(sectionId, "detail", "toolbar", "button", buttonIndex, "iconminus", "image", "imageurl")); }
	public static String getGbsettingsSectionDetailToolbarButtonIconplusImageImageurl(String sectionId, int buttonIndex) { return str(sec(sectionId, "detail", "toolbar", "button", buttonIndex, "iconplus", "image", "imageurl")); }
	/**
	 * An unknown or absent type answers UNKNOWN.
	 */
	public static SettingsConstants.ToolbarButtonType getGbsettingsSectionDetailToolbarButtonType(String sectionId, int buttonIndex) { return enumOf(sec(sectionId, "detail", "toolbar", "button", buttonIndex, "type"), SettingsConstants.ToolbarButtonType.UNKNOWN); }
	public static int getGbsettingsSectionDetailToolbarIconsNormalcolor(String sectionId) { return color(sec(sectionId, "detail", "toolbar", "icons", "normalcolor")); }
	public static String getGbsettingsSectionDetailToolbarIconsNormaltextureImageurl(String sectionId) { return str(sec(sectionId, "detail", "toolbar", "icons", "normaltexture", "imageurl")); }
	public static int getGbsettingsSectionDetailToolbarIconsSelectedcolor(String sectionId) { return color(sec(sectionId, "detail", "toolbar", "icons", "selectedcolor")); }
	/**
	 * Answers 1f when absent.
	 */
	public static float getGbsettingsSectionDetailToolbarOpacity(String sectionId) { return flt(sec(sectionId, "detail", "toolbar", "opacity"), 1f); }
	public static int getGbsettingsSectionDetailToolbarPagerBackgroundcolor(String sectionId) { return color(sec(sectionId, "detail", "toolbar", "pager", "backgroundcolor")); }
	public static int getGbsettingsSectionDetailToolbarPagerOncolor(String sectionId) { return color(sec(sectionId, "detail", "toolbar", "pager", "oncolor")); }

	/** Indexes of the visible toolbar buttons, in order */
	public static List<Integer> getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(String sectionId) {
		// Walks enabledindexes in document order; when absent in both places, the list is empty.
		// Each element goes through asInt, so the text "2" gives 2 and a non-numeric element gives
		// 0.
		List<Integer> indexes = new ArrayList<Integer>();
		for (JsonNode index : sec(sectionId, "detail", "toolbar", "buttons", "enabledindexes"))
			indexes.add(index.asInt());
		return indexes;
	}

	// ---- Comments

	public static String getGbsettingsSectionsDisqusshortname(String sectionId) { return str(sec(sectionId, "disqusshortname")); }

	// ---- Contact module

	public static float getGbsettingsSectionLogoCornerRadius(String sectionId) { return flt(sec(sectionId, "logo", "corner", "radius"), 0f); }
	/**
	 * Reads the nested key show.logo; false when absent.
	 */
	public static boolean getGbsettingsSectionShowLogo(String sectionId) { return bool(sec(sectionId, "show", "logo")); }
	public static String getGbsettingsSectionsContentsubtitle(String sectionId) { return str(sec(sectionId, "contentsubtitle")); }
	public static String getGbsettingsSectionsContenttitle(String sectionId) { return str(sec(sectionId, "contenttitle")); }
	public static String getGbsettingsSectionsLogoImageurl(String sectionId) { return str(sec(sectionId, "logo", "imageurl")); }
	/**
	 * The number of links, counted as a plain array or an object's "items".
	 */
	public static int getGbsettingsSectionsLinksCount(String sectionId) { return count(sec(sectionId, "links")); }
	public static String getGbsettingsSectionsLinksIconImageurl(String sectionId, int linkIndex) { return str(sec(sectionId, "links", linkIndex, "icon", "imageurl")); }
	public static String getGbsettingsSectionsLinksLink(String sectionId, int linkIndex) { return str(sec(sectionId, "links", linkIndex, "link")); }
	public static String getGbsettingsSectionsLinksTitle(String sectionId, int linkIndex) { return str(sec(sectionId, "links", linkIndex, "title")); }
	/**
	 * templateToken is an object key, matched case-sensitively, so it must equal the raw text from
	 * getGbsettingsSectionsTemplateString. buttonIndex indexes the buttons list.
	 */
	public static int getGbsettingsSectionsTemplatetokenButtonsBordercolor(String sectionId, String templateToken, int buttonIndex) { return color(sec(sectionId, "templatetoken", templateToken, "buttons", buttonIndex, "bordercolor")); }
	public static int getGbsettingsSectionsTemplatetokenButtonsCellbackgroundcolor(String sectionId, String templateToken, int buttonIndex) { return color(sec(sectionId, "templatetoken", templateToken, "buttons", buttonIndex, "cellbackgroundcolor")); }
	public static String getGbsettingsSectionsTemplatetokenButtonsIconTextureurl(String sectionId, String templateToken, int buttonIndex) { return str(sec(sectionId, "templatetoken", templateToken, "buttons", buttonIndex, "icon", "textureurl")); }
	public static int getGbsettingsSectionsTemplatetokenButtonsIconcolor(String sectionId, String templateToken, int buttonIndex) { return color(sec(sectionId, "templatetoken", templateToken, "buttons", buttonIndex, "iconcolor")); }
	public static int getGbsettingsSectionsTemplatetokenButtonsTextfontColor(String sectionId, String templateToken, int buttonIndex) { return color(sec(sectionId, "templatetoken", templateToken, "buttons", buttonIndex, "textfont", "color")); }
	public static int getGbsettingsSectionsTemplatetokenButtonsTextfontSize(String sectionId, String templateToken, int buttonIndex) { return num(sec(sectionId, "templatetoken", templateToken, "buttons", buttonIndex, "textfont", "size"), 0); }
	public static String getGbsettingsSectionsTemplatetokenButtonsTextfontUrl(String sectionId, String templateToken, int buttonIndex) { return str(sec(sectionId, "templatetoken", templateToken, "buttons", buttonIndex, "textfont", "url")); }
	/**
	 * Answers 0f when absent.
	 */
	public static float getGbsettingsSectionsTemplatetokenCornerradius(String sectionId, String templateToken) { return flt(sec(sectionId, "templatetoken", templateToken, "cornerradius"), 0f); }

	// ---- Node modules

	public static int getGbsettingsSectionsTemplatetokenBordercolor(String sectionId, String templateToken, int defaultColor) { return color(sec(sectionId, "templatetoken", templateToken, "bordercolor"), defaultColor); }
	/**
	 * An unknown or absent effect answers NONE.
	 */
	public static SettingsConstants.EffectImage getGbsettingsSectionsTemplatetokenEffectImage(String sectionId, String templateToken) { return enumOf(sec(sectionId, "templatetoken", templateToken, "effect", "image"), SettingsConstants.EffectImage.NONE); }
	/**
	 * Boxed from the int colour, so it is never null: absent answers 0.
	 */
	public static Integer getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundcolor(String sectionId, String templateToken, String targetSectionId) { return color(sec(sectionId, "templatetoken", templateToken, "sectionparams", targetSectionId, "cellbackgroundcolor")); }
	public static String getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundimageImageUrl(String sectionId, String templateToken, String targetSectionId) { return str(sec(sectionId, "templatetoken", templateToken, "sectionparams", targetSectionId, "cellbackgroundimage", "imageurl")); }
	/**
	 * Boxed from the float, so it is never null: absent answers 1f.
	 */
	public static Float getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundopacity(String sectionId, String templateToken, String targetSectionId) { return flt(sec(sectionId, "templatetoken", templateToken, "sectionparams", targetSectionId, "cellbackgroundopacity"), 1f); }
	public static Integer getGbsettingsSectionsTemplatetokenSectionparamsIconcolor(String sectionId, String templateToken, String targetSectionId) { return color(sec(sectionId, "templatetoken", templateToken, "sectionparams", targetSectionId, "iconcolor")); }
	public static String getGbsettingsSectionsTemplatetokenSectionparamsIcontextureImageurl(String sectionId, String templateToken, String targetSectionId) { return str(sec(sectionId, "templatetoken", templateToken, "sectionparams", targetSectionId, "icontexture", "imageurl")); }
	public static Integer getGbsettingsSectionsTemplatetokenSectionparamsTitlecolor(String sectionId, String templateToken, String targetSectionId) { return color(sec(sectionId, "templatetoken", templateToken, "sectionparams", targetSectionId, "titlecolor")); }
	/**
	 * False when absent in both the section and the defaults; the same holds for showtitle below.
	 */
	public static boolean getGbsettingsSectionsTemplatetokenShowicon(String sectionId, String templateToken) { return bool(sec(sectionId, "templatetoken", templateToken, "showicon")); }
	public static boolean getGbsettingsSectionsTemplatetokenShowtitle(String sectionId, String templateToken) { return bool(sec(sectionId, "templatetoken", templateToken, "showtitle")); }
	public static int getGbsettingsSectionsTemplatetokenTitlefontSize(String sectionId, String templateToken) { return num(sec(sectionId, "templatetoken", templateToken, "titlefont", "size"), 0); }
	public static String getGbsettingsSectionsTemplatetokenTitlefontUrl(String sectionId, String templateToken) { return str(sec(sectionId, "templatetoken", templateToken, "titlefont", "url")); }
	/**
	 * An unknown or absent alignment answers LEFT; vertical alignment below answers BOTTOM.
	 */
	public static SettingsConstants.HorizontalAlign getGbsettingsSectionsTemplatetokenTitlehorizontalalign(String sectionId, String templateToken) { return enumOf(sec(sectionId, "templatetoken", templateToken, "titlehorizontalalign"), SettingsConstants.HorizontalAlign.LEFT); }
	public static SettingsConstants.VerticalAlign getGbsettingsSectionsTemplatetokenTitleverticalalign(String sectionId, String templateToken) { return enumOf(sec(sectionId, "templatetoken", templateToken, "titleverticalalign"), SettingsConstants.VerticalAlign.BOTTOM); }

	// ---- Settings module

	public static String getGbsettingsSectionsContactEmail(String sectionId) { return str(sec(sectionId, "contact", "email")); }
	/**
	 * The default "" means this never answers null.
	 */
	public static String getGbsettingsSectionsCreditscontent(String sectionId) { return str(sec(sectionId, "creditscontent"), ""); }
	/**
	 * An int flag read through asInt: absent gives 0, and boolean true gives 1. The show* getters
	 * below read the same way.
	 */
	public static int getGbsettingsSectionsCreditshtml(String sectionId) { return num(sec(sectionId, "creditshtml"), 0); }
	public static boolean getGbsettingsSectionsHidecontacturl(String sectionId) { return bool(sec(sectionId, "hidecontacturl")); }
	public static boolean getGbsettingsSectionsReplacecontacturlbyappname(String sectionId) { return bool(sec(sectionId, "replacecontacturlbyappname")); }
	public static int getGbsettingsSectionsShowcontact(String sectionId) { return num(sec(sectionId, "showcontact"), 0); }
	public static int getGbsettingsSectionsShowcredits(String sectionId) { return num(sec(sectionId, "showcredits"), 0); }
	public static int getGbsettingsSectionsShowdisconnect(String sectionId) { return num(sec(sectionId, "showdisconnect"), 0); }
	public static int getGbsettingsSectionsShowrecommend(String sectionId) { return num(sec(sectionId, "showrecommend"), 0); }

	// ---- Submit module

	public static boolean getGbsettingsSectionsAuth(String sectionId) { return bool(sec(sectionId, "auth")); }
	public static String getGbsettingsSectionsPostbuttontitle(String sectionId) { return str(sec(sectionId, "postbuttontitle")); }
	/**
	 * The number of services, counted as a plain array or an object's "items".
	 */
	public static int getGbsettingsSectionsServicesCount(String sectionId) { return count(sec(sectionId, "services")); }
	public static String getGbsettingsSectionsServicesAuthorplaceholder(String sectionId, int serviceIndex) { return str(sec(sectionId, "services", serviceIndex, "authorplaceholder")); }
	/** The setting, else defaultText when it is absent or empty */
	public static String getGbsettingsSectionsServicesDescription(String sectionId, int serviceIndex, String defaultText) { return str(sec(sectionId, "services", serviceIndex, "description"), defaultText); }
	/**
	 * serviceIndex picks an element of services; a missing one falls back to the same index in the
	 * defaults.
	 */
	public static String getGbsettingsSectionsServicesIconImageurl(String sectionId, int serviceIndex) { return str(sec(sectionId, "services", serviceIndex, "icon", "imageurl")); }
	/** The setting, else defaultText when it is absent or empty */
	public static String getGbsettingsSectionsServicesTitle(String sectionId, int serviceIndex, String defaultText) { return str(sec(sectionId, "services", serviceIndex, "title"), defaultText); }
	/**
	 * Returned as raw text, not parsed into an enum.
	 */
	public static String getGbsettingsSectionsServicesType(String sectionId, int serviceIndex) { return str(sec(sectionId, "services", serviceIndex, "type")); }
	public static String getGbsettingsSectionsServicesYourtextplaceholder(String sectionId, int serviceIndex) { return str(sec(sectionId, "services", serviceIndex, "yourtextplaceholder")); }
	/**
	 * Answers 0 when no submit icon colour is set.
	 */
	public static int getGbsettingsSectionsSubmiticonNormalcolor(String sectionId) { return color(sec(sectionId, "submiticon", "normalcolor")); }
	public static String getGbsettingsSectionsSubmiticonNormaltextureImageurl(String sectionId) { return str(sec(sectionId, "submiticon", "normaltexture", "imageurl")); }

	// ---- Twitter detail icons

	public static String getGbsettingsSectionsQuoteicon1ImageImageUrl(String sectionId) { return str(sec(sectionId, "quoteicon1", "image", "imageurl")); }
	/**
	 * Answers 0 when absent; the icon getters below follow the same rules.
	 */
	public static int getGbsettingsSectionsQuoteicon1Normalcolor(String sectionId) { return color(sec(sectionId, "quoteicon1", "normalcolor")); }
	public static String getGbsettingsSectionsQuoteicon1NormaltextureImageurl(String sectionId) { return str(sec(sectionId, "quoteicon1", "normaltexture", "imageurl")); }
	public static String getGbsettingsSectionsQuoteicon2ImageImageUrl(String sectionId) { return str(sec(sectionId, "quoteicon2", "image", "imageurl")); }
	public static int getGbsettingsSectionsQuoteicon2Normalcolor(String sectionId) { return color(sec(sectionId, "quoteicon2", "normalcolor")); }
	public static String getGbsettingsSectionsQuoteicon2NormaltextureImageurl(String sectionId) { return str(sec(sectionId, "quoteicon2", "normaltexture", "imageurl")); }
	public static String getGbsettingsSectionsReplyiconImageImageUrl(String sectionId) { return str(sec(sectionId, "replyicon", "image", "imageurl")); }
	public static int getGbsettingsSectionsReplyiconNormalcolor(String sectionId) { return color(sec(sectionId, "replyicon", "normalcolor")); }
	public static String getGbsettingsSectionsReplyiconNormaltextureImageurl(String sectionId) { return str(sec(sectionId, "replyicon", "normaltexture", "imageurl")); }
	public static String getGbsettingsSectionsRetweeticon2ImageImageUrl(String sectionId) { return str(sec(sectionId, "retweeticon2", "image", "imageurl")); }
	public static int getGbsettingsSectionsRetweeticon2Normalcolor(String sectionId) { return color(sec(sectionId, "retweeticon2", "normalcolor")); }
	public static String getGbsettingsSectionsRetweeticon2NormaltextureImageurl(String sectionId) { return str(sec(sectionId, "retweeticon2", "normaltexture", "imageurl")); }
	public static String getGbsettingsSectionsTwittericonImageImageUrl(String sectionId) { return str(sec(sectionId, "twittericon", "image", "imageurl")); }
	public static int getGbsettingsSectionsTwittericonNormalcolor(String sectionId) { return color(sec(sectionId, "twittericon", "normalcolor")); }
	public static String getGbsettingsSectionsTwittericonNormaltextureImageurl(String sectionId) { return str(sec(sectionId, "twittericon", "normaltexture", "imageurl")); }

	// ---- Map module

	public static String getGbsettingsSectionsDefaultthumbImageUrl(String sectionId) { return str(sec(sectionId, "defaultthumb", "imageurl")); }
	/**
	 * The number of points, counted as a plain array or an object's "items".
	 */
	public static int getGbsettingsSectionsPointsCount(String sectionId) { return count(sec(sectionId, "points")); }
	public static String getGbsettingsSectionsPointsAddress(String sectionId, int pointIndex) { return str(sec(sectionId, "points", pointIndex, "address")); }
	/**
	 * Narrowed to float, which keeps about seven significant digits. Absent coordinates answer 0f.
	 */
	public static float getGbsettingsSectionsPointsLatitude(String sectionId, int pointIndex) { return flt(sec(sectionId, "points", pointIndex, "latitude"), 0f); }
	public static String getGbsettingsSectionsPointsLocation(String sectionId, int pointIndex) { return str(sec(sectionId, "points", pointIndex, "location")); }
	public static float getGbsettingsSectionsPointsLongitude(String sectionId, int pointIndex) { return flt(sec(sectionId, "points", pointIndex, "longitude"), 0f); }

	// ---- Sound and photo modules

	public static boolean getGbsettingsSectionsDownloaddisabled(String sectionId) { return bool(sec(sectionId, "downloaddisabled")); }
	/**
	 * Answers 0 when no player colour is set.
	 */
	public static int getGbsettingsSectionsPlayerMaincolor(String sectionId) { return color(sec(sectionId, "player", "maincolor")); }
	public static boolean getGbsettingsSectionsSaveimageenabled(String sectionId) { return bool(sec(sectionId, "saveimageenabled")); }

	// ---- Custom web module

	public static boolean getGBSettingsSectionsEnableiframemanagement(String sectionId) { return bool(sec(sectionId, "enableiframemanagement")); }
	/**
	 * Image URL, or null when absent.
	 */
	public static String getGbsettingsSectionsConnectionerrorplaceholderImageurl(String sectionId) { return str(sec(sectionId, "connectionerrorplaceholder", "imageurl")); }
	public static boolean getGbsettingsSectionsEnablewebviewlocalstorage(String sectionId) { return bool(sec(sectionId, "enablewebviewlocalstorage")); }
	public static boolean getGbsettingsSectionsHidenavbarbuttons(String sectionId) { return bool(sec(sectionId, "hidenavbarbuttons")); }
	public static String getGbsettingsSectionsLoadingplaceholderImageurl(String sectionId) { return str(sec(sectionId, "loadingplaceholder", "imageurl")); }
	/**
	 * False when absent in both the section and the defaults.
	 */
	public static boolean getGbsettingsSectionsScalespagetofit(String sectionId) { return bool(sec(sectionId, "scalespagetofit")); }

	// ---- CLICKTO sections

	public static String getGbsettingsSectionsLink(String sectionId) { return str(sec(sectionId, "link")); }
	/**
	 * An unknown or absent link type answers EXTERN.
	 */
	public static SettingsConstants.ClickToLinkType getGbsettingsSectionsLinktype(String sectionId) { return enumOf(sec(sectionId, "linktype"), SettingsConstants.ClickToLinkType.EXTERN); }
	/**
	 * False unless the section or the defaults set openexternal.
	 */
	public static boolean getGbsettingsSectionsOpenexternal(String sectionId) { return bool(sec(sectionId, "openexternal")); }
}
