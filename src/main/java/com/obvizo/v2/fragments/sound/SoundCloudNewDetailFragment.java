/*
 * Same track page as the classic SoundCloud one, kept as its own class for the newer player
 * screen; it adds nothing.
 */
package com.obvizo.v2.fragments.sound;

import com.obvizo.v2.models.GBSoundCloud;

/**
 * SoundCloud track page of the screen with the newer player and its equalizer; the page itself is
 * the classic one.
 */
public class SoundCloudNewDetailFragment extends SoundCloudDetailFragment {

	public SoundCloudNewDetailFragment() {
	}

	public SoundCloudNewDetailFragment(String sectionId, GBSoundCloud sound) {
		super(sectionId, sound);
	}
}
