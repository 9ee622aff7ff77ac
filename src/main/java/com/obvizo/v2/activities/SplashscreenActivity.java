/*
 * Shows a launcher screen with a progress bar while the shared DataManager initializes, then opens
 * the home activity chosen by the configured root type. onCreate starts the init with this
 * activity as listener. The manager then reports through onInitProgress and finally onInitDone. On
 * success it bumps the rating-popup start counter, starts stats, and builds the home intent. A
 * push-notification or external-link launch can replace that intent, and a notification launch
 * also fires a background getPushLink request. On failure an alert is shown whose cancellation
 * kills the app.
 */
package com.obvizo.v2.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.IDataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.ads.AdsStrategy;
import com.obvizo.v2.utils.GBLog;
import com.obvizo.v2.utils.UiUtils;
import com.obvizo.v2.utils.Utils;
import com.obvizo.v2.utils.network.HttpClient2;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class SplashscreenActivity extends Activity implements IDataManager.InitListener {
    /** The TAG */
    private static final String TAG = SplashscreenActivity.class.getSimpleName();
    
    /** The progress display */
    private ProgressBar mProgress;
    
    /**
     * A simple launcher activity containing a splash screen that initializes the DataManager instance. 
     * It is used as the app entry point. 
     * The Main activity is determined by the root type in the settings file.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashscreen);
        
        // The progress bar must be looked up before init starts, because onInitProgress
        // dereferences mProgress.
        mProgress = (ProgressBar) findViewById(R.id.ProgressBar_splashscreenProgress);
        // Passing this registers the activity as the InitListener, so the result arrives later
        // through onInitDone rather than as a return value.
        DataManager.instance().init(this);
    }
    
    /**
     * Update the rating dialog preferences on each start of the app.
     */
    private void updateRateDialogPreferences(){
    	if (Settings.getGbsettingsRatingpopupEnabled()) {
    		SharedPreferences prefs = getSharedPreferences(CommonConstants.APP_START_SHARED_PREFERENCES, MODE_PRIVATE);
    		// The counter defaults to 0 on the very first launch, before anything has been stored.
    		int startCount = prefs.getInt("GB_START_COUNT", 0);
    		startCount += 1;
    		int launchingRate = Settings.getGbsettingsRatingpopupLaunchingrate();
    		// The counter wraps instead of growing: with a launching rate of 3 the stored values
    		// run 1, 2, 3, 0, 1, so it is back at zero once every four starts; with a rate of 0 it
    		// always stays 0.
    		startCount = startCount % (launchingRate + 1);
    		
    		// commit writes synchronously, so the new count is on disk before the next activity
    		// reads it.
    		prefs.edit().putInt("GB_START_COUNT", startCount).commit();
    	}
    }
    
    /**
     * Handle data manager initialization done event 
     */
    @Override
	public void onInitDone(boolean initOk) {
		if (initOk) {
			
			// update datas for rating popup
			updateRateDialogPreferences(); 
			
			// start stats
			if (getSharedPreferences(CommonConstants.STAT_SHARED_PREFERENCES, MODE_PRIVATE).getBoolean("AppWasKilled", true)) {
				// Stats start only when the "AppWasKilled" flag is true, and a missing flag also
				// counts as true.
				GBApplication.mStatsManager.initStats(this);
			}
			
			// init  AdStrategy
			AdsStrategy.getInstance();
			
			// start application main activity depending on the root type
			Intent intentToGo = null;
			SettingsConstants.RootType rootType = Settings.getGbsettingsRootType() ;
			GBLog.i(TAG, "RootType " + rootType.toString());
			// TABBAR and TABBAR_CLASSIC open the same activity; any other unmatched type leaves
			// intentToGo null, so nothing is started and the splash stays on screen.
			switch (rootType) {
				case SWIPE: intentToGo = new Intent(SplashscreenActivity.this, SwipeActivity.class); break;
				case TABBAR: intentToGo = new Intent(SplashscreenActivity.this, TabBarRootActivity.class); break;
				case TABBAR_CLASSIC:intentToGo = new Intent(SplashscreenActivity.this, TabBarRootActivity.class); break;
				case SLATE: intentToGo = new Intent(SplashscreenActivity.this, SlateHomeActivity.class); break;
				case TYPO: intentToGo = new Intent(SplashscreenActivity.this, TypoHomeActivity.class); break;
				case LARGE_TYPO: intentToGo = new Intent(SplashscreenActivity.this, LargeTypoHomeActivity.class); break;
				case GRID: intentToGo = new Intent(SplashscreenActivity.this, GridHomeActivity.class); break;
				case FROM_SCRATCH: intentToGo = new Intent(SplashscreenActivity.this, FromScratchHomeActivity.class); break;
				case LITTLE_SWIPE: intentToGo = new Intent(SplashscreenActivity.this, LittleSwipeActivity.class); break;
				case MINI_GRID: intentToGo = new Intent(SplashscreenActivity.this, MiniGridHomeActivity.class); break;
				default: 
					GBLog.w(TAG, "No activity for root type " + rootType);
					break;
			}
				
			// Start Main activity
			if (intentToGo != null) {
				// Check external "push" intent Data
				String dataFromExternalIntent = getIntent().getDataString();
				
				// A "notif_id" extra marks a launch from a push notification and takes precedence
				// over the intent's data URI.
				String id_notif = getIntent().getStringExtra("notif_id");
				if(id_notif != null) {
					// The request runs in the background and is not awaited; navigation continues
					// at once.
					doGetPushLink(id_notif);
					String url = getIntent().getStringExtra("url");
					if (url != null) {
						// With a "url" extra the notification screen replaces the root activity.
						// Without it, the root intent is kept.
						intentToGo = new Intent(this, NotificationActivity.class);
						intentToGo.putExtra("url", url);
					}
					// "sectionId" is copied onto whichever intent is current at this point, either
					// the root activity or the notification screen.
					String sectionIdToGo = getIntent().getStringExtra("sectionId");
					if (sectionIdToGo != null)
						intentToGo.putExtra("sectionId", sectionIdToGo);
				}
				else if (dataFromExternalIntent != null && dataFromExternalIntent.startsWith(getString(2131099712))) { // open external link
					intentToGo = new Intent(this, DeepLinkActivity.class);
					intentToGo.putExtra("externalLinkIntentData", dataFromExternalIntent);
				}
				
				// The splash activity is not finished here, so it stays on the back stack.
				SplashscreenActivity.this.startActivity(intentToGo);
			}
		}
		else {
			// The app is killed only when the user cancels the alert.
			UiUtils.alert(this, "Init KO. See log for details.", new DialogInterface.OnCancelListener(){
				@Override
                public void onCancel(DialogInterface dialog) {
					UiUtils.killApp(true);
                }
			});
			
		}
	}

	
	/**
	 * Display init progress
	 */
	@Override
	public void onInitProgress(final int percentage) {
		// Progress updates are posted to the UI thread, so the listener can be called from a
		// worker thread.
		runOnUiThread(new Runnable() {
			@Override
            public void run() {
				mProgress.setVisibility(View.VISIBLE);
		        mProgress.setProgress(percentage);
            }
		});
		
	}	
	
	/**
	 * Get notification content
	 * @param id_notif push notification id
	 */
	private void doGetPushLink(String id_notif) {
		// The id reaches the task as args[0].
		new GetPushLinkAsync().execute(id_notif);
		
	}
	
	/**
	 * Send the getPushLink request asynchronously
	 */
	private class GetPushLinkAsync extends AsyncTask<String, Void, Void> {

		/**
		 * Tasks : post the getPushLink request for the notification to the API
		 */
		@Override
		protected Void doInBackground(String... args) {
			GBLog.i(TAG, "getting push link");
			// Every exception is logged and swallowed, so a failed request never reaches the UI.
			try {
				String id_notif = args[0];
				HttpEntity entity = getWmApiHttpEntityForgetPushLink(id_notif);
				// The entity is null only when building the form failed, and then no request is
				// sent.
				if(entity != null)
					HttpClient2.instance().post("http://api.appmaker.example/api/", entity);
			} catch (Exception e) {
				GBLog.e(TAG, "Error while doing getPushlink", e);
			}
			return null;
		}
		
		/**
		 * build a getPushLink API entity
		 * @param id_notif notification id
		 */
		private HttpEntity getWmApiHttpEntityForgetPushLink(String id_notif) {
			// The form holds the platform, the API key from resources, a signature derived from
			// the method name, the method name and the notification id.
			final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("platform", "android"));
			nameValuePairs.add(new BasicNameValuePair("api_key", getString(R.string.wakamotion_apikey)));
			nameValuePairs.add(new BasicNameValuePair("format", "json"));
			nameValuePairs.add(new BasicNameValuePair("api_sig", Utils.getApiSigWithMethodName("obvizo.getPushLink")));
			nameValuePairs.add(new BasicNameValuePair("format", "json"));
			nameValuePairs.add(new BasicNameValuePair("method", "obvizo.getPushLink"));

			nameValuePairs.add(new BasicNameValuePair("id_notif", id_notif));
			
			UrlEncodedFormEntity entity = null;
			try {
				// The pairs are URL-encoded as a UTF-8 form body; on failure the method returns
				// null.
				entity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				GBLog.e(TAG, "Impossible to create entity", e);
			}
			return entity;
		}
	}
}
