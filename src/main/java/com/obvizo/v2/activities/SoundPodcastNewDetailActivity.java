/*
 * Shows the sounds of the "items" extra as the pages, and answers the mini player's previous,
 * next, favourite and share buttons. Every button acts on the sound at currentPosition, which this
 * class never updates itself. Previous and next only move the pager and raise shouldAutoplay, so
 * starting playback is left to whatever reacts to the page change. Pages and toolbar actions come
 * from the ToolbarDetailActivity base through getItems.
 */
package com.obvizo.v2.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.fragments.sound.SoundPodcastDetailFragment;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBSound;
import com.obvizo.v2.views.SoundPodcastMiniPlayer;
import com.obvizo.v2.views.SoundPodcastPlayer;

import java.util.List;

/**
 * Base of the podcast detail screens with a toolbar: a pager of the sounds of the intent ("items")
 * under a mini player, whose previous and next buttons move the pager.
 */
public abstract class SoundPodcastNewDetailActivity extends ToolbarDetailActivity implements SoundPodcastPlayer.PodcastPlayerListener {

	protected List<GBSound> mSounds;
	/** Band under the navbar holding the mini player */
	protected View mPodcastUnderNavbar;
	protected SoundPodcastMiniPlayer mMiniPlayer;
	/** Play the next sound set as soon as it is set (previous / next) */
	protected boolean shouldAutoplay;
	protected int currentPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Page i shows mSounds[i], so the order of the "items" ArrayList is the order of the
		// pages.
		mSounds = getIntent().getParcelableArrayListExtra("items");
	}

	/** Points the mini player and the toolbar at the sound at position */
	public abstract void setCurrentSound(int position);

	@Override
	protected List<? extends GBItem> getItems() {
		return mSounds;
	}

	@Override
	protected Fragment newFragment(int position) {
		// A page takes mTextSize as it is at creation; later font changes reach it through the
		// base class's loop over the live pages.
		return new SoundPodcastDetailFragment(mSectionId, mSounds.get(position), mTextSize, 0);
	}

	/** Puts the navbar back as for an unscrolled page (page changes) */
	protected void simulateScroll() {
		onScroll(0, 0);
	}

	@Override
	public void clickOnPrevious() {
		// On the first page nothing happens. shouldAutoplay is set before the pager moves, so the
		// page change can see that the player asked for it.
		if (currentPosition > 0) {
			shouldAutoplay = true;
			mPager.setCurrentItem(currentPosition - 1, true);
		}
	}

	@Override
	public void clickOnNext() {
		// On the last page nothing happens: with 3 sounds, next works only from positions 0 and 1.
		if (currentPosition < mSounds.size() - 1) {
			shouldAutoplay = true;
			mPager.setCurrentItem(currentPosition + 1, true);
		}
	}

	@Override
	public void clickOnFavorite(View v) {
		GBSound sound = mSounds.get(currentPosition);
		// Toggles the favourite. A stored favourite is removed; otherwise it is added and counted
		// in the stats. The button then shows the state read back from DataManager, not an assumed
		// flip.
		if (DataManager.instance().isFavorite(sound)) {
			DataManager.instance().deleteFavorite(sound);
		} else {
			DataManager.instance().addFavorite(sound, mSectionId);
			GBApplication.mStatsManager.trackItemFavorite(sound, mSectionId, sound.getThumbnail());
		}
		v.setSelected(DataManager.instance().isFavorite(sound));
	}

	@Override
	public void clickOnShare() {
		GBSound sound = mSounds.get(currentPosition);
		SharingManagerActivity.startActivity(this, mSectionId, sound.getTitle(), sound.getUrl(), sound.getId());
	}
}
