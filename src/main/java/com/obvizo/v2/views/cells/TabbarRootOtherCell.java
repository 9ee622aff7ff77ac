/*
 * Shows a tab-bar root entry as an icon and a styled title inside the frame that CommonCell2
 * provides. The constructor inflates this row into the superclass's advanced-cell container.
 * initUI lets the superclass apply its border and separator first, adds the common padding, styles
 * the title, and then fills the text and icon through refresh. refresh can be called again later,
 * but only after initUI has looked up the views.
 */
package com.obvizo.v2.views.cells;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.v2.R;
import com.obvizo.v2.data.SettingsConstants;

public class TabbarRootOtherCell extends CommonCell2 {

	private ImageView mIcon;
	private TextView mTitle;

	@SuppressLint("NewApi")
	public void initUI(Context context, Drawable icon, String title, int titleColor, int titleSize, Typeface typeface, int dividerColor, SettingsConstants.SeparatorType dividerType,
			int paddingLeft, int paddingTop, int paddingRight, int paddingBottom, int menuSeparatorBorderColor, SettingsConstants.SeparatorType menuSeparatorSeparatorType,
			int menuSeparatorSeparatorColor) {

		// Superclass setup runs first, so the frame it styles is ready before the row content is
		// configured.
		super.initUI(context, menuSeparatorBorderColor, menuSeparatorSeparatorType, menuSeparatorSeparatorColor);

		// cell padding
		addCommonPadding();

		mIcon = (ImageView) findViewById(R.id.listcell_leftbutton_imageview);
		mTitle = (TextView) findViewById(R.id.listcell_title_textview);

		mTitle.setTypeface(typeface);
		mTitle.setTextSize(titleSize);
		mTitle.setTextColor(titleColor);

		refresh(title, icon);
	}

	public void refresh(String title, Drawable icon) {
		mTitle.setText(title);
		mIcon.setImageDrawable(icon);
	}

	public TabbarRootOtherCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The container comes from the layout that the superclass constructor inflated, and this
		// row's layout is placed inside it.
		ViewGroup vg = (ViewGroup)findViewById(R.id.framelayout_advancedcell);
		LayoutInflater.from(context).inflate(R.layout.listcell_tabrootother, vg, true);
	}

	public TabbarRootOtherCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewGroup vg = (ViewGroup)findViewById(R.id.framelayout_advancedcell);
		LayoutInflater.from(context).inflate(R.layout.listcell_tabrootother, vg, true);
	}

	public TabbarRootOtherCell(Context context) {
		super(context);
		ViewGroup vg = (ViewGroup)findViewById(R.id.framelayout_advancedcell);
		LayoutInflater.from(context).inflate(R.layout.listcell_tabrootother, vg, true);
	}
}
