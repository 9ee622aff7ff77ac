/*
 * Shows a photo post inside a spaced cell: the author with a thumbnail, the post age, a caption
 * and the photo in an AspectRatioImageView. The constructors inflate the layout into the parent's
 * content container. initUI must run first to find the views and apply the title, subtitle and
 * content styles. refresh fills the text fields from a GBPhoto, loads the author thumbnail and the
 * photo through DataManager, and logs the photo URL.
 */
package com.obvizo.v2.views.cells;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.v2.R;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBPhoto;
import com.obvizo.v2.utils.GBLog;
import com.obvizo.v2.views.AspectRatioImageView;

public class FacebookListClassicPhotoCell extends CommonSpacedCell
{
	private TextView mAuthor, mAgo;
	public TextView mTitle;
	public ImageView mFacebookThumb;
	/**
	 * This field is public, so code outside the cell can reach the photo view directly.
	 */
	public AspectRatioImageView mPhoto;
	
	public FacebookListClassicPhotoCell(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		ViewGroup vg = (ViewGroup)findViewById(R.id.common_spaced_cell_content);
		LayoutInflater.from(context).inflate(R.layout.cell_facebook_list_classic_photo, vg, true);
	}

	public FacebookListClassicPhotoCell(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		ViewGroup vg = (ViewGroup)findViewById(R.id.common_spaced_cell_content);
		LayoutInflater.from(context).inflate(R.layout.cell_facebook_list_classic_photo, vg, true);
	}

	public FacebookListClassicPhotoCell(Context context)
	{
		super(context);
		ViewGroup vg = (ViewGroup)findViewById(R.id.common_spaced_cell_content);
		LayoutInflater.from(context).inflate(R.layout.cell_facebook_list_classic_photo, vg, true);
	}

	public void initUI(Context c, Typeface titleTypeface, int titleSize, int titleColor, Typeface subtitleTypeface, int subtitleSize, int subtitleColor,
			Typeface contentTypeface, int contentSize,	int contentColor, int backgroundColor, int cellBorderColor, SettingsConstants.SeparatorType divider, int separatorColor, int height, 
			String cellURL, boolean isRightToLeft)
	{	
		// The spaced parent applies the border, separator, background colour and height in one
		// call.
		super.initUI(c, cellBorderColor, divider, separatorColor, backgroundColor, height);
		
		mAuthor = (TextView)findViewById(R.id.cell_facebook_list_classic_photo_author);
		mFacebookThumb = (ImageView)findViewById(R.id.cell_facebook_list_classic_photo_thumbnail);
		mAgo = (TextView)findViewById(R.id.cell_facebook_list_classic_photo_ago);
		mPhoto = (AspectRatioImageView)findViewById(R.id.cell_facebook_list_classic_photo_image);
		mTitle = (TextView)findViewById(R.id.cell_facebook_list_classic_photo_title);

		mAuthor.setTextColor(titleColor);
		mAuthor.setTypeface(titleTypeface);
		mAuthor.setTextSize(titleSize);
		
		mAgo.setTextColor(subtitleColor);
		mAgo.setTypeface(subtitleTypeface);
		mAgo.setTextSize(subtitleSize);
		
		// The caption uses the content style, not the title style, even though it is stored in
		// mTitle.
		mTitle.setTextColor(contentColor);
		mTitle.setTypeface(contentTypeface);
		mTitle.setTextSize(contentSize);
				
		// Setup RTL if needed
		if (isRightToLeft)
		{
			// Only the caption is right-aligned; the author and age keep their layout gravity.
			mTitle.setGravity(Gravity.RIGHT);
		}
	}

	public void refresh(GBPhoto item, Bitmap bmpPhoto, String facebookThumbUrl)
	{
		// Displays the author name
		mAuthor.setText(item.getAuthor());
		
		// Displays the time
		mAgo.setText(item.getAgoString());
		
		// Displays the description of the photo
		mTitle.setText(item.getTitle());
		
		// Loads the Facebook thumbnail
		DataManager.instance().loadItemImage(facebookThumbUrl, mFacebookThumb, null);
		
		// Loads image
		DataManager.instance().loadItemImage(item.getUrlPhoto(), mPhoto, bmpPhoto);
		// Writes the photo URL to the debug log on every refresh.
		GBLog.d(null,"URL PHOTO = " + item.getUrlPhoto());
	}
}
