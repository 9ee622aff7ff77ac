/*
 * Builds a two-column photo grid from an item adapter whose leading views are doubled, so that
 * each one fills a grid row. Each photo is a square image view whose height is half the screen
 * width.
 */
package com.obvizo.v2.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.fragments.SimpleMulticatListFragment;
import com.obvizo.v2.models.GBPhoto;

/**
 * Photos of a two-column grid. Each leading row of the list fills a whole grid row: its view,
 * then a blank cell beside it.
 */
public class PhotoListPinterestAdapter extends ItemsAdapter {

	public PhotoListPinterestAdapter(SimpleMulticatListFragment fragment, String sectionId) {
		// getHeaderCount then reports the doubled count, so the fragment's click handlers subtract
		// it from grid positions.
		super(fragment.getActivity(), sectionId, fragment.getmItemsList(), inPairs(ItemsAdapter.headersOf(fragment)));
	}

	/** Each header followed by a blank view of its height */
	private static View[] inPairs(View[] headers) {
		// 2 headers become 4 leading positions: header, blank, header, blank.
		View[] pairs = new View[headers.length * 2];
		for (int i = 0; i < headers.length; i++) {
			pairs[2 * i] = headers[i];
			pairs[2 * i + 1] = new View(headers[i].getContext());
			// The blank copies the header's layout params, so both cells in the row get the same
			// size.
			pairs[2 * i + 1].setLayoutParams(headers[i].getLayoutParams());
		}
		return pairs;
	}

	@Override
	protected View getRowView(int row, View convertView, ViewGroup parent) {
		// There is one row type, so a recycled view is always one of these image views.
		ImageView photo = (ImageView) convertView;
		if (photo == null) {
			photo = new ImageView(parent.getContext());
			photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
			photo.setPadding(mMargin / 2, mMargin / 2, mMargin / 2, mMargin / 2);
			// Half the screen width as height, with the column width matching, gives roughly
			// square cells.
			photo.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					parent.getResources().getDisplayMetrics().widthPixels / 2));
		}
		// Uses the square variant of the photo, matching the square cells.
		DataManager.instance().loadItemImage(((GBPhoto) item(row)).getPhotoImageSquare().getUrl(), photo, null);
		return photo;
	}
}
