/*
 * Lays out a Facebook page feed in which every row has a kind, chosen by getRowType from the
 * item's class and, in the cover template, by the row's position. The cover template adds one row,
 * so rows 0 and 1 both show item 0 and every later row shows the item before it; rowToItem holds
 * that shift. getRowView asks for the kind, reuses or builds a cell with newCell, then casts and
 * binds it with the page picture from getPageThumbnail. Row kinds, getRowTypeCount and newCell's
 * cases must stay in step.
 */
package com.obvizo.v2.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.fragments.SimpleMulticatListFragment;
import com.obvizo.v2.models.GBFacebookPageinfo;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBLink;
import com.obvizo.v2.models.GBPhoto;
import com.obvizo.v2.models.GBStatus;
import com.obvizo.v2.models.GBVideo;
import com.obvizo.v2.views.cells.FacebookListClassicLinkCell;
import com.obvizo.v2.views.cells.FacebookListClassicPageinfosCell;
import com.obvizo.v2.views.cells.FacebookListClassicPhotoCell;
import com.obvizo.v2.views.cells.FacebookListClassicStatusCell;
import com.obvizo.v2.views.cells.FacebookListClassicVideoCell;
import com.obvizo.v2.views.cells.FacebookListCoverPageInfosCell;
import com.obvizo.v2.views.cells.FacebookListCoverPageInfosCell2;

/**
 * A Facebook page feed: the page's header, then one row per post in the cell of its kind (status,
 * link, photo, video), each showing the page's picture. The COVER template shows the header as a
 * cover row and a row with the page link and likes. Rows open their links themselves.
 */
public class FacebookListAdapter extends ItemsAdapter {

	/**
	 * Row kinds used as view types. They must stay within 0 .. 6, matching getRowTypeCount.
	 */
	private static final int STATUS = 0, LINK = 1, PHOTO = 2, VIDEO = 3, PAGE = 4, COVER = 5, COVER2 = 6;

	private final boolean mCover;

	public FacebookListAdapter(SimpleMulticatListFragment fragment, String sectionId) {
		super(fragment, sectionId);
		// The template is read once, so a settings change needs a new adapter.
		mCover = Settings.getGbsettingsSectionsTemplate(sectionId) == SettingsConstants.TemplateType.FACEBOOK_LIST_COVER;
	}

	/** The cover template shows a first page header in two rows */
	private boolean hasCover() {
		// Checked on every call against the current first item; an empty list gives null, which is
		// no cover.
		return mCover && item(0) instanceof GBFacebookPageinfo;
	}

	/** The page's picture, from its header item */
	private String getPageThumbnail() {
		// The first page-info item anywhere in the feed supplies the picture; without one every
		// row gets null.
		for (GBItem item : mItems)
			if (item instanceof GBFacebookPageinfo)
				return item.getThumbnail();
		return null;
	}

	@Override
	protected int getRowCount() {
		// With a cover, 10 items make 11 rows.
		return mItems.size() + (hasCover() ? 1 : 0);
	}

	@Override
	protected int rowToItem(int row) {
		// Rows 0 and 1 both map to item 0, row 2 to item 1, and so on.
		return hasCover() && row > 0 ? row - 1 : row;
	}

	@Override
	protected int getRowType(int row) {
		// The two cover rows take their kind from position alone, whatever the later items are.
		if (hasCover() && row < 2)
			return row == 0 ? COVER : COVER2;
		GBItem item = item(rowToItem(row));
		// Order matters only for classes that match more than one test. Any item that is not page
		// info, a link, a photo or a video gets the status kind.
		return item instanceof GBFacebookPageinfo ? PAGE : item instanceof GBLink ? LINK : item instanceof GBPhoto ? PHOTO
				: item instanceof GBVideo ? VIDEO : STATUS;
	}

	@Override
	protected int getRowTypeCount() {
		return 7;
	}

	@Override
	protected View getRowView(int row, View convertView, ViewGroup parent) {
		// The kind is computed before the cell is made, so a recycled view is only accepted when
		// the list hands back one of the same view type.
		int type = getRowType(row);
		GBItem item = item(rowToItem(row));
		// Found again for every row by scanning the items, so a picture added later shows on the
		// next bind.
		String thumb = getPageThumbnail();
		View view = convertView != null ? convertView : newCell(type, parent);
		switch (type) {
			case COVER:
				((FacebookListCoverPageInfosCell) view).refresh((GBFacebookPageinfo) item, thumb, thumb);
				break;
			case COVER2:
				((FacebookListCoverPageInfosCell2) view).refresh((GBFacebookPageinfo) item, thumb, thumb);
				break;
			case PAGE:
				((FacebookListClassicPageinfosCell) view).refresh((GBFacebookPageinfo) item, thumb);
				break;
			case LINK:
				((FacebookListClassicLinkCell) view).refresh((GBLink) item, null, thumb);
				break;
			case PHOTO:
				((FacebookListClassicPhotoCell) view).refresh((GBPhoto) item, null, thumb);
				break;
			case VIDEO:
				((FacebookListClassicVideoCell) view).refresh((GBVideo) item, null, thumb);
				break;
			default:
				((FacebookListClassicStatusCell) view).refresh((GBStatus) item, thumb);
				break;
		}
		return view;
	}

	/** A cell of the given kind, styled for the section */
	private View newCell(int type, ViewGroup parent) {
		// Each kind has its own initUI signature; they share the section styles held by the base
		// class.
		Context c = parent.getContext();
		switch (type) {
			case COVER:
				FacebookListCoverPageInfosCell cover = new FacebookListCoverPageInfosCell(c);
				cover.initUI(c, null, mTitleFont, mTitleSize, mTitleColor, mSubtitleFont, mBackgroundColor, mBorderColor, mSeparatorType, mSeparatorColor, mIsRtl);
				return cover;
			case COVER2:
				FacebookListCoverPageInfosCell2 cover2 = new FacebookListCoverPageInfosCell2(c);
				cover2.initUI(c, null, mTitleFont, mTitleSize, mTitleColor, mSubtitleFont, mSubtitleSize, mSubtitleColor, mSubtitleFont, mSubtitleSize,
						mTitleColor, mBackgroundColor, mBorderColor, mSeparatorType, mSeparatorColor, mMargin, mSectionId, mIsRtl);
				return cover2;
			case PAGE:
				FacebookListClassicPageinfosCell page = new FacebookListClassicPageinfosCell(c);
				page.initUI(c, null, mTitleFont, mTitleSize, mTitleColor, mSubtitleFont, mSubtitleSize, mSubtitleColor, mSubtitleFont, mSubtitleSize,
						mTitleColor, mBackgroundColor, mBorderColor, mSeparatorType, mSeparatorColor);
				return page;
			case LINK:
				FacebookListClassicLinkCell link = new FacebookListClassicLinkCell(c);
				link.initUI(c, null, mTitleFont, mTitleSize, mTitleColor, mSubtitleFont, mSubtitleSize, mSubtitleColor, mSubtitleFont, mSubtitleSize,
						mTitleColor, mBackgroundColor, mBorderColor, mSeparatorType, mSeparatorColor, mMargin, null, mIsRtl);
				return link;
			case PHOTO:
				FacebookListClassicPhotoCell photo = new FacebookListClassicPhotoCell(c);
				photo.initUI(c, mTitleFont, mTitleSize, mTitleColor, mSubtitleFont, mSubtitleSize, mSubtitleColor, mSubtitleFont, mSubtitleSize,
						mTitleColor, mBackgroundColor, mBorderColor, mSeparatorType, mSeparatorColor, mMargin, null, mIsRtl);
				return photo;
			case VIDEO:
				FacebookListClassicVideoCell video = new FacebookListClassicVideoCell(c);
				video.initUI(c, null, mTitleFont, mTitleSize, mTitleColor, mSubtitleFont, mSubtitleSize, mSubtitleColor, mSubtitleFont, mSubtitleSize,
						mTitleColor, mBackgroundColor, mBorderColor, mSeparatorType, mSeparatorColor, mMargin, mSectionId, mIsRtl);
				return video;
			default:
				FacebookListClassicStatusCell status = new FacebookListClassicStatusCell(c);
				status.initUI(c, null, mTitleFont, mTitleSize, mTitleColor, mSubtitleFont, mSubtitleSize, mSubtitleColor, mSubtitleFont, mSubtitleSize,
						mTitleColor, mBackgroundColor, mBorderColor, mSeparatorType, mSeparatorColor, mMargin, null, mIsRtl);
				return status;
		}
	}
}
