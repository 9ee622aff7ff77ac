/*
 * Clips the image drawing to a rounded rectangle the size of the view whenever a positive radius
 * is set.
 */
package com.obvizo.v2.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView drawn inside a rounded rectangle of the given corner radius (px).
 */
public class RoundedImageView extends ImageView {

	private float mRadius;
	private final Path mClip = new Path();

	public RoundedImageView(Context context) {
		super(context);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageRadius(float radius) {
		mRadius = radius;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A radius of 0 or less draws the image unclipped.
		if (mRadius > 0) {
			// The path is rebuilt on each draw, so it follows size changes; reset drops the
			// previous shape.
			mClip.reset();
			mClip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), mRadius, mRadius, Path.Direction.CW);
			// Clipping before super.onDraw limits only the image; the background is drawn before
			// onDraw.
			canvas.clipPath(mClip);
		}
		super.onDraw(canvas);
	}
}
