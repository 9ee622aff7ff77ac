/*
 * Shows a swipeable pager of articles under a navbar, with a toolbar taken from the layout that
 * the navbar's overflow button slides in or out. onCreate builds the navbar and toolbar and sets
 * the background. It then attaches the page listener before the adapter, so each page change
 * refreshes the toolbar and stats through setCurrentSelection. The like callbacks store the result
 * on the page that was tapped and redraw the like button for the page now shown. Inherited fields
 * such as mArticles, mSelectedIndex and mPagerAdapter are read right after super.onCreate returns.
 */
package com.obvizo.v2.activities;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBArticle;
import com.obvizo.v2.views.ArticleDetailToolbarAndroid;
import com.obvizo.v2.views.ArticleDetailToolbarUpViewPager;
import com.obvizo.v2.views.CommonNavbar;
import com.obvizo.v2.views.CommonNavbarButton;

/**
 * Activity displaying one article and a toolbar on a popup when the menu button is clicked.
 *
 */
public class ArticleDetailToolbarAndroidActivity extends ArticleDetailActivity {

    /**
     * Toolbar found in the layout; the overflow button toggles its visibility with a slide
     * animation.
     */
    private ArticleDetailToolbarAndroid mTb;
    private ArticleDetailToolbarUpViewPager mToolbarPager;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_detail_toolbar_android);
        nb = (CommonNavbar)findViewById(R.id.common_navbar);
        nb.initUI(mSectionId, -1);
        nb.setNavbarEffect(Settings.getGbsettingsSectionsNavbarEffect(mSectionId), mSectionId);
        manageNavbarCustomization(nb);
        
        ////// Toolbar initialization
        CommonNavbarButton more = CommonNavbarButton.createOverflowButton(this, mSectionId);
        // The listener reads mTb only when clicked, after the findViewById below has assigned it.
        nb.addRightButton(more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When hiding, the slide-out is started before GONE is set; when showing, VISIBLE
                // is set before the slide-in so the toolbar is drawn as it enters. clearAnimation
                // first drops a slide still running from a quick second tap.
                if (mTb.isShown()){
                    Animation animation = AnimationUtils.loadAnimation(ArticleDetailToolbarAndroidActivity.this, R.anim.slide_out_to_right_dialog);
                    animation.reset();
                    mTb.clearAnimation();
                    mTb.startAnimation(animation);
                    mTb.setVisibility(View.GONE);
                }
                else {
                    Animation animation = AnimationUtils.loadAnimation(ArticleDetailToolbarAndroidActivity.this, R.anim.slide_in_from_right_dialog);
                    animation.reset();
                    mTb.clearAnimation();
                    mTb.setVisibility(View.VISIBLE);
                    mTb.startAnimation(animation);
                }
            }
        });
        mTb = (ArticleDetailToolbarAndroid)findViewById(R.id.toolbar_android);
        mTb.initUI(this, mSectionId, this);
        // Like state is prepared only when this toolbar shows a like button.
        if (mTb.isLikeButtonVisible())
            launchLikeInit();
        
        // The navbar's layout params are kept in mParams, and bringToFront raises the navbar above
        // its RelativeLayout siblings so the pages do not cover it.
        mParams = (RelativeLayout.LayoutParams) nb.getLayoutParams();
        nb.bringToFront();
        
        ImageView background = (ImageView) findViewById(R.id.activity_main_content_background_imageview);
        Drawable backgroundDrawable = DataManager.getDefaultDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId));
        background.setImageDrawable(backgroundDrawable);
        
        mWebviewAdditionnalPaddingBottom = getResources().getDimensionPixelOffset(R.dimen.webview_additionnal_padding_bottom);
        mPager = (ViewPager) findViewById(R.id.activity_article_detail_viewpager);
        // Read from the launching intent, so getExtras() must not return null here.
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
                // When the caller asked for it, the result code is the page index, except that
                // page 0 is reported as -555; for example page 3 gives 3. Each page change
                // overwrites the result, so the caller gets the last page shown.
                if (needToReturnPageNumber) {
                    setResult(position == 0 ? -555 : position);
                }
                mSelectedIndex = position;
                setCurrentSelection(mSelectedIndex);

                // onScroll(0, 0) runs on every page change, and the banner is refreshed only once
                // bannerManager has been set.
                onScroll(0.0f, 0.0f);
                if (bannerManager != null) {
                    bannerManager.refreshBanner(ArticleDetailToolbarAndroidActivity.this);
                }
            }
        });
        mToolbarPager = (ArticleDetailToolbarUpViewPager) findViewById(R.id.activity_article_detail_toolbar_viewpager);
        mToolbarPager.initUI(this, mSectionId, mArticles.size());
        
        // Runs before the adapter is attached, while getCurrentItem() is still 0. This fills the
        // toolbar when setCurrentItem below lands on the same page and fires no onPageSelected;
        // any other page is filled and counted once by onPageSelected. mArticles must not be empty.
        if (mSelectedIndex == 0)
            setCurrentSelection(mPager.getCurrentItem());

        // The order is listener, then adapter, then setCurrentItem, so moving to a stored index
        // above 0 fires onPageSelected and fills the toolbar exactly once.
        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(mSelectedIndex);
        mPagerAdapter.notifyDataSetChanged();

        // The CLASSIC template uses the plain banner container, and every other template uses the
        // voucher banner container.
        mAdView = (ViewGroup) findViewById((mContentTemplateType == SettingsConstants.ContentTemplateType.CLASSIC) ? R.id.activity_main_banner_view : R.id.activity_main_banner_voucher_view);
    }
    
    /**
     * The toolbar pager and like button use selectedIndex, while favourite, comments and stats
     * read the article at mPager.getCurrentItem(). Both callers in this class pass that same page,
     * so the two agree. Each call counts one ArticleDetail page view.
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
        // The liked flag goes to the page tapped, which may not be the one current now.
        setItemLikedOnList(mLikeIndex, true);
        // The button then reflects the page shown now, not necessarily mLikeIndex.
        mTb.refreshLikeButton(isItemLikedWithItsPosition(mPager.getCurrentItem()), -1);
        showLikeStatus(ArticleDetailToolbarAndroidActivity.this, true);
    }

    @Override
    public void onLikeError() {
        showLikeStatus(ArticleDetailToolbarAndroidActivity.this, false);
    }

    @Override
    public void onUnlikeSuccess() {
        // The flag is cleared on the page tapped, which may not be the one current now.
        setItemLikedOnList(mLikeIndex, false);
        // As with a like, the button follows the current page rather than the one just cleared.
        mTb.refreshLikeButton(isItemLikedWithItsPosition(mPager.getCurrentItem()), -1);
        showUnlikeStatus(ArticleDetailToolbarAndroidActivity.this, true);
    }

    @Override
    public void onUnlikeError() {
        showUnlikeStatus(ArticleDetailToolbarAndroidActivity.this, false);
    }
}
