/*
 * Shows a swipeable pager of articles, with a toolbar built in code and placed in a sliding menu
 * that the navbar's overflow button opens. onCreate sets up the navbar and the toolbar, then the
 * page listener, adapter and current page, and finally the sliding menu around the activity
 * content. Every page change goes through setCurrentSelection, which refreshes the toolbar's
 * favourite, comment and like state and counts a page view. The like and unlike callbacks write
 * the result to the tapped page and then redraw the button for the visible page.
 */
package com.obvizo.v2.activities;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBArticle;
import com.obvizo.v2.slidesmenumanager.SlidingMenu;
import com.obvizo.v2.utils.GBLog;
import com.obvizo.v2.views.ArticleDetailToolbarSwipe;
import com.obvizo.v2.views.ArticleDetailToolbarUpViewPager;
import com.obvizo.v2.views.CommonNavbar;
import com.obvizo.v2.views.CommonNavbarButton;

/**
 * Activity displaying one article and a toolbar on the right when the menu button is clicked.
 *
 */
public class ArticleDetailToolbarSwipeActivity extends ArticleDetailActivity {

    /**
     * Log tag taken from the class's simple name.
     */
    private static final String TAG = ArticleDetailToolbarSwipeActivity.class.getSimpleName();

    /**
     * Sliding container that holds mTb; it is assigned after the overflow listener is registered.
     */
    private SlidingMenu mToolbarSwipeSliding;
    private ArticleDetailToolbarSwipe mTb;
    private ArticleDetailToolbarUpViewPager mToolbarPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_detail_toolbar_swipe);
        nb = (CommonNavbar) findViewById(R.id.common_navbar);
        nb.initUI(mSectionId, -1);
        nb.setNavbarEffect(Settings.getGbsettingsSectionsNavbarEffect(mSectionId), mSectionId);
        mParams = (RelativeLayout.LayoutParams) nb.getLayoutParams();

        manageNavbarCustomization(nb);

        ////// Toolbar initialization
        CommonNavbarButton more = CommonNavbarButton.createOverflowButton(this, mSectionId);
        // By the time the button can be clicked, onCreate has finished and mToolbarSwipeSliding
        // has been assigned further down.
        nb.addRightButton(more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mToolbarSwipeSliding.showMenu();
            }
        });
        // The toolbar is created in code rather than found in the layout because it is handed to
        // the sliding menu as its menu view at the end of onCreate.
        mTb = new ArticleDetailToolbarSwipe(this);
        mTb.initUI(this, mSectionId, this);
        // launchLikeInit runs only when the toolbar actually shows a like button.
        if (mTb.isLikeButtonVisible())
            launchLikeInit();

        ImageView background = (ImageView) findViewById(R.id.activity_main_content_background_imageview);
        Drawable backgroundDrawable = DataManager.getDefaultDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId));
        background.setImageDrawable(backgroundDrawable);

        mWebviewAdditionnalPaddingBottom = getResources().getDimensionPixelOffset(R.dimen.webview_additionnal_padding_bottom);
        mPager = (ViewPager) findViewById(R.id.activity_article_detail_viewpager);
        // getExtras() is dereferenced directly, so the launching intent must carry extras.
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
                    // Page 0 is returned as -555 and any other page as its own index; for example
                    // page 2 gives 2. Each page change replaces the earlier result.
                    setResult(position == 0 ? -555 : position);
                    GBLog.v(TAG, "need to return number with position == " + position);
                }
                mSelectedIndex = position;
                setCurrentSelection(mSelectedIndex);

                // Each page change calls onScroll(0, 0), and the banner is refreshed only when a
                // bannerManager exists.
                onScroll(0.0f, 0.0f);
                if (bannerManager != null) {
                    bannerManager.refreshBanner(ArticleDetailToolbarSwipeActivity.this);
                }
            }
        });
        mToolbarPager = (ArticleDetailToolbarUpViewPager) findViewById(R.id.activity_article_detail_toolbar_viewpager);
        mToolbarPager.initUI(this, mSectionId, mArticles.size());

        // Runs before the adapter is attached, with getCurrentItem() still 0. This covers the case
        // where setCurrentItem does not change page and so fires no callback; any other page is
        // filled and counted once by onPageSelected. mArticles must not be empty.
        if (mSelectedIndex == 0)
            setCurrentSelection(mPager.getCurrentItem());

        // Because the listener is already attached, a stored index above 0 reaches
        // setCurrentSelection through onPageSelected and is not counted twice.
        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(mSelectedIndex);
        mPagerAdapter.notifyDataSetChanged();

        ////// Slider initialization
        mToolbarSwipeSliding = new SlidingMenu(this);
        // The menu is configured in RIGHT mode with margin touch mode, a shadow, a behind width
        // and a fade of 0.35. It is attached over the activity content only after the pager is
        // fully set up.
        mToolbarSwipeSliding.setMode(SlidingMenu.RIGHT);
        mToolbarSwipeSliding.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        mToolbarSwipeSliding.setShadowWidthRes(R.dimen.shadow_width);
        mToolbarSwipeSliding.setShadowDrawable(R.drawable.shadow);
        mToolbarSwipeSliding.setBehindWidthRes(R.dimen.slidingmenu_width);
        mToolbarSwipeSliding.setFadeDegree(0.35f);
        mToolbarSwipeSliding.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        // The toolbar built above becomes the menu content, so showMenu from the overflow button
        // reveals it.
        mToolbarSwipeSliding.setMenu(mTb);

        // Banner container chosen by template: the plain banner view for CLASSIC, the voucher
        // banner view otherwise.
        mAdView = (ViewGroup) findViewById((mContentTemplateType == SettingsConstants.ContentTemplateType.CLASSIC) ? R.id.activity_main_banner_view : R.id.activity_main_banner_voucher_view);
    }

    /**
     * The article comes from the pager's current item, while the toolbar pager and like state use
     * selectedIndex. Both callers pass the current page, so they match. Each call also records an
     * ArticleDetail page view and queues the article for stats.
     */
    private void setCurrentSelection(int selectedIndex) {
        mToolbarPager.setSelection(selectedIndex);

        GBArticle article = mArticles.get(mPager.getCurrentItem());
        mTb.setFavoriteSelected(DataManager.instance().isFavorite(article));
        mTb.showCommentButtonUsingVisibilityGone(article.isCommentsEnabled(), article.getNbComments());
        mTb.refreshLikeButton(isItemLikedWithItsPosition(selectedIndex), -1);
        GBApplication.mStatsManager.trackPageView("ArticleDetail");
        GBApplication.mStatsManager.checkListAndAddItemForStats(article, article.getThumbnail(), mSectionId);
    }
    
    @Override
    public void onLikeSuccess() {
        // The liked flag is stored on the page tapped, which may not be the one current now.
        setItemLikedOnList(mLikeIndex, true);
        // The redraw follows the page now visible, not mLikeIndex.
        mTb.refreshLikeButton(isItemLikedWithItsPosition(mPager.getCurrentItem()), -1);
        showLikeStatus(ArticleDetailToolbarSwipeActivity.this, true);
    }

    @Override
    public void onLikeError() {
        showLikeStatus(ArticleDetailToolbarSwipeActivity.this, false);        
    }

    @Override
    public void onUnlikeSuccess() {
        // The cleared flag goes to mLikeIndex, the page tapped, which may differ from the current
        // page used for the redraw below.
        setItemLikedOnList(mLikeIndex, false);
        mTb.refreshLikeButton(isItemLikedWithItsPosition(mPager.getCurrentItem()), -1);
        showUnlikeStatus(ArticleDetailToolbarSwipeActivity.this, true);
    }

    @Override
    public void onUnlikeError() {
        showUnlikeStatus(ArticleDetailToolbarSwipeActivity.this, false);
    }
}
