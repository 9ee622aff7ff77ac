/*
 * Passes the outside link to LinkActivity.openLink marked as external. On failure it logs the link
 * and goes to the root screen. mSectionId is never set here, so both this fallback and a return
 * from the opened screen land on the plain root.
 */
package com.obvizo.v2.activities;

import android.os.Bundle;

import com.obvizo.v2.utils.GBLog;

/**
 * Opens the app from an outside link (the "externalLinkIntentData" extra) through GBLinksManager:
 * a section, an item, a page or the root. A link it can't open, and coming back from the screen it
 * opened, lead to the root.
 */
public class DeepLinkActivity extends LinkActivity {

	private static final String TAG = DeepLinkActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		openLink(getIntent().getStringExtra("externalLinkIntentData"), true);
	}

	@Override
	public void onDeepLinkingFailed(String url) {
		GBLog.w(TAG, "Deep link failed: " + url);
		goHome();
	}
}
