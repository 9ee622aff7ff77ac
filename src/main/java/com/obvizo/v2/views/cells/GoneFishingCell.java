/*
 * A placeholder cell that shows the configured image for a disabled section and is given a minimum
 * height. Each constructor inflates the layout into mContent from the CommonCell base. Either
 * initUI overload then applies a plain separator, padding, the image and the background; the two
 * differ only in how they choose the minimum height.
 */
package com.obvizo.v2.views.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.v2.R;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.utils.UiUtils;

public class GoneFishingCell extends CommonCell
{
    public ImageView mIcon;

	public GoneFishingCell(Context context, AttributeSet attrs, int defStyle) 
    {
	    super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.widget_list_disabled, mContent, true);
    }
    
    public GoneFishingCell(Context context, AttributeSet attrs)
    {
	    super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.widget_list_disabled, mContent, true);
    }
    
    public GoneFishingCell(Context context)
    {
	    super(context);
		LayoutInflater.from(context).inflate(R.layout.widget_list_disabled, mContent, true);
    }
    
    /**
     * The minimum height is taken from viewGroup's measured height, which is 0 if that group has
     * not been measured yet.
     */
    public void initUI(Context context,int backgroundColor,int borderColor,String sectionId,ViewGroup viewGroup)
    {        
        // Separator color 0 goes with the PLAIN type; in this base call sectionId comes before
        // backgroundColor.
        super.initUI(context,borderColor, SettingsConstants.SeparatorType.PLAIN,0 ,sectionId, backgroundColor);

        addCommonPadding();
        
        mIcon = (ImageView) findViewById(R.id.icone);

        // Image shown for a disabled section
        String imageUrl = Settings.getDisabledimageImageurl();

        mIcon.setImageDrawable(DataManager.getDefaultDrawable(imageUrl, 0));
        
        mContent.setMinimumHeight(viewGroup.getMeasuredHeight());
        
        mContent.setBackgroundColor(backgroundColor);
    }
    
    /**
     * Without a group, the minimum height is the screen height minus the header height: a 1920 px
     * screen with a 150 px header gives 1770 px.
     */
    public void initUI(Context context, int backgroundColor, int borderColor, String sectionId)
    {
		super.initUI(context, borderColor, SettingsConstants.SeparatorType.PLAIN, 0, sectionId, backgroundColor);
		
		addCommonPadding();
		
		mIcon = (ImageView) findViewById(R.id.icone);
		
		String imageUrl = Settings.getDisabledimageImageurl();
		mIcon.setImageDrawable(DataManager.getDefaultDrawable(imageUrl, 0));
		
		mContent.setMinimumHeight(UiUtils.getScreenDimensions(context).y - context.getResources().getDimensionPixelSize(R.dimen.header_height));
		
		mContent.setBackgroundColor(backgroundColor);

    }
    
}
