/*
 * Shows a section's credits, either as styled text in a TextView or, when the section's
 * credits-HTML setting is 1, as a generated page in a WebView. onCreate reads the section id from
 * the launching intent, sets up the navbar, background and padding from Settings, then fills one
 * of the two views and hides the other. formatHtml builds the page by replacing bracketed tokens
 * in an HTML template resource with margins, font CSS, colors and the credits content. onStart and
 * onStop share the GBApplication visible-activity counter to start and stop stats tracking.
 */
package com.obvizo.v2.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.utils.CustomWebChromeClient;
import com.obvizo.v2.utils.CustomWebViewClient;
import com.obvizo.v2.utils.GBLog;
import com.obvizo.v2.utils.UiUtils;
import com.obvizo.v2.utils.Utils;
import com.obvizo.v2.views.CommonNavbar;
import com.obvizo.v2.views.CommonNavbarButton;

import java.util.regex.Pattern;

public class SettingsDetailClassicActivity extends Activity {
	
	/*
	 * Parameters
	 */
	
	private WebView mWebview;
	/**
	 * Holds the page built by formatHtml; it is set only in the HTML case.
	 */
	private String htmlContent;
	/**
	 * Key for every Settings lookup, read from the "sectionId" intent extra, so whatever starts
	 * this activity must supply that extra.
	 */
	private String mSectionId;
	
	/**
	 * Border width in CSS pixels, written into the template's [BORDER_WIDTH] token.
	 */
	private static int BORDER_WIDTH = 1;
	
	/*
	 * Life cycle
	 */
	
	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//Content layout
		setContentView(2130903177);
		
		//Section id
		mSectionId = getIntent().getExtras().getString("sectionId");
		
		//Custom navbar
		CommonNavbar nb = (CommonNavbar) findViewById(R.id.commonNavbar);
		nb.initUI(mSectionId, -1);
		
		CommonNavbarButton backButton = CommonNavbarButton.createBackButton(this, mSectionId);
		nb.addLeftButton(backButton, new View.OnClickListener()
		{
			@Override
			public void onClick( View v ) {
				// Back only finishes this activity, returning to whatever launched it.
				SettingsDetailClassicActivity.this.finish();
			}
		});		
		
		//Background image
		ImageView background = (ImageView) findViewById(R.id.rootBackground);
		final Drawable backgroundDrawable = DataManager.getDefaultDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId));
		background.setImageDrawable(backgroundDrawable);
		
		//Main container
		int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
        int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
        
        RelativeLayout mainContainer = (RelativeLayout) findViewById(R.id.creditsMainContainer);
        // These margins are fetched with the true flag and pad the native container; formatHtml
        // fetches them with false for the CSS margins.
        mainContainer.setPadding(marginLeft, marginTop, marginRight, marginBottom);
		
		//Elements
		mWebview = (WebView) findViewById(R.id.creditsWebview);
		TextView creditsContent = (TextView) findViewById(R.id.creditsContent);
		
		//RTL
		if (Settings.getGbsettingsSectionsIsrtl(mSectionId)) {
		    // RTL in the plain-text path is only right alignment; the HTML path handles it through
		    // the font CSS in formatHtml.
		    creditsContent.setGravity(Gravity.RIGHT);
		}
		
		//HTML case
		if (Settings.getGbsettingsSectionsCreditshtml(mSectionId) == 1) {

			// Only one of the two views stays visible: the TextView is hidden here, and the
			// WebView is hidden in the else branch.
			creditsContent.setVisibility(View.GONE);
			
			htmlContent = formatHtml();
			GBLog.bigString("html", new StringBuilder(htmlContent));
			
			mWebview.setWebChromeClient(new CustomWebChromeClient());
			mWebview.setWebViewClient(new CustomWebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {

					super.onPageFinished(view, url);
				}
				
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Every navigation from the page opens in an external app via ACTION_VIEW, if
					// one handles it. Returning true keeps the WebView from loading it itself.
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					try {
						SettingsDetailClassicActivity.this.startActivity(i);
					} catch (ActivityNotFoundException e) {
						// no app for the link: the page stays
					}
					return true;
				}
			});
			
			WebSettings settings = mWebview.getSettings();
			settings.setJavaScriptEnabled(true);
			mWebview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
			
			// The page is loaded after the clients are set, so link clicks inside it go through
			// shouldOverrideUrlLoading.
			mWebview.loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null);
			// Transparent so that the rootBackground image shows behind the page.
			mWebview.setBackgroundColor(Color.TRANSPARENT);
	        if (Utils.hasHoneycomb_API11()) {
				// Runs only on API 11 or later, where setLayerType exists.
				mWebview.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
	        }		
			
		}
		else {
			mWebview.setVisibility(View.GONE);
			
			// The plain-text path applies the content, color, typeface and size from the section's
			// text font settings directly to the view.
			creditsContent.setText(Settings.getGbsettingsSectionsCreditscontent(mSectionId));
			creditsContent.setTextColor(Settings.getGbsettingsSectionsTextfontColor(mSectionId));
			creditsContent.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTextfontFonttype(mSectionId)));
		    creditsContent.setTextSize(Settings.getGbsettingsSectionsTextfontSize(mSectionId));
		}
		
	}
	
	/*
	 * Stats tracking : Start the tracking session when the application becomes visible.
	 */
	
	@Override
	public void onStart() {

		GBApplication.incrementCounter();

		// Same counter scheme as RootActivity, but no interstitial is launched on start.
		if (!GBApplication.mStatsManager.getIfStatManagerIsTracking()) {
			GBApplication.mStatsManager.startTracking();
		}

		GBApplication.mStatsManager.startTrackingExternStats(this);

		super.onStart();
	}
	
	@Override
	public void onStop() {
		
		GBApplication.decrementCounter();
		// Tracking stops only when the shared counter reaches zero.
		if(GBApplication.getCounterStateForBackground() == 0)
		{
			GBApplication.mStatsManager.stopTracking();
		}
		
		GBApplication.mStatsManager.stopTrackingExternStats(this);

		super.onStop();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		//Stats
		GBApplication.mStatsManager.trackPageView("Credits");
		// The appear event carries an empty label.
		GBApplication.mStatsManager.trackEvent("Settings detail view", "Did Appear", "");
	}
	
	
	/*
	 * HTML formatting
	 */

	private String formatHtml() {
		
		//Margins
        int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, false);
        int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, false);
        int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, false);
        int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, false);
        
        String contentHtml = Settings.getGbsettingsSectionsCreditscontent(mSectionId);
        // Inserts attributes into each opening img and iframe tag; e.g. "<img src=a>" becomes
        // "<img max-width="100%" height=auto src=a>". The match is case-sensitive and needs a
        // space after the tag name, so a tag such as "<IMG " is left unchanged.
        contentHtml = contentHtml.replaceAll("<img ", "<img max-width=\"100%\" height=auto ");
        contentHtml = contentHtml.replaceAll("<iframe ", "<iframe max-width=\"100%\" height=auto ");

        // HTML template whose bracketed tokens are replaced below.
        String mainHtml = DataManager.instance().getStringFromResources(2131034118);
        
        // Fixes the viewport to device width with zooming disabled.
        mainHtml = mainHtml.replace("[VIEWPORT]", String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1", "device-width"));
        // replaceAll takes a regex, so Pattern.quote is needed because brackets are regex
        // metacharacters; e.g. a margin of 12 turns [MARGINLEFT] into "12px".
        mainHtml = mainHtml.replaceAll(Pattern.quote("[MARGINLEFT]"), String.valueOf(marginLeft)+"px");
        mainHtml = mainHtml.replaceAll(Pattern.quote("[MARGINRIGHT]"), String.valueOf(marginRight)+"px");
        mainHtml = mainHtml.replaceAll(Pattern.quote("[MARGINTOP]"), String.valueOf(marginTop)+"px");
        mainHtml = mainHtml.replaceAll(Pattern.quote("[MARGINBOTTOM]"), String.valueOf(marginBottom)+"px");
        // All four padding tokens are zeroed, so spacing inside the page comes only from the
        // margins.
        mainHtml = mainHtml.replaceAll(Pattern.quote("[PADDINGLEFT]"), "0px");
        mainHtml = mainHtml.replaceAll(Pattern.quote("[PADDINGRIGHT]"), "0px");
        mainHtml = mainHtml.replaceAll(Pattern.quote("[PADDINGTOP]"), "0px");
        mainHtml = mainHtml.replaceAll(Pattern.quote("[PADDINGBOTTOM]"), "0px");
        
        String textFontName = Settings.getGbsettingsSectionsTextfontFonttype(mSectionId);
        int textFontColor = Settings.getGbsettingsSectionsTextfontColor(mSectionId);
        int textFontSize = Settings.getGbsettingsSectionsTextfontSize(mSectionId);
        String textCssFont = Utils.fontCss(textFontName, textFontSize, textFontColor);
        
        if (Settings.getGbsettingsSectionsIsrtl(mSectionId)) {
	        // The RTL variant passes "right" as an extra argument to the font CSS.
	        textCssFont = Utils.fontCss(textFontName, textFontSize, textFontColor, "right");
        }
        
        // The @font-face CSS points at the section detail font URL, resolved to an absolute items
        // URL.
        String textFontFaceCss = Utils.fontFaceCss(textFontName, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailTextfontUrl(mSectionId)));
        mainHtml = mainHtml.replace("[FONT-FACE]", String.format("%s", textFontFaceCss));
        mainHtml = mainHtml.replaceAll(Pattern.quote("[TEXTFONT]"), textCssFont);
        
        //Background color with opacity applied
        int backgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId);
        float backgroundOpacity = Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId);
        // The opacity setting is merged into the color before it is converted for CSS.
        backgroundColor = UiUtils.addOpacity(backgroundColor, backgroundOpacity);
                
        mainHtml = mainHtml.replaceAll(Pattern.quote("[BACKGROUNDCOLOR]"), UiUtils.colorForCss(backgroundColor));
        int borderColor = Settings.getGbsettingsSectionsBordercolor(mSectionId);
        mainHtml = mainHtml.replaceAll(Pattern.quote("[BORDERCOLOR]"), UiUtils.colorForCss(borderColor));
        mainHtml = mainHtml.replaceAll(Pattern.quote("[BORDER_WIDTH]"), BORDER_WIDTH+"px");
        // The content goes in last with the literal replace, so tokens inside the credits text are
        // not touched by the earlier replacements, and any $ or backslash in it is kept as
        // written.
        mainHtml = mainHtml.replace("[CONTENT]", contentHtml);
        
        return mainHtml;
	}
	
	

}
