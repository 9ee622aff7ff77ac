/*
 * Facebook link post model: the link target and its description, read from the item's JSON.
 */
package com.obvizo.v2.models;

import com.fasterxml.jackson.databind.JsonNode;

/** A Facebook link post. */
public class GBLink extends GBItem {

	public GBLink(JsonNode json) {
		super(json);
	}

	public String getLink() {
		return str("link");
	}

	public String getDescription() {
		return str("description");
	}
}
