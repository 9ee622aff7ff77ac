/*
 * Shows a section's articles in a pull-to-refresh list, spaced by the section's margin settings,
 * and opens the matching detail screen when a row is tapped. onCreateView sizes and styles the
 * list, attaches the adapter and asks DataManager for items. DataManager then calls back
 * itemsRetrieved or itemsNotRetrieved, which fill or clear the shared item list from the parent
 * fragment. The click handler itself turns the tapped row into an item index and starts the detail
 * activity chosen by the section's template setting.
 */
package com.obvizo.v2.fragments.articles;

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
import com.obvizo.v2.activities.ArticleDetailClassicActivity;
import com.obvizo.v2.activities.ArticleDetailToolbarAndroidActivity;
import com.obvizo.v2.activities.ArticleDetailToolbarSwipeActivity;
import com.obvizo.v2.activities.ArticleDetailToolbarUpActivity;
import com.obvizo.v2.adapters.ArticlesListVisuelsAdapter;
import com.obvizo.v2.adapters.GoneFishingAdapter;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.IDataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.fragments.SearchMulticatListFragment;
import com.obvizo.v2.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.views.PullToRefreshLayout;

import java.util.ArrayList;

public class ArticleListVisuels extends SearchMulticatListFragment {

    static final String TAG = ArticleListGrid.class.getSimpleName();
    private PullToRefreshLayout pullLayout;
    private ListView articlesList;
    private ArticlesListVisuelsAdapter adapter;

    public ArticleListVisuels() {
        super();
    }

    public ArticleListVisuels(String pSectionId, int pSubsectionIndex) {
        super(pSectionId, pSubsectionIndex);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View v = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(2130903096, getContentView(), true);

        // When search is on, the top margin is dropped to 0 and the search bar row sits at the top
        // instead.
        int marginTop = mSearchEnabled ? 0 : Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);

        //Get anchor
        View listAnchor =  mSearchEnabled ? mSearchLL : mFirstCell;
        
        pullLayout = (PullToRefreshLayout) v.findViewById(R.id.defaultPullToRefreshLayout);
        // initUI creates and returns the list; the cast holds because the LISTVIEW type is
        // requested.
        articlesList = (ListView)pullLayout.initUI(getActivity(), this,
                PullToRefreshLayout.AbsListViewType.LISTVIEW, marginTop,
                mUnderNavbar, listAnchor, mCategoryTemplate, mSectionId,
                (SimpleNavbarPagerFragment)getParentFragment(), this);

        // A transparent divider removes visible lines between rows, and the scroll bar is drawn
        // over the padding.
        articlesList.setDivider(new ColorDrawable(Color.TRANSPARENT));
        articlesList.setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_OVERLAY);
        articlesList.setPadding(Settings.getGbsettingsSectionsMarginLeft(
                mSectionId, true), marginTop, Settings
                .getGbsettingsSectionsMarginRight(mSectionId, true),
                marginBottom);

        adapter = new ArticlesListVisuelsAdapter(this, mSectionId);
        articlesList.setAdapter(adapter);

        // The search bar stays hidden until the first load finishes, when itemsRetrieved shows it
        // again.
        if(mSearchEnabled)
        	mSearchLL.setVisibility(View.GONE);

        articlesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                int posRow;
                //case of search enabled, the first cell is the search bar
                if(mSearchEnabled)
                    posRow = position - 2;
                else{
                    posRow = position - 1;
                }
                Intent intent;
                SettingsConstants.TemplateType templateType = Settings.getGbsettingsSectionDetailTemplate(mSectionId);
                // Any template other than the three checked here, null included, falls back to the
                // classic detail activity.
                if (templateType ==  SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBARUP) {
                    intent = new Intent(getActivity(), ArticleDetailToolbarUpActivity.class);

                } else if(templateType == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_SWIPE){
                    intent = new Intent(getActivity(), ArticleDetailToolbarSwipeActivity.class);

                } else if (templateType ==  SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_ANDROID) {
                    intent = new Intent(getActivity(), ArticleDetailToolbarAndroidActivity.class);
                } else{
                    intent = new Intent(getActivity(), ArticleDetailClassicActivity.class);
                }
                
                // The ids of all loaded items go with the intent in list order, so the detail
                // screen can page through them from posRow.
                int count = getmItemsList().size();
                ArrayList<String> items = new ArrayList<String>(count);
                for(int i = 0; i < count; i++){
                    items.add(getmItemsList().get(i).getId());
                }
                intent.putStringArrayListExtra("items", items);

                intent.putExtra("subsectionIndex", mSubsectionIndex);
                intent.putExtra("selectedItem", posRow);
                intent.putExtra("sectionIndex", mSectionId);
                Activity activity = getActivity();
                activity.startActivity(intent);
                // The enter and exit animations are given as numeric resource ids.
                activity.overridePendingTransition(2130968580, 2130968586);
            }
        });

        // Requested last so that pullLayout, articlesList and adapter, which the callbacks use,
        // are already set.
        DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, true);
        return v;
    }

    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer container) {
        //Unlock from Gone Fishing with the real Adapter
        if(articlesList.getAdapter() instanceof GoneFishingAdapter)
            unlockFromGoneFishing(articlesList, adapter);

        // A pull-to-refresh replaces the list and a load-more appends to it; a plain load that is
        // not load-more also replaces it.
        if (pullLayout.isPtrRefreshed()) {
            pullLayout.hidePullToRefresh(true);
            getmItemsList().clear();
        } else if (pullLayout.isRtlmRefreshed()) {
            pullLayout.hideReleaseToLoadMore();
        } else if (!container.isRTLM) {
            getmItemsList().clear();
        }

        mNextPage = container.nextPage;
        // A null next page means the last page has been reached, so loading more is turned off.
        pullLayout.setNoMore(mNextPage == null);
        getmItemsList().addAll(container.items);
        ((BaseAdapter) articlesList.getAdapter()).notifyDataSetChanged();

        // Special case for refreshing restore position
        if (!container.isRTLM && mSearchEnabled) {
            mSearchLL.setVisibility(View.VISIBLE);
            // Row 1 skips the search bar row, so the bar is scrolled out of sight under the
            // category offset.
            articlesList.setSelectionFromTop(1, getCategoryOffset());
        }
    }

    @Override
    public void itemsNotRetrieved() {
        if (pullLayout.isPtrRefreshed()) {
            // Passing false tells the pull layout that the refresh did not succeed, unlike the
            // true passed in itemsRetrieved.
            pullLayout.hidePullToRefresh(false);
        } else if (pullLayout.isRtlmRefreshed()) {
            pullLayout.hideReleaseToLoadMore();
        }
        //If there is a Gone Fishing error
        if(DataManager.instance().isAppDeactivate()){
            //There is no more items to load
            pullLayout.setNoMore(true);
            processGoneFishing(articlesList);
        }

    }

}
