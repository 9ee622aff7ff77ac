/*
 * Sends every web view console message to the app log as source:line followed by the message text.
 */
package com.obvizo.v2.utils;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

/**
 * Chrome client of the app's web views: the pages' console messages go to the app log.
 */
public class CustomWebChromeClient extends WebChromeClient {

	private static final String TAG = CustomWebChromeClient.class.getSimpleName();

	@Override
	public boolean onConsoleMessage(ConsoleMessage message) {
		GBLog.d(TAG, message.sourceId() + ":" + message.lineNumber() + " " + message.message());
		// Returning true marks the message as handled, so the web view does not report it itself.
		return true;
	}
}
