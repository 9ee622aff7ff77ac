/*
 * Shows a bookmarked article, photo, video or sound as a list cell. In edit mode it shows an
 * overlay and a delete button; for videos and sounds it can show a download badge and live
 * download progress. initUI picks the left or right set of thumbnail views, styles the text and
 * wires the delete button to the adapter's listener. refresh resets the item's state, and for a
 * video or sound it asks GBDownloadManager whether the item is queued. A queued item starts a
 * polling chain: each poll reads the progress, updates the bar and schedules a one-shot task on
 * the shared static timer. That task posts the next poll to the UI thread only while mProgressTask
 * still refers to it, so clearing the field in refresh or on detach ends the old chain for a
 * recycled cell.
 */
package com.obvizo.v2.views.cells;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvizo.v2.R;
import com.obvizo.v2.adapters.BookmarkListClassicAdapter;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Languages;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.downloads.GBDownloadManager;
import com.obvizo.v2.models.GBArticle;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBPhoto;
import com.obvizo.v2.models.GBSound;
import com.obvizo.v2.models.GBVideo;
import com.obvizo.v2.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

public class BookmarkListClassicCell extends CommonCell2 {

    /**
     * These are protected, so subclasses can reach the text views and the display settings.
     */
    protected TextView mTitle, mSubtitle;
    public ImageView mIcon;
    protected boolean mShowInfos;
    protected int mCesureOffset;
    
    public ViewGroup mIconContainer;
    private ViewGroup mProgressContainer;
    public ImageView mIconLogo, mIconDownloadLogo;
    private ImageView mDeleteIcon;
    private View mOverlay;
    private TextView mPercentTextview,mDownloadText;
    private ProgressBar mProgressBar;
    /**
     * Set in initUI and used by the polling code to post view changes to the UI thread, so polling
     * relies on initUI having run first.
     */
    private Activity mCurrentActivity;
    /**
     * One daemon timer thread shared by all the cells. It runs the progress polling tasks.
     */
    private static final Timer mTimer = new Timer("progress", true);
    /** The cell's next progress poll; a refresh or a detach drops it, which ends the old polling */
    private TimerTask mProgressTask;
    /**
     * Kept so that when a download finishes or stops, the overlay goes back to the edit-mode
     * visibility instead of being hidden outright.
     */
    private boolean mIsEditMode = false;
    /**
     * Replaced on every refresh, so the delete listener gets the item the recycled cell shows now,
     * not the one it showed when initUI ran.
     */
    private GBItem mItem;
    public BookmarkListClassicCell(Context pContext, AttributeSet pAttrs) {
        super(pContext, pAttrs);

        // The layout is inflated into mContent, which CommonCell2 provides, so no container lookup
        // is needed here.
        LayoutInflater.from(pContext).inflate(R.layout.cell_bookmark_classic, mContent, true);
    }
    
    public BookmarkListClassicCell(Context pContext) {
        super(pContext);
        
        LayoutInflater.from(pContext).inflate(R.layout.cell_bookmark_classic, mContent, true);
    }

    

	public BookmarkListClassicCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		 LayoutInflater.from(context).inflate(R.layout.cell_bookmark_classic, mContent, true);
	}


	/**
	 * Must run before refresh. The click handler captures the listener but reads mItem at tap
	 * time. When pShowPhotos is false, the container keeps the visibility from the layout and its
	 * size is left alone. The thumbnail position picks among parallel left and right views for the
	 * image, container, logo and download badge; the overlay and the progress views are single
	 * views.
	 */
	public void initUI(Activity activity, boolean pShowInfos, boolean pShowPhotos, Typeface pTitleTypeface,  int pTitleSize, 
			int pTitleColor, Typeface pSubtitleTypeface,  int pSubtitleSize, int pSubtitleColor, int pBackgroundColor,
			SettingsConstants.ThumbFormat pThumbFormat, SettingsConstants.ThumbPosition pThumbPosition, int pCesureOffset, int pBorderColor, SettingsConstants.SeparatorType pSeparatorType,
			int pSeparatorColor, boolean isRtl,final BookmarkListClassicAdapter.BookmarkRemoveItemListener listener) {
        super.initUI(activity, pBorderColor, pSeparatorType, pSeparatorColor);
        addCommonPadding();
        
        mCurrentActivity = activity;
        
        mTitle = (TextView) findViewById(R.id.cell_bookmark_classic_title_text);
        mSubtitle = (TextView) findViewById(R.id.cell_bookmark_classic_subtitle_text);
        
        mIcon = pThumbPosition == SettingsConstants.ThumbPosition.LEFT ? (ImageView) findViewById(R.id.cell_bookmark_classic_image_left_iv)  : (ImageView) findViewById(R.id.cell_bookmark_classic_image_right_iv);
        mIconContainer = pThumbPosition == SettingsConstants.ThumbPosition.LEFT ? (ViewGroup) findViewById(R.id.cell_bookmark_classic_image_left_container)  : (ViewGroup) findViewById(R.id.cell_bookmark_classic_image_right_container);
        mIconLogo = pThumbPosition == SettingsConstants.ThumbPosition.LEFT ? (ImageView) findViewById(R.id.cell_bookmark_classic_image_left_logo)  : (ImageView) findViewById(R.id.cell_bookmark_classic_image_right_logo);
        mOverlay =  findViewById(R.id.cell_bookmark_classic_image_overlay);
        mIconDownloadLogo =  pThumbPosition == SettingsConstants.ThumbPosition.LEFT ? (ImageView) findViewById(R.id.cell_bookmark_classic_image_left_download_icon)  : (ImageView) findViewById(R.id.cell_bookmark_classic_image_right_download_icon);
        mProgressContainer = (ViewGroup) findViewById(R.id.cell_bookmark_classic_image_progress_container);
        mPercentTextview = (TextView) findViewById(R.id.cell_bookmark_classic_image_progress_percent);
        mDownloadText = (TextView) findViewById(R.id.cell_bookmark_classic_image_download);
        mProgressBar = (ProgressBar) findViewById(R.id.cell_bookmark_classic_image_progressbar);
        mDeleteIcon = (ImageView) findViewById(R.id.cell_bookmark_delete_icon);
        mDeleteIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onDeleteTap(mItem, BookmarkListClassicCell.this);
			}
		});
        
        mShowInfos = pShowInfos;
        mCesureOffset = pCesureOffset;
        
        setBackgroundColor(pBackgroundColor);
        
        // The size is set on the container, not on mIcon.
        ViewGroup.LayoutParams vParams = mIconContainer.getLayoutParams();
        
        if(pShowPhotos){
        	mIconContainer.setVisibility(View.VISIBLE);
        	switch (pThumbFormat) {
        	case SQUARE:
        		vParams.width = getResources().getDimensionPixelSize(R.dimen.bookmark_thumb_square_with);
        		vParams.height = getResources().getDimensionPixelSize(R.dimen.bookmark_thumb_square_height);
        		break;
        	case WIDE:
        		vParams.width = getResources().getDimensionPixelSize(R.dimen.bookmark_thumb_wide_with);
        		vParams.height = getResources().getDimensionPixelSize(R.dimen.bookmark_thumb_wide_height);
        		break;
        	}
        	mIconContainer.setLayoutParams(vParams);
        }
        
        mTitle.setTextColor(pTitleColor);
        mTitle.setTypeface(pTitleTypeface);
        mTitle.setTextSize(pTitleSize);
        
        mSubtitle.setTextColor(pSubtitleColor);
        mSubtitle.setTypeface(pSubtitleTypeface);
        mSubtitle.setTextSize(pSubtitleSize); 
        
        if(isRtl){
        	mTitle.setGravity(Gravity.RIGHT);
        	mSubtitle.setGravity(Gravity.RIGHT);
        }
        
        // The label is set once here from Languages; refresh only shows or hides its container.
        mDownloadText.setText(Languages.getDownloadInProgress());
    }

    /**
     * Order matters here. mIsEditMode is stored first because manageDownloadUIWithItem reads it.
     * Setting mProgressTask to null stops any poll still pending for the previous item before a
     * new chain can start.
     */
    public void refresh(GBItem bookmark, Bitmap pDefaultIcon,final boolean isEditMode) {
    	mIsEditMode = isEditMode;
    	mItem = bookmark;
    	mProgressTask = null;
        mTitle.setText(bookmark.getTitle());
        String iconUrl = null;
        mOverlay.setVisibility(mIsEditMode ? View.VISIBLE : View.INVISIBLE);
        mDeleteIcon.setVisibility(isEditMode ? View.VISIBLE: View.INVISIBLE);
        // Only videos and sounds show a download, set below.
        mProgressContainer.setVisibility(View.INVISIBLE);
        mIconDownloadLogo.setVisibility(View.INVISIBLE);
        // Photos, videos and sounds set the small logo. An article shows none.
        if (bookmark instanceof GBArticle) {
			iconUrl =  ((GBArticle) bookmark).getThumbnail();
			// An article clears the logo, so a recycled cell does not keep the previous item's
			// badge.
			mIconLogo.setImageDrawable(null);
		} else if (bookmark instanceof GBPhoto) {
			// A photo has no thumbnail getter here, so the URL of its photo image serves as the
			// icon.
			iconUrl = ((GBPhoto) bookmark).getPhotoImage().getUrl();
			mIconLogo.setImageResource(R.drawable.icon_gallery_cells);
		} else if (bookmark instanceof GBVideo) {
			iconUrl =  ((GBVideo) bookmark).getThumbnail();
			mIconLogo.setImageResource(R.drawable.icon_video_cells);
			manageDownloadUIWithItem(bookmark);
		} else if (bookmark instanceof GBSound) {
			iconUrl =  ((GBSound) bookmark).getSmallThumbnail();
			mIconLogo.setImageResource(R.drawable.icon_podcast_cells);
			manageDownloadUIWithItem(bookmark);
		} 
        
        if (mShowInfos) {
            mSubtitle.setText(bookmark.getPostedOnString());
            mSubtitle.setVisibility(View.VISIBLE);
        } else {
            mSubtitle.setVisibility(View.GONE);
        }
        
        // An item of none of the four types leaves iconUrl null, and the load is still requested
        // with the default icon.
        DataManager.instance().loadItemImage(iconUrl, mIcon, pDefaultIcon);  
    }
    
    /**
     * Below API 9 this returns at once and leaves the invisible state set by refresh. A reference
     * of -1 means the item is not queued: progress stays hidden and the overlay follows edit mode.
     * Otherwise progress and overlay are shown and polling begins. The badge is decided on its
     * own, from isItemDownloadedOrDownloading.
     */
    private void manageDownloadUIWithItem(final GBItem item){
    	if(!Utils.hasGingerbread_API9()){
    		return;
    	}
    	long downloadReference = GBDownloadManager.instance().getReferenceOfItemIfInQueue(item);
    	
    	if(downloadReference != -1){
    		mProgressContainer.setVisibility(View.VISIBLE);
    		mOverlay.setVisibility(View.VISIBLE);
    		refreshProgressBarWithDownloadReference(downloadReference);
    	} else {
    		mProgressContainer.setVisibility(View.INVISIBLE);
    		mOverlay.setVisibility(mIsEditMode ? View.VISIBLE : View.INVISIBLE);
    	}
    	
    	if(GBDownloadManager.instance().isItemDownloadedOrDownloading(item)){
    		mIconDownloadLogo.setVisibility(View.VISIBLE);
    	} else {
    		mIconDownloadLogo.setVisibility(View.INVISIBLE);
    	}
    }
    
    // Polls the download progress every 800 ms until the download ends
    private void refreshProgressBarWithDownloadReference(final long reference){ 

    	// 100 hides the progress and the overlay; -2 hides the progress and returns the overlay to
    	// its edit-mode state; -1 changes nothing and schedules no further poll, which ends the
    	// chain. Any other value, for example 42, sets the bar to 42, shows "42%" and schedules
    	// the next check.
    	final int progress = GBDownloadManager.instance().getDownloadProgress(reference);
    	if(progress == 100){
    		// Every tick runs on the UI thread, where the posted view changes run at once.
    		mCurrentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mProgressContainer.setVisibility(View.INVISIBLE);
		    		mOverlay.setVisibility(View.INVISIBLE);
				}
			});
    		mTimer.purge();
    	} else if (progress == -2){
    		mCurrentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
		    		mProgressContainer.setVisibility(View.INVISIBLE);
		    		mOverlay.setVisibility(mIsEditMode ? View.VISIBLE : View.INVISIBLE);
				}
			});
    		mTimer.purge();
    	} else if (progress != -1){
    		mProgressBar.setProgress(progress);
    		
    		mCurrentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Concatenation builds the label, for example 42 becomes "42%".
					mPercentTextview.setText(""+progress+"%");
				}
			});
    		
    		// A one-shot task 800 ms later re-checks the same download reference on the UI thread,
    		// unless the cell has since been refreshed or detached.
    		mTimer.schedule(mProgressTask = new TimerTask() {
				@Override
				public void run() {
					mTimer.purge();
					// The task keeps a reference to itself so the UI-thread check can compare it
					// with mProgressTask. A refresh, a detach or a newer poll replaces that field,
					// and this chain then stops.
					final TimerTask task = this;
					mCurrentActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Once this check passes, the next poll runs on the UI thread; the
							// first poll of a chain runs on whatever thread called refresh.
							if (mProgressTask == task)
								refreshProgressBarWithDownloadReference(reference);
						}
					});
				}
			}, 800);
    	}
    }

    @Override
    protected void onDetachedFromWindow() {
    	super.onDetachedFromWindow();
    	// A cell off the window stops polling; the list refreshes it before showing it again.
    	mProgressTask = null;
    }
}
