/*
 * Pinch-and-pan image viewer: the picture is drawn through mMatrix, which refresh resets to a
 * centred fit and which zoomBy and scrolling then transform. Every touch goes to both a
 * ScaleGestureDetector and a GestureDetector. After each change, keepInside maps the picture's
 * bounds and moves the picture back so no gap shows where it can cover the view. mZoom tracks the
 * zoom relative to the fit and is bounded by zoomBy.
 */
package com.obvizo.v2.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that fits its picture and lets the user zoom (pinch, or double tap to toggle
 * MAX_ZOOM) and pan the zoomed picture. Taps and long presses go to the listener.
 */
public class TouchImageView extends ImageView {

	public interface ImageTouchListener {
		void setOnLongPress();

		void setOnClick();
	}

	static final float MAX_ZOOM = 3f;

	private final Matrix mMatrix = new Matrix();
	/** Zoom over the fitted size, 1 = fitted */
	private float mZoom = 1f;
	private ImageTouchListener mListener;
	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;

	public TouchImageView(Context context) {
		super(context);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// The matrix scale type makes the view draw through setImageMatrix instead of doing its
		// own fitting.
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true on down lets the detector go on to report taps, scrolls and
				// double taps for this gesture.
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (mListener != null)
					mListener.setOnClick();
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				if (mListener != null)
					mListener.setOnLongPress();
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// When zoomed, the factor 1/mZoom brings the zoom back to 1; at the fit, the
				// factor MAX_ZOOM jumps straight to 3.
				zoomBy(mZoom > 1f ? 1f / mZoom : MAX_ZOOM, e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// The detector's distances run opposite to the finger's movement, hence the
				// negation; keepInside then undoes any pan past the edges.
				mMatrix.postTranslate(-dx, -dy);
				keepInside();
				return true;
			}
		});
	}

	public void setListener(ImageTouchListener listener) {
		mListener = listener;
	}

	public float getZoom() {
		return mZoom;
	}

	/** Fits the current picture again, zoom reset */
	public void refresh() {
		mZoom = 1f;
		Drawable d = getDrawable();
		mMatrix.reset();
		// Until the drawable has a size and the view is laid out, the matrix stays identity;
		// onSizeChanged calls refresh again once sizes exist.
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && getWidth() > 0 && getHeight() > 0) {
			mMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		}
		setImageMatrix(mMatrix);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// If the ImageView constructor calls this, init and the mMatrix initializer have not run
		// yet, so refresh would fail on the null matrix; the detector check tells that case apart.
		if (mScaleDetector != null)
			refresh();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		refresh();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		// While zoomed the picture keeps the gesture; fitted, a pager around it may take it
		getParent().requestDisallowInterceptTouchEvent(mZoom > 1f);
		// Always consuming the event keeps the rest of the gesture coming to this view.
		return true;
	}

	/** Zooms about (x, y), keeping the zoom between fitted (1) and MAX_ZOOM */
	void zoomBy(float factor, float x, float y) {
		// The clamp recomputes the factor actually applied: at zoom 2, a pinch of 2 is capped at
		// 3, so the matrix scales by 1.5.
		float zoom = Math.max(1f, Math.min(MAX_ZOOM, mZoom * factor));
		factor = zoom / mZoom;
		mZoom = zoom;
		mMatrix.postScale(factor, factor, x, y);
		keepInside();
	}

	/** Moves the picture so that it covers the view where it can, centred where it cannot */
	private void keepInside() {
		Drawable d = getDrawable();
		if (d != null) {
			RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			mMatrix.mapRect(r);
			// The corrections use the mapped rectangle, that is, where the picture currently lies
			// in view pixels.
			mMatrix.postTranslate(shift(r.left, r.right, getWidth()), shift(r.top, r.bottom, getHeight()));
		}
		setImageMatrix(mMatrix);
	}

	private static float shift(float start, float end, int size) {
		// A picture shorter than the view is centred: 600 px starting at 100 in a 1000 px view
		// moves by 100 to start at 200.
		if (end - start <= size)
			return (size - (end - start)) / 2 - start;
		// A picture wider than the view is pulled back when there is a gap on the left, pushed to
		// the edge when there is a gap on the right, and otherwise left in place.
		if (start > 0)
			return -start;
		if (end < size)
			return size - end;
		return 0;
	}
}
