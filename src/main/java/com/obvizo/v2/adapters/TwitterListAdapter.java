/*
 * Maps list rows to tweets, shifted by one when the banner template adds its account row, and
 * draws each tweet with a classic cell whose picture rounding depends on the section's template.
 */
package com.obvizo.v2.adapters;

import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.fragments.SimpleMulticatListFragment;
import com.obvizo.v2.models.GBTwitter;
import com.obvizo.v2.views.cells.TwitterListBannerCoverCell;
import com.obvizo.v2.views.cells.TwitterListNewClassicCell;

/**
 * One row per tweet; the PROFILE template rounds the authors' pictures, the BANNER template adds
 * a first row with the account of the first tweet (picture, name, follow button).
 */
public class TwitterListAdapter extends ItemsAdapter {

	private final SettingsConstants.TemplateType mTemplate;

	public TwitterListAdapter(SimpleMulticatListFragment fragment, String sectionId) {
		super(fragment, sectionId);
		mTemplate = Settings.getGbsettingsSectionsTemplate(sectionId);
	}

	private boolean hasBanner() {
		// With no tweets there is no banner either, so an empty list has zero rows rather than a
		// banner with no account to show.
		return mTemplate == SettingsConstants.TemplateType.TWITTER_LIST_BANNER && !mItems.isEmpty();
	}

	@Override
	protected int getRowCount() {
		return mItems.size() + (hasBanner() ? 1 : 0);
	}

	@Override
	protected int rowToItem(int row) {
		// With a banner, row 0 maps to -1 and row 3 to tweet 2; without one, rows and tweets
		// match.
		return hasBanner() ? row - 1 : row;
	}

	@Override
	protected int getRowType(int row) {
		// A negative index from rowToItem marks the banner, the only type-1 row.
		return rowToItem(row) < 0 ? 1 : 0;
	}

	@Override
	protected int getRowTypeCount() {
		return 2;
	}

	@Override
	protected View getRowView(int row, View convertView, ViewGroup parent) {
		if (rowToItem(row) < 0) {
			GBTwitter first = (GBTwitter) item(0);
			// The banner is built anew on each call, ignoring convertView, and shows the number of
			// tweets as text.
			TwitterListBannerCoverCell cell = new TwitterListBannerCoverCell(parent.getContext());
			cell.initUI(parent.getContext(), mBackgroundColor, first.getLargeThumbnail(), 0.5f, first.getAuthor(), mTitleColor, mTitleFont,
					mTitleSize, String.valueOf(mItems.size()), "", "", mSubtitleColor, mSubtitleFont, mSubtitleSize, mTitleColor, mBackgroundColor,
					mTitleColor, mTitleColor, mBackgroundColor, first.getAuthorAccount());
			return cell;
		}
		TwitterListNewClassicCell cell = (TwitterListNewClassicCell) convertView;
		if (cell == null) {
			cell = new TwitterListNewClassicCell(parent.getContext());
			// The last argument is 0 for the CLASSIC template and 0.5 for the others; like the
			// rest, it is set only when the cell is built.
			cell.initUI(parent.getContext(), null, mTitleFont, mTitleSize, mTitleColor, mSubtitleFont, mSubtitleSize, mSubtitleColor, mBackgroundColor,
					mBorderColor, mSeparatorType, mSeparatorColor, true, mIsRtl,
					mTemplate == SettingsConstants.TemplateType.TWITTER_LIST_CLASSIC ? 0f : 0.5f);
		}
		cell.refresh((GBTwitter) item(rowToItem(row)), null);
		return cell;
	}
}
