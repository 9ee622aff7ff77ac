/*
 * Makes row 0 a large wide-thumbnail row and every other row a classic one.
 */
package com.obvizo.v2.adapters;

import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.fragments.video.VideosListClassicUne;

/**
 * The first video ("à la une") as a large row, the others as classic rows.
 */
public class VideosListClassicUneAdapter extends VideosListClassicAdapter {

	public VideosListClassicUneAdapter(VideosListClassicUne fragment, String sectionId) {
		super(fragment, sectionId);
	}

	@Override
	protected int getRowType(int row) {
		// Separate types keep the large cell of row 0 from being recycled as a classic row, and
		// the other way round.
		return row == 0 ? 0 : 1;
	}

	@Override
	protected int getRowTypeCount() {
		return 2;
	}

	@Override
	protected View getRowView(int row, View convertView, ViewGroup parent) {
		return videoRow(row, row == 0, convertView, parent);
	}
}
