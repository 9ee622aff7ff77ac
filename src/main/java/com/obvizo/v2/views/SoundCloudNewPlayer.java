package com.obvizo.v2.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.obvizo.v2.models.GBSoundCloud;

/**
 * Player of the newer SoundCloud detail screen; it also reports when the sound starts and stops.
 */
public class SoundCloudNewPlayer extends SoundPlayerView {

	public interface SoundCloudNewPlayerListener {
		void clickOnPrevious();

		void clickOnNext();

		void clickOnStart();

		void clickOnStop();
	}

	private SoundCloudNewPlayerListener mListener;

	public SoundCloudNewPlayer(Context context) {
		super(context);
	}

	public SoundCloudNewPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initUI(Activity activity, int tintColor) {
		initPlayer(tintColor);
	}

	public void setListener(SoundCloudNewPlayerListener listener) {
		mListener = listener;
	}

	public void songChanged(GBSoundCloud sound, boolean autoplay) {
		setSong(sound.getTitle(), sound.getStreamUrl(), autoplay);
	}

	@Override
	protected void onPrevious() {
		if (mListener != null)
			mListener.clickOnPrevious();
	}

	@Override
	protected void onNext() {
		if (mListener != null)
			mListener.clickOnNext();
	}

	@Override
	protected void onStarted() {
		if (mListener != null)
			mListener.clickOnStart();
	}

	@Override
	protected void onStopped() {
		if (mListener != null)
			mListener.clickOnStop();
	}
}
