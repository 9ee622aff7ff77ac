/*
 * Base FrameLayout for one toolbar button, carrying its type so AbstractToolbar can find it, and
 * helpers that paint an icon in the section's selected or normal look. The enabled state and badge
 * number are passed on to the image button and badge once a subclass's initUI has set them, and
 * are ignored until then.
 */
package com.obvizo.v2.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.utils.UiUtils;

/**
 * One button of a detail toolbar: an image button with a number badge. Subclasses inflate their
 * layout and set mImageButton and mNumBadge in initUI.
 */
public abstract class CommonToolbarItem extends FrameLayout {

	public enum ItemType {
		/**
		 * ArticleDetailToolbarUp maps settings button types to these by name, and builds
		 * FONT_MINUS and FONT_PLUS itself from a font size button.
		 */
		FAVORITE, FONT_MINUS, FONT_PLUS, SHARE, COMMENT, LIKE, POCKET
	}

	protected ImageButton mImageButton;
	protected NumericBadge mNumBadge;
	/**
	 * Null until initUI or setType runs, so the toolbar's type checks do not match the item before
	 * then.
	 */
	private ItemType mType;

	public CommonToolbarItem(Context context) {
		super(context);
	}

	public CommonToolbarItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CommonToolbarItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Overridden by the items built from an icon alone; the base has nothing to build */
	public void initUI(String sectionId, Context context, Bitmap icon, AbstractToolbar.CommonToolbarListener listener, ItemType type) {
		setType(type);
	}

	public void setType(ItemType type) {
		mType = type;
	}

	public ItemType getType() {
		return mType;
	}

	/** The icon in the section's selected toolbar colour */
	public BitmapDrawable createToolbarIconOn(Bitmap icon, String sectionId) {
		// The icon serves as a mask: its shape is kept and filled with the colour.
		return new BitmapDrawable(getResources(), UiUtils.createColoredBitmap(icon, Settings.getGbsettingsSectionDetailToolbarIconsSelectedcolor(sectionId)));
	}

	/** The icon in the section's normal toolbar colour or texture */
	public BitmapDrawable createToolbarIconOff(Bitmap icon, String sectionId) {
		// Without a normal texture the icon is filled with the normal colour instead.
		Bitmap texture = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionDetailToolbarIconsNormaltextureImageurl(sectionId));
		return new BitmapDrawable(getResources(), UiUtils.createTexturedOrColoredBitmap(icon, texture, Settings.getGbsettingsSectionDetailToolbarIconsNormalcolor(sectionId)));
	}

	/** A ViewGroup does not pass its enabled state down; the button draws it */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (mImageButton != null)
			mImageButton.setEnabled(enabled);
	}

	/** Number shown in the badge; 0 or less hides it */
	public void setBadgeNumber(int number) {
		if (mNumBadge != null)
			mNumBadge.setNumber(number);
	}
}
