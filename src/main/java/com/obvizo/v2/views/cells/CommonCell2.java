/*
 * A FrameLayout version of the bordered cell that inflates common_cell2 and keeps no inner root
 * reference. As with the LinearLayout cell, the constructors only find the content area. initUI
 * must bind the borders and divider before showBorders or showDivider are used. Its six-argument
 * initUI takes a section id but does not read it; only the background color is applied, to the
 * frame itself.
 */
package com.obvizo.v2.views.cells;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.utils.UiUtils;
import com.obvizo.v2.utils.Utils;

public class CommonCell2 extends FrameLayout {
    
    private View mLeftBorder;
    private View mTopBorder;
    private View mRightBorder;
    private View mBottomBorder;
    private ImageView mDivider;
    
    /**
     * Content area for subclass views; setCustomPadding and addCommonPadding pad this view, not
     * the frame.
     */
    protected RelativeLayout mContent;
    
    /**
     * Looks up the four borders and the divider, colors the borders alike, and sets the separator
     * drawable built from the given type and color.
     */
    @SuppressLint("NewApi")
    public void initUI(Context context, int borderColor, SettingsConstants.SeparatorType separatorType, int separatorColor) {
        mLeftBorder = findViewById(R.id.common_cell_border_left);
        mTopBorder = findViewById(R.id.common_cell_border_top);
        mRightBorder = findViewById(R.id.common_cell_border_right);
        mBottomBorder = findViewById(R.id.common_cell_border_bottom);
        mDivider = (ImageView) findViewById(R.id.common_cell_divider);
        
        mLeftBorder.setBackgroundColor(borderColor);
        mTopBorder.setBackgroundColor(borderColor);
        mRightBorder.setBackgroundColor(borderColor);
        mBottomBorder.setBackgroundColor(borderColor);
        
        Drawable listSeparator =  UiUtils.getListSeparator(context, separatorType, separatorColor);
        
        // The version check keeps the API 11 setLayerType call off older devices.
        if(Utils.hasHoneycomb_API11())
        	mDivider.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mDivider.setImageDrawable(listSeparator);
    }
    
    public void setCustomPadding(int left, int top, int right, int bottom){
        mContent.setPadding(left, top, right, bottom);
    }
    
    
    public void addCommonPadding(){
        // The same pixel offset is used on every side of the content area.
        int totalPadding = getResources().getDimensionPixelOffset(R.dimen.cells_font_padding);
        setCustomPadding(totalPadding,totalPadding,totalPadding,totalPadding);
    }


    /**
     * Each flag maps to VISIBLE or GONE, so a hidden border takes no space.
     */
    public void showBorders(boolean shLeft, boolean shTop, boolean shRight, boolean shBottom) {
        mLeftBorder.setVisibility(shLeft ? View.VISIBLE: View.GONE);
        mTopBorder.setVisibility(shTop ? View.VISIBLE: View.GONE);
        mRightBorder.setVisibility(shRight ? View.VISIBLE: View.GONE);
        mBottomBorder.setVisibility(shBottom ? View.VISIBLE: View.GONE);
    }
    
    public void showDivider(boolean showDivider) {
        mDivider.setVisibility(showDivider ? View.VISIBLE : View.GONE);
    }
    
    
    /**
     * Each constructor inflates common_cell2 into this frame and keeps only the content area. The
     * border fields stay null until initUI.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public CommonCell2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.common_cell2, this, true);
        
        mContent = (RelativeLayout) findViewById(R.id.common_cell_content);
    }

    public CommonCell2(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.common_cell2, this, true);
        
        mContent = (RelativeLayout) findViewById(R.id.common_cell_content);
        
    }

    public CommonCell2(Context context) {
        super(context);
        
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.common_cell2, this, true);
        
        mContent = (RelativeLayout) findViewById(R.id.common_cell_content);
    }
    
    /**
     *  Overloading of the initUI method that adds a separated background color
     */
    public void initUI(Context context, int borderColor, SettingsConstants.SeparatorType separatorType, int separatorColor,
            String sectionId, int cellBackgroundColor) {
        
        // Base setup comes first so that the border and divider fields are bound.
        initUI(context, borderColor, separatorType, separatorColor);
     
        // Set on the whole frame, so the color also shows behind the border strips and divider
        // wherever they are transparent or gone.
        setBackgroundColor(cellBackgroundColor);
    }
    
    
}
