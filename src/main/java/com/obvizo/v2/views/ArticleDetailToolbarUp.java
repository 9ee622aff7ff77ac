/*
 * Builds a navbar toolbar from the section's detail toolbar settings. initUI reads the enabled
 * buttons in order into two parallel lists, item types and icon URLs, splitting a font size button
 * into minus and plus items and dropping buttons it cannot use. It then creates one UpToolbarItem
 * per entry, chooses its rounded shape from its position, and adds it both to itemsList, where the
 * AbstractToolbar state methods find it, and to a horizontal container.
 */
package com.obvizo.v2.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.sharing.PocketSharer;
import com.obvizo.v2.utils.GBLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Detail toolbar placed in the navbar: one row of UpToolbarItems on the navbar button
 * background, the first rounded on the left, the last on the right (a lone one on both sides).
 */
public class ArticleDetailToolbarUp extends AbstractToolbar {

	private static final String TAG = ArticleDetailToolbarUp.class.getSimpleName();

	private final LinearLayout mItemsContainer;

	public ArticleDetailToolbarUp(Context context) {
		super(context);
		// Each constructor adds the container as the frame's child, sized to its items and as tall
		// as the toolbar.
		mItemsContainer = addContainer(context);
	}

	public ArticleDetailToolbarUp(Context context, AttributeSet attrs) {
		super(context, attrs);
		mItemsContainer = addContainer(context);
	}

	public ArticleDetailToolbarUp(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mItemsContainer = addContainer(context);
	}

	private LinearLayout addContainer(Context context) {
		LinearLayout container = new LinearLayout(context);
		container.setGravity(Gravity.CENTER_VERTICAL);
		addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL));
		return container;
	}

	@Override
	public void initUI(Context context, String sectionId, CommonToolbarListener listener) {
		mListener = listener;

		// Item types and icon urls in settings order; FONTSIZE gives a minus and a plus item
		List<CommonToolbarItem.ItemType> types = new ArrayList<CommonToolbarItem.ItemType>();
		List<String> icons = new ArrayList<String>();
		// types and icons grow in step, so index i of one always matches index i of the other.
		for (int index : Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(sectionId)) {
			SettingsConstants.ToolbarButtonType buttonType = Settings.getGbsettingsSectionDetailToolbarButtonType(sectionId, index);
			String icon = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(sectionId, index);
			// In the branch after this one, && binds tighter than ||, so it reads as LIKE with an
			// empty facebook_id string or POCKET with no consumer key; such buttons add no item.
			if (buttonType == SettingsConstants.ToolbarButtonType.FONTSIZE) {
				types.add(CommonToolbarItem.ItemType.FONT_MINUS);
				icons.add(Settings.getGbsettingsSectionDetailToolbarButtonIconminusImageImageurl(sectionId, index));
				types.add(CommonToolbarItem.ItemType.FONT_PLUS);
				icons.add(Settings.getGbsettingsSectionDetailToolbarButtonIconplusImageImageurl(sectionId, index));
			} else if (buttonType == SettingsConstants.ToolbarButtonType.LIKE && GBApplication.getAppResources().getString(R.string.facebook_id).length() == 0
					|| buttonType == SettingsConstants.ToolbarButtonType.POCKET && PocketSharer.getInstance().getPocketConsumerKey() == null) {
				// Like needs a Facebook app id, Pocket a consumer key
			} else {
				try {
					// valueOf maps the settings type to the item type of the same name; a name
					// with no match throws IllegalArgumentException and a null type a
					// NullPointerException, both caught below so the button is skipped.
					types.add(CommonToolbarItem.ItemType.valueOf(buttonType.name()));
					icons.add(icon);
				} catch (RuntimeException e) {
					GBLog.w(TAG, "Toolbar button type not managed: " + buttonType);
				}
			}
		}

		// Texture and colour are read once and shared by every item.
		Bitmap texture = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsNavbarButtonbackgroundtextureImageUrl(sectionId));
		int color = Settings.getGbsettingsSectionsNavbarButtonbackgroundcolor(sectionId);
		int count = types.size();
		for (int i = 0; i < count; i++) {
			// Example: three items get ROUNDED_LEFT, ROUNDED_NONE and ROUNDED_RIGHT; a single item
			// is ROUNDED on both sides.
			UpToolbarItem.Type shape = count == 1 ? UpToolbarItem.Type.ROUNDED
					: i == 0 ? UpToolbarItem.Type.ROUNDED_LEFT : i == count - 1 ? UpToolbarItem.Type.ROUNDED_RIGHT : UpToolbarItem.Type.ROUNDED_NONE;
			UpToolbarItem item = new UpToolbarItem(context);
			// The icon URL is turned into a bitmap here through DataManager.
			item.initUI(context, sectionId, texture, color, DataManager.instance().getSettingsBitmap(icons.get(i)), shape, listener, types.get(i));
			itemsList.add(item);
			mItemsContainer.addView(item);
		}
	}
}
