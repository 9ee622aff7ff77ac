/*
 * Shows an article as a cell with a large picture, a title, an optional subtitle and a chevron
 * tinted with the cell's background color. The constructors inflate the visuels layout into the
 * common container. initUI stores the display flags, looks up the views, styles both text lines,
 * applies right alignment when isRtl is set and tints the chevron. refresh must follow initUI: it
 * fills the text from one article and requests the article's large thumbnail through DataManager.
 * The picture view is never hidden, and right-to-left comes in as a parameter rather than from
 * Settings.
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
import com.obvizo.v2.models.GBArticle;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.utils.UiUtils;
import com.obvizo.v2.views.AspectRatioImageView;

public class ArticleListVisuelsCell extends CommonSpacedCell {
    
    private TextView mTitle;
    private TextView mSubtitle;
    public AspectRatioImageView mIcon;
    /**
     * Each constructor builds the CommonSpacedCell frame first, then adds the visuels layout into
     * its specific-content container.
     */
    public ArticleListVisuelsCell(Context pContext) {
        super(pContext);
        ViewGroup vLayoutSpecific = (ViewGroup) findViewById(R.id.common_layout_specific_content_ll);
        LayoutInflater.from(pContext).inflate(R.layout.cell_article_list_visuels, vLayoutSpecific, true);
    }

    public ArticleListVisuelsCell(Context pContext, AttributeSet pAttrs, int pDefStyle) {
        super(pContext, pAttrs, pDefStyle);
        ViewGroup vLayoutSpecific = (ViewGroup) findViewById(R.id.common_layout_specific_content_ll);
        LayoutInflater.from(pContext).inflate(R.layout.cell_article_list_visuels, vLayoutSpecific, true);
    }

    public ArticleListVisuelsCell(Context pContext, AttributeSet pAttrs) {
        super(pContext, pAttrs);
        ViewGroup vLayoutSpecific = (ViewGroup) findViewById(R.id.common_layout_specific_content_ll);
        LayoutInflater.from(pContext).inflate(R.layout.cell_article_list_visuels, vLayoutSpecific, true);
    }

    private boolean mShowInfos;
    private boolean mShowSummary;
    private String mSectionId;
    private int mCesureOffset;
    
    /**
     * Must run before refresh, which uses the views found here. pDividerHeight, the border,
     * separator and background values go to CommonSpacedCell; pContext is only passed along.
     */
    public void initUI(Context pContext, boolean pShowInfos, boolean pShowSummary, int pCesureOffset, Typeface pTitleTypeface,  int pTitleSize, int pTitleColor, Typeface pSubtitleTypeface,  int pSubtitleSize, int pSubtitleColor, int pBackgroundColor, int pBorderColor, SettingsConstants.SeparatorType pSeparatorType, int pSeparatorColor, String pSectionId, int pDividerHeight, boolean isRtl) {
        super.initUI(pContext, pBorderColor, pSeparatorType, pSeparatorColor, pBackgroundColor,pDividerHeight);
        mSectionId = pSectionId;
        
    
        mShowInfos = pShowInfos;
        mShowSummary = pShowSummary;
        mCesureOffset = pCesureOffset;
       
        mTitle = (TextView) findViewById(R.id.cell_article_list_slideshow_title_text);
        mSubtitle = (TextView) findViewById(R.id.cell_article_list_visuels_subtitle_text);
        
        mIcon = (AspectRatioImageView) findViewById(R.id.cell_article_list_visuels_image_iv);
        // This flag is set once here, before refresh loads any image into the view.
        mIcon.setIs169(true);
        
        ImageView vArrow = (ImageView) findViewById(R.id.cell_article_list_visuels_chevron_iv);
        
       
        
        mTitle.setTextColor(pTitleColor);
        mTitle.setTypeface(pTitleTypeface);
        mTitle.setTextSize(pTitleSize);
        // Both text views take pBackgroundColor as their own background, the same color the
        // superclass receives for the cell.
        mTitle.setBackgroundColor(pBackgroundColor);
        
        mSubtitle.setTextColor(pSubtitleColor);
        mSubtitle.setTypeface(pSubtitleTypeface);
        mSubtitle.setTextSize(pSubtitleSize);
        mSubtitle.setBackgroundColor(pBackgroundColor);
        

        // With isRtl, both lines are right-aligned and vertically centered; without it they keep
        // the layout's gravity.
        if(isRtl){
        	mTitle.setGravity(Gravity.RIGHT| Gravity.CENTER_VERTICAL);
        	mSubtitle.setGravity(Gravity.RIGHT| Gravity.CENTER_VERTICAL);
        }

        // The chevron bitmap is recolored with the background color, not a text color, through
        // UiUtils.createColoredBitmap.
        Bitmap vBitmap = DataManager.instance().getBitmapFromResources(R.drawable.chevron);
        vArrow.setImageBitmap(UiUtils.createColoredBitmap(vBitmap, pBackgroundColor));
    }

    /**
     * The cast to GBArticle throws for any other item type. Infos take precedence over the
     * summary, and with neither flag set the subtitle is GONE.
     */
    public void refresh(GBItem pArticle, Bitmap pDefaultIcon) {
        GBArticle vArticle = (GBArticle) pArticle;
        
        mTitle.setText(vArticle.getTitle());
        
        if (mShowInfos) {
            mSubtitle.setText(vArticle.formatSubtitle(mSectionId));
            mSubtitle.setVisibility(View.VISIBLE);
        } else if (mShowSummary) {
            mSubtitle.setText(vArticle.getSummaryWithCesure(mCesureOffset));
            mSubtitle.setVisibility(View.VISIBLE);
        } else {
            mSubtitle.setVisibility(View.GONE);
        }   
        
       // This cell loads getLargeThumbnail, not getThumbnail, into the picture view.
       DataManager.instance().loadItemImage(vArticle.getLargeThumbnail(), mIcon,pDefaultIcon);
    }
}
