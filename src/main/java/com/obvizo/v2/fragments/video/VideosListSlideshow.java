/*
 * Shows a section's video items in a pull-to-refresh list whose adapter also holds slideshow
 * entries, and opens a detail screen on a tap. onCreateView builds the list, attaches the adapter
 * and asks DataManager for the first page. DataManager answers through itemsRetrieved or
 * itemsNotRetrieved, which update the base class item list and the pull layout state. Row taps are
 * turned into an item index and passed to onClickItem, which chooses the detail activity from the
 * section's template setting.
 */
package com.obvizo.v2.fragments.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.obvizo.v2.R;
import com.obvizo.v2.activities.VideoDetailClassicActivity;
import com.obvizo.v2.activities.VideoDetailToolbarAndroidActivity;
import com.obvizo.v2.activities.VideoDetailToolbarSwipeActivity;
import com.obvizo.v2.activities.VideoDetailToolbarUpActivity;
import com.obvizo.v2.adapters.GoneFishingAdapter;
import com.obvizo.v2.adapters.VideosListSlideshowAdapter;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.IDataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.fragments.SearchMulticatListFragment;
import com.obvizo.v2.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.views.PullToRefreshLayout;
import com.obvizo.v2.views.cells.VideoListSlideshowCell1;

/**
 * Passes itself to the adapter as well as to the pull layout, so the same instance receives data
 * callbacks and item clicks.
 */
public class VideosListSlideshow extends SearchMulticatListFragment implements  VideoListSlideshowCell1.SlideshowListener {

	

	int nbTimes = 0;
	
	private VideosListSlideshowAdapter adapter;
	private ListView videosList;
	private PullToRefreshLayout pullLayout;
	
	public VideosListSlideshow(String sectionId, int subsectionIndex){
		super(sectionId, subsectionIndex);
	}
	
	public VideosListSlideshow() {
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = super.onCreateView(inflater, container, savedInstanceState);
		
		// Adds the numeric layout id to the base class content view; this must happen before
		// pullContainer is looked up in the returned view below.
		inflater.inflate(2130903096, getContentView(), true);
		
		 // Both margins are zero here, so the list gets no top or bottom padding and initUI gets a
		 // zero top margin.
		 int firstElementMarginTop = 0;
 		int firstElementMarginBottom = 0;
 		removeSearchViewMargin();

		// The header row handed to the pull layout is the search bar when search is on, otherwise
		// the base class first cell.
		View firstCell = mSearchEnabled ? mSearchLL : mFirstCell;



		pullLayout = (PullToRefreshLayout) view.findViewById(R.id.pullContainer);
		// LISTVIEW is requested, so the view returned by initUI is cast to ListView.
		videosList = (ListView) pullLayout.initUI(getActivity(), this, PullToRefreshLayout.AbsListViewType.LISTVIEW, firstElementMarginTop, mUnderNavbar, firstCell,mCategoryTemplate,mSectionId,(SimpleNavbarPagerFragment)getParentFragment(),this );
		videosList.setPadding(0, firstElementMarginTop, 0, firstElementMarginBottom);
		
		adapter = new VideosListSlideshowAdapter(this, mSectionId);
		videosList.setAdapter(adapter);
		
		// The search bar stays hidden until the first result that is not a load-more arrives;
		// itemsRetrieved shows it again.
		if (mSearchEnabled) {
			mSearchLL.setVisibility(View.GONE);
		}
		
		videosList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Skip the header rows (search bar and/or first cell) and the slideshow items
				int pos = mSearchEnabled ? position - 2 :  position - 1;
				// Example: search on, countSlideShow 3, tap at position 2 gives pos 0 and item
				// index 3 + 0 - 1 = 2; with search off the same row sits at position 1.
				VideosListSlideshow.this.onClickItem(adapter.getCountSlideShow()+pos-1);
			}
		});
		
		// The result arrives later through itemsRetrieved or itemsNotRetrieved.
		DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, true);
		return view;
	}

	@Override
	public void itemsRetrieved(IDataManager.ItemsContainer itemsContainer) {
		// A previous failure may have swapped in the gone-fishing adapter; the real adapter is put
		// back before new items are added.
		if (videosList.getAdapter() instanceof GoneFishingAdapter) {
			unlockFromGoneFishing(videosList, adapter);
		}
		
		// A pull-to-refresh or a non-RTLM load replaces the list; a release-to-load-more or an
		// RTLM result appends to it.
		if (pullLayout.isPtrRefreshed()) {
			pullLayout.hidePullToRefresh(true);
			getmItemsList().clear();
		} else if (pullLayout.isRtlmRefreshed()) {
			pullLayout.hideReleaseToLoadMore();
		} else if (!itemsContainer.isRTLM) {
			getmItemsList().clear();
		}
		
		mNextPage = itemsContainer.nextPage;
		// A null next page tells the pull layout that there is nothing more to load.
		pullLayout.setNoMore(mNextPage == null);
		
		getmItemsList().addAll(itemsContainer.items);
		((BaseAdapter)videosList.getAdapter()).notifyDataSetChanged();
		
		if (!itemsContainer.isRTLM) {
			if(mSearchEnabled)
			{
				mSearchLL.setVisibility(View.VISIBLE);
				// Only on a fresh page: scrolls so row 1 sits at the category offset, with the
				// search bar shown.
				videosList.setSelectionFromTop(1, getCategoryOffset());
			}
		}
	}

	@Override
	public void itemsNotRetrieved() {
		if (pullLayout.isPtrRefreshed()) {
			// Passes false here, where the success path passes true.
			pullLayout.hidePullToRefresh(false);
		} else if (pullLayout.isRtlmRefreshed()) {
			pullLayout.hideReleaseToLoadMore();
		}
		// When the app is deactivated, paging stops and the gone-fishing view replaces the list
		// until itemsRetrieved restores it.
		if (DataManager.instance().isAppDeactivate()) {
			pullLayout.setNoMore(true);
			processGoneFishing(videosList);
		}
	}


	

	
	@Override
	public void onClickItem(int position) {
		
		Intent intent;

		// Any template other than the three toolbar ones, including null, opens the classic detail
		// activity.
		SettingsConstants.TemplateType type = Settings.getGbsettingsSectionDetailTemplate(mSectionId);
		if(type == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBARUP)
		{
			intent = new Intent(getActivity(), VideoDetailToolbarUpActivity.class);
		}
		else if(type == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_SWIPE)
		{
			intent = new Intent(getActivity(), VideoDetailToolbarSwipeActivity.class);
		}
		else if(type == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_ANDROID)
		{
			intent = new Intent(getActivity(), VideoDetailToolbarAndroidActivity.class);
		}
		else
			intent = new Intent(getActivity(), VideoDetailClassicActivity.class);
		
		// The detail screen receives the whole item list plus the selected index, so it can move
		// between items.
		intent.putParcelableArrayListExtra("items", getmItemsList());
		intent.putExtra("selectedItem", position);
		intent.putExtra("sectionIndex", mSectionId);
		
		Activity activity = getActivity();
		activity.startActivity(intent);
		// Both transition animations are given by numeric resource ids.
		activity.overridePendingTransition(2130968580, 2130968586);
		
	}
	
	
	
}
