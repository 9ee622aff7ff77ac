/*
 * Shows a swipeable pager of podcast sounds with a mini player, and puts the detail toolbar in a
 * sliding menu that opens from the right. startActivity packs the list, the selected index and the
 * section id into an Intent. onCreate builds the navbar, toolbar, background, mini player and
 * pager, then hands the toolbar to the sliding menu. Each page selection goes through
 * setCurrentSound, which syncs the mini player and toolbar to that sound, and records stats. The
 * like callbacks store results in the inherited per-position like state and refresh the toolbar.
 */
package com.obvizo.v2.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBSound;
import com.obvizo.v2.slidesmenumanager.SlidingMenu;
import com.obvizo.v2.views.CommonNavbar;
import com.obvizo.v2.views.CommonNavbarButton;
import com.obvizo.v2.views.SoundPodcastDetailToolbarSwipe;
import com.obvizo.v2.views.SoundPodcastMiniPlayer;

import java.util.ArrayList;

public class SoundPodcastDetailToolbarSwipeActivity extends SoundPodcastNewDetailActivity{

	private SoundPodcastDetailToolbarSwipe mTb;
	private SlidingMenu mToolbarSwipeSliding;
	
	/**
	 * The two numbers given to overridePendingTransition are the enter and exit animation
	 * resources for the transition; note the section id is stored under the key "sectionIndex".
	 */
	public static void startActivity(Activity from, ArrayList<GBItem> sounds, int selectedSound, String sectionId)
	{
		Intent i = new Intent(from, SoundPodcastDetailToolbarSwipeActivity.class);
		i.putParcelableArrayListExtra("items", sounds);
		i.putExtra("selectedItem", selectedSound);
		i.putExtra("sectionIndex", sectionId);
	    	from.startActivity(i);
	    	from.overridePendingTransition(2130968580, 2130968586);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before every findViewById below, since they look up views in this layout.
		setContentView(2130903197);
		
		nb = (CommonNavbar) findViewById(R.id.navbar);
		nb.initUI(mSectionId, -1);
		CommonNavbarButton backButton = CommonNavbarButton.createBackButton(this, mSectionId);
		nb.addLeftButton(backButton, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();	
			}
		});
		CommonNavbarButton more = CommonNavbarButton.createOverflowButton(this, mSectionId);
		nb.addRightButton(more, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// mToolbarSwipeSliding is only assigned at the end of onCreate; this works because
				// a click can only arrive after onCreate has returned.
				mToolbarSwipeSliding.showMenu();
			}
		});
		
		// The toolbar must exist before setCurrentSound runs below, because that method updates
		// its favorite, comment and like buttons.
		mTb = new SoundPodcastDetailToolbarSwipe(this);
		mTb.initUI(this, mSectionId, this);
		if(mTb.isLikeButtonVisible()){
			launchLikeInit();
		}
		
		ImageView background = (ImageView)findViewById(R.id.background);
        Drawable backgroundDrawable = DataManager.getDefaultDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId));
        background.setImageDrawable(backgroundDrawable);
        
        mPodcastUnderNavbar = findViewById(R.id.podcastMiniPlayer);
		mPodcastUnderNavbar.setBackgroundColor(Settings.getGbsettingsSectionDetailMiniplayerbackgroundcolor(mSectionId));
		
        
        mMiniPlayer = (SoundPodcastMiniPlayer)findViewById(R.id.miniPlayer);
        mMiniPlayer.initUI(this, Settings.getGbsettingsSectionDetailPlayertintcolor(mSectionId), Settings.getGbsettingsSectionDetailMiniplayerbackgroundcolor(mSectionId));
        
        mPager = (ViewPager) findViewById(R.id.content);
        mPager.setAdapter(mPagerAdapter);
        // The adapter is set first so the pager has pages to select when it jumps to
        // mSelectedIndex.
        mPager.setCurrentItem(mSelectedIndex);
       
        mPagerAdapter.notifyDataSetChanged();
        
        // Cleared so the first setCurrentSound call passes false to songChanged for the opening
        // sound.
        shouldAutoplay = false;
        
        // Stats for the opening page are then recorded with checkListAndAddItemForStats alone;
        // trackPageView runs only on later page selections.
        setCurrentSound(mSelectedIndex);
        
        // page view stats start
        GBApplication.mStatsManager.checkListAndAddItemForStats(mSounds.get(mPager.getCurrentItem()), mSounds.get(mPager.getCurrentItem()).getThumbnail(), mSectionId);
        // page view stats end
        
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Every swipe goes through setCurrentSound first, so the player and toolbar are
				// updated before stats are recorded for the new page.
				setCurrentSound(position);
				// page view stats start
				GBApplication.mStatsManager.trackPageView("PodcastDetail");
				GBApplication.mStatsManager.checkListAndAddItemForStats(mSounds.get(mPager.getCurrentItem()), mSounds.get(mPager.getCurrentItem()).getThumbnail(), mSectionId);
				simulateScroll();
				// page view stats end
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
        
        mToolbarSwipeSliding = new SlidingMenu(this);
		// The menu slides in from the right, and TOUCHMODE_MARGIN lets it be dragged open only
		// from the screen edge, in addition to the overflow button.
		mToolbarSwipeSliding.setMode(SlidingMenu.RIGHT);
		mToolbarSwipeSliding.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		mToolbarSwipeSliding.setShadowWidthRes(2131427347);
		mToolbarSwipeSliding.setShadowDrawable(2130837597);
		mToolbarSwipeSliding.setBehindWidthRes(2131427428);
		mToolbarSwipeSliding.setFadeDegree(0.35f);
        // Wraps the content view already set by setContentView, so it has to come after that call.
        mToolbarSwipeSliding.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        
        mToolbarSwipeSliding.setMenu(mTb); 
	}
	
	/**
	 * shouldAutoplay is read here and then reset to false, so a true value applies to one page
	 * change only. Rewind is off on the first page and forward on the last: with 3 sounds,
	 * position 0 disables rewind, position 2 disables forward, and a single sound disables both.
	 * The favorite, comment and like buttons are then refreshed for this position's sound.
	 */
	public void setCurrentSound(int position)
	{
		currentPosition = position;
		GBSound sound = mSounds.get(position);
				
		if (sound != null) 
			mMiniPlayer.songChanged(sound, shouldAutoplay);
		
		shouldAutoplay = false;
		
		mMiniPlayer.setRewindEnabled(position != 0);
		mMiniPlayer.setForwardEnabled(position != mSounds.size() - 1);
		
		mTb.setFavoriteSelected(DataManager.instance().isFavorite(sound));
		
		mTb.showCommentButtonUsingVisibilityGone(sound.isCommentsEnabled(), 0);
		mTb.refreshLikeButton(isItemLikedWithItsPosition(position), -1);
	}

	@Override
	public void onLikeSuccess() {
		// Stores the result against the page tapped, so swiping back to it later reads the
		// updated state through isItemLikedWithItsPosition.
		setItemLikedOnList(mLikeIndex, true);
		// Refreshes from the page now shown, which can differ from mLikeIndex if the user swiped
		// before the reply arrived.
		mTb.refreshLikeButton(isItemLikedWithItsPosition(mPager.getCurrentItem()), -1);
		showLikeStatus(this, true);
	}

	@Override
	public void onLikeError() {
		showLikeStatus(this, false);
		
	}

	@Override
	public void onUnlikeSuccess() {
		// Same bookkeeping as onLikeSuccess, but records the item as not liked.
		setItemLikedOnList(mLikeIndex, false);
		mTb.refreshLikeButton(isItemLikedWithItsPosition(mPager.getCurrentItem()), -1);
		showUnlikeStatus(this, true);
		
	}

	@Override
	public void onUnlikeError() {
		showUnlikeStatus(this, false);
		
	}
}
