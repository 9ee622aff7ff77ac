/*
 * Builds a full-width video cell with a title, a subtitle and, when enabled, a 16:9 thumbnail
 * sized from the screen width. The constructors inflate the layout into mContent from
 * CommonSpacedCell. initUI styles the text and sizes the thumbnail container once, and refresh
 * fills in one video, loading its large thumbnail.
 */
package com.obvizo.v2.views.cells;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBVideo;
import com.obvizo.v2.utils.GBLog;

public class VideoListGridUneCell1 extends CommonSpacedCell {	
	
	private TextView mTitle, mSubtitle, mDuration;
	public ImageView mIcon;
	private View rlIcon;
	private String mSectionId;

	public VideoListGridUneCell1(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.item_media_gbui_cell2, mContent, true);
	}
	
	public VideoListGridUneCell1(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.item_media_gbui_cell2, mContent, true);
	}

	public VideoListGridUneCell1(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.item_media_gbui_cell2, mContent, true);
	}
	
	public void initUI(Context c,boolean showInfos,boolean showSummary,boolean showThumb,int format,Typeface titleTypeface,
			int titleSize,int titleColor,Typeface subtitleTypeface,int subtitleSize,int subtitleColor,
			int backgroundColor,int borderColor,SettingsConstants.SeparatorType divider,int separatorColor,SettingsConstants.VideoItem videoItem,int margin,String sectionId,boolean isRtl){
		
		// Initialises the spaced parent cell with the border, divider and background settings; the
		// last argument is always 0 here.
		super.initUI(c,borderColor, divider, separatorColor, backgroundColor,0);
		addCommonPadding();
		this.mSectionId = sectionId;
		mTitle = (TextView) findViewById(R.id.title);
		// subtitle view of this layout, distinct from R.id.subtitle
		mSubtitle = (TextView) findViewById(2131230783);
		
		mTitle.setTextColor(titleColor);
		mTitle.setTypeface(titleTypeface);
		mTitle.setTextSize(titleSize);
		
		mSubtitle.setTextColor(subtitleColor);
		mSubtitle.setTypeface(subtitleTypeface);
		mSubtitle.setTextSize(subtitleSize);
		if (isRtl){
			mTitle.setGravity(Gravity.RIGHT);
			mSubtitle.setGravity(Gravity.RIGHT);
		}

		if (showThumb){
			
			rlIcon = findViewById(R.id.thumbnail_container);

			//Calcul de la taille des images
			Resources res = GBApplication.getAppResources();
			// Padding plus margin is taken off each side. Example: widthPixels 1080, padding 20
			// and margin 10 give 1080-(30)*2=1020 px.
			int cellWidth = res.getDisplayMetrics().widthPixels-(res.getDimensionPixelSize(R.dimen.padding_media_gbui)+margin)*2;

			// 9/16 of the width gives a 16:9 container. With a 1020 px width, 573.75 is cut to 573
			// px.
			float cellHeight = 0.5625f*(float)cellWidth;
			rlIcon.setLayoutParams(new RelativeLayout.LayoutParams(cellWidth, (int)cellHeight));
			rlIcon.setVisibility(View.VISIBLE);
			mIcon = (ImageView) findViewById(R.id.img);
			// Same overlay choice as the other video cells. Here the timer keeps its layout
			// gravity even when isRtl is set.
			switch (videoItem){
			case CAMERA:
				(findViewById(R.id.text)).setVisibility(View.VISIBLE);
				break;
			case DURATION:
				mDuration = (TextView)findViewById(R.id.timer);
				mDuration.setVisibility(View.VISIBLE);
				break;
			default:
				(findViewById(R.id.img_play)).setVisibility(View.VISIBLE);
				break;
			}
		}
	}
	
	/**
	 * The item is cast to GBVideo. The thumbnail branch depends on rlIcon, which is only set when
	 * showThumb was true.
	 */
	public void refresh(GBItem data,Bitmap fallbackIcon){
		GBVideo video = (GBVideo)data;
		mTitle.setText(video.getTitle());
		if (mSubtitle != null){
			mSubtitle.setText(video.formatSubtitle(mSectionId));
		}
		if (this.rlIcon != null){
			// The logged width and height are the container's laid-out size, so they read 0 until
			// the view has had a layout pass.
			GBLog.d(null,"rlIcon = "+rlIcon.getWidth()+"/"+rlIcon.getHeight());
			// This cell loads getLargeThumbnail rather than getThumbnail, to match its full-width
			// container.
			DataManager.instance().loadItemImage(video.getLargeThumbnail(), mIcon, fallbackIcon);
			if (mDuration != null){
				mDuration.setText(video.getDuration());
			}
		}
	}
}
