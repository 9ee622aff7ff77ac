/*
 * A home-screen grid cell that shows one section's icon and title, styled from the settings for
 * that section id. The constructor inflates the cell into the base container. initUI reads the
 * texture, color, icon, font and title settings and applies them, while initUIEmptyCell gives a
 * filler cell a blank title. initUI expects the settings bitmaps for those URLs to be available
 * through DataManager.
 */
package com.obvizo.v2.views.cells;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.v2.R;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.utils.UiUtils;

public class GridHomeCell extends CommonCell
{
	
	public GridHomeCell(Context context) 
	{
		super(context);
		
		ViewGroup container = (ViewGroup) findViewById(R.id.common_cell_container);
		LayoutInflater.from(context).inflate(R.layout.cell_grid_home, container, true);
	}
	
	public void initUI(String sectionId)
	{				
		TextView title = (TextView) findViewById(R.id.title);
		ImageView icon = (ImageView) findViewById(R.id.icon);
		
		mContent.setGravity(Gravity.CENTER_HORIZONTAL);
		
		String textureUrl = Settings.getGbsettingsRootGridSectionparamsIcontextureImageurl(sectionId);
		// A missing texture URL gives a null texture, which is passed on together with the color
		// when the icon bitmap is built.
		Bitmap texture = (textureUrl != null ? DataManager.instance().getSettingsBitmap(textureUrl) : null);
		int color = Settings.getGbsettingsRootGridSectionparamsIconcolor(sectionId);
		
		String iconUrl = Settings.getGbsettingsSectionsIconImageImageUrl(sectionId);
		// With no icon URL, the icon view keeps whatever the layout gave it.
		if (iconUrl != null)
		{
			Bitmap iconBitmap = DataManager.instance().getSettingsBitmap(iconUrl);
			BitmapDrawable drawable = new BitmapDrawable(getResources(), UiUtils.createTexturedOrColoredBitmap(iconBitmap, texture, color));
			icon.setImageDrawable(drawable);
		}
		
		title.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsGridTextfontUrl(sectionId)));
		title.setText(Settings.getGbsettingsSectionsTitle(sectionId));
		// The font size is a root grid setting shared by all sections, while the font, title and
		// color are read per section.
		title.setTextSize(Settings.getGbsettingsRootGridTextfontSize());
		title.setTextColor(Settings.getGbsettingsSectionsGridTextfontColor(sectionId));
	}
	
	public void initUIEmptyCell()
	{
		// Only the title is set, to a run of spaces; the icon and the text styling stay as
		// inflated.
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("          ");
	}

}
