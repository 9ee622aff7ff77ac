/*
 * Lists a section's videos with the classic une row adapter in a ListView inside a
 * PullToRefreshLayout, fetching them through the DataManager singleton and opening a detail
 * activity on tap. onCreateView builds the layout and registers this fragment as the data
 * callback; itemsRetrieved and itemsNotRetrieved then update the inherited item list and the pull
 * layout's indicators. The pull layout's refresh state and the result's RTLM flag decide whether a
 * result replaces or extends the list. A click sends the whole list and the tapped item's index,
 * minus the header rows, to the detail activity that the section's template setting selects.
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
import com.obvizo.v2.adapters.VideosListClassicUneAdapter;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.IDataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.fragments.SearchMulticatListFragment;
import com.obvizo.v2.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.views.PullToRefreshLayout;

/**
 * Fragment containing the view for the videos classic une list template
 */
public class VideosListClassicUne extends SearchMulticatListFragment {

    /** Videos list pull to refresh layout */
    private PullToRefreshLayout pullLayout;
    /** Videos list list view */
    private ListView videosList;
    /** Videos classic une adapter */
    private VideosListClassicUneAdapter adapter;

    /**
     * Empty constructor of VideosListClassicUne
     */
    public VideosListClassicUne(){
        // A public no-argument constructor is needed for Android to recreate the fragment from
        // saved state.
        super();
    }

    /**
     * Constructor of VideosListClassicUne
     * @param pSectionId the section id
     * @param pSubsectionIndex the subsection index
     */
    public VideosListClassicUne(String pSectionId, int pSubsectionIndex){
        super(pSectionId, pSubsectionIndex);
    }



    /**
     * Initializes UI fragment's elements (listview, PullToRefreshLayout etc…)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass view comes first; the list template is attached into its content
        // container so that the pull layout is found from layout.
        View layout = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.list_template, getContentView(), true);
        // The top margin is zero when a search bar is shown, else the section setting; the same
        // value feeds initUI and the top padding.
        int marginTop = mSearchEnabled ? 0 : Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
        // The header is the search bar or the first cell, matching the two-or-one row offset
        // applied on click.
        View header = mSearchEnabled ? mSearchLL : mFirstCell;
        pullLayout = (PullToRefreshLayout) layout.findViewById(R.id.list_pullToRefresh);
        // The parent fragment must be a SimpleNavbarPagerFragment or null, otherwise this cast
        // throws; the ListView cast matches the LISTVIEW type passed in.
        videosList = (ListView) pullLayout.initUI(getActivity(), this, PullToRefreshLayout.AbsListViewType.LISTVIEW, marginTop, mUnderNavbar, header, mCategoryTemplate, mSectionId, (SimpleNavbarPagerFragment) this.getParentFragment(), this);
        videosList.setPadding(Settings.getGbsettingsSectionsMarginLeft(mSectionId, true), marginTop, Settings.getGbsettingsSectionsMarginRight(mSectionId, true), marginBottom);
        // Overlay scrollbars sit on the padded edge instead of inside the padding.
        videosList.setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_OVERLAY);
        adapter = new VideosListClassicUneAdapter(this, mSectionId);
        videosList.setAdapter(adapter);
        // Kept hidden until a non-RTLM result in itemsRetrieved reveals it.
        if(mSearchEnabled){ mSearchLL.setVisibility(View.GONE); }
        videosList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Skip the header rows (search bar and/or first cell)
                position = mSearchEnabled ? position-2 : position-1;
                // Example: position 4 with search enabled maps to item 2, and to item 3 without.
                // Unlisted or null template values fall through to the classic detail activity.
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
                // Passing the full list with the index lets the detail screen move between items;
                // sectionIndex carries the section id.
                intent.putParcelableArrayListExtra("items", getmItemsList());
                intent.putExtra("selectedItem", position);
                intent.putExtra("sectionIndex", mSectionId);
                Activity activity = getActivity();
                activity.startActivity(intent);
                // Called right after startActivity so the slide animation applies to this launch.
                activity.overridePendingTransition(R.anim.activity_slide_from_right_in, R.anim.activity_slide_from_right_out);
            }
        });
        
        // This fragment is the callback, so the response comes back through itemsRetrieved or
        // itemsNotRetrieved.
        DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, true);
        
        return layout ;
    }

    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer container) {
    	// A GoneFishingAdapter left by an earlier deactivation is replaced with the real adapter
    	// before data is applied.
    	if(videosList.getAdapter() instanceof GoneFishingAdapter){
    			unlockFromGoneFishing(videosList, adapter);
    	}
    	// Pull-to-refresh clears the list; load-more keeps it; with neither, only a non-RTLM
    	// result clears it.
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
        // A null nextPage turns off load-more because no further page exists.
        mNextPage = container.nextPage;
        pullLayout.setNoMore(mNextPage == null);
    	getmItemsList().addAll(container.items);
        ((BaseAdapter)videosList.getAdapter()).notifyDataSetChanged();
        // Non-RTLM loads with search show the bar again and put position 1 at getCategoryOffset()
        // from the top, so row 0 sits just above.
        if(!container.isRTLM && mSearchEnabled){
        	mSearchLL.setVisibility(View.VISIBLE);
        	videosList.setSelectionFromTop(1, getCategoryOffset());
        }
    }
    @Override
    public void itemsNotRetrieved() {
        // Hides the active indicator, checking pull-to-refresh first; false marks the refresh as
        // not successful.
        if(pullLayout.isPtrRefreshed()){
            pullLayout.hidePullToRefresh(false);
        }
        else if(pullLayout.isRtlmRefreshed()){
            pullLayout.hideReleaseToLoadMore();
        }
        // A deactivated app disables load-more and lets processGoneFishing replace the list
        // content.
        if(DataManager.instance().isAppDeactivate()){
        	pullLayout.setNoMore(true);
        	processGoneFishing(videosList);
        }
    }

}
