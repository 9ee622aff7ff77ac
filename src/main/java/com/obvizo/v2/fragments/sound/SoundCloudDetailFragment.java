/*
 * Detail page of a SoundCloud track, which fills the base item page's image and subtitle from the
 * track's fields.
 */
package com.obvizo.v2.fragments.sound;

import com.obvizo.v2.fragments.ItemDetailFragment;
import com.obvizo.v2.models.GBSoundCloud;
import com.obvizo.v2.utils.Utils;

/**
 * SoundCloud track page: its cover, title, plays, likes and length, then its description. The
 * host's player (above the pager) plays it.
 */
public class SoundCloudDetailFragment extends ItemDetailFragment {

	public SoundCloudDetailFragment() {
	}

	public SoundCloudDetailFragment(String sectionId, GBSoundCloud sound) {
		super(sectionId, sound, 0, 0, false);
	}

	@Override
	protected String getImageUrl() {
		String cover = ((GBSoundCloud) mItem).getCover300();
		// Falls back to the generic thumbnail when the track has no cover.
		return cover.length() != 0 ? cover : mItem.getThumbnail();
	}

	@Override
	protected String getSubtitle() {
		GBSoundCloud sound = (GBSoundCloud) mItem;
		// Example: 1200 plays and 35 likes give a play sign and 1200, a heart and 35, then the
		// timer text of the duration, separated by three spaces.
		return "\u25B6 " + sound.getPlaybackCount() + "   \u2665 " + sound.getNbFavoritings() + "   "
				+ Utils.milliSecondsToTimer(sound.getDuration());
	}

	@Override
	protected int getPaddingTop() {
		return 0;
	}
}
