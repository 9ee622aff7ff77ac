/*
 * Callers set hasMore and goneFishing, then notify the pager, and getCount and newPage read both
 * flags afresh each time. The two text pages are kept in fields while they sit in the pager, so
 * doPTRAnimation and doRTLMAnimation can change their text as the user drags. Item pages take
 * their fonts, colours and separators from the section's settings when they are built.
 */
package com.obvizo.v2.adapters;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Languages;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.fragments.SimpleNavbarListFragment;
import com.obvizo.v2.fragments.video.VideosListMinimal;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.utils.UiUtils;
import com.obvizo.v2.views.cells.GoneFishingCell;
import com.obvizo.v2.views.cells.VideoListMinimalCell;

import java.util.List;

/**
 * Pages of a minimal list: page 0 is the pull-to-refresh page, item n is page n + 1, and while
 * more items exist the last page is the load-more page. A deactivated app shows the gone-fishing
 * page after the refresh page instead of the items.
 */
public class VideosListMinimalAdapter extends ViewsPagerAdapter {

	private final String mSectionId;
	private final List<GBItem> mItems;
	private final CommonConstants.MinimalMode mMode;
	/**
	 * Neither setter notifies the pager; the caller has to, for getCount and the pages to change.
	 */
	private boolean mHasMore, mGoneFishing;
	/**
	 * The text pages now in the pager, or null while they are absent, so the animation calls only
	 * touch a page that is shown.
	 */
	private TextView mPtrPage, mRtlmPage;

	public VideosListMinimalAdapter(String sectionId, VideosListMinimal fragment, CommonConstants.MinimalMode mode) {
		this(sectionId, (SimpleNavbarListFragment) fragment, mode);
	}

	protected VideosListMinimalAdapter(String sectionId, SimpleNavbarListFragment fragment, CommonConstants.MinimalMode mode) {
		mSectionId = sectionId;
		mItems = fragment.getmItemsList();
		mMode = mode;
	}

	public boolean getHasMore() {
		return mHasMore;
	}

	public void setHasMore(boolean hasMore) {
		mHasMore = hasMore;
	}

	public void setGoneFishing(boolean goneFishing) {
		mGoneFishing = goneFishing;
	}

	/** The refresh page tells whether releasing now refreshes */
	public void doPTRAnimation(boolean release) {
		if (mPtrPage != null)
			mPtrPage.setText(release ? Languages.getPullToRefreshRelease() : Languages.getPullToRefreshPullDown());
	}

	/** The load-more page tells whether releasing now loads more */
	public void doRTLMAnimation(boolean release) {
		if (mRtlmPage != null)
			mRtlmPage.setText(release ? Languages.getReleaseToLoadMoreRelease() : Languages.getReleaseToLoadMorePullUp());
	}

	@Override
	public int getCount() {
		// With 3 items and more to load there are 1 + 3 + 1 = 5 pages, the load-more page at
		// position 4. Gone fishing always gives exactly the refresh page and the gone-fishing
		// page.
		return mGoneFishing ? 2 : 1 + mItems.size() + (mHasMore ? 1 : 0);
	}

	private TextView textPage(ViewGroup container, String text, int color) {
		TextView page = new TextView(container.getContext());
		page.setGravity(Gravity.CENTER);
		page.setText(text);
		page.setTextColor(color);
		return page;
	}

	@Override
	protected View newPage(ViewGroup container, int position) {
		View page;
		if (position == 0) {
			// The page is both returned and kept, so doPTRAnimation can change its text later.
			page = mPtrPage = textPage(container, Languages.getPullToRefreshPullDown(), Settings.getGbsettingsNavbarPulltorefresh());
		} else if (mGoneFishing) {
			GoneFishingCell cell = new GoneFishingCell(container.getContext());
			cell.initUI(container.getContext(), Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId),
					Settings.getGbsettingsSectionsBordercolor(mSectionId), mSectionId);
			page = cell;
		} else if (position > mItems.size()) {
			// Reached only with hasMore set, since otherwise getCount stops at position
			// mItems.size().
			page = mRtlmPage = textPage(container, Languages.getReleaseToLoadMorePullUp(), Settings.getGbsettingsLoadmoreTextcolor());
		} else {
			// Position 1 shows item 0.
			page = itemPage(container, position - 1);
		}
		return page;
	}

	/** The cell of the item at index, in the list's mode */
	private View itemPage(ViewGroup container, int index) {
		VideoListMinimalCell cell = new VideoListMinimalCell(container.getContext(), mMode);
		// The list background colour with the section's opacity added; it serves as the cell's
		// background and as both colours of a picture-mode cell.
		int background = UiUtils.addOpacity(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId),
				Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId));
		int titleColor = Settings.getGbsettingsSectionsTitlefontColor(mSectionId);
		cell.initUI(container.getContext(), true, false, mMode == CommonConstants.MinimalMode.PICTURE,
				DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(mSectionId)),
				Settings.getGbsettingsSectionsTitlefontSize(mSectionId), titleColor, true,
				DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(mSectionId)),
				Settings.getGbsettingsSectionsSubtitlefontSize(mSectionId), Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId),
				Settings.getGbsettingsSectionsBackgroundcolor(mSectionId), 100, Settings.getGbsettingsSectionsBordercolor(mSectionId),
				Settings.getGbsettingsSectionsSeparatortype(mSectionId), Settings.getGbsettingsSectionsSeparatorcolor(mSectionId), mSectionId,
				background);
		// Any mode other than PICTURE builds the colour-mode cell.
		if (mMode == CommonConstants.MinimalMode.PICTURE)
			cell.instantiatePictureModeCell(ItemsAdapter.asVideo(mItems.get(index)), null, true, background, background);
		else
			cell.instantiateColorModeCell(ItemsAdapter.asVideo(mItems.get(index)), true, background);
		return cell;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
		// A destroyed text page must not be updated, so its reference is dropped when it leaves
		// the pager.
		if (object == mPtrPage)
			mPtrPage = null;
		if (object == mRtlmPage)
			mRtlmPage = null;
	}

	@Override
	public int getItemPosition(Object object) {
		// Every page is reported gone on notifyDataSetChanged, so the pager destroys and rebuilds
		// them all instead of moving pages to new positions.
		return POSITION_NONE;
	}
}
