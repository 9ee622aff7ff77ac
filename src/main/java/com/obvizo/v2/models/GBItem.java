/*
 * Model base for all feed items. create picks the subclass from the section module and the item's
 * type. Every getter then reads mJson through str, num and bool, which turn missing or null keys
 * into "", 0 and false. formatTags turns the item's date and author into pattern texts. Parceling
 * writes the class name and the JSON text, and CREATOR rebuilds the same class from them.
 */
package com.obvizo.v2.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.data.SettingsConstants.ModuleType;
import com.obvizo.v2.utils.Utils;

import java.util.Date;

/**
 * Base of every content item. An item wraps its JSON object as the backend sent it and answers
 * its getters from it: a raw getter reads the key named after it ("getLargeThumbnail" reads
 * "largeThumbnail", "isAllDay" reads "allDay"); derived texts are computed from the raw fields.
 * Items travel between screens as their JSON text, and come back as the same class.
 */
public abstract class GBItem implements Parcelable {

	/**
	 * One mapper shared by all items, used to build empty objects and to read parceled JSON.
	 */
	protected static final ObjectMapper MAPPER = new ObjectMapper();

	protected final ObjectNode mJson;

	protected GBItem(JsonNode json) {
		// A JSON value that is not an object becomes an empty object, so every getter returns its
		// default instead of failing.
		mJson = json instanceof ObjectNode ? (ObjectNode) json : MAPPER.createObjectNode();
	}

	/**
	 * The model class follows the section's module; SOUND and FACEBOOK feeds mix kinds, told
	 * apart by the item's "type". Null for a module that has no items.
	 */
	public static GBItem create(ModuleType module, JsonNode json) {
		// A null module or null JSON is answered like a module without items.
		if (module == null || json == null)
			return null;
		// A missing type reads as "", which falls to the last choice of its module: GBSound or
		// GBStatus.
		String type = json.path("type").asText("");
		switch (module) {
			case ARTICLE: return new GBArticle(json);
			case VIDEO: return new GBVideo(json);
			case PHOTO: return new GBPhoto(json);
			case TWITTER: return new GBTwitter(json);
			case EVENT: return new GBEvent(json);
			case MAP: return new GBMaps(json);
			case SOUND:
				if ("soundcloud".equals(type)) return new GBSoundCloud(json);
				if ("soundcloud_pageinfo".equals(type)) return new GBSoundCloudPageinfo(json);
				return new GBSound(json);
			case FACEBOOK:
				if ("link".equals(type)) return new GBLink(json);
				if ("photo".equals(type)) return new GBPhoto(json);
				if ("video".equals(type)) return new GBVideo(json);
				if ("pageinfo".equals(type)) return new GBFacebookPageinfo(json);
				return new GBStatus(json);
			default: return null;
		}
	}

	/** The item's JSON as received (favourites are kept on disk in this form) */
	public JsonNode getJson() {
		return mJson;
	}

	/** Text of a key, "" when absent or null */
	protected String str(String key) {
		JsonNode n = mJson.get(key);
		// A JSON null counts as absent, so "title": null gives "" and not the text "null".
		return n == null || n.isNull() ? "" : n.asText();
	}

	protected int num(String key) {
		return mJson.path(key).asInt(0);
	}

	protected boolean bool(String key) {
		return mJson.path(key).asBoolean(false);
	}

	/** The item's "date", parsed with the input formats; null when absent or unreadable */
	protected Date date() {
		return Utils.parseDate(str("date"), CommonConstants.FORMATERS);
	}

	/** Replaces the date tags of the pattern ([DATE], [HOUR], [DATETXT1]...) by the item's date, and [AUTHOR] */
	protected String formatTags(String pattern) {
		Date d = date();
		String s = pattern.replace("[AUTHOR]", getAuthor());
		// Without a readable date every date tag is blanked: the subtitle pattern then becomes a
		// space, a line break and the author, which the trim below leaves as the author alone.
		for (CommonConstants.DateTag tag : CommonConstants.DateTag.values())
			if (s.contains(tag.tag))
				s = s.replace(tag.tag, d == null ? "" : tag.formater.getDateFormat().format(d));
		return s.trim();
	}

	/**
	 * Subtitle of a list cell: date and hour, then the author on a second line. The settings name
	 * no subtitle pattern, so every section uses this one.
	 */
	public String formatSubtitle(String sectionId) {
		return formatTags("[DATE] [HOUR]\n[AUTHOR]");
	}

	public String getId() {
		return str("id");
	}

	public String getTitle() {
		return str("title");
	}

	public String getUrl() {
		return str("url");
	}

	public String getThumbnail() {
		return str("thumbnail");
	}

	public String getContent() {
		return str("content");
	}

	public String getAuthor() {
		return str("author");
	}

	/** Time since the item's date, e.g. "5 minutes ago"; "" without a date */
	public String getAgoString() {
		Date d = date();
		// The smallest unit counted is the minute, never seconds.
		return d == null ? "" : DateUtils.getRelativeTimeSpanString(d.getTime(), System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
	}

	/** Date and hour of the item, in the settings' formats */
	public String getPostedOnString() {
		return formatTags("[DATE] [HOUR]");
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The class name goes first, then the JSON text; createFromParcel reads them back in this
		// order.
		dest.writeString(getClass().getName());
		dest.writeString(mJson.toString());
	}

	/** Found by the Parcel through every subclass; restores the class that was written */
	public static final Creator<GBItem> CREATOR = new Creator<GBItem>() {
		@Override
		public GBItem createFromParcel(Parcel in) {
			try {
				Class<?> cls = Class.forName(in.readString(), true, GBItem.class.getClassLoader());
				// Every subclass must keep a public constructor taking one JsonNode, or restoring
				// fails.
				return (GBItem) cls.getConstructor(JsonNode.class).newInstance(MAPPER.readTree(in.readString()));
			} catch (Exception e) {
				// Any failure here (unknown class, missing constructor, bad JSON) ends as an
				// unchecked exception.
				throw new IllegalStateException("Unreadable item in parcel", e);
			}
		}

		@Override
		public GBItem[] newArray(int size) {
			return new GBItem[size];
		}
	};
}
