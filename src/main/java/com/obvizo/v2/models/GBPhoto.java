/*
 * Photo model whose image getters wrap JSON sub-objects in PhotoImage. The main image is never
 * null, the original may be null, and the square image falls back to the main one.
 */
package com.obvizo.v2.models;

import com.fasterxml.jackson.databind.JsonNode;

/** A photo (also a Facebook photo post): its images in several sizes, comments. */
public class GBPhoto extends GBItem {

	public GBPhoto(JsonNode json) {
		super(json);
	}

	/** One image of a photo, an object {"url": ...} in the item's JSON */
	public static class PhotoImage {
		private final JsonNode mJson;

		PhotoImage(JsonNode json) {
			mJson = json;
		}

		public String getUrl() {
			// Gives "" when the object has no url key.
			return mJson.path("url").asText("");
		}
	}

	private PhotoImage image(String key) {
		JsonNode n = mJson.get(key);
		// An absent or JSON-null key gives null rather than an empty image.
		return n == null || n.isNull() ? null : new PhotoImage(n);
	}

	public PhotoImage getPhotoImage() {
		PhotoImage image = image("photoImage");
		// Without a photoImage this returns an empty image whose url is "", so callers need no
		// null check.
		return image != null ? image : new PhotoImage(MAPPER.createObjectNode());
	}

	/** Null when the photo has no original */
	public PhotoImage getOriginalImage() {
		return image("originalImage");
	}

	/** Square thumbnail of the grids, else the photo itself */
	public PhotoImage getPhotoImageSquare() {
		PhotoImage image = image("photoImageSquare");
		return image != null ? image : getPhotoImage();
	}

	/** Picture of a Facebook photo post */
	public String getUrlPhoto() {
		return str("urlPhoto");
	}

	public String getCommentsUrl() {
		return str("commentsUrl");
	}

	/** URL template with [name], [email] and [content] to replace */
	public String getCommentsPostUrl() {
		return str("commentsPostUrl");
	}
}
