/*
 * ScrollView that forwards each vertical scroll change, old top then new top, to an
 * ObservableWebView.OnScrollChangedCallback, so one handler can serve both views.
 */
package com.obvizo.v2.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports its vertical scroll to the same callback type as ObservableWebView.
 */
public class ObservableScrollView extends ScrollView {

	private ObservableWebView.OnScrollChangedCallback mCallback;

	public ObservableScrollView(Context context) {
		super(context);
	}

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollChangedCallback(ObservableWebView.OnScrollChangedCallback callback) {
		mCallback = callback;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Horizontal positions are dropped, and oldt is passed before t, in the interface's order.
		if (mCallback != null)
			mCallback.onScroll(oldt, t);
	}
}
