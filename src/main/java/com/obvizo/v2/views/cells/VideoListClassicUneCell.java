/*
 * Builds one video list row with a title, an optional subtitle and an optional thumbnail, styled
 * one way when isUne is set and another way otherwise. Each constructor inflates the captioned
 * icon layout into the content2 group that the parent cell already holds. initUI runs once: it
 * picks the views for the chosen thumbnail side, styles them and keeps them in fields. refresh
 * then fills those fields for each video. Views for features that are turned off stay null, and
 * refresh skips them.
 */
package com.obvizo.v2.views.cells;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.obvizo.v2.R;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBVideo;

public class VideoListClassicUneCell extends CommonCell2 {	
	
	/**
	 * mSubtitle and mDuration stay null unless initUI turns on infos or the duration overlay;
	 * refresh checks for null before using them.
	 */
	private TextView mTitle, mSubtitle, mDuration;
	private ImageView mIcon;
	private String mSectionId;
	boolean mIsUne;
	SettingsConstants.ThumbFormat mThumbFormat;
	
	public VideoListClassicUneCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// content2 is found in the view tree built by the parent constructor, so the inflated
		// layout sits inside that container rather than at the root.
		ViewGroup vg = (ViewGroup)findViewById(R.id.content2);
		LayoutInflater.from(context).inflate(R.layout.item_captioned_icon_cell, vg, true);
	}
	
	public VideoListClassicUneCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewGroup vg = (ViewGroup)findViewById(R.id.content2);
		LayoutInflater.from(context).inflate(R.layout.item_captioned_icon_cell, vg, true);
	}

	public VideoListClassicUneCell(Context context) {
		super(context);
		ViewGroup vg = (ViewGroup)findViewById(R.id.content2);
		LayoutInflater.from(context).inflate(R.layout.item_captioned_icon_cell, vg, true);
	}

	/**
	 * Must run before refresh, because refresh uses mTitle without a null check.
	 */
	public void initUI(Context c,boolean showInfos,boolean showSummary,boolean showThumb,Typeface titleUneTypeface,int titleUneSize,int titleUneColor,Typeface titleTypeface,int titleSize,int titleColor,
			Typeface subtitleTypeface,int subtitleSize,int subtitleColor,int backgroundColor,SettingsConstants.ThumbFormat thumbFormat,SettingsConstants.ThumbPosition thumbPosition,int cesureOffset,
			int borderColor,SettingsConstants.SeparatorType divider,int separatorColor,boolean isUne,SettingsConstants.VideoItem videoItem,String sectionId, boolean isRtl){
		
		super.initUI(c, borderColor, divider, separatorColor, sectionId, backgroundColor);
		addCommonPadding();
		mSectionId =sectionId;
		mTitle = (TextView) findViewById(R.id.title);
		// isUne chooses the une title colour, typeface and size together; any other row uses the
		// plain title style.
		mTitle.setTextColor(isUne?titleUneColor:titleColor);
		mTitle.setTypeface(isUne?titleUneTypeface:titleTypeface);
		mTitle.setTextSize(isUne?titleUneSize:titleSize);
		if (isRtl){
			mTitle.setGravity(Gravity.RIGHT);
		}
		// These two fields are stored before the showThumb branch because getDimensions, called
		// inside it, reads both of them.
		mIsUne = isUne;
		mThumbFormat = thumbFormat;
		if (showInfos){
			mSubtitle = (TextView) findViewById(R.id.subtitle);	
			mSubtitle.setTextColor(subtitleColor);
			mSubtitle.setTypeface(subtitleTypeface);
			mSubtitle.setTextSize(subtitleSize);
			if (isRtl){
				mSubtitle.setGravity(Gravity.RIGHT);
			}
		}
		if (showThumb){
			// LEFT takes the whole left set of views (icon, container, text, timer, img); any
			// other position takes the right set.
			mIcon = (ImageView) (thumbPosition==SettingsConstants.ThumbPosition.LEFT?findViewById(R.id.icon_left):findViewById(R.id.icon_right));
			// Une rows centre the image without scaling, while other rows crop it to fill the
			// container.
			mIcon.setScaleType(mIsUne?ScaleType.CENTER:ScaleType.CENTER_CROP);
			View rlIcon = thumbPosition==SettingsConstants.ThumbPosition.LEFT?findViewById(R.id.content_left):findViewById(R.id.content_right);
			rlIcon.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams params = rlIcon.getLayoutParams();
			
			// The container is resized to the fixed pixel size of the thumbnail format, rather
			// than to any size from the layout.
			Point dimens = getDimensions();
			
			params.width = dimens.x;
			params.height = dimens.y;
			rlIcon.setLayoutParams(params);
			
			// videoItem shows one overlay: CAMERA shows the text view, DURATION shows the timer
			// and keeps it for refresh, and any other value shows the img view.
			switch (videoItem){
			case CAMERA:
				(thumbPosition==SettingsConstants.ThumbPosition.LEFT?findViewById(R.id.text_left):findViewById(R.id.text_right)).setVisibility(View.VISIBLE);
				break;
			case DURATION:
				mDuration = (TextView)(thumbPosition==SettingsConstants.ThumbPosition.LEFT?findViewById(R.id.timer_left):findViewById(R.id.timer_right));
				if (isRtl){
					mDuration.setGravity(Gravity.RIGHT);
				}
				mDuration.setVisibility(View.VISIBLE);
				break;
			default:
				(thumbPosition==SettingsConstants.ThumbPosition.LEFT?findViewById(R.id.img_left):findViewById(R.id.img_right)).setVisibility(View.VISIBLE);
				break;
			}
		}
		
	}
	
	/**
	 * Chooses between two sets of dimension resources depending on mIsUne. For example, a non-une
	 * row with SQUARE format uses thumbnail_video_cs for both sides. Any format other than SQUARE
	 * or WIDE returns (0, 0).
	 */
	public Point getDimensions(){
		int width = 0;
		int height = 0;
		
		if (mIsUne){
			switch (mThumbFormat) {
			case SQUARE:
				width = height = getResources().getDimensionPixelSize(R.dimen.thumbnail_video_cjs);
				break;
			case WIDE:
				width = getResources().getDimensionPixelSize(R.dimen.thumbnail_video_cjw_w);
				height = getResources().getDimensionPixelSize(R.dimen.thumbnail_video_cjw_h);
				break;
			default:
				break;
			}
		}
		else {
			switch (mThumbFormat) {
			case SQUARE:
				width = height = getResources().getDimensionPixelSize(R.dimen.thumbnail_video_cs);
				break;
			case WIDE:
				width = getResources().getDimensionPixelSize(R.dimen.thumbnail_video_cw_w);
				height = getResources().getDimensionPixelSize(R.dimen.thumbnail_video_cw_h);
				break;
			default:
				break;
			}
		}
		
		return new Point(width, height); 
	}
	
	/**
	 * The item is cast to GBVideo, so any other GBItem subtype throws ClassCastException. The
	 * duration is only written when a thumbnail is shown, because mDuration is only assigned
	 * inside initUI's showThumb branch.
	 */
	public void refresh(GBItem data,Bitmap fallbackIcon){
		GBVideo video = (GBVideo)data;
		mTitle.setText(video.getTitle());
		if (mSubtitle != null){
			mSubtitle.setText(video.formatSubtitle(mSectionId));
		}
		if (mIcon != null){
			DataManager.instance().loadItemImage(video.getThumbnail(), mIcon, fallbackIcon);
			if (mDuration != null)
				mDuration.setText(video.getDuration());
		}
	}
}
