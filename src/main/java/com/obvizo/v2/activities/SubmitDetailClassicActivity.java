/*
 * Builds the classic form for submitting a post, with author, text and an optional picture, on top
 * of AbstractSubmitDetailActivity, which supplies the section id, service index, submit type and
 * the post fields. onCreate styles the navbar, background, margins and inputs from per-section
 * settings. The send button copies the inputs into mPostAuthor and mPostContent, then submits.
 * Sections that need authentication keep sending disabled until a Facebook or Twitter user is
 * found. The connection overlay's buttons either apply a stored user or start a login, and onStart
 * repeats the check after returning from a login. The picked image is decoded downsampled to the
 * image view's size and cached.
 */
package com.obvizo.v2.activities;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.v2.R;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Languages;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.sharing.FacebookSharer;
import com.obvizo.v2.data.sharing.TwitterSharer;
import com.obvizo.v2.data.stats.GBSocialUser;
import com.obvizo.v2.data.stats.StatsManager;
import com.obvizo.v2.utils.UiUtils;
import com.obvizo.v2.views.CommonNavbar;
import com.obvizo.v2.views.CommonNavbarButton;

/**
 * Submit Detail Activity
 */
public class SubmitDetailClassicActivity extends AbstractSubmitDetailActivity {

	/** The navbar return button */
	private CommonNavbarButton returnButton;
	/** The navbar send button */
	private CommonNavbarButton sendButton;
	
	/** The media imageview */
	private ImageView mediaImageView;
	
	/** The connection view */
	private RelativeLayout obstrusiveConnectionView;
	/** The facebook login button */
	private Button fbConnectionButton;
	/** The twitter login button */
	private Button twConnectionButton;
	
	/** The authour edittext */
	private EditText authorEditText;
	
	/** The description edittext */
	private EditText messageEditText;
	
    /**
     * Called when the activity is first created. 
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// The layout is set before super.onCreate, so the views exist if the base class looks them
    	// up while it creates the activity.
    	setContentView(R.layout.activity_submit_detail);
    	super.onCreate(savedInstanceState);
    	
    	// Cleared so that onStart does nothing until a login flow records which service it
    	// started.
    	mSocialService = null;
    	
    	CommonNavbar nb = (CommonNavbar) findViewById(R.id.CommonNavbar_submitDetailNavbar);
		nb.initUI(mSectionId, -1);
		boolean isRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);
		
		returnButton = CommonNavbarButton.createBackButton(this, mSectionId);
		nb.addLeftButton(returnButton, new View.OnClickListener(){
			@Override
            public void onClick(View v) {
				finish();
            }
		});
		
		String buttonBackgroundUrl = Settings.getGbsettingsSectionsNavbarButtonbackgroundtextureImageUrl(mSectionId);
		int buttonBackgroundColor = Settings.getGbsettingsSectionsNavbarButtonbackgroundcolor(mSectionId);
		float opacity = Settings.getGbsettingsSectionsNavbarButtonbackgroundopacity(mSectionId);
		// The configured opacity is folded into the button colour before the button is built.
		buttonBackgroundColor = UiUtils.addOpacity(buttonBackgroundColor, opacity);
		
		
		sendButton = new CommonNavbarButton(this);
		sendButton.initUI(
				this, 
				Settings.getGbsettingsSectionsPostbuttontitle(mSectionId), 
				Settings.getGbsettingsNavbarButtoniconcolor(),
				DataManager.instance().getSettingsBitmap(buttonBackgroundUrl),
				buttonBackgroundColor,
				null,
				CommonNavbarButton.CommonNavbarButtonType.ROUNDED,
				mSectionId, 
				ViewGroup.LayoutParams.WRAP_CONTENT,
				false,
				true);
		
		// prepareFieldsForSubmission must run first so doSubmission sees the current text of both
		// inputs.
		nb.addRightButton(sendButton, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				prepareFieldsForSubmission();
				doSubmission();
			}
		});
		
		// set background
		ImageView background = (ImageView) findViewById(R.id.ImageView_submitDetailBackground);
		Drawable backgroundDrawable = DataManager.getDefaultDrawable(
				Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId), 
				Settings.getGbsettingsSectionsBackgroundcolor(mSectionId));
		background.setImageDrawable(backgroundDrawable);
		
		// set margin
		int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
		int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
		int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
		int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
		RelativeLayout submitLayoutContainer = (RelativeLayout) findViewById(R.id.RelativeLayout_submitDetailMarginContainer);
		// The section margins are applied as padding on the outer container, not as layout
		// margins.
		submitLayoutContainer.setPadding(marginLeft, marginTop, marginRight, marginBottom);
		
		// set local padding and background
		LinearLayout listContainer = (LinearLayout) findViewById(R.id.LinearLayout_submitDetailListContainer);
		int padding = getResources().getDimensionPixelOffset(R.dimen.little_margin);
		listContainer.setPadding(padding, padding, padding, padding);
		
		float backgroundOpacity = Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId);
		listContainer.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId), backgroundOpacity));
		
		
		// initialize edittext
		authorEditText = (EditText) findViewById(R.id.EditText_submitDetailAuthorName);
		authorEditText.setHint(Settings.getGbsettingsSectionsServicesAuthorplaceholder(mSectionId,mServiceIndex));
		
		messageEditText = (EditText) findViewById(R.id.EditText_submitDetailDescription);	
		messageEditText.setHint(Settings.getGbsettingsSectionsServicesYourtextplaceholder(mSectionId,mServiceIndex));
		
		if (isRtl) {
			authorEditText.setGravity(Gravity.RIGHT);
			messageEditText.setGravity(Gravity.RIGHT);
		}
		
		mediaImageView = (ImageView) findViewById(R.id.ImageView_submitDetailImage);
		RelativeLayout mediaContainer = (RelativeLayout) findViewById(R.id.RelativeLayout_submitDetailMediaContainer);
		RelativeLayout messageContainer = (RelativeLayout) findViewById(R.id.RelativeLayout_submitDetailMessageContainer);
		// For "article" submissions the media area is hidden and the message area takes weight 9
		// of the height, with the top margin. A hint containing the "add description" text is
		// replaced by the generic "enter text" hint.
		if (mSubmitType.contentEquals("article")) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 0, 9);
			lp.setMargins(0, marginTop, 0, 0);
			mediaContainer.setVisibility(View.GONE);
			messageContainer.setLayoutParams(lp);
			if (messageEditText.getHint().toString().contains(Languages.getAddDescription())) {
				messageEditText.setHint(Languages.getEnterText());
			}
		}
		
		// In sections that need authentication, sending starts disabled; connectWithFacebook or
		// connectWithTwitter re-enables it once a stored user exists.
		if (Settings.getGbsettingsSectionsAuth(mSectionId)) {
			sendButton.setEnabled(false);
		}
    }
    
    @Override
	public void onStart() {
		super.onStart();
		
		// mSocialService is set only by a started login, so this re-check runs only when returning
		// from one. A successful login then fills the form through the matching connect method.
		if (mSocialService != null) {
			if (mSocialService.contentEquals(GBSocialUser.SERVICE_TYPE_FACEBOOK) && 
					FacebookSharer.getInstance().isLoggedOnFacebook()) {
				connectWithFacebook();
			}
			if (mSocialService.contentEquals(GBSocialUser.SERVICE_TYPE_TWITTER) && 
					TwitterSharer.getInstance().isLoggedOnTwitter()) {
				connectWithTwitter();
			}
		}
	}
    
    /**
     * Copy the author and message fields into the post to submit
     */
    protected void prepareFieldsForSubmission() {
		mPostAuthor = authorEditText.getText().toString();
		mPostContent = messageEditText.getText().toString();
    }
    
    /**
     * Connect to facebook platform
     */
    protected void connectWithFacebook() {
    	
    	// already connected
		GBSocialUser fbSocialUser = StatsManager.getSocialUserWithServiceName(GBSocialUser.SERVICE_TYPE_FACEBOOK);
		// With a stored user, the overlay is hidden, the message is enabled, and the author field
		// shows the user's name styled like a transparent label. The Twitter branch uses the
		// username instead.
		if (fbSocialUser != null) {
			obstrusiveConnectionView.setVisibility(View.GONE);
			messageEditText.setEnabled(true);
			
			authorEditText.setText(fbSocialUser.mName);
			authorEditText.setGravity(Gravity.CENTER_HORIZONTAL);
			authorEditText.setBackgroundColor(Color.TRANSPARENT);
			authorEditText.setTextColor(Color.DKGRAY);
			
			RelativeLayout edittextBackground = (RelativeLayout) findViewById(R.id.RelativeLayout_submitDetailAuthorContainer);
			edittextBackground.setBackgroundColor(Color.TRANSPARENT);
			sendButton.setEnabled(true);
		}
		
		else { // connection to facebook
			// The service is recorded before login so onStart knows which sharer to check when the
			// activity comes back.
			mSocialService = GBSocialUser.SERVICE_TYPE_FACEBOOK;
			FacebookSharer.getInstance().doLoginFacebook(this, statusCallback);
		}
	}
	
	/**
	 * Connect to twitter platform
	 */
	protected void connectWithTwitter() {
		GBSocialUser twSocialUser = StatsManager.getSocialUserWithServiceName(GBSocialUser.SERVICE_TYPE_TWITTER);
		if (twSocialUser != null) {
			obstrusiveConnectionView.setVisibility(View.GONE);
			messageEditText.setEnabled(true);
			
			authorEditText.setText(twSocialUser.mUsername);
			authorEditText.setGravity(Gravity.CENTER_HORIZONTAL);
			authorEditText.setBackgroundColor(Color.TRANSPARENT);
			authorEditText.setTextColor(Color.DKGRAY);
			
			RelativeLayout edittextBackground = (RelativeLayout) findViewById(R.id.RelativeLayout_submitDetailAuthorContainer);
			edittextBackground.setBackgroundColor(Color.TRANSPARENT);
			sendButton.setEnabled(true);
		}
		
		else { // connection to twitter
			mSocialService = GBSocialUser.SERVICE_TYPE_TWITTER;
			TwitterSharer.getInstance().doLoginToTwitter(this);
		}
	}
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Results are only passed to the base class; nothing is handled here.
		super.onActivityResult(requestCode, resultCode, data);
		
	}
	
	/**
	 * Decode the selected picture, scaled down to the image view size, and display it
	 */
	@Override
	protected void takeBitmapAndSetItInImageView() {
		// Once decoded, the cached bitmap is reused and the file is not read again.
		if (mSelectedImage == null) {
			int width = mediaImageView.getWidth();
			int height = mediaImageView.getHeight();
			
			// Before layout the view measures 0, and dividing by it below would fail, so the
			// method returns and can be called again later.
			if (width == 0 || height == 0) {
				return;
			}

			BitmapFactory.Options bmOptions = new BitmapFactory.Options();
			// The first pass reads only the image dimensions, without allocating pixels.
			bmOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(mFilePath != null ? mFilePath : mOutputFileUri.getPath(), bmOptions);
			int imageWidth = bmOptions.outWidth;
			int imageHeigth = bmOptions.outHeight;
			
			// Integer division picks the smaller ratio, e.g. a 3000x2000 image in a 600x400 view
			// gives min(5, 5) = 5. A 1000x800 image gives min(1, 2) = 1, and values of 1 or less
			// mean no downsampling.
			int scaleFactor = Math.min(imageWidth / width, imageHeigth / height);
			
			bmOptions.inJustDecodeBounds = false;
			bmOptions.inSampleSize =  scaleFactor;
			bmOptions.inPurgeable = true;
			
			// When no file was picked, the camera output URI's path becomes the file path, so
			// later calls reuse it.
			if (mFilePath == null) {
				mFilePath = mOutputFileUri.getPath();
			}
			mSelectedImage = BitmapFactory.decodeFile(mFilePath, bmOptions);
			
			mediaImageView.setImageBitmap(mSelectedImage);
		} else {
			mediaImageView.setImageBitmap(mSelectedImage);
		}
	}
	
	@Override
	protected void initViewToConnectToService() {
		// initialize obstrusive connectionView
		TextView connectTextView = (TextView) findViewById(R.id.TextView_connectMessage);
		connectTextView.setText(Languages.getConnectToSubmit());
		
		// The overlay covers the form and both inputs stay disabled until a connection succeeds.
		obstrusiveConnectionView = (RelativeLayout) findViewById(R.id.RelativeLayout_submitDetailConnectionContainerLayout);
		obstrusiveConnectionView.setVisibility(View.VISIBLE);
		fbConnectionButton = (Button) findViewById(R.id.Button_submitDetailFacebookConnection);
		
		authorEditText = (EditText) findViewById(R.id.EditText_submitDetailAuthorName);
		authorEditText.setEnabled(false);
		messageEditText = (EditText) findViewById(R.id.EditText_submitDetailDescription);
		messageEditText.setEnabled(false);
		
		// The Facebook button is offered only when the Facebook name resource is non-empty;
		// otherwise it is hidden.
		if (getString(R.string.wakamotion_facebook_name).length() != 0) {
			fbConnectionButton.setBackgroundResource(R.drawable.ic_facebook_logo_normal);
			fbConnectionButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					connectWithFacebook();
				}
			});
		}
		else {
			fbConnectionButton.setVisibility(View.GONE);
		}
		
		twConnectionButton = (Button) findViewById(R.id.Button_submitDetailTwitterConnection);
		// Twitter needs both the consumer key and the secret resources to be non-empty.
		if (getString(R.string.wakamotion_twitter_consumer_key).length() != 0 &&
				getString(R.string.wakamotion_twitter_secret).length() != 0) {
			twConnectionButton.setBackgroundResource(R.drawable.ic_twitter_logo_normal);
			twConnectionButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					connectWithTwitter();
				}
			});
		}
		else {
			twConnectionButton.setVisibility(View.GONE);
		} 
	}
	
	@Override
	protected void initViewWithoutServiceConnection() {
		// Without a required service the overlay is hidden and the inputs keep their default
		// enabled state.
		obstrusiveConnectionView = (RelativeLayout) findViewById(R.id.RelativeLayout_submitDetailConnectionContainerLayout);
		obstrusiveConnectionView.setVisibility(View.GONE);
	}
    
}
