/*
 * Builds a paged grid home: the background, title image and title text come from the root grid
 * settings, and the icon pages come from GridHomePagerAdaper. When there is more than one page, a
 * row of dots shows the page; setSelection recolors it on every page change. A section id passed
 * in the intent opens that section on first creation.
 */
package com.obvizo.v2.activities;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.v2.R;
import com.obvizo.v2.adapters.GridHomePagerAdaper;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.views.CustomViewPager;

public class GridHomeActivity extends HomeBaseActivity {
	
	/**
	 * Also gives setSelection the page count, which must equal the number of dots.
	 */
	private GridHomePagerAdaper mPagerAdapter;
	private LinearLayout mDotsContainer;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_grid_home);
		
		
		//////////////////////////////////
		// Background view initialsation //
		//////////////////////////////////
		
		ImageView bg = (ImageView)findViewById(R.id.view_home_grid_background);
		ImageView titleImage = (ImageView)findViewById(R.id.view_home_grid_title_image);
		TextView titleText = (TextView)findViewById(R.id.view_home_grid_title_text);
		CustomViewPager pager = (CustomViewPager)findViewById(R.id.view_home_grid_pager);
		
		mDotsContainer = (LinearLayout)findViewById(R.id.view_home_grid_dots_container);
		
		// The drawable gets 0 as its color, and the background color is set on the view itself so
		// it shows behind the image.
		Drawable bgDrawable = DataManager.getDefaultDrawable(Settings.getGbsettingsRootGridPagebackgroundimageImageUrl(), 0);
		bg.setBackgroundColor(Settings.getGbsettingsRootGridPagebackgroundcolor());
		bg.setImageDrawable(bgDrawable);
		String homeTitleImage = Settings.getGbsettingsRootGridTitleimageImageurl();
		// A null or empty image setting hides the view with INVISIBLE, which keeps its space in
		// the layout.
		if(homeTitleImage != null && !"".equals(homeTitleImage)){
			titleImage.setImageDrawable(DataManager.instance().getSettingsDrawable(homeTitleImage));
		}else{
			titleImage.setVisibility(View.INVISIBLE);
		}
		String text = Settings.getGbsettingsRootGridTitle();
		if(text != null && text.length() > 0){
			titleText.setText(text);
			titleText.setTextColor(Settings.getGbsettingsRootGridTitlefontColor());
			titleText.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsRootGridTitlefontUrl()));
			titleText.setTextSize(Settings.getGbsettingsRootGridTitlefontSize());
		}else{
			titleText.setVisibility(View.INVISIBLE);
		}
		//////////////////////
		// Pagers settings //
		//////////////////////
		
		mPagerAdapter = new GridHomePagerAdaper(this, Settings.getGbsettingsRootGridNbicons(), Settings.getGbsettingsRootTargets());
		pager.setAdapter(mPagerAdapter);
		
		ViewPager.OnPageChangeListener pageChangerListener = new ViewPager.OnPageChangeListener() {
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			public void onPageScrollStateChanged(int state) {}
			public void onPageSelected(int position) {
				setSelection(position);
			}
		};
		
		pager.setOnPageChangeListener(pageChangerListener);
		
		// Dots appear only for two or more pages: one oval of the dimension size per page, each
		// with a right margin, and the first one selected.
		if(mPagerAdapter.getCount() > 1)
		{
			int margin = getResources().getDimensionPixelOffset(R.dimen.view_home_grid_home_dots_margin);
			int size = getResources().getDimensionPixelOffset(R.dimen.view_home_grid_home_dots_size);
			
			for(int i = 0; i < mPagerAdapter.getCount(); i++)
			{
				LinearLayout.LayoutParams lp = 	new LinearLayout.LayoutParams(size, size);
				lp.setMargins(0, 0, margin, 0);
				
				ImageView iv = new ImageView(this);
				iv.setLayoutParams(lp);
				
				ShapeDrawable dotDrawable = new ShapeDrawable(new OvalShape());
				dotDrawable.setIntrinsicHeight(size);
				dotDrawable.setIntrinsicWidth(size);
				
				iv.setImageDrawable(dotDrawable);
				
				mDotsContainer.addView(iv);
			}
			
			setSelection(0);
		}else{
			// A single page removes the dot row from the layout.
			mDotsContainer.setVisibility(View.GONE);
		}
		String notificationIdToGo = getIntent().getStringExtra("sectionId");
		// Skipped on recreation, so a restored screen does not open the section again.
		if(notificationIdToGo != null && savedInstanceState == null)
			goToSection(notificationIdToGo);
	 
		
	}
	
	/**
	 * Child i of the dot row stands for page i. With 3 pages and page 1 selected, dot 1 takes the
	 * section grid text color and dots 0 and 2 the root grid icon color; invalidate redraws each
	 * dot after its paint color changes.
	 */
	private void setSelection(int selection)
	{
		for(int i = 0; i < mPagerAdapter.getCount(); i++)
		{
			ImageView iv = (ImageView)mDotsContainer.getChildAt(i);
			ShapeDrawable sd = (ShapeDrawable)iv.getDrawable();
			sd.getPaint().setColor( (i == selection) ? Settings.getGbsettingsSectionsGridTextfontColor(null): Settings.getGbsettingsRootGridIconcolor());
			iv.invalidate();
		}
	}
	

	
	

}
