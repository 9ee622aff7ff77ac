/*
 * startActivity packs the four values into extras and slides the new screen in. onCreate reads
 * them back, reuses the custom browser layout and loads a small page that sets the disqus_
 * variables and appends the forum's embed script.
 */
package com.obvizo.v2.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.obvizo.v2.R;
import com.obvizo.v2.utils.CustomWebViewClient;
import com.obvizo.v2.views.CommonNavbar;
import com.obvizo.v2.views.CommonNavbarButton;

import org.json.JSONObject;

/**
 * Comment thread of a page on Disqus: a WebView with the thread of the forum "shortname" for the
 * page's url, under the section's navbar.
 */
public class DisqusCommentsActivity extends Activity {

	public static void startActivity(Activity from, String sectionId, String disqusShortname, String url, String title) {
		Intent intent = new Intent(from, DisqusCommentsActivity.class);
		intent.putExtra("sectionId", sectionId);
		intent.putExtra("shortname", disqusShortname);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		from.startActivity(intent);
		// Must follow from.startActivity so the transition applies to this launch.
		from.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_browser);
		Intent intent = getIntent();
		String sectionId = intent.getStringExtra("sectionId");
		String shortname = intent.getStringExtra("shortname");
		String url = intent.getStringExtra("url");

		CommonNavbar nb = (CommonNavbar) findViewById(R.id.custom_browser_navbar);
		nb.initUI(sectionId, -1);
		nb.addLeftButton(CommonNavbarButton.createBackButton(this, sectionId), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		WebView webView = (WebView) findViewById(R.id.custom_browser_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new CustomWebViewClient());
		// JSONObject.quote turns each value into a quoted, escaped string literal, so quotes or
		// backslashes in a title or url don't break the script.
		String page = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"/></head><body>"
				+ "<div id=\"disqus_thread\"></div><script>"
				+ "var disqus_shortname = " + JSONObject.quote(shortname) + ";"
				+ "var disqus_url = " + JSONObject.quote(url) + ";"
				+ "var disqus_title = " + JSONObject.quote(intent.getStringExtra("title")) + ";"
				+ "var s = document.createElement('script'); s.async = true;"
				+ "s.src = 'https://' + disqus_shortname + '.disqus.com/embed.js';"
				+ "document.body.appendChild(s);</script></body></html>";
		// Loading with url as the base gives the page that address as its origin instead of a
		// blank one.
		webView.loadDataWithBaseURL(url, page, "text/html", "UTF-8", null);
	}
}
