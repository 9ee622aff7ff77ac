/*
 * Comment model; its date text is the base item's date and hour.
 */
package com.obvizo.v2.models;

import com.fasterxml.jackson.databind.JsonNode;

/** A comment on an item. */
public class GBComment extends GBItem {

	public GBComment(JsonNode json) {
		super(json);
	}

	/** Date and hour of the comment */
	public String getFormattedDate() {
		return getPostedOnString();
	}
}
