/*
 * Shows a swipeable pager of videos under a navbar, with the action toolbar placed in a right-hand
 * sliding menu that the overflow button opens. onCreate builds the navbar and the toolbar in code,
 * then the background, the video pager and the toolbar pager, and attaches the sliding menu last.
 * Each page selection updates mSelectedIndex, the toolbar pager, the favorite, comment and like
 * buttons, stats and any banner, and may set the page number as the result. The like and unlike
 * callbacks update the inherited liked list at mLikeIndex and redraw the button for the page
 * shown.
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
import com.obvizo.v2.models.GBVideo;
import com.obvizo.v2.slidesmenumanager.SlidingMenu;
import com.obvizo.v2.views.ArticleDetailToolbarSwipe;
import com.obvizo.v2.views.ArticleDetailToolbarUpViewPager;
import com.obvizo.v2.views.CommonNavbar;
import com.obvizo.v2.views.CommonNavbarButton;

/**
 * Uses inherited state such as mVideos, mSelectedIndex, mPager, mPagerAdapter and mLikeIndex.
 * mVideos must already hold the videos when onCreate sizes the toolbar pager.
 */
public class VideoDetailToolbarSwipeActivity extends  VideoDetailActivity {

    /**
     * Toolbar built in code instead of found in the layout. It becomes the sliding menu's content
     * at the end of onCreate.
     */
    private ArticleDetailToolbarSwipe mTb;

    private ArticleDetailToolbarUpViewPager mToolbarPager;

    /**
     * Right-hand sliding menu that holds mTb and is opened by the overflow button.
     */
    private SlidingMenu mToolbarSwipeSliding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.gb_toolbarswipe);

        nb = (CommonNavbar) findViewById(R.id.topbar);
        nb.initUI(mSectionId, -1);
        nb.setNavbarEffect(Settings.getGbsettingsSectionsNavbarEffect(mSectionId), mSectionId);
        mParams = (RelativeLayout.LayoutParams) nb.getLayoutParams();

        CommonNavbarButton backButton = CommonNavbarButton.createBackButton(VideoDetailToolbarSwipeActivity.this, mSectionId);
        nb.addLeftButton(backButton, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        CommonNavbarButton more = CommonNavbarButton.createOverflowButton(this, mSectionId);
        nb.addRightButton(more, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // mToolbarSwipeSliding is assigned later in onCreate. Taps arrive only after
                // onCreate, so it is set by then.
                mToolbarSwipeSliding.showMenu();
            }
        });


        mTb = new ArticleDetailToolbarSwipe(this);
        mTb.initUI(this, mSectionId, this);
        
        // Like state is prepared only when the toolbar shows a like button.
        if(mTb.isLikeButtonVisible()){
        	launchLikeInit();
		}


        ImageView background = (ImageView) findViewById(R.id.background);
        Drawable backgroundDrawable = DataManager.getDefaultDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId));

        background.setImageDrawable(backgroundDrawable);

        mWebviewAdditionnalPadding = getResources().getDimensionPixelOffset(R.dimen.nb_height);

        mPager = (ViewPager) findViewById(R.id.content);
        
        // getExtras() is null for an intent without extras, so the launching intent must carry
        // some. pageNumberReturn defaults to false.
        final boolean needToReturnPageNumber = getIntent().getExtras().getBoolean("pageNumberReturn", false);
        
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (needToReturnPageNumber) {
                    // A result code of 0 would equal RESULT_CANCELED, so page 0 is sent as -555
                    // and page 2 as 2. Each selection replaces the previous result.
                    setResult(position == 0 ? -555 : position);
                }

                mSelectedIndex = position;
                setCurrentSelection(mSelectedIndex);
                onScroll(0, 0); // force update bottom buttons box

                if (bannerManager != null) {
                    bannerManager.refreshBanner(VideoDetailToolbarSwipeActivity.this);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        mToolbarPager = (ArticleDetailToolbarUpViewPager) findViewById(R.id.gb_article_detail_toolbar_up_viewpager);
        // The toolbar pager gets one position per video, so 4 videos give positions 0 to 3.
        mToolbarPager.initUI(this, mSectionId, mVideos.size());

        // The pager has no adapter yet and reports item 0, so mVideos must not be empty. A nonzero
        // mSelectedIndex triggers onPageSelected from setCurrentItem, which fills and counts that
        // page instead.
        if (mSelectedIndex == 0)
            setCurrentSelection(mPager.getCurrentItem());
        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(mSelectedIndex);
        mPagerAdapter.notifyDataSetChanged();

        // init sliding menu
        mToolbarSwipeSliding = new SlidingMenu(this);
        // The menu is built after the pager setup and hooks into the activity's content through
        // attachToActivity. setMenu then places mTb inside it, so the toolbar is reachable only
        // through this menu.
        mToolbarSwipeSliding.setMode(SlidingMenu.RIGHT);
        mToolbarSwipeSliding.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        mToolbarSwipeSliding.setShadowWidthRes(R.dimen.shadow_width);
        mToolbarSwipeSliding.setShadowDrawable(R.drawable.shadow);
        mToolbarSwipeSliding.setBehindWidthRes(R.dimen.slidingmenu_behind_offset);
        mToolbarSwipeSliding.setFadeDegree(0.35f);
        mToolbarSwipeSliding.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        mToolbarSwipeSliding.setMenu(mTb);

        mAdView = (ViewGroup) findViewById(R.id.admob_container);

	}
    
    private void setCurrentSelection(int index) {
        mToolbarPager.setSelection(index);
        
        // The video is picked by the pager's current item, while the toolbar pager and like button
        // use index. From onPageSelected, the two are the same position.
        GBVideo item = mVideos.get(mPager.getCurrentItem());

        mTb.setFavoriteSelected(DataManager.instance().isFavorite(item));
        mTb.showCommentButtonUsingVisibilityGone(item.isCommentsEnabled(), item.getNbComments());
        mTb.refreshLikeButton(isItemLikedWithItsPosition(index),-1);
        
        // Records a VideoDetail page view on every call, once per page selection.
        GBApplication.mStatsManager.trackPageView("VideoDetail");
        GBApplication.mStatsManager.checkListAndAddItemForStats(item,item.getThumbnail(),mSectionId);
}

	@Override
	public void onLikeSuccess() {
		// Marks the page tapped, which may not be the one shown when the like response arrives.
		setItemLikedOnList(mLikeIndex,true);
		// Redraws for the page shown now, which after a swipe can differ from mLikeIndex.
		mTb.refreshLikeButton(isItemLikedWithItsPosition(mPager.getCurrentItem()),-1);
		showLikeStatus(VideoDetailToolbarSwipeActivity.this,true);
		
	}

	@Override
	public void onLikeError() {
		// A failed like leaves the liked list unchanged and only reports the failure.
		showLikeStatus(VideoDetailToolbarSwipeActivity.this,false);
	}

	@Override
	public void onUnlikeSuccess() {
		// Clears the liked flag on the tapped page, then redraws for the page now shown.
		setItemLikedOnList(mLikeIndex,false);
		mTb.refreshLikeButton(isItemLikedWithItsPosition(mPager.getCurrentItem()),-1);
		showUnlikeStatus(VideoDetailToolbarSwipeActivity.this,true);
	}

	@Override
	public void onUnlikeError() {
		showUnlikeStatus(VideoDetailToolbarSwipeActivity.this,false);
	}

}
