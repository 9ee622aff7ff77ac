/*
 * Shows one grid cell: a title, an optional tinted icon, a background image, and either a gradient
 * or a translucent band behind the title. Each constructor inflates the same layout into the cell
 * itself. initUI must run once first: it looks up the child views, keeps the display flags and
 * effect, and hides what that configuration leaves out, with help from setBlurParams and
 * getTitleAlign. refresh then fills each item's title, colors, background and icon, fetching
 * images through DataManager.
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
 * The cell used by GridView layout list. 
 */
public class NodeListUneGridSubCell extends RelativeLayout {
	
	/**
	 * Either the with-icon or the without-icon label from the layout, picked in initUI by
	 * showIcon.
	 */
	private TextView mTitle;

	private View mGradient;
	
	private View mBandOverlay;
	private ImageView mIcon;
	private ImageView mBackgroundImage;
	private boolean mShowIcon;
	private boolean mShowTitle;
	private SettingsConstants.EffectImage mEffectImage;
    // Variables for blur params
    private double blurXInitPerc;
    /**
     * Set by setBlurParams as fractions of the cell: the band starts at x 0 and at y 0, 0.375 or
     * 0.75, spans the full width and a quarter of the height, and radiusBlur is 20.
     */
    private double blurYInitPerc;
    private double blurWidthPerc;
    private double blurHeightPerc;
    private int radiusBlur;
	
	public NodeListUneGridSubCell(Context context) {
		super(context);
		// Inflation de la vue
		LayoutInflater.from(context).inflate(R.layout.nodelist_une_grid_subcell, this, true);
	}

	public NodeListUneGridSubCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Inflation de la vue
		LayoutInflater.from(context).inflate(R.layout.nodelist_une_grid_subcell, this, true);
	}

	public NodeListUneGridSubCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflation de la vue
		LayoutInflater.from(context).inflate(R.layout.nodelist_une_grid_subcell, this, true);
	}
	
	/**
	 * Call only after initUI, which looks up every view used here. A null or empty background URL
	 * makes the background INVISIBLE, so it still keeps its space. A URL makes it visible
	 * again.
	 */
	public void refresh(String title, int textColor,String imageUrlbackground, String imageUrlIcon, int iconColor, String texture) {		
		// With the title off, the label is not filled and keeps the INVISIBLE state initUI gave
		// it.
		if (mShowTitle) {
			mTitle.setText(title);
			mTitle.setTextColor(textColor);
		}

		if (imageUrlbackground == null || "".equals(imageUrlbackground)) {
			mBackgroundImage.setVisibility(View.INVISIBLE);
		} else {
			mBackgroundImage.setVisibility(View.VISIBLE);
			mBackgroundImage.setImageDrawable(DataManager.instance().getSettingsDrawable(imageUrlbackground));
		}
		
		// Icons turned off or a null icon URL leave the ImageView's current bitmap as it is.
		// Otherwise the icon bitmap, the texture bitmap and iconColor go to
		// UiUtils.createTexturedOrColoredBitmap.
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
    	    	
    	// The label is chosen first, because the title steps below all act on it.
    	mTitle = (showIcon ? (TextView) findViewById(R.id.cell_with_icon_label) : (TextView) findViewById(R.id.cell_without_icon_label));
    	mIcon = (ImageView) findViewById(R.id.cell_icon);
    	mBackgroundImage = (ImageView) findViewById(R.id.cell_background);
    	mGradient = findViewById(R.id.cell_gradient);
    	mBandOverlay = findViewById(R.id.cell_band_overlay);
    	mShowTitle = showTitle;
    	mShowIcon = showIcon;
    	mEffectImage = effectImage;
    	    	    	
    	if (mShowTitle) {
        	mTitle.setTypeface(police);
        	mTitle.setTextSize(textSize);	
    	} else {
    		// Hiding the title also hides the band overlay. With a BLUR effect, setBlurParams
    		// still sets the band's params and color but does not make it visible again.
    		mTitle.setVisibility(View.INVISIBLE);
    		mBandOverlay.setVisibility(View.GONE);
    	}
    	
    	if (!showIcon) {
    		mIcon.setVisibility(View.GONE);
    		// Gravity is applied only to the without-icon label. With an icon, the label keeps the
    		// gravity from the layout.
    		mTitle.setGravity(this.getTitleAlign(valign, halign));
    	}
    	if (mEffectImage != SettingsConstants.EffectImage.GRADIENT) mGradient.setVisibility(View.GONE);
        if (mEffectImage != SettingsConstants.EffectImage.BLUR) {
        	mBandOverlay.setVisibility(View.GONE);
        } else {
        	setBlurParams(valign, Color.WHITE, .2f);
        }
    }
    /**
     * Places the band overlay by vertical alignment and colors it. Rules are added to the
     * overlay's current params, so each call adds to any set before. The y start assumes a band a
     * quarter high: TOP starts at 0, CENTER at (1 - 0.25) / 2 = 0.375, and BOTTOM or any other
     * value at 1 - 0.25 = 0.75.
     */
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
	 * Builds a Gravity mask from one vertical flag and one horizontal flag. An unlisted vertical
	 * value counts as BOTTOM and an unlisted horizontal one as LEFT, so CENTER with RIGHT gives
	 * CENTER_VERTICAL | RIGHT.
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
