/*
 * Shows a section's articles in a pull-to-refresh list whose rows start with a slideshow and opens
 * the matching detail screen when a row is tapped. onCreateView builds the list, attaches the
 * adapter and asks DataManager for items; DataManager then calls back itemsRetrieved or
 * itemsNotRetrieved, which fill or clear the shared item list from the parent fragment. A tap maps
 * the list position to an item index before onClickItem starts the detail activity chosen by the
 * section's template setting.
 */
package com.obvizo.v2.fragments.articles;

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
import com.obvizo.v2.activities.ArticleDetailClassicActivity;
import com.obvizo.v2.activities.ArticleDetailToolbarAndroidActivity;
import com.obvizo.v2.activities.ArticleDetailToolbarSwipeActivity;
import com.obvizo.v2.activities.ArticleDetailToolbarUpActivity;
import com.obvizo.v2.adapters.ArticlesListSlideshowAdapter;
import com.obvizo.v2.adapters.GoneFishingAdapter;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.IDataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.fragments.SearchMulticatListFragment;
import com.obvizo.v2.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.views.PullToRefreshLayout;
import com.obvizo.v2.views.cells.ArticleListSlideshowCell1;

import java.util.ArrayList;

public class ArticleListSlideshow extends SearchMulticatListFragment implements ArticleListSlideshowCell1.SlideshowListener{

    private ArticlesListSlideshowAdapter adapter;
    private PullToRefreshLayout pullLayout;
    private ListView articlesList;
    int nbTimes=0;

    public ArticleListSlideshow() {
        super();
    }

    public ArticleListSlideshow(String pSectionId, int pSubsectionIndex) {
        super(pSectionId, pSubsectionIndex);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // The parent view is built first because the layout below is inflated into its content
        // view and the pull layout is then looked up in it.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(2130903096, getContentView(), true);

        int marginTop = 0;
        int marginBottom = 0;

        //Remove search margin
        removeSearchViewMargin();

        //Get anchor
        View listAnchor = mSearchEnabled ? mSearchLL : mFirstCell;

        pullLayout = (PullToRefreshLayout) v.findViewById(R.id.defaultPullToRefreshLayout);
        // initUI creates and returns the list; the cast holds because the LISTVIEW type is
        // requested.
        articlesList = (ListView)pullLayout.initUI(getActivity(), this,
                PullToRefreshLayout.AbsListViewType.LISTVIEW, marginTop,
                mUnderNavbar, listAnchor, mCategoryTemplate, mSectionId,
                (SimpleNavbarPagerFragment)getParentFragment(), this);

        articlesList.setPadding(0, marginTop, 0, marginBottom);

        adapter = new ArticlesListSlideshowAdapter(this, mSectionId);
        articlesList.setAdapter(adapter);

        // The search bar stays hidden until the first load finishes, when itemsRetrieved shows it
        // again.
        if(mSearchEnabled)
        	mSearchLL.setVisibility(View.GONE);

        articlesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
            	 //In case of APP_UNAUTHORIZED, don't handle click on item
                if(DataManager.instance().isAppDeactivate())
                	return;
            	
                int posRow;

                //case of search enabled, the first cell is the search bar
                if(mSearchEnabled)
                    posRow  = position - 2;
                else{
                    posRow = position - 1;
                }

                // The slideshow count is added to the row index and one taken off; with search
                // off, position 3 and a slideshow of 5 give posRow 2 and index 5 + 2 - 1 = 6.
                onClickItem(adapter.getCountSlideShow()+posRow-1);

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

    @Override
    public void onClickItem(int position) {
        Intent intent;
        SettingsConstants.TemplateType templateType = Settings.getGbsettingsSectionDetailTemplate(mSectionId);

        // Any template other than the three checked here, null included, falls back to the classic
        // detail activity.
        if (templateType ==  SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBARUP) {
            intent = new Intent(getActivity(), ArticleDetailToolbarUpActivity.class);

        } else if(templateType == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_SWIPE){
            intent = new Intent(getActivity(), ArticleDetailToolbarSwipeActivity.class);

        } else if (templateType ==  SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_ANDROID) {
            intent = new Intent(getActivity(), ArticleDetailToolbarAndroidActivity.class);

        } else{
            intent = new Intent(getActivity(), ArticleDetailClassicActivity.class);
        }

        // The ids of all loaded items go with the intent in list order, so the detail screen can
        // page through them from the selected index.
        int count = getmItemsList().size();
        ArrayList<String> items = new ArrayList<String>(count);
        for(int i = 0; i < count; i++){
            items.add(getmItemsList().get(i).getId());
        }
        
        intent.putStringArrayListExtra("items", items);
        intent.putExtra("subsectionIndex", mSubsectionIndex);
        intent.putExtra("selectedItem", position);
        // The key is named sectionIndex but holds the section id string.
        intent.putExtra("sectionIndex", mSectionId);
        Activity activity = getActivity();
        activity.startActivity(intent);
        // The enter and exit animations are given as numeric resource ids.
        activity.overridePendingTransition(2130968580, 2130968586);
    }

}
