/*
 * Keeps a single MediaPlayer for the process behind a lazily created instance: play releases any
 * earlier player before preparing the new stream asynchronously, and stop releases it and clears
 * the remembered URL, so at most one stream exists at a time.
 */
package com.obvizo.v2.utils.media;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.obvizo.v2.utils.GBLog;

/**
 * Plays one sound stream at a time for the whole app.
 */
public class SoundManager {

	private static final String TAG = SoundManager.class.getSimpleName();

	private static SoundManager sInstance;

	private MediaPlayer mPlayer;

	/** URL of the stream in the player, null when none */
	private String mStreamUrl;

	public static synchronized SoundManager instance() {
		if (sInstance == null)
			sInstance = new SoundManager();
		return sInstance;
	}

	/** Starts the stream, replacing the one in the player; it plays once prepared */
	public void play(String streamUrl) {
		stop();
		mStreamUrl = streamUrl;
		mPlayer = new MediaPlayer();
		mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Playback begins here, not in play; until then isPlaying reports false.
				mp.start();
			}
		});
		try {
			mPlayer.setDataSource(streamUrl);
			mPlayer.prepareAsync();
		} catch (Exception e) {
			GBLog.e(TAG, "Cannot play " + streamUrl, e);
			// A bad URL or failed setup releases the player at once, leaving no stream and a null
			// URL.
			stop();
		}
	}

	public void pause() {
		if (isPlaying())
			mPlayer.pause();
	}

	public void resume() {
		if (mPlayer != null && !mPlayer.isPlaying())
			mPlayer.start();
	}

	public boolean isPlaying() {
		return mPlayer != null && mPlayer.isPlaying();
	}

	/** True when this stream is the one playing */
	public boolean isPlaying(String streamUrl) {
		// Both the URL and the playing state must match: a paused or still preparing stream
		// answers false.
		return streamUrl != null && streamUrl.equals(mStreamUrl) && isPlaying();
	}

	public void stop() {
		if (mPlayer != null) {
			// A released player cannot be reused, so the field is cleared for the null checks
			// elsewhere.
			mPlayer.release();
			mPlayer = null;
		}
		mStreamUrl = null;
	}
}
