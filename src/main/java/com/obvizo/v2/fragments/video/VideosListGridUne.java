/*
 * Shows a section's videos as a pull-to-refresh list, fetches them through DataManager and opens a
 * detail screen when a row is tapped. onCreateView builds the list and asks for the first page.
 * itemsRetrieved and itemsNotRetrieved then update the shared item list from getmItemsList and the
 * pull layout's refresh and load-more state. A pull-to-refresh reply replaces the list, a
 * load-more reply appends to it, and mNextPage decides whether more can be loaded. onClickItem
 * picks the detail activity from the section's detail template and passes it the whole list and
 * the chosen index.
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
import com.obvizo.v2.adapters.VideosListGridUneAdapter;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.IDataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.fragments.SearchMulticatListFragment;
import com.obvizo.v2.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.views.PullToRefreshLayout;

public class VideosListGridUne extends SearchMulticatListFragment implements VideosListGridUneAdapter.GridUneListener{
	
    public VideosListGridUne() {
    }
    
	private ListView videosList;
	private PullToRefreshLayout pullLayout; 
	
	private VideosListGridUneAdapter adapter;
	
	public VideosListGridUne(String pSectionId, int pSubsectionIndex) {
		super(pSectionId, pSubsectionIndex);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		 		
		// The empty-item layout is inflated straight into the content view, and the pull layout
		// with id ptrThumbs_list is then looked up from the root view.
		inflater.inflate(R.layout.listitem_videogriduneempty, getContentView(), true);
		
		// With search on, the list gets no top padding from the section settings. Otherwise it
		// uses the section's configured top margin.
		int pullTopMargin = mSearchEnabled ? 0 : Settings.getGbsettingsSectionsMarginTop(mSectionId,true);
		int pullBottomMargin = Settings.getGbsettingsSectionsMarginBottom(mSectionId,true);
		
		// This is the view that the pull layout places the list under: the search bar when search
		// is on, otherwise the first cell.
		View underView = mSearchEnabled ? mSearchLL : mFirstCell;
		
		pullLayout = (PullToRefreshLayout)rootView.findViewById(R.id.ptrThumbs_list);
		// initUI returns the list it wraps. The list is cast to ListView because LISTVIEW is the
		// type requested.
		videosList = (ListView)pullLayout.initUI(getActivity(), this, PullToRefreshLayout.AbsListViewType.LISTVIEW, pullTopMargin, mUnderNavbar, underView, mCategoryTemplate, mSectionId, (SimpleNavbarPagerFragment)getParentFragment(), this);
		videosList.setPadding(Settings.getGbsettingsSectionsMarginLeft(mSectionId,true), pullTopMargin, Settings.getGbsettingsSectionsMarginRight(mSectionId,true), pullBottomMargin);
        videosList.setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_OVERLAY);
		videosList.setDivider(new ColorDrawable(Color.TRANSPARENT));
		
		adapter = new VideosListGridUneAdapter(this, mSectionId);
		videosList.setAdapter(adapter);
		// The search bar stays hidden until the first non-load-more reply in itemsRetrieved shows
		// it again.
		if(mSearchEnabled){
			mSearchLL.setVisibility(View.GONE);
		}
		videosList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// Leading rows are removed first: two with search on, one without. The resulting
				// value 1 is ignored, and any value above 1 moves up by one. Example without
				// search: position 3 gives 2, then 3 is passed on; position 2 gives 1, so nothing
				// opens.
				int pos = mSearchEnabled ? position - 2 : position - 1;
				
				if (pos != 1) {
					if (pos == 0) {
						pos = 0;
					} else {
						pos = pos + 1;
					}

					onClickItem(pos);
				}
			}
		});
		
		// This fragment is passed as the receiver, so the reply comes back through itemsRetrieved
		// or itemsNotRetrieved.
		DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, true);
		return rootView;
	}


	/**
	 * position is an index into getmItemsList, which the detail activity receives whole as
	 * "items".
	 */
	@Override
	public void onClickItem(int position) {
		Intent intent;
		SettingsConstants.TemplateType templateType = Settings.getGbsettingsSectionDetailTemplate(mSectionId);
		
		// Any template other than the three toolbar variants falls through to the classic detail
		// activity.
		if(templateType == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBARUP)
			intent = new Intent(getActivity(), VideoDetailToolbarUpActivity.class);
		else if(templateType == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_SWIPE)
			intent = new Intent(getActivity(), VideoDetailToolbarSwipeActivity.class);
		else if(templateType == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_ANDROID)
			intent = new Intent(getActivity(), VideoDetailToolbarAndroidActivity.class);
		else
			intent = new Intent(getActivity(), VideoDetailClassicActivity.class);
		intent.putParcelableArrayListExtra("items", getmItemsList());
		intent.putExtra("selectedItem", position);
		intent.putExtra("sectionIndex", mSectionId);
		final Activity activity = getActivity();
		// getActivity() is used without a null check, so the fragment must be attached when a row
		// is clicked.
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.gb_fadein, R.anim.gb_fadeout);
	}
	
	@Override
	public void itemsRetrieved(IDataManager.ItemsContainer container) {
		
		// If a gone-fishing adapter replaced the list adapter earlier, the video adapter is put
		// back before new items arrive.
		if (videosList.getAdapter() instanceof GoneFishingAdapter)
			unlockFromGoneFishing(videosList, adapter);
		
		// A pull-to-refresh reply replaces the list and hides the indicator with true, where a
		// failure hides it with false. A load-more reply only hides its footer, so the new items
		// are appended.
		if (pullLayout.isPtrRefreshed()) {
			pullLayout.hidePullToRefresh(true);
			getmItemsList().clear();

		} else if (pullLayout.isRtlmRefreshed()) {
			pullLayout.hideReleaseToLoadMore();

		} else if (!container.isRTLM) {
			getmItemsList().clear();
		}
		
		mNextPage = container.nextPage;
		// A null next page means the last page has arrived, so load-more is switched off.
		pullLayout.setNoMore(mNextPage == null);
		
		getmItemsList().addAll(container.items);
		
		((BaseAdapter)videosList.getAdapter()).notifyDataSetChanged();
		
		// After a full load with search on, the search bar is shown again. Row 1 is placed
		// getCategoryOffset() pixels from the top, which leaves row 0 above it.
		if (!container.isRTLM && mSearchEnabled) {
			mSearchLL.setVisibility(View.VISIBLE);
			videosList.setSelectionFromTop(1, getCategoryOffset());
		}
	}
	
	@Override
    public void itemsNotRetrieved() {
        if (pullLayout.isPtrRefreshed())
            pullLayout.hidePullToRefresh(false);
        else if (pullLayout.isRtlmRefreshed())
            pullLayout.hideReleaseToLoadMore();
        
        // Only a deactivated app stops load-more and swaps in the gone-fishing view. Any other
        // failure just hides the indicators and keeps the current list.
        if (DataManager.instance().isAppDeactivate()) {
        	pullLayout.setNoMore(true);
            processGoneFishing(videosList);
        }
    }

}
