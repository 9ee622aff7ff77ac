/*
 * Shows a section's items as a vertical list inside a pull-to-refresh container and opens a detail
 * screen when a row is tapped. onCreateView builds the list and its adapter, then asks DataManager
 * for the items. The results come back through itemsRetrieved or itemsNotRetrieved, which replace
 * or extend the item list shared with the superclass (getmItemsList) and reset the pull or
 * load-more indicators. A tap turns the list position into an item index and passes every item id
 * to the detail activity that the section's settings select.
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
import com.obvizo.v2.adapters.ArticlesListGridUneAdapter;
import com.obvizo.v2.adapters.GoneFishingAdapter;
import com.obvizo.v2.adapters.VideosListGridUneAdapter;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.IDataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.fragments.SearchMulticatListFragment;
import com.obvizo.v2.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.utils.GBLog;
import com.obvizo.v2.views.PullToRefreshLayout;

import java.util.ArrayList;

/**
 * This class manages the grid en une view.
 * It loads the ArticlesListGridUneAdapter to display the datas.
 *
 */
public class ArticleListGridUne extends SearchMulticatListFragment implements VideosListGridUneAdapter.GridUneListener  {

	private static final String TAG = ArticleListGridUne.class.getSimpleName();


	/**
	 * Kept so itemsRetrieved can put this adapter back on the list after a gone-fishing adapter
	 * has replaced it.
	 */
	private ArticlesListGridUneAdapter adapter;
	private ListView articlesList;
	/**
	 * Its refresh flags tell the data callbacks whether a pull-to-refresh or a load-more started
	 * the request.
	 */
	private PullToRefreshLayout pullLayout;

	/**
	 * Default constructor. To be called by the system
	 */
	public ArticleListGridUne() {
		super();
	}

	/**
	 * Constructor to create a single article list.
	 * @param pSectionId the id of the section.
	 * @param pSubsectionIndex the index of the subsection.
	 */
	public ArticleListGridUne(String pSectionId, int pSubsectionIndex) {
		super(pSectionId, pSubsectionIndex);
	}

	@Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.gb_grid_une_base, getContentView(), true);

		GBLog.i(TAG, "isRTL == "+Settings.getGbsettingsSectionsIsrtl(mSectionId));

		// Load and set necessary margins
		int marginTop = 0;
		// With search enabled there is no top margin, because the search bar itself takes the top
		// slot (see topView).
		if (!mSearchEnabled) {
			marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
		}
		int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);

		View topView = mSearchEnabled ? mSearchLL : mFirstCell;

		pullLayout = (PullToRefreshLayout) v.findViewById(R.id.frag_grid_une_base_container);
		// Setting the listview to the pull to refresh container, with all the parameters
		articlesList = (ListView) pullLayout.initUI(getActivity(), this, PullToRefreshLayout.AbsListViewType.LISTVIEW, marginTop, mUnderNavbar, topView, mCategoryTemplate, mSectionId, (SimpleNavbarPagerFragment) getParentFragment(), this);

		articlesList.setPadding(Settings.getGbsettingsSectionsMarginLeft(mSectionId, true), marginTop, Settings.getGbsettingsSectionsMarginRight(mSectionId, true), marginBottom);
		articlesList.setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_OVERLAY);
		articlesList.setDivider(new ColorDrawable(Color.TRANSPARENT));

		adapter = new ArticlesListGridUneAdapter(this, mSectionId);
		articlesList.setAdapter(adapter);

		// The search bar stays hidden until the first non-load-more result arrives, and
		// itemsRetrieved shows it then.
		if (mSearchEnabled) {mSearchLL.setVisibility(View.GONE);}
		
		articlesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {

				// Header rows are removed first: two when search is on, one otherwise. Without
				// search, list position 3 becomes 2 and then 3 below, and position 2 becomes 1 and
				// is ignored.
				if (mSearchEnabled) { position = position - 2; }
				else { position = position - 1;}

				// position 1 is not clickable
				if(position == 1){
					return;
				}

				// Positions after the skipped slot are shifted up by one, so 2 becomes item 3,
				// while 0 stays item 0.
				if (position == 0) { position = 0; }
				else { position += 1; }

				onClickItem(position);
			}
		});
		
		// The fragment is passed as the receiver, so the result arrives later through
		// itemsRetrieved or itemsNotRetrieved.
		DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, true);
		
        return v;
    }

    @Override
    public void onClickItem(final int pPosition) {

        Intent i;
        // Any template other than the three toolbar ones falls back to the classic detail
        // activity.
        SettingsConstants.TemplateType type = Settings.getGbsettingsSectionDetailTemplate(mSectionId);
        GBLog.i(TAG, "type "+type.toString());

        if(type == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBARUP)
            i = new Intent(getActivity(), ArticleDetailToolbarUpActivity.class);
        else if(type == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_SWIPE)
            i = new Intent(getActivity(), ArticleDetailToolbarSwipeActivity.class);
        else if(type == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_ANDROID)
            i = new Intent(getActivity(), ArticleDetailToolbarAndroidActivity.class);
        else
            i = new Intent(getActivity(), ArticleDetailClassicActivity.class);

        // Every loaded id is sent, not just the tapped one, so the detail screen can move between
        // items. selectedItem is the index into this list.
        final int nbItems = getmItemsList().size();
        final ArrayList<String> ids = new ArrayList<String>(nbItems);
        for(int j=0; j<nbItems; j++){
            ids.add(getmItemsList().get(j).getId());
        }

        i.putStringArrayListExtra("items", ids);
        i.putExtra("subsectionIndex", mSubsectionIndex);
        i.putExtra("selectedItem", pPosition);
        i.putExtra("sectionIndex", mSectionId);

        final Activity activity = getActivity();
        activity.startActivity(i);
        // Applied right after startActivity so the fade replaces the default transition into the
        // detail screen.
        activity.overridePendingTransition(R.anim.fade_in, R.anim.lienar_interpolator);
    }

    @Override
	public void itemsRetrieved(final IDataManager.ItemsContainer pItemsContainer) {
		// After a gone-fishing state the list still holds that adapter. Restoring the real one
		// first lets the notify call below reach the right adapter.
		if (articlesList.getAdapter() instanceof GoneFishingAdapter) {
			unlockFromGoneFishing(articlesList, adapter);
		}

        // If refresh, clear the data
		if (pullLayout.isPtrRefreshed()) {
            pullLayout.hidePullToRefresh(true);
			getmItemsList().clear();
		}
        else if(pullLayout.isRtlmRefreshed())
            pullLayout.hideReleaseToLoadMore();
		else if(!pItemsContainer.isRTLM){
            // A first load (neither refresh nor load-more) also replaces the data. A load-more
            // result is appended to the existing items.
            getmItemsList().clear();
		}

		mNextPage = pItemsContainer.nextPage;
        // A null next page means the server has nothing more, so release-to-load-more is turned
        // off.
        pullLayout.setNoMore(mNextPage == null);
		getmItemsList().addAll(pItemsContainer.items);
		
		((BaseAdapter) articlesList.getAdapter()).notifyDataSetChanged();
        // After a full load with search, the bar is shown and row 1 is scrolled to the category
        // offset, which keeps the search row above the visible area.
        if(!pItemsContainer.isRTLM && mSearchEnabled) {
            mSearchLL.setVisibility(View.VISIBLE);
            articlesList.setSelectionFromTop(1, getCategoryOffset());
        }
	}

    @Override
	public void itemsNotRetrieved(){
		if (pullLayout.isPtrRefreshed()) {
            pullLayout.hidePullToRefresh(false);
        }
        else if(pullLayout.isRtlmRefreshed())
            pullLayout.hideReleaseToLoadMore();

        // Only a deactivated app changes the list. Any other failure just hides the indicators and
        // keeps the current items.
        if (DataManager.instance().isAppDeactivate()) {
            // set no more items
            pullLayout.setNoMore(true);

            processGoneFishing(articlesList);

        }
	}
}
