/*
 * Sets up the WebView with JavaScript and zoom, and ties a progress bar to page loading through
 * the client's start and finish callbacks. It builds the section's navbar before loading the url,
 * so the buttons work from the first page on. The back key and the navbar's back button differ:
 * the key walks back the page history, while the button closes the screen at once.
 */
package com.obvizo.v2.activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.obvizo.v2.R;
import com.obvizo.v2.utils.CustomWebViewClient;
import com.obvizo.v2.views.CommonNavbar;
import com.obvizo.v2.views.CommonNavbarButton;

/**
 * In-app browser of the "url" extra, in the look of the "sectionId" extra's section (may be
 * absent): back closes it, the right buttons go back and forward in the page history and reload.
 */
public class CustomBrowserActivity extends Activity {

	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_browser);
		String sectionId = getIntent().getStringExtra("sectionId");

		final ProgressBar progress = (ProgressBar) findViewById(R.id.custom_browser_progress);
		mWebView = (WebView) findViewById(R.id.custom_browser_webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		// The bar is visible from each page's start until its finish, so it reappears on every
		// link followed inside the view.
		mWebView.setWebViewClient(new CustomWebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progress.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				progress.setVisibility(View.GONE);
			}
		});

		CommonNavbar nb = (CommonNavbar) findViewById(R.id.custom_browser_navbar);
		nb.initUI(sectionId, -1);
		nb.addLeftButton(CommonNavbarButton.createBackButton(this, sectionId), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// This button reloads the current page; it doesn't leave the browser.
		nb.addRightButton(CommonNavbarButton.createHomeButton(this, sectionId), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mWebView.reload();
			}
		});
		nb.addRightButton(CommonNavbarButton.createPreviousButton(this, sectionId), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mWebView.goBack();
			}
		});
		nb.addRightButton(CommonNavbarButton.createNextButton(this, sectionId), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mWebView.goForward();
			}
		});

		mWebView.loadUrl(getIntent().getStringExtra("url"));
	}

	/** The back key goes back in the page history first */
	@Override
	public void onBackPressed() {
		// Back closes the screen only when no earlier page is left in the history.
		if (mWebView.canGoBack())
			mWebView.goBack();
		else
			super.onBackPressed();
	}
}
