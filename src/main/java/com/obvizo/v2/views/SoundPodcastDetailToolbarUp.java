/*
 * Adds no behaviour: it is ArticleDetailToolbarUp under its own type, with each constructor
 * passing straight through.
 */
package com.obvizo.v2.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Podcast detail toolbar in the navbar: the same buttons, built from the section's detail toolbar
 * settings, as the article toolbar it extends.
 */
public class SoundPodcastDetailToolbarUp extends ArticleDetailToolbarUp {

	public SoundPodcastDetailToolbarUp(Context context) {
		super(context);
	}

	public SoundPodcastDetailToolbarUp(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Three-argument form, for callers that pass a default style attribute.
	 */
	public SoundPodcastDetailToolbarUp(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
