/*
 * Sets up a toolbar button for the swipe toolbar. It uses the same inflated layout and the same
 * state-list icon logic as the Android toolbar item, but takes its image size and top margin from
 * the swipe dimension resources. initUI finds the button and badge, styles the badge in the
 * section's selected colour, builds the icon states and installs a click handler that reports this
 * item to the listener.
 */
package com.obvizo.v2.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.obvizo.v2.R;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.utils.UiUtils;

public class ToolbarSwipeItem extends CommonToolbarItem {

	public ToolbarSwipeItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.f_gb_toolbar_android_item, this, true);
	}

	public ToolbarSwipeItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.f_gb_toolbar_android_item, this, true);
	}

	public ToolbarSwipeItem(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.f_gb_toolbar_android_item, this, true);
	}

	/**
	 * Call this after construction: the findViewById lookups below need the layout that every
	 * constructor inflates.
	 */
	public void initUI(final String sectionId, final Context context, Bitmap bitmap, final AbstractToolbar.CommonToolbarListener listener, ItemType type){
		
		setType(type);
		mImageButton = (ImageButton) findViewById(R.id.gb_toolbar_button);
		mNumBadge = (NumericBadge) findViewById(R.id.gb_toolbar_badge);

		// The badge uses the SIMPLE style, tinted with the toolbar icon selected colour from the
		// section's settings.
		mNumBadge.initButtonUI(NumericBadge.NumToolbarType.SIMPLE, Settings.getGbsettingsSectionDetailToolbarIconsSelectedcolor(sectionId));
		int padding = getResources().getDimensionPixelOffset(R.dimen.n_toolbar_android_padding);
		mImageButton.setPadding(padding, padding, padding, padding);
		mImageButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// Clearing the background resource leaves only the icon drawable visible on the button.
		mImageButton.setBackgroundResource(0);

		BitmapDrawable selected = createToolbarIconOn(bitmap, sectionId);
		BitmapDrawable normal = createToolbarIconOff(bitmap, sectionId);

		StateListDrawable st = new StateListDrawable();
		// Entries are matched in the order they are added. A selected item shows the on icon even
		// when disabled, because that entry is checked before the disabled one.
		st.addState(new int[] {android.R.attr.state_selected}, selected);
		st.addState(new int[] {-android.R.attr.state_enabled}, new BitmapDrawable(getResources(), UiUtils.adjustOpacity(normal.getBitmap(), 125)));
		// The empty-state entry is the default. For FAVORITE and LIKE it is the off icon passed
		// through adjustOpacity with 125, so selection shows visibly. For other types it is the on
		// icon, so selection changes nothing.
		switch (type) {
		case FAVORITE:
			st.addState(new int[] {}, new BitmapDrawable(getResources(), UiUtils.adjustOpacity(normal.getBitmap(), 125)));
			break;
		case LIKE:
			st.addState(new int[] {}, new BitmapDrawable(getResources(), UiUtils.adjustOpacity(normal.getBitmap(), 125)));
			break;
		default:
			st.addState(new int[] {}, selected);
			break;
		}
		mImageButton.setImageDrawable(st);
		
		int b_size =  getResources().getDimensionPixelSize(R.dimen.n_toolbar_swipe_boundary_image);
		FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(b_size, b_size);
		imageParams.gravity = Gravity.CENTER_HORIZONTAL;
		// Only the font-size buttons skip the swipe top margin. They stay at the top of the frame,
		// centred horizontally.
		if(type != ItemType.FONT_MINUS && type != ItemType.FONT_PLUS)
			imageParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.n_toolbar_swipe_margintop_image);
		mImageButton.setLayoutParams(imageParams);
		
		// If the listener is null the button gets no click handler.
		if (listener != null) {
			mImageButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.notifyToolbarButtonClicked(ToolbarSwipeItem.this);										// method that handles taps
				}
			});
		}
	}

}
