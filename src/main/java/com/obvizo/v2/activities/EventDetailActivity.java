/*
 * Shows a swipeable set of event details, one page per event passed in the launching intent,
 * opened at the page the caller selected. The intent supplies the section id, the start index and
 * the event list, and these drive the navbar, the background and the pages. The pager gets its
 * adapter only when the banner manager first reports an ad or its failure, so each page knows
 * whether an ad is shown when it is created. Later ad results are pushed to the fragment at the
 * selected index. Each page change records stats, refreshes the banner and can return the page
 * number as the activity result.
 */
package com.obvizo.v2.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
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
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.ads.AdsBannerManager;
import com.obvizo.v2.data.ads.AdsManagerListener;
import com.obvizo.v2.fragments.events.EventDetailFragment;
import com.obvizo.v2.models.GBEvent;
import com.obvizo.v2.views.AbstractToolbar;
import com.obvizo.v2.views.CommonNavbar;
import com.obvizo.v2.views.CommonNavbarButton;
import com.obvizo.v2.views.CommonToolbarItem;

import java.util.ArrayList;

public class EventDetailActivity extends DetailSwipeActivity implements
															AdsManagerListener,
															AbstractToolbar.CommonToolbarListener{
	
	/**
	 * Holds this activity so the anonymous page listener can pass it to refreshBanner.
	 */
	private Activity mActivity;
	private CommonNavbar nb;
	private AdsBannerManager bannerManager;
	
	/**
	 * Events read from the "items" extra; each pager position is an index into this list.
	 */
	private ArrayList<GBEvent> mEvents;
	/**
	 * Starts at the "selectedItem" extra (0 when absent) and follows every page selection; the ad
	 * callbacks use it to pick the page to open or the fragment to notify.
	 */
	private int mSelectedIndex;
	
	private ViewGroup mAdView;
	private String mSectionId;
	
	/**
	 * Set by the ad callbacks before the adapter is attached, and handed to each fragment created
	 * after that.
	 */
	private boolean mHasAdView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mActivity = this;
		// The extras bundle is used without a null check, so the launching intent must carry them.
		Bundle args = getIntent().getExtras();
		
		// We retrieve the sectionId in which we are
		mSectionId = args.getString("sectionIndex");
		mSelectedIndex = args.getInt("selectedItem");
		mEvents = getIntent().getParcelableArrayListExtra("items");
		
		
		setContentView(R.layout.activity_event_detail);
		
		///////////////////////////
		// Navbar initialization //
		///////////////////////////
		
		nb = (CommonNavbar)findViewById(R.id.navbar);
		// The navbar is styled for the current section before any button is added to it.
		nb.initUI(mSectionId, -1);
		CommonNavbarButton backButton = CommonNavbarButton.createBackButton(this, mSectionId);
        nb.addLeftButton(backButton, new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
        
        CommonNavbarButton addCalendarButton = CommonNavbarButton.createAddCalendarButton(this, mSectionId);
        nb.addRightButton(addCalendarButton, new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// The title is read from the page on screen, so the stat names the event that gets
				// added to the calendar.
				GBApplication.mStatsManager.trackEvent(
						"Event add calendar",
						"Clicked",
						mEvents.get(mPager.getCurrentItem()).getTitle());
				GBEvent currentEvent = mEvents.get(mPager.getCurrentItem());
				// An edit action with the calendar event MIME type opens a calendar editor
				// prefilled with these extras; the start and end times are sent as getTime()
				// values.
				Intent intent = new Intent(Intent.ACTION_EDIT);
				intent.setType("vnd.android.cursor.item/event");
				intent.putExtra("beginTime", currentEvent.getDateObject(currentEvent.getDate()).getTime());
				intent.putExtra("allDay", currentEvent.isAllDay());
				intent.putExtra("endTime", currentEvent.getDateObject(currentEvent.getEndDate()).getTime());
				intent.putExtra("title", currentEvent.getTitle());
				intent.putExtra("description", currentEvent.getContent());
				intent.putExtra("eventLocation", currentEvent.getAddress());
				startActivity(intent);
			}
		});
        
		
		//////////////////////////////////
		// Background view initialsation //
		//////////////////////////////////
		
		ImageView bg = (ImageView)findViewById(R.id.view_home_grid_background);
		// Image and color both come from the section's background settings.
		Drawable bgDrawable = DataManager.getDefaultDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId));
		bg.setImageDrawable(bgDrawable);
		
		////////////////////////
		// ViewPager settings //
		////////////////////////
		
		mPager = (ViewPager)findViewById(R.id.pager);
		
		// The pager has no adapter yet and reports item 0; any other page is counted by
		// onPageSelected once an ad callback attaches the adapter and moves to it.
		if (mSelectedIndex == 0) {
			GBApplication.mStatsManager.trackPageView("EventDetail");
			GBApplication.mStatsManager.checkListAndAddItemForStats(mEvents.get(mPager.getCurrentItem()), mEvents.get(mPager.getCurrentItem()).getThumbnail(), mSectionId);
		}
		// Defaults to false, so the result is set only when the caller asks for it.
		boolean needToReturnPageNumber = getIntent().getExtras().getBoolean("pageNumberReturn", false);
		ViewPager.OnPageChangeListener pageChangerListener = new ViewPager.OnPageChangeListener() {
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			public void onPageScrollStateChanged(int state) {
			}
			public void onPageSelected(int position) {
				if(needToReturnPageNumber) {
					// A result of 0 would equal Activity.RESULT_CANCELED, so page 0 is sent as
					// -555; page 3 gives 3. No result is set unless a page is selected.
					EventDetailActivity.this.setResult(position != 0 ? position: -555);
				}
				
				// Keeps later ad callbacks aimed at the page now on screen.
				mSelectedIndex = position;

				GBApplication.mStatsManager.trackPageView("EventDetail");
	            GBApplication.mStatsManager.checkListAndAddItemForStats(mEvents.get(mPager.getCurrentItem()), mEvents.get(mPager.getCurrentItem()).getThumbnail(), mSectionId);
        		// Stays null until the first onResume creates the manager.
        		if(bannerManager != null){
        			bannerManager.refreshBanner(mActivity);
        		}
			}
		};
		mPager.setOnPageChangeListener(pageChangerListener);
		// Container that onAdExists fills and onAdFailed hides.
		mAdView = (ViewGroup)findViewById(R.id.adView);
	
		
	}

	@Override
	public void onResume() {
		super.onResume();
		
        // The first resume creates the manager with this activity as both context and listener;
        // each later resume only refreshes the banner.
        if(bannerManager == null){
        	bannerManager = new AdsBannerManager(this, this, true);
    	}else{
    		bannerManager.refreshBanner(this);
    	}
	}
	
	@Override
	public void notifyToolbarButtonClicked(CommonToolbarItem item) {
		
	}
	
	/**
	 * The fragment gets the ad flag as it stands when it is built; later ad changes reach it only
	 * through onAdRetrieved or onAdNotRetrieved.
	 */
	@Override
	protected Fragment newFragment(int idx) {
		return new EventDetailFragment(mSectionId, mEvents.get(idx), mHasAdView);
	}


	@Override
	protected int nbFragments() {
		// One page per event.
		return mEvents.size();
	}


	/**
	 * Replaces whatever the container held with the new ad view. The first ad callback attaches
	 * the adapter and jumps to the saved page; any later one notifies the fragment at
	 * mSelectedIndex instead.
	 */
	@Override
	public void onAdExists(View view) {
		mAdView.removeAllViews();
		mAdView.addView(view);
		mAdView.setVisibility(View.VISIBLE);
		mHasAdView = true;
		
		if (mPager.getAdapter() == null) { 
			mPager.setAdapter(mPagerAdapter);
			mPager.setCurrentItem(mSelectedIndex);
	    } else {
	        EventDetailFragment f = (EventDetailFragment) mPagerAdapter.getItem(mSelectedIndex);
	        f.onAdRetrieved();
	    }
	}
	
	@Override
	public void onAdFailed() {
		// Hides the ad space and follows the same attach-or-notify path as onAdExists.
		mAdView.setVisibility(View.GONE);
		mHasAdView = false;
		
		if (mPager.getAdapter() == null) { 
			mPager.setAdapter(mPagerAdapter);
			mPager.setCurrentItem(mSelectedIndex);
	    } else {
	        EventDetailFragment f = (EventDetailFragment) mPagerAdapter.getItem(mSelectedIndex);
	        f.onAdNotRetrieved();
	    }
	}
	
	/**
	 * Moves the navbar with the scroll, only under the HIDE navbar effect. The container and
	 * background image both span from -newTranslation to -newTranslation + scrollTrigger. For
	 * example, a trigger of 200 and a translation of 50 lay them out from -50 to 150, so 150
	 * becomes the progress top margin and the ad top.
	 */
	public void onScroll(float oldTranslation, float newTranslation) {
		
		if(nb.mNavbarEffect == SettingsConstants.NavbarEffect.HIDE){
			
			Resources r = getResources();
			float scrollTrigger;
			SettingsConstants.TemplateType tt = Settings.getGbsettingsSectionDetailTemplate(mSectionId);
			
			// The trigger height depends on the section's detail template.
			if(tt == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBARUP){
				
				scrollTrigger = r.getDimension(2131427467);
				
			}else{
				
				scrollTrigger = r.getDimension(2131427349);
				
			}
			
			// The factor is 1 with no scroll, 0 when the translation equals scrollTrigger, and
			// stays 0 beyond that. For example, a trigger of 200 and a translation of -50 give
			// 0.75.
			float oldFactor = Math.max(0, 1 - Math.abs(oldTranslation) / scrollTrigger);
			float newFactor = Math.max(0, 1 - Math.abs(newTranslation) / scrollTrigger);
			

			int width = r.getDisplayMetrics().widthPixels;
			
			View container = nb.getContainer();
			View overlay = nb.getBackgroundImage();
			
			container.layout(0, (int)-newTranslation, width, (int)(-newTranslation + scrollTrigger));
			overlay.layout(0, (int)-newTranslation, width, (int)(-newTranslation + scrollTrigger));
			
			int progressTopMargin = (int)(-newTranslation + scrollTrigger);
			nb.checkNavBarLayout(progressTopMargin);
			
			//START Anim Header
			nb.setAspectScaleAnim(oldFactor, newFactor);
			
			
			// The ad view sits just below the navbar. Its top is clamped at 0, so a trigger of 200
			// and a translation of 250 give 0 rather than -50.
			if(mAdView != null && mAdView.isShown()){
				
				int adTop = (int)(scrollTrigger - newTranslation);
				
				if(adTop < 0)
					adTop = 0;
				
				mAdView.layout(0, adTop, width, adTop + r.getDimensionPixelSize(2131427467));
				
			}
			
		}
		
	}
}
