/*
 * A list cell for downloads that shows a title, an optional date, and a thumbnail with a video or
 * audio badge. While the item is in the download queue, it also shows a progress bar. The Activity
 * constructor inflates the cell body into the inherited content area; initUI must then run once to
 * bind views and styles before refresh is called for each item. For a queued item, refresh starts
 * a chain of polls on a shared timer that comes back to refreshProgressBar on the UI thread. Each
 * chain is tied to mProgressTask, so refresh and detach end it by clearing that field.
 */
package com.obvizo.v2.views.cells;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvizo.v2.R;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.downloads.GBDownloadManager;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBSound;
import com.obvizo.v2.models.GBVideo;

import java.util.Timer;
import java.util.TimerTask;

public class DownloadsListClassicCell extends CommonCell {

    /**
     * Bound in initUI to the left or right thumbnail views, depending on the thumbnail position.
     */
    public ViewGroup mIconContainer;
    public ImageView mIcon;
    public ImageView mIconLogo;
    protected TextView mTitle;
    protected TextView mSubtitle;

    protected int mCesureOffset;
    protected boolean mShowInfos;

    private ViewGroup mProgressContainer;
    private ProgressBar mProgressBar;
    /**
     * One daemon timer shared by all the cells. Its thread runs the progress polls every 800 ms.
     */
    private static final Timer mTimer = new Timer("progress", true);
    /** The cell's next progress poll; a refresh or a detach drops it, which ends the old polling */
    private TimerTask mProgressTask;
    /**
     * Download reference used by every poll. It stays at its last queued value when a later item
     * is not queued.
     */
    private long mReferenceIfDownload = -1;
    /**
     * Used to post view changes from the timer thread back to the UI thread.
     */
    private Activity currentActivity;

    /**
     * Inflates into mContent, which the CommonCell constructor has already bound.
     */
    public DownloadsListClassicCell(final Activity activity) {
        super(activity);
        
        LayoutInflater inflater = LayoutInflater.from(activity);
        inflater.inflate(R.layout.downloads_list_classic_cell, mContent,
                true);
        currentActivity = activity;
    }

    /**
     * Call once after construction; mTitle, mSubtitle and the icon views stay null until then.
     * Only the views on the chosen side are bound, and the other side's views are never touched.
     */
    public void initUI(Context context, boolean showInfos, boolean showThumb,
            Typeface titleFont, int titleSize, int titleColor,
            Typeface subtitleFont, int subtitleSize, int subtitleColor,
            int bgColor,
            SettingsConstants.ThumbFormat format, SettingsConstants.ThumbPosition position,
            int cesureOffset,
            int borderColor, SettingsConstants.SeparatorType separatorType, int separatorColor) {
        
        super.initUI(context, borderColor, separatorType, separatorColor);
        addCommonPadding();
        
        mTitle = (TextView) findViewById(R.id.downloads_item_classic_title);
        mSubtitle = (TextView) findViewById(R.id.downloads_item_classic_description);
        mIcon = (ImageView) (position==SettingsConstants.ThumbPosition.LEFT ? findViewById(R.id.downloads_item_classic_icon_left) : findViewById(R.id.downloads_item_classic_icon_right));
        mIconContainer = (ViewGroup) (position==SettingsConstants.ThumbPosition.LEFT ? findViewById(R.id.downloads_item_classic_icon_container_left) : findViewById(R.id.downloads_item_classic_icon_container_right));
        mIconLogo = (ImageView) (position==SettingsConstants.ThumbPosition.LEFT ? findViewById(R.id.downloads_item_classic_iconovl_left) : findViewById(R.id.downloads_item_classic_iconovl_right));
        
        mShowInfos = showInfos;
        mCesureOffset = cesureOffset;
        
        mProgressContainer = (ViewGroup)findViewById(R.id.download_item_classic_progress_container);
        mProgressBar = (ProgressBar) findViewById(R.id.download_item_classic_progress);
        
        setBackgroundColor(bgColor);
        
        // The layout params are changed in place and reapplied. Formats other than SQUARE and WIDE
        // keep the layout's own size. When showThumb is false, the container keeps the visibility
        // set in the layout.
        ViewGroup.LayoutParams lp = mIconContainer.getLayoutParams();
        if(showThumb){
            mIconContainer.setVisibility(View.VISIBLE);
            switch (format) {
            case SQUARE:
                lp.width = getResources().getDimensionPixelSize(R.dimen.downloads_list_icon_width_square);
                lp.height = getResources().getDimensionPixelSize(R.dimen.downloads_list_icon_height_square);
                break;
            case WIDE:
                lp.width = getResources().getDimensionPixelSize(R.dimen.downloads_list_icon_width_wide);
                lp.height = getResources().getDimensionPixelSize(R.dimen.downloads_list_icon_height_wide);
                break;
            default:
                break;
            }
            mIconContainer.setLayoutParams(lp);
            
        }
        
        
        mTitle.setTextColor(titleColor);
        mTitle.setTypeface(titleFont);
        mTitle.setTextSize(titleSize);
        mSubtitle.setTextColor(subtitleColor);
        mSubtitle.setTypeface(subtitleFont);
        mSubtitle.setTextSize(subtitleSize);
        
        
    }

    public void refresh(final GBItem item, Bitmap defaultIcon, final boolean isOnDownloadFragment) {
        
        // Clearing the task makes any poll already scheduled for the previous item stop when it
        // runs.
        mProgressTask = null;
        // A failed download hides its cell; a recycled cell shows its new item again.
        setVisibility(View.VISIBLE);
        mTitle.setText(item.getTitle());
        
        // Only videos and sounds give a thumbnail and badge. For other item types, icon stays null
        // and the badge keeps its previous image.
        String icon = null;
        if(item instanceof GBVideo){
            icon = ((GBVideo) item).getThumbnail();
            mIconLogo.setImageResource(R.drawable.img_logovideo_thumb);
        } else if (item instanceof GBSound){
            icon = ((GBSound)item).getSmallThumbnail();
            mIconLogo.setImageResource(R.drawable.img_logoaudio_thumb);
        }
            
        
        // The date shows only when showInfos was set in initUI; otherwise the subtitle takes no
        // space.
        if (mShowInfos) {
            mSubtitle.setText(item.getPostedOnString());
            mSubtitle.setVisibility(View.VISIBLE);
        }else{
            mSubtitle.setVisibility(View.GONE);

        }

        DataManager.instance().loadItemImage(icon, mIcon, defaultIcon);
        
        
        // -1 means the item is not queued. The progress container is then hidden and
        // mReferenceIfDownload keeps its current value.
        long referenceIfDownload = GBDownloadManager.instance().getReferenceOfItemIfInQueue(item);
        mProgressContainer.setVisibility(referenceIfDownload != -1 ? View.VISIBLE : View.GONE);
        if(referenceIfDownload!=-1){
            mReferenceIfDownload = referenceIfDownload;
            refreshProgressBar();
        }
        
    }
    
    // Polls the download progress: 100 is done, -2 hides the cell, -1 stops polling
    private void refreshProgressBar(){
            
        // The first poll runs on the caller's thread, and later polls are posted from the timer
        // thread to the UI thread.
        int progress = GBDownloadManager.instance().getDownloadProgress(mReferenceIfDownload);
        
        // INVISIBLE keeps the container's space, unlike GONE, so the row height does not change
        // when the download finishes.
        if(progress == 100){
            currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProgressContainer.setVisibility(View.INVISIBLE);
                }
            });
            mTimer.purge();
        } else if(progress == -2){
            currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setVisibility(View.GONE);
                }
            });
            mTimer.purge();

        } else if(progress != -1){
            // Set directly, without posting, because this call runs on the UI thread or on the
            // thread that called refresh.
            mProgressBar.setProgress(progress);
            // Each poll schedules exactly one follow-up 800 ms later. Polling therefore continues
            // only while progress is not 100, -2 or -1, and until the cell is refreshed or detached.
            mTimer.schedule(mProgressTask = new TimerTask() {
                
                @Override
                public void run() {
                    mTimer.purge();
                    // Captures this task so the UI-thread check matches only the chain that
                    // scheduled it. For example, refresh for item B clears the field and schedules
                    // task T2; a pending T1 then sees mProgressTask equal to T2 and stops.
                    final TimerTask task = this;
                    currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mProgressTask == task)
                                refreshProgressBar();
                        }
                    });
                }
            }, 800);
            
        }
    }

    /**
     * Clearing the field is enough to stop polling, because each pending poll checks it on the UI
     * thread before polling again.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A cell off the window stops polling; the list refreshes it before showing it again.
        mProgressTask = null;
    }

}
