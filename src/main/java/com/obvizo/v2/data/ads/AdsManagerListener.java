/*
 * Receives the result of each banner refresh, called synchronously from inside the refresh.
 */
package com.obvizo.v2.data.ads;

import android.view.View;

/**
 * Outcome of a banner refresh: exactly one of these is called each time.
 */
public interface AdsManagerListener {
	/** adView is the banner to put in the ad container */
	void onAdExists(View adView);

	void onAdFailed();
}
