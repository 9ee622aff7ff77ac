/*
 * Shows a section's videos one per row in a ListView inside a PullToRefreshLayout, loads them
 * through the DataManager singleton and opens a detail screen on tap. onCreateView sets up the
 * layout, padding and adapter, then requests items with this fragment as the callback, so results
 * come back through itemsRetrieved or itemsNotRetrieved. Both callbacks read the pull layout's
 * refresh state to decide whether to replace or append to the inherited item list and which
 * loading indicator to hide. A row click passes that whole list and a header-adjusted index to a
 * detail activity chosen from the section's detail-template setting.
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
import com.obvizo.v2.adapters.VideosListClassicAdapter;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.IDataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.fragments.SearchMulticatListFragment;
import com.obvizo.v2.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.utils.GBLog;
import com.obvizo.v2.views.PullToRefreshLayout;

/**
 * Fragment containing the view for the videos classic list template<br>
 * It shows each item video in a line
 */
public class VideosListClassic extends SearchMulticatListFragment {


    /** String tag for VideosListClassic */
    private static final String TAG = VideosListClassic.class.getSimpleName();
    /** Video classic list pull to refresh layout */
    private PullToRefreshLayout pullLayout;
    /** Videos list view */
    private ListView videosList;
    /** Videos classic adapter */
    private VideosListClassicAdapter adapter;

    /**
     * Empty constructor of VideosListClassic
     */
    public VideosListClassic(){
        // Android needs a public no-argument constructor to recreate a fragment from saved state.
        super();
    }

    /**
     * Constructor of VideosListClassic
     * @param pSectionId the section id
     * @param pSubsectionIndex the subsection index
     */
    public VideosListClassic(String pSectionId, int pSubsectionIndex){
        super(pSectionId, pSubsectionIndex);
    }



    /**
     * Initializes UI fragment's elements (listview, PullToRefreshLayout etc…)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass view is built first, and the list template is attached into its content
        // container, so the list_pullToRefresh lookup below can search from layout.
        View layout = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.list_template, getContentView(), true);
        // With search enabled the top margin is zero; otherwise the section's top margin is used,
        // both for initUI and for the list's top padding.
        int marginTop = mSearchEnabled ? 0 : Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
        // The search bar or the first cell becomes the list header, which is why the click
        // listener shifts positions by two or by one.
        View header = mSearchEnabled ? mSearchLL : mFirstCell;
        pullLayout = (PullToRefreshLayout) layout.findViewById(R.id.list_pullToRefresh);
        // The cast to ListView matches the LISTVIEW type requested, and the parent fragment must
        // be a SimpleNavbarPagerFragment (or null) or the cast throws a ClassCastException.
        videosList = (ListView) pullLayout.initUI(getActivity(), this, PullToRefreshLayout.AbsListViewType.LISTVIEW,  marginTop, mUnderNavbar, header, mCategoryTemplate, mSectionId, (SimpleNavbarPagerFragment) this.getParentFragment(), this);
        videosList.setPadding(Settings.getGbsettingsSectionsMarginLeft(mSectionId, true), marginTop, Settings.getGbsettingsSectionsMarginRight(mSectionId, true), marginBottom);
        // OUTSIDE_OVERLAY draws the scrollbar over the padding at the edge, so the side padding
        // does not push it inward.
        videosList.setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_OVERLAY);
        adapter = new VideosListClassicAdapter(this, mSectionId);
        videosList.setAdapter(adapter);
        // The search bar stays hidden until a full load in itemsRetrieved shows it again and
        // scrolls past it.
        if(mSearchEnabled){ mSearchLL.setVisibility(View.GONE); }
        videosList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Skip the header rows (search bar and/or first cell)
                position = mSearchEnabled ? position-2 : position-1;
                // Example: with search on, list position 5 becomes item index 3; without search it
                // becomes 4. The template is read on each click, and any value other than the
                // three toolbar types, including null, opens the classic detail activity.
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
                // The detail activity gets the full item list plus the index, so it can page
                // between items; sectionIndex carries the section id string.
                intent.putParcelableArrayListExtra("items", getmItemsList());
                intent.putExtra("selectedItem", position);
                intent.putExtra("sectionIndex", mSectionId);
                Activity activity = getActivity();
                // Logs the host activity's class name at warning level on every tap.
                GBLog.w(TAG, activity.getClass().getName());
                activity.startActivity(intent);
                // The slide animation must be set right after startActivity to apply to that
                // transition.
                activity.overridePendingTransition(R.anim.activity_slide_from_right_in, R.anim.activity_slide_from_right_out);
            }
        });
        // The request uses this fragment as the callback, so the result arrives later in
        // itemsRetrieved or itemsNotRetrieved.
        DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, true);
        return layout;
    }

    @Override
    public void itemsNotRetrieved() {
        // Only one indicator is dismissed: the pull-to-refresh one is checked first, then
        // load-more; false marks the refresh as failed.
        if(pullLayout.isPtrRefreshed()){
            pullLayout.hidePullToRefresh(false);
        }
        else if(pullLayout.isRtlmRefreshed()){
            pullLayout.hideReleaseToLoadMore();
        }
        // When the app is deactivated, load-more is turned off and processGoneFishing takes over
        // the list view.
        if(DataManager.instance().isAppDeactivate()){
        	pullLayout.setNoMore(true);
        	processGoneFishing(videosList);
        }
    }

    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer container) {
    	// After an earlier deactivation swapped in a GoneFishingAdapter, the original adapter is
    	// restored before new items are added.
    	if(videosList.getAdapter() instanceof GoneFishingAdapter){
    			unlockFromGoneFishing(videosList, adapter);
    	}
    	// A pull-to-refresh replaces the list and load-more appends; with neither active, a
    	// non-RTLM result is a fresh load that replaces, while an RTLM one appends.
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
        // A null next page means the last page was reached, so load-more is disabled.
        mNextPage = container.nextPage;
        pullLayout.setNoMore(mNextPage == null);
    	getmItemsList().addAll(container.items);
        ((BaseAdapter)videosList.getAdapter()).notifyDataSetChanged();
        
        // For non-RTLM results with search on, the bar is shown again and list position 1 is
        // placed getCategoryOffset() pixels from the top, leaving row 0 above it.
        if(!container.isRTLM && mSearchEnabled){
        	mSearchLL.setVisibility(View.VISIBLE);
        	videosList.setSelectionFromTop(1, getCategoryOffset());
        }
    }
}
