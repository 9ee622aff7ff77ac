package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Stand-in for the map renderer's CameraUpdate: the camera position a move leads to.
 */
public final class CameraUpdate {
	final LatLngBounds mBounds;
	final int mPadding;
	final CameraPosition mPosition;

	CameraUpdate(LatLngBounds bounds, int padding, CameraPosition position) {
		mBounds = bounds;
		mPadding = padding;
		mPosition = position;
	}
}
