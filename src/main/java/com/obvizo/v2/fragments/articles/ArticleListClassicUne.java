/*
 * Shows one subsection of a section as a pull-to-refresh article list using
 * ArticlesListClassicUneAdapter, and opens a tapped article in a detail screen. onCreateView lays
 * out and pads the list, wires the adapter and click handler, and then requests items from
 * DataManager with this fragment as the receiver. itemsRetrieved and itemsNotRetrieved update the
 * inherited items list and the pull layout's indicators, so both rely on the views set in
 * onCreateView. After a full load with search enabled, the list scrolls so that row 1 sits just
 * below a category band whose height depends on the category template.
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
import com.obvizo.v2.adapters.ArticlesListClassicUneAdapter;
import com.obvizo.v2.adapters.GoneFishingAdapter;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.IDataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.fragments.SearchMulticatListFragment;
import com.obvizo.v2.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.views.PullToRefreshLayout;

import java.util.ArrayList;

public class ArticleListClassicUne extends SearchMulticatListFragment{
    /**
     * Set only in onCreateView; the result callbacks use them without null checks.
     */
    private ListView articlesList;
    private PullToRefreshLayout pullLayout;
    private ArticlesListClassicUneAdapter adapter;

    /**
     * Public no-argument constructor, which Android uses when it re-creates a fragment; it sets no
     * section or subsection.
     */
    public ArticleListClassicUne() {}

    public ArticleListClassicUne(String pSectionId, int pSubsectionIndex) {
        super(pSectionId, pSubsectionIndex);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView=super.onCreateView(inflater, container, savedInstanceState);

        // Attaches the list layout (a numeric layout resource id) to the base class's content view
        // at once, before listContainer is looked up.
        inflater.inflate(2130903096, getContentView(), true);
        //if search enabled, then top ALWAYS = 0
        int top = 0;
        if (!mSearchEnabled){
            top = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        }
        int bottom=Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
        // The search bar goes to initUI when search is enabled, otherwise mFirstCell does; the
        // search bar stays hidden until a full load completes.
        View firstView= mSearchEnabled ? mSearchLL : mFirstCell;

        if(mSearchEnabled)
            mSearchLL.setVisibility(View.GONE);

        pullLayout=(PullToRefreshLayout)rootView.findViewById(R.id.listContainer);
        // The ListView cast matches the LISTVIEW type asked for; the parent fragment must be a
        // SimpleNavbarPagerFragment or the cast throws.
        articlesList=(ListView)pullLayout.initUI(getActivity(), this, PullToRefreshLayout.AbsListViewType.LISTVIEW, top, mUnderNavbar, firstView, mCategoryTemplate, mSectionId, (SimpleNavbarPagerFragment)this.getParentFragment(), this);
        articlesList.setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_OVERLAY);
        // The left and right margins are read directly here, while top is 0 whenever search is
        // enabled.
        articlesList.setPadding(Settings.getGbsettingsSectionsMarginLeft(mSectionId, true),top,Settings.getGbsettingsSectionsMarginRight(mSectionId, true),bottom);

        adapter=new ArticlesListClassicUneAdapter(this, mSectionId);
        articlesList.setAdapter(adapter);

        articlesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	int tmpPosition = position;
            	// Subtracts the rows ahead of the items (two with search, one without) to turn a
            	// row position into an index into getmItemsList(); for example, row 1 without
            	// search gives index 0.
            	if(mSearchEnabled) tmpPosition-=2;
            	else tmpPosition-=1;
                // Templates that match none of the checks, null included, open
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

                // The size is read once and used both to presize the id list and to bound the copy
                // loop.
                int nbitems=getmItemsList().size();

                // Ids are copied in list order so selectedItem indexes "items".
                ArrayList<String> idslist=new ArrayList<String>(nbitems);
                for (int i=0;i<nbitems;i++){
                    idslist.add(getmItemsList().get(i).getId());
                }

                // Every loaded id is sent, and selectedItem is the index of the tapped one within
                // them.
                intent.putStringArrayListExtra("items",idslist);
                intent.putExtra("subsectionIndex",mSubsectionIndex);
                intent.putExtra("selectedItem",tmpPosition);
                intent.putExtra("sectionIndex",mSectionId);

                Activity act=getActivity();
                act.startActivity(intent);
                // The enter and exit animation resources replace the default transition; this call
                // has to follow startActivity.
                act.overridePendingTransition(2130968580,2130968586);
            }
        });

        // The first load's result arrives through itemsRetrieved or itemsNotRetrieved.
        DataManager.instance().getItems(this, mSectionId, mSubsectionIndex,true);

        return rootView;
    }   


    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer container) {

        // Restores the article adapter before the notifyDataSetChanged call below, which goes to
        // getAdapter().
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

        // A null nextPage turns load-more off.
        mNextPage=container.nextPage;
        pullLayout.setNoMore(mNextPage==null);

        getmItemsList().addAll(container.items);
        ((BaseAdapter) articlesList.getAdapter()).notifyDataSetChanged();
        
        if (!container.isRTLM && mSearchEnabled){
    		mSearchLL.setVisibility(View.VISIBLE);
    		// The offset stays 0 unless the fragment is attached and the template is CIRCLEBAND or
    		// PAGER, in which case it is a dimension resource's pixel size; the getActivity check
    		// keeps getResources from being called while detached, where it throws
    		// IllegalStateException.
    		int categoryOffset=0;
            if (getActivity()!=null){
        		if (mCategoryTemplate == SettingsConstants.CategoryTemplate.CIRCLEBAND) categoryOffset += getResources().getDimensionPixelSize(2131427361);
        		else if (mCategoryTemplate == SettingsConstants.CategoryTemplate.PAGER) categoryOffset += getResources().getDimensionPixelSize(2131427644);
            }
    		// Places row 1 categoryOffset pixels from the top, so with any other template row 1
    		// sits flush at the top edge.
    		articlesList.setSelectionFromTop(1, categoryOffset);
    	}
    }

    @Override
    public void itemsNotRetrieved() {
        // On failure the active indicator is closed with false and the items already shown stay on
        // screen.
        if(pullLayout.isPtrRefreshed()){
            pullLayout.hidePullToRefresh(false);
        } else if (pullLayout.isRtlmRefreshed()){
            pullLayout.hideReleaseToLoadMore();
        }
        // If the app is reported deactivated, load-more stops and processGoneFishing takes over
        // the list until itemsRetrieved restores the adapter.
        if (DataManager.instance().isAppDeactivate()){
            pullLayout.setNoMore(true);
            processGoneFishing(articlesList);
        }

    }

}
