/*
 * WebView that forwards each vertical scroll change to an optional callback set through
 * setOnScrollChangedCallback.
 */
package com.obvizo.v2.views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView that reports its vertical scroll to a callback.
 */
public class ObservableWebView extends WebView {

	/** Vertical scroll positions before and after each scroll change */
	public interface OnScrollChangedCallback {
		void onScroll(int oldY, int newY);
	}

	/**
	 * One callback at a time; setting a new one replaces the old, and null turns reporting off.
	 */
	private OnScrollChangedCallback mCallback;

	public ObservableWebView(Context context) {
		super(context);
	}

	public ObservableWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollChangedCallback(OnScrollChangedCallback callback) {
		mCallback = callback;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Runs after super, so the web view's own scroll handling comes first. Scrolling from 100
		// to 160 calls onScroll(100, 160).
		if (mCallback != null)
			mCallback.onScroll(oldt, t);
	}
}
