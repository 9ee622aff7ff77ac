/*
 * Shows one full-width cell per section target, in the order of mTargets. The constructor reads
 * each target's title color and icon color and texture into arrays indexed like mTargets. It also
 * reads either a background color with opacity (color mode) or a background image URL with a
 * shared image effect. getView creates the color or image cell once per recycled view, refreshes
 * it with the values for its position and gives the first row extra room at the top. In color
 * mode, cells are stretched so the list fills the screen when the rows alone would be shorter.
 */
package com.obvizo.v2.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.fragments.SimpleNavbarFragment;
import com.obvizo.v2.views.cells.NodeListVisuelsCell;
import com.obvizo.v2.views.cells.NodeListVisuelsColorCell;

public class NodeListVisuelsAdapter extends BaseAdapter {

	/**
	 * Fixed at construction; it decides which background arrays are filled and which cell class
	 * getView creates and casts to.
	 */
	private boolean mIsColorMode = false;
	private SimpleNavbarFragment mFragment;
	private Typeface mTitleTypeface;
	private int mTitleSize;
	private boolean mShowIcon;
	private boolean mShowTitle;
	private SettingsConstants.VerticalAlign mVerticalAlign;

	private SettingsConstants.HorizontalAlign mHorizontalAlign;
	private boolean mIsRtl;

	private String[] mTargets;

	private Integer[] mTitleColorList;
	private Integer[] mIconColorList;
	private String[] mIconTextureList;
	private int mScreenHeight;
	private int mCellHeight;
	private int mNavbarAndStatusBarHeight;

	private Integer[] mCellBackgroundColorList;
	private Float[] mCellBackgroundOpacityList;
	private SettingsConstants.EffectImage mEffectImage;
	private String[] mCellBackgroundImageList;

	/***
	 * Constructeur de l'adapter
	 * 
	 * @param c
	 * 
	 * @param sectionId
	 */
	public NodeListVisuelsAdapter(Context c, String sectionId, SimpleNavbarFragment fragment, boolean isColorMode) {
		super();
		String templateToken = Settings.getGbsettingsSectionsTemplateString(sectionId);

		mFragment = fragment;
		mIsColorMode = isColorMode;
		mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTemplatetokenTitlefontUrl(sectionId, templateToken));
		mTitleSize = Settings.getGbsettingsSectionsTemplatetokenTitlefontSize(sectionId, templateToken);
		mShowIcon = Settings.getGbsettingsSectionsTemplatetokenShowicon(sectionId, templateToken);
		mShowTitle = Settings.getGbsettingsSectionsTemplatetokenShowtitle(sectionId, templateToken);
		mVerticalAlign = Settings.getGbsettingsSectionsTemplatetokenTitleverticalalign(sectionId, templateToken);
		mHorizontalAlign = Settings.getGbsettingsSectionsTemplatetokenTitlehorizontalalign(sectionId, templateToken);
		mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);

		mTargets = Settings.getGbsettingsSectionsTargets(sectionId);
		// Used without a null check; every per-target array takes this length.
		int nbSection = mTargets.length;
		mTitleColorList = new Integer[nbSection];
		mIconColorList = new Integer[nbSection];
		mIconTextureList = new String[nbSection];

		// Dimensions come from the passed context; mFragment is consulted later only for its
		// navbar effect.
		Resources res = c.getResources();
		mScreenHeight = res.getDisplayMetrics().heightPixels;
		mCellHeight = res.getDimensionPixelSize(2131427647);
		mNavbarAndStatusBarHeight = res.getDimensionPixelSize(2131427342);

		if (isColorMode) {
			mCellBackgroundColorList = new Integer[nbSection];
			mCellBackgroundOpacityList = new Float[nbSection];
			for (int i = 0; i < nbSection; i++) {
				mCellBackgroundOpacityList[i] = Settings
						.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundopacity(sectionId, templateToken, mTargets[i]);
				mTitleColorList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsTitlecolor(sectionId, templateToken, mTargets[i]);
				mCellBackgroundColorList[i] = Settings
						.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundcolor(sectionId, templateToken, mTargets[i]);
				mIconColorList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsIconcolor(sectionId, templateToken, mTargets[i]);
				mIconTextureList[i] = Settings
						.getGbsettingsSectionsTemplatetokenSectionparamsIcontextureImageurl(sectionId, templateToken, mTargets[i]);
			}
		} else {
			mEffectImage = Settings.getGbsettingsSectionsTemplatetokenEffectImage(sectionId, templateToken);
			mCellBackgroundImageList = new String[nbSection];
			for (int i = 0; i < nbSection; i++) {
				mTitleColorList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsTitlecolor(sectionId, templateToken, mTargets[i]);
				mCellBackgroundImageList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundimageImageUrl(sectionId,
						templateToken, mTargets[i]);
				mIconColorList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsIconcolor(sectionId, templateToken, mTargets[i]);
				mIconTextureList[i] = Settings
						.getGbsettingsSectionsTemplatetokenSectionparamsIcontextureImageurl(sectionId, templateToken, mTargets[i]);
			}
		}
	}

	@Override
	public int getCount() {
		return mTargets != null ? mTargets.length : 0;
	}

	@Override
	public String getItem(int position) {
		return mTargets != null ? mTargets[position] : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, final ViewGroup parent) {
		// A row's target is the same index in mTargets, and every per-target array is read at this
		// position.
		final String target = mTargets[position];
		if (view == null) {
			if (mIsColorMode) {
				NodeListVisuelsColorCell v = new NodeListVisuelsColorCell(parent.getContext());
				v.initUI(mTitleTypeface, mTitleSize, mShowIcon, mShowTitle, mVerticalAlign, mHorizontalAlign, mIsRtl);
				// Integer division: screen 1920, bars 200 and 4 targets give 430, so if
				// mCellHeight is smaller the cell is set to 430; otherwise it keeps its default
				// height. This runs only when a view is created, so recycled views keep the height
				// chosen then.
				if ((mScreenHeight - mNavbarAndStatusBarHeight) / getCount() > mCellHeight) {
					v.setCustomCellHeight((mScreenHeight - mNavbarAndStatusBarHeight) / getCount());
				}
				view = v;
			} else {
				// Image cells get no custom height here; their height is passed on every refresh
				// instead.
				NodeListVisuelsCell v = new NodeListVisuelsCell(parent.getContext());
				v.initUI(mTitleTypeface, mTitleSize, mEffectImage, false, mShowTitle, mVerticalAlign, mHorizontalAlign, mIsRtl);
				view = v;
			}
		}

		// In color mode, the first row always gets the dimension also used by the image branch as
		// its last argument, and other rows get 0. For image rows, the first row gets that
		// dimension as its second-to-last argument when the navbar is not transparent. When it is
		// transparent, that argument is 0 and the row's height grows from mCellHeight by the same
		// dimension; later rows get 0 and mCellHeight.
		if (mIsColorMode) {
			((NodeListVisuelsColorCell) view).refresh(Settings.getGbsettingsSectionsTitle(target), mTitleColorList[position],
					mCellBackgroundColorList[position], mCellBackgroundOpacityList[position],
					Settings.getGbsettingsSectionsIconImageImageUrl(target), mIconTextureList[position], mIconColorList[position],
					position == 0 ? parent.getContext().getResources().getDimensionPixelSize(2131427349) : 0);
		} else {
			((NodeListVisuelsCell) view).refresh(
					Settings.getGbsettingsSectionsTitle(target),
					mTitleColorList[position],
					mCellBackgroundImageList[position],
					Settings.getGbsettingsSectionsIconImageImageUrl(target),
					mIconTextureList[position],
					mIconColorList[position],
					position == 0 && mFragment.mNavBarEffect != SettingsConstants.NavbarEffect.TRANSPARENT ? parent.getResources().getDimensionPixelSize(
							2131427349) : 0,
					position == 0 && mFragment.mNavBarEffect == SettingsConstants.NavbarEffect.TRANSPARENT ? mCellHeight
							+ parent.getResources().getDimensionPixelSize(2131427349) : mCellHeight);

		}
		// Overwritten on each bind, so a recycled view carries the target of the row it now shows.
		view.setTag(target);

		return view;
	}
}
