package com.obvizo.v2.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.Session;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Languages;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.ads.AdsBannerManager;
import com.obvizo.v2.data.ads.AdsManagerListener;
import com.obvizo.v2.data.sharing.FacebookSharer;
import com.obvizo.v2.data.sharing.PocketSharer;
import com.obvizo.v2.fragments.articles.ArticleDetailBannerFragment;
import com.obvizo.v2.fragments.articles.ArticleDetailBannerInfosFragment;
import com.obvizo.v2.fragments.articles.ArticleDetailBannerNoNavbarFragment;
import com.obvizo.v2.fragments.articles.ArticleDetailClassicFragment;
import com.obvizo.v2.models.GBArticle;
import com.obvizo.v2.utils.GBLog;
import com.obvizo.v2.utils.UiUtils;
import com.obvizo.v2.views.AbstractToolbar;
import com.obvizo.v2.views.CommonNavbar;
import com.obvizo.v2.views.CommonNavbarButton;
import com.obvizo.v2.views.CommonToolbarItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class ArticleDetailActivity extends
		DetailSwipeActivity implements AdsManagerListener,
		FacebookSharer.FacebookSharerLikesListener, FacebookSharer.FacebookSharerListener,
		AbstractToolbar.CommonToolbarListener {

	private static final String TAG = ArticleDetailActivity.class.getSimpleName();

	protected static int FONT_SIZE_GAP = 3;
	protected static int FONT_SIZE_MIN = 12;
	protected static int FONT_SIZE_MAX = 25;
	private static int FONT_SIZE_DEFAULT = 15;

	/** The section id we are currently working on */
	protected String mSectionId;

	/**
	 * Handles the ad banner
	 */
	protected AdsBannerManager bannerManager;

	protected ViewGroup mAdView;

	protected int mArticleTextSize;

	/** Current selected index depending on where the user clicked */
	protected int mSelectedIndex;

	/** Page whose like or unlike was asked last; its answer may arrive after a swipe */
	protected int mLikeIndex;

	/**
	 * The articles list of the section, taken from the intent parcel or built
	 * with items in the cache of {@link DataManager}
	 */
	protected List<GBArticle> mArticles;

	/**
	 * To keep the last font button clicked. Needed to enable it back once the
	 * other font button is used.
	 */
	protected CommonToolbarItem mLastFontItem;

	private SharedPreferences mSharedPreferences;

	// Facebook
	private ArrayList<Boolean> mArticlesLikedByUser = new ArrayList<Boolean>();
	private ArrayList<Integer> mArticlesNbLikes = new ArrayList<Integer>();

	/** Set once the like handling has been initialized */
	protected boolean isLikeEnabled = false;
	
	private boolean mHasAdView;
	
	//Navbar
	protected RelativeLayout.LayoutParams mParams;

	protected CommonNavbar nb;

	protected int mWebviewAdditionnalPaddingBottom = 0;
	protected final int mDeviceWidth = UiUtils.getScreenDimensions(GBApplication.getAppContext()).y;
	private int mNavbarHeight = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.navbar_height);

	protected SettingsConstants.ContentTemplateType mContentTemplateType = SettingsConstants.ContentTemplateType.UNKNOWN;

	
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();

		// The articles arrive either as a parcelled list or, when the list is too big to parcel,
		// as ids read back from the DataManager cache. Every later index (pager position, like
		// status) points into this list.
		mSectionId = bundle.getString("sectionIndex");
		mSelectedIndex = bundle.getInt("selectedItem");

		// Building the list of items displayed in viewpager _
		// if the list is big and leads to parcel size, using cache
		mArticles = getIntent().getParcelableArrayListExtra("items_parcel");

		if (mArticles == null) {
			ArrayList<String> ids = bundle.getStringArrayList("items");
			// This is an unchecked cast through the raw List type, so the cache must hold
			// GBArticle items for these ids.
			mArticles = (List<GBArticle>) (List) DataManager.instance().getItemsFromCacheForDetails(ids);
		}

		// Size of the text in fragments
		mSharedPreferences = getSharedPreferences("GB_TEXT_FONT_SIZE", Context.MODE_PRIVATE);

		// -1 means no size has been saved yet. Once a size is saved, the section setting is no
		// longer consulted.
		mArticleTextSize = mSharedPreferences.getInt("textSize", -1);
		
		//If pixels in sharedPrefs not set
		if(mArticleTextSize == -1){
			//Get default value if set in settings
			mArticleTextSize  = Settings.getGbsettingsSectionDetailTextfontSize(mSectionId);
			
			//If no default value is set in settings
			mArticleTextSize = mArticleTextSize == 0 ? FONT_SIZE_DEFAULT : mArticleTextSize;
			SharedPreferences.Editor e = mSharedPreferences.edit();
			e.putInt("textSize", mArticleTextSize);
			e.commit();
		}
		//Get the contentTemplateType for this section
		mContentTemplateType = Settings.getGbsettingsSectionDetailContenttemplate(mSectionId);
		if(mContentTemplateType == SettingsConstants.ContentTemplateType.UNKNOWN){
			mContentTemplateType = getContentTypeByDefault();
		}
		
	}

	@Override
	public void onStart() {
		super.onStart();
		// Keep two webviews loaded
		mPager.setOffscreenPageLimit(2);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Get the Ad View and insert it in the bottom bar
		if(bannerManager == null){
			bannerManager = new AdsBannerManager(this, this, true);
		} else {
			bannerManager.refreshBanner(this);
		}
	}

	@Override
	public void onAdExists(View v) {
		mAdView.removeAllViews();
		mAdView.addView(v);
		mAdView.setVisibility(View.VISIBLE);

		// The pager is set up only on the first ad. Later ads just swap the banner view. Fragments
		// created before then were built with mHasAdView false, which is why they are told about
		// the ad here.
		if (!mHasAdView) {
			mHasAdView = true;
			// The pager has not yet been put, I put it (first display)
			if (mPager.getAdapter() == null) {
				mPager.setAdapter(mPagerAdapter);
				mPager.setCurrentItem(mSelectedIndex);
			}

			// The pager has been already put, 
			else {
				// Update the Fragment item
				if (mPagerAdapter.getItem(mSelectedIndex) instanceof ArticleDetailClassicFragment) {

					ArticleDetailClassicFragment f = (ArticleDetailClassicFragment) mPagerAdapter
							.getItem(mSelectedIndex);

					f.onAdRetrieved(); // Get the banner view

					// A neighbouring page that is not an ArticleDetailClassicFragment makes the
					// cast throw. The error is logged and any remaining neighbour is left as it
					// is.
					try {
						// And also the next Fragment
						if (mSelectedIndex != mPagerAdapter.getCount() - 1) {
							f = (ArticleDetailClassicFragment) mPagerAdapter
									.getItem(mSelectedIndex + 1);
							
							if (f != null) {
								f.onAdRetrieved();
							}
						}

						// And also the previous Fragment
						if (mSelectedIndex != 0) {
							f = (ArticleDetailClassicFragment) mPagerAdapter
									.getItem(mSelectedIndex - 1);
							if (f != null) {
								f.onAdRetrieved();
							}
						}

					} catch (Exception e) {
						GBLog.e(TAG, "Error on Updating detail with ads", e);
					}
				}
			}
		}
	}

	@Override
	public void onAdFailed() {
		mAdView.setVisibility(View.GONE);
		
		mHasAdView = false;
		// The pager has not yet been put, I put it (first display)
		if (mPager.getAdapter() == null) {
			mPager.setAdapter(mPagerAdapter);
			mPager.setCurrentItem(mSelectedIndex);
		}

		// The pager has been already put, 
		else {
			// Update the Fragment item
			if (mPagerAdapter.getItem(mSelectedIndex) instanceof ArticleDetailClassicFragment) {

				ArticleDetailClassicFragment f = (ArticleDetailClassicFragment) mPagerAdapter
						.getItem(mSelectedIndex);
				f.onAdNotRetrieved();
			}
		}
	}

	/* COMPULSORY */
	@Override
	protected Fragment newFragment(int position) {

		Fragment fragment;

		// Text size, padding and mHasAdView are read when the fragment is created. Later changes
		// reach existing fragments only through updateFontSize or onAdRetrieved.
		switch (mContentTemplateType) {
		case BANNER:
			fragment = new ArticleDetailBannerFragment(mSectionId,
					mArticles.get(position), mArticleTextSize,
					mWebviewAdditionnalPaddingBottom,
					mHasAdView, null);
			break;
		case BANNER_NO_NAVBAR:
			fragment = new ArticleDetailBannerNoNavbarFragment(mSectionId,
					mArticles.get(position), mArticleTextSize,
					mWebviewAdditionnalPaddingBottom,
					mHasAdView);
			break;
		case BANNER_INFOS:
			fragment = new ArticleDetailBannerInfosFragment(mSectionId,
			mArticles.get(position), mArticleTextSize,
			mWebviewAdditionnalPaddingBottom,
			mHasAdView);
			break;
		default:
			GBLog.w(TAG, "Cannot instanciate contentTemplate fragment for section" + mSectionId);
			fragment = new ArticleDetailClassicFragment(mSectionId,
					mArticles.get(position), mArticleTextSize,
					mWebviewAdditionnalPaddingBottom,
					mHasAdView);
			break;
		}
		return fragment;

	}

	/* COMPULSORY */
	@Override
	protected int nbFragments() {
		return mArticles.size();
	}

	@Override
	public void notifyToolbarButtonClicked(CommonToolbarItem item) {

		GBArticle currentArticle = mArticles.get(mPager.getCurrentItem());

		switch (item.getType()) {
		
		case FONT_MINUS:
			// Turns the other font button back on, since it may have been disabled at a limit.
			if (mLastFontItem != null)
				mLastFontItem.setEnabled(true);

			mLastFontItem = item;

			// The size moves in steps of 3 and is clamped, which disables the pressed button.
			// Starting from 15, one minus gives 12 and disables minus. Pluses give 18, 21, 24,
			// then 27 is clamped to 25.
			mArticleTextSize -= FONT_SIZE_GAP;
			if (mArticleTextSize <= FONT_SIZE_MIN) {
				mArticleTextSize = FONT_SIZE_MIN;
				item.setEnabled(false);
			} else {
				item.setEnabled(true);
			}

			/* Stats */
			GBApplication.mStatsManager.trackEvent("Article font", "Decreased", currentArticle.getTitle());

			setFontSizeInFragments();
			GBLog.d(TAG, "New font size is " + mArticleTextSize);
			break;
		case FONT_PLUS:
			if (mLastFontItem != null)
				mLastFontItem.setEnabled(true);

			mLastFontItem = item;

			mArticleTextSize += FONT_SIZE_GAP;
			if (mArticleTextSize >= FONT_SIZE_MAX) {
				mArticleTextSize = FONT_SIZE_MAX;
				item.setEnabled(false);
			} else {
				item.setEnabled(true);
			}

			/* Stats */
			GBApplication.mStatsManager.trackEvent("Article font", "Increased", currentArticle.getTitle());

			setFontSizeInFragments();
			GBLog.d(TAG, "New font size is " + mArticleTextSize);
			break;
		case FAVORITE:
			if (item.isSelected()) {
				DataManager.instance().deleteFavorite(currentArticle);
			} else {
				DataManager.instance().addFavorite(currentArticle, mSectionId);
				/* Stats */
				GBApplication.mStatsManager.trackItemFavorite(currentArticle, mSectionId,
						currentArticle.getThumbnail());
			}
			// The selection is read back from DataManager rather than toggled, so the button
			// always shows the stored state.
			item.setSelected(DataManager.instance().isFavorite(currentArticle));
			break;

		case SHARE:
			SharingManagerActivity.startActivity(this, mSectionId,
					currentArticle.getTitle(), currentArticle.getUrl(), currentArticle.getId());
			
			break;
		case COMMENT:
			//disqus comment managemement
			String disqusShortname = Settings.getGbsettingsSectionsDisqusshortname(mSectionId);
			// A Disqus shortname for the section takes priority over the article's own comment
			// URLs.
			if (disqusShortname != null){
				DisqusCommentsActivity.startActivity(this, mSectionId,
						disqusShortname, currentArticle.getUrl(),currentArticle.getTitle());
			} else {
			//Handle other comments
				CommentListActivity.startActivity(this, mSectionId,
						currentArticle.getCommentsUrl(), currentArticle.getCommentsPostUrl(), 
						currentArticle.getId(),currentArticle.getTitle());
			}
			
			break;
		case LIKE:
			mLikeIndex = mPager.getCurrentItem();
			//If logged, we like / unlike. Else, we log to facebook and do nothing
			if (FacebookSharer.getInstance().isLoggedOnFacebook()) {

				// The like list stays empty until updateLikedItems delivers a result. Until then
				// every article counts as not liked, so a like is sent.
				if(mArticlesLikedByUser.size() != 0)
					if (mArticlesLikedByUser.get(mPager.getCurrentItem()))
						FacebookSharer.getInstance().doUnlike(this, currentArticle.getUrl(), this);
					else
						FacebookSharer.getInstance().doLike(this, currentArticle.getUrl(), this);
				else
					FacebookSharer.getInstance().doLike(this, currentArticle.getUrl(), this);
			}
			else {
				FacebookSharer.getInstance().doLoginFacebookUsingSharerStatusCallback(this, this);
			}
			
			break;
		case POCKET:
			//If logged to pocket we save the article. Else we log and we do nothing.
			if (PocketSharer.getInstance().isLoggedWithPocket()) {
				PocketSharer.getInstance().addItemToPocket(currentArticle.getUrl(), this);
			}
			else {
				PocketSharer.getInstance().loginWithPocket(this);
			}
			break;
			
		default:
			
			break;

		}
	}

	/**
	 * With two offscreen pages kept on each side, several WebViews are alive at once, so every
	 * retained fragment gets the new size. Fragments already collected are skipped.
	 */
	private void setFontSizeInFragments() {
		// Apply the font size to each fragment (because we have at least 2 WebViews) 
		for (int j = 0; j < mFragList.size(); j++) {
			int key = mFragList.keyAt(j);
			WeakReference<Fragment> wrf = mFragList.get(key);
			if (wrf != null) {
				if (wrf.get() != null) {
					
					if(wrf.get() instanceof ArticleDetailClassicFragment) 
						((ArticleDetailClassicFragment)wrf.get()).updateFontSize(mArticleTextSize);
					else
					((ArticleDetailBannerFragment)wrf.get()).updateFontSize(mArticleTextSize);
				}
			}
		}
		// And persist it also
		SharedPreferences.Editor e = mSharedPreferences.edit();
		e.putInt("textSize", mArticleTextSize);
		e.commit();
	}
	
	/**
	 * Get the current article text size
	 */
	public int getmArticleTextSize() {
		return mArticleTextSize;
	}


	/** HANDLING FOR LIKE / FACEBOOK **/

	@SuppressWarnings("deprecation")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 101) {
			
			// Request 101 goes only to the fragment of the current page.
			WeakReference<Fragment> wrf = mFragList.get(mPager.getCurrentItem());
			if (wrf != null) {
				if (wrf.get() != null) {
					if(wrf.get() instanceof ArticleDetailClassicFragment)
						((ArticleDetailClassicFragment)wrf.get()).onActivityResult(requestCode, resultCode, data);
				else
					((ArticleDetailBannerFragment)wrf.get()).onActivityResult(requestCode, resultCode, data);
				}
			}
		}
		
		else {
			super.onActivityResult(requestCode, resultCode, data);
			try {
				// Exceptions from the Facebook session are ignored, so the reauthorization check
				// below still runs.
				Session.getActiveSession().onActivityResult(this, requestCode,
						resultCode, data);
			} catch (Exception e) {
			}
			
			// If we just reauthorized on facebook
			if (requestCode == 100 && resultCode != RESULT_CANCELED && FacebookSharer.getInstance().isLoggedOnFacebook()) {
				GBLog.d(TAG, "Reauthorizing...");
				FacebookSharer.getInstance().checkForPermissions(); // To be sure it is still needed
			}
		}
	}

	/** ********************************
	 * 		FACEBOOK SHARING 		  *
	 ** ********************************/

	/** Get the likes status of the list of articles if logged on facebook **/
	protected void launchLikeInit() {
		
		// This is set even when not logged in. After a Facebook login, updateUIAfterFacebookLogin
		// calls this again to fetch the statuses.
		isLikeEnabled = true;

		if (FacebookSharer.getInstance().isLoggedOnFacebook())
			FacebookSharer.getInstance().getAreLikesItems(getUrlsListOfArticles(mArticles), this);
	}
	/**
	 * Build a list of url containing the urls of the given listOfArticles 
	 * @param listOfArticles A list of GBArticle
	 * @return A list of String url
	 */
	private ArrayList<String> getUrlsListOfArticles(List<GBArticle> listOfArticles) {
		// The URLs keep the order of mArticles, so the returned like statuses line up with pager
		// positions.
		ArrayList<String> listOfUrls = new ArrayList<String>(listOfArticles.size());
		for(GBArticle article : listOfArticles){
			listOfUrls.add(article.getUrl());
		}
		
		return listOfUrls;
	}
	
	protected boolean isItemLikedWithItsPosition(int itemPosition) {
		// An empty list means the statuses are not known yet, and every item is reported as not
		// liked.
		return mArticlesLikedByUser.size() != 0 ? mArticlesLikedByUser.get(itemPosition) : false;
	}

	@Override
	public void updateUIAfterFacebookLogin() {
		//callback to force like init if log on
		launchLikeInit();
	}

	@Override
	public void updateLikedItems(List<Boolean> isItemsLiked) {

		// Refresh the liked / disliked items status
		if (isItemsLiked.size() != 0){
			mArticlesLikedByUser.clear();
			mArticlesLikedByUser.addAll(isItemsLiked);
		}
	}

	/**
	 * A like list not filled yet (statuses not known) is filled with "not liked" first.
	 */
	protected void setItemLikedOnList(int index, boolean isLiked) {
		while (mArticlesLikedByUser.size() < mArticles.size())
			mArticlesLikedByUser.add(false);
		mArticlesLikedByUser.set(index, isLiked);
	}

	protected void showLikeStatus(Context c, boolean statusSuccess) {

		String s = statusSuccess ? Languages.getLikeSuccess() : Languages.getLikeFailed();

		AlertDialog.Builder al = new AlertDialog.Builder(c);
		al.setMessage(s).setNeutralButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		al.show();
	}


	protected void showUnlikeStatus(Context c, boolean statusSuccess) {
		String s = statusSuccess ? Languages.getUnlikeSuccess() : Languages.getUnlikeFailed();

		AlertDialog.Builder al = new AlertDialog.Builder(c);
		al.setMessage(s).setNeutralButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		al.show();
	}

	public void onScroll(float oldY, float newY) {

		// Only the HIDE navbar effect reacts to scrolling.
		if (nb.mNavbarEffect != SettingsConstants.NavbarEffect.HIDE)
			return;

		// The scale goes from 1 at the top to 0 at NAVBAR_HEIGHT and stays 0 beyond. A scroll of
		// half that height gives 0.5.
		float newScaleY = Math.max(0, 1 - Math.abs(newY)/CommonConstants.NAVBAR_HEIGHT);
		float oldScaleY = Math.max(0, 1 - Math.abs(oldY)/CommonConstants.NAVBAR_HEIGHT);

		// The navbar slides up by the scroll amount and stops once it is fully hidden at
		// -mNavbarHeight.
		mParams.topMargin = newY > mNavbarHeight ? -mNavbarHeight : (int) -newY;
		nb.setLayoutParams(mParams);
		nb.setAspectScaleAnim(oldScaleY, newScaleY);
	}

	/**
	 * Used when the section sets no template. Each activity subclass picks its own default.
	 */
	private SettingsConstants.ContentTemplateType getContentTypeByDefault(){
		if(this instanceof ArticleDetailClassicActivity){
			return SettingsConstants.ContentTemplateType.BANNER_NO_NAVBAR;
		} else if(this instanceof ArticleDetailToolbarUpActivity){
			return SettingsConstants.ContentTemplateType.BANNER;
		} else if(this instanceof ArticleDetailToolbarAndroidActivity){
			return SettingsConstants.ContentTemplateType.CLASSIC;
		} else if(this instanceof ArticleDetailToolbarSwipeActivity){
			return SettingsConstants.ContentTemplateType.BANNER_INFOS;
		} else {
			return SettingsConstants.ContentTemplateType.CLASSIC;
		}
	}

	public void manageNavbarCustomization(final CommonNavbar nb){
		switch (mContentTemplateType) {
		// Without a navbar background, the back button is white on a transparent bar so the
		// content shows through.
		case BANNER_NO_NAVBAR:
			CommonNavbarButton b = CommonNavbarButton.createCustomColorsBackButton(this, 
					mSectionId,
					Color.WHITE,
					Color.TRANSPARENT);
			nb.addLeftButton(b, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			nb.setNavbarTransparent();
			break;
		default:
			b = CommonNavbarButton.createBackButton(this, mSectionId);
			nb.addLeftButton(b, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			break;
		}
	}
}
