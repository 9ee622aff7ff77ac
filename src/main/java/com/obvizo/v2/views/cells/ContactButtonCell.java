/*
 * A contact cell in button style that uses its own layout and state selector and ignores divider
 * settings.
 */
package com.obvizo.v2.views.cells;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import com.obvizo.v2.R;

public class ContactButtonCell extends ContactBaseCell {
    
    public ContactButtonCell(Context context) {
        super(context);
    }
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public ContactButtonCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ContactButtonCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constant layout id, as required because the base constructor reads it before this class is
     * set up.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.cell_contact_button;
    }

    /*
     *  Button style has no dividers
     */
    @Override
    public void setDividers(ContactClassicCell.DividerPosition dp, int color) {
       
    }

	/**
	 * Drawable resource id for this style's pressed and normal states.
	 */
	@Override
	protected int getStateSelectorId() {
		return R.drawable.contact_button_cell_selector;
	}
}
