/*
 * Shows the items a search URL returns for one section, in a pull-to-refresh list. onCreateView
 * builds the list, picks the row adapter from the section's module type, wires taps to the detail
 * screen and starts the first load. DataManager answers through itemsRetrieved or
 * itemsNotRetrieved. The adapter and these callbacks share the list from getmItemsList, so the
 * callbacks edit that list and then notify the adapter. mSearchUrl must be set before the view is
 * created; when the fragment is recreated it comes back from the saved state.
 */
package com.obvizo.v2.fragments.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.obvizo.v2.NavigationAndDetailsFactory;
import com.obvizo.v2.R;
import com.obvizo.v2.adapters.ArticlesListClassicAdapter;
import com.obvizo.v2.adapters.ItemsAdapter;
import com.obvizo.v2.adapters.VideosListClassicAdapter;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.IDataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.fragments.SimpleNavbarListFragment;
import com.obvizo.v2.views.PullToRefreshLayout;

/**
 * Results of a search in a section: the items that mSearchUrl answers, in the section's classic
 * rows; a tap opens the item's detail screen.
 */
public class ResultSearchList extends SimpleNavbarListFragment {

    /** The section's search URL with the query in place of [KEYWORDS] */
    public String mSearchUrl;

    private PullToRefreshLayout pullLayout;
    private ListView resultsList;
    private ItemsAdapter adapter;

    public ResultSearchList() {
        super();
    }

    public ResultSearchList(String pSectionId, int pSubsectionIndex) {
        super(pSectionId, pSubsectionIndex);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a recreated fragment gets a bundle here; a new one keeps the mSearchUrl its creator
        // set.
        if (savedInstanceState != null)
            mSearchUrl = savedInstanceState.getString("searchUrl");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("searchUrl", mSearchUrl);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.list_template, getContentView(), true);
        // The first cell is as tall as the navbar, so the first result starts below it.
        mFirstCell.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, mNavbar.getNavBarHeight()));
        pullLayout = (PullToRefreshLayout) v.findViewById(R.id.list_pullToRefresh);
        resultsList = (ListView) pullLayout.initUI(getActivity(), this, PullToRefreshLayout.AbsListViewType.LISTVIEW, 0, mUnderNavbar, mFirstCell,
                mCategoryTemplate, mSectionId, this);
        // Top padding stays 0 because the first cell already leaves the room under the navbar.
        resultsList.setPadding(Settings.getGbsettingsSectionsMarginLeft(mSectionId, true), 0, Settings.getGbsettingsSectionsMarginRight(mSectionId, true),
                Settings.getGbsettingsSectionsMarginBottom(mSectionId, true));
        if (Settings.getGbsettingsSectionsType(mSectionId) == SettingsConstants.ModuleType.VIDEO)
            adapter = new VideosListClassicAdapter(getActivity(), mSectionId, getmItemsList(), mFirstCell);
        else
            adapter = new ArticlesListClassicAdapter(getActivity(), mSectionId, getmItemsList(), mFirstCell);
        resultsList.setAdapter(adapter);
        resultsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list counts its header rows in position, so they are subtracted to index the
                // items: with one header, a tap on position 1 opens item 0.
                Intent intent = NavigationAndDetailsFactory.createDetailActivityIntentToDisplayItem(getActivity(), mSectionId, getmItemsList(),
                        position - adapter.getHeaderCount());
                // A null intent opens nothing.
                if (intent != null)
                    startActivity(intent);
            }
        });
        // The load starts again every time onCreateView runs.
        onRefreshPTR();
        return v;
    }

    @Override
    public void onRefreshPTR() {
        DataManager.instance().getMoreItems(this, mSectionId, mSearchUrl);
    }

    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer container) {
        // Hides whichever indicator started the request; the pull indicator gets true here and
        // false in itemsNotRetrieved.
        if (pullLayout.isPtrRefreshed())
            pullLayout.hidePullToRefresh(true);
        else if (pullLayout.isRtlmRefreshed())
            pullLayout.hideReleaseToLoadMore();
        // A refresh answer replaces the results; a load-more answer (isRTLM) is appended to them.
        if (!container.isRTLM)
            getmItemsList().clear();
        nextPage = container.nextPage;
        // A null next page means the last page has come, so load-more is turned off.
        pullLayout.setNoMore(nextPage == null);
        getmItemsList().addAll(container.items);
        ((BaseAdapter) resultsList.getAdapter()).notifyDataSetChanged();
    }

    @Override
    public void itemsNotRetrieved() {
        if (pullLayout.isPtrRefreshed())
            pullLayout.hidePullToRefresh(false);
        else if (pullLayout.isRtlmRefreshed())
            pullLayout.hideReleaseToLoadMore();
        // After a failure no more pages are offered until a later answer sets this again from
        // nextPage.
        pullLayout.setNoMore(true);
    }
}
