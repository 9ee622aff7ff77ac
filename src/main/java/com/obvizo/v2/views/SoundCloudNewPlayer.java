/*
 * Turns the base player's start and stop hooks into clickOnStart / clickOnStop calls on the
 * listener.
 */
package com.obvizo.v2.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Player of the newer SoundCloud detail screen; it also reports when the sound starts and stops.
 */
public class SoundCloudNewPlayer extends SoundCloudPlayer {

	public interface SoundCloudNewPlayerListener extends SoundCloudPlayerListener {
		void clickOnStart();

		void clickOnStop();
	}

	public SoundCloudNewPlayer(Context context) {
		super(context);
	}

	public SoundCloudNewPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onStarted() {
		// The listener set through setListener can be a plain SoundCloudPlayerListener, in which
		// case start and stop go unreported.
		if (mListener instanceof SoundCloudNewPlayerListener)
			((SoundCloudNewPlayerListener) mListener).clickOnStart();
	}

	@Override
	protected void onStopped() {
		if (mListener instanceof SoundCloudNewPlayerListener)
			((SoundCloudNewPlayerListener) mListener).clickOnStop();
	}
}
