/*
 * Shows a section's videos as a horizontal pager with one video per page, an optional page
 * indicator and a search bar that drops in on a fling. Page 0 and, while more items exist, the
 * last page are edge pages used for pull-to-refresh and release-to-load-more. Page n therefore
 * shows item n-1. The page listeners arm those gestures and push the user back off the edge pages.
 * DataManager replies update the shared item list and the adapter. A tap opens the detail activity
 * for a result, and onActivityResult returns the pager to the page that the result code names.
 */
package com.obvizo.v2.fragments.video;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.R;
import com.obvizo.v2.activities.VideoDetailClassicActivity;
import com.obvizo.v2.activities.VideoDetailToolbarAndroidActivity;
import com.obvizo.v2.activities.VideoDetailToolbarSwipeActivity;
import com.obvizo.v2.activities.VideoDetailToolbarUpActivity;
import com.obvizo.v2.adapters.VideosListMinimalAdapter;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.IDataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.fragments.SearchNavbarListFragment;
import com.obvizo.v2.utils.GBLog;
import com.obvizo.v2.utils.UiUtils;
import com.obvizo.v2.views.CustomGBPullToViewPager;
import com.obvizo.v2.views.GBPullToViewPager;
import com.obvizo.v2.views.MinimalListPagerIndicator;

public class VideosListMinimal extends SearchNavbarListFragment {

	private static final String TAG = VideosListMinimal.class.getSimpleName();
	private CustomGBPullToViewPager videosList;
	private VideosListMinimalAdapter pagerAdapter;
	/**
	 * This field decides whether the page indicator is shown and updated. It is reloaded from
	 * section settings in both the constructor and onCreate.
	 */
	private boolean mShowPager = false;
	private MinimalListPagerIndicator mPagerIndicator;
	private CommonConstants.MinimalMode mMode = CommonConstants.MinimalMode.PICTURE;
	/**
	 * This field tracks whether the search bar is dropped down. onFling sets it, and each page
	 * change clears it, so the slide-up animation only runs while the bar is showing.
	 */
	private boolean mSearchBarIsShown = false;

	/**
	 * These three sizes are measured only when search is enabled. onFling reads them only on that
	 * same branch.
	 */
	private int screenWidth;
	private int navBarHeight;
	private int circleBandHeight;
	
	/**
	 * Used by the system when it re-creates the fragment; onCreate reads the mode and the pager
	 * setting again.
	 */
	public VideosListMinimal() {
		
	}
	
	public VideosListMinimal(String pSectionId, int pSubsectionIndex, CommonConstants.MinimalMode mode) {
		super(pSectionId, pSubsectionIndex);
		mMode = mode;
		// The mode is stored in the arguments because onCreate reads it back from there. That
		// includes the case where the system re-creates the fragment with the empty constructor.
		getArguments().putSerializable("minimal_mode", mode);
		mShowPager = Settings.getGbsettingsSectionsMinimalShowpager(pSectionId);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMode = (CommonConstants.MinimalMode) getArguments().getSerializable("minimal_mode");
		mShowPager = Settings.getGbsettingsSectionsMinimalShowpager(mSectionId);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);

		inflater.inflate(R.layout.listitem_videominimal, getContentView(),true);
		
		Resources res = getResources();
		
		// The search bar is added over the main content, one navbar height down. A circle-band
		// template with more than one enabled subsection pushes it down by circleBandHeight as
		// well. Example: navbar 48 px and band 40 px give a top margin of 88 px.
		if (mSearchEnabled) {
			screenWidth = res.getDisplayMetrics().widthPixels;
			navBarHeight = res.getDimensionPixelSize(R.dimen.navbar_height);
			circleBandHeight = res.getDimensionPixelSize(R.dimen.circleBandHeight);
			RelativeLayout mainContent = (RelativeLayout) rootView.findViewById(R.id.af_listitem_main_content);
			
			RelativeLayout.LayoutParams paramsSearchBarView = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					navBarHeight);
			int marginTop = navBarHeight;
			
			if (mCategoryTemplate == SettingsConstants.CategoryTemplate.CIRCLEBAND
	                && Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId)
	                && Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1)
				marginTop += circleBandHeight;
			
			GBLog.d(TAG, "search margin top = " + marginTop);
			
			paramsSearchBarView.setMargins(0,marginTop,0,0);
			mainContent.addView(mSearchLL, paramsSearchBarView);
			mSearchLL.setVisibility(View.INVISIBLE);
		}

		
		// This layout has no under-navbar view, so it is hidden.
		mUnderNavbar.setVisibility(View.GONE);

		videosList = (CustomGBPullToViewPager)rootView.findViewById(R.id.videominimal_viewpager);
		// The same ptrDragThreshold dimension is passed for all three thresholds.
		videosList.initUI(this, res.getDimensionPixelOffset(R.dimen.ptrDragThreshold),
				res.getDimensionPixelOffset(R.dimen.ptrDragThreshold),
				res.getDimensionPixelOffset(R.dimen.ptrDragThreshold));
		
		// Creation de l'indicateur de pages
		mPagerIndicator = (MinimalListPagerIndicator)rootView.findViewById(R.id.videominimal_pager_indicator);
		if (mShowPager) 
			mPagerIndicator.setVisibility(View.VISIBLE);
		else
			mPagerIndicator.setVisibility(View.INVISIBLE);

		pagerAdapter = new VideosListMinimalAdapter(mSectionId, this, mMode);
		videosList.setAdapter(pagerAdapter);
		
		videosList.setOnPagerListener(new CustomGBPullToViewPager.OnPagerListener() {
			
			// This value keeps the bar's last bottom edge between flings. It is set only on an
			// upward fling, so a downward fling before any upward one lays the bar out above the
			// top edge.
			private float searchBottom = 0;

			@Override
			public void onScroll(float scroll) {
	        }
	
			@Override
			public void onFling(float velocity) {
				GBLog.i(TAG, "OnFlingViewPager");
				if (mSearchEnabled) {
					// The bar is laid out to end two navbar heights down, plus the circle band
					// while the band is visible. Example: navbar 48 px gives a bar spanning 48 to
					// 96 px.
					int maxSearchBottom = 2*navBarHeight;
					if (mCircleBand.isShown()) maxSearchBottom += circleBandHeight;
					
					// A negative velocity drops the bar down, and any other velocity slides it
					// back up. The flag keeps each animation from replaying when the bar is
					// already in that state.
					if (velocity < 0) {
						searchBottom = maxSearchBottom;
						if (!mSearchBarIsShown) {
							mSearchLL.setVisibility(View.VISIBLE);
							mSearchLL.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.gb_slidedown));
							mSearchBarIsShown = true;
		               	}
					} else {
						if (mSearchBarIsShown) {
							mSearchLL.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.gb_slideup));
							mSearchBarIsShown = false;
							mSearchLL.setVisibility(View.INVISIBLE);
						}
					}
					mSearchLL.layout(0, (int)searchBottom - navBarHeight, screenWidth, (int)searchBottom);
				}
			}
	
			@Override
			public void onPagerClick() {
				
				Intent intent;
				SettingsConstants.TemplateType templateType = Settings.getGbsettingsSectionDetailTemplate(mSectionId);
				if (templateType == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBARUP)
					intent = new Intent(getActivity(), VideoDetailToolbarUpActivity.class);
				else if (templateType == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_SWIPE)
					intent = new Intent(getActivity(), VideoDetailToolbarSwipeActivity.class);
				else if (templateType == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_ANDROID)
					intent = new Intent(getActivity(), VideoDetailToolbarAndroidActivity.class);
				else
					intent = new Intent(getActivity(), VideoDetailClassicActivity.class);
				intent.putParcelableArrayListExtra("items", getmItemsList());
				intent.putExtra("subsectionIndex", mSubsectionIndex);
				// One is subtracted because page 0 is the pull-to-refresh edge. Page 3, for
				// example, shows item 2.
				intent.putExtra("selectedItem", videosList.getCurrentItem() - 1);
				intent.putExtra("sectionIndex", mSectionId);

				// The detail screen is started for a result under request code 555, which
				// onActivityResult uses to move the pager.
				intent.putExtra("pageNumberReturn", true);
				final Activity activity = getActivity();
				GBLog.w(TAG, activity.getClass().getName());
				startActivityForResult(intent, 555);
				activity.overridePendingTransition(R.anim.gb_fadein, R.anim.gb_fadeout);
			}
		});
		
		videosList.setOnPageChangeListener(new GBPullToViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Landing on page 0 springs back to page 1. Landing on the last page while more
				// items exist springs back to the page before it. Only a real item page refreshes
				// the indicator and its selection.
				if (position == 0)
					videosList.setCurrentItem(1, true);
				else if (position == videosList.getAdapter().getCount() - 1
						&& pagerAdapter.getHasMore())
					videosList.setCurrentItem(videosList.getAdapter().getCount() - 2, true);
				else {
					if (videosList.getIsFirstLayout() && mShowPager) {
						mPagerIndicator.refreshUI(getActivity(), mSectionId, getmItemsList().size());
					}
					setCurrentSelection();
				}
				
				// Gestion de l'activation de la search bar
				// On l'enleve toujours quand on scroll
				if (mSearchEnabled && mSearchBarIsShown) {
                	mSearchLL.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.gb_slideup));
                	mSearchBarIsShown = false;
					mSearchLL.setVisibility(View.INVISIBLE);
                }
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// At position 0 with a nonzero offset, page 0 is partly dragged into view by
				// screen width minus offset pixels. Pull-to-refresh is armed once that reaches the
				// drag threshold. Example: width 1080 and offset 900 leave 180 px, which arms it
				// when the threshold is 150 px.
				if (position == 0 && positionOffset != 0) {
					if (UiUtils.getScreenDimensions(getActivity()).x - positionOffsetPixels >= videosList.getDragThresHold()) {
						videosList.setIsPtr(true);
						pagerAdapter.doPTRAnimation(true);
					} else {
						videosList.setIsPtr(false);
						pagerAdapter.doPTRAnimation(false);
					}
				} else if (position == getmItemsList().size()
						&& pagerAdapter.getHasMore() && positionOffsetPixels > 0) {
					if (positionOffsetPixels >= videosList.getDragThresHold()) {
						videosList.setIsRtlm(true);
						pagerAdapter.doRTLMAnimation(true);
					} else {
						videosList.setIsRtlm(false);
						pagerAdapter.doRTLMAnimation(false);
					}
				} else {
					videosList.setIsPtr(false);
					videosList.setIsRtlm(false);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				GBLog.d(TAG, "onPageScrollStateChanged with state == " + state);
			}
		});
		
		DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, true);
		return rootView;
	}
	
	/**
	 * The indicator is zero-based over items, so the page index minus one is used.
	 */
	private void setCurrentSelection() {
		if (mShowPager)
			mPagerIndicator.setSelection(videosList.getCurrentItem() - 1);
	}

	@Override
	public void itemsNotRetrieved() {
		// On failure, no further pages are offered, and the adapter shows the gone-fishing state
		// only when the app is deactivated.
		pagerAdapter.setGoneFishing(DataManager.instance().isAppDeactivate());
		pagerAdapter.setHasMore(false);
		pagerAdapter.notifyDataSetChanged();
		if (mShowPager) {
			mPagerIndicator.refreshUI(getActivity(), mSectionId, getmItemsList().size());
			setCurrentSelection();
		}
		videosList.hideRtlm();
		videosList.hidePtr();
	}
	
	@Override
	public void itemsRetrieved(IDataManager.ItemsContainer items) {
		pagerAdapter.setGoneFishing(false);
    	// The current page is read before the list changes, so a load-more reply can return to the
    	// same page afterwards.
    	int currentItemShown = videosList.getCurrentItem();

    	videosList.hideRtlm();
        videosList.hidePtr();
        
        // A load-more reply appends. Any other reply replaces the list.
        if (!items.isRTLM) getmItemsList().clear();
        
        nextPage = items.nextPage;
        pagerAdapter.setHasMore(nextPage != null);
        getmItemsList().addAll(items.items);
        pagerAdapter.notifyDataSetChanged();
        if (mShowPager) {
        	mPagerIndicator.refreshUI(getActivity(), mSectionId, getmItemsList().size());
        	setCurrentSelection();
        }
        
        // With no items there is no item page to move to, so paging stops here.
        if (getmItemsList().isEmpty()) return;
        
        // A full load opens on page 1, the first item. A load-more reply stays on the page that
        // was showing.
        if (!items.isRTLM)
	        videosList.setCurrentItem(1);
	    else {
	    	videosList.setCurrentItem(currentItemShown);
	    }           
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		GBLog.d(TAG, "request == " + requestCode + " result == " + resultCode);
		if (requestCode == 555) {
			// RESULT_OK and RESULT_CANCELED leave the pager as it is. Any other code is read as an
			// item index: -555 goes to page 1, and otherwise item k goes to page k+1, so 4 shows
			// page 5.
			if (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED) {
				// Pas d'action necessaire
			} else {
				// Activity finie et on met a jour l'item
				 videosList.setCurrentItem(resultCode == -555 ? 1 : resultCode + 1);
			}
		}
	}
}
