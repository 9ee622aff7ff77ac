/*
 * Lets the user compose a tweet or reply prefilled with the recipient from the intent, counts the
 * characters left out of 140, and posts through TwitterSharer in a background task. onCreate
 * starts a login when the account is not connected; on every later onStart, a still-disconnected
 * account gets a dialog that closes the screen. onStart and onStop pair an application counter
 * with stats tracking, and tracking stops when the counter falls to zero. Post results arrive
 * through the TwitterSharerListener callbacks, which show a success or error dialog.
 */
package com.obvizo.v2.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Languages;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.sharing.TwitterSharer;
import com.obvizo.v2.utils.GBLog;
import com.obvizo.v2.utils.UiUtils;
import com.obvizo.v2.views.CommonNavbar;
import com.obvizo.v2.views.CommonNavbarButton;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TweetReplyActivity extends Activity implements  TwitterSharer.TwitterSharerListener {
	
	private EditText messageToShareEditText;
	private TextView charCounter;
	private CommonNavbarButton  buttonCancel,shareButton;
	/**
	 * Static, so it is shared by every instance; onCreate sets it from TwitterSharer.getInstance.
	 */
	private static TwitterSharer mTwitterSharer;
    private static final String TAG = TweetReplyActivity.class.getSimpleName();
	/**
	 * False on creation and set true at the end of each onStart, so only starts after the first,
	 * such as a return from the login screen, can show the not-connected dialog.
	 */
	private boolean mHaveActivityAlreadyLaunch;

    private final int NB_MAX_CHAR_FOR_SHARING = 140;
    
    /**
     * Characters left out of NB_MAX_CHAR_FOR_SHARING; a negative value means the text is too long
     * and blocks posting.
     */
    private int mCurrentNbChars;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mHaveActivityAlreadyLaunch = false;
		
		Bundle bundle = getIntent().getExtras();
		final String sectionId = bundle.getString("sectionId");
		final String destinataire = bundle.getString("destinataire");
		
		setContentView(R.layout.act_share_tweet_m2);
		
		CommonNavbar nb = (CommonNavbar) findViewById(R.id.navbar);
		nb.initUI(sectionId,-1);

		// The image under the navbar is set only when the section has neither a navbar effect
		// image nor a navbar color (0).
		if(Settings.getGbsettingsSectionsNavbarEffectbackgroundimageImageUrl(sectionId)==null && Settings.getGbsettingsSectionsNavbarBackgroundcolor(sectionId)==0)
		{			
			ImageView underNavbar = (ImageView)findViewById(R.id.underNavbar);
			String bgURL = Settings.getGbsettingsSectionsBackgroundimageImageurl(sectionId);
			underNavbar.setImageDrawable(DataManager.getDefaultDrawable(bgURL,Settings.getGbsettingsBackgroundcolor()));
			if(bgURL !=null)
			{
				// A matrix scale fits the image to the screen width with the same factor on both
				// axes, which keeps its aspect ratio; for example, a 540-pixel-wide image on a
				// 1080-pixel screen gets scale 2.0.
				underNavbar.setScaleType(ImageView.ScaleType.MATRIX);
				Matrix matrix=underNavbar.getImageMatrix();
				float screenWidth= getResources().getDisplayMetrics().widthPixels;
				float scale= screenWidth/((float)underNavbar.getDrawable().getIntrinsicWidth());			
				matrix.setScale(scale, scale);
				underNavbar.setImageMatrix(matrix);
			}
		}
		
		
		
		
		//Button cancel  	        
        String cancelTitle = Languages.getCancel();
        String btnImgLink = Settings.getGbsettingsSectionsNavbarButtonbackgroundtextureImageUrl(sectionId);
        int btnColorBg = Settings.getGbsettingsSectionsNavbarButtonbackgroundcolor(sectionId);
        float btnOpacity = Settings.getGbsettingsSectionsNavbarButtonbackgroundopacity(sectionId);
        
        // The section's button opacity is merged into the color used by both navbar buttons.
        btnColorBg = UiUtils.addOpacity(btnColorBg, btnOpacity);
        DataManager.getDefaultDrawable(btnImgLink, btnColorBg);
        buttonCancel = new CommonNavbarButton(this);
        buttonCancel.initUI(this,cancelTitle, Settings.getGbsettingsNavbarButtoniconcolor(),
        		DataManager.instance().getSettingsBitmap(btnImgLink), btnColorBg, null, 
        		CommonNavbarButton.CommonNavbarButtonType.ROUNDED, sectionId, ViewGroup.LayoutParams.WRAP_CONTENT, true, false);
        
        nb.addLeftButton(buttonCancel,new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				TweetReplyActivity.this.finish();
                overridePendingTransition(0, R.anim.article_anim_close);
			}
		});
        
      //Button done  
        String shareTitle = Languages.getPostTitle();
        DataManager.getDefaultDrawable(btnImgLink, btnColorBg);
        
        shareButton = new CommonNavbarButton(this);
        shareButton.initUI(this,shareTitle, Settings.getGbsettingsNavbarButtoniconcolor(),
				DataManager.instance().getSettingsBitmap(btnImgLink), btnColorBg, null, 
				CommonNavbarButton.CommonNavbarButtonType.ROUNDED, sectionId, ViewGroup.LayoutParams.WRAP_CONTENT, false, true);
        
        nb.addRightButton(shareButton,new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Taps are ignored while the text is empty. A negative count shows a toast whose
				// "[X]" is replaced by the limit; the brackets are escaped because replaceFirst
				// takes a regex.
				if(messageToShareEditText.getText().toString().length() != 0){	//prevent from empty message
					
					if(mCurrentNbChars < 0){
						String s = Languages.getCommentIsTooLongXChar();
						s = s.replaceFirst("\\[X\\]", String.valueOf(NB_MAX_CHAR_FOR_SHARING));
						Toast.makeText(getApplicationContext(), s, Toast.LENGTH_SHORT).show();
					}else{
						doUpdateStatus();
					}
				}
			}
		});
       
        ImageView background;
        
        //----init background image ----//
        background = (ImageView) findViewById(R.id.background);
        
        final Drawable bgDrawable =  DataManager.getDefaultDrawable(null, -1);
        background.setImageDrawable(bgDrawable);
        messageToShareEditText = (EditText)findViewById(R.id.messagetoshare_textarea);
        messageToShareEditText.setText(destinataire+" ");
        messageToShareEditText.addTextChangedListener(textWatcher);
 
        charCounter = (TextView)findViewById(R.id.charcounter);
		String messageToCount = messageToShareEditText.getText().toString();
		// The initial count uses the plain length, without the URL adjustment that textWatcher
		// applies; for example, a 5-character prefill leaves 135.
		mCurrentNbChars = NB_MAX_CHAR_FOR_SHARING - messageToCount.length();
		charCounter.setText(Integer.toString(mCurrentNbChars));
	    
	    //---- outils de partage ----//
        mTwitterSharer = TwitterSharer.getInstance();
        if(!mTwitterSharer.isLoggedOnTwitter())
        	mTwitterSharer.doLoginToTwitter(this);
        
	}
	
	@Override
	public void onStart() {
		super.onStart();
		 //Update AppTimer
	    GBApplication.incrementCounter();	    

		//Starts StatManager
        if (!GBApplication.mStatsManager.getIfStatManagerIsTracking())
			GBApplication.mStatsManager.startTracking();

	    if(!mTwitterSharer.isLoggedOnTwitter()){
	    	if(mHaveActivityAlreadyLaunch){

		    	AlertDialog.Builder ad = new AlertDialog.Builder(this);
		    	ad.setTitle(Languages.getAccountNotConnected());
		 	   
		    	ad.setNeutralButton(getString(R.string.dialog_button_ok),new DialogInterface.OnClickListener() {
		    		public void onClick(DialogInterface dialog, int which) 
		    		{		
		    			dialog.dismiss();        			
		    			TweetReplyActivity.this.finish();
		    		}
		    	});
		 	   
		    	ad.show();
	    	}
	    }
	    mHaveActivityAlreadyLaunch = true;
		// The extern stats tracking started here is stopped in onStop.
		GBApplication.mStatsManager.startTrackingExternStats(this);
	}

	//---- manage counter ----//

    ////Listener on text on edittext for character compter
    //---- listener on text pour compteur de caracteres ----//
    private TextWatcher textWatcher = new TextWatcher() {
       public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

       // Recomputes the count after every edit. A found URL's own length is added back and 24 is
       // subtracted in its place. Example: "see example.com/abc" (19 chars, URL 15) gives 140 - 19
       // + 15 - 24 = 112.
       public void afterTextChanged(Editable s) {
   		String messageToShare = messageToShareEditText.getText().toString();
   		
   		int nbOfChar = getLengthUrlRegex(messageToShare);
   		int charOfURLRemoved = 0;
   		if(nbOfChar != 0)
   			charOfURLRemoved = 24;
		mCurrentNbChars = NB_MAX_CHAR_FOR_SHARING - messageToShare.length() + nbOfChar - charOfURLRemoved;
		charCounter.setText(Integer.toString(mCurrentNbChars));
		// Post is enabled only while the text is non-empty.
		if(messageToShare.length() != 0) shareButton.setEnabled(true);
		else shareButton.setEnabled(false);
       }

       public void onTextChanged(CharSequence s, int start, int before, int count) {}
    };

	@Override
	public void onResume(){
		super.onResume();
        GBLog.i(TAG, "Arrived at onResume");
        GBApplication.mStatsManager.trackPageView("TweetReply");    
	}

	/**
	 * Mirrors onStart: the counter it incremented is decremented, and stats tracking stops only
	 * once the counter is back to zero.
	 */
	@Override
	public void onStop() {
        //Update AppTimer
        GBApplication.decrementCounter();
        if(GBApplication.getCounterStateForBackground() == 0)
        	GBApplication.mStatsManager.stopTracking();
        
        GBApplication.mStatsManager.stopTrackingExternStats(this);
		super.onStop();
	}

	/**
	 * The task receives this activity, which implements TwitterSharer.TwitterSharerListener,
	 * together with the arguments "tweetOrReply" and the message.
	 */
	private void doUpdateStatus() {	
		String message = messageToShareEditText.getText().toString();
		TwitterSharer.DoShareTwitterAsyncTask asyncTask = new TwitterSharer.DoShareTwitterAsyncTask(this);
		asyncTask.execute(new String[]{"tweetOrReply", message});
	}
	
	 /**
	  * Returns the length of the first URL-like match, or 0. When find fails, group throws
	  * IllegalStateException, and the catch leaves the default 0.
	  */
	 private int getLengthUrlRegex(String message){
		 int urlLength = 0;
			try{
				// Matches 2 to 256 letters, digits or URL symbols, then a dot, then 2 to 4
				// lowercase letters ending at a word boundary, then an optional path.
				String s = "([-a-zA-Z0-9@:%_\\+.~#?&//=]{2,256}\\.[a-z]{2,4}\\b(\\/?[-a-zA-Z0-9@:%_\\+.~#?&//=]*)?)";
				Pattern p = Pattern.compile(s);

				Matcher m = p.matcher(message);
				m.find();
				urlLength = m.group().length();
			}catch(Exception ex){
				ex.printStackTrace();
			}
			return urlLength;
	}


	/**
	 * On success the OK button also finishes the activity.
	 */
	@Override
	public void tweetSuccessfull() {
		AlertDialog.Builder ad = new AlertDialog.Builder(this);
    	ad.setTitle(Languages.getSuccessTitle()); 
 	   
    	ad.setNeutralButton(getString(R.string.dialog_button_ok),new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int which) 
    		{		
    			dialog.dismiss();        			
    			TweetReplyActivity.this.finish();
    		}
    	});
 	   
    	ad.show();
	}

	/**
	 * On error the dialog only closes, leaving the screen and its text in place for another try.
	 */
	@Override
	public void tweetError() {
		AlertDialog.Builder ad = new AlertDialog.Builder(this);
    	ad.setTitle(Languages.getErrorTitle()); 
 	   
    	ad.setNeutralButton(getString(R.string.dialog_button_ok),new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int which) 
    		{		
    			dialog.dismiss();        			
    		}
    	});
 	   
    	ad.show();
	}
}
