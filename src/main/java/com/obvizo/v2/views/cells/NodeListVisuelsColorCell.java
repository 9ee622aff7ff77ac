/*
 * Shows one list row whose background is a flat color with opacity instead of an image, plus a
 * title and an optional tinted icon. initUI must run before refresh, since it looks up the label
 * and icon and records whether each is shown. refresh sets the top padding, text, icon and
 * background color for each item. setCustomCellHeight resizes the without-icon label on its own.
 */
package com.obvizo.v2.views.cells;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.v2.R;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.utils.UiUtils;

/**
 * The cell used by List Visual Color layout list. 
 */
public class NodeListVisuelsColorCell extends FrameLayout {
	private TextView mTitle;
	private ImageView mIcon;
	private boolean mShowIcon;
	private boolean mShowTitle;
	
	public NodeListVisuelsColorCell (Context context) {
		super(context);
		// Inflation de la vue
		LayoutInflater.from(context).inflate(R.layout.nodelist_visuels_color_cell, this, true);
	}

	public NodeListVisuelsColorCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Inflation de la vue
		LayoutInflater.from(context).inflate(R.layout.nodelist_visuels_color_cell, this, true);
	}

	public NodeListVisuelsColorCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflation de la vue
		LayoutInflater.from(context).inflate(R.layout.nodelist_visuels_color_cell, this, true);
	}
	
	public void refresh(String title, int textColor,int backgroundColor, float opacity,String imageUrlIcon, String texture, int iconColor, int top) {
		// Left, right and bottom padding go back to 0 on every refresh.
		setPadding(0, top, 0, 0);
		if (mShowTitle) {
			mTitle.setText(title);
			mTitle.setTextColor(textColor);
		}

		if (mShowIcon && imageUrlIcon != null) {
			mIcon.setImageBitmap(UiUtils.createTexturedOrColoredBitmap(DataManager.instance().getSettingsBitmap(imageUrlIcon),
					 													  DataManager.instance().getSettingsBitmap(texture),
					 													  iconColor));
		}
		
		// The color is set on the cell itself, after the content, through UiUtils.addOpacity with
		// the given opacity.
		setBackgroundColor(UiUtils.addOpacity(backgroundColor, opacity));
	}
	
    @SuppressWarnings("deprecation")
	public void initUI(
    		Typeface police,
    		int textSize,
    		boolean showIcon,
    		boolean showTitle,
    		SettingsConstants.VerticalAlign valign,
    		SettingsConstants.HorizontalAlign halign,
    		boolean isRtl) {

    	// showIcon picks which of the two labels serves as the title.
    	mTitle = (showIcon ? (TextView) findViewById(R.id.cell_with_icon_label) : (TextView) findViewById(R.id.cell_without_icon_label));
    	mIcon = (ImageView) findViewById(R.id.cell_icon);
    	mShowIcon = showIcon;
    	mShowTitle = showTitle;

    	mTitle.setTypeface(police);
    	mTitle.setTextSize(textSize);
    	
    	if (!showIcon) {
    		mIcon.setVisibility(View.GONE);
    		mTitle.setGravity(this.getTitleAlign(valign, halign));
    	}
    	
    	if (!showTitle) {
    		// The hidden title is GONE, not INVISIBLE, so it takes no space in the row.
    		mTitle.setVisibility(View.GONE);    		
    	}
    }

	@SuppressLint("RtlHardcoded")
	private int getTitleAlign(SettingsConstants.VerticalAlign valign, SettingsConstants.HorizontalAlign halign) {
		int result = Gravity.NO_GRAVITY;
		
		switch (valign) {
		case BOTTOM :
		default :
			result |= Gravity.BOTTOM;
			break;
		case CENTER :
			result |= Gravity.CENTER_VERTICAL;
			break;
		case TOP :
			result |= Gravity.TOP;
			break;
		}
		
		switch (halign) {
		case CENTER :
			result |= Gravity.CENTER_HORIZONTAL;
			break;
		case RIGHT :
			result |= Gravity.RIGHT;
			break;
		default :
			result |= Gravity.LEFT;
			break;
		}
		
		return result;
	}

	/**
	 * Always resizes the without-icon label, whatever showIcon was, to full width and the given
	 * height in pixels. It looks the label up itself, so it does not depend on initUI.
	 */
	public void setCustomCellHeight(int height) {
		TextView txt = (TextView) findViewById(R.id.cell_without_icon_label);
		txt.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
	}
}
