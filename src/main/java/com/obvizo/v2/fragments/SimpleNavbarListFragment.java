/*
 * Top-level list that owns its navbar and switches subsection in place. The circle band, the pager
 * indicator, the navbar-title popup and RootActivity all end in notifyChangeSubsection, which
 * stores the new index, writes it into the arguments and reloads the first page through
 * onRefreshPTR. The popup is a CategoriesDialogActivity started for a result, and whether it is
 * open is kept in the arguments.
 */
package com.obvizo.v2.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.activities.CategoriesDialogActivity;
import com.obvizo.v2.activities.RootActivity;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.views.CategoryPagerIndicator;

/**
 * Top-level list with its own navbar; load more asks for nextPage. The category combo of the
 * section (circle band, pager indicator, or with the EXPANDABLE template a popup opened by a tap
 * on the navbar) switches the subsection.
 */
public abstract class SimpleNavbarListFragment extends SimpleListFragment implements RootActivity.SubsectionChangeListener,
        CategoryPagerIndicator.OnCategoryClickListener {

    /**
     * Request code of the category popup; onActivityResult acts only on this value.
     */
    private static final int REQUEST_CATEGORY = 556;

    /** URL of the next page; null on the last page */
    protected String nextPage;

    public SimpleNavbarListFragment() {
        super();
    }

    public SimpleNavbarListFragment(String pSectionId, int pSubsectionIndex) {
        super(pSectionId, pSubsectionIndex);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // The navbar effect is taken from the navbar the base built, so this must follow
        // super.onCreateView.
        mNavBarEffect = mNavbar.mNavbarEffect;
        mNavbar.refreshNavbarTitle(mSectionId, mSubsectionIndex);
        if (mCategoryTemplate == SettingsConstants.CategoryTemplate.CIRCLEBAND) {
            mCircleBand.setVisibility(View.VISIBLE);
            mCircleBand.initUI(mSectionId, this);
            // Math.max maps a negative index, such as -1, to entry 0.
            mCircleBand.setSelection(Math.max(0, mSubsectionIndex));
        } else if (mCategoryTemplate == SettingsConstants.CategoryTemplate.PAGER) {
            mCategoryPagerIndicator.setVisibility(View.VISIBLE);
            mCategoryPagerIndicator.initUI(mSectionId, this);
            mCategoryPagerIndicator.setSelection(Math.max(0, mSubsectionIndex));
        } else if (mCategoryTemplate == SettingsConstants.CategoryTemplate.EXPANDABLE) {
            // Only EXPANDABLE makes the title clickable; with NONE the navbar stays as it is.
            mNavbar.getTitle().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showCategoryPopup(true);
                }
            });
        }
        return v;
    }

    @Override
    protected String getNextPage() {
        return nextPage;
    }

    /**
     * Shows (or records as closed) the category popup. The flag lives in the arguments under
     * "show_category_popup", where RootActivity looks for it on back.
     */
    public void showCategoryPopup(boolean show) {
        Bundle args = createOrGetBundle();
        args.putBoolean("show_category_popup", show);
        // setArguments is only called while the fragment has no arguments yet.
        if (getArguments() == null)
            setArguments(args);
        mShowCategoryPopup = show;
        // With false nothing is started; the call only records the flag.
        if (show)
            startActivityForResult(new Intent(getActivity(), CategoriesDialogActivity.class).putExtra("sectionId", mSectionId), REQUEST_CATEGORY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CATEGORY) {
            // Any result, including a cancel, marks the popup as closed before a choice is
            // applied.
            showCategoryPopup(false);
            // Without a clickedPosition extra the current index is reused, which still reloads
            // that subsection's first page.
            if (resultCode == Activity.RESULT_OK && data != null)
                notifyChangeSubsection(data.getIntExtra("clickedPosition", mSubsectionIndex));
        }
    }

    @Override
    public void onCategoryClicked(int index) {
        notifyChangeSubsection(index);
    }

    /** Shows the first page of another subsection (at once when the view exists) */
    @Override
    public void notifyChangeSubsection(int subsectionIndex) {
        mSubsectionIndex = subsectionIndex;
        // The index is kept in the arguments as well as in the field.
        createOrGetBundle().putInt("subsection_index", subsectionIndex);
        // Before the view exists, only the index is stored, and the next onCreateView builds with
        // it.
        if (getView() != null) {
            mNavbar.refreshNavbarTitle(mSectionId, subsectionIndex);
            // Both combos get the new selection, whichever template is in use.
            mCircleBand.setSelection(subsectionIndex);
            mCategoryPagerIndicator.setSelection(subsectionIndex);
            onRefreshPTR();
        }
    }
}
