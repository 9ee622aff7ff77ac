/*
 * Builds the slate-style home screen. It paints the page and menu backgrounds, an optional title
 * image and an optional title text from Settings, then shows the menu in a paged CustomViewPager
 * whose height comes from how many items a page holds. With more than one page, a row of dots is
 * built, one per page, and setSelection recolours them whenever the pager reports a new page.
 * onResume sizes the menu background to the menu container's measured height, and a "sectionId"
 * intent extra opens that section once the screen is built.
 */
package com.obvizo.v2.activities;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.v2.R;
import com.obvizo.v2.adapters.SlateMenuPagerAdapter;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.utils.GBLog;
import com.obvizo.v2.utils.UiUtils;
import com.obvizo.v2.views.CustomViewPager;

public class SlateHomeActivity extends HomeBaseActivity
{
	private static final String TAG = SlateHomeActivity.class.getSimpleName();

	private CustomViewPager mPager;
	private SlateMenuPagerAdapter mPagerAdapter;
	private LinearLayout mDotsContainer;
	private int mDotSpacing;
	private int mDotDiameter;
	
	private RelativeLayout slateMenuContainer;
	private ImageView menubackground;
	

    
    /**
     * Default sizing, used when the home menu item count setting is -1: 350 dp fits a full page of
     * 3*2 items, and each missing item takes 60 dp off.
     */
    private final int NB_ITEMS_PER_PAGE_BIG_SCREEN = 3*2;
    private final int PAGER_HEIGHT_BIG_SCREEN_IN_DP = 350;
    private final int HEIGHT_TO_DECREMENT_IN_DP = 60;
    
    
    /**
     * Custom sizing, used for any other item count setting: 410 dp fits 5*2 items, less 40 dp per
     * missing item.
     */
    private final int CUSTOM_NB_ITEMS_PER_PAGE_BIG_SCREEN = 5*2;
    private final int CUSTOM_PAGER_HEIGHT_BIG_SCREEN_IN_DP = 410;
    private final int CUSTOM_HEIGHT_TO_DECREMENT_IN_DP = 40;
    
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_slate_home);

		mDotsContainer = (LinearLayout) findViewById(R.id.slate_dots_container);
		
		TextView menuTitle = (TextView) findViewById(R.id.slate_home_menu_title);
		ImageView menuImage = (ImageView) findViewById(R.id.slate_home_menu_image);
		
		mPager = (CustomViewPager)findViewById(R.id.slate_home_menu_pager);
		
		slateMenuContainer = (RelativeLayout)findViewById(R.id.slate_home_menu_container);
		
		ImageView background = (ImageView) findViewById(R.id.slate_home_background);
		// The page background image is given Color.TRANSPARENT as its colour argument, while the
		// menu background below gets the configured menu colour; the configured page colour is set
		// on the view behind the image instead.
		Drawable picture = DataManager.getDefaultDrawable(Settings.getGbsettingsRootSlatePagebackgroundimageImageUrl(),
				Color.TRANSPARENT);
		background.setBackgroundColor(Settings.getGbsettingsRootSlatePagebackgroundcolor());
		background.setImageDrawable(picture);
		
		menubackground = (ImageView) findViewById(R.id.slate_home_menu_background);
		picture = DataManager.getDefaultDrawable(Settings.getGbsettingsRootSlateMenubackgroundimageImageUrl(),
				Settings.getGbsettingsRootSlateMenubackgroundcolor());
		menubackground.setImageDrawable(picture);
		
		
		String titlePicture = Settings.getGbsettingsRootSlateTitleimageImageurl();
		
		// A null or empty title image URL hides the image with INVISIBLE, so it still keeps its
		// place in the layout; the title text below follows the same rule.
		if (titlePicture != null && !"".equals(titlePicture))
		{
			menuImage.setVisibility(View.VISIBLE);
			menuImage.setImageDrawable(DataManager.instance().getSettingsDrawable(titlePicture));
		}
		else 
		{
			menuImage.setVisibility(View.INVISIBLE);
		}

		String titleString = Settings.getGbsettingsRootSlateTitle();
		if (titleString != null && titleString.length() > 0)
		{
			menuTitle.setVisibility(View.VISIBLE);
			menuTitle.setText(titleString);
			menuTitle.setTextColor(Settings.getGbsettingsRootSlateTitlefontColor());
			menuTitle.setTextSize(Settings.getGbsettingsRootSlateTitlefontSize());
			menuTitle.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsRootSlateTitlefontUrl()));
		}
		else
		{
			menuTitle.setVisibility(View.INVISIBLE);
		}


		// The adapter must exist before calculatePagerHeight runs, because the height formula
		// reads its items per page.
		mPagerAdapter = new SlateMenuPagerAdapter(this);
		mPager.setAdapter(mPagerAdapter);
		
		mPager.setCurrentItem(0);
		
		// Only page selection matters here: it moves the highlighted dot to the new page.
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				
				setSelection(position);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});


		// The layout height is replaced by calculatePagerHeight's dp result converted to pixels
		// for this screen's density.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mPager.getLayoutParams();
		params.height = UiUtils.convertDpToPixel(calculatePagerHeight(), this);
		mPager.setLayoutParams(params);
		
		//SetDotsContainter
		
		if (mPagerAdapter.getCount() > 1) {
			mDotSpacing = getResources().getDimensionPixelOffset(R.dimen.home_menu_slate_dot_spacing);
			mDotDiameter = getResources().getDimensionPixelOffset(R.dimen.home_menu_slate_dot_diameter);

			for (int i = 0; i < mPagerAdapter.getCount(); i++) {
				// Each dot is an oval ShapeDrawable of mDotDiameter square, with mDotSpacing as a
				// right margin between dots. Its colour is set later through its Paint.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mDotDiameter, mDotDiameter);
				lp.setMargins(0, 0, mDotSpacing, 0);
				ImageView iv = new ImageView(this);
				iv.setLayoutParams(lp);
				ShapeDrawable dotDrawable = new ShapeDrawable(new OvalShape());
				dotDrawable.setIntrinsicHeight(mDotDiameter);
				dotDrawable.setIntrinsicWidth(mDotDiameter);
				iv.setImageDrawable(dotDrawable);
				mDotsContainer.addView(iv);
			}

			mDotsContainer.setGravity(Gravity.CENTER);
			// This must run after every dot is added, since setSelection casts each container
			// child by index.
			setSelection(0);
		} else {
			mDotsContainer.setVisibility(View.GONE);
		}
		
		// A "sectionId" extra opens that section straight away, once the home screen is built, on
		// the first creation only: a recreated home finds it open.
		String notificationIdToGo = getIntent().getStringExtra("sectionId");
		if (notificationIdToGo != null && savedInstanceState == null)
		{
			goToSection(notificationIdToGo);
		}

	}

	
	/**
	 * Paints dot i with the section slate text colour when i equals newIndex, and with the root
	 * title colour otherwise. It then invalidates the view so the new Paint colour is drawn. It
	 * expects one ImageView holding a ShapeDrawable per adapter page, as onCreate builds them.
	 */
	public void setSelection(int newIndex) 
	{
		for (int i = 0; i < mPagerAdapter.getCount(); i++) {
			ImageView iv = (ImageView) mDotsContainer.getChildAt(i);
			ShapeDrawable circle = (ShapeDrawable) iv.getDrawable();

			int color = i == newIndex ? Settings.getGbsettingsSectionsSlateTextfontColor(null)
					: Settings.getGbsettingsRootSlateTitlefontColor();
			circle.getPaint().setColor(color);
			iv.invalidate();
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	
		GBLog.d(TAG, "pager measured height = " + UiUtils.convertPixelsToDp(mPager.getMeasuredHeight(), this));
		
		// Sets the menu background's height to the container's measured height, so the image
		// covers the whole menu area.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)menubackground.getLayoutParams();
		params.height = slateMenuContainer.getMeasuredHeight();
		menubackground.setLayoutParams(params);
	}


    /**
     * Returns a dp height. With the setting at -1 and 4 items per page: 350 - (6 - 4) * 60 = 230
     * dp. With any other setting and 6 items per page: 410 - (10 - 6) * 40 = 250 dp. More items
     * per page than the reference count makes the difference negative and the height grows.
     */
    public int calculatePagerHeight() {
	    int nbItemsSetByuser = Settings.getGbsettingsRootHomemenunbitems();
	    
	    
	    if (nbItemsSetByuser == -1) {
	        return PAGER_HEIGHT_BIG_SCREEN_IN_DP - (NB_ITEMS_PER_PAGE_BIG_SCREEN - mPagerAdapter.getNbItemsPerPage()) * HEIGHT_TO_DECREMENT_IN_DP;
        } else {
            return CUSTOM_PAGER_HEIGHT_BIG_SCREEN_IN_DP - (CUSTOM_NB_ITEMS_PER_PAGE_BIG_SCREEN - mPagerAdapter.getNbItemsPerPage()) * CUSTOM_HEIGHT_TO_DECREMENT_IN_DP;
        }
	}
    
}
