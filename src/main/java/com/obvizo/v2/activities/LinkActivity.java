/*
 * Subclasses set mSectionId, if any, and call openLink from onCreate; when GBLinksManager doesn't
 * handle the link, onDeepLinkingFailed decides what comes next. onRestart treats any return to
 * this screen as the end of the link, so the screen never stays on its progress bar.
 */
package com.obvizo.v2.activities;

import android.app.Activity;
import android.widget.ProgressBar;

import com.obvizo.v2.NavigationAndDetailsFactory;
import com.obvizo.v2.data.GBLinksManager;
import com.obvizo.v2.utils.GBLog;

/**
 * Base of the screens that only open a link through GBLinksManager, showing a progress bar
 * meanwhile. Coming back from the screen it opened goes on to the home screen (on mSectionId's
 * section when there is one).
 */
public abstract class LinkActivity extends Activity implements GBLinksManager.DeepLinkListener {

	protected String mSectionId;

	/** Opens url, an outside link when external; onDeepLinkingFailed when GBLinksManager can't */
	protected void openLink(String url, boolean external) {
		setContentView(new ProgressBar(this));
		boolean handled = false;
		try {
			handled = GBLinksManager.instance().launchInternalLinkChecking(this, this, url, mSectionId, external);
		} catch (Exception e) {
			GBLog.w(getClass().getSimpleName(), "Link not handled: " + url);
		}
		// An exception counts as not handled, so the subclass's fallback runs then as well.
		if (!handled)
			onDeepLinkingFailed(url);
	}

	/** Back from the screen of the link */
	@Override
	protected void onRestart() {
		super.onRestart();
		goHome();
	}

	protected void goHome() {
		startActivity(NavigationAndDetailsFactory.getNavigationIntent(this, mSectionId));
		finish();
	}
}
