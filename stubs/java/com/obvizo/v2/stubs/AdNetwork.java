package com.obvizo.v2.stubs;

import android.app.Activity;
import android.view.View;

/**
 * Stand-in for the SDKs of the outside ad networks (every ad type but the app's internal
 * campaigns): no network serves an ad here.
 */
public final class AdNetwork {

	private AdNetwork() {
	}

	/** Banner of the named network for the activity, null when it has no ad */
	public static View loadBanner(Activity activity, String network) {
		return null;
	}
}
