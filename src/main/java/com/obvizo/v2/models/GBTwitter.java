/*
 * Tweet model: author account, service-side tweet id and large thumbnail, each "" when missing.
 */
package com.obvizo.v2.models;

import com.fasterxml.jackson.databind.JsonNode;

/** A tweet: author account, avatar, and the raw tweet id for retweets. */
public class GBTwitter extends GBItem {

	public GBTwitter(JsonNode json) {
		super(json);
	}

	public String getAuthorAccount() {
		return str("authorAccount");
	}

	/** The tweet id as the service knows it (getId is the feed's id) */
	public String getUnformattedId() {
		return str("unformattedId");
	}

	public String getLargeThumbnail() {
		return str("largeThumbnail");
	}
}
