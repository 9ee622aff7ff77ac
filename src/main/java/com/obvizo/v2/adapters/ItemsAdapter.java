/*
 * Maps list positions to the fragment's leading views or to subclass rows. A position below the
 * header count returns that header view directly. Any later position becomes a row index, which
 * rowToItem, getRowType and getRowView turn into an item, a view type and a view. The constructor
 * reads every section style once, so the settings are fixed for the adapter's lifetime.
 */
package com.obvizo.v2.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvizo.v2.R;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.fragments.SearchMulticatListFragment;
import com.obvizo.v2.fragments.SimpleMulticatListFragment;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBVideo;
import com.obvizo.v2.utils.UiUtils;

import java.util.List;

/**
 * Base of the section list adapters. The fragment's leading rows come first (mFirstCell, then the
 * search bar when search is on), so the fragments' click handlers subtract getHeaderCount() from
 * the list position; the rows after them are built by the subclass from the fragment's items.
 * Also holds the section's list styles that the cells take.
 */
public abstract class ItemsAdapter extends BaseAdapter {

	protected final Activity mActivity;
	protected final String mSectionId;
	/**
	 * Kept as passed in, not copied. Rows read it on every call, so the adapter follows its
	 * current contents.
	 */
	protected final List<? extends GBItem> mItems;
	/**
	 * Leading views, returned without recycling or rebinding.
	 */
	private final View[] mHeaders;

	protected final Typeface mTitleFont, mSubtitleFont;
	protected final int mTitleSize, mTitleColor, mSubtitleSize, mSubtitleColor;
	protected final int mBackgroundColor, mBorderColor, mSeparatorColor, mMargin;
	protected final SettingsConstants.SeparatorType mSeparatorType;
	protected final boolean mIsRtl;
	/** Side of the thumbnails: right in a right-to-left section */
	protected final SettingsConstants.ThumbPosition mThumbPosition;

	protected ItemsAdapter(SimpleMulticatListFragment fragment, String sectionId) {
		// Headers are taken when the adapter is built, so turning search on or off later needs a
		// new adapter.
		this(fragment.getActivity(), sectionId, fragment.getmItemsList(), headersOf(fragment));
	}

	protected ItemsAdapter(Activity activity, String sectionId, List<? extends GBItem> items, View... headers) {
		mActivity = activity;
		mSectionId = sectionId;
		mItems = items;
		mHeaders = headers;
		DataManager dm = DataManager.instance();
		mTitleFont = dm.getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(sectionId));
		mTitleSize = Settings.getGbsettingsSectionsTitlefontSize(sectionId);
		mTitleColor = Settings.getGbsettingsSectionsTitlefontColor(sectionId);
		mSubtitleFont = dm.getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(sectionId));
		mSubtitleSize = Settings.getGbsettingsSectionsSubtitlefontSize(sectionId);
		mSubtitleColor = Settings.getGbsettingsSectionsSubtitlefontColor(sectionId);
		// The list background combines the section colour with its opacity setting; the cells then
		// draw it.
		mBackgroundColor = UiUtils.addOpacity(Settings.getGbsettingsSectionsListbackgroundcolor(sectionId),
				Settings.getGbsettingsSectionsListbackgroundopacity(sectionId));
		mBorderColor = Settings.getGbsettingsSectionsBordercolor(sectionId);
		mSeparatorColor = Settings.getGbsettingsSectionsSeparatorcolor(sectionId);
		mSeparatorType = Settings.getGbsettingsSectionsSeparatortype(sectionId);
		mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);
		mThumbPosition = mIsRtl ? SettingsConstants.ThumbPosition.RIGHT : SettingsConstants.ThumbPosition.LEFT;
		// Cell text padding in pixels from a dimension resource, used by subclasses for margins.
		mMargin = activity.getResources().getDimensionPixelSize(R.dimen.cells_font_padding);
	}

	/** mFirstCell, then the search bar when the fragment's search is on */
	public static View[] headersOf(SimpleMulticatListFragment f) {
		// Search adds its bar as a second header only when the fragment is a search fragment with
		// search on.
		if (f instanceof SearchMulticatListFragment && ((SearchMulticatListFragment) f).mSearchEnabled)
			return new View[] { f.mFirstCell, ((SearchMulticatListFragment) f).mSearchLL };
		return new View[] { f.mFirstCell };
	}

	/** A video view of an item (articles bind the video cells through the same JSON) */
	protected static GBVideo asVideo(GBItem item) {
		// Null stays null and a video is returned as is; any other item is wrapped in a new video
		// built from its JSON.
		return item == null || item instanceof GBVideo ? (GBVideo) item : new GBVideo(item.getJson());
	}

	/** The item at index, null past the end */
	protected GBItem item(int index) {
		// Out-of-range and negative indexes give null instead of throwing, which keeps getItem and
		// the cells free of bounds checks.
		return index >= 0 && index < mItems.size() ? mItems.get(index) : null;
	}

	public int getHeaderCount() {
		return mHeaders.length;
	}

	/** Index in the items of the item shown at a list position, -1 for a row of no single item */
	public int getItemIndex(int position) {
		// With 2 headers, position 5 is row 3 and then rowToItem(3).
		return position < mHeaders.length ? -1 : rowToItem(position - mHeaders.length);
	}

	/** Index of the item that a row shows */
	protected int rowToItem(int row) {
		return row;
	}

	/** Rows after the leading ones: one per item unless the subclass groups them */
	protected int getRowCount() {
		return mItems.size();
	}

	/** Kind of a row, 0 .. getRowTypeCount() - 1 */
	protected int getRowType(int row) {
		return 0;
	}

	protected int getRowTypeCount() {
		return 1;
	}

	/** The view of a row, recycling convertView when it is of the row's kind */
	protected abstract View getRowView(int row, View convertView, ViewGroup parent);

	@Override
	public int getCount() {
		return mHeaders.length + getRowCount();
	}

	@Override
	public Object getItem(int position) {
		// Header positions return the header view itself; rows return their item, or null when
		// rowToItem gives -1.
		return position < mHeaders.length ? mHeaders[position] : item(getItemIndex(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Headers are not counted, since they are marked to be ignored by the recycler.
		return getRowTypeCount();
	}

	@Override
	public int getItemViewType(int position) {
		// Headers are excluded from recycling; a row's type is shifted by nothing but the header
		// count.
		return position < mHeaders.length ? IGNORE_ITEM_VIEW_TYPE : getRowType(position - mHeaders.length);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Headers and rows with no single item are disabled, so the list's own click goes only to
		// item rows.
		return getItemIndex(position) >= 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A header is returned as it is and convertView is dropped; for rows the recycled view
		// passes through to the subclass.
		return position < mHeaders.length ? mHeaders[position] : getRowView(position - mHeaders.length, convertView, parent);
	}
}
