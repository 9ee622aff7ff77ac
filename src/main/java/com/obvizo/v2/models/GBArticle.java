/*
 * Article model: raw getters over the item's JSON, plus a summary cut to a given length for list
 * cells.
 */
package com.obvizo.v2.models;

import com.fasterxml.jackson.databind.JsonNode;

/** An article: title, HTML content, summary, thumbnails, comments. */
public class GBArticle extends GBItem {

	public GBArticle(JsonNode json) {
		super(json);
	}

	public String getLargeThumbnail() {
		return str("largeThumbnail");
	}

	/** The summary (else the content without its tags) cut at a word boundary near cesureOffset characters, with "..." */
	public String getSummaryWithCesure(int cesureOffset) {
		String text = str("summary");
		if (text.length() == 0)
			text = getContent().replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
		if (text.length() <= cesureOffset)
			return text;
		// Cuts at the last space at or before the offset: "one two three" with 6 gives "one...".
		// When there is no such space past index 0, the cut falls at the offset itself.
		int cut = text.lastIndexOf(" ", cesureOffset);
		return text.substring(0, cut > 0 ? cut : cesureOffset).trim() + "...";
	}

	public boolean isCommentsEnabled() {
		return bool("commentsEnabled");
	}

	public int getNbComments() {
		return num("nbComments");
	}

	public String getCommentsUrl() {
		return str("commentsUrl");
	}

	/** URL template with [name], [email] and [content] to replace */
	public String getCommentsPostUrl() {
		return str("commentsPostUrl");
	}
}
