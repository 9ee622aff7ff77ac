/*
 * Shows one full-row tile over a background image, with an optional tinted icon and title, plus
 * either a gradient overlay or a semi-transparent band chosen by the image effect. initUI runs
 * once: it binds the views, stores the flags and shows only the overlay that matches the effect.
 * refresh then loads the title, the image and the icon on each bind. setCustomCellHeight and
 * setTitleTopMargin adjust the geometry after setup.
 */
package com.obvizo.v2.views.cells;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.v2.R;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.utils.UiUtils;

public class NodeListUneGridCoverCell extends CommonCell2 {

    private ImageView mIcon;
    private ImageView mBackgroundImage;
    private TextView mTitle;
    /**
     * The gradient stays visible only for the GRADIENT effect. The band stays visible only for
     * BLUR when the title is shown.
     */
    private View mGradient, mBandOverlay;

    private SettingsConstants.EffectImage mEffectImage;
    private boolean mShowIcon, mShowTitle;

    /**
     * Set by setBlurParams as fractions of the cell. For the default bottom alignment, Y starts at
     * 0.75 with height 0.25, which is the lower quarter at full width.
     */
    private double blurXInitPerc;
    private double blurYInitPerc;
    private double blurWidthPerc;
    private double blurHeightPerc;
    private int radiusBlur;

    public NodeListUneGridCoverCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.node_list_cell_une_grid_cover, mContent, true);
    }
    public NodeListUneGridCoverCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.node_list_cell_une_grid_cover, mContent, true);
    }
    public NodeListUneGridCoverCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.node_list_cell_une_grid_cover, mContent, true);
    }
    
    /**
     * The margin becomes top padding. The title is filled only when shown. The icon is loaded only
     * when shown and its URL is non-null; otherwise the icon view keeps its old image.
     */
    public void refresh(String title, int titleColor, String imageUrl,String iconUrl,
            String iconTexture, int iconColor, int margin) {
        setPadding(0, margin , 0, 0);

        if (mShowTitle) {
            mTitle.setText(title);
            mTitle.setTextColor(titleColor);
        }
        
        // A null or empty URL makes the image INVISIBLE, not GONE, so it keeps its space in the
        // layout.
        if (imageUrl != null && !"".equals(imageUrl)) {
            mBackgroundImage.setVisibility(View.VISIBLE);
            mBackgroundImage.setImageDrawable(DataManager.instance().getSettingsDrawable(imageUrl));
        }
        else{
	        mBackgroundImage.setVisibility(View.INVISIBLE);
        }
        
        if (mShowIcon && iconUrl != null) {
            Bitmap iconBitmap = DataManager.instance().getSettingsBitmap(iconUrl);
            Bitmap textureBitmap = DataManager.instance().getSettingsBitmap(iconTexture);
            mIcon.setImageBitmap(UiUtils.createTexturedOrColoredBitmap( iconBitmap, textureBitmap,  iconColor));
        }
    }
    
    public void initUI(Typeface titleTypeface, int titleSize, int borderColor, SettingsConstants.EffectImage effectImage, boolean showIcon, boolean showTitle, 
                       SettingsConstants.VerticalAlign verticalAlign, SettingsConstants.HorizontalAlign horizontalAlign, boolean isRtl) {
            super.initUI(getContext(), borderColor, SettingsConstants.SeparatorType.PLAIN, 0);
            showDivider(false);
            mEffectImage = effectImage;

            mTitle = showIcon ?
                (TextView)findViewById(R.id.node_grid_cell_title_top) : 
                (TextView)findViewById(R.id.node_grid_cell_title_bottom);
            mIcon = (ImageView) findViewById(R.id.node_grid_cell_icon_top);
            mBackgroundImage = (ImageView)findViewById(R.id.node_list_line_grid_cover_backgroundimageview);
            mGradient = findViewById(R.id.node_list_line_grid_cover_gradient);
            mBandOverlay = findViewById(R.id.node_list_cell_grid_bandcover);
            // Unlike the color cells, the title follows showTitle even without an icon, so a tile
            // can show only its image.
            mShowTitle = showTitle;
            mShowIcon = showIcon;
            
            if (mShowTitle) {
                mTitle.setTypeface(titleTypeface);
                mTitle.setTextSize(titleSize);
            } else {
                // The title is made INVISIBLE and keeps its space. The band is removed, since it
                // sits behind the title.
                mTitle.setVisibility(View.INVISIBLE);
                mBandOverlay.setVisibility(View.GONE);
            }
            
            if(!showIcon) {
                mIcon.setVisibility(View.GONE);
                mTitle.setGravity(getTitleAlign(verticalAlign, horizontalAlign));
            }
            
            // These checks run after the title check and never make a view visible again, so a
            // hidden title keeps the band GONE even with BLUR.
            if (mEffectImage != SettingsConstants.EffectImage.GRADIENT) {
                mGradient.setVisibility(View.GONE);
            }
            if (mEffectImage != SettingsConstants.EffectImage.BLUR) {
                mBandOverlay.setVisibility(View.GONE);
            }
            else {
                // The band is white at 20% opacity.
                setBlurParams(verticalAlign, Color.WHITE, .2f);
            }
            
        }
    
    /**
     * Places the band by vertical alignment and records its fractions. The centered case starts at
     * 0.375 with height 0.25, so it spans 0.375 to 0.625 around the middle. addRule writes onto
     * the existing params, so any rules already set on them stay.
     */
    private void setBlurParams(SettingsConstants.VerticalAlign verticalAlign, int color, float opacity)
    {
    	RelativeLayout.LayoutParams params =(RelativeLayout.LayoutParams) mBandOverlay.getLayoutParams();
    	switch (verticalAlign) 
    	{
    	case CENTER:
    		blurYInitPerc = .375;    		
    		params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
    		break;
    	case TOP:
    		blurYInitPerc = 0;
    		params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
    		break;
    	default:
    		blurYInitPerc = .75;
    		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
    		break;
    		
    	}
        blurXInitPerc = 0;
        blurWidthPerc = 1f;
        blurHeightPerc = .25f;
        radiusBlur = 20;
        // The params are set back on the band so the new rules take effect.
        mBandOverlay.setLayoutParams(params);
        mBandOverlay.setBackgroundColor(UiUtils.addOpacity(color, opacity));
        
        
    }


    private int getTitleAlign(SettingsConstants.VerticalAlign verticalAlign, SettingsConstants.HorizontalAlign horizontalAlign) {
        int textGravity;
        switch (verticalAlign) {

        case CENTER:
            textGravity = Gravity.CENTER_VERTICAL;
            break;
        case TOP:
            textGravity = Gravity.TOP;
            break;
        default:
            textGravity = Gravity.BOTTOM;
            break;
        }

        switch (horizontalAlign) {

        case CENTER:
            textGravity |= Gravity.CENTER_HORIZONTAL;
            break;
        case RIGHT:
            textGravity |= Gravity.RIGHT;
            break;
        default:
            textGravity |= Gravity.LEFT;
            break;
        }
        return textGravity;
    }

    /**
     * Gives the bottom title, the gradient and the background image the same height with fresh
     * full-width params, which replaces their layout rules.
     */
    public void setCustomCellHeight(int height) {
        ((TextView)findViewById(R.id.node_grid_cell_title_bottom)).setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height));
        mGradient.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height));
        mBackgroundImage.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height));
    }
    
	/**
	 * The band's LayoutParams object, with its new top margin, is also given to the title. After
	 * this, both views share one params instance, so later edits to it affect both.
	 */
	public void setTitleTopMargin(int cellTopMargin) {
		RelativeLayout.LayoutParams params =(RelativeLayout.LayoutParams) mBandOverlay.getLayoutParams();
		params.topMargin = cellTopMargin;
		mBandOverlay.setLayoutParams(params);
		mTitle.setLayoutParams(params);
		
	}


}
