/*
 * Builds the classic video detail screen on the shared article layout: a navbar with a back
 * button, a toolbar, a background image and the pager. super.onCreate runs first, so mSectionId,
 * mSelectedIndex and mVideos are set before the views use them. Each page change updates the
 * toolbar for the new video, counts a page view, shows the navbar again and refreshes the banner.
 * Like results update the status of the page in mLikeIndex, but redraw the button for the page now
 * shown.
 */
package com.obvizo.v2.activities;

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
import com.obvizo.v2.views.ArticleDetailClassicToolbar;
import com.obvizo.v2.views.CommonNavbar;
import com.obvizo.v2.views.CommonNavbarButton;

/**
 * Default video detail screen: navbar with a back button, pager of the videos, classic toolbar at
 * the bottom (the layout of the classic article screen).
 */
public class VideoDetailClassicActivity extends VideoDetailActivity {

	private ArticleDetailClassicToolbar mTb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article_detail_classic);

		nb = (CommonNavbar) findViewById(R.id.navbar_navbar);
		nb.initUI(mSectionId, -1);
		nb.setNavbarEffect(Settings.getGbsettingsSectionsNavbarEffect(mSectionId), mSectionId);
		mParams = (RelativeLayout.LayoutParams) nb.getLayoutParams();
		nb.addLeftButton(CommonNavbarButton.createBackButton(this, mSectionId), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mTb = (ArticleDetailClassicToolbar) findViewById(R.id.adcat_toolbar);
		mTb.initUI(this, mSectionId, this);
		// Like statuses are fetched only when the toolbar shows a like button.
		if (mTb.isLikeButtonVisible())
			launchLikeInit();

		ImageView background = (ImageView) findViewById(R.id.adcat_background_image);
		background.setImageDrawable(DataManager.getDefaultDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId),
				Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));

		// Room for the navbar, given to each page created by newFragment.
		mWebviewAdditionnalPadding = getResources().getDimensionPixelOffset(R.dimen.navbar_height);
		mPager = (ViewPager) findViewById(R.id.adcat_pager);
		mPager.setAdapter(mPagerAdapter);
		// The start page is set before the listener is attached, so onPageSelected does not fire
		// for it. setCurrentSelection fills the toolbar for that page instead.
		mPager.setCurrentItem(mSelectedIndex);
		setCurrentSelection();

		final boolean needToReturnPageNumber = getIntent().getBooleanExtra("pageNumberReturn", false);
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (needToReturnPageNumber)
					setResult(position == 0 ? -555 : position);
				mSelectedIndex = position;
				setCurrentSelection();
				onScroll(0, 0);
				if (bannerManager != null)
					bannerManager.refreshBanner(VideoDetailClassicActivity.this);
			}
		});
		// Assigned in onCreate; the ad callbacks come only from the banner manager created in
		// onResume, which runs afterwards.
		mAdView = (ViewGroup) findViewById(R.id.adcat_adview);
	}

	private void setCurrentSelection() {
		// Reads the pager's own current page, so it is correct both at start and after a swipe.
		GBVideo item = mVideos.get(mPager.getCurrentItem());
		mTb.setFavoriteSelected(DataManager.instance().isFavorite(item));
		mTb.showCommentButton(item.isCommentsEnabled(), false, item.getNbComments());
		mTb.refreshLikeButton(isItemLikedWithItsPosition(mPager.getCurrentItem()), -1);
		GBApplication.mStatsManager.trackPageView("VideoDetail");
		GBApplication.mStatsManager.checkListAndAddItemForStats(item, item.getThumbnail(), mSectionId);
	}

	@Override
	public void onLikeSuccess() {
		// Stores the answer for the page that asked. If the user liked page 2 and then swiped to
		// 3, page 2 becomes liked and the button shows page 3's status.
		setItemLikedOnList(mLikeIndex, true);
		mTb.refreshLikeButton(isItemLikedWithItsPosition(mPager.getCurrentItem()), -1);
		showLikeStatus(this, true);
	}

	@Override
	public void onLikeError() {
		showLikeStatus(this, false);
	}

	@Override
	public void onUnlikeSuccess() {
		setItemLikedOnList(mLikeIndex, false);
		mTb.refreshLikeButton(isItemLikedWithItsPosition(mPager.getCurrentItem()), -1);
		showUnlikeStatus(this, true);
	}

	@Override
	public void onUnlikeError() {
		showUnlikeStatus(this, false);
	}
}
