/*
 * Detail page of a podcast episode, built by the base item page, with room kept below for the
 * player and a top padding that depends on the hosting activity.
 */
package com.obvizo.v2.fragments.sound;

import com.obvizo.v2.activities.SoundPodcastDetailActivity;
import com.obvizo.v2.fragments.ItemDetailFragment;
import com.obvizo.v2.models.GBSound;

/**
 * Podcast page: the sound's image, title, subtitle and text; the player of the host plays it.
 */
public class SoundPodcastDetailFragment extends ItemDetailFragment {

	public SoundPodcastDetailFragment() {
	}

	/**
	 * @param bottomPadding room kept under the page for the host's player
	 */
	public SoundPodcastDetailFragment(String sectionId, GBSound sound, int textSize, int bottomPadding) {
		// Podcast pages never carry an ad view.
		super(sectionId, sound, textSize, bottomPadding, false);
	}

	/** Only the classic podcast screen lays its pager under the navbar */
	@Override
	protected int getPaddingTop() {
		return getActivity() instanceof SoundPodcastDetailActivity ? super.getPaddingTop() : 0;
	}
}
