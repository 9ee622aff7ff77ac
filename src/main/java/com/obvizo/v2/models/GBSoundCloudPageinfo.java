/*
 * SoundCloud account header model: its track and follower counts, 0 when absent.
 */
package com.obvizo.v2.models;

import com.fasterxml.jackson.databind.JsonNode;

/** The SoundCloud account header of a SoundCloud feed. */
public class GBSoundCloudPageinfo extends GBItem {

	public GBSoundCloudPageinfo(JsonNode json) {
		super(json);
	}

	public int getNbTracks() {
		return num("nbTracks");
	}

	/** Followers of the account */
	public int getNbLikes() {
		return num("nbLikes");
	}
}
