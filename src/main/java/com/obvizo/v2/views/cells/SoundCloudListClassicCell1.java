/*
 * Builds a list cell that shows one page entry: a thumbnail, a title, a track count and a follower
 * count. Each constructor lets CommonCell2 build its base view and then inflates this cell's
 * layout into the shared container, so the inner views exist as soon as construction ends. initUI
 * has to run before refresh, because only initUI looks up and stores the inner views and applies
 * fonts, colours, icons and right-to-left alignment. refresh then writes the item's text and hands
 * the thumbnail to DataManager for loading, falling back to the given default icon.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.v2.R;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBSoundCloudPageinfo;

public class SoundCloudListClassicCell1 extends CommonCell2 {

    /**
     * Stays null until initUI looks it up, like every view field here; calling refresh first fails
     * on the first field it uses.
     */
    private ImageView mThumbnail;
    
    private TextView mAuthor;
    private TextView mNbTracks;
    /**
     * A subtitle-styled text view between the two counts; neither method sets its text, so what it
     * shows comes from the layout.
     */
    private TextView mSeparator;
    private TextView mNbFollowers;

    private ImageButton mFollowBtn;

    private ImageView mNbTracksIcon;
    private ImageView mNbFollowersIcon;
    
    public SoundCloudListClassicCell1(Context context) {
        super(context);
        // The container comes from the hierarchy that super built; inflating with attachToRoot
        // true adds the new layout as its child, which is what lets the later findViewById calls
        // reach the cell's own views.
        ViewGroup container = (ViewGroup) findViewById(R.id.gb_common_cell_container_juzaphoune);
        LayoutInflater.from(context).inflate(R.layout.cell_soundcloud_juzaphoune, container, true);
    }

    public SoundCloudListClassicCell1(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewGroup container = (ViewGroup) findViewById(R.id.gb_common_cell_container_juzaphoune);
        LayoutInflater.from(context).inflate(R.layout.cell_soundcloud_juzaphoune, container, true);
    }

    public SoundCloudListClassicCell1(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewGroup container = (ViewGroup) findViewById(R.id.gb_common_cell_container_juzaphoune);
        LayoutInflater.from(context).inflate(R.layout.cell_soundcloud_juzaphoune, container, true);
    }

    public void initUI(Context c,
                       Typeface titleTypeface,
                       int titleSize,
                       int titleColor,
                       Typeface subtitleTypeface,
                       int subtitleSize,
                       int subtitleColor,
                       Bitmap nbTracksDrawable,
                       Bitmap nbFollowersDrawable,
                       int backgroundColor,
                       int borderColor,
                       SettingsConstants.SeparatorType divider,
                       int separatorColor,
                       boolean isRtl) {

        // The base class receives only the border and divider settings; the background colour is
        // applied below with setBackgroundColor.
        super.initUI(c, borderColor, divider, separatorColor);
        addCommonPadding();

        mAuthor = (TextView) findViewById(R.id.juazphoune_soundcloud_cell_name); 
        mNbTracks = (TextView) findViewById(R.id.juazphoune_soundcloud_cell_nb_tracks);
        mNbFollowers = (TextView) findViewById(R.id.juazphoune_soundcloud_cell_nb_followers);
        mSeparator = (TextView) findViewById(R.id.juazphoune_soundcloud_seperator);

        mThumbnail = (ImageView) findViewById(R.id.juzaphoune_soundcloud_cell_icon);
        mNbTracksIcon = (ImageView) findViewById(R.id.juazphoune_soundcloud_cell_nb_tracks_icon);
        mNbFollowersIcon = (ImageView) findViewById(R.id.juazphoune_soundcloud_cell_nb_followers_icon);

        mFollowBtn = (ImageButton) findViewById(R.id.juzaphoune_soundcloud_follow);
        // INVISIBLE rather than GONE keeps the button's space in the layout, so the text keeps the
        // same width whether or not the button could show.
        mFollowBtn.setVisibility(View.INVISIBLE);

        setBackgroundColor(backgroundColor);

        mAuthor.setTextColor(titleColor);
        mAuthor.setTypeface(titleTypeface);
        // The title is drawn 1.3 times the configured size, e.g. a titleSize of 14 gives 18.2; the
        // float overload of setTextSize treats the value as scaled pixels.
        mAuthor.setTextSize(titleSize * 1.3f);
      
        mSeparator.setTextColor(subtitleColor);
        mSeparator.setTypeface(subtitleTypeface);
        mSeparator.setTextSize(subtitleSize);
        
        mNbTracks.setTextColor(subtitleColor);
        mNbTracks.setTypeface(subtitleTypeface);
        mNbTracks.setTextSize(subtitleSize);
        
        mNbFollowers.setTextColor(subtitleColor);
        mNbFollowers.setTypeface(subtitleTypeface);
        mNbFollowers.setTextSize(subtitleSize);
        
        mNbTracksIcon.setImageBitmap(nbTracksDrawable);
        mNbFollowersIcon.setImageBitmap(nbFollowersDrawable);

        // Only the right-to-left case changes gravity; otherwise the alignment set in the layout
        // is kept.
        if (isRtl){
            mAuthor.setGravity(Gravity.RIGHT);
            LinearLayout textContainer = (LinearLayout) findViewById(R.id.juazphoune_soundcloud_cell_text_container);
            textContainer.setGravity(Gravity.RIGHT);
        }
    }

    public void refresh(GBSoundCloudPageinfo infos, Bitmap defaultIcon) {
        
        mAuthor.setText(infos.getTitle());
        mNbTracks.setText(Integer.toString(infos.getNbTracks()));
        // The follower count is filled from getNbLikes; both counts are shown as plain decimal
        // numbers with no grouping or abbreviation.
        mNbFollowers.setText(Integer.toString(infos.getNbLikes()));
        // DataManager receives the target view and the default bitmap, so this cell never handles
        // the loaded image itself.
        DataManager.instance().loadItemImage(infos.getThumbnail(), mThumbnail, defaultIcon);
               
    }
}
