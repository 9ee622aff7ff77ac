/*
 * Displays a shared-link post inside a spaced cell. The cell shows the author with a thumbnail, a
 * localized "shared a link" line, the post age, the link title, URL, description and content, and
 * a link image. The constructors inflate the layout into the parent's common_spaced_cell_content
 * container. initUI must run next: it finds the views and applies three text styles (title,
 * subtitle and content) plus right-to-left gravity. refresh fills the views from a GBLink and sets
 * or clears the cell's click listener, so a tap opens the link through an ACTION_VIEW intent. Both
 * images load through DataManager.
 */
package com.obvizo.v2.views.cells;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.v2.R;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Languages;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBLink;

public class FacebookListClassicLinkCell extends CommonSpacedCell
{
	private TextView mAuthor, mShared, mAgo, mTitle, mUrl, mDescription, mContent;
	public ImageView mFacebookThumb, mLinkImage;
	
	public FacebookListClassicLinkCell(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		// The child layout attaches inside the parent's content container, looked up by id, rather
		// than directly under this view.
		ViewGroup vg = (ViewGroup)findViewById(R.id.common_spaced_cell_content);
		LayoutInflater.from(context).inflate(R.layout.cell_facebook_list_classic_link, vg, true);
	}

	public FacebookListClassicLinkCell(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		ViewGroup vg = (ViewGroup)findViewById(R.id.common_spaced_cell_content);
		LayoutInflater.from(context).inflate(R.layout.cell_facebook_list_classic_link, vg, true);
	}

	public FacebookListClassicLinkCell(Context context)
	{
		super(context);
		ViewGroup vg = (ViewGroup)findViewById(R.id.common_spaced_cell_content);
		LayoutInflater.from(context).inflate(R.layout.cell_facebook_list_classic_link, vg, true);
	}

	public void initUI(Context c, Bitmap bmpIcon, Typeface titleTypeface, int titleSize, int titleColor, Typeface subtitleTypeface, int subtitleSize, int subtitleColor,
			Typeface contentTypeface, int contentSize, int contentColor, int backgroundColor, int cellBorderColor, SettingsConstants.SeparatorType divider, int separatorColor, int height, 
			String cellURL, boolean isRightToLeft)
	{	
		// The spaced parent also takes the background colour and height, so neither is set
		// separately here.
		super.initUI(c, cellBorderColor, divider, separatorColor, backgroundColor, height);
		
		mFacebookThumb = (ImageView)findViewById(R.id.cell_facebook_list_classic_link_thumbnail);
		mAuthor = (TextView)findViewById(R.id.cell_facebook_list_classic_link_author);
		mShared = (TextView)findViewById(R.id.cell_facebook_list_classic_link_shared);
		mAgo = (TextView)findViewById(R.id.cell_facebook_list_classic_link_ago);
		mLinkImage = (ImageView)findViewById(R.id.cell_facebook_list_classic_link_image);
		mTitle = (TextView)findViewById(R.id.cell_facebook_list_classic_link_title);
		mUrl = (TextView)findViewById(R.id.cell_facebook_list_classic_link_url);
		mDescription = (TextView)findViewById(R.id.cell_facebook_list_classic_link_description);
		mContent = (TextView)findViewById(R.id.cell_facebook_list_classic_link_content);

		// Author and title share the title style; shared, age and URL share the subtitle style;
		// description and content share the content style.
		mAuthor.setTextColor(titleColor);
		mAuthor.setTypeface(titleTypeface);
		mAuthor.setTextSize(titleSize);
		
		mShared.setTextColor(subtitleColor);
		mShared.setTypeface(subtitleTypeface);
		mShared.setTextSize(subtitleSize);
		
		mAgo.setTextColor(subtitleColor);
		mAgo.setTypeface(subtitleTypeface);
		mAgo.setTextSize(subtitleSize);
		
		mTitle.setTextColor(titleColor);
		mTitle.setTypeface(titleTypeface);
		mTitle.setTextSize(titleSize);
		
		mUrl.setTextColor(subtitleColor);
		mUrl.setTypeface(subtitleTypeface);
		mUrl.setTextSize(subtitleSize);
		
		mDescription.setTextColor(contentColor);
		mDescription.setTypeface(contentTypeface);
		mDescription.setTextSize(contentSize);
		
		mContent.setTextColor(contentColor);
		mContent.setTypeface(contentTypeface);
		mContent.setTextSize(contentSize);
				
		// Setup RTL if needed
		if (isRightToLeft)
		{
			// Only the title, URL, description and content are right-aligned; the author, shared
			// and age lines keep their layout gravity.
			mTitle.setGravity(Gravity.RIGHT);
			mUrl.setGravity(Gravity.RIGHT);
			mDescription.setGravity(Gravity.RIGHT);
			mContent.setGravity(Gravity.RIGHT);
		}
	}

	public void refresh(GBLink item, Bitmap bmpPhoto,String facebookThumbUrl)
	{
		// Displays the author name
		mAuthor.setText(item.getAuthor());
		
		// Displays the "shared a link"
		String sharedLink = Languages.getSharedLink().replace("[LINK]", Languages.getDefaultLink());
		// The localized template has every "[LINK]" token replaced by the localized default link
		// word. A template without the token is shown unchanged.
		mShared.setText(sharedLink);
		
		// Displays the time
		mAgo.setText(item.getAgoString());
		
		// Displays the title
		mTitle.setText(item.getTitle());
		
		// Displays the URL
		final String linkUrl = item.getLink();
		// linkUrl is final so the anonymous click listener below can capture it.
		mUrl.setText(linkUrl);
		
		// Opens the link when the cell is clicked
		if(item.getLink() != null && item.getLink().length() > 0)
		{
			// The listener is installed only for a non-null, non-empty link. The else branch
			// clears it, so a cell refreshed with a link-less item after a linked one stops
			// opening the old URL.
			this.setOnClickListener( new OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					// Uri.parse does not validate the string, and startActivity throws
					// ActivityNotFoundException if no installed app handles the URI.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
					v.getContext().startActivity(intent);
				}
			});
		}
		else
			this.setOnClickListener(null);
		
		// Displays description
		mDescription.setText(item.getDescription());
		
		// Displays content
		mContent.setText(item.getContent());
		
		// Loads the Facebook thumbnail
		DataManager.instance().loadItemImage(facebookThumbUrl, mFacebookThumb, null);
		
		// Loads image
		DataManager.instance().loadItemImage(item.getThumbnail(), mLinkImage, bmpPhoto);
	}
}
