/*
 * Shows an article as a list cell with a title, an optional subtitle and a thumbnail. Each
 * constructor inflates the slideshow layout into the view with id
 * common_layout_specific_content_ll, which findViewById can find only once the superclass
 * constructor has built it. initUI looks up the views, picks the left or right thumbnail, sizes or
 * hides it, styles both text lines and stores the display flags. refresh must come after initUI:
 * it fills the views from one article and passes the thumbnail to DataManager for loading.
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
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBArticle;
import com.obvizo.v2.models.GBItem;

public class ArticleListSlideshowCell2 extends CommonCell2 {

    
    private TextView mTitle, mSubtitle;
    public ImageView mIcon;
    private boolean mShowInfos;
    private boolean mShowSummary;
    private String mSectionId;
    private int mCesureOffset;
    
    public ArticleListSlideshowCell2(Context pContext, AttributeSet pAttrs, int pDefStyle) {
        super(pContext, pAttrs, pDefStyle);
        ViewGroup vLayoutSpecific = (ViewGroup) findViewById(R.id.common_layout_specific_content_ll);
        // attachToRoot is true, so the inflated views join the shared container and the lookups in
        // initUI can find them.
        LayoutInflater.from(pContext).inflate(R.layout.cell_article_list_slideshow, vLayoutSpecific, true);
    }

    public ArticleListSlideshowCell2(Context pContext, AttributeSet pAttrs) {
        super(pContext, pAttrs);
        ViewGroup vLayoutSpecific = (ViewGroup) findViewById(R.id.common_layout_specific_content_ll);
        LayoutInflater.from(pContext).inflate(R.layout.cell_article_list_slideshow, vLayoutSpecific, true);
    }
    
    public ArticleListSlideshowCell2(Context pContext) {
        super(pContext);
        ViewGroup vLayoutSpecific = (ViewGroup) findViewById(R.id.common_layout_specific_content_ll);
        LayoutInflater.from(pContext).inflate(R.layout.cell_article_list_slideshow, vLayoutSpecific, true);
    }
    
    
    /**
     * This must run before refresh, which uses mTitle, mSubtitle and mIcon without null checks.
     * pSectionId goes to the superclass and is also kept for formatting the subtitle in refresh.
     */
    public void initUI(Context pContext, boolean pShowInfos, boolean pShowSummary, boolean pShowIcons, Typeface pTitleTypeface,  int pTitleSize, int pTitleColor, Typeface pSubtitleTypeface,  int pSubtitleSize, int pSubtitleColor, int pBackgroundColor, SettingsConstants.ThumbFormat pThumbFormat, SettingsConstants.ThumbPosition pThumbPosition, int pCesureOffset, int pBorderColor, SettingsConstants.SeparatorType pSeparatorType, int pSeparatorColor, String pSectionId) {
        super.initUI(pContext, pBorderColor, pSeparatorType, pSeparatorColor, pSectionId,pBackgroundColor);
        
        mSectionId = pSectionId;
        addCommonPadding();
        
        mTitle = (TextView) findViewById(R.id.cell_article_list_slideshow_title_text);
        mSubtitle = (TextView) findViewById(R.id.cell_article_list_slideshow_subtitle_text);
        
        // Only sections flagged right-to-left in Settings get right-aligned text; otherwise both
        // lines keep the gravity from the layout.
        if(Settings.getGbsettingsSectionsIsrtl(pSectionId)){
        	mTitle.setGravity(Gravity.RIGHT);
        	mSubtitle.setGravity(Gravity.RIGHT);
        }
        
        // Only the ImageView on the chosen side is made visible and used from here on; the other
        // keeps the visibility the layout gives it.
        mIcon = pThumbPosition == SettingsConstants.ThumbPosition.LEFT ? (ImageView) findViewById(R.id.cell_article_list_slideshow_image_left_iv) : (ImageView) findViewById(R.id.cell_article_list_slideshow_image_right_iv);
        mIcon.setVisibility(View.VISIBLE);
        mShowInfos = pShowInfos;
        mShowSummary = pShowSummary;
        mCesureOffset = pCesureOffset;
        
        

        // The existing params object is edited and set back, so only width and height change and
        // every other layout value stays.
        ViewGroup.LayoutParams vParams = mIcon.getLayoutParams();

        if (pShowIcons) {
            // A format other than SQUARE or WIDE leaves the layout's own size, though the params
            // are still reapplied.
            switch (pThumbFormat) {
            case SQUARE:
                vParams.width = getResources().getDimensionPixelSize(R.dimen.cell_article_list_slideshow_thumb_square_with);
                vParams.height = getResources().getDimensionPixelSize(R.dimen.cell_article_list_slideshow_thumb_square_height);
                break;
            case WIDE:
                vParams.width = getResources().getDimensionPixelSize(R.dimen.cell_article_list_slideshow_thumb_wide_with);
                vParams.height = getResources().getDimensionPixelSize(R.dimen.cell_article_list_slideshow_thumb_wide_height);
                break;
            }
            mIcon.setLayoutParams(vParams);
        } else {
            // GONE overrides the VISIBLE set above, so the icon takes no space in the row.
            mIcon.setVisibility(View.GONE);
        }
        
        
        mTitle.setTextColor(pTitleColor);
        mTitle.setTypeface(pTitleTypeface);
        // setTextSize with one argument takes the value in scaled pixels (sp).
        mTitle.setTextSize(pTitleSize);
        
        mSubtitle.setTextColor(pSubtitleColor);
        mSubtitle.setTypeface(pSubtitleTypeface);
        mSubtitle.setTextSize(pSubtitleSize);       
    }
    
    /**
     * pArticle is cast to GBArticle, so any other GBItem subtype throws ClassCastException. When
     * both flags are set, infos win over the summary; when neither is set, the subtitle is GONE.
     */
    public void refresh(GBItem pArticle, Bitmap pDefaultIcon) {
        GBArticle vArticle = (GBArticle) pArticle;
        
        mTitle.setText(vArticle.getTitle());
        
        if (mShowInfos) {
            mSubtitle.setText(vArticle.formatSubtitle(mSectionId));
            mSubtitle.setVisibility(View.VISIBLE);
        } else if (mShowSummary) {
            // The article builds the summary from the offset stored in initUI; the cell does no
            // truncation itself.
            mSubtitle.setText(vArticle.getSummaryWithCesure(mCesureOffset));
            mSubtitle.setVisibility(View.VISIBLE);
        } else {
            mSubtitle.setVisibility(View.GONE);
        }   
        
        // The load is requested even when pShowIcons was false and the icon is GONE. pDefaultIcon
        // goes to DataManager along with the URL and the target view.
        DataManager.instance().loadItemImage(vArticle.getThumbnail(), mIcon,pDefaultIcon);
    }
}
