/*
 * Builds the swipe-style article-detail toolbar for one section from its settings. The
 * constructors inflate a layout into this view, and initUI, which must run after that, paints the
 * toolbar white, puts the section drawable into a background ImageView, and adds one
 * ToolbarSwipeItem per enabled button with the matching ItemType. A font-size button becomes a
 * vertically stacked minus and plus pair inside its own LinearLayout with a top margin. Every
 * enabled button is handled, every created item is recorded in the inherited itemsList, and the
 * listener kept in mListener is also handed to each item.
 */
package com.obvizo.v2.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.sharing.PocketSharer;
import com.obvizo.v2.utils.GBLog;

import java.util.List;

/**
 * Toolbar variant that draws the raw section colour or image in a dedicated ImageView over a white
 * base colour on the toolbar itself.
 */
public class ArticleDetailToolbarSwipe extends AbstractToolbar {

    // ==============================================================================================
    // CONSTANTS
    // ==============================================================================================

    private static final String TAG = ArticleDetailToolbarSwipe.class.getSimpleName();

    // ==============================================================================================
    // ATTRIBUTES
    // ==============================================================================================

    private ImageView background;
    /**
     * Both views are assigned only in initUI and stay null until then, so initUI must run before
     * anything uses them.
     */
    private ViewGroup itemsContainer;

    // ==============================================================================================
	// CONSTRUCTOR
	// ==============================================================================================

    public ArticleDetailToolbarSwipe(Context context, AttributeSet attrs, int defStyle) {
        // Each constructor calls super and then inflates with attachToRoot true, so the layout's
        // views become children of this toolbar whichever constructor is used, which lets initUI
        // find them.
        super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.view_articledetailswipe_toolbar, this, true);
	}

	public ArticleDetailToolbarSwipe(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_articledetailswipe_toolbar, this, true);
	}

	public ArticleDetailToolbarSwipe(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.view_articledetailswipe_toolbar, this, true);
	}

    // ==============================================================================================
    // LIFECYCLE
    // ==============================================================================================

    public void initUI(Context pContext, String pSectionId, CommonToolbarListener pListener) {
        // Set the listener
		this.mListener = pListener;
		
        // Get views
	    this.setBackgroundColor(Color.WHITE);
        // The white colour set on the toolbar just above is separate from this image view, which
        // receives the section drawable below.
        this.background = (ImageView) findViewById(R.id.articledetailswipe_toolbar_background_image);
        // Every item is added to this container later, so findViewById must find it in the
        // inflated layout; a null result would make the first addView throw.
        this.itemsContainer = (ViewGroup) findViewById(2131230770);

        // Get background drawable (no opacity applied here)
        int backgroundColor = Settings.getGbsettingsSectionDetailToolbarBackgroundcolor(pSectionId);
        // The drawable is derived from the section's background image URL with the colour exactly
        // as stored in settings.
        Drawable backgroundDrawable = DataManager.getDefaultDrawable(Settings.getGbsettingsSectionDetailToolbarBackgroundimageImageUrl(pSectionId), backgroundColor);
        this.background.setImageDrawable(backgroundDrawable);

        // Get icons for each visible button in settings
        List<Integer> indexes = Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(pSectionId);
        // No cap applies, so every enabled index is handled; five enabled slots give five entries,
        // and more items when one is FONTSIZE.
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
	                ToolbarSwipeItem item = new ToolbarSwipeItem(pContext);
	                item.initUI(pSectionId, pContext, icon, pListener, CommonToolbarItem.ItemType.FAVORITE);
	                // Items are added to itemsList and then to the container, in that order, for
	                // each single-button type.
	                this.itemsList.add(item);
	                this.itemsContainer.addView(item);
	                break;
	            case FONTSIZE:
	                // Create a container for the font size buttons
	                LinearLayout ll = new LinearLayout(pContext);
	                // Vertical orientation stacks minus above plus, and gravity centres both
	                // horizontally within the wrapper.
	                ll.setOrientation(LinearLayout.VERTICAL);
	                ll.setGravity(Gravity.CENTER_HORIZONTAL);
	                // The wrapper spans the parent's width but is only as tall as its two items.
	                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
                    // getDimensionPixelOffset converts the dimension resource to a whole number of
                    // pixels, dropping any fraction.
                    params.topMargin = getResources().getDimensionPixelOffset(2131427430);
	                ll.setLayoutParams(params);

	                // Font minus icon
	                iconUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconminusImageImageurl(pSectionId, index);
	                icon = DataManager.instance().getSettingsBitmap(iconUrl);
	                item = new ToolbarSwipeItem(pContext);
	                item.initUI(pSectionId, pContext, icon, pListener, CommonToolbarItem.ItemType.FONT_MINUS);
	                // Both font items go into itemsList even though only the wrapper is added to
	                // the container.
	                this.itemsList.add(item);
	                ll.addView(item);

	                // Font plus icon
	                iconUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconplusImageImageurl(pSectionId, index);
	                icon = DataManager.instance().getSettingsBitmap(iconUrl);
	                item = new ToolbarSwipeItem(pContext);
	                item.initUI(pSectionId, pContext, icon, pListener, CommonToolbarItem.ItemType.FONT_PLUS);
	                this.itemsList.add(item);
	                ll.addView(item);

	                // Add the views
	                this.itemsContainer.addView(ll);
	                break;
	            case SHARE:
	                iconUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(pSectionId, index);
	                icon = DataManager.instance().getSettingsBitmap(iconUrl);
	                item = new ToolbarSwipeItem(pContext);
	                item.initUI(pSectionId, pContext, icon, pListener, CommonToolbarItem.ItemType.SHARE);
	                this.itemsList.add(item);
	                this.itemsContainer.addView(item);
	                break;
	            case COMMENT:
	                iconUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(pSectionId, index);
	                icon = DataManager.instance().getSettingsBitmap(iconUrl);
	                item = new ToolbarSwipeItem(pContext);
	                item.initUI(pSectionId, pContext, icon, pListener, CommonToolbarItem.ItemType.COMMENT);
	                this.itemsList.add(item);
	                this.itemsContainer.addView(item);
	                break;
	            case LIKE:
	                // The Like item is added only when the facebook_id string resource is
	                // non-empty; otherwise this slot adds nothing.
	                if (GBApplication.getAppResources().getString(R.string.facebook_id).length() != 0) {
	                    iconUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(pSectionId, index);
	                    icon = DataManager.instance().getSettingsBitmap(iconUrl);
	                    item = new ToolbarSwipeItem(pContext);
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
	                    item = new ToolbarSwipeItem(pContext);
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
