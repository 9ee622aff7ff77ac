/*
 * Shows a section's articles as swipeable pages under a navbar and above a bottom toolbar.
 * onCreate builds the navbar, toolbar, background and pager, and every page change refreshes the
 * toolbar state, stats, navbar position and ad banner. Like and unlike answers are stored at the
 * page that asked, then the button is redrawn for the page now shown.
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
import com.obvizo.v2.utils.GBLog;
import com.obvizo.v2.views.ArticleDetailClassicToolbar;
import com.obvizo.v2.views.CommonNavbar;

/**
 * Swipe detail with toolbar
 */

public class ArticleDetailClassicActivity extends ArticleDetailActivity {

	private static final String TAG = ArticleDetailClassicActivity.class.getSimpleName();

	private ArticleDetailClassicToolbar mTb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Must run first: it fills mSectionId, mSelectedIndex, mArticles, the font size and
		// mContentTemplateType, all read below.
		super.onCreate(savedInstanceState);
		GBLog.i(TAG, "onCreate ");

		setContentView(R.layout.activity_article_detail_classic);

		//Init navbar
		nb = (CommonNavbar) findViewById(R.id.navbar_navbar);
		nb.initUI(mSectionId, -1); 	
		nb.setNavbarEffect(Settings.getGbsettingsSectionsNavbarEffect(mSectionId),mSectionId);
		// Kept so onScroll can slide the navbar by changing its top margin.
		mParams = (RelativeLayout.LayoutParams) nb.getLayoutParams();
		//CONTENT SPECIFIC the navbar look depends on the content template
		manageNavbarCustomization(nb);

		// Toolbar init
		mTb = (ArticleDetailClassicToolbar) findViewById(R.id.adcat_toolbar);
		mTb.initUI(this, mSectionId, this);

		if(mTb.isLikeButtonVisible()) {
			// Statuses are fetched only when logged on Facebook; until then the like list stays
			// empty and every page reads as not liked.
			launchLikeInit();
		}

		ImageView background = (ImageView)findViewById(R.id.adcat_background_image);
		Drawable backgroundDrawable = DataManager.getDefaultDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId), 
				Settings.getGbsettingsSectionsBackgroundcolor(mSectionId));
		background.setImageDrawable(backgroundDrawable);

		//CONTENT SPECIFIC		
		mWebviewAdditionnalPaddingBottom = getResources().getDimensionPixelOffset(R.dimen.toolbar_article_detail_classic_height);
		
		// The bottom padding is set just above, before the adapter is attached, because
		// newFragment hands it to each page.
		mPager = (ViewPager) findViewById(R.id.adcat_pager);
		mPager.setAdapter(mPagerAdapter);
		mPager.setCurrentItem(mSelectedIndex);
		// Reads mPager.getCurrentItem(), so it has to follow setCurrentItem.
		setCurrentSelection(mSelectedIndex);

		final boolean needToReturnPageNumber = getIntent().getExtras().getBoolean("pageNumberReturn", false);

		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if (needToReturnPageNumber) {
					// -555 stands for the first page
					setResult( position == 0 ? -555 : position);
				}
				mSelectedIndex = position;
				setCurrentSelection(mSelectedIndex);

				// With the HIDE navbar effect, this puts the top margin back to 0 and the scale to
				// 1, so a new page opens with the full navbar.
				onScroll(0, 0);

				//CONTENT SPECIFIC
				/* Refresh the banner store to know which one has to be displayed */
				if(bannerManager != null){
					bannerManager.refreshBanner(ArticleDetailClassicActivity.this);
				}
			}


			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}

			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});

		mPagerAdapter.notifyDataSetChanged();

		//CONTENT SPECIFIC
		mAdView = (ViewGroup) findViewById(
				mContentTemplateType != SettingsConstants.ContentTemplateType.CLASSIC ? 
						R.id.adcat_adview_with_background_color : R.id.adcat_adview);
	}

	/**
	 * Initialize the UI with the current selection
	 */
	private void setCurrentSelection(int position) {

		// The article comes from the pager but the like status from position; both match when
		// called after setCurrentItem or from onPageSelected.
		GBArticle currentArticle = mArticles.get(mPager.getCurrentItem());
		mTb.setFavoriteSelected(DataManager.instance().isFavorite(currentArticle));
		mTb.showCommentButton(currentArticle.isCommentsEnabled(), false, currentArticle.getNbComments());
		mTb.refreshLikeButton(isItemLikedWithItsPosition(position), -1);

		GBApplication.mStatsManager.trackPageView("ArticleDetail");

		GBApplication.mStatsManager.checkListAndAddItemForStats(currentArticle, currentArticle.getThumbnail(), mSectionId);
	}

	@Override
	public void onLikeSuccess() {
		// mLikeIndex is used rather than the current page because the user may have swiped before
		// the answer came; the list is padded with false if statuses were never loaded.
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
