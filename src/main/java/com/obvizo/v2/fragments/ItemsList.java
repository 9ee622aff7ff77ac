/*
 * Shows one subsection of a feed module (tweets, Facebook posts, events, sounds, photos) in a
 * pull-to-refresh list and opens a tapped row's detail screen. onCreateView picks the kind of list
 * view and the adapter from the section's template and module, then asks for the first page
 * through onRefreshPTR. Results come back to itemsRetrieved or itemsNotRetrieved, which close the
 * refresh indicator, replace or extend the item list kept by the superclass, and record the next
 * page. Row positions become item indexes through the adapter, and a negative index means the row
 * holds no item.
 */
package com.obvizo.v2.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.obvizo.v2.NavigationAndDetailsFactory;
import com.obvizo.v2.R;
import com.obvizo.v2.adapters.EventListAdapter;
import com.obvizo.v2.adapters.EventListExpandableAdapter;
import com.obvizo.v2.adapters.FacebookListAdapter;
import com.obvizo.v2.adapters.GoneFishingAdapter;
import com.obvizo.v2.adapters.ItemsAdapter;
import com.obvizo.v2.adapters.PhotoListInstagramAdapter;
import com.obvizo.v2.adapters.PhotoListPinterestAdapter;
import com.obvizo.v2.adapters.SoundListAdapter;
import com.obvizo.v2.adapters.TwitterListAdapter;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.IDataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.views.PullToRefreshLayout;

/**
 * Subsection page of the feeds whose rows open through NavigationAndDetailsFactory: tweets,
 * Facebook posts, events (by day in an expandable list for AGENDA_LIST_EXPANDABLE), sounds,
 * Instagram and Pinterest photos. The adapter follows the section's module and template;
 * subclasses may load their items from elsewhere.
 */
public class ItemsList extends SearchMulticatListFragment {

    protected PullToRefreshLayout pullLayout;
    protected AbsListView itemsList;
    /**
     * Kept so that clicks can tell it from another adapter on the list, such as the gone-fishing
     * one.
     */
    protected ItemsAdapter adapter;

    public ItemsList() {
        super();
    }

    public ItemsList(String pSectionId, int pSubsectionIndex) {
        super(pSectionId, pSubsectionIndex);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // The list layout is attached to the content view provided by the superclass.
        inflater.inflate(R.layout.list_template, getContentView(), true);
        // With search enabled the top margin is 0; otherwise the section's top margin is used.
        int marginTop = mSearchEnabled ? 0 : Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        pullLayout = (PullToRefreshLayout) v.findViewById(R.id.list_pullToRefresh);
        SettingsConstants.TemplateType template = Settings.getGbsettingsSectionsTemplate(mSectionId);
        // Pinterest photos get a grid, the expandable agenda an expandable list, everything else a
        // plain list; this must agree with createAdapter, as an expandable list takes only an
        // ExpandableListAdapter.
        PullToRefreshLayout.AbsListViewType type = template == SettingsConstants.TemplateType.PHOTO_LIST_PINTEREST
                ? PullToRefreshLayout.AbsListViewType.GRIDVIEW_PHOTO_PINTEREST : template == SettingsConstants.TemplateType.AGENDA_LIST_EXPANDABLE
                ? PullToRefreshLayout.AbsListViewType.EXPANDABLE_LISTVIEW : PullToRefreshLayout.AbsListViewType.LISTVIEW;
        // The search bar, when enabled, or else the first cell is handed to initUI with the list.
        itemsList = (AbsListView) pullLayout.initUI(getActivity(), this, type, marginTop, mUnderNavbar, mSearchEnabled ? mSearchLL : mFirstCell,
                mCategoryTemplate, mSectionId, (SimpleNavbarPagerFragment) getParentFragment(), this);
        itemsList.setPadding(Settings.getGbsettingsSectionsMarginLeft(mSectionId, true), marginTop,
                Settings.getGbsettingsSectionsMarginRight(mSectionId, true), Settings.getGbsettingsSectionsMarginBottom(mSectionId, true));
        if (mSearchEnabled)
            mSearchLL.setVisibility(View.GONE);
        adapter = createAdapter();
        // ExpandableListView needs its own setAdapter and child clicks, since rows inside groups
        // don't reach the item click listener.
        if (itemsList instanceof ExpandableListView) {
            ((ExpandableListView) itemsList).setAdapter((ExpandableListAdapter) adapter);
            ((ExpandableListView) itemsList).setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View view, int group, int child, long id) {
                    // Group and child are turned into an index in the flat item list.
                    onClickItem(((EventListExpandableAdapter) adapter).getItemIndex(group, child));
                    return true;
                }
            });
        } else {
            itemsList.setAdapter(adapter);
        }
        itemsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks count only while the list still shows this adapter and the row holds an
                // item.
                if (itemsList.getAdapter() == adapter && adapter.getItemIndex(position) >= 0)
                    onClickItem(adapter.getItemIndex(position));
            }
        });
        // Asks for the first page; the answer arrives in itemsRetrieved or itemsNotRetrieved.
        onRefreshPTR(); // the first page
        return v;
    }

    /** The adapter of the section's module and template */
    protected ItemsAdapter createAdapter() {
        // Every module not listed gets a photo adapter, Pinterest or else Instagram.
        switch (Settings.getGbsettingsSectionsType(mSectionId)) {
            case TWITTER:
                return new TwitterListAdapter(this, mSectionId);
            case FACEBOOK:
                return new FacebookListAdapter(this, mSectionId);
            case EVENT:
                if (Settings.getGbsettingsSectionsTemplate(mSectionId) == SettingsConstants.TemplateType.AGENDA_LIST_EXPANDABLE)
                    return new EventListExpandableAdapter(this, mSectionId);
                return new EventListAdapter(this, mSectionId);
            case SOUND:
                return new SoundListAdapter(this, mSectionId);
            default:
                if (Settings.getGbsettingsSectionsTemplate(mSectionId) == SettingsConstants.TemplateType.PHOTO_LIST_PINTEREST)
                    return new PhotoListPinterestAdapter(this, mSectionId);
                return new PhotoListInstagramAdapter(this, mSectionId);
        }
    }

    /** Opens the detail screen of the item at index, when its module has one */
    protected void onClickItem(int index) {
        // A null intent means the module has no detail screen, and the tap does nothing.
        Intent intent = NavigationAndDetailsFactory.createDetailActivityIntentToDisplayItem(getActivity(), mSectionId, getmItemsList(), index);
        if (intent != null) {
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.activity_slide_from_right_in, R.anim.activity_slide_from_right_out);
        }
    }

    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer container) {
        // Puts the real adapter back if the list was showing the gone-fishing placeholder.
        if (itemsList.getAdapter() instanceof GoneFishingAdapter)
            unlockFromGoneFishing(itemsList, adapter);
        // Pull-to-refresh replaces the items, load-more appends, and any other load replaces
        // unless it is a load-more page.
        if (pullLayout.isPtrRefreshed()) {
            pullLayout.hidePullToRefresh(true);
            getmItemsList().clear();
        } else if (pullLayout.isRtlmRefreshed()) {
            pullLayout.hideReleaseToLoadMore();
        } else if (!container.isRTLM) {
            getmItemsList().clear();
        }
        mNextPage = container.nextPage;
        // A null next page is the last one, so load-more is turned off.
        pullLayout.setNoMore(mNextPage == null);
        getmItemsList().addAll(container.items);
        adapter.notifyDataSetChanged();
        if (!container.isRTLM && mSearchEnabled) {
            mSearchLL.setVisibility(View.VISIBLE);
            // Puts row 1 at the category offset from the top, which keeps the search row at
            // position 0 above it.
            itemsList.setSelectionFromTop(1, getCategoryOffset());
        }
    }

    @Override
    public void itemsNotRetrieved() {
        if (pullLayout.isPtrRefreshed())
            pullLayout.hidePullToRefresh(false);
        else if (pullLayout.isRtlmRefreshed())
            pullLayout.hideReleaseToLoadMore();
        // A deactivated app gets no more pages; the placeholder replaces the list, except in
        // expandable lists.
        if (DataManager.instance().isAppDeactivate()) {
            pullLayout.setNoMore(true);
            if (!(itemsList instanceof ExpandableListView))
                processGoneFishing(itemsList);
        }
    }
}
