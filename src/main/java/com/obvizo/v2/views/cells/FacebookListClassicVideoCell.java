/*
 * A list cell that shows one video post: author, age text, body text, a small thumbnail and a
 * large preview image that opens the video link when tapped. Each constructor inflates the cell
 * layout into the container supplied by the CommonSpacedCell base. initUI then finds the child
 * views and applies fonts, colors and sizes. refresh fills the views from a GBVideo and stores its
 * video link for the preview's click handler. initUI must run before refresh, because refresh uses
 * the view fields that initUI assigns.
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

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBVideo;
import com.obvizo.v2.views.AspectRatioImageView;

public class FacebookListClassicVideoCell extends CommonSpacedCell
{
	private TextView mAuthor, mAgo, mContent;
	public ImageView mFacebookThumb;
	public AspectRatioImageView mImage;
	
	/**
	 * Video link of the item last passed to refresh; it is null until then, so taps before the
	 * first refresh do nothing.
	 */
	private String urlVideo;

	public FacebookListClassicVideoCell(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		
		// The container is looked up after the base constructor has run, so the base layout must
		// already hold common_cell_container; every constructor repeats these two steps.
		ViewGroup parent = (ViewGroup) findViewById(R.id.common_cell_container);
		LayoutInflater.from(context).inflate(R.layout.widget_facebook_list_cell_classic_video, parent, true);
	}
	
	public FacebookListClassicVideoCell(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		ViewGroup parent = (ViewGroup) findViewById(R.id.common_cell_container);
		LayoutInflater.from(context).inflate(R.layout.widget_facebook_list_cell_classic_video, parent, true);
	}

	public FacebookListClassicVideoCell(Context context)
	{
		super(context);
		
		ViewGroup parent = (ViewGroup) findViewById(R.id.common_cell_container);
		LayoutInflater.from(context).inflate(R.layout.widget_facebook_list_cell_classic_video, parent, true);
	}
	
	public void initUI(final Context context,Bitmap icon,Typeface typefaceTitle,int fontSizeTitle,int colorTitle,Typeface typefaceSubtitle,int fontSizeSubtitle,int colorSubtitle,Typeface typefaceText,int fontSizeText,int colorText, int backgroundColor, int borderColor, SettingsConstants.SeparatorType separatorType,int separatorColor, int padding,String sectionId, boolean isRTL)
	{
		super.initUI(context, borderColor, separatorType, separatorColor, backgroundColor, padding);
		
    	mFacebookThumb = (ImageView) findViewById(R.id.facebook_thumb);
    	mAuthor = (TextView) findViewById(R.id.author);
    	mAgo = (TextView) findViewById(R.id.ago);
    	mImage = (AspectRatioImageView) findViewById(R.id.image);
    	mContent = (TextView) findViewById(R.id.content);
    	
    	mImage.setAllowStrech(false);
    	mImage.setMinWidth(GBApplication.getAppResources().getDimensionPixelSize(R.dimen.details_image_min_width));
    	
    	mImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				// urlVideo is read when the tap happens, not when initUI runs, so the link from
				// the latest refresh is used; a null or empty link, or one without an http or
				// https prefix, is ignored with no feedback.
				if (urlVideo != null && urlVideo.length() > 0)
				{
					if (urlVideo.startsWith("http://") || urlVideo.startsWith("https://"))
					{
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlVideo));
						context.startActivity(intent);
					}
				}
			}
		});
    	
    	mAuthor.setTextColor(colorTitle);
    	mAuthor.setTypeface(typefaceTitle);
    	// The one-argument setTextSize reads its value as scaled pixels, so a fontSizeTitle of 14
    	// means 14 sp; the same holds for the two other labels.
    	mAuthor.setTextSize(fontSizeTitle);
    	
    	mAgo.setTextColor(colorSubtitle);
    	mAgo.setTypeface(typefaceSubtitle);
    	mAgo.setTextSize(fontSizeSubtitle);
    	
    	mContent.setTextColor(colorText);
    	mContent.setTypeface(typefaceText);
    	mContent.setTextSize(fontSizeText);
    	
    	// Only the body text is right-aligned for right-to-left layouts, and author and age keep
    	// their layout gravity; when isRTL is false, gravity is left as the layout set it.
    	if (isRTL)
    	{
    		mContent.setGravity(Gravity.RIGHT);
    	}
	}
	
	public void refresh(GBVideo item,Bitmap defaultImage, String facebookThumbUrl)
	{
		mAuthor.setText(item.getAuthor());
		mAgo.setText(item.getAgoString());
		mContent.setText(item.getContent());
		
		// The thumbnail URL comes from the caller rather than the item and has no fallback image,
		// while the preview falls back to defaultImage.
		DataManager.instance().loadItemImage(facebookThumbUrl, mFacebookThumb, null);
		DataManager.instance().loadItemImage(item.getImage(), mImage, defaultImage);
		
		urlVideo = item.getVideoUrl();
	}
}
