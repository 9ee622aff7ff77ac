/*
 * A header cell for a page that shows its title, its categories, a small thumbnail and two stacked
 * cover images loaded from the same URL. The constructors inflate the layout straight into this
 * FrameLayout. initUI finds the views and styles the two labels, and refresh loads the texts and
 * images and resets the second cover to fully transparent. setAlphaBlurImage lets a caller fade
 * that second cover back in. The getters hand out the inner views and return null until initUI has
 * run.
 */
package com.obvizo.v2.views.cells;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.v2.R;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBFacebookPageinfo;
import com.nineoldandroids.view.ViewHelper;

public class FacebookListCoverPageInfosCell extends FrameLayout
{
	private TextView mAuthor, mCategories;
	public ImageView mFacebookCover,mFacebookCoverBlur, mFacebookThumb;
	private RelativeLayout mainContainer,container2;
	private LinearLayout textContainer;
	

	public FacebookListCoverPageInfosCell(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		
		LayoutInflater.from(context).inflate(R.layout.widget_facebook_list_cell_coverpage, this, true);
	}
	
	public FacebookListCoverPageInfosCell(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		LayoutInflater.from(context).inflate(R.layout.widget_facebook_list_cell_coverpage, this, true);
	}

	public FacebookListCoverPageInfosCell(Context context)
	{
		super(context);
		
		LayoutInflater.from(context).inflate(R.layout.widget_facebook_list_cell_coverpage, this, true);
	}
	
	public void initUI(final Context context,Bitmap icon,Typeface typefaceTitle,int fontSizeTitle,int colorTitle,Typeface typefaceCategories,int backgroundColor, int borderColor, SettingsConstants.SeparatorType separatorType,int separatorColor,boolean isRTL)
	{
    	mFacebookThumb = (ImageView) findViewById(R.id.facebook_thumb);
    	mFacebookCover = (ImageView) findViewById(R.id.facebook_cover);
    	mFacebookCoverBlur = (ImageView) findViewById(R.id.facebook_coverblur);
    	mAuthor = (TextView) findViewById(R.id.author);
    	mCategories = (TextView) findViewById(R.id.categories);
    	mainContainer = (RelativeLayout) findViewById(R.id.coverInfos);
    	textContainer = (LinearLayout) findViewById(R.id.textInfos);
    	container2 = (RelativeLayout) findViewById(R.id.coverInfo2);
    	
    	// Children of the cover container are clipped to its bounds, so anything moved or scaled
    	// inside it is cut off at its edges.
    	mainContainer.setClipChildren(true);
    	
    	mAuthor.setTextColor(colorTitle);
    	mAuthor.setTypeface(typefaceTitle, Typeface.BOLD);
    	// The dimension is already in pixels, so the size is set in PX units to stop it from being
    	// scaled again as sp; the categories label follows the same rule.
    	mAuthor.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.details_title_size));
    	
    	mCategories.setTextColor(colorTitle);
    	mCategories.setTypeface(typefaceCategories);
    	mCategories.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.details_category_size));
    	
	}
	
	public void refresh(GBFacebookPageinfo item, String facebookThumbUrl, String facebookCoverUrl)
	{
		// A null item leaves the previous title and categories in place, but the three images are
		// still loaded.
		if (item != null)
		{
    		mAuthor.setText(item.getTitle());
    		mCategories.setText(item.getCategories());
		}
		
		DataManager.instance().loadItemImage(facebookThumbUrl, mFacebookThumb, null);
		
		DataManager.instance().loadItemImage(facebookCoverUrl, mFacebookCover, null);
		// The same cover URL loads into the second view with three extra flags. Its alpha is then
		// set to 0, so only the first cover shows until setAlphaBlurImage raises it; for example,
		// 0.5 makes it half opaque.
		DataManager.instance().loadItemImage(facebookCoverUrl, mFacebookCoverBlur, null, false,true,true);
		setAlphaBlurImage(0.0f);
	}
	
	public void setAlphaBlurImage(float value)
	{
		// This check makes calls before initUI do nothing, since the field is assigned only there.
		if (mFacebookCoverBlur != null)
		{
			ViewHelper.setAlpha(mFacebookCoverBlur, value);
		}
	}
	
	public View getBackgroundImage()
	{
		return mFacebookCover;
	}
	
	public View getBackgroundImageBlur()
	{
		return mFacebookCoverBlur;
	}
	
	public View getMainContainer()
	{
		return mainContainer;
	}
	
	public View getTextContainer()
	{
		return textContainer;
	}
	
	public View getIcon()
	{
		return mFacebookThumb;
	}
	
	public View getContainer2()
	{
		return container2;
	}
	
}
