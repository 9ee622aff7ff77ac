/*
 * Builds a toolbar button whose background shape depends on its place in a row. initUI picks a
 * shape bitmap and right margin from Type, blends the shape with a texture and a colour made
 * partly transparent through the section's opacity setting, and derives pressed and disabled
 * backgrounds from the result. It then builds the icon state list the same way the other toolbar
 * items do, installs the tap handler and sizes the whole item for a LinearLayout row.
 */
package com.obvizo.v2.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.utils.UiUtils;

public class UpToolbarItem extends CommonToolbarItem
{

	/**
	 * Picks the background shape in initUI. ROUNDED and ROUNDED_RIGHT get the rounded right
	 * margin, while ROUNDED_LEFT and ROUNDED_NONE get the plain right margin.
	 */
	public enum Type
	{
		ROUNDED, ROUNDED_LEFT, ROUNDED_RIGHT, ROUNDED_NONE
	}

	public UpToolbarItem(Context context)
	{
		super(context);
		LayoutInflater.from(context).inflate(R.layout.f_gb_toolbar_item, this, true);
	}

	public UpToolbarItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.f_gb_toolbar_item, this, true);
	}

	public UpToolbarItem(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.f_gb_toolbar_item, this, true);
	}

	/**
	 * iconTexture and lColor feed only the background, bitmap is the icon, type picks the shape,
	 * and itemType sets the item type and the icon's fallback state.
	 */
	public void initUI(final Context context, final String pSectionId, Bitmap iconTexture, int lColor, Bitmap bitmap, Type type, final AbstractToolbar.CommonToolbarListener listener, ItemType itemType)
	{

		mImageButton = (ImageButton) findViewById(R.id.gb_toolbar_button);
		mNumBadge = (NumericBadge) findViewById(R.id.gb_toolbar_badge);

		// Here the badge uses the BADGE style in white rather than a section colour.
		mNumBadge.initButtonUI(NumericBadge.NumToolbarType.BADGE, Color.WHITE);
		Resources resources = GBApplication.getAppResources();

		mImageButton.setPadding(0, 0, 0, 0);
		mImageButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

		int b_height = resources.getDimensionPixelOffset(R.dimen.n_toolbar_boundary_height);
		int b_width = resources.getDimensionPixelOffset(R.dimen.n_toolbar_boundary_width);
		// Every branch of the switch below, the default included, assigns this, so it is always
		// set before the margins are applied.
		int b_rmargin;

		setType(itemType);

		int drawabledId;

		switch (type)
		{
		case ROUNDED:
			drawabledId = R.drawable.survol_boutton;
			b_rmargin = resources.getDimensionPixelSize(R.dimen.n_toolbar_margin_right_rounded);
			break;
		case ROUNDED_LEFT:
			drawabledId = R.drawable.survol_boutton_left;
			b_rmargin = resources.getDimensionPixelSize(R.dimen.n_toolbar_margin_right);
			break;
		case ROUNDED_RIGHT:
			drawabledId = R.drawable.survol_boutton_right;
			b_rmargin = resources.getDimensionPixelSize(R.dimen.n_toolbar_margin_right_rounded);
			break;
		default:
			drawabledId = R.drawable.survol_boutton_middle;
			b_rmargin = resources.getDimensionPixelSize(R.dimen.n_toolbar_margin_right);
			break;
		}

		// The section's navbar background opacity setting is added to the colour before it is used
		// for the background.
		lColor = UiUtils.addOpacity(lColor, Settings.getGbsettingsSectionsNavbarButtonbackgroundopacity(pSectionId));

		// The shape for the chosen Type is decoded and combined with iconTexture and lColor into
		// one bitmap. The pressed and disabled backgrounds are derived from that single bitmap.
		Bitmap textured = BitmapFactory.decodeResource(resources, drawabledId);
		Bitmap finalbg = UiUtils.createTexturedOrColoredBitmap(textured, iconTexture, lColor);

		BitmapDrawable bdNormal = new BitmapDrawable(getResources(), finalbg);
		BitmapDrawable bdPressed = new BitmapDrawable(getResources(), UiUtils.createPressedBitmap(finalbg));
		BitmapDrawable bdDisabled = new BitmapDrawable(getResources(), UiUtils.createDisabledBitmap(finalbg));

		StateListDrawable states = new StateListDrawable();
		// Pressed is checked first, then disabled, and the empty array last catches every other
		// state as the normal background.
		states.addState(new int[] { android.R.attr.state_pressed }, bdPressed);
		states.addState(new int[] { -android.R.attr.state_enabled }, bdDisabled);
		states.addState(new int[] {}, bdNormal);

		mImageButton.setBackgroundDrawable(states);
		Drawable selected = createToolbarIconOn(bitmap, pSectionId);
		BitmapDrawable normal = createToolbarIconOff(bitmap, pSectionId);

		StateListDrawable st = new StateListDrawable();
		st.addState(new int[] { android.R.attr.state_selected }, selected);
		// The disabled icon uses createDisabledBitmap, the same treatment as the disabled
		// background, rather than the opacity change used for the other fallbacks.
		st.addState(new int[] { -android.R.attr.state_enabled }, new BitmapDrawable(getResources(), UiUtils.createDisabledBitmap(normal.getBitmap())));
		// The catch-all icon is the off icon run through adjustOpacity with 125 for FAVORITE and
		// LIKE. For every other type it is the on icon.
		switch (itemType)
		{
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

		if (listener != null)
		{
			mImageButton.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					listener.notifyToolbarButtonClicked(UpToolbarItem.this);										// method that handles taps
				}
			});
		}

		// The item itself, not the inner button, is given the boundary width and height with only
		// a right margin. The LinearLayout params mean it is laid out in a LinearLayout row.
		LinearLayout.LayoutParams mlp = new LinearLayout.LayoutParams(b_width, b_height);

		mlp.setMargins(0, 0, b_rmargin, 0);
		setLayoutParams(mlp);

	}

}
