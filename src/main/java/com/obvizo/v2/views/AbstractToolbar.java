/*
 * Base FrameLayout for the detail toolbars: it holds the toolbar's items and the listener set by
 * the subclass's initUI. Each state method walks all items and acts on those whose type matches,
 * so several items of one type change together and a type with no item is simply ignored.
 */
package com.obvizo.v2.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the detail toolbars. Subclasses fill itemsList in initUI; the state setters below act
 * on the items by their type.
 */
public abstract class AbstractToolbar extends FrameLayout {

	/** Receives the taps on the toolbar items */
	public interface CommonToolbarListener {
		void notifyToolbarButtonClicked(CommonToolbarItem item);
	}

	protected CommonToolbarListener mListener;

	protected List<CommonToolbarItem> itemsList = new ArrayList<CommonToolbarItem>();

	public AbstractToolbar(Context context) {
		super(context);
	}

	public AbstractToolbar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AbstractToolbar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public abstract void initUI(Context context, String sectionId, CommonToolbarListener listener);

	public boolean isLikeButtonVisible() {
		for (CommonToolbarItem item : itemsList)
			if (item.getType() == CommonToolbarItem.ItemType.LIKE && item.getVisibility() == View.VISIBLE)
				return true;
		return false;
	}

	public void setFavoriteSelected(boolean selected) {
		for (CommonToolbarItem item : itemsList)
			if (item.getType() == CommonToolbarItem.ItemType.FAVORITE)
				item.setSelected(selected);
	}

	/**
	 * Comments disabled dim the button; showNumber puts the comment count in its badge.
	 */
	public void showCommentButton(boolean enabled, boolean showNumber, int nbComments) {
		for (CommonToolbarItem item : itemsList)
			if (item.getType() == CommonToolbarItem.ItemType.COMMENT) {
				item.setEnabled(enabled);
				// The badge shows the count only when the button is enabled and showNumber is set;
				// otherwise 0 hides it. Example: enabled, showNumber false and 12 comments give no
				// badge.
				item.setBadgeNumber(enabled && showNumber ? nbComments : 0);
			}
	}

	/**
	 * Comments disabled remove the button from the layout; otherwise the count shows in its badge.
	 */
	public void showCommentButtonUsingVisibilityGone(boolean enabled, int nbComments) {
		for (CommonToolbarItem item : itemsList)
			if (item.getType() == CommonToolbarItem.ItemType.COMMENT) {
				// GONE frees the button's space in the row, while a disabled button in
				// showCommentButton keeps it.
				item.setVisibility(enabled ? View.VISIBLE : View.GONE);
				item.setBadgeNumber(enabled ? nbComments : 0);
			}
	}

	/** Selects the like button when liked; nbLikes < 0 shows no count */
	public void refreshLikeButton(boolean liked, int nbLikes) {
		for (CommonToolbarItem item : itemsList)
			if (item.getType() == CommonToolbarItem.ItemType.LIKE) {
				item.setSelected(liked);
				// The count goes to the badge unchanged, so 0 also hides it.
				item.setBadgeNumber(nbLikes);
			}
	}
}
