package com.obvizo.v2.fragments.custom;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obvizo.v2.R;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.GBLinksManager;
import com.obvizo.v2.data.Languages;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.fragments.SimpleNavbarFragment;
import com.obvizo.v2.utils.CustomWebViewClient;
import com.obvizo.v2.utils.GBLog;
import com.obvizo.v2.utils.IntentUtils;
import com.obvizo.v2.utils.Utils;
import com.obvizo.v2.views.CommonNavbarButton;

import org.apache.commons.lang3.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The goal of this fragment is to display a page that is built by the app creator<br/>
 *
 */
public class CustomUrl extends SimpleNavbarFragment {

	private static final String TAG = CustomUrl.class.getSimpleName();

	private WebView mWebview;
	private ImageView mLoadingOrErrorImage;
	/**
	 * Set by onReceivedError and cleared once the about:blank page that replaces the failed page
	 * has finished loading.
	 */
	private boolean mHasReceivedError = false;

	/** Empty constructor for dumb instance creation */
	public CustomUrl() { }

	/**
	 * Constructor<br/>
	 * used to display a fragment in section mode
	 * 
	 * @param pSectionId the section id
	 * @param pSubsectionIndex the subsection index
	 */
	public CustomUrl(String pSectionId, int pSubsectionIndex) {
		super(pSectionId, pSubsectionIndex);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);

		final String url = Settings.getGbsettingsSectionsUrl(mSectionId);

		CommonNavbarButton homeButton = CommonNavbarButton.createHomeButton(getActivity(), mSectionId);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) homeButton.getLayoutParams();
		lp.setMargins(0, 0, getResources().getDimensionPixelSize(2131427343), 0);
		homeButton.setLayoutParams(lp);
		mNavbar.addRightButton(homeButton, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Home reloads the section's configured URL rather than stepping back through the
				// history.
				mWebview.loadUrl(url);
			}
		});
		
		final CommonNavbarButton previousButton = CommonNavbarButton.createPreviousButton(getActivity(), mSectionId);
		mNavbar.addRightButton(previousButton, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mWebview.goBack();
			}
		});
		
		final CommonNavbarButton nextButton = CommonNavbarButton.createNextButton(getActivity(), mSectionId);
		lp = (RelativeLayout.LayoutParams) nextButton.getLayoutParams();
		lp.setMargins(getResources().getDimensionPixelSize(2131427364), 0, 0, 0);
		nextButton.setLayoutParams(lp);
		mNavbar.addRightButton(nextButton, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mWebview.goForward();
			}
		});
		// INVISIBLE rather than GONE, so the buttons keep their place in the navbar.
		if(Settings.getGbsettingsSectionsHidenavbarbuttons(mSectionId)) {
			homeButton.setVisibility(View.INVISIBLE);
			nextButton.setVisibility(View.INVISIBLE);
			previousButton.setVisibility(View.INVISIBLE);
		}

		inflater.inflate(2130903108, getContentView(), true);

		mLoadingOrErrorImage = (ImageView) v.findViewById(R.id.loading_or_error_iv);
		// The placeholder starts with the loading image and stays until a page finishes without an
		// error.
		mLoadingOrErrorImage.setBackgroundDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsLoadingplaceholderImageurl(mSectionId)));
		
		mWebview = (WebView) v.findViewById(R.id.webview);
		mWebview.setBackgroundColor(Color.TRANSPARENT);
		mWebview.getSettings().setBuiltInZoomControls(true);
		mWebview.getSettings().setJavaScriptEnabled(true);

		mWebview.getSettings().setGeolocationEnabled(true);

		if(Settings.getGbsettingsSectionsEnablewebviewlocalstorage(mSectionId))
			mWebview.getSettings().setDomStorageEnabled(true);

		if(Settings.getGbsettingsSectionsScalespagetofit(mSectionId)){
			mWebview.getSettings().setUseWideViewPort(true);
			mWebview.getSettings().setLoadWithOverviewMode(true);
		}
		mWebview.requestFocus(View.FOCUS_DOWN);

		// Allow user to access geoLoc from webview
		mWebview.setWebChromeClient(new WebChromeClient(){
			public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
				promptGeolocationPermission(origin, callback);
			};
		});

		mWebview.setWebViewClient(new CustomWebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView pView, String pUrl) {
				// The raw form is kept because decoding turns %26 and %3D back into & and =, which
				// would split parameter values, and "+" into a space. mailto, tel, sms and
				// openExternal links are parsed from this raw form, and the links handed on whole
				// (pages, store links, PDFs, other schemes) keep it. A URL with a stray "%" does not
				// decode and is matched as given.
				final String nonDecodedUrl = pUrl;
				try {
					pUrl = URLDecoder.decode(pUrl, "UTF-8");
				} catch (UnsupportedEncodingException | IllegalArgumentException e) {
					GBLog.e(TAG, "Impossible to decode URL", e);
				}
				GBLog.d(TAG, "shouldOverride: " + pUrl);
				// Branches are tried in order, and the first match wins. There is no http branch
				// here, so ordinary web links reach the links manager and then the default client
				// handling at the end.
				if(pUrl.endsWith(".mp3")){
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.parse(pUrl), "audio/*");
					pView.getContext().startActivity(intent);
					return true;
				}
				else if(pUrl.endsWith(".mp4") || pUrl.endsWith(".3gp")){
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.parse(pUrl), "video/*");
					pView.getContext().startActivity(intent);
					return true;
				}
				else if (pUrl.contains("market://")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(nonDecodedUrl));
					startActivity(intent);
					return true;
				}
				else if(pUrl.startsWith("tel:")) {
					startTel(nonDecodedUrl);
					return true;
				}
				else if(pUrl.startsWith("mailto:")){
					startMail(nonDecodedUrl);
					return true;
				}
				else if(pUrl.startsWith("sms:")) {
					startSMS(nonDecodedUrl);
					return true;
				}
				else if(pUrl.startsWith("obvizo://openExternal")) {
					startExternalBrowser(nonDecodedUrl);
	        		return true;
				}
				else if(pUrl.endsWith(".pdf") && !Utils.isPDFEmbedded(pUrl)){
					if(Utils.isPDFEmbedded(pView.getUrl())) {
						IntentUtils.doActionView(getActivity(), nonDecodedUrl);
					} else {
						pView.loadUrl("http://docs.google.com/gview?embedded=true&url="+Uri.encode(nonDecodedUrl));
					}
					return true;
			    }
				else {
					// A true result means the links manager handled the link. An exception is only
					// logged, and the link falls back to the default handling below.
					try {
						if(GBLinksManager.instance().launchInternalLinkChecking(getActivity(), null, pUrl, mSectionId, false)) return true;
					} catch (Exception e) {
						GBLog.w(TAG, e.getMessage());
					}

					return super.shouldOverrideUrlLoading(pView, nonDecodedUrl);
				}
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				// Refreshed on every resource load, so the arrows follow the current history.
				previousButton.setEnabled(view.canGoBack());
				nextButton.setEnabled(view.canGoForward());
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				GBLog.d(TAG, "onPageFinished: " + url);
				// After an error, the failed page finishes first while the flag is set, so only
				// the WebView is hidden. Then about:blank finishes, the error image is shown and
				// the flag is cleared.
				if (mHasReceivedError && url.contentEquals("about:blank")) {
					// Second call of onPageFinished with the error url : display the connection error view
					mHasReceivedError = false;
					mLoadingOrErrorImage.setBackgroundDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsConnectionerrorplaceholderImageurl(mSectionId)));
					mLoadingOrErrorImage.setVisibility(View.VISIBLE);
					mWebview.setVisibility(View.INVISIBLE);
				} else if (mHasReceivedError) {
					// Any call of onPageFinished between the error and the load of the error url
					mWebview.setVisibility(View.INVISIBLE);
				} else {
					// Normal behaviour: display the loading view untill the page is fully loaded
					mWebview.setVisibility(View.VISIBLE);
					mLoadingOrErrorImage.setVisibility(View.INVISIBLE);
					// This runs after every successful page, when the DOM holds the iframes to
					// cover.
					handleIframes(view); /* We insert the la bonnette Js code */
				}
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description,
					String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				GBLog.d(TAG, "onReceivedError: " + failingUrl + "    description" + description);
				Toast.makeText(getActivity(), description, Toast.LENGTH_SHORT).show();
				mHasReceivedError = true;
				// Loading about:blank replaces the WebView's own error page, and the placeholder
				// covers it.
				mWebview.loadUrl("about:blank");
			}

		});

		// A null section URL skips the PDF test and is passed straight to loadUrl.
		if(url != null && url.endsWith(".pdf") && !Utils.isPDFEmbedded(url)) {
			mWebview.loadUrl("http://docs.google.com/gview?embedded=true&url="+Uri.encode(url));
			IntentUtils.doActionView(getActivity(), url);
		} else {
			mWebview.loadUrl(url);
		}
		return v;
	}

	/**
	 * This method edits the DOM of the webview to create a fully transparent 'link' above each iframe,<br/>
	 * pointing to obvizo://openExternal with the iframe url<br/>
	 * <br/>
	 * 
	 * Note : if the iframe management setting of the section isn't true,<br/>
	 * the method does nothing
	 * 
	 * @param webV the webview to edit
	 */
	private void handleIframes(WebView webV)
	{
		if(Settings.getGBSettingsSectionsEnableiframemanagement(mSectionId))
		{
			StringBuffer js = new StringBuffer();
			js.append("javascript:");
			// Overlays from an earlier run are hidden first, so running again on the same page
			// leaves only the new set showing.
			js.append("var listLaBonnette = document.getElementsByClassName('labonnette');");

			js.append("for (var i = 0, l = listLaBonnette.length; i < l; i++) {");
			js.append("   var labonnette = listLaBonnette[i];");
			js.append("   labonnette.style.display = 'none';");
			js.append("}");

			js.append("var iframes = document.getElementsByTagName('iframe');");
	
			js.append("for (var i = 0, l = iframes.length; i < l; i++) {");
			js.append("   var iframe = iframes[i],");
			js.append("   a = document.createElement('a');");
			// The parent becomes the positioning context, and the overlay copies the iframe's
			// offset box. The div has opacity 0 but a background, so it stays invisible yet still
			// takes the taps.
			js.append("   iframe.parentNode.style.position='relative';");
			js.append("   a.setAttribute('href', 'obvizo://openExternal?url='+encodeURIComponent(iframe.src));");
			js.append("   a.setAttribute('class', 'labonnette');");
			js.append("   d = document.createElement('div');");
			js.append("   d.style.width = iframe.offsetWidth + 'px';");
			js.append("   d.style.height = iframe.offsetHeight + 'px';");
			js.append("   d.style.top = iframe.offsetTop + 'px';");
			js.append("   d.style.left = iframe.offsetLeft + 'px';");
			js.append("   d.style.position = 'absolute';");
			js.append("   d.style.opacity = '0';");
			js.append("   d.style.filter = 'alpha(opacity=0)';");
			js.append("   d.style.background = 'black';");
			js.append("   a.appendChild(d);");
			js.append("   iframe.parentNode.appendChild(a);");
			js.append("}");
			
			webV.loadUrl(js.toString());
		}
	}
	
	/**
	 * Handle the obvizo://openExternal in the shouldOverride loading
	 * We extract the link from the url, this method is based on urlAndroid and url parameter<br/>
	 * Specification<br/>
	 * - Priority is urlAndroid<br/>
	 * - If neither those url exists, nothing will append
	 * 
	 * @param pUrl the url that was overriden
	 */
	private void startExternalBrowser(String pUrl){

		// The url value is computed first and only serves as the fallback, so urlAndroid wins when
		// both exist. The greedy leading .* picks the last occurrence of each name, and url=
		// cannot match urlAndroid=.
		String extractedUrl = findParam(pUrl, ".*[?&]urlAndroid=([^&]+)", findParam(pUrl, ".*[?&]url=([^&]+)", null));
		
		if(extractedUrl != null) {
			try {
				extractedUrl = URLDecoder.decode(extractedUrl, "UTF-8");
			} catch (UnsupportedEncodingException | IllegalArgumentException e) {
				GBLog.e(TAG, "Impossible to decode URL", e);
			}
			
			// If no app resolves the intent, the link is dropped quietly instead of startActivity
			// raising ActivityNotFoundException.
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(extractedUrl));
			// if the intent can be resolved send it.
			if( browserIntent.resolveActivity( getActivity().getPackageManager() ) != null ) {
				startActivity(browserIntent);
			}
		}
	}

	/**
	 * Asks the user whether the given origin may access the device location
	 * 
	 * @param origin the origin requesting the location
	 * @param callback the callback receiving the user's answer
	 */
	private void promptGeolocationPermission(final String origin, final GeolocationPermissions.Callback callback) {
		// Every path calls the callback exactly once with retain false, so the answer is not kept
		// and the page is asked again next time. A detached fragment, the cancel button or
		// dismissing the dialog all deny.
		if (getActivity() == null) {
			callback.invoke(origin, false, false);
			return;
		}
		new AlertDialog.Builder(getActivity())
			.setMessage(origin)
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					callback.invoke(origin, true, false);
				}
			})
			.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					callback.invoke(origin, false, false);
				}
			})
			.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					callback.invoke(origin, false, false);
				}
			})
			.show();
	}

	/**
	 * Creates a mail intent on given string and start it
	 * 
	 * @param url the url (string) that begins with 'mailto:'
	 */
	@SuppressLint("DefaultLocale")
	private void startMail(String url){
		MailTo mt = MailTo.parse(url);
		// Only the recipient, subject and body are carried over. Any other mailto headers are
		// dropped.
		String uriText = String.format("mailto:%s?subject=%s&body=%s", mt.getTo(),
				Uri.encode(StringUtils.defaultString(mt.getSubject())), Uri.encode(StringUtils.defaultString(mt.getBody())));

		Uri uri = Uri.parse(uriText);
		Intent send = new Intent(Intent.ACTION_SENDTO);
		send.setData(uri);
		startActivity(Intent.createChooser(send, null));
	}

	/**
	 * Creates an sms alert intent on given string and start it
	 * 
	 * @param url the url (string) that begins with 'sms:'
	 */
	private void startSMS(String url){

		// For example, sms:0612?body=Hello gives address 0612 and body Hello. A missing part
		// becomes an empty string.
		final String address = findParam(url, "sms:([^&\\?]+)", "");
		String body = findParam(url, ".*[?&]body=([^&]+)", "");
		try {
			body = URLDecoder.decode(body, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			e.printStackTrace();
		}

		final Intent smsIntent = new Intent(android.content.Intent.ACTION_VIEW);
		smsIntent.setType("vnd.android-dir/mms-sms");
		smsIntent.putExtra("address", address);
		smsIntent.putExtra("sms_body", body);

		DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				startActivity(smsIntent);
			}
		};

		// The message is only composed after the user confirms the dialog showing the address.
		Utils.showAlert(getActivity(), Languages.getPluginAlertSMSTitle(), address, null, okListener, "OK", null, null);
	}

	/**
	 * Creates a call alert intent on given string and start it
	 * 
	 * @param url the url (string) that begins with 'tel:'
	 */
	private void startTel(final String url){
		// ACTION_CALL places the call without showing the dialer, so the number is confirmed in an
		// alert first.
		DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(url));
				startActivity(intent);
			}
		};
		Utils.showAlert(getActivity(), Languages.getPluginAlertTelTitle(), url, null, okListener, "OK", null, null);
	}

	/**
	 * This method extract a param set in parameters
	 * 
	 * @param pUrl url in which we extract the params
	 * @param pPattern pattern of the extars
	 * @param overrideParam param to return if extraction didn't work
	 * @return param or overrideParam if extraction didn't work
	 */
	private String findParam(String pUrl, String pPattern, String overrideParam) {
		// The pattern must contain a capture group. Group 1 of the first match is returned, or
		// overrideParam, which may be null, when nothing matches.
		String param = overrideParam;
		Pattern p = Pattern.compile(pPattern);
		Matcher m = p.matcher(pUrl);
		boolean extracted = m.find();

		if(extracted){
			param = m.group(1);
		}
		return param;
	}

}
