package com.google.android.gms.maps.model;

/**
 * Stand-in for the map renderer's LatLngBounds: the box between two corners, whose southern
 * corner may not lie north of the northern one.
 */
public final class LatLngBounds {
	public final LatLng southwest;
	public final LatLng northeast;

	public LatLngBounds(LatLng southwest, LatLng northeast) {
		if (northeast.latitude < southwest.latitude)
			throw new IllegalArgumentException("southern latitude exceeds northern latitude");
		this.southwest = southwest;
		this.northeast = northeast;
	}
}
