/*
 * Video model: thumbnails, duration text, comment fields, preview image and video URL, each read
 * from the JSON key of its name.
 */
package com.obvizo.v2.models;

import com.fasterxml.jackson.databind.JsonNode;

/** A video (also a Facebook video post): thumbnails, duration text, video url. */
public class GBVideo extends GBItem {

	public GBVideo(JsonNode json) {
		super(json);
	}

	public String getLargeThumbnail() {
		return str("largeThumbnail");
	}

	public String getOriginalThumbnail() {
		return str("originalThumbnail");
	}

	/** Ready-to-show duration, e.g. "03:25" */
	public String getDuration() {
		return str("duration");
	}

	public boolean isCommentsEnabled() {
		return bool("commentsEnabled");
	}

	public int getNbComments() {
		return num("nbComments");
	}

	/** Preview picture of a Facebook video post */
	public String getImage() {
		return str("image");
	}

	public String getVideoUrl() {
		// An empty value hides the play button of the video page.
		return str("videoUrl");
	}
}
