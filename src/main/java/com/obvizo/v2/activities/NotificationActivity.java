/*
 * Sets mSectionId from the push before openLink, so both the browser fallback and goHome use that
 * section.
 */
package com.obvizo.v2.activities;

import android.os.Bundle;

import com.obvizo.v2.utils.IntentUtils;

/**
 * Opens the page of a push notification: its "url" extra through GBLinksManager when it is an
 * internal link, else in the in-app browser. Coming back from it goes on to the home screen (on
 * the "sectionId" extra's section when the push names one).
 */
public class NotificationActivity extends LinkActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSectionId = getIntent().getStringExtra("sectionId");
		openLink(getIntent().getStringExtra("url"), false);
	}

	@Override
	public void onDeepLinkingFailed(String url) {
		// A url GBLinksManager didn't handle goes to IntentUtils.startCustomBrowser; a missing or
		// empty one goes straight home.
		if (url != null && url.length() != 0)
			IntentUtils.startCustomBrowser(this, url, mSectionId);
		else
			goHome();
	}
}
