/*
 * Shows one visual list row: a title, an optional tinted icon, a background image sized to the
 * row, and either a gradient or a translucent band. initUI must run once before refresh. It looks
 * up the child views, stores the flags and effect, and hides the views that configuration leaves
 * out, using setBlurParams and getTitleAlign. refresh then sets the top padding, the background's
 * height, the texts and the images for each item, loading the images through DataManager.
 */
package com.obvizo.v2.views.cells;

import android.content.Context;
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

/**
 * The cell used by List Visuel layout list.
 */
public class NodeListVisuelsCell extends RelativeLayout {
	private TextView mTitle;
	private View mGradient;
	private View mBandOverlay;
	private ImageView mIcon;
	private ImageView mBackground;
	private boolean mShowIcon;
	private boolean mShowTitle;
	 // Variables for blur params
    private double blurXInitPerc;
    /**
     * Written only by setBlurParams and describe the band it places, as fractions of the row.
     */
    private double blurYInitPerc;
    private double blurWidthPerc;
    private double blurHeightPerc;
    private int radiusBlur;
	private SettingsConstants.EffectImage mEffectImage;
	
	public NodeListVisuelsCell(Context context) {
		super(context);
		// Inflation de la vue
		LayoutInflater.from(context).inflate(R.layout.nodelist_visuels_cell, this, true);
	}

	public NodeListVisuelsCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Inflation de la vue
		LayoutInflater.from(context).inflate(R.layout.nodelist_visuels_cell, this, true);
	}

	public NodeListVisuelsCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflation de la vue
		LayoutInflater.from(context).inflate(R.layout.nodelist_visuels_cell, this, true);
	}
	
	public void refresh(String title, int textColor,String imageUrlbackground, String imageUrlIcon, String texture, int iconColor, int top, int cellHeight) {
		// The background's own params object is edited in place, and the same object is later
		// handed to the gradient. Both views therefore share one params instance and one height.
		RelativeLayout.LayoutParams params = (LayoutParams) mBackground.getLayoutParams();
		params.height = cellHeight;
	    
		// Only the top padding comes from the caller. Left, right and bottom are reset to 0 on
		// each refresh.
		setPadding(0, top, 0, 0);
		if (mShowTitle) {
			mTitle.setText(title);
			mTitle.setTextColor(textColor);
		}

		// A null or empty URL makes the background INVISIBLE. The new height is then only
		// stored in its params, and setLayoutParams is not called.
		if (imageUrlbackground == null || "".equals(imageUrlbackground)) {
			mBackground.setVisibility(View.INVISIBLE);
		} else {			
		    mBackground.setLayoutParams(params);
			mBackground.setVisibility(View.VISIBLE);
			mBackground.setImageDrawable(DataManager.instance().getSettingsDrawable(imageUrlbackground));
		}
		
		// The gradient takes the background's size only for the GRADIENT effect. Other effects
		// leave it GONE from initUI.
		if (mEffectImage == SettingsConstants.EffectImage.GRADIENT) {
		    mGradient.setLayoutParams(params);
		}
		
		// Hidden icons or a null icon URL keep the bitmap already in the ImageView.
		if (mShowIcon && imageUrlIcon != null) {
			mIcon.setImageBitmap(UiUtils.createTexturedOrColoredBitmap(DataManager.instance().getSettingsBitmap(imageUrlIcon),
					                                                      DataManager.instance().getSettingsBitmap(texture),
					                                                      iconColor));
		}
	}

    public void initUI(
    		Typeface police,
    		int textSize,
    		SettingsConstants.EffectImage effectImage,
    		boolean showIcon,
    		boolean showTitle,
    		SettingsConstants.VerticalAlign valign,
    		SettingsConstants.HorizontalAlign halign,
    		boolean isRtl) {

    	mTitle = (showIcon ? (TextView) findViewById(R.id.cell_with_icon_label) : (TextView) findViewById(R.id.cell_without_icon_label));
    	mBackground = (ImageView) findViewById(R.id.cell_background);
    	mGradient = findViewById(R.id.cell_gradient);
    	mIcon = (ImageView) findViewById(R.id.cell_icon);
    	mBandOverlay = findViewById(R.id.cell_band_overlay);
    	mEffectImage = effectImage;
    	mShowIcon = showIcon;
    	mShowTitle = showTitle;

    	// Typeface and size are set even when the title is about to be hidden.
    	mTitle.setTypeface(police);
    	mTitle.setTextSize(textSize);
    	
    	if (!showIcon) {
    		mIcon.setVisibility(View.GONE);
    		mTitle.setGravity(this.getTitleAlign(valign, halign));
    	}
    	// INVISIBLE keeps the label's space in the layout. Hiding the title also hides the band
    	// overlay, and the BLUR branch below does not show it again.
    	if (!showTitle) {
    		mTitle.setVisibility(View.INVISIBLE);
    		mBandOverlay.setVisibility(View.GONE);
    	}
    	if (mEffectImage != SettingsConstants.EffectImage.GRADIENT) mGradient.setVisibility(View.GONE);
        if (mEffectImage != SettingsConstants.EffectImage.BLUR) {
            mBandOverlay.setVisibility(View.GONE);
        } else {
            setBlurParams(valign, Color.WHITE, .2f);
        }
    }

    /**
     * Adds alignment rules to the band's existing params and colors it. The band is full width and
     * a quarter of the row high, so y starts at 0 for TOP, 0.375 for CENTER and 0.75 otherwise.
     */
    @SuppressWarnings("deprecation")
    private void setBlurParams(SettingsConstants.VerticalAlign valign, int color, float opacity) {
        RelativeLayout.LayoutParams blurParams = (RelativeLayout.LayoutParams)mBandOverlay.getLayoutParams();
        switch (valign) {
            case CENTER:
                blurYInitPerc = .375;
                blurParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                break;

            case TOP:
                blurYInitPerc = 0;
                blurParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                break;

            case BOTTOM:
            default:
                blurYInitPerc = .75;
                blurParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                break;
        }
        blurXInitPerc = 0;
        blurWidthPerc = 1;
        blurHeightPerc = .25;
        radiusBlur = 20;

        mBandOverlay.setLayoutParams(blurParams);
        mBandOverlay.setBackgroundColor(UiUtils.addOpacity(color, opacity));
    }	

	/**
	 * Returns one vertical flag OR one horizontal flag, with BOTTOM and LEFT as defaults. For
	 * example, TOP with CENTER gives TOP | CENTER_HORIZONTAL.
	 */
	private int getTitleAlign(SettingsConstants.VerticalAlign valign, SettingsConstants.HorizontalAlign halign) {
		int result = Gravity.NO_GRAVITY;
		
		switch (valign) {
		case BOTTOM :
		default :
			result |= Gravity.BOTTOM;
			break;
		case CENTER :
			result |= Gravity.CENTER_VERTICAL;
			break;
		case TOP :
			result |= Gravity.TOP;
			break;
		}
		
		switch (halign) {
		case CENTER :
			result |= Gravity.CENTER_HORIZONTAL;
			break;
		case RIGHT :
			result |= Gravity.RIGHT;
			break;
		default :
			result |= Gravity.LEFT;
			break;
		}
		
		return result;
		
	}
}
