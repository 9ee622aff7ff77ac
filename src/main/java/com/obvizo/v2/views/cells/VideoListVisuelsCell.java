/*
 * A list cell that shows one video as a full-width 16:9 image with an overlay and a title bar
 * beneath it. Each constructor adds the video_cell_visuels layout inside the superclass's
 * cell_content_layout container. initUI styles the title, tints the arrow, sizes the image area
 * from the screen width and picks one overlay. refresh then writes the title and loads the large
 * thumbnail and the duration. initUI must be called before refresh, because mTitle is only looked
 * up there.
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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBVideo;
import com.obvizo.v2.utils.UiUtils;

public class VideoListVisuelsCell extends CommonSpacedCell {

	public ImageView mIcon;
    private TextView mTitle;
    /**
     * Only set when the overlay setting is DURATION, so refresh checks it for null.
     */
    private TextView mDuration;
    
    private View rlIcon;
	
	public VideoListVisuelsCell(Context context) {
		super(context);
		
		ViewGroup content = (ViewGroup) findViewById(R.id.cell_content_layout);
		LayoutInflater.from(context).inflate(R.layout.video_cell_visuels, content, true);
	}
	
	public VideoListVisuelsCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		ViewGroup content = (ViewGroup) findViewById(R.id.cell_content_layout);
		LayoutInflater.from(context).inflate(R.layout.video_cell_visuels, content, true);
	}

	public VideoListVisuelsCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		ViewGroup content = (ViewGroup) findViewById(R.id.cell_content_layout);
		LayoutInflater.from(context).inflate(R.layout.video_cell_visuels, content, true);
	}

    public void initUI(Context c, Typeface titleFace, int titleSize, int titleColor, int backgroundColor, int borderColor, SettingsConstants.SeparatorType separatorType, int separatorColor, SettingsConstants.VideoItem itemsWithOverlay, int margin, String sectionId, boolean isRTL, int spacing)
    {
        super.initUI(c, borderColor, separatorType, separatorColor, backgroundColor, spacing);
    	
    	mTitle = (TextView)findViewById(R.id.cell_title);
        mTitle.setTextColor(titleColor);
    	mTitle.setTypeface(titleFace);
    	mTitle.setTextSize(titleSize);
        // The title gets the cell background color as its own fill.
        mTitle.setBackgroundColor(backgroundColor);
        if (isRTL)
            mTitle.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        
        ImageView arrow = (ImageView)findViewById(R.id.cellArrow);
        Bitmap arrowBitmap = DataManager.instance().getBitmapFromResources(R.drawable.cell_arrow);
        // The arrow bitmap is recolored with the background color rather than a text color.
        arrow.setImageBitmap(UiUtils.createColoredBitmap(arrowBitmap, backgroundColor));
        
        rlIcon = findViewById(R.id.rl_icon);
        
        Resources r = GBApplication.getAppResources();
        // The image spans the screen width minus the margin on both sides. For example, 1080 px
        // with margin 20 gives a width of 1040.
        int width = r.getDisplayMetrics().widthPixels - (margin * 2);
    	// 0.5625 is 9/16. For the 1040 px width this gives 585, and the cast below truncates any
    	// fraction.
    	float height = width * 0.5625f; // 16:9 ratio
    	RelativeLayout.LayoutParams paramsXl = new RelativeLayout.LayoutParams(width, (int)height);  
    	rlIcon.setLayoutParams(paramsXl);
    	
        rlIcon.setVisibility(View.VISIBLE);
        // Unlike the slideshow cell, the thumbnail is always found here. So the null check in
        // refresh only matters if refresh runs before initUI.
        mIcon = (ImageView)findViewById(R.id.cell_thumbnail);
        
        // CAMERA shows the camera icon and DURATION shows the duration text. Any other value shows
        // the play icon.
        switch (itemsWithOverlay) {
            case CAMERA:
            	findViewById(R.id.cellIconCamera).setVisibility(View.VISIBLE);
                break;
            case DURATION:
            	mDuration = (TextView)findViewById(R.id.cellThumbOverlayDuration);
                mDuration.setVisibility(View.VISIBLE);
                break;
            default:
            	findViewById(R.id.cellIconPlay).setVisibility(View.VISIBLE);
                break;
        }
    }
    
    public void refresh(GBItem item, Bitmap waitingIcon) {
        GBVideo video = (GBVideo)item;

        mTitle.setText(video.getTitle());
        
        if (mIcon != null) {
            // Uses the large thumbnail, which suits the full-width image.
            DataManager.instance().loadItemImage(video.getLargeThumbnail(), mIcon, waitingIcon, false, true, false);
            if (mDuration != null) {
            	mDuration.setText(video.getDuration());
            }
        }
    }
}
