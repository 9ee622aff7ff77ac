/*
 * Common base for section lists that fetch items through DataManager. It answers the
 * pull-to-refresh and load-more callbacks by asking DataManager for a page, and passes itself as
 * the ItemsListener that receives the result. The category template is worked out in onCreateView,
 * so subclasses can read mCategoryTemplate once super.onCreateView has returned.
 */
package com.obvizo.v2.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.IDataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.views.PullToRefreshLayout;

import java.util.ArrayList;

/**
 * Base of the section lists. Subclasses build the list, request the first page and keep the
 * items in getmItemsList(); pull to refresh reloads the first page of the subsection, load more
 * asks for getNextPage().
 */
public abstract class SimpleListFragment extends SimpleNavbarFragment implements IDataManager.ItemsListener, PullToRefreshLayout.RefreshListener {

    /** Category combo of the section, NONE when it has fewer than two subsections */
    protected SettingsConstants.CategoryTemplate mCategoryTemplate = SettingsConstants.CategoryTemplate.NONE;

    /**
     * Final and handed out by the getter, so subclasses fill and clear this one list instance in
     * place.
     */
    private final ArrayList<GBItem> mItemsList = new ArrayList<GBItem>();

    public SimpleListFragment() {
        super();
    }

    public SimpleListFragment(String pSectionId, int pSubsectionIndex) {
        super(pSectionId, pSubsectionIndex);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        mCategoryTemplate = getCategoryTemplate(mSectionId);
        return v;
    }

    /** The section's category template when it shows two or more subsections, else NONE */
    public static SettingsConstants.CategoryTemplate getCategoryTemplate(String sectionId) {
        // Both conditions are needed. Example: subsections enabled with a count of 1 still gives
        // NONE.
        if (Settings.getGbsettingsSectionsSubsectionsEnabled(sectionId) && Settings.getGbsettingsSectionsSubsectionsCount(sectionId) > 1)
            return Settings.getGbsettingsSectionsCategoriesTemplate(sectionId);
        return SettingsConstants.CategoryTemplate.NONE;
    }

    /** URL of the next page; null on the last page */
    protected abstract String getNextPage();

    public ArrayList<GBItem> getmItemsList() {
        return mItemsList;
    }

    @Override
    public void onRefreshPTR() {
        // Requests the first page of the current subsection, passing the true flag; the result
        // comes back to this fragment as the listener.
        DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, true);
    }

    @Override
    public void onRefreshRTLM() {
        // The URL comes from the subclass's getNextPage, which is null on the last page.
        DataManager.instance().getMoreItems(this, mSectionId, getNextPage());
    }
}
