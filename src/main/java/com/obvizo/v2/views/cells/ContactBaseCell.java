/*
 * An abstract clickable contact cell with a title and an optional icon on top of StatefulButton.
 * Each subclass supplies the layout to inflate and its own divider handling. The constructor
 * inflates that layout before binding the title, icon and inner root by id, so every subclass
 * layout must provide those ids. In right-to-left mode, the title is aligned right and the icon
 * moves to the end of the row.
 */
package com.obvizo.v2.views.cells;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.v2.R;
import com.obvizo.v2.data.Settings;

public abstract class ContactBaseCell extends StatefulButton {

    /**
     * Inner row from the subclass layout. It receives click listeners and is also returned as the
     * button root.
     */
    protected LinearLayout rootView;

    private TextView titleView;
    private ImageView iconView;
    
    
    public ContactBaseCell(Context context) {
        super(context);
        // getLayoutId is called from the super constructor, before any subclass field is set, so
        // overrides must return a constant.
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        getViewReferences();
        
        setClickable(true);
    }

    public ContactBaseCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        getViewReferences();
        
        setClickable(true);
    }
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public ContactBaseCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        getViewReferences();
        
        setClickable(true);
    }
    
    /**
     * Run after inflation; the ids must exist in the subclass layout or later setters fail on
     * null.
     */
    private void getViewReferences(){
        rootView = (LinearLayout) findViewById(R.id.cell_contact_root);
        titleView = (TextView) findViewById(R.id.common_title);
        iconView = (ImageView) findViewById(R.id.cell_contact_icon);
    }
    
    /*
     * Template methods
     */
    @Override
    protected abstract int getLayoutId();
    
    /**
     * Used to set the color and show/hide separators
     * @param dp : One divider at the top or two
     * @param color : the color
     */
    public abstract void setDividers(ContactClassicCell.DividerPosition dp, int color);
    
    
    /*
     * 
     * Public API
     * 
     */
    
    public void setTitle(String title){
    	titleView.setText(title);
    	
    	// Only switches gravity to RIGHT; nothing resets it, so a cell stays right-aligned once
    	// the setting was on.
    	if (Settings.getGbsettingsIsrtl()){
    		rootView.setGravity(Gravity.RIGHT);
    	}
    }
    
    public void setTypeface(Typeface t){
        titleView.setTypeface(t);
    }
    
    public void setTextSize(int size) {
        titleView.setTextSize(size);
    }
    
    public void setTextColor(int color){
        titleView.setTextColor(color);
    }
    
    /**
     * Makes the icon visible, since the layout may hide it.
     */
    public void setIcon(BitmapDrawable icon){
        iconView.setVisibility(View.VISIBLE);
        iconView.setImageDrawable(icon);
        
        if (Settings.getGbsettingsIsrtl()){
        	// After the removal, getChildCount is the last index, so the icon is appended after
        	// every other child. Repeated calls keep it last.
        	rootView.removeView(iconView);
        	rootView.addView(iconView, rootView.getChildCount());
        }
    }
    
    
    /**
     * Listeners go to the inner row, so only clicks that land inside it trigger them.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        rootView.setOnClickListener(l);
    }

	/**
	 * The same inner row that receives click listeners.
	 */
	@Override
	protected View getButtonRootView() {
		return rootView;
	}
}
