package com.google.android.gms.maps.model;

/**
 * Stand-in for the map renderer's MarkerOptions: the position of a marker to add (a plain view
 * shows no title or snippet).
 */
public final class MarkerOptions {
	LatLng mPosition;

	public MarkerOptions position(LatLng position) {
		mPosition = position;
		return this;
	}

	/**
	 * The title and snippet are dropped here, while the real MarkerOptions keeps both for
	 * getTitle, getSnippet and the marker's info window.
	 */
	public MarkerOptions title(String title) {
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		return this;
	}
}
