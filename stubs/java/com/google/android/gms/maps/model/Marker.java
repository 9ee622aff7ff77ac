package com.google.android.gms.maps.model;

/**
 * Stand-in for the map renderer's Marker: a marker added to the map, from its options.
 */
public final class Marker {
	private final MarkerOptions mOptions;

	public Marker(MarkerOptions options) {
		mOptions = options;
	}

	public LatLng getPosition() {
		return mOptions.mPosition;
	}

	/** A plain view draws no info window */
	public void showInfoWindow() {
	}
}
