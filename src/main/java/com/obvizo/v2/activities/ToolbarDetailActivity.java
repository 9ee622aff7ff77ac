/*
 * Sits between the swipe pager and the concrete detail screens. Subclasses supply the items, and
 * the page count, toolbar actions and like statuses all index that list by pager position.
 * onCreate reads the section id and start page from the extras, plus the saved text size. Toolbar
 * clicks act on the item of the current page. A Facebook like records mLikeIndex, because its
 * result returns later through listener callbacks that subclasses implement. Like statuses arrive
 * in bulk from launchLikeInit through updateLikedItems, or one at a time through
 * setItemLikedOnList.
 */
package com.obvizo.v2.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Languages;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.sharing.FacebookSharer;
import com.obvizo.v2.data.sharing.PocketSharer;
import com.obvizo.v2.fragments.ItemDetailFragment;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.views.AbstractToolbar;
import com.obvizo.v2.views.CommonNavbar;
import com.obvizo.v2.views.CommonToolbarItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the video and podcast detail screens with a toolbar: reads the section, the selected
 * index and the items of the intent, and answers the toolbar (favourite, share, comments, font
 * size, Facebook like, Pocket) for the page shown.
 */
public abstract class ToolbarDetailActivity extends DetailSwipeActivity implements
		FacebookSharer.FacebookSharerLikesListener, FacebookSharer.FacebookSharerListener,
		AbstractToolbar.CommonToolbarListener {

	/**
	 * Font changes step by 3 and are clamped to 12..25. From 15, plus gives 18, 21, 24, then 25.
	 * Minus gives 12, then stays at 12.
	 */
	private static final int FONT_SIZE_GAP = 3;
	private static final int FONT_SIZE_MIN = 12;
	private static final int FONT_SIZE_MAX = 25;

	/** The section id ("sectionIndex" extra) */
	protected String mSectionId;
	/** Page to open ("selectedItem" extra), then the page shown */
	protected int mSelectedIndex;
	protected CommonNavbar nb;
	/** Text size of the pages */
	protected int mTextSize;
	/** Page whose like or unlike was asked last; its answer may arrive after a swipe */
	protected int mLikeIndex;

	/** Like status of each item, empty while unknown */
	private final ArrayList<Boolean> mItemsLikedByUser = new ArrayList<Boolean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		mSectionId = extras.getString("sectionIndex");
		mSelectedIndex = extras.getInt("selectedItem");
		mTextSize = Settings.getGbsettingsSectionDetailTextfontSize(mSectionId);
		// A saved size of 0 is treated as no size saved, so pages start at 15.
		if (mTextSize == 0)
			mTextSize = 15;
	}

	/** The items of the pages */
	protected abstract List<? extends GBItem> getItems();

	@Override
	protected int nbFragments() {
		// The page count comes straight from the subclass list, so that list must be set before
		// the pager asks for it.
		return getItems().size();
	}

	@Override
	public void notifyToolbarButtonClicked(CommonToolbarItem toolbarItem) {
		// The item of the page shown is read once before the switch, so every action below applies
		// to that page.
		GBItem item = getItems().get(mPager.getCurrentItem());
		switch (toolbarItem.getType()) {
		case FONT_MINUS:
		case FONT_PLUS:
			mTextSize += toolbarItem.getType() == CommonToolbarItem.ItemType.FONT_PLUS ? FONT_SIZE_GAP : -FONT_SIZE_GAP;
			mTextSize = Math.max(FONT_SIZE_MIN, Math.min(FONT_SIZE_MAX, mTextSize));
			// The new size is kept only in mTextSize and handed to pages created later; live pages
			// are resized here. A page reference whose get() gives null fails the instanceof test
			// and is skipped.
			for (int j = 0; j < mFragList.size(); j++) {
				Fragment page = mFragList.valueAt(j).get();
				if (page instanceof ItemDetailFragment)
					((ItemDetailFragment) page).updateFontSize(mTextSize);
			}
			break;
		case FAVORITE:
			// The button's shown state picks the action: selected deletes, unselected adds. The
			// button is then set from the stored state.
			if (toolbarItem.isSelected()) {
				DataManager.instance().deleteFavorite(item);
			} else {
				DataManager.instance().addFavorite(item, mSectionId);
				GBApplication.mStatsManager.trackItemFavorite(item, mSectionId, item.getThumbnail());
			}
			toolbarItem.setSelected(DataManager.instance().isFavorite(item));
			break;
		case SHARE:
			SharingManagerActivity.startActivity(this, mSectionId, item.getTitle(), item.getUrl(), item.getId());
			break;
		case COMMENT:
			// A section with a Disqus shortname uses Disqus comments. Otherwise the built-in list
			// is used, with its fetch and post URLs taken from the item's JSON through path(),
			// which does not throw on a missing field.
			String disqusShortname = Settings.getGbsettingsSectionsDisqusshortname(mSectionId);
			if (disqusShortname != null)
				DisqusCommentsActivity.startActivity(this, mSectionId, disqusShortname, item.getUrl(), item.getTitle());
			else
				CommentListActivity.startActivity(this, mSectionId, item.getJson().path("commentsUrl").asText(),
						item.getJson().path("commentsPostUrl").asText(), item.getId(), item.getTitle());
			break;
		case LIKE:
			// Recorded before the asynchronous call, so the result is stored for the page that
			// asked even if the user swipes meanwhile.
			mLikeIndex = mPager.getCurrentItem();
			// When logged out, this tap only logs in; after login, updateUIAfterFacebookLogin
			// loads all statuses. An already liked page sends an unlike instead.
			if (!FacebookSharer.getInstance().isLoggedOnFacebook())
				FacebookSharer.getInstance().doLoginFacebookUsingSharerStatusCallback(this, this);
			else if (isItemLikedWithItsPosition(mPager.getCurrentItem()))
				FacebookSharer.getInstance().doUnlike(this, item.getUrl(), this);
			else
				FacebookSharer.getInstance().doLike(this, item.getUrl(), this);
			break;
		case POCKET:
			// When not logged in to Pocket, this tap only starts the login; the item is not added.
			if (PocketSharer.getInstance().isLoggedWithPocket())
				PocketSharer.getInstance().addItemToPocket(item.getUrl(), this);
			else
				PocketSharer.getInstance().loginWithPocket(this);
			break;
		default:
			break;
		}
	}

	/** Asks Facebook the like status of every item when logged in */
	protected void launchLikeInit() {
		// Does nothing when logged out. URLs are collected in item order, so the answer lines up
		// with pager positions.
		if (!FacebookSharer.getInstance().isLoggedOnFacebook())
			return;
		ArrayList<String> urls = new ArrayList<String>();
		for (GBItem item : getItems())
			urls.add(item.getUrl());
		FacebookSharer.getInstance().getAreLikesItems(urls, this);
	}

	protected boolean isItemLikedWithItsPosition(int position) {
		// A position past the known statuses, for example before Facebook answers, counts as not
		// liked.
		return position < mItemsLikedByUser.size() && mItemsLikedByUser.get(position);
	}

	protected void setItemLikedOnList(int position, boolean isLiked) {
		// Pads the list with false up to the item count before setting, so any valid position can
		// be written. With 5 items and an empty list, five false entries are added, then the one
		// position is set.
		while (mItemsLikedByUser.size() < getItems().size())
			mItemsLikedByUser.add(false);
		mItemsLikedByUser.set(position, isLiked);
	}

	@Override
	public void updateUIAfterFacebookLogin() {
		launchLikeInit();
	}

	@Override
	public void updateLikedItems(List<Boolean> isItemsLiked) {
		// An empty answer is ignored and the previous statuses are kept; any other answer replaces
		// the whole list.
		if (isItemsLiked.size() != 0) {
			mItemsLikedByUser.clear();
			mItemsLikedByUser.addAll(isItemsLiked);
		}
	}

	protected void showLikeStatus(Context c, boolean statusSuccess) {
		new AlertDialog.Builder(c).setMessage(statusSuccess ? Languages.getLikeSuccess() : Languages.getLikeFailed())
				.setNeutralButton("OK", null).show();
	}

	protected void showUnlikeStatus(Context c, boolean statusSuccess) {
		new AlertDialog.Builder(c).setMessage(statusSuccess ? Languages.getUnlikeSuccess() : Languages.getUnlikeFailed())
				.setNeutralButton("OK", null).show();
	}

	/** With the HIDE navbar effect, the navbar slides up as the page scrolls down (0, 0 shows it back) */
	public void onScroll(float oldY, float newY) {
		// Only the HIDE navbar effect moves the navbar; without a navbar nothing happens.
		if (nb == null || nb.mNavbarEffect != SettingsConstants.NavbarEffect.HIDE)
			return;
		// The navbar moves up by the scroll distance, capped at its height. With a height of 100,
		// newY 40 gives -40, newY 250 gives -100 (fully hidden), and 0 shows it again.
		nb.setTranslationY(-Math.min(Math.abs(newY), nb.getHeight()));
	}
}
