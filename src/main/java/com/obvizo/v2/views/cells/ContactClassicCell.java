/*
 * A contact cell in list style, with top and bottom divider strips that the caller can show and
 * color. It supplies the classic layout and selector to the base contact cell.
 */
package com.obvizo.v2.views.cells;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.obvizo.v2.R;

public class ContactClassicCell extends ContactBaseCell {

    public ContactClassicCell(Context context) {
        super(context);
    }

    

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public ContactClassicCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



	public ContactClassicCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cell_contact_classic;
    }
    


    /**
     * Looks the divider views up on every call. BOTH shows both strips, and TOP shows only the top
     * one while leaving the bottom one's visibility as it was. Neither case hides anything, so
     * switching from BOTH to TOP leaves the bottom divider shown. Both strips get the color
     * whatever the position.
     */
    @Override
    public void setDividers(DividerPosition dp, int color) {
        View topDivider = findViewById(R.id.cell_contact_top_divider);
        View bottomDivider = findViewById(R.id.cell_contact_bottom_divider);
        
        switch (dp){
        case BOTH:
            topDivider.setVisibility(View.VISIBLE);
            bottomDivider.setVisibility(View.VISIBLE);
            break;
        case TOP:
            topDivider.setVisibility(View.VISIBLE);
            break;
        }
            
        topDivider.setBackgroundColor(color);
        bottomDivider.setBackgroundColor(color);
    }



	@Override
	protected int getStateSelectorId() {
		return R.drawable.contact_classic_cell_selector;
	}

    /**
     * Which dividers setDividers makes visible: the top one alone, or top and bottom.
     */
    public enum DividerPosition {
        TOP,
        BOTH
    }
}
