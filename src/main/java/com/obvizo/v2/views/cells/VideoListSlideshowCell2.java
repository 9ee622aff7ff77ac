/*
 * A list cell that shows one video as a title, an optional info line and an optional thumbnail on
 * the left or right. Each constructor adds the video_cell_slideshow layout inside the
 * cell_content_layout container that the superclass view already holds. initUI then styles the
 * views and looks up the ones a section's settings enable, and stores them in fields. refresh
 * fills those fields from a GBVideo. initUI must run before refresh, because mTitle is only looked
 * up in initUI.
 */
package com.obvizo.v2.views.cells;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.v2.R;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBVideo;

public class VideoListSlideshowCell2 extends CommonCell2 {

	/**
	 * Stays null unless initUI was called with withThumb. It then points at the left or right
	 * thumbnail, depending on the position.
	 */
	public ImageView mIcon;
	/**
	 * Found in initUI on every call. refresh uses it without a null check.
	 */
	private TextView mTitle;
	/**
	 * Only found when withInfos is true, so refresh checks it for null.
	 */
	private TextView mSubtitle;
	/**
	 * Only set when withThumb is true and the overlay setting is DURATION. refresh checks it for
	 * null.
	 */
	private TextView mDuration;
	/**
	 * Kept so that refresh can pass it to formatSubtitle.
	 */
	private String mSectionId;

	
	public VideoListSlideshowCell2(Context context) {
		super(context);
		
		// The container must already exist after the super constructor. Inflating with
		// attachToRoot true adds the cell layout as a child of that container.
		ViewGroup content = (ViewGroup) findViewById(R.id.cell_content_layout);
		LayoutInflater.from(context).inflate(R.layout.video_cell_slideshow, content, true);
	}
	
	public VideoListSlideshowCell2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		ViewGroup content = (ViewGroup) findViewById(R.id.cell_content_layout);
		LayoutInflater.from(context).inflate(R.layout.video_cell_slideshow, content, true);		
	}

	public VideoListSlideshowCell2(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		ViewGroup content = (ViewGroup) findViewById(R.id.cell_content_layout);
		LayoutInflater.from(context).inflate(R.layout.video_cell_slideshow, content, true);		
	}

    public void initUI(Context c, 
                       boolean withInfos, 
                       boolean withSummary, 
                       boolean withThumb, 
                       Typeface titleFace, 
                       int titleSize, 
                       int titleColor, 
                       Typeface subtitleFace, 
                       int subtitleSize, 
                       int subtitleColor, 
                       int backgroundColor, 
                       SettingsConstants.ThumbFormat format, 
                       SettingsConstants.ThumbPosition position,
                       int offset, 
                       int borderColor, 
                       SettingsConstants.SeparatorType separatorType, 
                       int separatorColor, 
                       SettingsConstants.VideoItem videoitem, 
                       String sectionId, 
                       boolean isRTL)
    {
    	super.initUI(c, borderColor, separatorType, separatorColor, sectionId, backgroundColor);
        addCommonPadding();
        mSectionId = sectionId;
        
    	mTitle = (TextView)findViewById(R.id.cell_title);
        mTitle.setTextColor(titleColor);
    	mTitle.setTypeface(titleFace);
    	mTitle.setTextSize(titleSize);
        // Only right alignment is ever applied. Without RTL the layout's own gravity stays.
        if (isRTL)
            mTitle.setGravity(Gravity.RIGHT);

        if (withInfos) {
        	mSubtitle = (TextView)findViewById(R.id.cell_infos);
            mSubtitle.setTextColor(subtitleColor);
        	mSubtitle.setTypeface(subtitleFace);
        	mSubtitle.setTextSize(subtitleSize);
        	if (isRTL)
        	    mSubtitle.setGravity(Gravity.RIGHT);
        }

        if (withThumb) {
        	// Any position other than LEFT selects the right-side views. The same test picks the
        	// thumbnail, its wrapper and the overlay, so all three stay on one side.
        	mIcon = (position == SettingsConstants.ThumbPosition.LEFT) ? (ImageView)findViewById(R.id.cellThumbLeft) : (ImageView)findViewById(R.id.cellThumbRight);
            View rl_icon = findViewById((position == SettingsConstants.ThumbPosition.LEFT) ? R.id.rl_cellThumbLeft : R.id.rl_cellThumbRight);
            rl_icon.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = rl_icon.getLayoutParams();

            // SQUARE uses one dimension for both sides. WIDE takes its width and height from two
            // separate dimensions. Any other format keeps the size from the layout.
            switch (format) {
                case SQUARE:
                    params.width = getResources().getDimensionPixelSize(R.dimen.cell_high_1_side);
                    params.height = getResources().getDimensionPixelSize(R.dimen.cell_high_1_side);
                    break;
                case WIDE:
                    params.width = getResources().getDimensionPixelSize(R.dimen.cell_high_169_3);
                    params.height = getResources().getDimensionPixelSize(R.dimen.cell_high_169_2);
                    break;
                default:
                    break;
            }
            // The params object was changed in place. Setting it again makes the view request a
            // new layout with the new size.
            rl_icon.setLayoutParams(params);
            
            // CAMERA shows the camera overlay and DURATION shows the duration text. Every other
            // value shows the flash overlay. Each overlay appears only on the chosen side.
            switch (videoitem) {
                case CAMERA:
                	findViewById((position == SettingsConstants.ThumbPosition.LEFT) ? R.id.cellThumbOverlayCameraLeft : R.id.cellThumbOverlayCameraRight).setVisibility(View.VISIBLE);
                    break;
                case DURATION:
                	mDuration = (position == SettingsConstants.ThumbPosition.LEFT) ? (TextView)findViewById(R.id.cellThumbOverlayDurationLeft) : (TextView)findViewById(R.id.cellThumbOverlayDurationRight);
                    mDuration.setVisibility(View.VISIBLE);
                    break;
                default:
                	findViewById((position == SettingsConstants.ThumbPosition.LEFT) ? R.id.cellThumbOverlayFlashLeft : R.id.cellThumbOverlayFlashRight).setVisibility(View.VISIBLE);
                    break;
            }
        }
    }
    
    public void refresh(GBItem item, Bitmap waitingIcon) {
        // The cast throws if the item is not a GBVideo.
        GBVideo videoItem = (GBVideo)item;
        
        mTitle.setText(videoItem.getTitle());
        if (mSubtitle != null) {
        	mSubtitle.setText(videoItem.formatSubtitle(mSectionId));	
        }
        
        if (mIcon != null) {
            DataManager.instance().loadItemImage(videoItem.getThumbnail(), mIcon, waitingIcon);
            // The duration is only written inside the thumbnail branch. This matches initUI, which
            // only creates mDuration when a thumbnail is shown.
            if (mDuration != null) {
            	mDuration.setText(videoItem.getDuration());
            }
        }
    }
}
