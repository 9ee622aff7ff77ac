/*
 * A menu entry with an icon, an optional title, a background image and a divider, which switches
 * between an on look and an off look. initUI finds the views, builds the divider drawable, stores
 * the on and off drawables and title colors, sizes the background and icon, and starts in the off
 * state. setStillSelected applies one of the two stored sets, refresh replaces the title and the
 * stored icons, and showDivider toggles the divider. All of them need initUI to have run first.
 */
package com.obvizo.v2.views.cells;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.v2.R;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.utils.UiUtils;
import com.obvizo.v2.utils.Utils;

public class LittleSwipeMenuCell extends RelativeLayout
{
	
	private ImageView mIcon,mDivider, mBackground;
	private TextView mTitle;
	
	/**
	 * Each on and off pair is kept so that setStillSelected can switch looks without the caller
	 * passing them again.
	 */
	private Drawable mIconOn, mIconOff, mBackgroundOn, mBackgroundOff;
	
	private int mTitleColorOn, mTitleColorOff;

	public LittleSwipeMenuCell(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		
		LayoutInflater.from(context).inflate(R.layout.widget_little_menu_cell, this, true);
	}
	
	public LittleSwipeMenuCell(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		LayoutInflater.from(context).inflate(R.layout.widget_little_menu_cell, this, true);
	}

	public LittleSwipeMenuCell(Context context)
	{
		super(context);

		LayoutInflater.from(context).inflate(R.layout.widget_little_menu_cell, this, true);
	}
	
	@SuppressLint("NewApi")
	public void initUI(Context context, Drawable iconOn, Drawable iconOff, String title, int titleColorOn, int titleColorOff, int titleSize, Typeface titleFont, Drawable backgroundOn, Drawable backgroundOff, int parentBackgroundColor, int separatorColors, SettingsConstants.SeparatorType separatorType, boolean hasLabel)
	{
		mBackground = (ImageView) findViewById(R.id.listcellMenuBackground);
    	mIcon = (ImageView) findViewById(R.id.listcellMenuIcon);
    	mIcon.setAdjustViewBounds(true);
    	mTitle = (TextView) findViewById(R.id.listcellMenuTitle);
    	mDivider = (ImageView) findViewById(R.id.divider);
    	
		Drawable separator = UiUtils.getListSeparator(context, separatorType, separatorColors);
		
		// Layer types exist only from API 11, so older versions skip this call.
		if (Utils.hasHoneycomb_API11())
		{
			mDivider.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		
		mDivider.setImageDrawable(separator);
		
		mIconOn = iconOn;
		mIconOff = iconOff;
		mTitleColorOn = titleColorOn;
		mTitleColorOff = titleColorOff;
		mBackgroundOn = backgroundOn;
		mBackgroundOff = backgroundOff;
    	
    	mTitle.setTypeface(titleFont);
    	mTitle.setTextSize(titleSize);
    	mTitle.setText(title);
    	
		int menuCellHeight = Settings.getGbsettingsRootLittlemenuCellheight();		
		
			
		// A value of -1 means no configured height, and the background keeps its layout height.
		// Any other value is taken as dp, converted to pixels and written into the existing layout
		// params, and FIT_XY stretches the image to fill that height.
		if (menuCellHeight != -1)
		{
			menuCellHeight = UiUtils.convertDpToPixel(menuCellHeight, context);						
			
			ViewGroup.LayoutParams params = mBackground.getLayoutParams();
			params.height = menuCellHeight;

			mBackground.setScaleType(ImageView.ScaleType.FIT_XY);			
		}
		
		// With a label, the icon is capped by icon_maxsize and the title is shown; without one, it
		// is capped by icon_notext_maxsize and the title is removed from the layout.
		if (hasLabel)
		{
			int iconSize = getResources().getDimensionPixelSize(R.dimen.icon_maxsize);
			mIcon.setMaxHeight(iconSize);
			mIcon.setMaxWidth(iconSize); 
			mTitle.setVisibility(View.VISIBLE);
			
		}
		else
		{
			int iconSize = getResources().getDimensionPixelSize(R.dimen.icon_notext_maxsize);
			mIcon.setMaxHeight(iconSize);
			mIcon.setMaxWidth(iconSize); 
			mTitle.setVisibility(View.GONE);
		}
		
		// Applies the off state so the stored icon, color and background show at once.
		setStillSelected(false);
	}
	
	/**
	 * Only the stored icons change; the visible icon stays the same until setStillSelected is
	 * called again and applies the new ones.
	 */
	public void refresh(String title, Drawable iconOn, Drawable iconOff)
	{
		mTitle.setText(title);
		mIconOn = iconOn;
		mIconOff = iconOff;
	}
	
	public void setStillSelected(boolean isSelected)
	{
		// The title text is not touched here, only its color, so this can follow refresh without
		// losing the new title.
		if (isSelected)
		{
			mIcon.setImageDrawable(mIconOn);
			mTitle.setTextColor(mTitleColorOn);
			mBackground.setImageDrawable(mBackgroundOn);
		}
		else
		{
			mIcon.setImageDrawable(mIconOff);
			mTitle.setTextColor(mTitleColorOff);
			mBackground.setImageDrawable(mBackgroundOff);
		}
	}

	public void showDivider(boolean showDivider)
	{
		// GONE rather than INVISIBLE, so a hidden divider takes no space in the layout.
		mDivider.setVisibility(showDivider?View.VISIBLE:View.GONE);		
	}	
}
