/*
 * Shows a single tweet inside a styled card. The tweet text is rendered as HTML in a WebView, with
 * icon buttons for replying and retweeting. Setup follows the fragment lifecycle: onCreate reads
 * the section id and tweet from the arguments and builds the full HTML string; onCreateView styles
 * the views from section settings; onStart installs the link handling, loads that HTML and sets
 * the date text. Clicked links go to the deep-link manager, which calls back onDeepLinkingFailed
 * to open the URL externally, while retweet results come back through the listener field as a
 * dialog.
 */
package com.obvizo.v2.fragments.twitter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.v2.R;
import com.obvizo.v2.activities.TweetReplyActivity;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.GBLinksManager;
import com.obvizo.v2.data.Languages;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.sharing.TwitterSharer;
import com.obvizo.v2.models.GBTwitter;
import com.obvizo.v2.utils.CustomWebChromeClient;
import com.obvizo.v2.utils.CustomWebViewClient;
import com.obvizo.v2.utils.GBLog;
import com.obvizo.v2.utils.IntentUtils;
import com.obvizo.v2.utils.UiUtils;
import com.obvizo.v2.utils.Utils;

import java.util.regex.Pattern;

public class TweetDetailFragment extends Fragment implements GBLinksManager.DeepLinkListener {
	static final String TAG = TweetDetailFragment.class.getSimpleName();

	private TextView date;
	private WebView mWebView;

	private ImageView quoteIcon1;
	private ImageView quoteIcon2;
	private ImageButton replyButton;
	private ImageButton retweetButton;
	private ImageView twitterIcon;
	private String htmlContent;
	private boolean mIsRtl = false;

	private String mSectionId;
	private GBTwitter mTweet;


	/**
	 * Receives the outcome of the retweet task started from the retweet button. Both callbacks
	 * show an alert titled with a localized success or error string, with one OK button that only
	 * dismisses it.
	 */
	TwitterSharer.TwitterSharerListener listener = new TwitterSharer.TwitterSharerListener() {

		@Override
        public void tweetSuccessfull() {
			AlertDialog.Builder ad = new AlertDialog.Builder(getActivity());
			ad.setTitle(Languages.getSuccessTitle());
			ad.setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

				@Override
                public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			ad.show();
		}

		@Override
        public void tweetError() {
			AlertDialog.Builder ad = new AlertDialog.Builder(getActivity());
			ad.setTitle(Languages.getErrorTitle());
			ad.setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

				@Override
                public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			ad.show();
		}
	};

	/**
	 * Arguments are read again in onCreate, which is where the fields are actually relied on.
	 */
	public TweetDetailFragment() {
		recoverBundle(getArguments());
	}

	/**
	 * Section id and tweet are stored in the arguments bundle, not in fields, so they are
	 * available when onCreate calls recoverBundle. The keys must match the ones read there.
	 */
	public TweetDetailFragment(String sectionId, GBTwitter tweet) {
		Bundle args = new Bundle();
		args.putString("section_id", sectionId);
		args.putParcelable("tweet", tweet);
		setArguments(args);
	}

	/**
	 * Recover the bundle data to initialize the fragment with them.
	 *
	 * @param bundle the bundle received in the arguments.
	 */
	private void recoverBundle(Bundle bundle)
	{
		// With no bundle, mSectionId and mTweet stay null, and the settings and tweet lookups
		// later in the lifecycle receive those nulls.
		if (bundle != null)
		{
			mSectionId = bundle.getString("section_id");
			mTweet = bundle.getParcelable("tweet");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before formatHtml, which reads mSectionId, mIsRtl and mTweet.
		recoverBundle(getArguments());
		mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);
		// CSS and HTML string building
		htmlContent = formatHtml();
		GBLog.bigString(TAG, new StringBuilder(htmlContent));
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.twitter_detail_module, container, false);

		// Unlike other section screens, no navbar height is added to the top margin here.
		int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
		int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
		int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
		int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
		v.setPadding(marginLeft, marginTop, marginRight, marginBottom);

		ViewGroup mainContainer = (ViewGroup) v.findViewById(R.id.twitterDetailMainContainer);

		Bitmap patch = DataManager.instance().getBitmapFromResources(R.drawable.boxcommentreg);
		// setBackground exists only from API 16, so older devices use the deprecated
		// setBackgroundDrawable with the same tinted nine-patch.
		if (Utils.hasJellyBean_API16()) {
			mainContainer.setBackground(UiUtils.getNinePatchColored(patch, UiUtils.addOpacity(Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId), Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId))));
		} else {
			mainContainer.setBackgroundDrawable(UiUtils.getNinePatchColored(patch, UiUtils.addOpacity(Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId), Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId))));
		}

		mWebView = (WebView) v.findViewById(R.id.webViewTwitter);
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.setBackgroundColor(Color.TRANSPARENT);

		// Layer types exist only from API 11; on those versions the WebView is drawn in software.
		if (Utils.hasHoneycomb_API11())
			mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		quoteIcon1 = (ImageView) v.findViewById(R.id.quoteicon1);
		Bitmap bmpIcon1 = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsQuoteicon1ImageImageUrl(mSectionId));
		Bitmap quoteIcon1Texture = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsQuoteicon1NormaltextureImageurl(mSectionId));
		final int quoteIcon1Color = Settings.getGbsettingsSectionsQuoteicon1Normalcolor(mSectionId);
		// The same pattern repeats for each icon: a base image, an optional texture and a color
		// are combined by createTexturedOrColoredBitmap into the bitmap shown.
		quoteIcon1.setImageBitmap(UiUtils.createTexturedOrColoredBitmap(bmpIcon1, quoteIcon1Texture, quoteIcon1Color));

		quoteIcon2 = (ImageView) v.findViewById(R.id.quoteicon2);
		Bitmap bmpIcon2 = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsQuoteicon2ImageImageUrl(mSectionId));
		Bitmap quoteIcon2Texture = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsQuoteicon2NormaltextureImageurl(mSectionId));
		final int quoteIcon2Color = Settings.getGbsettingsSectionsQuoteicon2Normalcolor(mSectionId);
		quoteIcon2.setImageBitmap(UiUtils.createTexturedOrColoredBitmap(bmpIcon2, quoteIcon2Texture, quoteIcon2Color));

		twitterIcon = (ImageView) v.findViewById(R.id.twittericon);
		Bitmap bmpTweetIcon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsTwittericonImageImageUrl(mSectionId));
		Bitmap tweetIconTexture = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsTwittericonNormaltextureImageurl(mSectionId));
		final int tweetIconColor = Settings.getGbsettingsSectionsTwittericonNormalcolor(mSectionId);
		twitterIcon.setImageBitmap(UiUtils.createTexturedOrColoredBitmap(bmpTweetIcon, tweetIconTexture, tweetIconColor));

		replyButton = (ImageButton) v.findViewById(R.id.replyicon);
		Bitmap bmpReplyIcon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsReplyiconImageImageUrl(mSectionId));
		Bitmap replyTexture = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsReplyiconNormaltextureImageurl(mSectionId));
		final int replyColor = Settings.getGbsettingsSectionsReplyiconNormalcolor(mSectionId);
		replyButton.setImageBitmap(UiUtils.createTexturedOrColoredBitmap(bmpReplyIcon, replyTexture, replyColor));

		replyButton.setOnClickListener(new View.OnClickListener() {
			// Launches the twitter reply activity
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), TweetReplyActivity.class);
				// The reply screen gets the tweet author's account and the section id under these
				// two extra keys.
				intent.putExtra("destinataire", mTweet.getAuthorAccount());
				intent.putExtra("sectionId", mSectionId);
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(R.anim.anim_enter_main, R.anim.anim_leave_main);
			}
		});
		retweetButton = (ImageButton) v.findViewById(R.id.retweeticon);
		Bitmap bmpRetweetIcon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsRetweeticon2ImageImageUrl(mSectionId));
		Bitmap retweetTexture = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsRetweeticon2NormaltextureImageurl(mSectionId));
		final int retweetColor = Settings.getGbsettingsSectionsRetweeticon2Normalcolor(mSectionId);
		retweetButton.setImageBitmap(UiUtils.createTexturedOrColoredBitmap(bmpRetweetIcon, retweetTexture, retweetColor));

		retweetButton.setOnClickListener(new View.OnClickListener() {
			// If not logged on twitter : logs
			// Otherwise : Tries to automatically post the tweet
			@Override
			public void onClick(View v) {
				TwitterSharer twitterSharer = TwitterSharer.getInstance();
				// When not logged in, the click only starts the login flow; the user has to press
				// retweet again afterwards to send it.
				if (!twitterSharer.isLoggedOnTwitter())
				{
					twitterSharer.doLoginToTwitter(getActivity());
				}
				else
				{
					TwitterSharer.DoShareTwitterAsyncTask asyncTask = new TwitterSharer.DoShareTwitterAsyncTask(listener);
					// The task gets the action name and the tweet's unformatted id, and reports
					// back through the listener field, which shows the success or error dialog.
					asyncTask.execute(new String[] {"retweet", mTweet.getUnformattedId()});
				}
			}
		});

		date = (TextView) v.findViewById(R.id.dateTwitter);
		Typeface dateFont = DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId));
		int dateFontColor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
		date.setTypeface(dateFont);
		date.setTextColor(dateFontColor);

		// Only the date alignment changes here; RTL alignment of the tweet text is handled in the
		// CSS built by formatHtml.
		if (mIsRtl) {
			date.setGravity(Gravity.RIGHT);
		}
		return v;
	}

	/**
	 * Loads the HMTL into the WebView, and interception
	 * of the links to handle them appropriately
	 */
	@Override
	public void onStart() {

		// Relies on mWebView and date having been assigned in onCreateView, which runs before
		// onStart.
		mWebView.setWebChromeClient(new CustomWebChromeClient());
		mWebView.setWebViewClient(new CustomWebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				try {
					// Internal URL
					if (GBLinksManager.instance().launchInternalLinkChecking(getActivity(), TweetDetailFragment.this, url, mSectionId, false)) {

					}
					// External URL
					else {
						IntentUtils.doActionView(getActivity(), url);
					}
				} catch (Exception e) {
					// Any exception while routing the link is only logged, and the click is still
					// consumed.
					GBLog.w(TAG, e.getMessage());
				}

				// Returning true means the WebView never navigates itself; every clicked link is
				// routed through the code above.
				return true;
			}
		});

		// Loads the HTML into the WebView
		mWebView.loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null);

		date.setText(mTweet.getAgoString());

		super.onStart();
	}

	/**
	 * Builds the HTML with the custom CSS, and appends the tweet's content.
	 * The links are intercepted during the WebView's loading, and the pattern (or regex :p)
	 * is directly appended during the text formating
	 *
	 * @return A String containing a valid HTML document
	 */
	private String formatHtml() {

		String mainHtml = DataManager.instance().getStringFromResources(R.raw.twitter_detail_template);
		// Fixes the viewport to device width and disables zooming by pinning all scales to 1.
		mainHtml = mainHtml.replace("[VIEWPORT]", String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1", "device-width"));

		/*
		 * TEXT FONT
		 */
		String textFontName = Settings.getGbsettingsSectionsTitlefontFonttype(mSectionId);
		String textFontUrl = Settings.getGbsettingsSectionsTitlefontUrl(mSectionId);
		int textFontColor = Settings.getGbsettingsSectionsTitlefontColor(mSectionId);
		// Configured sizes are scaled by 1.5 and truncated, so a size of 12 gives 18 and a size of
		// 13 gives 19 (19.5 cut down).
		int textFontSize = (int) (Settings.getGbsettingsSectionsTitlefontSize(mSectionId) * 1.5f);
		String textCssFont = Utils.fontCss(textFontName, textFontSize, textFontColor);
		String textFontFaceCss = Utils.fontFaceCss(textFontName, DataManager.instance().getItemsAbsoluteUrl(textFontUrl));

		/*
		 * LINK FONT
		 */
		int linkColor = Settings.getGbsettingsSectionsLinkfontColor(mSectionId);
		String linkFontName = Settings.getGbsettingsSectionsLinkfontFonttype(mSectionId);
		String linkFontUrl = Settings.getGbsettingsSectionsLinkfontUrl(mSectionId);
		int linkFontColor = Settings.getGbsettingsSectionsLinkfontColor(mSectionId);
		int linkFontSize = (int) (Settings.getGbsettingsSectionsLinkfontSize(mSectionId) * 1.5f);
		String linkCssFont = Utils.fontCss(linkFontName, linkFontSize, linkFontColor);
		String linkFontFaceCss = Utils.fontFaceCss(linkFontName, DataManager.instance().getItemsAbsoluteUrl(linkFontUrl));

		// In RTL mode both CSS rules are rebuilt with right alignment, replacing the versions
		// built just above.
		if (mIsRtl) {
			linkCssFont = Utils.fontCss(linkFontName, linkFontSize, linkFontColor, "right");
			textCssFont = Utils.fontCss(textFontName, textFontSize, textFontColor, "right");
		}

		/*
		 *  FONT CSS
		 */
		mainHtml = mainHtml.replace("[FONT-FACE]", String.format("%s\n%s", textFontFaceCss, linkFontFaceCss));
		// Pattern.quote makes the bracketed tag match literally; the replacement text still goes
		// through replaceAll's group-reference handling.
		mainHtml = mainHtml.replaceAll(Pattern.quote("[TEXTFONT]"), textCssFont);
		mainHtml = mainHtml.replaceAll(Pattern.quote("[LINKFONT]"), linkCssFont);
		mainHtml = mainHtml.replaceAll(Pattern.quote("[LINKCOLOR]"), UiUtils.colorForCss(linkColor));

		/*
		 * TWEET CONTENT
		 *
		 * Here, we build the appropriate URLs and search anchor to create href in the HTML.
		 */
		String contentHtml = mTweet.getContent();
		if (contentHtml == null) {
			contentHtml = "";
		}
		// Angle brackets are escaped before any links are added, so tags in the tweet text display
		// as text, while the anchors inserted below stay real markup.
		contentHtml = contentHtml.replace("<", "&lt;").replace(">", "&gt;");

		// Wraps anything shaped like a domain with a 2 to 4 letter lowercase ending, plus an
		// optional path, in an anchor whose href is the matched text; "see example.com now"
		// becomes "see <a href="example.com">example.com</a> now".
		contentHtml = contentHtml.replaceAll("([-a-zA-Z0-9@:%_\\+.~#?&//=]{2,256}\\.[a-z]{2,4}\\b(\\/?[-a-zA-Z0-9@:%_\\+.~#?&//=]*)?)", "<a href=\"$1\">$1</a>");
		// A hashtag becomes a Twitter search link, with the '#' encoded as %23 in the URL; "#news"
		// links to .../search/%23news and keeps "#news" as its text.
		contentHtml = contentHtml.replaceAll("#([a-zA-Z0-9_-]+)", "<a href=\"https://twitter.com/#!/search/%23$1\">#$1</a>");
		// Runs last; a mention such as "@bob" becomes a link to that profile with "@bob" as its
		// text.
		contentHtml = contentHtml.replaceAll("@([a-zA-Z0-9_]+)", "<a href=\"https://twitter.com/#!/$1\">@$1</a>");

		// Template tag replacing
		mainHtml = mainHtml.replace("[CONTENT]", contentHtml);

		return mainHtml;
	}

	@Override
	public void onDeepLinkingFailed(String external) {
		// Called by the link manager when an internal link cannot be resolved; the given URL is
		// then opened through a view intent instead.
		IntentUtils.doActionView(getActivity(), external);
	}

}
