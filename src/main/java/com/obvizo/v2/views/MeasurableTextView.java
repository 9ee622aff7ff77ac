/*
 * Passes its measured height and view id to a listener after every measure pass, so a parent can
 * react to the height of the text.
 */
package com.obvizo.v2.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that reports its measured height (with its id) after each measure.
 */
public class MeasurableTextView extends TextView {

	public interface OnMesureListener {
		void onMesuredHeight(int mesuredHeight, int viewId);
	}

	private OnMesureListener mListener;

	public MeasurableTextView(Context context) {
		super(context);
	}

	public MeasurableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnMesureListener(OnMesureListener listener) {
		mListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Runs after super, so getMeasuredHeight holds this pass's result. It fires on each
		// measure, which can happen several times per layout.
		if (mListener != null)
			mListener.onMesuredHeight(getMeasuredHeight(), getId());
	}
}
