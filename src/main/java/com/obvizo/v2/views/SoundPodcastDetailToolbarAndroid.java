/*
 * Adds no behaviour: it is ArticleDetailToolbarAndroid under its own type, with the three standard
 * view constructors passing straight through.
 */
package com.obvizo.v2.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Podcast detail toolbar from the layout, toggled by the overflow button: the same buttons, built from the section's detail toolbar
 * settings, as the article toolbar it extends.
 */
public class SoundPodcastDetailToolbarAndroid extends ArticleDetailToolbarAndroid {

	public SoundPodcastDetailToolbarAndroid(Context context) {
		super(context);
	}

	public SoundPodcastDetailToolbarAndroid(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Three-argument form, for callers that pass a default style attribute.
	 */
	public SoundPodcastDetailToolbarAndroid(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
