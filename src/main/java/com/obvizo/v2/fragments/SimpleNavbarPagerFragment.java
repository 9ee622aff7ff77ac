/*
 * Section screen that pages between subsection lists with a ViewPager instead of reloading a
 * single list. The subclass builds the view, sets mPager and its adapter, then calls
 * initPagerBehaviour. From then on every page change (a swipe, a combo tap, an arrow, the popup
 * result or a call from RootActivity) goes through mPager and comes back in onPageSelected.
 * onPageSelected keeps mSubsectionIndex, the navbar title and the combo selection in step.
 */
package com.obvizo.v2.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.R;
import com.obvizo.v2.activities.CategoriesDialogActivity;
import com.obvizo.v2.activities.RootActivity;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.utils.UiUtils;
import com.obvizo.v2.views.CategoryPagerIndicator;

/**
 * Section fragment whose content is a pager of subsection lists (SimpleMulticatListFragment
 * pages). The subclass sets mPager's adapter, then calls initPagerBehaviour, which ties the
 * section's category combo (circle band, pager indicator, arrows or popup) and the navbar title
 * to the page shown.
 */
public class SimpleNavbarPagerFragment extends SimpleNavbarFragment implements RootActivity.SubsectionChangeListener, ViewPager.OnPageChangeListener,
        CategoryPagerIndicator.OnCategoryClickListener {

    /**
     * Differs from the list fragment's code; onActivityResult handles only this value.
     */
    private static final int REQUEST_CATEGORY = 557;

    protected ViewPager mPager;

    /** Category combo of the section, NONE when it has fewer than two subsections */
    protected SettingsConstants.CategoryTemplate mCategoryTemplate = SettingsConstants.CategoryTemplate.NONE;

    public SimpleNavbarPagerFragment() {
        super();
    }

    public SimpleNavbarPagerFragment(String pSectionId, int pSubsectionIndex) {
        super(pSectionId, pSubsectionIndex);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        mNavBarEffect = mNavbar.mNavbarEffect;
        // Same rule as the list fragments: NONE unless subsections are enabled and there are more
        // than one.
        mCategoryTemplate = SimpleListFragment.getCategoryTemplate(mSectionId);
        return v;
    }

    /** Ties the category combo and the navbar title to mPager, then shows mSubsectionIndex */
    protected void initPagerBehaviour() {
        // mPager and its adapter must already be set: in ARROW mode the final onPageSelected call
        // reads the adapter's count.
        mPager.setOnPageChangeListener(this);
        switch (mCategoryTemplate) {
            case CIRCLEBAND:
                mCircleBand.setVisibility(View.VISIBLE);
                mCircleBand.initUI(mSectionId, this);
                break;
            case PAGER:
                mCategoryPagerIndicator.setVisibility(View.VISIBLE);
                mCategoryPagerIndicator.initUI(mSectionId, this);
                break;
            case ARROW:
                int color = Settings.getGbsettingsSectionsNavbarTitlefontColor(mSectionId);
                mLeftArrow.setImageBitmap(UiUtils.createColoredBitmap(DataManager.instance().getBitmapFromResources(R.drawable.chevron), color));
                // Both arrows use the same chevron; turning the left one by 180 degrees makes it
                // point back.
                mLeftArrow.setRotation(180);
                mRightArrow.setImageBitmap(UiUtils.createColoredBitmap(DataManager.instance().getBitmapFromResources(R.drawable.chevron), color));
                mLeftArrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // On the first page this asks for -1, which ViewPager clamps; the arrow is
                        // hidden there in any case.
                        mPager.setCurrentItem(mPager.getCurrentItem() - 1, true);
                    }
                });
                mRightArrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mPager.setCurrentItem(mPager.getCurrentItem() + 1, true);
                    }
                });
                break;
            case EXPANDABLE:
                mNavbar.getTitle().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The chosen position comes back in onActivityResult as the
                        // clickedPosition extra.
                        startActivityForResult(new Intent(getActivity(), CategoriesDialogActivity.class).putExtra("sectionId", mSectionId), REQUEST_CATEGORY);
                    }
                });
                break;
            default:
                break;
        }
        // Indexes 0 and -1 skip the jump and leave the pager on its first item.
        if (mSubsectionIndex > 0)
            mPager.setCurrentItem(mSubsectionIndex, false);
        // setCurrentItem does not report the page already shown, so this call sets the title,
        // combo and arrows once at start.
        onPageSelected(mPager.getCurrentItem());
    }

    @Override
    public void onPageSelected(int position) {
        // An index of -1 is kept as it is, so the title is then refreshed with -1 on every page;
        // any other index follows the page.
        if (mSubsectionIndex != -1)
            mSubsectionIndex = position;
        mNavbar.refreshNavbarTitle(mSectionId, mSubsectionIndex);
        if (mCategoryTemplate == SettingsConstants.CategoryTemplate.CIRCLEBAND)
            mCircleBand.setSelection(position);
        else if (mCategoryTemplate == SettingsConstants.CategoryTemplate.PAGER)
            mCategoryPagerIndicator.setSelection(position);
        else if (mCategoryTemplate == SettingsConstants.CategoryTemplate.ARROW) {
            mLeftArrow.setVisibility(position > 0 ? View.VISIBLE : View.GONE);
            // Example: with 3 pages, position 0 hides the left arrow and position 2 hides the
            // right one; with a single page both are hidden.
            mRightArrow.setVisibility(position < mPager.getAdapter().getCount() - 1 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onCategoryClicked(int index) {
        // Animated jump; onPageSelected then updates the title and the combo.
        mPager.setCurrentItem(index, true);
    }

    /** Shows the page of another subsection */
    @Override
    public void notifyChangeSubsection(int subsectionIndex) {
        mSubsectionIndex = subsectionIndex;
        // While mPager is still null only the index is kept, and initPagerBehaviour later jumps to
        // it.
        if (mPager != null)
            mPager.setCurrentItem(subsectionIndex, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result or one with no data leaves the page unchanged.
        if (requestCode == REQUEST_CATEGORY && resultCode == Activity.RESULT_OK && data != null)
            notifyChangeSubsection(data.getIntExtra("clickedPosition", mSubsectionIndex));
    }
}
