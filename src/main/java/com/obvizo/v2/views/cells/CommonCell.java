/*
 * A vertical LinearLayout that inflates the shared common_cell layout into itself. It provides
 * four colored border strips, a separator image and a padded content area that subclasses fill.
 * The constructors only inflate the layout and look up the inner root and the content area. The
 * border and divider views are first looked up in initUI, so initUI must run before showBorders or
 * showDivider, or those fields are still null. The six-argument initUI also applies per-section
 * side margins and a background color to the inner root.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.utils.UiUtils;
import com.obvizo.v2.utils.Utils;

public class CommonCell extends LinearLayout {
    
    private View mLeftBorder;
    private View mTopBorder;
    private View mRightBorder;
    private View mBottomBorder;
    private ImageView mDivider;
    
    /**
     * Area where subclasses inflate their own views. The padding helpers apply to this view, not
     * to the cell itself.
     */
    protected RelativeLayout mContent;
    
    /**
     * Inner root from the inflated layout, separate from this cell. Only the six-argument initUI
     * uses it, for margins and background.
     */
    private View rootView;
    
    /**
     * Binds the border and divider views and gives all four borders the same color. Both initUI
     * overloads go through here.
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
        
        // setLayerType exists only from API 11, so this check keeps it off older devices; the
        // drawable is set on every version.
        if(Utils.hasHoneycomb_API11())
        	mDivider.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mDivider.setImageDrawable(listSeparator);
        
    }
    
    public void setCustomPadding(int left, int top, int right, int bottom){
        mContent.setPadding(left, top, right, bottom);
    }
    
    
    public void addCommonPadding(){
        // One dimension in whole pixels is applied to all four sides of the content area, for
        // example 12 px on each side.
        int totalPadding = getResources().getDimensionPixelOffset(R.dimen.cells_font_padding);
        setCustomPadding(totalPadding,totalPadding,totalPadding,totalPadding);
    }


    /**
     * A false flag uses GONE rather than INVISIBLE, so a hidden strip also gives up its space in
     * the layout.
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
     * All three constructors do the same work after their super call. The layout is attached to
     * this cell, and its root and content views are then found by id.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public CommonCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        setOrientation(VERTICAL);
        
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.common_cell, this, true);
        
        // Later, the six-argument initUI casts this view's layout params to
        // LinearLayout.LayoutParams.
        rootView = (LinearLayout) findViewById(R.id.common_cell_root);
        mContent = (RelativeLayout) findViewById(R.id.common_cell_content);
    }

    public CommonCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        setOrientation(VERTICAL);
        
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.common_cell, this, true);
        
        rootView = (LinearLayout)findViewById(R.id.common_cell_root);
        mContent = (RelativeLayout) findViewById(R.id.common_cell_content);
        
    }

    public CommonCell(Context context) {
        super(context);
        
        setOrientation(VERTICAL);
        
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.common_cell, this, true);
        
        rootView = (LinearLayout) findViewById(R.id.common_cell_root);
        mContent = (RelativeLayout) findViewById(R.id.common_cell_content);
    }
    
    /**Overloading of the initUI method that adds a separated background color and margins management*/ 
    public void initUI(Context context, int borderColor, SettingsConstants.SeparatorType separatorType, int separatorColor,
            String sectionId, int cellBackgroundColor) {
        
        // Runs the base setup first, so the borders and divider are bound before margins and
        // background are added.
        initUI(context, borderColor, separatorType, separatorColor);
        
        int leftMargin = Settings.getGbsettingsSectionsMarginLeft(sectionId, true);
        int rightMargin = Settings.getGbsettingsSectionsMarginRight(sectionId, true);
      
        LinearLayout.LayoutParams marginLayoutParams = (LinearLayout.LayoutParams) rootView.getLayoutParams();
        // Top and bottom margins are always forced to 0. The params object is changed in place,
        // and setLayoutParams is not called again.
        marginLayoutParams.setMargins(leftMargin, 0, rightMargin, 0);
        
        // The color goes on the inner root rather than on this cell, so the margin area keeps the
        // cell's own background.
        rootView.setBackgroundColor(cellBackgroundColor);
    }
    
    
}
