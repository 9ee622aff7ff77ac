/*
 * Shows a section's items one per page in a horizontal pager. Page 0 acts as a pull-to-refresh
 * page and a trailing page as load-more, so item k sits on page k + 1. Page callbacks keep the
 * pager off those edge pages, arm refresh or load-more while they are dragged into view, and
 * update an optional page indicator. A search bar slides in on a fling in one direction. Results
 * from DataManager refill the pager. Tapping a page opens the detail activity for a result, and
 * the returned code moves the pager to the item the user ended on.
 */
package com.obvizo.v2.fragments.articles;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.R;
import com.obvizo.v2.activities.ArticleDetailClassicActivity;
import com.obvizo.v2.activities.ArticleDetailToolbarAndroidActivity;
import com.obvizo.v2.activities.ArticleDetailToolbarSwipeActivity;
import com.obvizo.v2.activities.ArticleDetailToolbarUpActivity;
import com.obvizo.v2.adapters.ArticlesListMinimalAdapter;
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

import java.util.ArrayList;

public class ArticleListMinimal extends SearchNavbarListFragment{

	private static final String TAG = ArticleListMinimal.class.getSimpleName();
	
	/**
	 * Set only when search is enabled. The fling handler uses them to place the search bar.
	 */
	private int screenWidth, navBarHeight, circleBandHeight;
	private CustomGBPullToViewPager articlesList;
	/**
	 * Read from the section settings, both in the constructor and again in onCreate. It decides
	 * whether the indicator is shown and updated.
	 */
	private boolean mShowPager = false;
	private CommonConstants.MinimalMode mMode = CommonConstants.MinimalMode.PICTURE;
	private MinimalListPagerIndicator mPagerIndicator;
	private ArticlesListMinimalAdapter pagerAdapter;
	/**
	 * Tracks whether the search bar is shown, so the appear and disappear animations run only on a
	 * real change.
	 */
	private boolean mSearchBarIsShown = false;

	/**
	 * Default constructor. To be called by the system
	 */
	public ArticleListMinimal() {
		super();
	}

	/**
	 * Constructor to create a single article list.
	 * @param pSectionId the id of the section.
	 * @param pSubsectionIndex the index of the subsection.
	 */
	public ArticleListMinimal(String pSectionId, int pSubsectionIndex, CommonConstants.MinimalMode mode) {
		super(pSectionId, pSubsectionIndex);
		mMode = mode;
		// Saved in the arguments so onCreate can restore the mode when the system re-creates the
		// fragment with the default constructor.
		getArguments().putSerializable("minimal_mode", mode);
		mShowPager = Settings.getGbsettingsSectionsMinimalShowpager(pSectionId);
	}

	/** The mode and the pager setting are read again for a fragment that the system re-creates. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMode = (CommonConstants.MinimalMode) getArguments().getSerializable("minimal_mode");
		mShowPager = Settings.getGbsettingsSectionsMinimalShowpager(mSectionId);
	}
	
	@Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
		inflater.inflate(R.layout.gb_minimal_list_base, getContentView(), true);
		
		Resources res = getResources();
		
		if (mSearchEnabled) {
			screenWidth = res.getDisplayMetrics().widthPixels;
			navBarHeight = res.getDimensionPixelSize(R.dimen.gb_navbar_height);
			circleBandHeight = res.getDimensionPixelSize(R.dimen.gb_circleband_height);
		
			RelativeLayout mainContent = (RelativeLayout) v.findViewById(R.id.frag_gb_navbar_base_contentlayout);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, navBarHeight);
			
			int searchTop;
			// The bar goes below the navbar, and also below the circle band when that template has
			// more than one enabled subsection. For example, a 56 px navbar and a 40 px band give
			// a top of 96.
			if (mCategoryTemplate == SettingsConstants.CategoryTemplate.CIRCLEBAND && Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId) && Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1) {
				searchTop = navBarHeight + circleBandHeight;
				
			} else {
				searchTop = navBarHeight;
			}
			GBLog.d(TAG, "search margin top = " + searchTop);
			params.setMargins(0, searchTop, 0, 0);
			mainContent.addView(mSearchLL, params);
			// Invisible rather than gone, so the bar stays in the layout and can later be moved
			// with layout() in onFling.
			mSearchLL.setVisibility(View.INVISIBLE);
		}
		
		// Hide category top bar
		mUnderNavbar.setVisibility(View.GONE);
		
		articlesList = (CustomGBPullToViewPager) v.findViewById(R.id.frag_gb_pulltoviewpager_base);
		// The same list-item margin is passed for all three margin arguments.
		articlesList.initUI(this, res.getDimensionPixelOffset(R.dimen.list_items_margins), res.getDimensionPixelOffset(R.dimen.list_items_margins), res.getDimensionPixelOffset(R.dimen.list_items_margins));

		mPagerIndicator = (MinimalListPagerIndicator) v.findViewById(R.id.frag_minimal_pagerindicator_base);
		if (mShowPager) {
			mPagerIndicator.setVisibility(View.VISIBLE);
		} else {
			mPagerIndicator.setVisibility(View.INVISIBLE);
		}
		
		pagerAdapter = new ArticlesListMinimalAdapter(mSectionId, this, mMode);
		articlesList.setAdapter(pagerAdapter);
		
		articlesList.setOnPagerListener(new CustomGBPullToViewPager.OnPagerListener() {
			// Keeps its last value between flings, so hiding the bar leaves it where it last
			// appeared. Before the first reveal it is 0, which puts the bar just above the top
			// edge.
			private float searchBottom = 0;
			@Override
			public void onPagerClick() {
				
				final Intent i;
				final SettingsConstants.TemplateType type = Settings.getGbsettingsSectionDetailTemplate(mSectionId);
				
				if(type == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBARUP) {
					i = new Intent(getActivity(), ArticleDetailToolbarUpActivity.class);
					
				} else if(type == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_SWIPE){
					i = new Intent(getActivity(), ArticleDetailToolbarSwipeActivity.class);
					
				} else if(type == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_ANDROID){
					i = new Intent(getActivity(), ArticleDetailToolbarAndroidActivity.class);
					
				} else {
					i = new Intent(getActivity(), ArticleDetailClassicActivity.class);
				}

				final int nbItems = getmItemsList().size();
		        final ArrayList<String> ids = new ArrayList<String>(nbItems);
		        for(int j=0; j<nbItems; j++){
		            ids.add(getmItemsList().get(j).getId());
		        }

		        i.putStringArrayListExtra("items", ids);
		        i.putExtra("subsectionIndex", mSubsectionIndex);
		        // Page 0 is the refresh page, so page 3 maps to item index 2.
		        i.putExtra("selectedItem", articlesList.getCurrentItem()-1);
		        i.putExtra("sectionIndex", mSectionId);
		        i.putExtra("pageNumberReturn", true);

		        final Activity activity = getActivity();
		        GBLog.w(TAG, activity.getClass().getName());
		        // Started from the fragment with request code 555, so this fragment's
		        // onActivityResult receives the page to return to.
		        startActivityForResult(i, 555);
		        activity.overridePendingTransition(R.anim.fade_in, R.anim.lienar_interpolator);
				
			}
			
			@Override
			public void onScroll(float scroll) {				
			}
			
			@Override
			public void onFling(float velocity) {
				GBLog.i(TAG, "OnFlingViewPager");
				
				if (mSearchEnabled) {
					// The bar's bottom edge is two navbar heights down, plus the band when it is
					// visible. For example, 56 + 56 + 40 = 152, which places the bar from 96 to
					// 152.
					int maxBottom = navBarHeight*2;
					
					if(mCircleBand.isShown())
						maxBottom += circleBandHeight;

					if (velocity < 0) {
						searchBottom = maxBottom;
						
						if (!mSearchBarIsShown) {
							mSearchLL.setVisibility(View.VISIBLE);
							mSearchLL.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.search_bar_appearance));
							mSearchBarIsShown = true;
						}
					} else {
						if (mSearchBarIsShown) {
							mSearchLL.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.search_bar_disappearance));
							mSearchBarIsShown = false;
							mSearchLL.setVisibility(View.INVISIBLE);
						}
					}

					// The bar is placed by hand on every fling, whether shown or hidden, using the
					// screen width read in onCreateView.
					mSearchLL.layout(0, (int) searchBottom - navBarHeight, screenWidth, (int) searchBottom);
				}
			}
		});
		
		articlesList.setOnPageChangeListener(new GBPullToViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				GBLog.d(TAG,"---------------------------onPageSelected------------------------------ position ==="+position);
				
				if (position == 0) {
					articlesList.setCurrentItem(1, true);
					
				} else if (position == articlesList.getAdapter().getCount()-1 && pagerAdapter.getHasMore()) {
					// While more items can be loaded, the load-more page is never a resting page,
					// so the pager snaps back to the last item page.
					articlesList.setCurrentItem(articlesList.getAdapter().getCount()-2, true);

				} else {
					// The indicator is built with the item count once the first layout pass has
					// happened.
					if (articlesList.getIsFirstLayout() && mShowPager) {
						mPagerIndicator.refreshUI(getActivity(), mSectionId, getmItemsList().size());
					}

					setCurrentSelection();
				}

				// Any page change hides a search bar that a fling had revealed.
				if (mSearchEnabled && mSearchBarIsShown) {
					mSearchLL.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.search_bar_disappearance));
					mSearchBarIsShown = false;
					mSearchLL.setVisibility(View.INVISIBLE);
				}
			}
			
			@Override
			public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
			    // Script executed if we are at the pull to refresh scrolling  
				if(position == 0 && positionOffset != 0.0) {
					final Point p = UiUtils.getScreenDimensions(getActivity());
					// The visible width of the refresh page is the screen width minus the offset.
					// On a 1080 px screen with a 700 px offset, 380 px show, and refresh arms if
					// that reaches the drag threshold.
					if(p.x - positionOffsetPixels >= articlesList.getDragThresHold()) {
						articlesList.setIsPtr(true);
						pagerAdapter.doPTRAnimation(true);
					} else {
						articlesList.setIsPtr(false);
						pagerAdapter.doPTRAnimation(false);
					}
				} else if(position == getmItemsList().size() && pagerAdapter.getHasMore() && positionOffsetPixels > 0) {
					// Position equal to the item count is the last item page, so the offset here
					// is how much of the load-more page has been dragged into view.
					if(positionOffsetPixels >= articlesList.getDragThresHold()) {
						articlesList.setIsRtlm(true);
						pagerAdapter.doRTLMAnimation(true);
					} else {
						articlesList.setIsRtlm(false);
						pagerAdapter.doRTLMAnimation(false);
					}
				} else {
					// Dragging between ordinary pages disarms both actions, so letting go there
					// triggers neither.
					articlesList.setIsPtr(false);
					articlesList.setIsRtlm(false);
				}
			}
			
			
			@Override
			public void onPageScrollStateChanged(int state) {
				GBLog.d(TAG, "onPageScrollStateChanged with state == " + state);
			}
		});
		
		DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, true);
		
		return v;
    }

	private void setCurrentSelection() {
		if (mShowPager) {
			// Pages are shifted by the refresh page, so page 1 selects indicator slot 0.
			mPagerIndicator.setSelection(articlesList.getCurrentItem()-1);
		}
	}
	
	@Override
	public void itemsNotRetrieved() {
		pagerAdapter.setGoneFishing(DataManager.instance().isAppDeactivate());
		// With no more items, the load-more page is removed, whatever the failure was.
		pagerAdapter.setHasMore(false);
		pagerAdapter.notifyDataSetChanged();
		if (mShowPager) {
			mPagerIndicator.refreshUI(getActivity(), mSectionId, getmItemsList().size());
			setCurrentSelection();
		}
		
		articlesList.hideRtlm();
        articlesList.hidePtr();
	}
	
	@Override
	public void itemsRetrieved(IDataManager.ItemsContainer items) {
		pagerAdapter.setGoneFishing(false);


		// Saved before the data changes, so a load-more can return to the same page instead of
		// jumping.
		final int currentItemShown = articlesList.getCurrentItem();

        articlesList.hideRtlm();
        articlesList.hidePtr();


		if(!items.isRTLM){
			getmItemsList().clear();
		}
        // A null next page turns hasMore off, and that removes the trailing load-more page.
        nextPage = items.nextPage;

        // If rtlm, we don't clear the data and we have additionnal items to search
		pagerAdapter.setHasMore(nextPage != null);
		getmItemsList().addAll(items.items);
		pagerAdapter.notifyDataSetChanged();
		if (mShowPager) {
			mPagerIndicator.refreshUI(getActivity(), mSectionId, getmItemsList().size());
			setCurrentSelection();
		}

        // A full load goes back to the first item page. A load-more stays on the saved page. An
        // empty list leaves the pager where it is.
        if(!getmItemsList().isEmpty()){
            if(!items.isRTLM){
                articlesList.setCurrentItem(1);
            }
            else {
                articlesList.setCurrentItem(currentItemShown);
            }
        }
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GBLog.d(TAG, "request == "+requestCode+" result == "+resultCode);

        // The result code carries the page to go back to
        if(requestCode == 555 && resultCode != Activity.RESULT_OK && resultCode != Activity.RESULT_CANCELED){
            // The codes -1 (RESULT_OK) and 0 (RESULT_CANCELED) are skipped, so -555 stands for the
            // first page and any other code is an item index. For example, 4 moves to page 5.
            if(resultCode == -555)
                articlesList.setCurrentItem(1);
            else
                articlesList.setCurrentItem(resultCode + 1);
        }
    }
}
