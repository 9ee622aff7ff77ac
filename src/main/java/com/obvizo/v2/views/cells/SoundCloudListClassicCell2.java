/*
 * Builds a list cell for one track: a title, an optional info row with play count, like count,
 * duration and age, an optional thumbnail on the left or right, and a badge shown while the track
 * is playing. initUI has to run first: it stores the two display flags, looks up the views,
 * chooses which side's image view is the thumbnail and tints the playing badge. refresh reads
 * those stored flags to decide which parts to fill and which to hide, so changing a flag needs
 * another initUI call. The playing badge is decided on each refresh by asking SoundManager whether
 * this track's stream URL is playing.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.v2.R;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBSoundCloud;
import com.obvizo.v2.utils.Utils;
import com.obvizo.v2.utils.media.SoundManager;

public class SoundCloudListClassicCell2 extends CommonCell2 {

    
    /**
     * Both flags are copied from initUI and only read in refresh; before initUI runs they are
     * false, which would hide the info row and the thumbnail.
     */
    private boolean mShowInfos;
    private boolean mShowThumb;
    
    private TextView mTitle;
    private LinearLayout mInfosContainer;
    private ImageView mIcon;
    private TextView mPlayCount;
    private TextView mSeparator1;
    private TextView mLikeCount;
    private TextView mSeparator2;
    private TextView mDuration;
    private TextView mSeparator3;
    private TextView mAgo;
    private ImageView mIsPlayingIcon;
    
    private ImageView mPlayIcon;
    private ImageView mLikeIcon;

    public SoundCloudListClassicCell2(Context context) {
        super(context);
        ViewGroup container = (ViewGroup) findViewById(R.id.gb_common_cell_container_juzaphoune);
        LayoutInflater.from(context).inflate(R.layout.cell_list_classic_soundcloud, container, true);
    }

    public SoundCloudListClassicCell2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewGroup container = (ViewGroup) findViewById(R.id.gb_common_cell_container_juzaphoune);
        LayoutInflater.from(context).inflate(R.layout.cell_list_classic_soundcloud, container, true);
    }

    public SoundCloudListClassicCell2(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewGroup container = (ViewGroup) findViewById(R.id.gb_common_cell_container_juzaphoune);
        LayoutInflater.from(context).inflate(R.layout.cell_list_classic_soundcloud, container, true);
    }

    public void initUI(Context c,
                       Typeface titleTypeface,
                       int titleSize,
                       int titleColor,
                       Typeface subtitleTypeface,
                       int subtitleSize,
                       int subtitleColor,
                       Bitmap nbPlayDrawable,
                       Bitmap nbLikeDrawable,
                       boolean showInfos,
                       boolean showThumb,
                       int backgroundColor,
                       SettingsConstants.ThumbPosition thumbPosition,
                       int borderColor,
                       SettingsConstants.SeparatorType divider,
                       int separatorColor,
                       int isPlayingIconBackgroundColor,
                       int isPlayingIconColor,
                       boolean isRtl) {

        super.initUI(c, borderColor, divider, separatorColor);
        
        mShowInfos = showInfos;
        mShowThumb = showThumb;
        
        mTitle = (TextView) findViewById(R.id.juzaphoune_soundcloud_cell_title);
        mInfosContainer = (LinearLayout) findViewById(R.id.juzaphoune_soundcloud_cell_infos_container);
        mPlayCount = (TextView) findViewById(R.id.juzaphoune_soundcloud_cell_play_count);
        mSeparator1 = (TextView) findViewById(R.id.juzaphoune_soundcloud_cell_separator_1);
        mLikeCount = (TextView) findViewById(R.id.juzaphoune_soundcloud_cell_like_count);
        mSeparator2 = (TextView) findViewById(R.id.juzaphoune_soundcloud_cell_separator_2);
        mDuration = (TextView) findViewById(R.id.juzaphoune_soundcloud_cell_duration);
        mSeparator3 = (TextView) findViewById(R.id.juzaphoune_soundcloud_cell_separator_3);
        mAgo = (TextView) findViewById(R.id.juzaphoune_soundcloud_cell_ago);
        mIsPlayingIcon = (ImageView) findViewById(R.id.juazphoune_soundcloud_is_playing_icon);
        // Any thumbPosition other than LEFT picks the right-hand view; the view not chosen is
        // never touched here, so its visibility stays as the layout defines it.
        mIcon = (thumbPosition == SettingsConstants.ThumbPosition.LEFT) ? ((ImageView) findViewById(R.id.juzaphoune_soundcloud_cell_left_icon)) : ((ImageView) findViewById(R.id.juzaphoune_soundcloud_cell_right_icon));
        mIcon.setVisibility(View.VISIBLE);
        mPlayIcon = (ImageView) findViewById(R.id.juzaphoune_soundcloud_cell_play_icon);
        mLikeIcon = (ImageView) findViewById(R.id.juzaphoune_soundcloud_cell_like_icon);
        
		// MULTIPLY scales each colour channel of the drawable by the given colour, so white areas
		// take on the configured colour exactly and black areas stay black.
		Drawable d = getResources().getDrawable(R.drawable.juazphoune_cell_is_playing_bg);
		d.setColorFilter(isPlayingIconBackgroundColor, PorterDuff.Mode.MULTIPLY);
        mIsPlayingIcon.setBackgroundDrawable(d);
        
		// The same variable is reused for the badge's foreground, tinted with its own colour so
		// badge background and icon can differ.
		d = getResources().getDrawable(R.drawable.juazphoune_cell_is_playing_icon);
		d.setColorFilter(isPlayingIconColor, PorterDuff.Mode.MULTIPLY);
		mIsPlayingIcon.setImageDrawable(d);
		
        setBackgroundColor(backgroundColor);

        mTitle.setTextColor(titleColor);
        mTitle.setTypeface(titleTypeface);
        // Unlike the title in SoundCloudListClassicCell1, this title uses the configured size
        // without scaling.
        mTitle.setTextSize(titleSize);

        mSeparator1.setTextColor(subtitleColor);
        mSeparator1.setTypeface(subtitleTypeface);
        mSeparator1.setTextSize(subtitleSize);
        
        mSeparator2.setTextColor(subtitleColor);
        mSeparator2.setTypeface(subtitleTypeface);
        mSeparator2.setTextSize(subtitleSize);
        
        mSeparator3.setTextColor(subtitleColor);
        mSeparator3.setTypeface(subtitleTypeface);
        mSeparator3.setTextSize(subtitleSize);
        
        mPlayCount.setTextColor(subtitleColor);
        mPlayCount.setTypeface(subtitleTypeface);
        mPlayCount.setTextSize(subtitleSize);
        
        mLikeCount.setTextColor(subtitleColor);
        mLikeCount.setTypeface(subtitleTypeface);
        mLikeCount.setTextSize(subtitleSize);
        
        mDuration.setTextColor(subtitleColor);
        mDuration.setTypeface(subtitleTypeface);
        mDuration.setTextSize(subtitleSize);
        
        mAgo.setTextColor(subtitleColor);
        mAgo.setTypeface(subtitleTypeface);
        mAgo.setTextSize(subtitleSize);
        
        mPlayIcon.setImageBitmap(nbPlayDrawable);
        mLikeIcon.setImageBitmap(nbLikeDrawable);

        // In right-to-left mode the info row is also centred vertically, so its icons and counts
        // stay aligned on one line.
        if (isRtl){
            mInfosContainer.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            mTitle.setGravity(Gravity.RIGHT);
        }
    }

    public void refresh(GBSoundCloud sound, Bitmap defaultIcon) {
        
        mTitle.setText(sound.getTitle());
        
        // With infos hidden the row is GONE so it takes no height, and its text views are not
        // updated at all.
        if (mShowInfos){
        	mPlayCount.setText(Integer.toString(sound.getPlaybackCount()));
            mLikeCount.setText(Integer.toString(sound.getNbFavoritings()));
            // The duration is formatted by Utils.milliSecondsToTimer; the age text comes
            // ready-made from the track object.
            mDuration.setText(Utils.milliSecondsToTimer(sound.getDuration()));
            mAgo.setText(sound.getAgoString());
            mInfosContainer.setVisibility(View.VISIBLE);
        }
        else
            mInfosContainer.setVisibility(View.GONE);
        
        // The image is requested only when thumbnails are shown, so no loading work is started for
        // a hidden view.
        if (mShowThumb){
                DataManager.instance().loadItemImage(sound.getCover300(), mIcon, defaultIcon);
                mIcon.setVisibility(View.VISIBLE);
        }
        else
            mIcon.setVisibility(View.GONE);
        
        // INVISIBLE rather than GONE keeps the badge's space reserved, so the layout does not
        // shift when playback starts or stops on this track.
        mIsPlayingIcon.setVisibility(SoundManager.instance().isPlaying(sound.getStreamUrl()) ? View.VISIBLE : View.INVISIBLE);
    }
}
