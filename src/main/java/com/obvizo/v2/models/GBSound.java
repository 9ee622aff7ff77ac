/*
 * Podcast episode model: thumbnail, download and stream URLs and the comments flag, each read from
 * the JSON key of its name.
 */
package com.obvizo.v2.models;

import com.fasterxml.jackson.databind.JsonNode;

/** A podcast episode: stream and download urls. */
public class GBSound extends GBItem {

	public GBSound(JsonNode json) {
		super(json);
	}

	public String getSmallThumbnail() {
		return str("smallThumbnail");
	}

	/** Empty when the episode can't be downloaded */
	public String getDownloadUrl() {
		return str("downloadUrl");
	}

	public String getStreamUrl() {
		return str("streamUrl");
	}

	public boolean isCommentsEnabled() {
		return bool("commentsEnabled");
	}
}
