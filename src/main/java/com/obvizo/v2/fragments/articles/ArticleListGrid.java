/*
 * Shows one subsection of a section as a pull-to-refresh list backed by ArticlesListGridAdapter,
 * and opens articles through the onClickItem callback rather than a list item listener.
 * onCreateView builds and pads the list, attaches the adapter and starts the item request from
 * DataManager. itemsRetrieved and itemsNotRetrieved keep the inherited items list and the load
 * indicators in step with each response. onClickItem sends all loaded ids, with the given position
 * used directly as the selected index, to the detail activity chosen by the section's detail
 * template.
 */
package com.obvizo.v2.fragments.articles;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.obvizo.v2.R;
import com.obvizo.v2.activities.ArticleDetailClassicActivity;
import com.obvizo.v2.activities.ArticleDetailToolbarAndroidActivity;
import com.obvizo.v2.activities.ArticleDetailToolbarSwipeActivity;
import com.obvizo.v2.activities.ArticleDetailToolbarUpActivity;
import com.obvizo.v2.adapters.ArticlesListGridAdapter;
import com.obvizo.v2.adapters.GoneFishingAdapter;
import com.obvizo.v2.adapters.VideosListGridUneAdapter;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.IDataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.fragments.SearchMulticatListFragment;
import com.obvizo.v2.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.views.PullToRefreshLayout;

import java.util.ArrayList;

public class ArticleListGrid extends SearchMulticatListFragment implements VideosListGridUneAdapter.GridUneListener {

    /**
     * Set only in onCreateView, and used by the callbacks without null checks.
     */
    private ListView articlesList;
    private ArticlesListGridAdapter adapter;
    private PullToRefreshLayout pullLayout;

    /**
     * Builds the page for one subsection of a section.
     */
    public ArticleListGrid(String pSectionId, int pSubsectionIndex) {
        super(pSectionId, pSubsectionIndex);
    }

    /**
     * Public no-argument constructor, which Android uses when re-creating a fragment; it sets no
     * section or subsection.
     */
    public ArticleListGrid() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView=super.onCreateView(inflater, container, savedInstanceState);

        // Attaches the list layout (a numeric layout resource id) into the base class's content
        // view at once, so that listContainer can be found below.
        inflater.inflate(2130903096, getContentView(), true);

        int top = 0;
        // With search enabled the top margin, and so the top padding, stays 0.
        if (!mSearchEnabled){
            top = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        }
        int bottom=Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);

        View firstView= mSearchEnabled ? mSearchLL : mFirstCell;

        pullLayout=(PullToRefreshLayout)rootView.findViewById(R.id.listContainer);//container du pull2refresh
        // initUI returns the list it sets up, and the ListView cast matches the LISTVIEW type
        // asked for; the parent must be a SimpleNavbarPagerFragment or the cast throws.
        articlesList=(ListView)pullLayout.initUI(getActivity(), this, PullToRefreshLayout.AbsListViewType.LISTVIEW, top, mUnderNavbar, firstView, mCategoryTemplate, mSectionId, (SimpleNavbarPagerFragment)this.getParentFragment(), this);
        articlesList.setPadding(Settings.getGbsettingsSectionsMarginLeft(mSectionId, true),top,Settings.getGbsettingsSectionsMarginRight(mSectionId, true),bottom);
        articlesList.setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_OVERLAY);
        adapter=new ArticlesListGridAdapter(this, mSectionId);
        articlesList.setAdapter(adapter);

        // The search bar stays hidden until itemsRetrieved finishes a full load.
        if(mSearchEnabled)
            mSearchLL.setVisibility(View.GONE);

        // The results come back through itemsRetrieved or itemsNotRetrieved.
        DataManager.instance().getItems(this, mSectionId, mSubsectionIndex,true);

        return rootView;
    }

    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer container) {

        // Puts the article adapter back before notifyDataSetChanged, which reads the list's
        // current adapter.
        if(articlesList.getAdapter() instanceof GoneFishingAdapter) {
            unlockFromGoneFishing(articlesList, adapter);
        }
        //hiding list or grid reloading if needed
        if(pullLayout.isPtrRefreshed()){
            pullLayout.hidePullToRefresh(true);
            getmItemsList().clear();
        } else if (pullLayout.isRtlmRefreshed()){
            pullLayout.hideReleaseToLoadMore();
        }else if(!container.isRTLM){
            getmItemsList().clear();
        }

        // A null nextPage means there is no next page, so load-more is disabled.
        mNextPage=container.nextPage;
        pullLayout.setNoMore(mNextPage==null);

        getmItemsList().addAll(container.items);
        ((BaseAdapter) articlesList.getAdapter()).notifyDataSetChanged();
    	
        if (!container.isRTLM && mSearchEnabled){
    		mSearchLL.setVisibility(View.VISIBLE);
    		// Stays 0 when detached or when the template is neither CIRCLEBAND nor PAGER;
    		// otherwise it takes a dimension resource's pixel size.
    		int categoryOffset=0;
            if (getActivity()!=null){
        		if (mCategoryTemplate == SettingsConstants.CategoryTemplate.CIRCLEBAND) categoryOffset += getResources().getDimensionPixelSize(2131427361);
        		else if (mCategoryTemplate == SettingsConstants.CategoryTemplate.PAGER) categoryOffset += getResources().getDimensionPixelSize(2131427644);
            }
    		// Keeps row 1 categoryOffset pixels below the top edge after a full load.
    		articlesList.setSelectionFromTop(1, categoryOffset);
    	}
    }

    @Override
    public void itemsNotRetrieved() {
    	// Closes the active indicator with false and leaves the current items in place.
    	if(pullLayout.isPtrRefreshed()){
    		pullLayout.hidePullToRefresh(false);
    	} else if (pullLayout.isRtlmRefreshed()){
    		pullLayout.hideReleaseToLoadMore();
    	}
    	// A deactivated app stops load-more and hands the list to processGoneFishing.
    	if (DataManager.instance().isAppDeactivate()){
            pullLayout.setNoMore(true);
    		processGoneFishing(articlesList);
    	}
    }

	@Override
	public void onClickItem(int position) {
		// A template matching none of the checks, null included, opens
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

        // Unlike the list item listener used by the list-based fragments, no header offset is
        // subtracted here; position is sent as selectedItem unchanged, as an index into the ids
        // below.
        int nbitems=getmItemsList().size();

        // Ids keep list order so selectedItem indexes "items".
        ArrayList<String> idslist=new ArrayList<String>(nbitems);
        for (int i=0;i<nbitems;i++){
            idslist.add(getmItemsList().get(i).getId());
        }
        intent.putStringArrayListExtra("items",idslist);
        intent.putExtra("subsectionIndex",mSubsectionIndex);
        intent.putExtra("selectedItem",position);
        intent.putExtra("sectionIndex",mSectionId);

        Activity act=getActivity();
        act.startActivity(intent);
        // Replaces the default transition with enter and exit animation resources; it must follow
        // startActivity.
        act.overridePendingTransition(2130968580,2130968586);
		
	}

}
