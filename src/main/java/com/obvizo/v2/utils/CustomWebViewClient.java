/*
 * Routes link clicks in a WebView: web, file and about pages load in place, while any other scheme
 * is handed to the system as a view intent.
 */
package com.obvizo.v2.utils;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web client of the app's web views: web pages stay in the view, other schemes (mailto:, tel:,
 * market:, ...) go to the app that handles them.
 */
public class CustomWebViewClient extends WebViewClient {

	private static final String TAG = CustomWebViewClient.class.getSimpleName();

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning false lets the WebView load the URL itself; a null URL takes this path too.
		if (url == null || url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file:") || url.startsWith("about:"))
			return false;
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			// The view's context may not be an activity, so the new task flag lets startActivity
			// run from any context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			view.getContext().startActivity(intent);
		} catch (ActivityNotFoundException e) {
			GBLog.w(TAG, "No application for " + url);
		}
		// True even when no app was found, so the WebView never tries to load the unknown scheme.
		return true;
	}
}
