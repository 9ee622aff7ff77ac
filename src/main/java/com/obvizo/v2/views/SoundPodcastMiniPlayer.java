/*
 * Compact podcast player view: initUI takes the host activity as listener only when it implements
 * SoundPodcastPlayer.PodcastPlayerListener, then tints the inherited player and colours its
 * background. songChanged loads a sound's title and stream URL into the player.
 */
package com.obvizo.v2.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.obvizo.v2.models.GBSound;

/**
 * Small podcast player under the navbar. Previous and next go to the host activity when it is a
 * SoundPodcastPlayer.PodcastPlayerListener.
 */
public class SoundPodcastMiniPlayer extends SoundPlayerView {

	public SoundPodcastMiniPlayer(Context context) {
		super(context);
	}

	public SoundPodcastMiniPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initUI(Activity activity, int tintColor, int backgroundColor) {
		// Any other activity leaves mListener null instead of failing on the cast.
		mListener = activity instanceof SoundPodcastPlayer.PodcastPlayerListener ? (SoundPodcastPlayer.PodcastPlayerListener) activity : null;
		initPlayer(tintColor);
		setBackgroundColor(backgroundColor);
	}

	public void songChanged(GBSound sound, boolean autoplay) {
		setSong(sound.getTitle(), sound.getStreamUrl(), autoplay);
	}
}
