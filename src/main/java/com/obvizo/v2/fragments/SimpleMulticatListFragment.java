/*
 * Page of a subsection pager that relies on its parent for the navbar and background. After the
 * base builds the view, it hides its own navbar and background image. It then sizes the list's
 * first cell so the rows start below the parent's navbar and category combo. Subclasses keep
 * mNextPage current for load more, and can swap the list to a gone-fishing placeholder and back.
 */
package com.obvizo.v2.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.obvizo.v2.R;
import com.obvizo.v2.adapters.GoneFishingAdapter;
import com.obvizo.v2.data.SettingsConstants;

/**
 * One subsection page of a SimpleNavbarPagerFragment. The parent shows the navbar, the category
 * combos and the background, so this page hides its own. Load more asks for mNextPage.
 */
public abstract class SimpleMulticatListFragment extends SimpleListFragment {

    /** URL of the next page; null on the last page */
    protected String mNextPage;

    public SimpleMulticatListFragment() {
        super();
    }

    public SimpleMulticatListFragment(String pSectionId, int pSubsectionIndex) {
        super(pSectionId, pSubsectionIndex);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // Hidden rather than removed, so the base views still exist for code that reads them.
        mNavbar.setVisibility(View.GONE);
        mRootView.findViewById(R.id.backgroundimage).setVisibility(View.GONE);
        // Row 0 of every list: room for the parent's navbar and category combo, which the list
        // scrolls under.
        mFirstCell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getFirstCellHeight()));
        return v;
    }

    /** Navbar height plus the height of the category combo shown under it */
    protected int getFirstCellHeight() {
        int height = getResources().getDimensionPixelSize(R.dimen.navbar_height);
        // Example: with the PAGER template the height is navbar_height plus
        // multicat_center_label_height; every template other than CIRCLEBAND and PAGER leaves the
        // navbar height alone.
        if (mCategoryTemplate == SettingsConstants.CategoryTemplate.CIRCLEBAND)
            height += getResources().getDimensionPixelSize(R.dimen.multicat_tab_height);
        else if (mCategoryTemplate == SettingsConstants.CategoryTemplate.PAGER)
            height += getResources().getDimensionPixelSize(R.dimen.multicat_center_label_height);
        return height;
    }

    @Override
    protected String getNextPage() {
        return mNextPage;
    }

    /** Swaps the list's adapter for the gone-fishing placeholder of a deactivated app */
    protected void processGoneFishing(AbsListView list) {
        // mFirstCell goes to the placeholder adapter. The list's own adapter is not kept here, so
        // the caller must hold it to pass to unlockFromGoneFishing.
        list.setAdapter(new GoneFishingAdapter(getActivity(), mSectionId, mFirstCell));
    }

    /** Puts the list's own adapter back after the gone-fishing placeholder */
    protected void unlockFromGoneFishing(AbsListView list, BaseAdapter adapter) {
        list.setAdapter(adapter);
    }
}
