/*
 * A FrameLayout cell built from common_cell2_spaced that can push its whole layout down by a
 * configurable gap. The constructors inflate the layout and find the content area. A single initUI
 * binds the borders and divider, stores the gap height, and colors the content area. showTopSpace
 * then turns the gap on or off through the frame's own top padding.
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

public class CommonSpacedCell extends FrameLayout {

	private View mLeftBorder;
	private View mTopBorder;
	private View mRightBorder;
	private View mBottomBorder;
	private ImageView mDivider;

	/**
	 * Gap in pixels used by showTopSpace. It stays 0 until initUI runs, so an earlier
	 * showTopSpace(true) adds no space.
	 */
	private int mSpaceHeight = 0;

	protected RelativeLayout mContent;

	public CommonSpacedCell(Context context) {
		super(context);

		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.common_cell2_spaced, this, true);

		mContent = (RelativeLayout) findViewById(R.id.common_cell_content);
	}
	
	public CommonSpacedCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.common_cell2_spaced, this, true);
        
        mContent = (RelativeLayout) findViewById(R.id.common_cell_content);
        
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public CommonSpacedCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.common_cell2_spaced, this, true);
        
        mContent = (RelativeLayout) findViewById(R.id.common_cell_content);
    }

	/**
	 * Like the other cells' setup, but the background color goes on the content area only. This
	 * leaves the gap above it showing the frame's own background.
	 */
	@SuppressLint("NewApi")
	public void initUI(Context context, int borderColor, SettingsConstants.SeparatorType separatorType,
			int separatorColor, int cellBackgroundColor, int spaceHeight) {
		mLeftBorder = findViewById(R.id.common_cell_border_left);
		mTopBorder = findViewById(R.id.common_cell_border_top);
		mRightBorder = findViewById(R.id.common_cell_border_right);
		mBottomBorder = findViewById(R.id.common_cell_border_bottom);
		mDivider = (ImageView) findViewById(R.id.common_cell_divider);

		mLeftBorder.setBackgroundColor(borderColor);
		mTopBorder.setBackgroundColor(borderColor);
		mRightBorder.setBackgroundColor(borderColor);
		mBottomBorder.setBackgroundColor(borderColor);

		Drawable listSeparator = UiUtils.getListSeparator(context, separatorType,
				separatorColor);

		if(Utils.hasHoneycomb_API11()) {
			mDivider.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		// Stored only; nothing changes on screen until showTopSpace is called.
		mSpaceHeight = spaceHeight;
		mDivider.setImageDrawable(listSeparator);
		mContent.setBackgroundColor(cellBackgroundColor);
	}

	public void setCustomPadding(int left, int top, int right, int bottom) {
		mContent.setPadding(left, top, right, bottom);
	}

	public void addCommonPadding() {
		int totalPadding = getResources().getDimensionPixelOffset(R.dimen.cells_font_padding);
		setCustomPadding(totalPadding, totalPadding, totalPadding, totalPadding);
	}

	public void showBorders(boolean shLeft, boolean shTop, boolean shRight, boolean shBottom) {
		mLeftBorder.setVisibility(shLeft ? View.VISIBLE : View.GONE);
		mTopBorder.setVisibility(shTop ? View.VISIBLE : View.GONE);
		mRightBorder.setVisibility(shRight ? View.VISIBLE : View.GONE);
		mBottomBorder.setVisibility(shBottom ? View.VISIBLE : View.GONE);

	}
	
	/**
	 * Pads the frame, not the content area, so borders and content move down together. For
	 * example, with spaceHeight 16, true gives padding (0,16,0,0). false resets all four sides to
	 * 0, which also clears any other padding set on the frame.
	 */
	public void showTopSpace(boolean showSpace) {
	    if(showSpace)
	        setPadding(0, mSpaceHeight, 0, 0);
	    else
	        setPadding(0,0,0,0);
	}
}
