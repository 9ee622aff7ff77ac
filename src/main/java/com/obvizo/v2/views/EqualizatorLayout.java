/*
 * Animates BARS bars by picking new random heights every FRAME_MS on the view's message queue, and
 * draws low equal bars while stopped. start posts the frame runnable, which reposts itself until
 * stop or a detach removes it. mRunning is what lets a reattached view resume its loop.
 */
package com.obvizo.v2.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Random;

/**
 * Bars of changing heights while the sound plays (start), flat while stopped.
 */
public class EqualizatorLayout extends View {

	static final int BARS = 12;
	private static final long FRAME_MS = 120;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Bar heights as fractions of the view height, from 0 to 1.
	 */
	private final float[] mLevels = new float[BARS];
	private final Random mRandom = new Random();
	private boolean mRunning;

	private final Runnable mFrame = new Runnable() {
		@Override
		public void run() {
			// Ends the loop if stop ran between posting and running.
			if (!mRunning)
				return;
			for (int i = 0; i < BARS; i++)
				mLevels[i] = 0.15f + 0.85f * mRandom.nextFloat();
			invalidate();
			postDelayed(this, FRAME_MS);
		}
	};

	public EqualizatorLayout(Context context) {
		super(context);
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		stop();
	}

	public EqualizatorLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		stop();
	}

	public void setColorEqualizator(int argb) {
		mPaint.setColor(argb);
		invalidate();
	}

	public void start() {
		// Prevents posting a second self-reposting loop, which would double the frame rate.
		if (!mRunning) {
			mRunning = true;
			post(mFrame);
		}
	}

	public void stop() {
		mRunning = false;
		removeCallbacks(mFrame);
		for (int i = 0; i < BARS; i++)
			mLevels[i] = 0.05f;
		invalidate();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Detaching removed the callbacks, so a view that is still running restarts its loop here.
		if (mRunning)
			post(mFrame);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(mFrame);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Each bar gets an equal slot with a 15% inset on each side. With width 240, the slot is
		// 20 and bar 0 spans x=3 to x=17.
		float slot = (float) getWidth() / BARS;
		for (int i = 0; i < BARS; i++) {
			float top = getHeight() * (1 - mLevels[i]);
			canvas.drawRect(i * slot + slot * 0.15f, top, (i + 1) * slot - slot * 0.15f, getHeight(), mPaint);
		}
	}
}
