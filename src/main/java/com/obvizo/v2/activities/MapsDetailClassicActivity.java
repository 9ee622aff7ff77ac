/*
 * Shows a swipeable pager of map place details for one section, one fragment per GBMaps item,
 * opening at the item passed in. The items come from a parcelled list or, failing that, from
 * cached ids. Each page reached is recorded as a MapDetail page view with its item, and can be
 * sent back as the activity result. The navbar offers back and share for the current page, and
 * onScroll slides the navbar and ad view up with the content when the section's navbar effect is
 * HIDE.
 */
package com.obvizo.v2.activities;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.fragments.map.MapsDetailFragment;
import com.obvizo.v2.models.GBMaps;
import com.obvizo.v2.views.CommonNavbar;
import com.obvizo.v2.views.CommonNavbarButton;

import java.util.ArrayList;
import java.util.List;

public class MapsDetailClassicActivity extends DetailSwipeActivity {

	private String mSectionId;
	private int mSelectedIndex;
	private List<GBMaps> mMaps;
	private CommonNavbar nb;
	private ViewGroup mAdView;
	private boolean mHasAdView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getIntent().getExtras();

		// The section id is read from the "sectionIndex" key, while "selectedItem" is the starting
		// position in the item list.
		mSectionId = bundle.getString("sectionIndex");
		mSelectedIndex = bundle.getInt("selectedItem");
		mMaps = getIntent().getParcelableArrayListExtra("items_parcel");
		
		// Without a parcelled list the ids are resolved through the cache; the double cast treats
		// its result as GBMaps items without a check.
		if (mMaps == null) {
			ArrayList<String> ids = bundle.getStringArrayList("items");
			mMaps = (List<GBMaps>) (List<?>) DataManager.instance().getItemsFromCacheForDetails(ids);
		}
		
		setContentView(R.layout.activity_map_detail);

		nb = (CommonNavbar) findViewById(R.id.navbar);
		nb.initUI(mSectionId, -1);
		
		final CommonNavbarButton backButton = CommonNavbarButton.createBackButton(this, mSectionId);
		nb.addLeftButton(backButton, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		final CommonNavbarButton shareButton = CommonNavbarButton.createShareButton(this, mSectionId);
		nb.addRightButton(shareButton, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shares the item on the page being shown, not the one the activity opened with.
				final GBMaps currentPlace = mMaps.get(mPager.getCurrentItem());
				SharingManagerActivity.startActivity(
					MapsDetailClassicActivity.this, mSectionId, currentPlace.getAddress(), 
					currentPlace.getUrl(), currentPlace.getId());
			}
		});
		
		ImageView background = (ImageView) findViewById(R.id.maps_detail_background);
		Drawable backgroundDrawable = DataManager.getDefaultDrawable(
			Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId), 
			Settings.getGbsettingsSectionsBackgroundcolor(mSectionId));
		background.setImageDrawable(backgroundDrawable);

		mPager = (ViewPager) findViewById(R.id.maps_detail_pager);
		
		// The pager has no adapter yet and reports item 0; any other page is counted by
		// onPageSelected once setCurrentItem below lands on it.
		if (mSelectedIndex == 0) {
			GBApplication.mStatsManager.trackPageView("MapDetail");
			GBApplication.mStatsManager.checkListAndAddItemForStats(mMaps.get(mPager.getCurrentItem()), mMaps.get(mPager.getCurrentItem()).getThumbnail(), mSectionId);
		}
		
		final boolean needToReturnPageNumber = getIntent().getExtras().getBoolean("pageNumberReturn", false);
		
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(final int position) {
				if (needToReturnPageNumber) {
					// the first page is reported with a special code since 0 would be mistaken for a cancel
					setResult(position == 0 ? -555 : position);
				}
				
				mSelectedIndex = position;
				GBApplication.mStatsManager.trackPageView("MapDetail");
				GBApplication.mStatsManager.checkListAndAddItemForStats(mMaps.get(mPager.getCurrentItem()), mMaps.get(mPager.getCurrentItem()).getThumbnail(), mSectionId);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

			@Override
			public void onPageScrollStateChanged(int state) {}
		});

		// The listener is attached before the adapter and current item are set, so moving to a
		// nonzero start index fires onPageSelected and is counted and reported.
		mPager.setAdapter(mPagerAdapter);
		mPager.setCurrentItem(mSelectedIndex);

		mAdView = (ViewGroup) findViewById(R.id.maps_detail_adview);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	protected Fragment newFragment(int position) {
		return new MapsDetailFragment(mSectionId, mMaps.get(position), mHasAdView);
	}
	
	@Override
	protected int nbFragments() {
		// One page per item, so pager positions map directly onto mMaps indices.
		return mMaps.size();
	}

	public void onScroll(float previousYMotionValue, float scroll) {
		if (nb.mNavbarEffect == SettingsConstants.NavbarEffect.HIDE) {
			Resources res = getResources();
			
			final SettingsConstants.TemplateType templateType = Settings.getGbsettingsSectionDetailTemplate(mSectionId);
			// The drag distance is the detail header height for the toolbar-up template and the
			// navbar height otherwise.
			final float maxDragDistance = (templateType == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBARUP) ? 
				res.getDimension(R.dimen.detail_head_height) : res.getDimension(R.dimen.navbar_height);
				
			// The aspect is 1 with no scroll and 0 at the full drag distance. For example, a
			// scroll of 24 over 48 gives 0.5, and a scroll past the distance stays at 0.
			float aspect = Math.max(0f, 1f - Math.abs(scroll) / maxDragDistance);
			float previousAspect = Math.max(0f, 1f - Math.abs(previousYMotionValue) / maxDragDistance);
			
			int screenWidth = res.getDisplayMetrics().widthPixels;

			// The navbar container and its background move up by the scroll and keep their full
			// height; with a distance of 48 and a scroll of 24 they span -24 to 24.
			nb.getContainer().layout(0, (int) -scroll, screenWidth, (int) (-scroll + maxDragDistance));
			nb.getBackgroundImage().layout(0, (int) -scroll, screenWidth, (int) (-scroll + maxDragDistance));
			nb.checkNavBarLayout((int) (-scroll + maxDragDistance));
			// Animates the navbar scale from the aspect at the previous motion value to the
			// current one.
			nb.setAspectScaleAnim(previousAspect, aspect);
			
			// START adview anim
			if(mAdView != null && mAdView.isShown()) {
				// The ad view sits just below the navbar's bottom edge and stops at the top of the
				// screen; a scroll of 60 over 48 gives -12, clamped to 0.
				int top = (int) (maxDragDistance - scroll);
				if (top < 0) top = 0;
				mAdView.layout(0, top, screenWidth, top + res.getDimensionPixelSize(R.dimen.detail_head_height));
			}
			// END adview anim
		}
	}

}
