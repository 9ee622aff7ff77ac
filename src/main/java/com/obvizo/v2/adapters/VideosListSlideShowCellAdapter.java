/*
 * Holds its own copy of the items and builds a fresh page for each position, loading the item's
 * large thumbnail into a centre-cropped image that fills the page.
 */
package com.obvizo.v2.adapters;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a slideshow cell: each item's large picture with its title over the bottom edge. Taps
 * are left to the pager, which reports them for its current page.
 */
public class VideosListSlideShowCellAdapter extends ViewsPagerAdapter {

	private final String mSectionId;
	private final List<GBItem> mItems = new ArrayList<GBItem>();

	public VideosListSlideShowCellAdapter(String sectionId) {
		mSectionId = sectionId;
	}

	public void refresh(List<GBItem> items) {
		// Copies the items, so later changes to the caller's list don't reach the pager; the pager
		// still has to be notified after a refresh.
		mItems.clear();
		mItems.addAll(items);
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	protected View newPage(ViewGroup container, int position) {
		GBItem item = mItems.get(position);
		FrameLayout page = new FrameLayout(container.getContext());
		ImageView image = new ImageView(container.getContext());
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		page.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		TextView title = new TextView(container.getContext());
		title.setText(item.getTitle());
		title.setTextColor(Color.WHITE);
		// Half-transparent black behind the white title keeps it readable over any picture.
		title.setBackgroundColor(0x80000000);
		title.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(mSectionId)));
		// Padding is in pixels.
		title.setPadding(16, 8, 16, 8);
		page.addView(title, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		// The picture loads after the views are placed; with no placeholder the ImageView stays
		// empty until it arrives.
		DataManager.instance().loadItemImage(ItemsAdapter.asVideo(item).getLargeThumbnail(), image, null);
		return page;
	}

	@Override
	public int getItemPosition(Object object) {
		// Pages are rebuilt after each notification, so a refresh shows the new items.
		return POSITION_NONE;
	}
}
