package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the map renderer's GoogleMap: it draws nothing but keeps the markers, the
 * listeners and the camera it is given. Like a renderer, it tells the camera listener of each
 * camera change later on the main thread (first when its fragment resumes).
 */
public final class GoogleMap {

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<Marker> mMarkers = new ArrayList<Marker>();
	private OnInfoWindowClickListener mInfoWindowClickListener;
	private OnCameraChangeListener mCameraChangeListener;
	private CameraPosition mCamera = new CameraPosition(new LatLng(0, 0), 2);

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		mMarkers.add(marker);
		return marker;
	}

	/**
	 * The listener is stored but never called in this stub, unlike the real GoogleMap, which calls
	 * it when the user taps a marker's info window.
	 */
	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		mInfoWindowClickListener = listener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		mCameraChangeListener = listener;
	}

	public void moveCamera(CameraUpdate update) {
		mCamera = update.mPosition;
		notifyCameraChange();
	}

	/** The listener is read when the change is told, as a renderer does after drawing */
	void notifyCameraChange() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mCameraChangeListener != null)
					mCameraChangeListener.onCameraChange(mCamera);
			}
		});
	}
}
