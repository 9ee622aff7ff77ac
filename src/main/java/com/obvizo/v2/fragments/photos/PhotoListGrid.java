/*
 * Shows a section's photos in a list with pull-to-refresh and release-to-load-more, and an
 * optional search bar above it. onCreateView sets margins and the adapter and requests the items.
 * DataManager answers through itemsRetrieved or itemsNotRetrieved, which end the pending refresh
 * gesture and replace or extend the shared item list. Tapping a photo opens PhotoDetailActivity
 * with the whole list and the tapped position.
 */
package com.obvizo.v2.fragments.photos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.activities.PhotoDetailActivity;
import com.obvizo.v2.adapters.GoneFishingAdapter;
import com.obvizo.v2.adapters.PhotoListGridAdapter;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.IDataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.fragments.SearchMulticatListFragment;
import com.obvizo.v2.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.views.PullToRefreshLayout;

public class PhotoListGrid extends SearchMulticatListFragment {

    static final String                 TAG = PhotoListGrid.class.getSimpleName(); 

    private ListView 					photosList;
    private PullToRefreshLayout 		pullLayout;
    private PhotoListGridAdapter 		adapter;

	public PhotoListGrid(String pSectionId, int pCategoryIndex) {
		super(pSectionId, pCategoryIndex);
	}
	public PhotoListGrid() {
		super();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View rootView = super.onCreateView(inflater, container, savedInstanceState);		
		inflater.inflate(R.layout.fragment_photo_list_grid, getContentView(), true);	        			
		
		int spacing;
		// With search on, the search bar takes the top slot, so the section's top margin is not
		// applied.
		if(mSearchEnabled)
			spacing = 0;
		else 
			spacing = Settings.getGbsettingsSectionsMarginTop(mSectionId, 			        																	
																true);
		int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
		
		// The search bar stays hidden until the first load completes.
		View topView = mSearchEnabled ? mSearchLL : mFirstCell;
		if (mSearchEnabled) mSearchLL.setVisibility(View.GONE);
		
		int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
		int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);


		pullLayout = (PullToRefreshLayout) rootView.findViewById(R.id.ptr_layout);
		// initUI builds the scrolling view; the cast holds because LISTVIEW is requested.
		photosList = (ListView)	pullLayout.initUI(getActivity(), this, PullToRefreshLayout.AbsListViewType.LISTVIEW,
				                      				spacing, mUnderNavbar, topView, mCategoryTemplate, mSectionId, 
                                                    ((SimpleNavbarPagerFragment)getParentFragment()), this);

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) photosList.getLayoutParams();

		photosList.setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_OVERLAY);		    	        
		// Section margins become list padding, so rows scroll under the padded edges.
		photosList.setPadding(marginLeft, spacing,marginRight,marginBottom);

		adapter = new PhotoListGridAdapter(this, mSectionId, spacing);
		photosList.setAdapter(adapter);
		
		DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, true);
		return rootView;
	}
	
	@Override
	public void itemsRetrieved(IDataManager.ItemsContainer result) {

		// Swaps the placeholder adapter back for the photo adapter once real items arrive.
		if (photosList.getAdapter() instanceof GoneFishingAdapter)
			unlockFromGoneFishing(photosList, adapter);

		// Pull to refresh is over if needed
		if (pullLayout.isPtrRefreshed()) {
			pullLayout.hidePullToRefresh(true);
			getmItemsList().clear();
		} 
		else if (pullLayout.isRtlmRefreshed()) {
			pullLayout.hideReleaseToLoadMore();
		}
		else {
			getmItemsList().clear();
		}
		mNextPage = result.nextPage;
		// A null next page means the last page is loaded, so load-more is disabled.
		pullLayout.setNoMore(mNextPage == null);
		
		getmItemsList().addAll(result.items);
		
		((BaseAdapter)photosList.getAdapter()).notifyDataSetChanged();
		// After any load other than load-more, the search bar reappears and the list is scrolled
		// so row 1 sits at the category offset.
		if (!result.isRTLM && mSearchEnabled) {
			mSearchLL.setVisibility(View.VISIBLE);
			photosList.setSelectionFromTop(1, getCategoryOffset());
		}
	}
	
	@Override
	public void itemsNotRetrieved() {

		// On failure the spinner is closed and the existing items are kept.
		if (pullLayout.isPtrRefreshed())
			pullLayout.hidePullToRefresh(false);
		else if (pullLayout.isRtlmRefreshed())
			pullLayout.hideReleaseToLoadMore();
		
		// When the app is deactivated, paging stops and the list switches to the gone-fishing
		// view.
		if (DataManager.instance().isAppDeactivate()) {
			pullLayout.setNoMore(true);
			processGoneFishing(photosList);
		}
	}
	
	
	public void clickPhoto(int position) {
		// Start the PhotoDetailActivity
	    Intent intent = new Intent(getActivity(), PhotoDetailActivity.class);
	    // The key "sectionIndex" carries the section id, not a number.
	    intent.putParcelableArrayListExtra("items", getmItemsList());
	    intent.putExtra("selectedItem", position);
	    intent.putExtra("sectionIndex", mSectionId);
	    Activity act = getActivity();
	    act.startActivity(intent);
	    
		// Transition animation for the PhotoDetailActivity
        act.overridePendingTransition(R.anim.anim_nothing, R.anim.anim_sectionexit);
	}
}
