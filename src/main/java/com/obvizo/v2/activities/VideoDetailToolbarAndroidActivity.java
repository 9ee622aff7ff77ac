/*
 * Shows a swipeable pager of videos under a navbar, with an action toolbar from the layout that
 * the overflow button slides in and out. onCreate sets up the navbar, toolbar and background, then
 * the video pager and the toolbar pager, and only then gives the video pager its adapter. Each
 * page selection updates mSelectedIndex, the toolbar pager, the favorite, comment and like
 * buttons, stats and, if present, the banner, and may return the page number as the activity
 * result. The like and unlike callbacks record the outcome against mLikeIndex and redraw the like
 * button for the page now shown.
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
import com.obvizo.v2.models.GBVideo;
import com.obvizo.v2.views.ArticleDetailToolbarAndroid;
import com.obvizo.v2.views.ArticleDetailToolbarUpViewPager;
import com.obvizo.v2.views.CommonNavbar;
import com.obvizo.v2.views.CommonNavbarButton;

/**
 * Reads fields it does not declare, such as mVideos, mSelectedIndex, mPager, mPagerAdapter and
 * mLikeIndex, so they are inherited. mVideos is used right after super.onCreate, so it must be
 * ready by then.
 */
public class VideoDetailToolbarAndroidActivity extends  VideoDetailActivity {

    /**
     * Toolbar taken from the layout. The overflow button toggles its visibility, and
     * setCurrentSelection refreshes its buttons for each page.
     */
    private ArticleDetailToolbarAndroid mTb;

    private ArticleDetailToolbarUpViewPager mToolbarPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.gb_video_detail_toolbar_android);

        nb = (CommonNavbar) findViewById(R.id.topbar);
        nb.initUI(mSectionId, -1);
        nb.setNavbarEffect(Settings.getGbsettingsSectionsNavbarEffect(mSectionId), mSectionId);
        mParams = (RelativeLayout.LayoutParams) nb.getLayoutParams();

        CommonNavbarButton backButton = CommonNavbarButton.createBackButton(VideoDetailToolbarAndroidActivity.this, mSectionId);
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
                
                // Chooses by current visibility. A shown toolbar plays the hide animation and
                // becomes GONE, and a hidden one plays the show animation.
                if(mTb.isShown()){
                    Animation animFlipHoriz = AnimationUtils.loadAnimation(VideoDetailToolbarAndroidActivity.this, R.anim.right_left_hide);
            		animFlipHoriz.reset();
            		
                    // clearAnimation drops any animation left from an earlier tap, so the new one
                    // starts from the beginning.
                    mTb.clearAnimation();
                    mTb.startAnimation(animFlipHoriz);
                    
                    mTb.setVisibility(View.GONE);
                }
                else{
                    Animation animFlipHoriz = AnimationUtils.loadAnimation(VideoDetailToolbarAndroidActivity.this, R.anim.left_right_show);
            		animFlipHoriz.reset();
            		
                    mTb.clearAnimation();
                    // The view is made visible before the animation starts, so the show animation
                    // runs on a visible view.
                    mTb.setVisibility(View.VISIBLE);
                    mTb.startAnimation(animFlipHoriz);
                }                
            }
        });


        // Assigned after the overflow listener that reads it. That listener runs only on a tap
        // after onCreate, so mTb is set by then.
        mTb = (ArticleDetailToolbarAndroid) findViewById(R.id.gb_video_detail_toolbar_android);
        mTb.initUI(this, mSectionId, this);
        
        // Like state is prepared only when the toolbar actually shows a like button.
        if(mTb.isLikeButtonVisible()){
        	launchLikeInit();
		}
        
        // bringToFront moves the navbar to the end of its parent's children, so it draws above the
        // toolbar and the pages.
        nb.bringToFront();

        ImageView background = (ImageView) findViewById(R.id.background);
        Drawable backgroundDrawable = DataManager.getDefaultDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId));

        background.setImageDrawable(backgroundDrawable);

        mWebviewAdditionnalPadding = getResources().getDimensionPixelOffset(R.dimen.nb_height);

        mPager = (ViewPager) findViewById(R.id.content);
        
        // getExtras() returns null when the launching intent has no extras, so this activity
        // expects at least one. pageNumberReturn defaults to false.
        final boolean needToReturnPageNumber = getIntent().getExtras().getBoolean("pageNumberReturn", false);
        
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (needToReturnPageNumber) {
                    // Page 0 is sent as -555 because a result code of 0 equals RESULT_CANCELED,
                    // and page 3 is sent as 3. Each selection overwrites the result, so the last
                    // page viewed is returned.
                    setResult(position == 0 ? -555 : position);
                }

                mSelectedIndex = position;
                setCurrentSelection(mSelectedIndex);
                onScroll(0, 0); // force update bottom buttons box

                if (bannerManager != null) {
                    bannerManager.refreshBanner(VideoDetailToolbarAndroidActivity.this);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        mToolbarPager = (ArticleDetailToolbarUpViewPager) findViewById(R.id.gb_article_detail_toolbar_up_viewpager);
        // The toolbar pager is sized to the video count, so 5 videos give positions 0 to 4.
        mToolbarPager.initUI(this, mSectionId, mVideos.size());

        // Runs before the adapter is set, so the pager reports item 0 and mVideos must not be
        // empty. If mSelectedIndex is not 0, setCurrentItem fires onPageSelected, which fills and
        // counts that page instead.
        if (mSelectedIndex == 0)
            setCurrentSelection(mPager.getCurrentItem());
        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(mSelectedIndex);
        mPagerAdapter.notifyDataSetChanged();


        mAdView = (ViewGroup) findViewById(R.id.admob_container);

	}
    
    private void setCurrentSelection(int index) {
        mToolbarPager.setSelection(index);
        
        // The video comes from the pager's current item, while the toolbar pager and like state
        // use index. When called from onPageSelected, both equal the selected position.
        GBVideo item = mVideos.get(mPager.getCurrentItem());

        mTb.setFavoriteSelected(DataManager.instance().isFavorite(item));
        mTb.showCommentButtonUsingVisibilityGone(item.isCommentsEnabled(), item.getNbComments());
        mTb.refreshLikeButton(isItemLikedWithItsPosition(index),-1);
        
        // Counts one VideoDetail page view on every call, so each page selection is tracked again.
        GBApplication.mStatsManager.trackPageView("VideoDetail");
        GBApplication.mStatsManager.checkListAndAddItemForStats(item,item.getThumbnail(),mSectionId);
}

	@Override
	public void onLikeSuccess() {
		// Marks the page tapped, which may not be the one shown when the response arrives.
		setItemLikedOnList(mLikeIndex,true);
		// Redraws from the current page. If the user swiped away, the button shows that page's
		// state, not the liked one's.
		mTb.refreshLikeButton(isItemLikedWithItsPosition(mPager.getCurrentItem()),-1);
		showLikeStatus(VideoDetailToolbarAndroidActivity.this,true);
		
	}

	@Override
	public void onLikeError() {
		// On failure the liked list is left unchanged and only the failure status is shown.
		showLikeStatus(VideoDetailToolbarAndroidActivity.this,false);
	}

	@Override
	public void onUnlikeSuccess() {
		// Mirrors onLikeSuccess: clears the flag on the tapped page and redraws the button for the
		// page shown.
		setItemLikedOnList(mLikeIndex,false);
		mTb.refreshLikeButton(isItemLikedWithItsPosition(mPager.getCurrentItem()),-1);
		showUnlikeStatus(VideoDetailToolbarAndroidActivity.this,true);
	}

	@Override
	public void onUnlikeError() {
		showUnlikeStatus(VideoDetailToolbarAndroidActivity.this,false);
	}
}
