/*
 * Shows a page summary card: the page title, link text taken from the item's content, a like
 * count, a localized "like this" caption and an optional Like button. initUI must run first. It
 * finds the views and applies the title, subtitle and content styles, enlarging the title and the
 * like count. It also sets the caption, which does not depend on the item. refresh fills the
 * per-item values and loads the thumbnail. It also wires the button to open the page's URL scheme
 * in CustomBrowserActivity, or hides the button when there is no URL scheme.
 */
package com.obvizo.v2.views.cells;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.v2.R;
import com.obvizo.v2.activities.CustomBrowserActivity;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Languages;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBFacebookPageinfo;

public class FacebookListClassicPageinfosCell extends CommonCell
{
	private TextView mAuthor, mPageLink, mNbLikes, mLikeString;
	private Button mLikeButton;
	public ImageView mFacebookThumb;
	/**
	 * These scale the configured sizes: 1.2 for the title and 1.8 for the like count. For example,
	 * titleSize 15 gives 18 and contentSize 10 gives 18. They are static and non-final, so a
	 * change affects every instance.
	 */
	private static float TITLE_MULTIPLIER = 1.2f;
	private static float TEXT_MULTIPLIER = 1.8f;
	
	public FacebookListClassicPageinfosCell(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		// initUI finds its views only if a container with this id exists in the parent's view tree
		// for the layout to attach to.
		ViewGroup vg = (ViewGroup)findViewById(R.id.common_spaced_cell_content);
		LayoutInflater.from(context).inflate(R.layout.cell_facebook_list_classic_pageinfos, vg, true);
	}

	public FacebookListClassicPageinfosCell(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		ViewGroup vg = (ViewGroup)findViewById(R.id.common_spaced_cell_content);
		LayoutInflater.from(context).inflate(R.layout.cell_facebook_list_classic_pageinfos, vg, true);
	}

	public FacebookListClassicPageinfosCell(Context context)
	{
		super(context);
		ViewGroup vg = (ViewGroup)findViewById(R.id.common_spaced_cell_content);
		LayoutInflater.from(context).inflate(R.layout.cell_facebook_list_classic_pageinfos, vg, true);
	}

	public void initUI(Context c, Bitmap bmpIcon, Typeface titleTypeface, int titleSize, int titleColor, Typeface subtitleTypeface, int subtitleSize, int subtitleColor,
			Typeface contentTypeface, int contentSize, int contentColor,	int backgroundColor, int cellBorderColor, SettingsConstants.SeparatorType divider, int separatorColor)
	{
		super.initUI(c, cellBorderColor, divider, separatorColor);
		// CommonCell's setup takes no background, so the colour is applied directly here.
		this.setBackgroundColor(backgroundColor);
		
		mFacebookThumb = (ImageView)findViewById(R.id.cell_facebook_list_classic_pageinfos_thumbnail);
		mAuthor = (TextView)findViewById(R.id.cell_facebook_list_classic_pageinfos_title);
		mPageLink = (TextView)findViewById(R.id.cell_facebook_list_classic_pageinfos_link);
		mNbLikes = (TextView)findViewById(R.id.cell_facebook_list_classic_pageinfos_nb_likes);
		mLikeString = (TextView)findViewById(R.id.cell_facebook_list_classic_pageinfos_likes);
		mLikeButton = (Button)findViewById(R.id.cell_facebook_list_classic_pageinfos_button);
		
		mAuthor.setTextColor(titleColor);
		mAuthor.setTypeface(titleTypeface);
		// setTextSize(float) uses sp units, so titleSize 15 becomes 18sp.
		mAuthor.setTextSize(titleSize*TITLE_MULTIPLIER);
		
		mPageLink.setTextColor(subtitleColor);
		mPageLink.setTypeface(subtitleTypeface);
		mPageLink.setTextSize(subtitleSize);
		
		mNbLikes.setTextColor(contentColor);
		mNbLikes.setTypeface(contentTypeface);
		mNbLikes.setTextSize(contentSize*TEXT_MULTIPLIER);
		
		mLikeString.setTextColor(contentColor);
		mLikeString.setTypeface(contentTypeface);
		mLikeString.setTextSize(contentSize);
		// The caption is set once here rather than in refresh, since it is the same for every
		// item.
		mLikeString.setText(Languages.getLikeThis());
	}

	public void refresh(GBFacebookPageinfo item, String facebookThumbUrl)
	{
		// Displays the title
		mAuthor.setText(item.getTitle());
		
		// Displays page link
		mPageLink.setText(item.getContent());
		
		// Displays the number of likes
		mNbLikes.setText(String.valueOf(item.getNbLikes()));
		
		// Need to setup the "like" button
		final String likeUrl = item.getUrlScheme();
		// The button shows only for a non-null, non-empty URL scheme, and each refresh replaces
		// its listener. Once hidden with GONE, the button cannot receive clicks, even though its
		// old listener remains.
		if(likeUrl != null && likeUrl.length() > 0)
		{
			mLikeButton.setText(Languages.getLike());
			mLikeButton.setVisibility(VISIBLE);
			mLikeButton.setOnClickListener( new OnClickListener() 
			{				
				@Override
				public void onClick(View v) 
				{
					// The URL opens in the app's own browser activity, passed under the "url"
					// extra key.
					Intent intent = new Intent(v.getContext(), CustomBrowserActivity.class);
					intent.putExtra("url", likeUrl);
					v.getContext().startActivity(intent);
				}
			});
		}
		else
			mLikeButton.setVisibility(GONE);
		
		// Loads the Facebook thumbnail
		DataManager.instance().loadItemImage(facebookThumbUrl, mFacebookThumb, null);
	}
}
