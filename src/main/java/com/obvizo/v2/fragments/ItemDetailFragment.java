/*
 * Lays out the detail page of one item: image, styled title and subtitle, an optional play button,
 * and the item's HTML content drawn in a WebView in the section's text font and size. Everything
 * the page needs travels in the arguments Bundle, so the framework can rebuild it through the
 * no-argument constructor; onCreate reads it back and settles the text size. Subclasses change the
 * page through getImageUrl, getSubtitle, hasPlay, play and getPaddingTop. The top padding follows
 * the navbar and an ad banner, scroll positions go to the host activity, and tapped links go to
 * GBLinksManager or a viewer outside the app.
 */
package com.obvizo.v2.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.v2.R;
import com.obvizo.v2.activities.ArticleDetailActivity;
import com.obvizo.v2.activities.EventDetailActivity;
import com.obvizo.v2.activities.SoundPodcastDetailActivity;
import com.obvizo.v2.activities.ToolbarDetailActivity;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.GBLinksManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.utils.CustomWebViewClient;
import com.obvizo.v2.utils.GBLog;
import com.obvizo.v2.utils.IntentUtils;
import com.obvizo.v2.utils.UiUtils;
import com.obvizo.v2.utils.Utils;
import com.obvizo.v2.views.ObservableScrollView;
import com.obvizo.v2.views.ObservableWebView;

/**
 * Base of the detail pages: the item's image, title, subtitle and HTML content (in a WebView, in
 * the section's text font and the page's text size), below the navbar. Subclasses choose the
 * image, the subtitle and an optional play action. The page scroll goes to the host activity for
 * its navbar effect; links in the content go through GBLinksManager, else outside the app.
 */
public abstract class ItemDetailFragment extends Fragment implements ObservableWebView.OnScrollChangedCallback,
		GBLinksManager.DeepLinkListener {

	private static final String TAG = ItemDetailFragment.class.getSimpleName();
	/**
	 * Added to the top padding, once converted to pixels, while an ad banner is shown.
	 */
	private static final int AD_HEIGHT_DP = 50;
	/**
	 * Used when neither the arguments nor the section give a positive size.
	 */
	private static final int DEFAULT_TEXT_SIZE = 15;

	protected String mSectionId;
	protected GBItem mItem;
	/** Size of the content text; 0 takes the section's */
	protected int mTextSize;
	/**
	 * In pixels, as it goes straight to setPadding.
	 */
	protected int mPaddingBottom;
	protected boolean mHasAdView;

	protected ViewGroup mContainer;
	protected ImageView mImage;
	protected TextView mTitle;
	protected TextView mSubtitle;
	protected ImageButton mPlay;
	protected WebView mWebView;

	/**
	 * Needed by the framework to recreate the fragment; its state then comes from the arguments
	 * set by the other constructor.
	 */
	public ItemDetailFragment() {
	}

	/**
	 * Values go into the arguments and not into fields so that they survive recreation; onCreate
	 * reads them back.
	 */
	protected ItemDetailFragment(String sectionId, GBItem item, int textSize, int paddingBottom, boolean hasAdView) {
		Bundle args = new Bundle();
		args.putString("section_id", sectionId);
		args.putParcelable("item", item);
		args.putInt("text_size", textSize);
		args.putInt("padding_bottom", paddingBottom);
		args.putBoolean("has_ad_view", hasAdView);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		mSectionId = args.getString("section_id");
		mItem = args.getParcelable("item");
		mTextSize = args.getInt("text_size");
		mPaddingBottom = args.getInt("padding_bottom");
		mHasAdView = args.getBoolean("has_ad_view");
		// Example: an argument of 0 takes the section's size, and if that is also 0 the page uses
		// 15.
		if (mTextSize <= 0)
			mTextSize = Settings.getGbsettingsSectionDetailTextfontSize(mSectionId);
		if (mTextSize <= 0)
			mTextSize = DEFAULT_TEXT_SIZE;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_item_detail, container, false);
		((ObservableScrollView) v).setOnScrollChangedCallback(this);
		mContainer = (ViewGroup) v.findViewById(R.id.item_detail_container);
		mImage = (ImageView) v.findViewById(R.id.item_detail_image);
		mTitle = (TextView) v.findViewById(R.id.item_detail_title);
		mSubtitle = (TextView) v.findViewById(R.id.item_detail_subtitle);
		mPlay = (ImageButton) v.findViewById(R.id.item_detail_play);
		mWebView = (WebView) v.findViewById(R.id.item_detail_webview);

		mTitle.setText(mItem.getTitle());
		mTitle.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId)));
		mTitle.setTextColor(Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId));
		// Title size is in sp, so it follows the user's font scale.
		mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId));

		String subtitle = getSubtitle();
		mSubtitle.setText(subtitle);
		// Hidden for a null, empty or whitespace-only subtitle.
		mSubtitle.setVisibility(subtitle == null || subtitle.trim().length() == 0 ? View.GONE : View.VISIBLE);
		mSubtitle.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId)));
		mSubtitle.setTextColor(Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId));
		mSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionId));

		String imageUrl = getImageUrl();
		// A null or empty URL leaves the image view as the layout has it.
		if (imageUrl != null && imageUrl.length() != 0) {
			mImage.setVisibility(View.VISIBLE);
			DataManager.instance().loadItemImage(imageUrl, mImage, null);
		}

		// False in the base class, so the button stays as the layout has it unless a subclass asks
		// for it.
		if (hasPlay()) {
			mPlay.setVisibility(View.VISIBLE);
			mPlay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					play();
				}
			});
		}

		// Transparent so the page background shows behind the content.
		mWebView.setBackgroundColor(Color.TRANSPARENT);
		mWebView.setWebViewClient(new CustomWebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				try {
					// GBLinksManager tries the link as a link of the app first; false sends it to
					// an outside viewer, and a failure only logs.
					if (!GBLinksManager.instance().launchInternalLinkChecking(getActivity(), ItemDetailFragment.this, url, mSectionId, false))
						IntentUtils.doActionView(getActivity(), url);
				} catch (Exception e) {
					GBLog.w(TAG, "Link not opened: " + url);
				}
				// Always true, so the WebView itself never navigates away from the item's content.
				return true;
			}
		});
		// Both need the views found above; applyPaddings also needs getActivity for the dp
		// conversion.
		loadContent();
		applyPaddings();
		return v;
	}

	/** The image shown above the title; none when null or empty */
	protected String getImageUrl() {
		return mItem.getThumbnail();
	}

	protected String getSubtitle() {
		return mItem.formatSubtitle(mSectionId);
	}

	/** True when the page has a play button */
	protected boolean hasPlay() {
		return false;
	}

	/** Action of the play button */
	protected void play() {
	}

	/** Space kept above the page for the navbar */
	protected int getPaddingTop() {
		return getResources().getDimensionPixelSize(R.dimen.navbar_height);
	}

	private void applyPaddings() {
		// The ad callbacks may arrive before the view exists; the padding is then applied when
		// onCreateView runs.
		if (mContainer == null)
			return;
		int ad = mHasAdView ? UiUtils.convertDpToPixel(AD_HEIGHT_DP, getActivity()) : 0;
		// Example: a navbar of 112 px and an ad on a density-2 screen give 112 + 100 = 212 px of
		// top padding.
		mContainer.setPadding(0, getPaddingTop() + ad, 0, mPaddingBottom);
	}

	/** The content as a page in the section's text font */
	private void loadContent() {
		String fontUrl = Settings.getGbsettingsSectionDetailTextfontUrl(mSectionId);
		// The @font-face rule is added only when the section has a font URL, which is made
		// absolute first; images are scaled down to the page width.
		String css = (fontUrl == null ? "" : Utils.fontFaceCss("detailfont", DataManager.instance().getItemsAbsoluteUrl(fontUrl)))
				+ " body{" + Utils.fontCss("detailfont", mTextSize, Settings.getGbsettingsSectionDetailTextfontColor(mSectionId))
				+ "margin:0;} img{max-width:100%;height:auto;}";
		String html = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"/><style>" + css
				+ "</style></head><body>" + mItem.getContent() + "</body></html>";
		// The item content is inserted into the body as it is.
		mWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
	}

	public void updateFontSize(int textSize) {
		mTextSize = textSize;
		// With no WebView yet the size is only stored, for the next time the content is loaded.
		if (mWebView != null)
			loadContent();
	}

	/** An ad banner now takes room at the top */
	public void onAdRetrieved() {
		mHasAdView = true;
		applyPaddings();
	}

	public void onAdNotRetrieved() {
		mHasAdView = false;
		applyPaddings();
	}

	/** The page scroll drives the navbar effect of the host */
	@Override
	public void onScroll(int oldY, int newY) {
		// Only these four host types get the scroll; any other host ignores it.
		Activity host = getActivity();
		if (host instanceof ArticleDetailActivity)
			((ArticleDetailActivity) host).onScroll(oldY, newY);
		else if (host instanceof EventDetailActivity)
			((EventDetailActivity) host).onScroll(oldY, newY);
		else if (host instanceof SoundPodcastDetailActivity)
			((SoundPodcastDetailActivity) host).onScroll(oldY, newY);
		else if (host instanceof ToolbarDetailActivity)
			((ToolbarDetailActivity) host).onScroll(oldY, newY);
	}

	@Override
	public void onDeepLinkingFailed(String url) {
		// GBLinksManager could not open the link inside the app, so it goes to an outside viewer.
		IntentUtils.doActionView(getActivity(), url);
	}
}
