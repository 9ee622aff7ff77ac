/*
 * A list cell that shows a page's link text, its like count and a button that opens the page. The
 * constructors inflate into the base cell's container. initUI styles the three labels and sets the
 * fixed caption from Languages. refresh fills the texts from a GBFacebookPageinfo and either sets
 * up or hides the button, depending on the item's URL. initUI must run before refresh, and refresh
 * needs a non-null item because it reads the item without a check.
 */
package com.obvizo.v2.views.cells;

import android.content.ActivityNotFoundException;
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
import android.widget.Button;
import android.widget.TextView;

import com.obvizo.v2.R;
import com.obvizo.v2.activities.CustomBrowserActivity;
import com.obvizo.v2.data.Languages;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBFacebookPageinfo;
import com.obvizo.v2.utils.GBLog;

public class FacebookListCoverPageInfosCell2 extends CommonSpacedCell
{
	private TextView mPageLink, mLikeString, mNbLikes;
	private Button mLikeButton;
	
	/**
	 * The ratio .45 / .25 is 1.8, so the like count is drawn at 1.8 times the body size: a
	 * fontSizeText of 10 gives 18 sp.
	 */
	private static float TEXT_MULTIPLIER = .45F / .25F;
	
	private final static String TAG = FacebookListCoverPageInfosCell2.class.getSimpleName();
	

	public FacebookListCoverPageInfosCell2(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		
		// The container is looked up after the base constructor has run, so the base layout must
		// already contain common_cell_container.
		ViewGroup parent = (ViewGroup) findViewById(R.id.common_cell_container);
		LayoutInflater.from(context).inflate(R.layout.widget_facebook_list_cell_coverpage2, parent, true);
	}
	
	public FacebookListCoverPageInfosCell2(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		ViewGroup parent = (ViewGroup) findViewById(R.id.common_cell_container);
		LayoutInflater.from(context).inflate(R.layout.widget_facebook_list_cell_coverpage2, parent, true);
	}

	public FacebookListCoverPageInfosCell2(Context context)
	{
		super(context);
		
		ViewGroup parent = (ViewGroup) findViewById(R.id.common_cell_container);
		LayoutInflater.from(context).inflate(R.layout.widget_facebook_list_cell_coverpage2, parent, true);
	}
	
	public void initUI(final Context context,Bitmap icon,Typeface typefaceTitle,int fontSizeTitle,int colorTitle,Typeface typefaceSubtitle,int fontSizeSubtitle,int colorSubtitle,Typeface typefaceText,int fontSizeText,int colorText, int backgroundColor, int borderColor, SettingsConstants.SeparatorType separatorType,int separatorColor, int padding,String sectionId, boolean isRTL)
	{
		super.initUI(context, borderColor, separatorType, separatorColor, backgroundColor, padding);
		
		GBLog.i(TAG, "init");
		
		mPageLink = (TextView) findViewById(R.id.pagelink);
		mNbLikes = (TextView) findViewById(R.id.nblikes);
		mLikeString = (TextView) findViewById(R.id.likestring);
		mLikeButton = (Button) findViewById(R.id.likebutton);
    	
    	mPageLink.setTextColor(colorSubtitle);
    	mPageLink.setTypeface(typefaceSubtitle);
    	mPageLink.setTextSize(fontSizeSubtitle);
    	// Only the link text is right-aligned for right-to-left layouts; the like count and
    	// caption keep their layout gravity.
    	if (isRTL)
    	{
    		mPageLink.setGravity(Gravity.RIGHT);
    	}
    	
    	mNbLikes.setTextColor(colorText);
    	mNbLikes.setTypeface(typefaceText);
    	mNbLikes.setTextSize(fontSizeText * TEXT_MULTIPLIER);
    	
    	mLikeString.setTextColor(colorText);
    	mLikeString.setTypeface(typefaceText);
    	mLikeString.setTextSize(fontSizeText);
    	mLikeString.setText(Languages.getLikeThis());
	}
	
	public void refresh(GBFacebookPageinfo item, String facebookThumbUrl, String facebookCoverUrl)
	{
		GBLog.i(TAG, "refresh");
		mPageLink.setText(item.getContent());
		mNbLikes.setText(String.valueOf(item.getNbLikes()));
		
		// The URL is held in a final local, so the click listener keeps the value from this
		// refresh; each refresh with a URL installs a new listener in place of the old one.
		final String likeUrl = item.getUrlScheme();
		
		// Visibility is set in both branches, so a reused cell whose button was hidden shows it
		// again when a new item has a URL.
		if (likeUrl != null && likeUrl.length() > 0)
		{
			mLikeButton.setText(Languages.getLike());
			mLikeButton.setVisibility(View.VISIBLE);
			mLikeButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(final View v) 
				{
					if (likeUrl.startsWith("fb://profile"))
					{
						try
						{
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(likeUrl));
							v.getContext().startActivity(intent);
						}
						catch(ActivityNotFoundException e)
						{
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(likeUrl.replace("fb://profile", "https://www.facebook.com")));
							v.getContext().startActivity(intent);
						}
					}
					else
					{
						// Any other URL, including plain http ones, opens CustomBrowserActivity
						// with the URL passed under the "url" extra.
						Intent i = new Intent(v.getContext(), CustomBrowserActivity.class);
						i.putExtra("url", likeUrl);
						v.getContext().startActivity(i);
					}
				}
			});
		}
		else
		{
			mLikeButton.setVisibility(View.GONE);
		}
	}
}
