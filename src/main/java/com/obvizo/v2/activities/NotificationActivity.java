package com.obvizo.v2.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.obvizo.v2.NavigationAndDetailsFactory;
import com.obvizo.v2.data.GBLinksManager;
import com.obvizo.v2.utils.GBLog;
import com.obvizo.v2.utils.IntentUtils;

/**
 * Opens the page of a push notification: its "url" extra through GBLinksManager when it is an
 * internal link, else in the in-app browser. Coming back from it goes on to the home screen (on
 * the "sectionId" extra's section when the push names one).
 */
public class NotificationActivity extends Activity implements GBLinksManager.DeepLinkListener {

	private static final String TAG = NotificationActivity.class.getSimpleName();

	private String mSectionId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new ProgressBar(this));
		String url = getIntent().getStringExtra("url");
		mSectionId = getIntent().getStringExtra("sectionId");
		boolean handled = false;
		try {
			handled = GBLinksManager.instance().launchInternalLinkChecking(this, this, url, mSectionId, false);
		} catch (Exception e) {
			GBLog.w(TAG, "Link not handled: " + url);
		}
		if (!handled)
			onDeepLinkingFailed(url);
	}

	@Override
	public void onDeepLinkingFailed(String url) {
		if (url != null && url.length() != 0)
			IntentUtils.startCustomBrowser(this, url, mSectionId);
		else
			goHome();
	}

	/** Back from the page */
	@Override
	protected void onRestart() {
		super.onRestart();
		goHome();
	}

	private void goHome() {
		startActivity(NavigationAndDetailsFactory.getNavigationIntent(this, mSectionId));
		finish();
	}
}
