/*
 * Backs a list with an array of section target ids, counting its entries and returning them by
 * position; subclasses only supply getView.
 */
package com.obvizo.v2.adapters;

import android.widget.BaseAdapter;

/**
 * List adapter of section targets: row p stands for targets[p]; the subclass builds its view.
 */
public abstract class TargetsAdapter extends BaseAdapter {

	protected final String[] mTargets;

	protected TargetsAdapter(String[] targets) {
		mTargets = targets;
	}

	@Override
	public int getCount() {
		return mTargets.length;
	}

	@Override
	public String getItem(int position) {
		return mTargets[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
