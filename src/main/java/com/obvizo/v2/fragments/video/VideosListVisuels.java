/*
 * Shows a section's video items as a list of visuals with margins taken from the section settings,
 * and opens a detail screen on a tap. onCreateView builds the list and asks DataManager for the
 * first page, and DataManager then calls itemsRetrieved or itemsNotRetrieved. Both update the base
 * class item list and the pull layout state. The click handler turns the row position into an item
 * index and starts the detail activity picked from the section's template setting.
 */
package com.obvizo.v2.fragments.video;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import com.obvizo.v2.adapters.VideosListVisuelsAdapter;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.IDataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.fragments.SearchMulticatListFragment;
import com.obvizo.v2.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.views.PullToRefreshLayout;

public class VideosListVisuels extends SearchMulticatListFragment {
	static final String TAG = VideosListVisuels.class.getSimpleName();


	/**
	 * Created in onCreateView; unlockFromGoneFishing uses it to put the real adapter back after a
	 * failure.
	 */
	private VideosListVisuelsAdapter adapter;
	private ListView videosList;
	private PullToRefreshLayout pullLayout;
	
	public VideosListVisuels(String sectionId, int subsectionIndex) {
		super(sectionId, subsectionIndex);
	}
	
	public VideosListVisuels() {
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = super.onCreateView(inflater, container, savedInstanceState);

	
		// Adds the numeric layout id to the base class content view before pullContainer is looked
		// up in the returned view.
		inflater.inflate(2130903096, getContentView(), true);

	 	// With search on, the top margin is zero so the search bar row starts at the top of the
	 	// list.
	 	int firstElementMarginTop = mSearchEnabled ? 0 : Settings.getGbsettingsSectionsMarginTop(mSectionId,true);
 		int firstElementMarginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId,true);
	

		// The header row is the search bar when search is on, otherwise the base class first cell.
		View firstCell = mSearchEnabled ? mSearchLL : mFirstCell;

		pullLayout = (PullToRefreshLayout) view.findViewById(R.id.pullContainer);
		// LISTVIEW is requested, so the view returned by initUI is cast to ListView.
		videosList = (ListView) pullLayout.initUI(getActivity(), this, PullToRefreshLayout.AbsListViewType.LISTVIEW, firstElementMarginTop, mUnderNavbar, firstCell,mCategoryTemplate,mSectionId,(SimpleNavbarPagerFragment)getParentFragment(),this );
		// The transparent divider leaves spacing between cells to the padding and the cells
		// themselves.
		videosList.setDivider(new ColorDrawable(Color.TRANSPARENT));
		videosList.setPadding(
				Settings.getGbsettingsSectionsMarginLeft(mSectionId, true),
				firstElementMarginTop, 
				Settings.getGbsettingsSectionsMarginRight(mSectionId, true),
				firstElementMarginBottom);
		// Scroll bars overlay the side padding set above, so they do not take width from the
		// cells.
		videosList.setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_OVERLAY);
		
		adapter = new VideosListVisuelsAdapter(this, mSectionId);
		videosList.setAdapter(adapter);
		
		
		if (mSearchEnabled) {
			// The search bar stays hidden until a result that is not a load-more arrives.
			mSearchLL.setVisibility(View.GONE);
		}
		
		videosList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// Skip the header rows (search bar and/or first cell)
				int pos = mSearchEnabled ? position - 2 :  position - 1;
				
				Intent intent;
				// Any template other than the three toolbar ones, including null, opens the
				// classic detail activity.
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

				// The detail screen receives the whole item list plus the index, so it can move
				// between items.
				intent.putParcelableArrayListExtra("items", getmItemsList());
				intent.putExtra("selectedItem", pos);
				intent.putExtra("sectionIndex", mSectionId);
				Activity activity = getActivity();
				activity.startActivity(intent);
				// Both transition animations are given by numeric resource ids.
				activity.overridePendingTransition(2130968580, 2130968586);
			}
		});
		
		DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, true);
		return view;
	}
	
	@Override
	public void itemsRetrieved(IDataManager.ItemsContainer itemsContainer) {
		
		// A previous failure may have swapped in the gone-fishing adapter; the real adapter is put
		// back first.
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
				// Only on a fresh page: shows the search bar and scrolls so row 1 sits at the
				// category offset.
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

	
}
