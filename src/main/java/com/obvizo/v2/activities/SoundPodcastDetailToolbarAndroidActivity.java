/*
 * Shows the podcast detail screen with a mini player and a toolbar that the navbar's overflow
 * button slides in and out. startActivity packs the items, the selected index and the section id
 * into the intent and plays a slide transition. onCreate builds the navbar, toolbar, background,
 * mini player and pager, and then selects the first page by hand before adding the page listener.
 * setCurrentSound updates the mini player and also sets the toolbar's favorite, comment and like
 * state for the page. The like callbacks store the result on the item at mLikeIndex, but refresh
 * the toolbar from the page now shown.
 */
package com.obvizo.v2.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBSound;
import com.obvizo.v2.views.CommonNavbar;
import com.obvizo.v2.views.CommonNavbarButton;
import com.obvizo.v2.views.SoundPodcastDetailToolbarAndroid;
import com.obvizo.v2.views.SoundPodcastMiniPlayer;

import java.util.ArrayList;

public class SoundPodcastDetailToolbarAndroidActivity extends SoundPodcastNewDetailActivity {

	
	/**
	 * Set in onCreate before the first setCurrentSound, which reads it.
	 */
	private SoundPodcastDetailToolbarAndroid mTb;
	
	public static void startActivity(Activity from, ArrayList<GBItem> items, int selectedItem, String sectionIndex) {
		Intent intent = new Intent(from, SoundPodcastDetailToolbarAndroidActivity.class);
		// These extra keys match the ones SoundPodcastDetailActivity.onCreate reads.
		intent.putParcelableArrayListExtra("items", items);
		intent.putExtra("selectedItem", selectedItem);
		intent.putExtra("sectionIndex", sectionIndex);
		from.startActivity(intent);
		from.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This layout is set after super.onCreate, and all the views below are found in it.
		setContentView(R.layout.activity_sound_podcast_detail_toolbarandroid_swipe);
		
		nb = (CommonNavbar) findViewById(R.id.act_soundpodcast_detail_swipe_navbar);
		nb.initUI(mSectionId, -1);
		
		CommonNavbarButton backButton = CommonNavbarButton.createBackButton(this, mSectionId);
		nb.addLeftButton(backButton, new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		CommonNavbarButton more = CommonNavbarButton.createOverflowButton(this, mSectionId);
		nb.addRightButton(more, new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// When closing, the animation starts before the view is set to GONE; when opening,
				// the view is made visible first so the animation can be seen.
				if (mTb.isShown()) {
					Animation anim = AnimationUtils.loadAnimation(SoundPodcastDetailToolbarAndroidActivity.this, R.anim.art_toolbar_close_translate);
					anim.reset();
					mTb.clearAnimation();
					mTb.startAnimation(anim);
					mTb.setVisibility(View.GONE);
				} else {
					Animation anim = AnimationUtils.loadAnimation(SoundPodcastDetailToolbarAndroidActivity.this, R.anim.art_toolbar_open_translate);
					anim.reset();
					mTb.clearAnimation();
					mTb.setVisibility(View.VISIBLE);
					mTb.startAnimation(anim);
				}
			}
		});
		
		mTb = (SoundPodcastDetailToolbarAndroid) findViewById(R.id.act_soundpodcast_detail_toolbar);
		mTb.initUI(this, mSectionId, this);
		
		// Like data is set up only when the toolbar shows a like button.
		if (mTb.isLikeButtonVisible()) {
			launchLikeInit();
		}
		
		// Raises the navbar above its sibling views.
		nb.bringToFront();
		
		ImageView background = (ImageView) findViewById(R.id.act_soundpodcast_detail_swipe_bg);
		background.setImageDrawable(DataManager.getDefaultDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));
		
		mPodcastUnderNavbar = findViewById(R.id.act_soundpodcast_detail_swipe_podcast_under_navbar);
		// The strip under the navbar takes the mini player's background color.
		mPodcastUnderNavbar.setBackgroundColor(Settings.getGbsettingsSectionDetailMiniplayerbackgroundcolor(mSectionId));

		mMiniPlayer = (SoundPodcastMiniPlayer) findViewById(R.id.act_soundpodcast_detail_swipe_player);
		mMiniPlayer.initUI(this, Settings.getGbsettingsSectionDetailPlayertintcolor(mSectionId), Settings.getGbsettingsSectionDetailMiniplayerbackgroundcolor(mSectionId));
		
		mPager = (ViewPager) findViewById(R.id.act_soundpodcast_detail_swipe_pager);				
		mPager.setAdapter(mPagerAdapter);
		mPager.setCurrentItem(mSelectedIndex);
		
		mPagerAdapter.notifyDataSetChanged();
		
		shouldAutoplay = false;
		// The flag is cleared first so that opening the screen never starts playback.
		setCurrentSound(mSelectedIndex);
		
		GBApplication.mStatsManager.checkListAndAddItemForStats(
				mSounds.get(mPager.getCurrentItem()),
				mSounds.get(mPager.getCurrentItem()).getThumbnail(),
				mSectionId);
		
		// Added after the first selection, so only swipes and button moves reach onPageSelected.
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			@Override
			public void onPageScrollStateChanged(int arg0) {}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			@Override
			public void onPageSelected(int position) {
				setCurrentSound(position);
				
				GBApplication.mStatsManager.trackPageView("PodcastDetail");
				GBApplication.mStatsManager.checkListAndAddItemForStats(
						mSounds.get(mPager.getCurrentItem()),
						mSounds.get(mPager.getCurrentItem()).getThumbnail(),
						mSectionId);
				
				SoundPodcastDetailToolbarAndroidActivity.this.simulateScroll();
			}
		});
	}
	
	
	/**
	 * Does the same as the full-player version, but on the mini player, and also syncs the toolbar
	 * for the sound at pos.
	 */
	public void setCurrentSound(int pos) {
		
		currentPosition = pos;
		
		GBSound currentSound = mSounds.get(pos);
		if (currentSound != null) {
			mMiniPlayer.songChanged(currentSound, shouldAutoplay);
		}
		shouldAutoplay = false;

		mMiniPlayer.setRewindEnabled(pos != 0);
		mMiniPlayer.setForwardEnabled(pos != mSounds.size() - 1);
		
		// The favorite mark comes from the stored state, the comment button is shown or set to
		// GONE from the sound's comments flag, and the like button from the liked state at pos.
		mTb.setFavoriteSelected(DataManager.instance().isFavorite(currentSound));
		mTb.showCommentButtonUsingVisibilityGone(currentSound.isCommentsEnabled(), 0);
		mTb.refreshLikeButton(isItemLikedWithItsPosition(pos), -1);
	}
	
	
	/********************
	 *
	 *  Likes actions
	 *	
	 ********************/


	@Override
	public void onLikeSuccess() {
		// The result goes to the page tapped, which may no longer be the page shown.
		setItemLikedOnList(mLikeIndex, true);
		// If the user has swiped away since tapping, the button shows the state of the page now on
		// screen, not the one just liked.
		mTb.refreshLikeButton(isItemLikedWithItsPosition(mPager.getCurrentItem()), -1);
		showLikeStatus(this, true);
	}
	
	@Override 
	public void onLikeError() {
		// An error only shows a status message; the stored liked state is left as it is.
		showLikeStatus(this, false);
	};
	
	
	@Override
	public void onUnlikeSuccess() {
		// Works like onLikeSuccess, with the item marked as not liked.
		setItemLikedOnList(mLikeIndex, false);
		mTb.refreshLikeButton(isItemLikedWithItsPosition(mPager.getCurrentItem()), -1);
		showUnlikeStatus(this, true);
	}
	@Override
	public void onUnlikeError() {
		showUnlikeStatus(this, false);
	}
}
