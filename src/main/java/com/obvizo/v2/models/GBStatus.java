/*
 * Facebook status post model, using only the base item getters.
 */
package com.obvizo.v2.models;

import com.fasterxml.jackson.databind.JsonNode;

/** A Facebook status post: author, date and text (the base getters). */
public class GBStatus extends GBItem {

	public GBStatus(JsonNode json) {
		super(json);
	}
}
