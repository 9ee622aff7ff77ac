/*
 * Shows one video in a cell built on CommonSpacedCell. Each constructor inflates this cell's
 * content into the base class's cell_content_container. initUI first passes border, separator,
 * background and spacing to the base, then styles the title and subtitle and optionally reveals
 * the thumbnail and one overlay. refresh binds a video, loading the image and duration only when
 * initUI enabled thumbnails.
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

public class VideoListGridUneCell3 extends CommonSpacedCell {
    private String mSectionId;
    private TextView mTitle;
    private TextView mSubtitle;

    public ImageView mIcon;
    private TextView mDuration;

    public VideoListGridUneCell3(Context context) {
        super(context);

        // The container is looked up after the super constructor has run, so this cell's content
        // goes inside the base class's frame.
        ViewGroup vg = (ViewGroup)findViewById(R.id.cell_content_container);
        LayoutInflater.from(context).inflate(2130903228, vg, true);

    }

    public VideoListGridUneCell3(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        ViewGroup vg = (ViewGroup)findViewById(R.id.cell_content_container);
        LayoutInflater.from(context).inflate(2130903228, vg, true);

    }

    public VideoListGridUneCell3(Context context, AttributeSet attrs) {
        super(context, attrs);

        ViewGroup vg = (ViewGroup)findViewById(R.id.cell_content_container);
        LayoutInflater.from(context).inflate(2130903228, vg, true);

    }


    public void initUI(Context context, boolean showInfos, boolean showSummary, boolean showThumb, Typeface titleTypeface,
            int titleSize, int titleColor, Typeface subtitleTypeface, int subtitleSize, int subtitleColor, int backgroundColor,
            int cesureOffset, int borderColor, SettingsConstants.SeparatorType divider, int separatorColor, SettingsConstants.VideoItem videoItem,
            String sectionId, int spaceHeight, boolean isRtl) {

        // Base setup runs first so borders, separators and spacing are in place before this cell
        // styles its own views.
        super.initUI(context, borderColor, divider, separatorColor, backgroundColor, spaceHeight);

        mSectionId = sectionId;

        mTitle = (TextView)findViewById(R.id.title);
        mSubtitle = (TextView)findViewById(R.id.subtitle);

        mTitle.setTextColor(titleColor);
        mTitle.setTypeface(titleTypeface);
        mTitle.setTextSize(titleSize);

        mSubtitle.setTextColor(subtitleColor);
        mSubtitle.setTypeface(subtitleTypeface);
        mSubtitle.setTextSize(subtitleSize);

        if (isRtl) {
            mTitle.setGravity(Gravity.RIGHT);
            mSubtitle.setGravity(Gravity.RIGHT);
        }

        // mIcon and mDuration stay null unless thumbnails are on; refresh tests those nulls
        // instead of keeping the flags.
        if (showThumb) {
            findViewById(R.id.rl_thumbnail).setVisibility(View.VISIBLE);
            mIcon = (ImageView) findViewById(R.id.icon);

            // CAMERA shows the camera badge, DURATION shows the duration label, and any other item
            // type shows the nine-patch background.
            switch (videoItem) {

            case CAMERA:
                findViewById(R.id.rlIconCamera).setVisibility(View.VISIBLE);
                break;
            case DURATION:
                mDuration = (TextView)findViewById(R.id.tvDuration);
                mDuration.setVisibility(View.VISIBLE);
                break;
            default:
                findViewById(R.id.ninePatchBackground).setVisibility(View.VISIBLE);
                break;

            }
        }

    }

    /**
     * The item must be a GBVideo, since any other GBItem fails this cast. initUI must have run,
     * because mTitle is assigned there.
     */
    public void refresh(GBItem item, Bitmap defaultIcon) {
        GBVideo video = (GBVideo) item;

        // update title
        mTitle.setText(video.getTitle());

        // subtitle
        if (mSubtitle != null) {

            mSubtitle.setText(video.formatSubtitle(mSectionId));

        }

        // icon
        if (mIcon != null) {
            DataManager.instance().loadItemImage(video.getThumbnail(), mIcon, defaultIcon);

            // duration
            if (mDuration != null) {
                mDuration.setText(video.getDuration());
            }
        }
    }

}
