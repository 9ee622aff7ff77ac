/*
 * Runs a home screen built from HTML: it fetches the root page from the scratch controller URL and
 * injects a gbGoToSection script function that calls the Java bridge registered as
 * "AndroidFunction". Every link the page tries to load is caught by the WebView client. URLs in an
 * exact section form go straight to the bridge, and any other URL goes to interpretUrl.
 * interpretUrl dispatches on the scheme to a browser, store, mail, phone, SMS, maps, app, section,
 * share or external handler, with the links manager as the last resort.
 */
package com.obvizo.v2.activities;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.obvizo.v2.R;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.GBLinksManager;
import com.obvizo.v2.data.Languages;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.utils.CustomWebViewClient;
import com.obvizo.v2.utils.GBLog;

import org.apache.commons.lang3.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FromScratchHomeActivity extends HomeBaseActivity {

	private static final String TAG = FromScratchHomeActivity.class.getSimpleName();
	/**
	 * The fetched HTML after the script has been injected before its closing body tag.
	 */
	private String data;
    
    /**
     * One bridge is shared by page script calls, exact-form section URLs and startSection.
     */
    final FromScratchJavaScriptInterface javaScriptInterface = new FromScratchJavaScriptInterface(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_from_scratch_home);
		
		WebView rootWebView = (WebView) findViewById(R.id.rootWebView);
		data = DataManager.instance().getHTML(Settings.getGbsettingsRootScratchControllerurl());
		
		// replaceAll reads "</body>" as a regex, and it holds no special characters, so each
		// closing body tag gets the script. A page without one gets no script.
		data = data.replaceAll("</body>", getJavascriptForScratchHome() + "</body>");
		
		GBLog.d(TAG, data);
		
		// The bridge name must match the one the injected script calls.
		rootWebView.addJavascriptInterface(javaScriptInterface, "AndroidFunction");
		rootWebView.getSettings().setJavaScriptEnabled(true);
		rootWebView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
		rootWebView.setWebViewClient(new CustomWebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(
					WebView view, String url) {
				
				Pattern p = Pattern.compile("(\\d+)");
		        Matcher m = p.matcher(url);
		        if (m.find()){
		        	final String sectionId = m.group(1);
		        	
		        	if(isRequestFormatCorrect(sectionId, url)){
		        		javaScriptInterface.gbGoToSection(sectionId);
		        	}else{
		        		interpretUrl(url);
		        	}
		        }
		        else
		        	interpretUrl(url);
				// Returning true for every URL keeps the WebView from loading any of them itself,
				// even when interpretUrl finds no handler.
				return true;
			}
		});
		
		// A given section opens on the first creation only: a recreated home finds it open.
		String notificationIdToGo = getIntent().getStringExtra("sectionId");
		if(notificationIdToGo != null && savedInstanceState == null)
			goToSection(notificationIdToGo);
	}
	
	private String getJavascriptForScratchHome() {
		return "<script language=\"javascript\">"
				+ "function gbGoToSection(id_section) {AndroidFunction.gbGoToSection(id_section);}" +
			"</script>";
	}
	
	/**
	 * Both forms must equal the whole URL, and the id must be the first digit run. So
	 * "gbGoToSection('a1')" yields "1" and fails.
	 */
	private boolean isRequestFormatCorrect(String sectionId, String url){
		
		return( url.contentEquals("gbGoToSection('" + sectionId + "')") || 
				url.contentEquals("obvizo://gotosection?id=" + sectionId));
	}
	
	/**
	 * Matching runs on the decoded URL, or on the URL as given when it does not decode (a stray
	 * "%"). The http, market, mailto, tel, sms, maps and openExternal branches receive the
	 * undecoded URL, because decoding turns %26 and %3D back into & and =, and a "+" into a
	 * space. The "http" prefix also covers https, and the branches are tested in order. Returns
	 * false only when no branch and no internal link matched.
	 */
	private boolean interpretUrl(String url) {
		
		String nonDecodedUrl = url;
		try {
			url 	 = URLDecoder.decode(url, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			GBLog.e(TAG, "Impossible to decode URL", e);
		}
		
		if(url.startsWith("http"))
		{
			startCustomBrowser(nonDecodedUrl);
		}
		else if(url.contains("market://"))
		{
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(nonDecodedUrl)));
		}
		else if(url.startsWith("mailto:"))
		{
			startMail(nonDecodedUrl);
		}
		else if(url.startsWith("tel:"))
		{
			startTel(nonDecodedUrl);
		}
		else if(url.startsWith("sms:"))
		{
			startSMS(nonDecodedUrl);
		}
		else if(url.startsWith("obvizo://maps"))
		{
			startMap(nonDecodedUrl);
		}
		else if(url.startsWith("obvizo://openapp"))
		{
			// The openapp, gotosection and share branches receive the decoded URL.
			startApp(url);
		}
		else if(url.startsWith("obvizo://gotosection"))
		{
			startSection(url);
		}
		else if(url.startsWith("obvizo://share"))
		{
			share(url);
		}
		else if(url.startsWith("obvizo://openExternal"))
		{
			startExternalBrowser(nonDecodedUrl);
		}
		else{
			try {
				// Any exception from the links manager is logged as a warning and counts as no
				// match.
				if(GBLinksManager.instance().launchInternalLinkChecking(this, null, url, null, false)){
					return true;
				}
			} catch (Exception e) {GBLog.w(TAG, e.getMessage());}
			
			return false;
		}
		
		return true;
	}
	/**
	 * Uses urlAndroid when present and url otherwise, and does nothing when neither exists. The
	 * value is percent-decoded once more here, and the view intent is started only if some
	 * activity resolves it.
	 */
	private void startExternalBrowser(String url)
	{
		// The leading greedy .* makes the last url= win when there are several. "[?&]url=" cannot
		// match "urlAndroid=", because that key has "A" after "url".
		String defaultUrl = findParam(url, ".*[?&]url=([^&]+)", null);
		
		String android_uri = findParam(url, ".*[?&]urlAndroid=([^&]+)", defaultUrl);
		if(android_uri != null )
		{
			try
			{
				android_uri = URLDecoder.decode(android_uri, "UTF-8");
			} 
			catch (UnsupportedEncodingException | IllegalArgumentException e) {
				GBLog.e(TAG, "Impossible to decode URL", e);
			}

			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(android_uri));
			if (intent.resolveActivity(getPackageManager()) != null)
				startActivity(intent);
		}
	}
	
	/**
	 * Missing text or link parameters become empty strings.
	 */
	private void share(final String url) {
		String text = findParam(url, ".*[?&]text=([^&]+)", "");
		String link = findParam(url, ".*[?&]link=([^&]+)", "");
		
		SharingManagerActivity.startActivity(this, null, text, link, "");
	}

	/**
	 * The Cancel button is always added; the neutral and positive buttons appear only when their
	 * titles are non-null.
	 */
	private void showAlert(String title, String message,
			DialogInterface.OnClickListener cancelListener, DialogInterface.OnClickListener okListener, String okTitle, DialogInterface.OnClickListener neutralListener, String neutralTitle) {
		
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setNegativeButton(Languages.getCancel(), cancelListener);
        
        if(neutralTitle != null)
        	builder.setNeutralButton(neutralTitle, neutralListener);
        
        if(okTitle != null)
        	builder.setPositiveButton(okTitle, okListener);
        builder.show();
    }

	/**
	 * find() searches the whole URL and returns group 1 of the match, or defaultValue when nothing
	 * matches.
	 */
	private String findParam(String url, String strRegex, String defaultValue) 
	{
		Pattern p = Pattern.compile(strRegex);
        Matcher m = p.matcher(url);
        
        String ret = defaultValue;
        
        if(m.find())
        {
        	ret = m.group(1);
        }
		return ret;
	}
	/**
	 * Without an id parameter nothing happens.
	 */
	private void startSection(final String url) {
		String id_section = findParam(url, ".*[?&]id=([^&]+)", null);
		if(id_section != null)
		{
			javaScriptInterface.gbGoToSection(id_section);
		}
	}

	/**
	 * Opens the scheme parameter as a deep link. When no activity can handle it, the url parameter
	 * opens in the in-app browser instead.
	 */
	private void startApp(final String url) {
		String deeplink = findParam(url, ".*[?&]scheme=([^&]+)", "");
		final String fallback = findParam(url, ".*[?&]url=([^&]+)", "");
		
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deeplink));
		
		try
		{
			startActivity(intent);
		}
		catch(ActivityNotFoundException exception)
		{
			startCustomBrowser(fallback);
		}
	}


	private void startMap(final String url) {
		String formattedURL = url.replaceFirst("obvizo://", "http://maps.google.com/");
		
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(formattedURL));
		startActivity(intent);
	}


	private void startTel(final String url) {
		// The call starts only when the user taps OK in the alert, which shows the raw URL.
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(url));
				startActivity(intent); 
			}
		};
		
		showAlert(Languages.getPluginAlertTelTitle(), url, null, listener, "OK", null, null);
	}

	private void startSMS(String url) {
		// The number is the text after "sms:" up to the first ? or &. "sms:123?body=hi%20there"
		// gives "123" and a body that decodes to "hi there", since this method gets the undecoded
		// URL.
		String numero = findParam(url, "sms:([^&\\?]+)", "");
        
		String message = findParam(url, ".*[?&]body=([^&]+)", "");
		try
		{
			message = URLDecoder.decode(message, "UTF-8");
		}
		catch (UnsupportedEncodingException | IllegalArgumentException e) 
		{
			e.printStackTrace();
		}
		final Intent smsIntent = new Intent(Intent.ACTION_VIEW);
		smsIntent.setType("vnd.android-dir/mms-sms");
		smsIntent.putExtra("address", numero);
		smsIntent.putExtra("sms_body", message);
		
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				startActivity(smsIntent);
				
			}
		};
		
		 // The dialog shows the number, and the SMS intent starts only on OK.
		 showAlert(Languages.getPluginAlertSMSTitle(), numero, null, listener, "OK", null, null);
	     
     
	}

	private void startMail(final String url) {
		// MailTo.parse yields decoded fields, so the subject and body are encoded again with
		// Uri.encode; missing ones become empty strings.
		MailTo mt = MailTo.parse(url);
		String to = mt.getTo();
		String subject = StringUtils.defaultString(mt.getSubject());
		String body = StringUtils.defaultString(mt.getBody());
		
		String urlText = String.format("mailto:%s?subject=%s&body=%s", to, Uri.encode(subject), Uri.encode(body));
		Uri uri = Uri.parse(urlText);
		Intent send = new Intent(Intent.ACTION_SENDTO);
		send.setData(uri);
		startActivity(Intent.createChooser(send, null));
	}
	
	/**
	 * Opens the in-app browser with section id 0.
	 */
	private void startCustomBrowser(final String url) {
		Intent intent = new Intent(this, CustomBrowserActivity.class);
		intent.putExtra("section_id", 0);
		intent.putExtra("url", url);
		startActivity(intent);
		overridePendingTransition(2130968578,0);
	}

	
	/**
	 * Static holder for the home activity. Only methods annotated with JavascriptInterface can be
	 * called from page script.
	 */
	public static class FromScratchJavaScriptInterface {
        public HomeBaseActivity mActivity;
        FromScratchJavaScriptInterface(HomeBaseActivity activity) {
            mActivity = activity;
        }

        @JavascriptInterface
        public void gbGoToSection(String sectionId) {
            GBLog.d(TAG, "Going to section " + sectionId);
            mActivity.goToSection(sectionId);
        }
    }

}
