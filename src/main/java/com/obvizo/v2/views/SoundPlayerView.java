/*
 * Builds its row of buttons and title in code at construction, and keeps mPlaying and mPaused in
 * step with the shared SoundManager for the current stream URL. setSong loads a song, and
 * togglePlay moves between playing and paused. Each change refreshes the play icon and calls the
 * onStarted / onStopped hooks that subclasses override.
 */
package com.obvizo.v2.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.v2.utils.media.SoundManager;

/**
 * Base of the sound players: previous, play/pause and next buttons and the song title. Play
 * and pause drive the app's SoundManager; previous and next go to the listener, the subclasses
 * pass the rest on to theirs.
 */
public abstract class SoundPlayerView extends LinearLayout {

	/** What every player's listener gets; the subclasses' listeners extend it */
	public interface PlayerListener {
		void clickOnPrevious();

		void clickOnNext();
	}

	/**
	 * Set by subclasses. While it is null, previous and next clicks do nothing.
	 */
	protected PlayerListener mListener;
	protected ImageButton mPrevious, mPlayPause, mNext;
	protected TextView mTitle;
	private String mStreamUrl;
	/**
	 * mPlaying means this view believes its stream plays. mPaused means this view paused it, so
	 * the next toggle resumes rather than restarting.
	 */
	private boolean mPlaying, mPaused;

	public SoundPlayerView(Context context) {
		super(context);
		build();
	}

	public SoundPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		build();
	}

	private void build() {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		mPrevious = addButton(android.R.drawable.ic_media_previous);
		mPlayPause = addButton(android.R.drawable.ic_media_play);
		mNext = addButton(android.R.drawable.ic_media_next);
		mTitle = new TextView(getContext());
		mTitle.setSingleLine(true);
		// Zero width with weight 1 lets the title fill the space left after the buttons.
		addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		mPrevious.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null)
					mListener.clickOnPrevious();
			}
		});
		mNext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null)
					mListener.clickOnNext();
			}
		});
		mPlayPause.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				togglePlay();
			}
		});
	}

	protected ImageButton addButton(int iconId) {
		ImageButton b = new ImageButton(getContext());
		b.setImageResource(iconId);
		// No background, so only the icon shows.
		b.setBackgroundDrawable(null);
		addView(b, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		return b;
	}

	/** Colours the buttons and title with the tint */
	protected void initPlayer(int tintColor) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Only ImageButtons are tinted; the title gets the colour below.
			if (child instanceof ImageButton)
				((ImageButton) child).setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
		}
		mTitle.setTextColor(tintColor);
	}

	/** Shows the song; autoplay starts its stream at once */
	protected void setSong(String title, String streamUrl, boolean autoplay) {
		mTitle.setText(title);
		mStreamUrl = streamUrl;
		// A new song is never paused, so a toggle plays it from the start.
		mPaused = false;
		// The playing state is read from SoundManager, so a view rebuilt while its stream plays
		// shows the pause icon.
		mPlaying = SoundManager.instance().isPlaying(streamUrl);
		// Autoplay skips a stream that already plays, so it is not restarted.
		if (autoplay && !mPlaying)
			togglePlay();
		// Needed for the paths where togglePlay did not run.
		refreshPlayButton();
	}

	public void setRewindEnabled(boolean enabled) {
		setButtonEnabled(mPrevious, enabled);
	}

	public void setForwardEnabled(boolean enabled) {
		setButtonEnabled(mNext, enabled);
	}

	private void setButtonEnabled(ImageButton b, boolean enabled) {
		b.setEnabled(enabled);
		// Disabled buttons are dimmed to 30% opacity.
		b.setAlpha(enabled ? 1f : 0.3f);
	}

	/** Pauses the song when it plays, else resumes it or starts its stream */
	void togglePlay() {
		// Before any setSong, or with a null stream URL, the button does nothing.
		if (mStreamUrl == null)
			return;
		SoundManager sound = SoundManager.instance();
		if (mPlaying) {
			sound.pause();
			mPaused = true;
			mPlaying = false;
			onStopped();
		} else {
			// For play, pause, play, the second play resumes. After a new setSong it calls play
			// with the URL again.
			if (mPaused)
				sound.resume();
			else
				sound.play(mStreamUrl);
			mPaused = false;
			mPlaying = true;
			onStarted();
		}
		refreshPlayButton();
	}

	private void refreshPlayButton() {
		mPlayPause.setImageResource(mPlaying ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
	}

	/**
	 * Empty hooks, called after the state change and before the icon refresh.
	 */
	protected void onStarted() {
	}

	protected void onStopped() {
	}
}
