package com.obvizo.v2.activities;

import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvizo.v2.R;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.utils.GBLog;
import com.obvizo.v2.utils.UiUtils;

public class LargeTypoHomeActivity extends HomeBaseActivity {

	private static final String TAG = LargeTypoHomeActivity.class
			.getSimpleName();

	private LinearLayout menuContainer;

	private int screenHeightDp;

	private int maxTextViewHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu_largetypo);
		
		final String[] targets = Settings.getGbsettingsRootTargets();

		int sectionCount = targets.length;
		// calculateNbItemsVisible also fills screenHeightDp, so this call has to come before
		// maxTextViewHeight is computed.
		int nbItemsMaxOnScreen = Math.min(sectionCount,
				calculateNbItemsVisible());

		boolean isRtl = Settings.getGbsettingsRootLargeypoIsrtl();

		menuContainer = (LinearLayout) findViewById(R.id.largetypo_linerlayout);
		// Each row has weight 1, so the weight sum is the number of rows sharing one screen. With
		// more sections than that, the extra rows extend the scroll view.
		menuContainer.setWeightSum(nbItemsMaxOnScreen);

		Typeface typeface = DataManager.instance().getTypeface(
				Settings.getGbsettingsRootLargetypoTextfontUrl());

		int titleColor = Settings.getGbsettingsRootLargetypoTextfontColor();

		// There must be at least one root target, because nbItemsMaxOnScreen is the divisor. The
		// 25 + 10 dp are taken off the screen height first. For example, 600 dp with 10 rows gives
		// (600 - 35) / 10 = 56 dp per row, using integer division.
		maxTextViewHeight = UiUtils.convertDpToPixel(
				(screenHeightDp - (25 + 10)) / nbItemsMaxOnScreen, this);

		for (int i = 0; i < sectionCount; ++i) {
			
			// The click listener needs a final copy of the loop index.
			final int sectionWhereToGo = i;
			
			TextView sectionTitle = new TextView(this);
			int padding = getResources().getDimensionPixelOffset(
					R.dimen.largetypo_item_padding);
			sectionTitle.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
			sectionTitle.setPadding(padding, 0, padding, 0);
			sectionTitle.setText(Settings.getGbsettingsSectionsTitle(targets[i]));
			sectionTitle.setBackgroundColor(Settings
					.getGbsettingsRootLargetypoSectionparamsColor(i));
			sectionTitle.setTypeface(typeface);
			sectionTitle.setTextColor(titleColor);
			if (isRtl) {
				sectionTitle.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			} else {
				sectionTitle.setGravity(Gravity.CENTER_VERTICAL);
			}
			sectionTitle.setMinHeight(maxTextViewHeight);
			sectionTitle.setMaxLines(1);
			sectionTitle.setEllipsize(TextUtils.TruncateAt.END);
			
			sectionTitle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goToSection(targets[sectionWhereToGo]);
				}
			});
			
			menuContainer.addView(sectionTitle);
		}
		
		// When a section id is passed in, the menu is still built first and then that section is
		// opened, on the first creation only: a recreated home finds it open.
		String notificationIdToGo = getIntent().getStringExtra("sectionId");
		
		if (notificationIdToGo != null && savedInstanceState == null) {
			goToSection(notificationIdToGo);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		ScrollView screen = (ScrollView) findViewById(R.id.largetypo_scrollview);
		GBLog.i(
				TAG,
				"mesured screen = "
						+ UiUtils.convertPixelsToDp(screen.getMeasuredHeight(),
								LargeTypoHomeActivity.this));

		// Every row is sized from the first row's measured height, so the menu needs at least one
		// row; before the first layout it is not measured yet, and the rows' minimum height is
		// used. Text size is the row height minus twice the padding minus 1 px, capped at 50 dp.
		// For example, 120 px with 16 px padding gives 87 px unless 50 dp is smaller.
		int textViewHeight = Math.max(menuContainer.getChildAt(0).getMeasuredHeight(), maxTextViewHeight);
		int padding = getResources().getDimensionPixelOffset(
				R.dimen.largetypo_item_padding);

		for (int i = 0; i < menuContainer.getChildCount(); ++i) {
			TextView textview = (TextView) menuContainer.getChildAt(i);
			textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.min(
					textViewHeight - padding * 2 - 1,
					UiUtils.convertDpToPixel(50.0F, this)));
		}
	}

	private int calculateNbItemsVisible() {
		Point p = UiUtils.getScreenDimensions(LargeTypoHomeActivity.this);
		screenHeightDp = (int) UiUtils.convertPixelsToDp(p.y,
				LargeTypoHomeActivity.this);
		GBLog.d(TAG, "screen height in dp = " + screenHeightDp);
		int nb = 6;

		// Below 430 dp there are 6 rows, from 580 dp upward there are 10, and the bands in between
		// give 7, 8 and 9.
		if (screenHeightDp < 430)
			nb = 6;
		else if (screenHeightDp < 490)
			nb = 7;
		else if (screenHeightDp < 540)
			nb = 8;
		else if (screenHeightDp < 580)
			nb = 9;
		else
			nb = 10;
		return nb;
	}
}
