package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the map renderer's SupportMapFragment: a support Fragment showing a plain grey
 * view in place of the map, with the GoogleMap that keeps what the app gives it.
 */
public class SupportMapFragment extends Fragment {

	private final GoogleMap mMap = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = new View(getActivity());
		v.setBackgroundColor(Color.LTGRAY);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// First camera position once shown
		mMap.notifyCameraChange();
	}

	/** The map, or null while the fragment has no view */
	public GoogleMap getMap() {
		return getView() != null ? mMap : null;
	}
}
