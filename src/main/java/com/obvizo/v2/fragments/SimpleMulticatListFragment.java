package com.obvizo.v2.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.obvizo.v2.R;
import com.obvizo.v2.adapters.GoneFishingAdapter;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.IDataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.views.PullToRefreshLayout;

import java.util.ArrayList;

/**
 * One subsection page of a SimpleNavbarPagerFragment. The parent shows the navbar, the category
 * combos and the background, so this page hides its own. Subclasses build their list in
 * onCreateView, request the first page with DataManager.getItems and keep the items in
 * getmItemsList(); pull to refresh reloads the first page and load more asks for mNextPage.
 */
public abstract class SimpleMulticatListFragment extends SimpleNavbarFragment implements PullToRefreshLayout.RefreshListener, IDataManager.ItemsListener {

    /** Category combo of the section, NONE when it has fewer than two subsections */
    protected SettingsConstants.CategoryTemplate mCategoryTemplate = SettingsConstants.CategoryTemplate.NONE;

    /** URL of the next page; null on the last page */
    protected String mNextPage;

    private final ArrayList<GBItem> mItemsList = new ArrayList<GBItem>();

    public SimpleMulticatListFragment() {
        super();
    }

    public SimpleMulticatListFragment(String pSectionId, int pSubsectionIndex) {
        super(pSectionId, pSubsectionIndex);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        mCategoryTemplate = getCategoryTemplate(mSectionId);
        mNavbar.setVisibility(View.GONE);
        mRootView.findViewById(R.id.backgroundimage).setVisibility(View.GONE);
        // Row 0 of every list: room for the parent's navbar and category combo, which the list
        // scrolls under.
        mFirstCell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getFirstCellHeight()));
        return v;
    }

    /** The section's category template when it shows two or more subsections, else NONE */
    public static SettingsConstants.CategoryTemplate getCategoryTemplate(String sectionId) {
        if (Settings.getGbsettingsSectionsSubsectionsEnabled(sectionId) && Settings.getGbsettingsSectionsSubsectionsCount(sectionId) > 1)
            return Settings.getGbsettingsSectionsCategoriesTemplate(sectionId);
        return SettingsConstants.CategoryTemplate.NONE;
    }

    /** Navbar height plus the height of the category combo shown under it */
    protected int getFirstCellHeight() {
        int height = getResources().getDimensionPixelSize(R.dimen.navbar_height);
        if (mCategoryTemplate == SettingsConstants.CategoryTemplate.CIRCLEBAND)
            height += getResources().getDimensionPixelSize(R.dimen.multicat_tab_height);
        else if (mCategoryTemplate == SettingsConstants.CategoryTemplate.PAGER)
            height += getResources().getDimensionPixelSize(R.dimen.multicat_center_label_height);
        return height;
    }

    public ArrayList<GBItem> getmItemsList() {
        return mItemsList;
    }

    @Override
    public void onRefreshPTR() {
        DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, true);
    }

    @Override
    public void onRefreshRTLM() {
        DataManager.instance().getMoreItems(this, mSectionId, mNextPage);
    }

    /** Swaps the list's adapter for the gone-fishing placeholder of a deactivated app */
    protected void processGoneFishing(AbsListView list) {
        list.setAdapter(new GoneFishingAdapter(getActivity(), mSectionId, mFirstCell));
    }

    /** Puts the list's own adapter back after the gone-fishing placeholder */
    protected void unlockFromGoneFishing(AbsListView list, BaseAdapter adapter) {
        list.setAdapter(adapter);
    }

    @Override
    public abstract void itemsRetrieved(IDataManager.ItemsContainer container);

    @Override
    public abstract void itemsNotRetrieved();
}
