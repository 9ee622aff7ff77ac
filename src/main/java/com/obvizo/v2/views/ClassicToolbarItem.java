/*
 * A toolbar entry view that inflates an image button with a numeric badge and shows one bitmap as
 * on, dimmed-off or disabled icons depending on the button's state and the item type. Each
 * constructor only inflates the layout. initUI must be called afterwards: it finds the child
 * views, builds the state drawable from the bitmap and forwards button clicks to the toolbar
 * listener.
 */
package com.obvizo.v2.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.utils.UiUtils;

public class ClassicToolbarItem extends CommonToolbarItem {

	public ClassicToolbarItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.classic_custom_toolbar, this, true);
	}

	public ClassicToolbarItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.classic_custom_toolbar, this, true);
	}
	
	public ClassicToolbarItem(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.classic_custom_toolbar, this, true);
	}

	@Override
	public void initUI(String sectionId, final Context context, Bitmap imageReady, final AbstractToolbar.CommonToolbarListener listener, ItemType type) {

		this.setType(type);
		// mImageButton and mNumBadge are not declared here; they are looked up in the layout a
		// constructor inflated, so calling initUI on an item built another way finds no such
		// views.
		mImageButton = (ImageButton) this.findViewById(R.id.imagebutton);
		mNumBadge = (NumericBadge) this.findViewById(R.id.numericbadge);
		mNumBadge.initButtonUI(NumericBadge.NumToolbarType.BADGE, Color.WHITE);

		int padding = getResources().getDimensionPixelOffset(R.dimen.grid_padding);
		mImageButton.setPadding(0, padding, 0, padding);
		mImageButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		mImageButton.setBackgroundResource(0);

		BitmapDrawable drawOn = createToolbarIconOn(imageReady, sectionId);
		BitmapDrawable drawOff = createToolbarIconOff(imageReady, sectionId);

		// StateListDrawable uses the first state set that matches, in the order added, so a button
		// that is both selected and disabled shows the on icon.
		StateListDrawable drawableStates = new StateListDrawable();
		drawableStates.addState(new int[] { android.R.attr.state_selected }, drawOn);
		// The disabled icon is the off bitmap passed through adjustOpacity with the value 125,
		// wrapped as a new drawable each time.
		drawableStates.addState(new int[] { -android.R.attr.state_enabled }, new BitmapDrawable(getResources(), UiUtils.adjustOpacity(drawOff.getBitmap(), 125)));

		// The empty state set matches every state, so it must be added last as the fallback.
		// FAVORITE and LIKE fall back to the dimmed off icon and look lit only when selected;
		// every other type shows the on icon even when not selected.
		switch (type) {
		case FAVORITE:
			drawableStates.addState(new int[] {}, new BitmapDrawable(getResources(), UiUtils.adjustOpacity(drawOff.getBitmap(), 125)));
			break;
		case LIKE:
			drawableStates.addState(new int[] {}, new BitmapDrawable(getResources(), UiUtils.adjustOpacity(drawOff.getBitmap(), 125)));
			break;
		default :
			drawableStates.addState(new int[] {}, drawOn);
			break;
		}
		
		mImageButton.setImageDrawable(drawableStates);		
		
		// Weight 1.0 on MATCH_PARENT lets sibling items in a LinearLayout split its space.
		this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));

		// With a null listener no click handler is set, and taps on the button do nothing.
		if(listener != null) {

			mImageButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					listener.notifyToolbarButtonClicked(ClassicToolbarItem.this);
				}
			});
		}
	}



}
