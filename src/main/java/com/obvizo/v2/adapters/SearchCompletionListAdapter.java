/*
 * Turns a list of strings into text rows styled with the section's subtitle font, size and colour,
 * aligned right for right-to-left sections.
 */
package com.obvizo.v2.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvizo.v2.R;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Settings;

import java.util.List;

/**
 * The previous search queries of a section, one text row each, read from the live list that the
 * search fragment fills (newest first).
 */
public class SearchCompletionListAdapter extends BaseAdapter {

	/**
	 * Read on every call, so changes made to this list show once the list view is notified.
	 */
	private final List<String> mItems;
	private final Context mContext;
	private final String mSectionId;

	public SearchCompletionListAdapter(List<String> items, Context context, String sectionId) {
		mItems = items;
		mContext = context;
		mSectionId = sectionId;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public String getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so an id doesn't follow a string that moves.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) convertView;
		// Padding, font, size, colour and alignment are set only when a row is built; a recycled
		// row keeps them and only gets new text.
		if (row == null) {
			row = new TextView(mContext);
			int padding = mContext.getResources().getDimensionPixelSize(R.dimen.cells_font_padding);
			row.setPadding(padding, padding, padding, padding);
			row.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(mSectionId)));
			row.setTextSize(Settings.getGbsettingsSectionsSubtitlefontSize(mSectionId));
			row.setTextColor(Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId));
			if (Settings.getGbsettingsSectionsIsrtl(mSectionId))
				row.setGravity(Gravity.RIGHT);
		}
		row.setText(mItems.get(position));
		return row;
	}
}
