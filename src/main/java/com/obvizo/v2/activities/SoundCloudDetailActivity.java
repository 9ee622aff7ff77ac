/*
 * Shows the SoundCloud tracks passed in the intent as swipeable pages, one
 * SoundCloudDetailFragment per track, with a SoundCloudPlayer that follows the selected page.
 * setCurrentSound keeps the player, its rewind and forward buttons and currentPosition in step
 * with the pager, and each page change is also recorded for stats. The player's previous and next
 * callbacks move the pager. A one-shot shouldAutoplay flag means only those moves start playback,
 * while swipes and the first load do not.
 */
package com.obvizo.v2.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.fragments.sound.SoundCloudDetailFragment;
import com.obvizo.v2.models.GBSoundCloud;
import com.obvizo.v2.views.CommonNavbar;
import com.obvizo.v2.views.CommonNavbarButton;
import com.obvizo.v2.views.SoundCloudPlayer;

import java.util.List;

public class SoundCloudDetailActivity extends DetailSwipeActivity implements SoundCloudPlayer.SoundCloudPlayerListener
{
	protected String mSectionId;
	protected List<GBSoundCloud> mSounds;
	protected int mSelectedIndex;
	
	private SoundCloudPlayer mPlayer;

	/**
	 * Index of the track last passed to the player; previous and next step from it.
	 */
	private int currentPosition;

	/**
	 * Set just before a player-driven page change and cleared by setCurrentSound, so it affects
	 * one track change only.
	 */
	private boolean shouldAutoplay;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		Bundle bundle = this.getIntent().getExtras();
		// These keys must match those the launching code puts in the intent; "selectedItem" must
		// be a valid index into "items".
		mSectionId = bundle.getString("sectionIndex");
		mSelectedIndex = bundle.getInt("selectedItem");
		mSounds = getIntent().getParcelableArrayListExtra("items");
		
		setContentView(R.layout.activity_soundcloud_detail);

		CommonNavbar nb = (CommonNavbar) findViewById(R.id.gb_common_navbar);
		nb.initUI(mSectionId, -1);
		
		CommonNavbarButton button = CommonNavbarButton.createBackButton(this, mSectionId);
		nb.addLeftButton(button, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		
		CommonNavbarButton shareButton = CommonNavbarButton.createShareButton(this, mSectionId);
		nb.addRightButton(shareButton, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Shares whichever page the pager currently shows, read at click time.
				GBSoundCloud currentSound = mSounds.get(mPager.getCurrentItem());
				SharingManagerActivity.startActivity(SoundCloudDetailActivity.this,
						mSectionId, currentSound.getTitle(), currentSound.getUrl(), currentSound.getId());
				
			}
		});
		
		mPlayer = (SoundCloudPlayer) findViewById(R.id.soundcloud_detail_player);
		mPlayer.initUI(this, Settings.getGbsettingsSectionsPlayerMaincolor(mSectionId));
		mPlayer.setListener(this);
		
		mPager = (ViewPager) findViewById(R.id.soundcloud_fragment_pager);
		
		// The pager fields are inherited; pages come from newFragment and their count from
		// nbFragments.
		mPager.setAdapter(mPagerAdapter);
		mPager.setCurrentItem(mSelectedIndex);
		
		mPagerAdapter.notifyDataSetChanged();

		shouldAutoplay = false;
		// The listener is registered after the initial setCurrentItem, so the first track is
		// loaded, without autoplay, and counted for stats explicitly here.
		setCurrentSound(mSelectedIndex);
		
		GBApplication.mStatsManager.checkListAndAddItemForStats(
				mSounds.get(mPager.getCurrentItem()),
				mSounds.get(mPager.getCurrentItem()).getThumbnail(),
				mSectionId);
		
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setCurrentSound(position);

				GBApplication.mStatsManager.trackPageView("SoundCloudDetail");
				GBApplication.mStatsManager.checkListAndAddItemForStats(
						mSounds.get(mPager.getCurrentItem()),
						mSounds.get(mPager.getCurrentItem()).getThumbnail(),
						mSectionId);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
	
	/**
	 * Stores the position, sends that track to the player with the current autoplay flag, then
	 * clears the flag. Rewind is off at index 0 and forward is off at the last index; with 3
	 * tracks, position 2 disables forward.
	 */
	public void setCurrentSound(int position)
	{
		currentPosition = position;
		GBSoundCloud sound = mSounds.get(position);
		if (sound != null)
			mPlayer.songChanged(sound, shouldAutoplay);
		shouldAutoplay = false;
		mPlayer.setRewindEnabled(position != 0);
		mPlayer.setForwardEnabled(position != (mSounds.size() - 1));
	}
	
	@Override
	protected Fragment newFragment(int position)
	{
		// Each page fragment gets the section id and the track at its position.
		return new SoundCloudDetailFragment(mSectionId, mSounds.get(position));
	}
	
	@Override
	protected int nbFragments()
	{
		return mSounds.size();
	}

	@Override
	public void clickOnPrevious() {
		// Changing the page triggers onPageSelected, which updates the player through
		// setCurrentSound; the flag set before it makes the new track play.
		if (currentPosition > 0) {
			shouldAutoplay = true;
			mPager.setCurrentItem(currentPosition - 1, true);
		}
	}
	
	@Override
	public void clickOnNext() {
		if (currentPosition <= (mSounds.size() - 1)) {
			shouldAutoplay = true;
			mPager.setCurrentItem(currentPosition + 1, true);
		}
	}
}
