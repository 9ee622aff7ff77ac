/*
 * Adds no behaviour: it is ArticleDetailToolbarSwipe under its own type, with each view
 * constructor passing straight through.
 */
package com.obvizo.v2.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Podcast detail toolbar shown as the sliding menu: the same buttons, built from the section's detail toolbar
 * settings, as the article toolbar it extends.
 */
public class SoundPodcastDetailToolbarSwipe extends ArticleDetailToolbarSwipe {

	public SoundPodcastDetailToolbarSwipe(Context context) {
		super(context);
	}

	public SoundPodcastDetailToolbarSwipe(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Three-argument form, for callers that pass a default style attribute.
	 */
	public SoundPodcastDetailToolbarSwipe(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
