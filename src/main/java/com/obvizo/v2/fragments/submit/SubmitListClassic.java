/*
 * Builds a section screen that lists submit services as stacked cells under the navigation bar.
 * onCreateView first inflates the list layout into the parent fragment's content area. It then
 * reads the section's fonts, colors, borders, separator and RTL settings into fields. Finally it
 * creates one SubmitListClassicCell per configured service, passing each cell those shared style
 * values, its index and a submit icon texture that is loaded once.
 */
package com.obvizo.v2.fragments.submit;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.fragments.SimpleNavbarFragment;
import com.obvizo.v2.utils.UiUtils;
import com.obvizo.v2.views.cells.SubmitListClassicCell;

public class SubmitListClassic extends SimpleNavbarFragment {

	private int mTitleColor;
	private int mCellBackgroundColor;

	private int mSubtitleColor;
	private Typeface mSubtitleTypeface;
	private Typeface mTitleTypeface;
	private int mSubtitleSize;

	private int mBorderColor;
	private SettingsConstants.SeparatorType mDividerType;
	private int mDividerColor;
	private int mTitleSize;

	private LinearLayout mSubmitServices;
	private boolean mIsRtl = false;

	/**
	 * No-argument constructor; it leaves the section id to whatever the parent fragment sets up.
	 */
	public SubmitListClassic() {
		super();
	}

	/**
	 * The -1 is passed through to the parent constructor unchanged.
	 */
	public SubmitListClassic(String sectionId) {
		super(sectionId, -1);
	}

	/**
	 * Handles the creation of the view by getting the sections settings,
	 * building the appropriate SubmitListClassicCells for each service and adding
	 * them to the UI
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);

		// Attaches the list layout inside the parent's content view, so the submitServices lookup
		// below must go through the returned root v.
		inflater.inflate(R.layout.submit_module_list, getContentView(), true);

		final int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
		// The navbar height is added to the configured top margin so the first cell starts below
		// the navigation bar rather than under it.
		final int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true) + getResources().getDimensionPixelOffset(R.dimen.navbar_height);
		final int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
		final int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);

		mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(mSectionId));
		mTitleSize = Settings.getGbsettingsSectionsTitlefontSize(mSectionId);
		mTitleColor = Settings.getGbsettingsSectionsTitlefontColor(mSectionId);
		mSubtitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(mSectionId));
		mSubtitleSize = Settings.getGbsettingsSectionsSubtitlefontSize(mSectionId);
		mSubtitleColor = Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId);

		mCellBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId);
		float opacity = Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId);
		// The opacity is folded into the color once here, so every cell receives a final ARGB
		// background and needs no separate opacity value.
		mCellBackgroundColor = UiUtils.addOpacity(mCellBackgroundColor, opacity);

		mBorderColor = Settings.getGbsettingsSectionsBordercolor(mSectionId);

		mDividerType = Settings.getGbsettingsSectionsSeparatortype(mSectionId);

		mDividerColor = Settings.getGbsettingsSectionsSeparatorcolor(mSectionId);

		mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);

		mSubmitServices = (LinearLayout) v.findViewById(R.id.submitServices);
		mSubmitServices.setPadding(marginLeft, marginTop, marginRight, marginBottom);

		// Adds a SubmitListClassicCell to the UI for each service
		final String submitIconTextureUrl = Settings.getGbsettingsSectionsSubmiticonNormaltextureImageurl(mSectionId);
		// Stays null when the section has no texture URL; every cell is then given a null texture
		// together with the plain icon color.
		Bitmap submitIconTexture = null;
		if (submitIconTextureUrl != null) {
			submitIconTexture = DataManager.instance().getSettingsBitmap(submitIconTextureUrl);
		}
		
		final int submitIconColor = Settings.getGbsettingsSectionsSubmiticonNormalcolor(mSectionId);
		
		// The service count is read on each pass; a count of zero adds no cells and leaves only
		// the padded empty container.
		for (int i = 0; i < Settings.getGbsettingsSectionsServicesCount(mSectionId); i++)
		{
		    String serviceType = Settings.getGbsettingsSectionsServicesType(mSectionId, i);
		    SubmitListClassicCell newCell = new SubmitListClassicCell(getActivity());
		    newCell.initUI(getActivity(), mTitleTypeface, mTitleSize, mTitleColor, 
		            mSubtitleTypeface, mSubtitleSize, mSubtitleColor, mCellBackgroundColor, 
		            mBorderColor, serviceType, mDividerType, mDividerColor, mSectionId, i,
		            submitIconTexture, submitIconColor, mIsRtl);
		    // Weight 1 on every cell makes all cells share the container's space equally along its
		    // orientation.
		    newCell.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		    
		    // Only the first cell turns on the second border flag; each later cell passes false
		    // for it while keeping the other three on.
		    if ( i == 0) {
		        newCell.showBorders(true, true, true, true);
		    } else {
		        newCell.showBorders(true, false, true, true);
		    }

		    newCell.showDivider(true);
		    // Called after initUI, which received the service type and index this listener setup
		    // may depend on.
		    newCell.setUpTheRightOnClickListener();

		    mSubmitServices.addView(newCell);
		}

		return v;
	}
}
