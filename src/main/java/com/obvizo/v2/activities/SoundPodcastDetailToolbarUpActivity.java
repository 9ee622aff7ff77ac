/*
 * Shows a swipeable pager of podcast sounds with a mini player, and attaches the detail toolbar
 * directly to the navbar rather than to a separate menu. startActivity packs the sound list, the
 * selected index and the section id into an Intent. onCreate builds the navbar and toolbar, the
 * background, the mini player and the pager. Every page selection runs setCurrentSound to sync the
 * mini player and toolbar with the sound at that position, then records stats. Like and unlike
 * callbacks store the result per position and redraw the like button.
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
import com.obvizo.v2.views.CommonNavbar;
import com.obvizo.v2.views.CommonNavbarButton;
import com.obvizo.v2.views.SoundPodcastDetailToolbarUp;
import com.obvizo.v2.views.SoundPodcastMiniPlayer;

import java.util.ArrayList;

public class SoundPodcastDetailToolbarUpActivity extends SoundPodcastNewDetailActivity {

	SoundPodcastDetailToolbarUp mTb;
	
	public static void startActivity(Activity from, ArrayList<GBItem> sounds, int selectedSound, String sectionId)
	{
		Intent i = new Intent(from, SoundPodcastDetailToolbarUpActivity.class);
		  i.putParcelableArrayListExtra("items", sounds);
		  i.putExtra("selectedItem", selectedSound);
		  i.putExtra("sectionIndex", sectionId);
		  from.startActivity(i);
		  // Enter and exit animation resources for the transition, in the order
		  // overridePendingTransition takes them.
		  from.overridePendingTransition(2130968580, 2130968586);
	}
	
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        // Must precede the findViewById lookups, which search this layout.
	        setContentView(2130903199);

	        nb = (CommonNavbar) findViewById(R.id.navbar);
			nb.initUI(mSectionId, -1);
			CommonNavbarButton backButton = CommonNavbarButton.createBackButton(this, mSectionId);
			nb.addLeftButton(backButton, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();	
				}
			});
			
			mTb = new SoundPodcastDetailToolbarUp(this);
			mTb.initUI(this, mSectionId, this);
			
			// The toolbar is initialised before it is added; the same navbar-title setting is
			// passed as both of addToolbar's last two arguments.
			nb.addToolbar(mTb, Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId), Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId));
			// Like state is set up only when the toolbar shows a like button.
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
	        
	        // The adapter is already set, so the pager has pages when positioned at
	        // mSelectedIndex.
	        mPager.setCurrentItem(mSelectedIndex);
	        
	        mPagerAdapter.notifyDataSetChanged();
	        
	        // Cleared so the opening sound reaches songChanged with autoplay false.
	        shouldAutoplay = false;
	        
	        // Stats for the first page follow with checkListAndAddItemForStats only; trackPageView
	        // runs only on later selections.
	        setCurrentSound(mSelectedIndex);
	        
	     // page view stats start
			GBApplication.mStatsManager.checkListAndAddItemForStats(mSounds.get(mPager.getCurrentItem()), mSounds.get(mPager.getCurrentItem()).getThumbnail(), mSectionId);
			// page view stats end
	        
	        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				
				@Override
				public void onPageSelected(int position) {
					// Player and toolbar are synced to the new position before its stats are
					// recorded.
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
	    }
	 
	 /**
	  * position must be a valid index into mSounds. shouldAutoplay is reset after use, so it
	  * affects one change only. With 4 sounds, position 3 disables forward but keeps rewind, and
	  * position 0 does the reverse.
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
			// The result is stored for the page tapped, so it survives swiping away and back.
			setItemLikedOnList(mLikeIndex, true);
			// Reads the page now shown rather than mLikeIndex, so a reply that arrives after a
			// swipe still draws the button for the visible item.
			mTb.refreshLikeButton(isItemLikedWithItsPosition(mPager.getCurrentItem()), -1);
			showLikeStatus(this, true);
		}

		@Override
		public void onLikeError() {
			showLikeStatus(this, false);
			
		}

		@Override
		public void onUnlikeSuccess() {
			// Mirrors onLikeSuccess, storing not-liked for the page that was tapped.
			setItemLikedOnList(mLikeIndex, false);
			mTb.refreshLikeButton(isItemLikedWithItsPosition(mPager.getCurrentItem()), -1);
			showUnlikeStatus(this, true);
			
		}

		@Override
		public void onUnlikeError() {
			showUnlikeStatus(this, false);
		}
}
