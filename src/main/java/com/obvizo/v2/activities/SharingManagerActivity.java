/*
 * Shares a title and URL through the system chooser. startActivity packs the values as extras, and
 * onCreate reads back only "text" and "url". It builds a plain-text ACTION_SEND intent, shows the
 * chooser, and closes straight away.
 */
package com.obvizo.v2.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;


/**
 * Share screen: offers the apps that can send a text (the text followed by the url), then closes.
 */
public class SharingManagerActivity extends Activity {

	/**
	 * @param sectionId section of the shared item, may be null
	 * @param itemId id of the shared item, may be ""
	 */
	public static void startActivity(Activity from, String sectionId, String text, String url, String itemId) {
		Intent intent = new Intent(from, SharingManagerActivity.class);
		intent.putExtra("sectionId", sectionId);
		intent.putExtra("text", text);
		intent.putExtra("url", url);
		intent.putExtra("itemId", itemId);
		from.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String text = getIntent().getStringExtra("text");
		String url = getIntent().getStringExtra("url");

		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, text);
		// A null or empty text sends the URL alone. Otherwise the text and URL are joined by one
		// space: "Title" and "u" give "Title u".
		send.putExtra(Intent.EXTRA_TEXT, text == null || text.length() == 0 ? url : text + " " + url);
		startActivity(Intent.createChooser(send, text));
		// Finishing right after starting the chooser leaves no screen of this activity behind; the
		// chooser and the chosen app stay on top.
		finish();
	}
}
