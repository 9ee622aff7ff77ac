/*
 * Builds the Android-style article-detail toolbar for one section from its settings. The
 * constructors inflate a layout into this view, and initUI, which must run after that, finds the
 * item container, sets the section drawable as that container's background, and adds one
 * ToolbarAndroidItem per enabled button with the matching ItemType. A font-size button becomes a
 * vertically stacked minus and plus pair inside its own LinearLayout with a top margin. Every
 * enabled button is handled, every created item is recorded in the inherited itemsList, and the
 * listener kept in mListener is also handed to each item.
 */
package com.obvizo.v2.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.sharing.PocketSharer;
import com.obvizo.v2.utils.GBLog;
import com.obvizo.v2.utils.UiUtils;

import java.util.List;

/**
 * Toolbar variant with no separate background view: the section drawable is applied to the item
 * container itself.
 */
public class ArticleDetailToolbarAndroid extends AbstractToolbar {

    // ==============================================================================================
    // CONSTANTS
    // ==============================================================================================

    private static final String TAG = ArticleDetailToolbarAndroid.class.getSimpleName();

    // ==============================================================================================
    // ATTRIBUTES
    // ==============================================================================================

    private ViewGroup itemsContainer;

    // ==============================================================================================
	// CONSTRUCTOR
	// ==============================================================================================

    public ArticleDetailToolbarAndroid(Context context, AttributeSet attrs, int defStyle) {
        // Each constructor calls super and then inflates with attachToRoot true, so the layout's
        // views become children of this toolbar whichever constructor is used, which lets initUI
        // find the container.
        super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.view_articledetailandroid_toolbar, this, true);
	}

	public ArticleDetailToolbarAndroid(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_articledetailandroid_toolbar, this, true);
	}

	public ArticleDetailToolbarAndroid(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.view_articledetailandroid_toolbar, this, true);
	}

	// ==============================================================================================
	// LIFECYCLE
	// ==============================================================================================

    public void initUI(Context pContext, String pSectionId, CommonToolbarListener pListener) {
        // Set the listener
		this.mListener = pListener;

        // Get views
        this.itemsContainer = (ViewGroup) findViewById(2131230770);

        // Get background drawable
        int backgroundColor = Settings.getGbsettingsSectionDetailToolbarBackgroundcolor(pSectionId);
        // The section's toolbar opacity setting is folded into the colour before the drawable is
        // built.
        backgroundColor = UiUtils.addOpacity(backgroundColor, Settings.getGbsettingsSectionDetailToolbarOpacity(pSectionId));
        Drawable backgroundDrawable = DataManager.getDefaultDrawable(Settings.getGbsettingsSectionDetailToolbarBackgroundimageImageUrl(pSectionId), backgroundColor);
        // The drawable, derived from the background image URL and the opacity-adjusted colour,
        // becomes the container's background, so it covers only the container's bounds.
        this.itemsContainer.setBackgroundDrawable(backgroundDrawable);

        // Get icons for each visible button in settings
        List<Integer> indexes = Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(pSectionId);
        // No cap applies here, so every enabled index is handled; six enabled slots give six
        // entries, and more items when one of them is FONTSIZE.
        for (int index : indexes) {
            // Add the correct item according to the type
	        SettingsConstants.ToolbarButtonType buttonType = Settings.getGbsettingsSectionDetailToolbarButtonType(pSectionId, index);

            // The type lookup must not return null, because a switch on a null enum throws
            // NullPointerException.
            switch (buttonType) {
                // iconUrl, icon and item are declared in this case and reused by the later cases
                // through the shared switch scope; moving or deleting this case means moving those
                // declarations.
                case FAVORITE:
                    String iconUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(pSectionId, index);
                    Bitmap icon = DataManager.instance().getSettingsBitmap(iconUrl);
                    ToolbarAndroidItem item = new ToolbarAndroidItem(pContext);
                    item.initUI(pSectionId, pContext, icon, pListener, CommonToolbarItem.ItemType.FAVORITE);
                    // Items are added to itemsList and then to the container, in that order, for
                    // each single-button type.
                    this.itemsList.add(item);
                    this.itemsContainer.addView(item);
                    break;
                case FONTSIZE:
	                // Create a container for the font size buttons
	                LinearLayout ll = new LinearLayout(pContext);
	                // Vertical orientation puts the minus item above the plus item, and gravity
	                // centres both horizontally within the wrapper.
	                ll.setOrientation(LinearLayout.VERTICAL);
	                ll.setGravity(Gravity.CENTER_HORIZONTAL);

	                // The wrapper spans the parent's width but is only as tall as its two items.
	                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    // getDimensionPixelOffset converts the dimension resource to a whole number of
                    // pixels, dropping any fraction.
                    params.topMargin = getResources().getDimensionPixelOffset(2131427432);
	                ll.setLayoutParams(params);

	                // Font minus icon
	                iconUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconminusImageImageurl(pSectionId, index);
	                icon = DataManager.instance().getSettingsBitmap(iconUrl);
	                item = new ToolbarAndroidItem(pContext);
	                item.initUI(pSectionId, pContext, icon, pListener, CommonToolbarItem.ItemType.FONT_MINUS);
	                // Both font items go into itemsList even though only the wrapper is added to
	                // the container.
	                this.itemsList.add(item);
	                ll.addView(item);

	                // Font plus icon
	                iconUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconplusImageImageurl(pSectionId, index);
	                icon = DataManager.instance().getSettingsBitmap(iconUrl);
	                item = new ToolbarAndroidItem(pContext);
	                item.initUI(pSectionId, pContext, icon, pListener, CommonToolbarItem.ItemType.FONT_PLUS);
	                this.itemsList.add(item);
	                ll.addView(item);

	                // Add the views
	                this.itemsContainer.addView(ll);
	                break;
                case SHARE:
                    iconUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(pSectionId, index);
                    icon = DataManager.instance().getSettingsBitmap(iconUrl);
                    item = new ToolbarAndroidItem(pContext);
                    item.initUI(pSectionId, pContext, icon, pListener, CommonToolbarItem.ItemType.SHARE);
                    this.itemsList.add(item);
                    this.itemsContainer.addView(item);
                    break;
                case COMMENT:
                    iconUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(pSectionId, index);
                    icon = DataManager.instance().getSettingsBitmap(iconUrl);
                    item = new ToolbarAndroidItem(pContext);
                    item.initUI(pSectionId, pContext, icon, pListener, CommonToolbarItem.ItemType.COMMENT);
                    this.itemsList.add(item);
                    this.itemsContainer.addView(item);
                    break;
                case LIKE:
                    // The Like item is added only when the facebook_id string resource is
                    // non-empty; otherwise the slot adds nothing.
                    if (GBApplication.getAppResources().getString(R.string.facebook_id).length() != 0) {
                        iconUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(pSectionId, index);
                        icon = DataManager.instance().getSettingsBitmap(iconUrl);
                        item = new ToolbarAndroidItem(pContext);
                        item.initUI(pSectionId, pContext, icon, pListener, CommonToolbarItem.ItemType.LIKE);
                        this.itemsList.add(item);
                        this.itemsContainer.addView(item);
                    }
                    break;
	            case POCKET:
                	// The Pocket item is added only when PocketSharer returns a non-null consumer
                	// key; otherwise the slot is skipped.
                	if (PocketSharer.getInstance().getPocketConsumerKey() != null) {
		                iconUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(pSectionId, index);
		                icon = DataManager.instance().getSettingsBitmap(iconUrl);
		                item = new ToolbarAndroidItem(pContext);
		                item.initUI(pSectionId, pContext, icon, pListener, CommonToolbarItem.ItemType.POCKET);
		                this.itemsList.add(item);
		                this.itemsContainer.addView(item);
		            }
		            break;
                // An UNKNOWN type only logs a warning and adds no item.
                case UNKNOWN:
	                GBLog.w(TAG, "Toolbar button type unknown");
	                break;
                // Any other enum constant is logged here and adds no item.
                default:
                	GBLog.w(TAG, "Toolbar button type not managed");
	                break;
            }
        }
    }
}
