/*
 * Shows a swipeable pager of the tweets passed in the intent, with one TweetDetailFragment per
 * list position supplied through newFragment and nbFragments. The stats manager tracks each page
 * shown, and each page change also refreshes the ad banner. The banner manager is created on the
 * first resume and reports back through onAdExists or onAdFailed. Those callbacks show or hide the
 * ad container and swap the pager's top padding between two dimensions.
 */
package com.obvizo.v2.activities;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.ads.AdsBannerManager;
import com.obvizo.v2.data.ads.AdsManagerListener;
import com.obvizo.v2.fragments.twitter.TweetDetailFragment;
import com.obvizo.v2.models.GBTwitter;
import com.obvizo.v2.views.CommonNavbar;
import com.obvizo.v2.views.CommonNavbarButton;

import java.util.List;

public class TweetDetailActivity extends DetailSwipeActivity implements AdsManagerListener {

	private Activity mActivity;
	protected String mSectionId;
	private AdsBannerManager bannerManager;
    protected List<GBTwitter> mTweets;
    private ViewGroup mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        
        Bundle b = getIntent().getExtras();
        // The section id is read under the "sectionIndex" key, while the selected position comes
        // from "selectedItem".
        mSectionId = b.getString("sectionIndex");
        int currentEntry = b.getInt("selectedItem");
        
        // Charge la liste des items
        mTweets = getIntent().getParcelableArrayListExtra("items");
        	
        setContentView(R.layout.act_tweet);     
        
        CommonNavbar nb = (CommonNavbar) findViewById(R.id.navbar);     
        nb.initUI(mSectionId, -1);
        
        // Back button
        CommonNavbarButton backButton = CommonNavbarButton.createBackButton(this, mSectionId);
        nb.addLeftButton(backButton, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
        // Background
        ImageView bg = (ImageView) findViewById(R.id.background);
        Drawable dr = DataManager.getDefaultDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId));
        bg.setImageDrawable(dr);
        
        mPager = (ViewPager) findViewById(R.id.pager);
        // The adapter is set before setCurrentItem so the requested position exists; the first
        // page is counted below because onPageSelected is only registered after that.
        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(currentEntry);
        
		//Add the visible text set to statManager;
		GBApplication.mStatsManager.checkListAndAddItemForStats(mTweets.get(mPager.getCurrentItem()), mTweets.get(mPager.getCurrentItem()).getThumbnail(), mSectionId);
        //On page change listener
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            public void onPageScrollStateChanged(int arg0) {
            }

            public void onPageSelected(int arg0) {
            	GBApplication.mStatsManager.trackPageView("TweetDetail");
                //Add the visible text set to statManager;
            	GBApplication.mStatsManager.checkListAndAddItemForStats(mTweets.get(mPager.getCurrentItem()), mTweets.get(mPager.getCurrentItem()).getThumbnail(), mSectionId);
            	// bannerManager stays null until the first onResume, so page changes before then
            	// skip the refresh.
            	if(bannerManager != null)
            		bannerManager.refreshBanner(mActivity);
            }
        });

        mPagerAdapter.notifyDataSetChanged();
        
        //Set the margin below the action bar
        mPager.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.article_title_margin), 0, 0);

        mAdView = (ViewGroup) findViewById(R.id.adview);
        
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	// Only the first resume builds the manager, with this activity as the AdsManagerListener;
    	// later resumes just refresh the existing banner.
    	if(bannerManager == null){
    		bannerManager = new AdsBannerManager(this, this, true);
    	}else{
    		bannerManager.refreshBanner(this);
    	}
    }

	@Override
	protected Fragment newFragment(int position) {
		// Each page's fragment is built from the tweet at the same index, so nbFragments must
		// match the size of mTweets.
		return new TweetDetailFragment(mSectionId, mTweets.get(position));
	}

	@Override
	protected int nbFragments() {
		return mTweets.size();
	}

	@Override
	public void onAdExists(View adview) {
		// Existing children are removed first so the container holds a single ad view; the larger
		// top padding keeps the pager clear of it.
		mAdView.removeAllViews();
		mAdView.addView(adview);
		mAdView.setVisibility(View.VISIBLE);
        //Set the margin below the action bar
        mPager.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.article_title_marginadview), 0, 0);
	}

	@Override
	public void onAdFailed() {
		// Hiding the container and restoring the base padding returns the layout to its no-ad
		// state.
		mAdView.setVisibility(View.GONE);
        //Set the margin below the action bar
        mPager.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.article_title_margin), 0, 0);
		
	}
	
	@Override
	public void finish() {
		super.finish();
		// Because finish is overridden, every close, including the navbar back button, plays the
		// zoom-fade transition.
		overridePendingTransition(R.anim.zoom_fade_in, R.anim.zoom_fade_out);
	}
  
}
