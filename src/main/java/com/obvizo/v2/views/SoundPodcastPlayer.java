/*
 * Podcast player for the detail screen: both constructors add a favourite star and a share button
 * to the inherited player, and their clicks go to a PodcastPlayerListener given through
 * setListener. initUI tints the player and then clears the star's tint. songChanged loads the
 * sound and sets the star's selected state from DataManager's favourites.
 */
package com.obvizo.v2.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.models.GBSound;

/**
 * Player of the podcast detail screen, with favourite and share buttons. The favourite button
 * is selected while the song is a favourite.
 */
public class SoundPodcastPlayer extends SoundPlayerView {

	public interface PodcastPlayerListener extends PlayerListener {
		void clickOnFavorite(View v);

		void clickOnShare();
	}

	private ImageButton mFavorite;

	public SoundPodcastPlayer(Context context) {
		super(context);
		addExtraButtons();
	}

	public SoundPodcastPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		addExtraButtons();
	}

	private void addExtraButtons() {
		// The star image comes from the state list built below, not from addButton.
		mFavorite = addButton(0);
		StateListDrawable star = new StateListDrawable();
		star.addState(new int[] { android.R.attr.state_selected }, getResources().getDrawable(android.R.drawable.star_big_on));
		// The empty state set matches every state, so it must come after the selected entry or the
		// star would never show as on.
		star.addState(new int[] {}, getResources().getDrawable(android.R.drawable.star_big_off));
		mFavorite.setImageDrawable(star);
		mFavorite.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cast holds for listeners given through setListener, which only accepts a
				// PodcastPlayerListener.
				if (mListener != null)
					((PodcastPlayerListener) mListener).clickOnFavorite(v);
			}
		});
		addButton(android.R.drawable.ic_menu_share).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null)
					((PodcastPlayerListener) mListener).clickOnShare();
			}
		});
	}

	public void initUI(Activity activity, int mainColor) {
		initPlayer(mainColor);
		// The star keeps its own colours so that its state shows
		mFavorite.clearColorFilter();
	}

	public void setListener(PodcastPlayerListener listener) {
		mListener = listener;
	}

	public void songChanged(GBSound sound, boolean autoplay) {
		setSong(sound.getTitle(), sound.getStreamUrl(), autoplay);
		// mFavorite's selection is set only here, so it reflects the favourite status read when
		// the song changed.
		mFavorite.setSelected(DataManager.instance().isFavorite(sound));
	}
}
