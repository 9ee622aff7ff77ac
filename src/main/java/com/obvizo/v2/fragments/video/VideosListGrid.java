/*
 * Shows a section's video thumbnails as a grid drawn by a grid adapter inside a ListView in a
 * PullToRefreshLayout, loading items through the DataManager singleton. onCreateView builds the
 * layout and issues the request with this fragment as the callback; itemsRetrieved and
 * itemsNotRetrieved update the inherited item list and the refresh and load-more indicators. No
 * row-click listener is set on the list; taps instead arrive through onClickItem as a
 * GridUneListener. onClickItem opens the detail activity chosen by the section's template setting
 * with the whole list and the given position.
 */
package com.obvizo.v2.fragments.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.obvizo.v2.R;
import com.obvizo.v2.activities.VideoDetailClassicActivity;
import com.obvizo.v2.activities.VideoDetailToolbarAndroidActivity;
import com.obvizo.v2.activities.VideoDetailToolbarSwipeActivity;
import com.obvizo.v2.activities.VideoDetailToolbarUpActivity;
import com.obvizo.v2.adapters.GoneFishingAdapter;
import com.obvizo.v2.adapters.VideosListGridAdapter;
import com.obvizo.v2.adapters.VideosListGridUneAdapter;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.IDataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.fragments.SearchMulticatListFragment;
import com.obvizo.v2.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.views.PullToRefreshLayout;

/**
 * Fragment containing the view for the videos grid list template<br><br>
 *
 * It shows each item video thumbnail in a grid
 */
public class VideosListGrid extends SearchMulticatListFragment implements VideosListGridUneAdapter.GridUneListener{

    /** Videos list pull to refresh layout */
    private PullToRefreshLayout pullLayout;
    /** Videos list list view */
    private ListView videosList;
    /** Videos grid adapter */
    private VideosListGridAdapter adapter;

    /**
     * Empty constructor of VideosListGrid
     */
    public VideosListGrid(){
        // Android recreates fragments through this public no-argument constructor.
        super();
    }

    /**
     * Constructor of VideosListGrid
     * @param pSectionId the section id
     * @param pSubsectionIndex the subsection index
     */
    public VideosListGrid(String pSectionId, int pSubsectionIndex){
        super(pSectionId, pSubsectionIndex);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list template is attached into the superclass content container before the pull
        // layout is looked up from layout.
        View layout = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.list_template, getContentView(), true);
        // With search shown the top margin is zero; it is reused for initUI and the top padding.
        int marginTop = mSearchEnabled ? 0 : Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
        // The header is the search bar when search is on, else the first cell.
        View header = mSearchEnabled ? mSearchLL : mFirstCell;
        pullLayout = (PullToRefreshLayout) layout.findViewById(R.id.list_pullToRefresh);
        // The parent must be a SimpleNavbarPagerFragment or null for this cast to succeed.
        videosList = (ListView) pullLayout.initUI(getActivity(), this, PullToRefreshLayout.AbsListViewType.LISTVIEW, marginTop, mUnderNavbar, header, mCategoryTemplate, mSectionId, (SimpleNavbarPagerFragment) this.getParentFragment(), this);
        videosList.setPadding(Settings.getGbsettingsSectionsMarginLeft(mSectionId, true), marginTop, Settings.getGbsettingsSectionsMarginRight(mSectionId, true), marginBottom);
        videosList.setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_OVERLAY);
        // The grid adapter is given this fragment and the section id.
        adapter = new VideosListGridAdapter(this, mSectionId);
        videosList.setAdapter(adapter);
        // Hidden until a non-RTLM result in itemsRetrieved makes it visible.
        if(mSearchEnabled){ mSearchLL.setVisibility(View.GONE); }
        // Unlike the list fragments, this request passes false; the reply comes through the
        // callbacks below.
        DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, false);
        return layout;
    }

    @Override
    public void itemsNotRetrieved() {
        // Only one indicator is closed, pull-to-refresh first; false marks a failed refresh.
        if(pullLayout.isPtrRefreshed()){
            pullLayout.hidePullToRefresh(false);
        }
        else if(pullLayout.isRtlmRefreshed()){
            pullLayout.hideReleaseToLoadMore();
        }
        // When the app is deactivated, load-more stops and processGoneFishing takes over the list.
        if(DataManager.instance().isAppDeactivate()){
        	pullLayout.setNoMore(true);
        	processGoneFishing(videosList);
        }
    }

    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer container) {
    	// Restores the grid adapter if a GoneFishingAdapter replaced it during an earlier
    	// deactivation.
    	if(videosList.getAdapter() instanceof GoneFishingAdapter){
    			unlockFromGoneFishing(videosList, adapter);
    	}
    	// Refresh replaces the list, load-more appends, and otherwise only non-RTLM results
    	// replace it.
    	if(pullLayout.isPtrRefreshed()){
            pullLayout.hidePullToRefresh(true);
            getmItemsList().clear();
        }
        else if(pullLayout.isRtlmRefreshed()){
            pullLayout.hideReleaseToLoadMore();
        }
        else if(!container.isRTLM){
            getmItemsList().clear();
        }
        // A null next page disables further load-more.
        mNextPage = container.nextPage;
        pullLayout.setNoMore(mNextPage == null);
    	getmItemsList().addAll(container.items);
        ((BaseAdapter)videosList.getAdapter()).notifyDataSetChanged();
        // Search bar reappears and position 1 is placed getCategoryOffset() pixels from the top.
        if(!container.isRTLM && mSearchEnabled){
        	mSearchLL.setVisibility(View.VISIBLE);
        	videosList.setSelectionFromTop(1, getCategoryOffset());
        }
    }

    @Override
    public void onClickItem(int position) {
        // The position is used as received, with no header shift like the list fragments' row
        // clicks; any unlisted or null template opens the classic detail activity.
        SettingsConstants.TemplateType templateType = Settings.getGbsettingsSectionDetailTemplate(mSectionId);
        Intent intent = null;
        if(templateType == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBARUP){
            intent = new Intent(getActivity(), VideoDetailToolbarUpActivity.class);
        }
        else if(templateType == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_SWIPE){
            intent = new Intent(getActivity(), VideoDetailToolbarSwipeActivity.class);
        }
        else if(templateType == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_ANDROID){
            intent = new Intent(getActivity(), VideoDetailToolbarAndroidActivity.class);
        }
        else {
            intent = new Intent(getActivity(), VideoDetailClassicActivity.class);
        }
        // The full list and index let the detail screen page between items; sectionIndex carries
        // the section id.
        intent.putParcelableArrayListExtra("items", getmItemsList());
        intent.putExtra("selectedItem", position);
        intent.putExtra("sectionIndex", mSectionId);
        Activity activity = getActivity();
        activity.startActivity(intent);
        // Set right after startActivity so the slide animation applies to this launch.
        activity.overridePendingTransition(R.anim.activity_slide_from_right_in, R.anim.activity_slide_from_right_out);
    }
}
