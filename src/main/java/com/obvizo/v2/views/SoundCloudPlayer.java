/*
 * SoundPlayerView fed from a GBSoundCloud, taking its title and stream URL, with a
 * SoundCloudPlayerListener for previous and next.
 */
package com.obvizo.v2.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.obvizo.v2.models.GBSoundCloud;

/**
 * Player of the SoundCloud detail screen.
 */
public class SoundCloudPlayer extends SoundPlayerView {

	public interface SoundCloudPlayerListener extends PlayerListener {
	}

	public SoundCloudPlayer(Context context) {
		super(context);
	}

	public SoundCloudPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initUI(Activity activity, int mainColor) {
		// activity is not used; only the colour reaches the base player.
		initPlayer(mainColor);
	}

	public void setListener(SoundCloudPlayerListener listener) {
		mListener = listener;
	}

	public void songChanged(GBSoundCloud sound, boolean autoplay) {
		// Goes through setSong, so autoplay starts the stream only if SoundManager is not already
		// playing it.
		setSong(sound.getTitle(), sound.getStreamUrl(), autoplay);
	}
}
