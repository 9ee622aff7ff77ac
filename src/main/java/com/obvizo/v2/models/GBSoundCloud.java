/*
 * SoundCloud track model: counts, length, cover and stream URL, read from the item's JSON with 0
 * or "" when missing.
 */
package com.obvizo.v2.models;

import com.fasterxml.jackson.databind.JsonNode;

/** A SoundCloud track. */
public class GBSoundCloud extends GBItem {

	public GBSoundCloud(JsonNode json) {
		super(json);
	}

	public int getPlaybackCount() {
		return num("playbackCount");
	}

	public int getNbFavoritings() {
		return num("nbFavoritings");
	}

	/** Length in milliseconds */
	public long getDuration() {
		// Read as a long, 0 when absent; the track page shows it through a timer text.
		return mJson.path("duration").asLong(0);
	}

	public String getCover300() {
		return str("cover300");
	}

	public String getStreamUrl() {
		return str("streamUrl");
	}
}
