package com.obvizo.v2.views.cells;

import android.content.Context;
import android.graphics.Bitmap;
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

public class NodeListUneGridColorCoverCell extends CommonCell2 {

	private ImageView mIcon;
	private TextView mTitle;

	/**
	 * Set by initUI and read by refresh, so that views hidden at setup are not filled.
	 */
	private boolean mShowIcon, mShowTitle;
	


	public NodeListUneGridColorCoverCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.node_list_cell_une_grid_color_cover, mContent, true);
	}
	public NodeListUneGridColorCoverCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.node_list_cell_une_grid_color_cover, mContent, true);
	}
	public NodeListUneGridColorCoverCell(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.node_list_cell_une_grid_color_cover, mContent, true);
	}
	/**
	 * The margin becomes top padding only. The icon bitmap and the texture bitmap are looked up by
	 * key through DataManager, and UiUtils combines them with iconColor. Note that iconTexture
	 * comes before iconColor here, unlike the sub-cell's refresh.
	 */
	public void refresh(String title, int titleColor,int color, float opacity, String iconUrl,
			String iconTexture, int iconColor, int margin) {
		setPadding(0, margin , 0, 0);

		if (mShowTitle) {
			mTitle.setText(title);
            mTitle.setTextColor(titleColor);
		}
		
		// With a null iconUrl, the icon view keeps whatever image it already had.
		if (mShowIcon && iconUrl != null) {
			Bitmap iconBitmap = DataManager.instance().getSettingsBitmap(iconUrl);
			Bitmap textureBitmap = DataManager.instance().getSettingsBitmap(iconTexture);
			mIcon.setImageBitmap(UiUtils.createTexturedOrColoredBitmap( iconBitmap, textureBitmap,  iconColor));
		}

        setBackgroundColor(UiUtils.addOpacity(color, opacity));
	}
	public void initUI(Typeface titleTypeface, int titleSize, int borderColor, boolean showIcon, boolean showTitle, 
	                   SettingsConstants.VerticalAlign verticalAlign, SettingsConstants.HorizontalAlign horizontalAlign, boolean isRtl) {
	        super.initUI(getContext(), borderColor, SettingsConstants.SeparatorType.PLAIN, 0);
	        showDivider(false);

	        // With an icon, the title sits in the top view next to it; without one, the bottom
	        // view is used.
	        mTitle = showIcon ?
	            (TextView)findViewById(R.id.node_grid_cell_title_top) : 
	            (TextView)findViewById(R.id.node_grid_cell_title_bottom);
	        mIcon = (ImageView) findViewById(R.id.node_grid_cell_icon_top);
            // Without an icon, the title is forced on. For example, showIcon=false and
            // showTitle=false still gives mShowTitle=true.
            mShowTitle = !showIcon || showTitle;
	        mShowIcon = showIcon;
	        
	        if(mShowTitle) {
	            mTitle.setTypeface(titleTypeface);
	            mTitle.setTextSize(titleSize);
	        } else {
	            mTitle.setVisibility(View.GONE);
	        }
	        
	        // Gravity is applied only when the icon is hidden; with an icon, the top title keeps
	        // the gravity from the layout.
	        if(!showIcon) {
	            mIcon.setVisibility(View.GONE);
                mTitle.setGravity(getTitleAlign(verticalAlign, horizontalAlign));
            }
	    }
	
	
    /**
     * Combines one vertical bit with one horizontal bit. For example, TOP and RIGHT give
     * Gravity.TOP | Gravity.RIGHT. Any vertical value other than CENTER or TOP falls back to
     * BOTTOM, and any horizontal value other than CENTER or RIGHT falls back to LEFT.
     */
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
     * Replaces the bottom title's layout params with new ones (full width, the given height),
     * which drops any rules from the layout. It acts on the bottom view even when the title lives
     * in the top one.
     */
    public void setCustomCellHeight(int height) {
		((TextView) findViewById(R.id.node_grid_cell_title_bottom)).setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height));

	}
		

}
