/*
 * Shows a text status post inside a spaced cell: the author with a thumbnail, the post age and the
 * status text. The constructors inflate the layout into the parent's content container. initUI
 * must run first to find the views and apply the title, subtitle and content styles,
 * right-aligning the body for right-to-left text. refresh copies the author, age and content from
 * a GBStatus and loads the author thumbnail through DataManager with no fallback image.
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
import com.obvizo.v2.models.GBStatus;

public class FacebookListClassicStatusCell extends CommonSpacedCell
{
	private TextView mAuthor, mAgo, mContent;
	public ImageView mFacebookThumb;
	
	public FacebookListClassicStatusCell(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		ViewGroup vg = (ViewGroup)findViewById(R.id.common_spaced_cell_content);
		LayoutInflater.from(context).inflate(R.layout.cell_facebook_list_classic_status, vg, true);
	}

	public FacebookListClassicStatusCell(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		ViewGroup vg = (ViewGroup)findViewById(R.id.common_spaced_cell_content);
		LayoutInflater.from(context).inflate(R.layout.cell_facebook_list_classic_status, vg, true);
	}

	public FacebookListClassicStatusCell(Context context)
	{
		super(context);
		ViewGroup vg = (ViewGroup)findViewById(R.id.common_spaced_cell_content);
		LayoutInflater.from(context).inflate(R.layout.cell_facebook_list_classic_status, vg, true);
	}

	public void initUI(Context c, Bitmap bmpIcon, Typeface titleTypeface, int titleSize, int titleColor, Typeface subtitleTypeface, int subtitleSize, int subtitleColor,
			Typeface contentTypeface, int contentSize, int contentColor, int backgroundColor,int cellBorderColor, SettingsConstants.SeparatorType divider, int separatorColor, int height,
			String cellURL, boolean isRightToLeft)
	{
		// The spaced parent takes the border, separator, background colour and height together.
		super.initUI(c, cellBorderColor, divider, separatorColor, backgroundColor, height);
		
		mFacebookThumb = (ImageView)findViewById(R.id.cell_facebook_list_classic_status_thumbnail);
		mAuthor = (TextView)findViewById(R.id.cell_facebook_list_classic_status_author);
		mAgo = (TextView)findViewById(R.id.cell_facebook_list_classic_status_ago);
		mContent = (TextView)findViewById(R.id.cell_facebook_list_classic_status_content);
				
		mAuthor.setTextColor(titleColor);
		mAuthor.setTypeface(titleTypeface);
		mAuthor.setTextSize(titleSize);
		
		mAgo.setTextColor(subtitleColor);
		mAgo.setTypeface(subtitleTypeface);
		mAgo.setTextSize(subtitleSize);
		
		// The status body uses the content style, set apart from the author's title style and the
		// age's subtitle style.
		mContent.setTextColor(contentColor);
		mContent.setTypeface(contentTypeface);
		mContent.setTextSize(contentSize);
				
		// Setup RTL if needed
		if (isRightToLeft)
		{
			// Only the body is right-aligned; the author and age lines keep their layout gravity.
			mContent.setGravity(Gravity.RIGHT);
		}
	}

	public void refresh(GBStatus item, String facebookThumbUrl)
	{
		// Displays the author name
		mAuthor.setText(item.getAuthor());
		
		// Displays the time
		mAgo.setText(item.getAgoString());
		
		// Displays the status
		mContent.setText(item.getContent());
		
		// Loads the Facebook thumbnail
		DataManager.instance().loadItemImage(facebookThumbUrl, mFacebookThumb, null);
	}
}
