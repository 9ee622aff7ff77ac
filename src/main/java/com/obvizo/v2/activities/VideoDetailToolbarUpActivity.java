/*
 * Shows a swipeable pager of videos, with the action toolbar built in code and placed inside the
 * navbar. onCreate sets up the navbar, toolbar, background and fullscreen video container, then
 * the video pager and the toolbar pager, before giving the video pager its adapter. Each page
 * selection updates mSelectedIndex, the toolbar pager, the favorite, comment and like buttons,
 * stats and any banner, and may return the page number as the result. The like and unlike
 * callbacks store the outcome at mLikeIndex and redraw the like button for the page shown.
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
import com.obvizo.v2.views.ArticleDetailToolbarUp;
import com.obvizo.v2.views.ArticleDetailToolbarUpViewPager;
import com.obvizo.v2.views.CommonNavbar;
import com.obvizo.v2.views.CommonNavbarButton;

public class VideoDetailToolbarUpActivity extends VideoDetailActivity {

    /**
     * Toolbar created in code and placed into the navbar through addToolbar.
     */
    private ArticleDetailToolbarUp mTb;

    private ArticleDetailToolbarUpViewPager mToolbarPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.gb_video_detail_toolbar_up);

        nb = (CommonNavbar) findViewById(R.id.topbar);
        nb.initUI(mSectionId, -1);
        nb.setNavbarEffect(Settings.getGbsettingsSectionsNavbarEffect(mSectionId), mSectionId);
        mParams = (RelativeLayout.LayoutParams) nb.getLayoutParams();

        CommonNavbarButton backButton = CommonNavbarButton.createBackButton(VideoDetailToolbarUpActivity.this, mSectionId);
        nb.addLeftButton(backButton, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });


        mTb = new ArticleDetailToolbarUp(this);
        mTb.initUI(this, mSectionId, this);
        
        // Like state is prepared only when the toolbar has a visible like button.
        if(mTb.isLikeButtonVisible()){
        	launchLikeInit();
		}
        
        // The same navbar-title setting is passed for both of the last two arguments.
        nb.addToolbar(mTb, Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId), Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId));


        ImageView background = (ImageView) findViewById(R.id.background);
        Drawable backgroundDrawable = DataManager.getDefaultDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId));

        background.setImageDrawable(backgroundDrawable);
        // The fullscreen video container is stored in an inherited field.
        mFullscreenVideo = (RelativeLayout) findViewById(R.id.fullscreen_video);

        mWebviewAdditionnalPadding = getResources().getDimensionPixelOffset(R.dimen.nb_height);

        mPager = (ViewPager) findViewById(R.id.content);
        
        // The launching intent must carry extras, because getExtras() is null otherwise.
        // pageNumberReturn defaults to false.
        final boolean needToReturnPageNumber = getIntent().getExtras().getBoolean("pageNumberReturn", false);
        
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (needToReturnPageNumber) {
                    // Page 0 is sent as -555 because a result code of 0 equals RESULT_CANCELED,
                    // while page 1 is sent as 1. The latest selection wins.
                    setResult(position == 0 ? -555 : position);
                }

                mSelectedIndex = position;
                setCurrentSelection(mSelectedIndex);
                onScroll(0, 0); // force update bottom buttons box

                if (bannerManager != null) {
                    bannerManager.refreshBanner(VideoDetailToolbarUpActivity.this);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        mToolbarPager = (ArticleDetailToolbarUpViewPager) findViewById(R.id.gb_article_detail_toolbar_up_viewpager);
        // One toolbar pager position per video, so 6 videos give positions 0 to 5.
        mToolbarPager.initUI(this, mSectionId, mVideos.size());
        // Without an adapter the pager reports item 0, so the toolbar pager starts at 0. A nonzero
        // selection moves it through onPageSelected.
        mToolbarPager.setSelection(mPager.getCurrentItem());
        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(mSelectedIndex);
        
        // After setCurrentItem, the pager's current item equals mSelectedIndex, clamped to the
        // adapter size. The video lookup and index therefore agree from the first refresh. Any
        // page but the first was already filled and counted by onPageSelected.
        if (mSelectedIndex == 0)
            setCurrentSelection(mSelectedIndex);
        
        mPagerAdapter.notifyDataSetChanged();


        mAdView = (ViewGroup) findViewById(R.id.admob_container);

	}
    
    private void setCurrentSelection(int index) {
        mToolbarPager.setSelection(index);

        // The video is read from the pager's current item, and index drives the toolbar pager and
        // like button.
        GBVideo item = mVideos.get(mPager.getCurrentItem());
         
        mTb.setFavoriteSelected(DataManager.instance().isFavorite(item));
        mTb.showCommentButton(item.isCommentsEnabled(), true, item.getNbComments());
        mTb.refreshLikeButton(isItemLikedWithItsPosition(index),-1);
        
        // Adds a VideoDetail page view on every call, so each selected page counts once more.
        GBApplication.mStatsManager.trackPageView("VideoDetail");
        GBApplication.mStatsManager.checkListAndAddItemForStats(item,item.getThumbnail(),mSectionId);
}

	@Override
	public void onLikeSuccess() {
		// Marks the page tapped, which may not be the one shown when the like response arrives.
		setItemLikedOnList(mLikeIndex,true);
		// Refreshes for the current page rather than mLikeIndex, so a swipe during the request
		// shows the new page's state.
		mTb.refreshLikeButton(isItemLikedWithItsPosition(mPager.getCurrentItem()),-1);
		showLikeStatus(VideoDetailToolbarUpActivity.this,true);
		
	}

	@Override
	public void onLikeError() {
		// The liked list is unchanged on failure, and only the status is shown.
		showLikeStatus(VideoDetailToolbarUpActivity.this,false);
	}

	@Override
	public void onUnlikeSuccess() {
		// Clears the flag on the tapped page, then redraws for the page now shown.
		setItemLikedOnList(mLikeIndex,false);
		mTb.refreshLikeButton(isItemLikedWithItsPosition(mPager.getCurrentItem()),-1);
		showUnlikeStatus(VideoDetailToolbarUpActivity.this,true);
	}

	@Override
	public void onUnlikeError() {
		showUnlikeStatus(VideoDetailToolbarUpActivity.this,false);
	}
}
