/*
 * Builds a list cell for a sound item: a title, an optional subtitle built for the current
 * section, a thumbnail whose size follows the configured format, and a badge shown while the item
 * is playing. initUI passes border, divider, section id and background colour to the six-argument
 * base initUI, looks up the views, chooses the left or right thumbnail slot and sizes it, and
 * stores the settings that refresh needs. refresh casts the given GBItem to GBSound, fills the
 * title and optional subtitle, loads the thumbnail and sets the playing badge from SoundManager's
 * state. initUI has to run before refresh, since the views and flags are only set there.
 */
package com.obvizo.v2.views.cells;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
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
import com.obvizo.v2.models.GBSound;
import com.obvizo.v2.utils.media.SoundManager;

public class SoundPodcastListClassicCell extends CommonCell2 {

    protected boolean mShowInfos;

    protected TextView mTitle;
    protected TextView mSubtitle;

    /**
     * Public, like mIconContainer, so code outside the class can reach the chosen thumbnail view;
     * both point to the same side, as both are picked from the same thumbPosition.
     */
    public ImageView mIcon;
    public ViewGroup mIconContainer;
    
    private String mSectionId;
    private ImageView mIsPlayingIcon;

    protected int mCesureOffset;

    public SoundPodcastListClassicCell(Context context) {
        super(context);
        ViewGroup container = (ViewGroup) findViewById(R.id.gb_common_cell_container_juzaphoune);
        LayoutInflater.from(context).inflate(R.layout.cell_sound_podcast_list_classic, container, true);
    }

    public SoundPodcastListClassicCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewGroup container = (ViewGroup) findViewById(R.id.gb_common_cell_container_juzaphoune);
        LayoutInflater.from(context).inflate(R.layout.cell_sound_podcast_list_classic, container, true);
    }

    public SoundPodcastListClassicCell(Context context, AttributeSet attrs) {

        super(context,attrs);

        ViewGroup container = (ViewGroup) findViewById(R.id.gb_common_cell_container_juzaphoune);
        LayoutInflater.from(context).inflate(R.layout.cell_sound_podcast_list_classic, container, true);
    }

    public void initUI(final Context c,
    				   boolean showInfos,
    				   boolean showThumb,
                       final Typeface titleTypeface,
                       final int titleSize,
                       final int titleColor,
                       final Typeface subtitleTypeface,
                       final int subtitleSize,
                       final int subtitleColor,
                       final int backgroundColor,
                       SettingsConstants.ThumbFormat thumbFormat,
                       SettingsConstants.ThumbPosition thumbPosition,
                       final int cesureOffset,
                       final int borderColor,
                       final SettingsConstants.SeparatorType divider,
                       final int separatorColor,
                       final String sectionId,
                       int isPlayingIconBackgroundColor,
                       int isPlayingIconColor,
                       final boolean isRtl) {

        // The background colour goes to the base class here, so this cell does not call
        // setBackgroundColor itself as the other cells do.
        super.initUI(c, borderColor, divider, separatorColor, sectionId, backgroundColor);
        
        mSectionId = sectionId;

        mTitle = (TextView) findViewById(R.id.juzaphoune_sound_podcast_list_classic_cell_title);
        mSubtitle = (TextView) findViewById(R.id.juzaphoune_sound_podcast_list_classic_cell_date);
        
        if (isRtl){
        	mTitle.setGravity(Gravity.RIGHT);
        	mSubtitle.setGravity(Gravity.RIGHT);
        }
        
        // Any position other than LEFT selects the right-hand view and container; the other side's
        // views keep their layout visibility.
        mIcon = (thumbPosition == SettingsConstants.ThumbPosition.LEFT) ? ((ImageView) findViewById(R.id.juzaphoune_sound_podcast_list_classic_cell_left_icon)) : ((ImageView) findViewById(R.id.juzaphoune_sound_podcast_list_classic_cell_right_icon));
        mIconContainer = (thumbPosition == SettingsConstants.ThumbPosition.LEFT) ? ((ViewGroup) findViewById(R.id.juzaphoune_sound_podcast_list_classic_cell_left_icon_container)) : ((ViewGroup) findViewById(R.id.juzaphoune_sound_podcast_list_classic_cell_right_icon_container));
        mIcon.setVisibility(View.VISIBLE);

        mIsPlayingIcon = (ImageView) findViewById(R.id.juazphoune_soundcloud_is_playing_icon);
		Drawable d = getResources().getDrawable(R.drawable.juazphoune_cell_is_playing_bg);
		d.setColorFilter(isPlayingIconBackgroundColor, PorterDuff.Mode.MULTIPLY);
        mIsPlayingIcon.setBackgroundDrawable(d);
		d = getResources().getDrawable(R.drawable.juazphoune_cell_is_playing_icon);
		d.setColorFilter(isPlayingIconColor, PorterDuff.Mode.MULTIPLY);
		mIsPlayingIcon.setImageDrawable(d);
        
		mShowInfos = showInfos;
        mCesureOffset = cesureOffset;
        
        // The parameters are edited in place and then handed back with setLayoutParams, which is
        // what makes the view measure again with the new size.
        ViewGroup.LayoutParams params = mIcon.getLayoutParams();
        if(showThumb){
	        // Only SQUARE and WIDE change the size; any other format leaves the width and height
	        // the layout gave.
	        switch(thumbFormat){
				case SQUARE:
					params.width = getResources().getDimensionPixelSize(R.dimen.gb_default_cell_thumb_small_size);
					params.height = getResources().getDimensionPixelSize(2131427371);
					break;
				case WIDE:
					// WIDE uses separate width and height dimensions, so the thumbnail can be
					// wider than it is tall.
					params.width = getResources().getDimensionPixelSize(R.dimen.gb_default_cell_thumb_large_width);
					params.height = getResources().getDimensionPixelSize(R.dimen.gb_default_cell_thumb_large_height);
					break;
	        }
	        mIcon.setLayoutParams(params);
	        mIconContainer.setVisibility(View.VISIBLE);
        }
        else{
        	// showThumb is not stored, so it acts only through this container visibility; hiding
        	// the container also hides the icon inside it.
        	mIconContainer.setVisibility(View.GONE);
        }

        mTitle.setTextColor(titleColor);
        mTitle.setTypeface(titleTypeface);
        mTitle.setTextSize(titleSize);

        mSubtitle.setTextColor(subtitleColor);
        mSubtitle.setTypeface(subtitleTypeface);
        mSubtitle.setTextSize(subtitleSize);
    }

    public void refresh(GBItem item, Bitmap defaultIcon) {

    	// The cast throws ClassCastException if the item is not a GBSound, so only sound items may
    	// be passed in.
    	GBSound sound = (GBSound) item;
    	
        mTitle.setText(sound.getTitle());

        if (mShowInfos) {
            // The subtitle text is built by the item from the section id stored in initUI, so the
            // same item can read differently in another section.
            mSubtitle.setText(sound.formatSubtitle(mSectionId));
            mSubtitle.setVisibility(View.VISIBLE);
        } else {
            mSubtitle.setVisibility(View.GONE);
        }

        // The thumbnail is loaded whatever the showThumb setting
        DataManager.instance().loadItemImage(sound.getThumbnail(), mIcon, defaultIcon);
     
        // Same rule as the track cell: visible only while SoundManager reports this item's stream
        // URL as playing, otherwise INVISIBLE so the space stays reserved.
        mIsPlayingIcon.setVisibility(SoundManager.instance().isPlaying(sound.getStreamUrl()) ? View.VISIBLE : View.INVISIBLE);
    }
}
