/*
 * Thin wrappers over android.util.Log: each level method swaps a null tag for the app tag and a
 * null message for the text "null" via String.valueOf, so callers can pass either.
 */
package com.obvizo.v2.utils;

import android.util.Log;

/**
 * Static logging wrapper; a null tag is logged under the app's own tag.
 */
public class GBLog {

	private static final String APP_TAG = "Obvizo";

	/** Longest piece of text given to one log call by bigString */
	private static final int CHUNK_SIZE = 4000;

	private static String tag(String tag) {
		return tag == null ? APP_TAG : tag;
	}

	public static void d(String tag, String msg) {
		Log.d(tag(tag), String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag(tag), String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		Log.w(tag(tag), String.valueOf(msg));
	}

	public static void v(String tag, String msg) {
		Log.v(tag(tag), String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag(tag), String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable t) {
		Log.e(tag(tag), String.valueOf(msg), t);
	}

	/** Messages that must show whatever the log level, such as push diagnostics */
	public static void important(String tag, String msg) {
		// Logged at warning level so it passes filters that hide debug and info lines.
		Log.w(tag(tag), String.valueOf(msg));
	}

	/** Logs a long text in pieces, since one log line is cut at about 4 KB */
	public static void bigString(String tag, StringBuilder text) {
		// Example: 9000 characters give three debug lines of 4000, 4000 and 1000 characters; an
		// empty builder logs nothing.
		for (int start = 0; start < text.length(); start += CHUNK_SIZE) {
			Log.d(tag(tag), text.substring(start, Math.min(text.length(), start + CHUNK_SIZE)));
		}
	}
}
