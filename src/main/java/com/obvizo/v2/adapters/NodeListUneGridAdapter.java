/*
 * Lays out a section's targets as a list in which the first row is one tall cover cell and each
 * later row holds two targets side by side. When the count is even, the last row holds one target.
 * The constructor reads every per-target style from Settings once into parallel arrays indexed
 * like mTargets. In color mode these are background colors and opacities; otherwise they are
 * background image URLs plus a shared image effect. getView maps a row to target indices (row 0 to
 * index 0, row r to indices 2r-1 and 2r), builds the cell class chosen by getItemViewType, then
 * refreshes it from those arrays. The cover height is stretched so that all rows fill the screen
 * when they would otherwise leave space below.
 */
package com.obvizo.v2.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.fragments.SimpleNavbarFragment;
import com.obvizo.v2.views.cells.NodeListUneGridCell;
import com.obvizo.v2.views.cells.NodeListUneGridColorCoverCell;
import com.obvizo.v2.views.cells.NodeListUneGridCoverCell;

public class NodeListUneGridAdapter extends BaseAdapter {

	/**
	 * Receives the target string of a tapped cell; cover cells call it from a handler set on every
	 * bind, while two-item rows are given it once when initCell creates them.
	 */
	public interface NodeGridUneListener {
		public void onClickItem(String target);
	}

	/**
	 * Fixed in the constructor; it decides which arrays get filled, so mCellBackgroundColorList
	 * and mCellBackgroundOpacityList exist only in color mode, and mCellBackgroundImageList and
	 * mEffectImage only outside it.
	 */
	private boolean mIsColorMode = false;
	private SimpleNavbarFragment mFragment;
	private Typeface mTitleTypeface;
	private int mTitleSize;
	private boolean mShowIcon;
	private boolean mShowTitle;
	private SettingsConstants.VerticalAlign mVerticalAlign;
	private SettingsConstants.HorizontalAlign mHorizontalAlign;
	private int mBorderColor;
	private boolean mIsRtl;
	/**
	 * Ordered targets of the section; every per-target array below has the same length and index
	 * order.
	 */
	private String[] mTargets;

	private Integer[] mTitleColorList;
	private Integer[] mIconColorList;
	private String[] mIconTextureList;
	private int mScreenHeight;
	private int mNavbarAndStatusbarHeight;
	private int mNavbarHeight;
	private int mCoverCellHeight;
	private int mCellHeight;
	/**
	 * Holds twice the border dimension; each non-cover row counts as mCellHeight plus this value
	 * when the cover height is computed.
	 */
	private int mCellBorderSize;

	private Integer[] mCellBackgroundColorList;
	private Float[] mCellBackgroundOpacityList;
	private SettingsConstants.EffectImage mEffectImage;
	private String[] mCellBackgroundImageList;
	private NodeGridUneListener mClickListener;

	/***
	 * Constructeur de l'adapter
	 * 
	 * @param sectionId
	 */
	public NodeListUneGridAdapter(NodeGridUneListener clickListener, String sectionId, SimpleNavbarFragment fragment, boolean isColorMode) {
		super();
		mFragment = fragment;
		// The template token keys every style lookup below, together with the section id and, for
		// per-target values, the target itself.
		String templateToken = Settings.getGbsettingsSectionsTemplateString(sectionId);

		mIsColorMode = isColorMode;
		mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTemplatetokenTitlefontUrl(sectionId, templateToken));
		mTitleSize = Settings.getGbsettingsSectionsTemplatetokenTitlefontSize(sectionId, templateToken);
		mShowIcon = Settings.getGbsettingsSectionsTemplatetokenShowicon(sectionId, templateToken);
		mShowTitle = Settings.getGbsettingsSectionsTemplatetokenShowtitle(sectionId, templateToken);
		mVerticalAlign = Settings.getGbsettingsSectionsTemplatetokenTitleverticalalign(sectionId, templateToken);
		mHorizontalAlign = Settings.getGbsettingsSectionsTemplatetokenTitlehorizontalalign(sectionId, templateToken);
		mBorderColor = Settings.getGbsettingsSectionsTemplatetokenBordercolor(sectionId, templateToken, Color.WHITE);
		mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);

		mTargets = Settings.getGbsettingsSectionsTargets(sectionId);
		// Used without a null check, so the section must yield an array; an empty array makes
		// getCount return 0.
		int nbSection = mTargets.length;
		mTitleColorList = new Integer[nbSection];
		mIconColorList = new Integer[nbSection];
		mIconTextureList = new String[nbSection];

		Resources res = fragment.getResources();
		mScreenHeight = res.getDisplayMetrics().heightPixels;
		mNavbarAndStatusbarHeight = res.getDimensionPixelSize(2131427342);
		mNavbarHeight = res.getDimensionPixelSize(2131427349);
		mCoverCellHeight = res.getDimensionPixelSize(2131427651);
		mCellHeight = res.getDimensionPixelSize(2131427653);
		mCellBorderSize = res.getDimensionPixelSize(2131427364) * 2;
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
		mClickListener = clickListener;
	}

	/**
	 * Nombre de cellules a afficher :
	 * 1ere cellule = 1 seul item (cover)
	 * cellules suivantes = 2 items
	 * si nombre d'items pair, la derniere cellule n'a qu'un item
	 */
	@Override
	public int getCount() {
		// Example: 5 targets give 5/2+1 = 3 rows (target 0, targets 1-2, targets 3-4); 4 targets
		// also give 3 rows (0, 1-2, and 3 alone).
		return mTargets != null && mTargets.length > 0 ? mTargets.length / 2 + 1 : 0;
	}

	@Override
	public String getItem(int position) {
		// Returns the row's first target: row 0 maps to index 0 and row r to 2r-1, so row 2 gives
		// index 3; the right-hand target of a row is never returned.
		return mTargets != null ? mTargets[position == 0 ? 0 : position * 2 - 1] : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, final ViewGroup parent) {

		// /////////////////////////////Construction des vues
		if (getItemViewType(position) == 0) {
			if (view == null) {
				view = initCellCover(parent.getContext());
			}
		} else {
			if (view == null) {
				view = initCell(parent.getContext(), getItemViewType(position) == 1);
			}
		}

		// ////////////////////////////Injection des arguments
		if (view instanceof NodeListUneGridCoverCell) {
			final int cellPos = position;
			// The last refresh argument is mNavbarHeight when the navbar is not transparent and 0
			// otherwise; when it is transparent, initCellCover adds that height to the cell and
			// uses it as the title top margin instead. The final showBorders flag is set only when
			// more rows follow the cover.
			final String target = mTargets[cellPos];
			((NodeListUneGridCoverCell) view).refresh(Settings.getGbsettingsSectionsTitle(target), mTitleColorList[cellPos],
					mCellBackgroundImageList[cellPos], Settings.getGbsettingsSectionsIconImageImageUrl(target), mIconTextureList[cellPos],
					mIconColorList[cellPos], mFragment.mNavBarEffect != SettingsConstants.NavbarEffect.TRANSPARENT ? mNavbarHeight : 0);
			((NodeListUneGridCoverCell) view).showBorders(false, false, false, cellPos == 0 && getCount() > 1);

			// Listener
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is replaced on every bind, so it reports the target this
					// recycled view currently shows.
					mClickListener.onClickItem(target);
				}
			});

		}
		if (view instanceof NodeListUneGridCell) {
			// Row r starts at index 2r-1: row 1 covers indices 1 and 2, and row 2 covers indices 3
			// and 4. The final showBorders flag below is cleared only on the last row.
			final int cellPos = position * 2 - 1;
			final String targetLeftCell = mTargets[cellPos];
			final String targetRightCell;
			// Right-cell values keep these defaults (null, 0, opacity 1.0) when the row holds a
			// single target, and are passed to the cell that way.
			String titleRightCell = null;
			String imageUrlBackgroundRightCell = null;
			String iconUrlRightCell = null;
			int iconColorRightCell = 0;
			String iconTextureRightCell = null;
			int titleColorRightCell = 0;
			int backgroundColorRightCell = 0;
			float backgroundOpacityRightCell = 1.0f;
			// Type 1 is the last row of an even-length list, which holds only index 2r-1; with 4
			// targets, row 2 shows index 3 and reads no index 4.
			if (getItemViewType(position) == 1) {
				targetRightCell = null;
			} else {
				targetRightCell = mTargets[cellPos + 1];
				titleRightCell = Settings.getGbsettingsSectionsTitle(targetRightCell);
				iconUrlRightCell = Settings.getGbsettingsSectionsIconImageImageUrl(targetRightCell);
				iconColorRightCell = mIconColorList[cellPos + 1];
				iconTextureRightCell = mIconTextureList[cellPos + 1];
				titleColorRightCell = mTitleColorList[cellPos + 1];
				if (mIsColorMode) {
					backgroundColorRightCell = mCellBackgroundColorList[cellPos + 1];
					backgroundOpacityRightCell = mCellBackgroundOpacityList[cellPos + 1];
				} else {
					imageUrlBackgroundRightCell = mCellBackgroundImageList[cellPos + 1];
				}
			}
			// Both target strings are passed along with the styles because row cells react to taps
			// with the listener given in initCell rather than one set here.
			if (mIsColorMode) {
				((NodeListUneGridCell) view).refreshColorMode(Settings.getGbsettingsSectionsTitle(targetLeftCell), mTitleColorList[cellPos],
						mCellBackgroundColorList[cellPos], mCellBackgroundOpacityList[cellPos],
						Settings.getGbsettingsSectionsIconImageImageUrl(targetLeftCell), mIconColorList[cellPos], mIconTextureList[cellPos],
						titleRightCell, titleColorRightCell, backgroundColorRightCell, backgroundOpacityRightCell,
						iconUrlRightCell, iconColorRightCell, iconTextureRightCell, targetLeftCell, targetRightCell);
			} else {
				((NodeListUneGridCell) view).refresh(Settings.getGbsettingsSectionsTitle(targetLeftCell), mTitleColorList[cellPos],
						mCellBackgroundImageList[cellPos], Settings.getGbsettingsSectionsIconImageImageUrl(targetLeftCell), mIconColorList[cellPos],
						mIconTextureList[cellPos], titleRightCell, titleColorRightCell, imageUrlBackgroundRightCell, iconUrlRightCell,
						iconColorRightCell, iconTextureRightCell, targetLeftCell, targetRightCell);
			}

			((NodeListUneGridCell) view).showBorders(false, true, false, position != getCount() - 1);

		}
		// The color-mode cover always passes the dimension that also fills mNavbarHeight, whatever
		// the navbar effect, unlike the image cover above.
		if (view instanceof NodeListUneGridColorCoverCell) {
			final int cellPos = position;
			final String target = mTargets[cellPos];
			((NodeListUneGridColorCoverCell) view).refresh(Settings.getGbsettingsSectionsTitle(target), mTitleColorList[cellPos],
					mCellBackgroundColorList[cellPos], mCellBackgroundOpacityList[cellPos], Settings.getGbsettingsSectionsIconImageImageUrl(target),
					mIconTextureList[cellPos], mIconColorList[cellPos], parent.getResources().getDimensionPixelSize(2131427349));
			((NodeListUneGridColorCoverCell) view).showBorders(false, false, false, cellPos == 0 && getCount() > 1);

			// Listener
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mClickListener.onClickItem(target);
				}
			});

		}

		return view;
	}

	/**
	 * Runs once per created view, so the cover height, which depends on getCount, is computed at
	 * creation and not on later binds.
	 */
	private View initCellCover(Context c) {
		View v;
		if (mIsColorMode) {
			NodeListUneGridColorCoverCell view = new NodeListUneGridColorCoverCell(c);
			view.initUI(mTitleTypeface, mTitleSize, mBorderColor, mShowIcon, mShowTitle, mVerticalAlign, mHorizontalAlign, mIsRtl);
			view.setCustomCellHeight(getCoverCellColorHeight());
			v = view;
		} else {
			NodeListUneGridCoverCell view = new NodeListUneGridCoverCell(c);
			view.initUI(mTitleTypeface, mTitleSize, mBorderColor, mEffectImage, false, mShowTitle, mVerticalAlign, mHorizontalAlign, mIsRtl);
			view.setCustomCellHeight(getCoverCellHeight());
			// With a transparent navbar the title is pushed down by mNavbarHeight, and
			// getCoverCellHeight adds the same height to the cell.
			if (mFragment.mNavBarEffect == SettingsConstants.NavbarEffect.TRANSPARENT) {
				view.setTitleTopMargin(mNavbarHeight);
			}
			v = view;
		}
		return v;
	}

	/**
	 * Example without transparency: screen 1920, bars 200, cover 600, rows of 300 plus border 4,
	 * and 3 rows. Then 600+2*304 = 1208 fits in 1720, so the cover becomes 1720-608 = 1112. When
	 * transparent, only the part of mNavbarAndStatusbarHeight beyond mNavbarHeight is subtracted,
	 * so with navbar 120 the cover is 1920-80-608 = 1232. Without stretching, it is
	 * mCoverCellHeight + mNavbarHeight.
	 */
	private int getCoverCellHeight() {
		if (mFragment.mNavBarEffect == SettingsConstants.NavbarEffect.TRANSPARENT) {
			if (isFillScreenResizeNeeded()) {
				return mScreenHeight - (mNavbarAndStatusbarHeight - mNavbarHeight) - (getCount() - 1) * (mCellHeight + mCellBorderSize);
			}
			return mCoverCellHeight + mNavbarHeight;
		} else {
			if (isFillScreenResizeNeeded()) {
				return mScreenHeight - mNavbarAndStatusbarHeight - (getCount() - 1) * (mCellHeight + mCellBorderSize);
			}
			return mCoverCellHeight;
		}
	}

	/**
	 * Matches the non-transparent branch of getCoverCellHeight; the color cover never adds
	 * mNavbarHeight here.
	 */
	private int getCoverCellColorHeight() {
		if (isFillScreenResizeNeeded()) {
			return mScreenHeight - mNavbarAndStatusbarHeight - (getCount() - 1) * (mCellHeight + mCellBorderSize);
		}
		return mCoverCellHeight;
	}

	/**
	 * True when the default cover plus all two-item rows is shorter than the screen minus
	 * mNavbarAndStatusbarHeight; the test ignores the navbar effect, so both branches of
	 * getCoverCellHeight share it.
	 */
	private boolean isFillScreenResizeNeeded() {
		return mScreenHeight - mNavbarAndStatusbarHeight > mCoverCellHeight + (getCount() - 1) * (mCellHeight + mCellBorderSize);
	}

	/**
	 * isAlone marks a row holding only a left target and cannot change after creation, which is
	 * why such rows get their own view type; the click listener is handed to the cell here, once.
	 */
	private View initCell(Context c, boolean isAlone) {
		NodeListUneGridCell view = new NodeListUneGridCell(c);
		if (mIsColorMode) {
			view.initUIColorMode(mClickListener, mTitleTypeface, mTitleSize, mBorderColor, mShowIcon, mShowTitle, mVerticalAlign, mHorizontalAlign,
					isAlone, mIsRtl);
		} else {
			view.initUI(mClickListener, mTitleTypeface, mTitleSize, mBorderColor, mEffectImage, false, mShowTitle, mVerticalAlign, mHorizontalAlign,
					isAlone, mIsRtl);
		}
		return view;
	}

	@Override
	public int getViewTypeCount() {
		// Three types: the cover, the single-target last row, and the two-target row.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		// A null target list reports type 0 for every position.
		if (mTargets == null || position == 0) {
			return 0;
		}
		// With an odd length every row after the cover is full, so 5 targets give types 0, 2, 2,
		// while 4 targets give 0, 2, 1.
		if (mTargets.length % 2 == 0 && position == getCount() - 1) {
			return 1;
		}
		return 2;
	}

}
