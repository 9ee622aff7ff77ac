/*
 * Shows the comments of CommentListActivity after its first cell, which the constructor sizes to
 * the navbar height if it has no layout params yet. Each comment gets a CommentListCell styled
 * from the adapter's fields and the section's text font settings.
 */
package com.obvizo.v2.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.obvizo.v2.R;
import com.obvizo.v2.activities.CommentListActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBComment;
import com.obvizo.v2.views.cells.CommentListCell;

/**
 * The comments of CommentListActivity, numbered from 1, after its first row (the room left for
 * the navbar).
 */
public class CommentListClassicAdapter extends ItemsAdapter {

	public CommentListClassicAdapter(Activity activity, CommentListActivity commentList, String sectionId) {
		super(activity, sectionId, commentList.getmListComments(), commentList.mFirstCell);
		// Existing layout params are kept. A cell without params gets list params that are full
		// width and exactly as tall as the navbar.
		if (commentList.mFirstCell.getLayoutParams() == null)
			commentList.mFirstCell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					activity.getResources().getDimensionPixelSize(R.dimen.common_navbar)));
	}

	@Override
	protected View getRowView(int row, View convertView, ViewGroup parent) {
		CommentListCell cell = (CommentListCell) convertView;
		if (cell == null) {
			cell = new CommentListCell(parent.getContext());
			cell.initUI(parent.getContext(), mTitleFont, mTitleSize, mTitleColor, mSubtitleFont, mSubtitleSize, mSubtitleColor, mSubtitleFont,
					Settings.getGbsettingsSectionsTextfontSize(mSectionId), Settings.getGbsettingsSectionsTextfontColor(mSectionId), mBackgroundColor,
					Color.WHITE, mBorderColor, mIsRtl);
		}
		// The cast requires every item of the comment list to be a GBComment; the row number goes
		// to the cell along with it.
		cell.refresh((GBComment) item(row), row);
		return cell;
	}
}
