/*
 * Renders one row of a swipe-out menu: an icon, a title over a background image, and top and
 * bottom dividers. Each constructor inflates the row layout into the cell. initUI then looks up
 * the child views, stores the on and off drawables and title colors, sizes the row from the global
 * settings and applies the off look. setStillSelected swaps the row between the two stored looks.
 * initUI must run first, because every view field stays null until it does.
 */
package com.obvizo.v2.views.cells;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.v2.R;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.utils.UiUtils;
import com.obvizo.v2.utils.Utils;

public class SwipeMenuCell extends RelativeLayout {

	private ImageView mBackground;
	private ImageView mIcon;
	private TextView mTitle;
	/**
	 * These are the on and off pairs that setStillSelected picks from; initUI sets all of them,
	 * and refresh replaces only the icons.
	 */
	private Drawable mIconOn, mIconOff, mBackgroundOn, mBackgroundOff;
	private ImageView mTopDivider, mDivider;
	private int mTitleColorOn, mTitleColorOff;

	@SuppressLint("NewApi")
	public void initUI(Context context, Drawable iconOn, Drawable iconOff, String title, int titleColorOn, int titleColorOff, int titleSize, Typeface typeface,
			Drawable backgroundOn, Drawable backgroundOff, int dividerColor, SettingsConstants.SeparatorType dividerType) {
		mBackground = (ImageView) findViewById(R.id.imageview_background);
		mIcon = (ImageView) findViewById(R.id.listcell_leftbutton_imageview);
		mTitle = (TextView) findViewById(R.id.listcell_title_textview);

		mDivider = (ImageView) findViewById(R.id.listcell_bottomdivider);
		mTopDivider = (ImageView) findViewById(R.id.listcell_topdivider);

		mIconOn = iconOn;
		mIconOff = iconOff;
		mTitleColorOn = titleColorOn;
		mTitleColorOff = titleColorOff;
		mBackgroundOn = backgroundOn;
		mBackgroundOff = backgroundOff;

		mTitle.setTypeface(typeface);
		mTitle.setTextSize(titleSize);
		mTitle.setText(title);

		// If RTL - we move the text to be next to the background's edge
		if (Settings.getGbsettingsIsrtl()) {
			
			mTitle.setGravity(Gravity.RIGHT|Gravity.CENTER);
			
			// Computing the setting menu width to get the really visible text
			// line
			int menuWidth = Settings.getGbsettingsRootMenuWidth();
			int deviceWidth = getContext().getResources().getDisplayMetrics().widthPixels;
			// If RootMenuWidth is '-1', that means that it uses the default
			// width
			if (menuWidth == -1) {
				// The value is 80% truncated to int, so a 1080 px screen gives 864 px. The next
				// step turns this into the hidden width, 1080 - 864 = 216 px, and the padding
				// dimension is added to it.
				menuWidth = (int) (deviceWidth * 0.80);
			}

			// Getting the text's visible line
			menuWidth = deviceWidth - menuWidth;

			// Then we add some padding to keep it very clear, but also to keep
			// some space the space for the arrows' background take
			// into account
			menuWidth += getContext().getResources().getDimensionPixelOffset(R.dimen.obvizo_padding);

			// ...and finally, we set the padding to move the textView next to
			// the background's edge
			mTitle.setPadding(0, 0, menuWidth, 0);
		}

		// Applies the off icon, color and background right away.
		setStillSelected(false);

		int cellHeight = Settings.getGbsettingsRootMenuCellheight();
		// A value of -1 keeps the layout's height. Any other value is read as dp, converted to px,
		// and the background is stretched with FIT_XY to fill it.
		if (cellHeight != -1) {
			cellHeight = UiUtils.convertDpToPixel(cellHeight, context);
			mBackground.getLayoutParams().height = cellHeight;
			mBackground.setScaleType(ScaleType.FIT_XY);
		}

		Drawable divider = UiUtils.getListSeparator(context, dividerType, dividerColor);
		// setLayerType exists only from API 11, so this guard keeps older devices from calling it.
		if (Utils.hasHoneycomb_API11()) {
			mTopDivider.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			mDivider.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		// Both dividers share one Drawable instance.
		mTopDivider.setImageDrawable(divider);
		mDivider.setImageDrawable(divider);
	}

	/**
	 * The title changes at once, but the new icons appear only on the next setStillSelected call.
	 */
	public void refresh(String title, Drawable iconOn, Drawable iconOff) {
		mTitle.setText(title);
		mIconOn = iconOn;
		mIconOff = iconOff;
	}

	public void showBottomDivider(boolean value) {
		// INVISIBLE keeps the divider's space, so the row height does not change when it is
		// hidden.
		mDivider.setVisibility(value ? View.VISIBLE : View.INVISIBLE);
	}

	public void showTopDivider(boolean value) {
		mTopDivider.setVisibility(value ? View.VISIBLE : View.INVISIBLE);
	}

	public void setStillSelected(boolean isStillSelected) {
		if (isStillSelected) {
			mIcon.setImageDrawable(mIconOn);
			mTitle.setTextColor(mTitleColorOn);
			mBackground.setImageDrawable(mBackgroundOn);
		} else {
			mIcon.setImageDrawable(mIconOff);
			mTitle.setTextColor(mTitleColorOff);
			mBackground.setImageDrawable(mBackgroundOff);
		}
	}

	public SwipeMenuCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.listcell_swipemenu, this, true);
	}

	public SwipeMenuCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.listcell_swipemenu, this, true);
	}

	public SwipeMenuCell(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.listcell_swipemenu, this, true);
	}

}
