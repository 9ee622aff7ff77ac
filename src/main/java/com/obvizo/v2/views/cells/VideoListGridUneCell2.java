/*
 * Lays out two video tiles side by side in one horizontal row. Each tile is an InnerCell that
 * inflates its own content and gets the same styling. initUI builds the row once, placing the left
 * cell, a fixed-width spacer and the right cell, with the two cells sharing the width by weight.
 * refresh then binds one or two videos, and showTopSpace reuses the spacer width as top padding.
 * Taps on a tile reach the shared GridUneListener with that tile's position in the row, 1 for left
 * and 2 for right. initUI must run before refresh or showBorders, since both cells are created
 * there.
 */
package com.obvizo.v2.views.cells;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.adapters.VideosListGridUneAdapter;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBVideo;

public class VideoListGridUneCell2 extends LinearLayout {
    /**
     * Section id stored by initUI and passed on every refresh, so subtitles are formatted for this
     * section.
     */
    private String mSectionId;

    private InnerCell leftCell;
    private InnerCell rightCell;

    /**
     * Gap in pixels between the two tiles, reused as top padding when showTopSpace(true) is
     * called.
     */
    private int mTopSpaceDivider = 0;

    public VideoListGridUneCell2(Context context) {
        super(context);
    }

    public VideoListGridUneCell2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public VideoListGridUneCell2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void initUI(Context context, boolean showInfos, boolean showSummary, boolean showThumb, int cesureOffset,
                       Typeface titleTypeface, int titleSize, int titleColor, Typeface subtitleTypeface, int subtitleSize,
                       int subtitleColor, int backgroundColor, int borderColor, SettingsConstants.SeparatorType divider, int separatorColor,
                       int spacingBetween, SettingsConstants.VideoItem videoItem, int margin, VideosListGridUneAdapter.GridUneListener listener, String sectionId,
                       boolean isRtl) {

        mTopSpaceDivider = spacingBetween;
        mSectionId = sectionId;
        setOrientation(LinearLayout.HORIZONTAL);

        // Both tiles get identical styling; only the last-but-one argument differs (1 here, 2 for
        // the right tile), and that value is what the click listener later reports.
        leftCell = new InnerCell(context);
        leftCell.initUI(context, showInfos, showSummary, showThumb, cesureOffset, titleTypeface, titleSize, titleColor,
                subtitleTypeface, subtitleSize, subtitleColor, backgroundColor, borderColor, divider, separatorColor,
                videoItem, margin, listener, 1, isRtl);

        // WRAP_CONTENT width with weight 1 on both cells lets them share the width left over after
        // the spacer.
        LayoutParams llp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1);
        leftCell.setLayoutParams(llp);
        addView(leftCell);


        // spacer
        View spacer = new View(context);
        // The spacer has no weight, so it keeps exactly spacingBetween pixels between the tiles.
        LayoutParams lp = new LayoutParams(spacingBetween, LayoutParams.MATCH_PARENT);
        spacer.setLayoutParams(lp);
        addView(spacer);


        rightCell = new InnerCell(context);
        rightCell.initUI(context, showInfos, showSummary, showThumb, cesureOffset, titleTypeface, titleSize, titleColor,
                subtitleTypeface, subtitleSize, subtitleColor, backgroundColor, borderColor, divider, separatorColor,
                videoItem, margin, listener, 2, isRtl);

        LayoutParams rlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1);
        rightCell.setLayoutParams(rlp);
        addView(rightCell);


        // The row draws no colour of its own, so only the tiles' backgrounds and the padding area
        // behind them show through.
        setBackgroundColor(Color.TRANSPARENT);

    }

    /**
     * The same four flags go to both tiles, so the left and right tiles can't be given different
     * edges through this call.
     */
    public void showBorders(boolean left, boolean top, boolean right, boolean bottom) {
        leftCell.showBorders(left, top, right, bottom);
        rightCell.showBorders(left, top, right, bottom);
    }


    /**
     * The left tile is always rebound, and refreshing it reads video1's title, so video1 must not
     * be null. The right tile is rebound only when video2 is present; otherwise it keeps whatever
     * it showed before.
     */
    public void refresh(GBVideo video1, GBVideo video2, Bitmap defaultIcon) {
        leftCell.refresh(video1, defaultIcon, mSectionId);
        if (video2 != null) {
            rightCell.refresh(video2, defaultIcon, mSectionId);
        }
    }

    public void showTopSpace(boolean showTopSpace) {
        // Only the top padding changes; false sets it back to 0.
        setPadding(0, showTopSpace ? mTopSpaceDivider : 0, 0, 0);
    }


    /**
     * A single tile that inflates its content into itself in every constructor. initUI then looks
     * up the views, applies styling and sets up click handling.
     */
    public static class InnerCell extends RelativeLayout {

        private View rlIcon;
        public ImageView mIcon;
        private TextView mTitle;
        private TextView mSubtitle;
        private TextView mDuration;

        public InnerCell(Context context) {
            super(context);
            LayoutInflater.from(context).inflate(2130903227, this, true);
        }

        public InnerCell(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            LayoutInflater.from(context).inflate(2130903227, this, true);
        }

        public InnerCell(Context context, AttributeSet attrs) {
            super(context, attrs);
            LayoutInflater.from(context).inflate(2130903227, this, true);
        }

        public void initUI(Context context, boolean showInfos, boolean showSummary, boolean showThumb,
                           int cesureOffset, Typeface titleTypeface, int titleSize, int titleColor, Typeface subtitleTypeface, int subtitleSize,
                           int subtitleColor, int backgroundColor, int borderColor, SettingsConstants.SeparatorType divider, int separatorColor, SettingsConstants.VideoItem videoItem,
                           int margin, final VideosListGridUneAdapter.GridUneListener listener, final int realPosition, boolean isRtl) {

            showBorders(true, true, true, true);

            // Title and subtitle are looked up in the inflated layout and used without null
            // checks, so the layout must contain both ids.
            mTitle = (TextView)findViewById(R.id.title);
            mSubtitle = (TextView)findViewById(R.id.grid_subtitle);

            mTitle.setTextColor(titleColor);
            mTitle.setTypeface(titleTypeface);
            // TextView.setTextSize with a plain number uses scaled pixels (sp), so the size
            // follows the user's font scale.
            mTitle.setTextSize(titleSize);

            mSubtitle.setTextColor(subtitleColor);
            mSubtitle.setTypeface(subtitleTypeface);
            mSubtitle.setTextSize(subtitleSize);

            // Right-to-left sections right-align both text lines; otherwise the gravity from the
            // layout is kept.
            if (isRtl) {
                mTitle.setGravity(Gravity.RIGHT);
                mSubtitle.setGravity(Gravity.RIGHT);
            }

            // realPosition is captured when the tile is built, so the listener learns which side
            // of the row was tapped, not which video.
            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClickItem(realPosition);
                }
            });

            setBackgroundColor(backgroundColor);

            // The thumbnail area and mIcon are set up only when thumbnails are shown; refresh
            // treats a null mIcon as the sign to skip image loading.
            if (showThumb) {

                rlIcon = findViewById(R.id.rl_thumbnail);

                Resources res = GBApplication.getAppResources();
                int padding = res.getDimensionPixelSize(2131427343);

                // The thumbnail width comes from the screen width, not from the measured cell.
                // With a 1080 px screen, padding 16 and margin 8: 1080 - 24 * 3 = 1008, then (1008
                // - 16) / 2 = 496 px.
                int width = res.getDisplayMetrics().widthPixels - ((padding+margin) * 3);
                width = (width - padding) / 2;

                // Height is 9/16 of the width, a 16:9 frame; 496 px wide gives 279 px high after
                // truncation.
                float height = (float)width * .5625f;
                rlIcon.setLayoutParams(new LayoutParams(width, (int)height));
                rlIcon.setVisibility(View.VISIBLE);

                mIcon = (ImageView) findViewById(R.id.icon);

                // Exactly one overlay is revealed: the camera badge for CAMERA, the duration label
                // for DURATION, and the nine-patch background for any other item type. mDuration
                // is assigned only in the DURATION case, which is how refresh knows whether to
                // fill it.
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

            // borders color
            findViewById(R.id.borderLeft).setBackgroundColor(borderColor);
            findViewById(R.id.borderTop).setBackgroundColor(borderColor);
            findViewById(R.id.borderRight).setBackgroundColor(borderColor);
            findViewById(R.id.borderBottom).setBackgroundColor(borderColor);

        }// initUI end

        public void showBorders(boolean left, boolean top , boolean right , boolean bottom) {
        }

        /**
         * mTitle is assigned in initUI, so initUI must run first. Subtitle, image and duration are
         * each filled only if the matching view was set up.
         */
        public void refresh(GBVideo video, Bitmap defaultIcon, String sectionId) {
            // update title
            mTitle.setText(video.getTitle());

            // subtitle
            if (mSubtitle != null) {

                mSubtitle.setText(video.formatSubtitle(sectionId));
            }

            // icon
            if (mIcon != null) {
                // Image loading is handed to the DataManager singleton together with the caller's
                // default bitmap.
                DataManager.instance().loadItemImage(video.getThumbnail(), mIcon, defaultIcon);

                // duration
                if (mDuration != null) {
                    // Duration is nested under the icon check because mDuration can only be set
                    // when thumbnails are shown.
                    mDuration.setText(video.getDuration());
                }
            }
        }

    } // Inner Class
}
