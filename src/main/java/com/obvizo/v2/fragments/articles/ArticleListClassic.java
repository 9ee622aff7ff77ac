/*
 * Shows one subsection of a section as a pull-to-refresh list of articles and opens a tapped
 * article in a detail screen. onCreateView builds the list inside the base class's content view
 * and pads it with per-section margins. It then attaches the adapter and click handler and asks
 * DataManager for items, with this fragment receiving the results. itemsRetrieved and
 * itemsNotRetrieved work on pullLayout, articlesList and the inherited items list, so onCreateView
 * must have run before either is called. A tap sends the ids of all loaded items, plus the tapped
 * index, to the detail activity chosen by the section's detail template.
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
import com.obvizo.v2.adapters.ArticlesListClassicAdapter;
import com.obvizo.v2.adapters.GoneFishingAdapter;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.IDataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.fragments.SearchMulticatListFragment;
import com.obvizo.v2.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.utils.GBLog;
import com.obvizo.v2.views.PullToRefreshLayout;

import java.util.ArrayList;

public class ArticleListClassic extends SearchMulticatListFragment {

    private static final String TAG="ArticleListClassic";
    /**
     * These three are set only in onCreateView, and both result callbacks use them without null
     * checks.
     */
    private ListView articlesList;
    private PullToRefreshLayout pullLayout;
    private ArticlesListClassicAdapter adapter;


    /**
     * Public no-argument constructor, which Android uses when it re-creates a fragment; it passes
     * no section or subsection to the base class.
     */
    public ArticleListClassic() {}

    /**
     * Builds the page for one subsection of a section and logs the subsection index.
     */
    public ArticleListClassic(String pSectionId, int pSubsectionIndex) {
        super(pSectionId, pSubsectionIndex);
        GBLog.d(TAG, "page constructor "+pSubsectionIndex);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView=super.onCreateView(inflater, container, savedInstanceState);

        // Inflates the list layout (a numeric layout resource id) into the base class's content
        // view and attaches it at once (third argument true), before listContainer is looked up
        // below.
        inflater.inflate(2130903096, getContentView(), true);

        //if search enabled, then top ALWAYS = 0
        int top = 0;
        if (!mSearchEnabled){
            // Margins are read per section, and this top value also becomes the list's top padding
            // below.
            top = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        }
        int bottom=Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
        int right=Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        int left=Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
        // Passed to initUI as the first view: the search bar when search is enabled, otherwise
        // mFirstCell.
        View firstView= mSearchEnabled ? mSearchLL : mFirstCell;

        // The search bar stays hidden until itemsRetrieved finishes a load that is not isRTLM.
        if(mSearchEnabled)
            mSearchLL.setVisibility(View.GONE);


        pullLayout=(PullToRefreshLayout)rootView.findViewById(R.id.listContainer);
        // initUI returns the scrolling view it sets up, so the cast matches the LISTVIEW type
        // asked for; the parent fragment cast throws ClassCastException if the parent is not a
        // SimpleNavbarPagerFragment.
        articlesList=(ListView)pullLayout.initUI(getActivity(), this, PullToRefreshLayout.AbsListViewType.LISTVIEW, top, mUnderNavbar, firstView, mCategoryTemplate, mSectionId, (SimpleNavbarPagerFragment)this.getParentFragment(), this);
        // Padding is applied to the view that initUI returns, after it is created, so the section
        // margins frame the rows.
        articlesList.setPadding(left, top, right, bottom);
        articlesList.setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_OVERLAY);
        adapter=new ArticlesListClassicAdapter(this, mSectionId);
        articlesList.setAdapter(adapter);

        articlesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// Row positions are shifted by two when search is enabled and by one otherwise,
            	// and the subtraction turns them into indexes into getmItemsList(); for example,
            	// with search on, row 5 gives index 3.
            	int tmpPosition = position;
            	if(mSearchEnabled) tmpPosition-=2;
            	else tmpPosition-=1;
            	
                // Any template that matches none of the three checks, null included, falls back to
                // ArticleDetailClassicActivity.
                SettingsConstants.TemplateType templateType=Settings.getGbsettingsSectionDetailTemplate(mSectionId);
                Intent intent;
                if (templateType==SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBARUP){
                    intent = new Intent(getActivity(),ArticleDetailToolbarUpActivity.class);
                }else if (templateType==SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_SWIPE) {
                    intent = new Intent(getActivity(),ArticleDetailToolbarSwipeActivity.class);
                } else if (templateType==SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_ANDROID) {
                    intent = new Intent(getActivity(),ArticleDetailToolbarAndroidActivity.class);
                }else{
                    intent = new Intent(getActivity(),ArticleDetailClassicActivity.class);
                }


                // Ids keep list order, so selectedItem indexes into "items".
                ArrayList<String> idslist=new ArrayList<String>();
                for (GBItem item : getmItemsList()) {
                    idslist.add(item.getId());
                }

                // The detail screen gets every loaded id, not only the tapped one, and uses
                // selectedItem as the index into that list.
                intent.putStringArrayListExtra("items",idslist);
                intent.putExtra("subsectionIndex",mSubsectionIndex);
                intent.putExtra("selectedItem",tmpPosition);
                intent.putExtra("sectionIndex",mSectionId);

                Activity act=getActivity();
                GBLog.w(TAG, act.getClass().getName());

                act.startActivity(intent);
                // Sets the enter and exit animation resources for this transition; on Android this
                // call must come right after startActivity to take effect.
                act.overridePendingTransition(2130968580,2130968586);
            }

        });

        // Starts the first load, and its result comes back through itemsRetrieved or
        // itemsNotRetrieved.
        DataManager.instance().getItems(this, mSectionId, mSubsectionIndex,true);

        return rootView;
    }

    @Override
    public void onSaveInstanceState (Bundle outState){
    	super.onSaveInstanceState(outState);
    }
    
    @Override
    public void onDestroyView(){
    	GBLog.d(TAG, "destroying view "+mSubsectionIndex);
    	super.onDestroyView();
    }

    @Override
    public void itemsNotRetrieved() {
        // Stops whichever loading indicator is showing; hidePullToRefresh gets false here and true
        // in itemsRetrieved, and the items already shown are kept.
        if(pullLayout.isPtrRefreshed()){
            pullLayout.hidePullToRefresh(false);
        } else if (pullLayout.isRtlmRefreshed()){
            pullLayout.hideReleaseToLoadMore();
        }
        // When the data manager reports the app as deactivated, load-more is turned off and the
        // list goes to processGoneFishing; itemsRetrieved undoes that on the next successful load.
        if (DataManager.instance().isAppDeactivate()){
            pullLayout.setNoMore(true);
            processGoneFishing(articlesList);
        }
    }

    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer container) {
        GBLog.d(TAG, "retrieving items"+mSubsectionIndex);
        // Puts the article adapter back first, so that the notifyDataSetChanged call below, which
        // reads getAdapter(), reaches it.
        if(articlesList.getAdapter() instanceof GoneFishingAdapter) {
            unlockFromGoneFishing(articlesList, adapter);
        }
        //hiding list or grid reloading if needed
        if(pullLayout.isPtrRefreshed()){
            pullLayout.hidePullToRefresh(true);
            getmItemsList().clear();
        } else if (pullLayout.isRtlmRefreshed()){
            pullLayout.hideReleaseToLoadMore();
        }else if(!container.isRTLM) {
            getmItemsList().clear();
        }

        // A null nextPage means there is no further page, so load-more is turned off.
        mNextPage=container.nextPage;
        pullLayout.setNoMore(mNextPage==null);

        // The new items are appended to the inherited list, and then whatever adapter the list
        // holds is told to redraw.
        getmItemsList().addAll(container.items);
        ((BaseAdapter) articlesList.getAdapter()).notifyDataSetChanged();

    	// After a full load, the search row is shown and row 1 is placed getCategoryOffset() pixels
    	// from the top, so row 0 starts scrolled out of view.
    	if (!container.isRTLM && mSearchEnabled){
    		mSearchLL.setVisibility(View.VISIBLE);
    		articlesList.setSelectionFromTop(1, getCategoryOffset());
    	}
    }

}
