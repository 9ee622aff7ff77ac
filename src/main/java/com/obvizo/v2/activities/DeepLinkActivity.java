package com.obvizo.v2.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.obvizo.v2.NavigationAndDetailsFactory;
import com.obvizo.v2.data.GBLinksManager;
import com.obvizo.v2.utils.GBLog;

/**
 * Opens the app from an outside link (the "externalLinkIntentData" extra) through GBLinksManager:
 * a section, an item, a page or the root. A link it can't open, and coming back from the screen it
 * opened, lead to the root.
 */
public class DeepLinkActivity extends Activity implements GBLinksManager.DeepLinkListener {

	private static final String TAG = DeepLinkActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new ProgressBar(this));
		String data = getIntent().getStringExtra("externalLinkIntentData");
		boolean handled = false;
		try {
			handled = GBLinksManager.instance().launchInternalLinkChecking(this, this, data, null, true);
		} catch (Exception e) {
			GBLog.w(TAG, "Link not handled: " + data);
		}
		if (!handled)
			onDeepLinkingFailed(data);
	}

	@Override
	public void onDeepLinkingFailed(String url) {
		GBLog.w(TAG, "Deep link failed: " + url);
		goToRoot();
	}

	/** Back from the screen of the link */
	@Override
	protected void onRestart() {
		super.onRestart();
		goToRoot();
	}

	private void goToRoot() {
		startActivity(NavigationAndDetailsFactory.getNavigationIntent(this, null));
		finish();
	}
}
