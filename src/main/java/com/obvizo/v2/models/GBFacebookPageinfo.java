/*
 * Facebook page header model; each getter reads the key of its name and gives "" or 0 when that
 * key is missing.
 */
package com.obvizo.v2.models;

import com.fasterxml.jackson.databind.JsonNode;

/** The Facebook page header: name, description, likes, categories. */
public class GBFacebookPageinfo extends GBItem {

	public GBFacebookPageinfo(JsonNode json) {
		super(json);
	}

	public int getNbLikes() {
		return num("nbLikes");
	}

	/** Target of the like button ("fb://profile/..." or a web url); empty hides the button */
	public String getUrlScheme() {
		return str("urlScheme");
	}

	public String getCategories() {
		return str("categories");
	}
}
