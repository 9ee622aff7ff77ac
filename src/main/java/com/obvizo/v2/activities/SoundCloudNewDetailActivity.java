/*
 * Shows SoundCloud tracks as swipeable pages, one SoundCloudNewDetailFragment per track, driven by
 * a SoundCloudNewPlayer, and adds an equalizer view. startActivity packs the track list, selected
 * index and section id into the extras that onCreate reads back. setCurrentSound keeps the player
 * and currentPosition in step with the pager, and each page change is recorded for stats. Previous
 * and next move the pager with a one-shot autoplay flag, and the player's start and stop callbacks
 * run or halt the equalizer animation.
 */
package com.obvizo.v2.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.fragments.sound.SoundCloudNewDetailFragment;
import com.obvizo.v2.models.GBSoundCloud;
import com.obvizo.v2.utils.UiUtils;
import com.obvizo.v2.views.CommonNavbar;
import com.obvizo.v2.views.CommonNavbarButton;
import com.obvizo.v2.views.EqualizatorLayout;
import com.obvizo.v2.views.SoundCloudNewPlayer;

import java.util.ArrayList;
import java.util.List;

public class SoundCloudNewDetailActivity extends DetailSwipeActivity implements SoundCloudNewPlayer.SoundCloudNewPlayerListener
{
	protected String mSectionId;
	protected List<GBSoundCloud> mSounds;
	protected int mSelectedIndex;

	private SoundCloudNewPlayer mPlayer;

	private int currentPosition;

	private boolean shouldAutoplay;

    private LinearLayout llMainContainerEqualizator;
	private EqualizatorLayout equalizatorLayout;
	
	private boolean shouldStart;

	/**
	 * Launches this screen with the keys onCreate expects; currentSound must be a valid index into
	 * items. It then applies an open and close transition.
	 */
	public static void startActivity(Activity activity, ArrayList<GBSoundCloud> items,
			int currentSound, String sectionId) 
	{
		Intent intent = new Intent(activity, SoundCloudNewDetailActivity.class);
		intent.putParcelableArrayListExtra("items", items);
		intent.putExtra("selectedItem", currentSound);
		intent.putExtra("sectionIndex", sectionId);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.activity_open_translate,
				R.anim.activity_close_scale);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Bundle bundle = this.getIntent().getExtras();
		mSectionId = bundle.getString("sectionIndex");
		mSelectedIndex = bundle.getInt("selectedItem");
		mSounds = getIntent().getParcelableArrayListExtra("items");


		setContentView(R.layout.activity_soundcloud_new_detail);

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
				GBSoundCloud currentSound = mSounds.get(mPager.getCurrentItem());
				SharingManagerActivity.startActivity(SoundCloudNewDetailActivity.this,
						mSectionId, currentSound.getTitle(), currentSound.getUrl(), currentSound.getId());
				
			}
		});

		mPlayer = (SoundCloudNewPlayer) findViewById(R.id.soundcloud_detail_player);
		mPlayer.setListener(this);
		// The player is tinted with the section's detail player tint colour.
		mPlayer.initUI(this, Settings.getGbsettingsSectionDetailPlayertintcolor(mSectionId));

		mPager = (ViewPager) findViewById(R.id.soundcloud_fragment_pager);

		mPager.setAdapter(mPagerAdapter);
		mPager.setCurrentItem(mSelectedIndex);

		mPagerAdapter.notifyDataSetChanged();

		shouldAutoplay = false;
		setCurrentSound(mSelectedIndex);

		// The initial page is counted for stats here, because the change listener is registered
		// only after the first setCurrentItem.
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

		
		llMainContainerEqualizator = (LinearLayout) findViewById(R.id.llMainContainerEqualizator);

		// The equalizer is always created, so clickOnStart and clickOnStop can drive it even when
		// the setting keeps it out of the layout.
		equalizatorLayout = new EqualizatorLayout(SoundCloudNewDetailActivity.this);

		int colorEqualiztor = Settings.getGbsettingsSectionDetailEqualizerColor(mSectionId);
		float opacityEqualiztor = Settings.getGbsettingsSectionDetailEqualizerOpacity(mSectionId);
		// The colour and opacity settings are combined by UiUtils.addOpacity before use.
		equalizatorLayout.setColorEqualizator(UiUtils.addOpacity(colorEqualiztor, opacityEqualiztor));
		boolean enableEqualiztor = Settings.getGbsettingsSectionDetailEqualizerEnabled(mSectionId);

		// Only an enabled equalizer is attached to its container.
		if(enableEqualiztor)
		{
			llMainContainerEqualizator.addView(equalizatorLayout);
		}
		
		if(shouldStart && equalizatorLayout != null)
		{
			equalizatorLayout.start();
		}
	}

	/**
	 * Stores the position and sends that track to the player with the autoplay flag, which is then
	 * cleared so only the change requested by previous or next plays. Rewind is off at index 0 and
	 * forward is off at the last index.
	 */
	public void setCurrentSound(int position)
	{
		currentPosition = position;
		if (mSounds != null) {
			GBSoundCloud sound = mSounds.get(position);
			if (sound != null)
				mPlayer.songChanged(sound, shouldAutoplay);
		}
		shouldAutoplay = false;
		mPlayer.setRewindEnabled(position != 0);
		mPlayer.setForwardEnabled(position != (mSounds.size() - 1));
	}

	@Override
	protected Fragment newFragment(int position) {
		return new SoundCloudNewDetailFragment(mSectionId, mSounds.get(position));
	}

	@Override
	protected int nbFragments() {
		return mSounds.size();
	}

	@Override
	public void clickOnPrevious() {
		if (currentPosition > 0) {
			// The page change triggers onPageSelected, which calls setCurrentSound while this flag
			// is still set.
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

	/**
	 * Starts the equalizer animation and records that playback was started.
	 */
	@Override
	public void clickOnStart() {
		if(equalizatorLayout != null)
		{
			equalizatorLayout.start();
		}
		
		shouldStart = true;
	}

	/**
	 * Stops the equalizer animation and clears the started state.
	 */
	@Override
	public void clickOnStop() {
		if(equalizatorLayout != null)
		{	
			equalizatorLayout.stop();
		}
		
		shouldStart =false;
	}
}
