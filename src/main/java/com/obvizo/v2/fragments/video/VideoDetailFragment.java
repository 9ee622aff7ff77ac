/*
 * Detail page of a video: it picks the best available image and adds the duration to the subtitle.
 * It shows a play button only when there is a video URL, and that button opens the player.
 */
package com.obvizo.v2.fragments.video;

import android.content.Intent;

import com.obvizo.v2.activities.VideoPlayerActivity;
import com.obvizo.v2.fragments.ItemDetailFragment;
import com.obvizo.v2.models.GBVideo;

/**
 * Video page: the video's image with a play button that opens the player, its title, subtitle
 * and description.
 */
public class VideoDetailFragment extends ItemDetailFragment {

	public VideoDetailFragment() {
	}

	/**
	 * @param paddingTop room kept above the page for the navbar
	 */
	public VideoDetailFragment(String sectionId, GBVideo video, int textSize, int paddingTop, boolean hasAdView) {
		super(sectionId, video, textSize, 0, hasAdView);
		// Kept in the arguments bundle, which the super constructor must already have created, so
		// getPaddingTop still finds it after the fragment is recreated through the empty
		// constructor.
		getArguments().putInt("padding_top", paddingTop);
	}

	@Override
	protected String getImageUrl() {
		GBVideo video = (GBVideo) mItem;
		String url = video.getImage();
		if (url.length() == 0)
			url = video.getLargeThumbnail();
		// The image is used first, then the large thumbnail, then the thumbnail; the first
		// non-empty one wins.
		return url.length() != 0 ? url : video.getThumbnail();
	}

	@Override
	protected String getSubtitle() {
		String duration = ((GBVideo) mItem).getDuration();
		// The duration goes on its own line, and only when it is present.
		return super.getSubtitle() + (duration.length() != 0 ? "\n" + duration : "");
	}

	@Override
	protected int getPaddingTop() {
		return getArguments().getInt("padding_top");
	}

	@Override
	protected boolean hasPlay() {
		return ((GBVideo) mItem).getVideoUrl().length() != 0;
	}

	@Override
	protected void play() {
		Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
		intent.putExtra("player_url", ((GBVideo) mItem).getVideoUrl());
		startActivity(intent);
	}
}
