/*
 * Shows a swipeable pager of articles with a toolbar built in code and added to the navbar itself,
 * so no button is needed to reveal it. onCreate builds the navbar and toolbar, sets the
 * background, then wires the page listener before attaching the adapter and choosing the start
 * page. Every page change runs setCurrentSelection, which redraws favourite, comment and like
 * state and records stats. The like and unlike callbacks update the flag for the tapped page and
 * refresh the button for the page on screen.
 */
package com.obvizo.v2.activities;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBArticle;
import com.obvizo.v2.views.ArticleDetailToolbarUp;
import com.obvizo.v2.views.ArticleDetailToolbarUpViewPager;
import com.obvizo.v2.views.CommonNavbar;

/**
 * Activity displaying one article and an up toolbar.
 *
 */
public class ArticleDetailToolbarUpActivity extends ArticleDetailActivity {
    
    /**
     * Toolbar created below and embedded in the navbar through addToolbar.
     */
    ArticleDetailToolbarUp mTb;
    private ArticleDetailToolbarUpViewPager mToolbarPager;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_detail_toolbar_up);
        nb = (CommonNavbar)findViewById(R.id.common_navbar);
        nb.initUI(mSectionId, -1);
        nb.setNavbarEffect(Settings.getGbsettingsSectionsNavbarEffect(mSectionId), mSectionId);
        mParams = (RelativeLayout.LayoutParams) nb.getLayoutParams();

        manageNavbarCustomization(nb);

        mTb = new ArticleDetailToolbarUp(this);
        mTb.initUI(this, mSectionId, this);
        // The same section setting is passed for both flags of addToolbar.
        nb.addToolbar(mTb, Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId), Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId));
        // Like state is initialised only when the toolbar shows a like button.
        if (mTb.isLikeButtonVisible())
            launchLikeInit();
       
        ImageView background = (ImageView) findViewById(R.id.activity_main_content_background_imageview);
        Drawable backgroundDrawable = DataManager.getDefaultDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId));
        background.setImageDrawable(backgroundDrawable);
        
        mWebviewAdditionnalPaddingBottom = getResources().getDimensionPixelOffset(R.dimen.webview_additionnal_padding_bottom);
        mPager = (ViewPager) findViewById(R.id.activity_article_detail_viewpager);
        // Read from the launching intent's extras, which must not be null here.
        final boolean needToReturnPageNumber = getIntent().getExtras().getBoolean("pageNumberReturn", false);
        
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (needToReturnPageNumber) {
                    // Page 0 maps to the result code -555 and any other page to its index; for
                    // example page 4 gives 4. The last page selected is what the caller receives.
                    setResult(position == 0 ? -555 : position);
                }
                mSelectedIndex = position;
                setCurrentSelection(mSelectedIndex);

                // onScroll(0, 0) is called on every page change; the banner refresh is skipped
                // while bannerManager is null.
                onScroll(0.0f, 0.0f);
                if (bannerManager != null) {
                    bannerManager.refreshBanner(ArticleDetailToolbarUpActivity.this);
                }
            }
        });
        mToolbarPager = (ArticleDetailToolbarUpViewPager) findViewById(R.id.activity_article_detail_toolbar_viewpager);
        mToolbarPager.initUI(this, mSectionId, mArticles.size());
        
        // Runs while the pager has no adapter and getCurrentItem() is 0. This initialises the
        // toolbar when setCurrentItem stays on page 0 and fires no callback; any other page is
        // filled and counted once by onPageSelected. mArticles must not be empty.
        if (mSelectedIndex == 0)
            setCurrentSelection(mPager.getCurrentItem());

        // The listener is attached before this, so a start index above 0 fills the toolbar through
        // onPageSelected rather than through the direct call above.
        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(mSelectedIndex);
        mPagerAdapter.notifyDataSetChanged();
        
        mAdView = (ViewGroup) findViewById((mContentTemplateType == SettingsConstants.ContentTemplateType.CLASSIC) ? R.id.activity_main_banner_view : R.id.activity_main_banner_voucher_view);
    }
    
    /**
     * selectedIndex drives the toolbar pager and like button, while the article comes from
     * mPager.getCurrentItem(); both callers here pass that same page. Each call adds one
     * ArticleDetail page view.
     */
    private void setCurrentSelection(int selectedIndex) {
        mToolbarPager.setSelection(selectedIndex);
        
        GBArticle article = mArticles.get(mPager.getCurrentItem());
        mTb.setFavoriteSelected(DataManager.instance().isFavorite(article));
        // Unlike the other toolbars, this one uses showCommentButton with a fixed true second
        // argument.
        mTb.showCommentButton(article.isCommentsEnabled(), true, article.getNbComments());
        mTb.refreshLikeButton(isItemLikedWithItsPosition(selectedIndex), -1);
        GBApplication.mStatsManager.trackPageView("ArticleDetail");
        GBApplication.mStatsManager.checkListAndAddItemForStats(article, article.getThumbnail(), mSectionId);
    }


    @Override
    public void onLikeSuccess() {
        // The like is recorded on the page tapped, which may not be the one current now.
        setItemLikedOnList(mLikeIndex, true);
        mTb.refreshLikeButton(isItemLikedWithItsPosition(mPager.getCurrentItem()), -1);
        showLikeStatus(ArticleDetailToolbarUpActivity.this, true);
    }

    @Override
    public void onLikeError() {
        showLikeStatus(ArticleDetailToolbarUpActivity.this, false);
    }

    @Override
    public void onUnlikeSuccess() {
        // The flag is cleared on mLikeIndex, the page tapped, while the button below follows the
        // page now current.
        setItemLikedOnList(mLikeIndex, false);
        mTb.refreshLikeButton(isItemLikedWithItsPosition(mPager.getCurrentItem()), -1);
        showUnlikeStatus(ArticleDetailToolbarUpActivity.this, true);
    }

    @Override
    public void onUnlikeError() {
        showUnlikeStatus(ArticleDetailToolbarUpActivity.this, false);
    }
    
}
