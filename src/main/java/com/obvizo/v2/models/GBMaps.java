/*
 * Map place model: address, phone and category texts, and coordinates kept as text.
 */
package com.obvizo.v2.models;

import com.fasterxml.jackson.databind.JsonNode;

/** A place of a map section: address, phone, category, coordinates. */
public class GBMaps extends GBItem {

	public GBMaps(JsonNode json) {
		super(json);
	}

	public String getAddress() {
		return str("address");
	}

	public String getCategoryLabel() {
		return str("categoryLabel");
	}

	public String getPhoneNumber() {
		return str("phoneNumber");
	}

	/** tel: URI of the phone number */
	public String getPhoneNumberUrl() {
		// Spaces are dropped: "01 23 45" gives "tel:012345".
		return "tel:" + getPhoneNumber().replace(" ", "");
	}

	/** Coordinate as sent ("0" when absent, which means no coordinates) */
	public String getLatitude() {
		// A numeric value gives its decimal text, and an absent or null value gives "0".
		return mJson.path("latitude").asText("0");
	}

	public String getLongitude() {
		return mJson.path("longitude").asText("0");
	}
}
