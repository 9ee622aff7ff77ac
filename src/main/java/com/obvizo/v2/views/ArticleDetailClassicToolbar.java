/*
 * Builds the classic article-detail toolbar for one section from its settings. The constructors
 * inflate a layout into this view, and initUI, which must run after that, finds the background
 * image and the item container, paints the background, and adds one ClassicToolbarItem per enabled
 * button with the matching ItemType. A font-size button becomes a side-by-side minus and plus pair
 * inside its own LinearLayout. Every created item is recorded in the inherited itemsList and
 * handed the same listener that is kept in mListener, and at most four enabled buttons are turned
 * into entries.
 */
package com.obvizo.v2.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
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
import com.obvizo.v2.utils.UiUtils;

import java.util.List;

/**
 * Toolbar variant whose section drawable goes into its own ImageView instead of onto the item
 * container.
 */
public class ArticleDetailClassicToolbar extends AbstractToolbar {

    // ==============================================================================================
    // CONSTANTS
    // ==============================================================================================

    private static final String TAG = ArticleDetailClassicToolbar.class.getSimpleName();

    // ==============================================================================================
    // ATTRIBUTES
    // ==============================================================================================

    private ImageView background;
    /**
     * Both views are assigned only in initUI and stay null until then, so nothing may touch them
     * before initUI has run.
     */
    private ViewGroup itemsContainer;

    // ==============================================================================================
	// CONSTRUCTOR
	// ==============================================================================================

    public ArticleDetailClassicToolbar(Context context, AttributeSet attrs, int defStyle) {
        // Each constructor calls super and then inflates with attachToRoot true, so the layout's
        // views become children of this toolbar whichever constructor is used; that is what lets
        // findViewById in initUI resolve them.
        super(context, attrs, defStyle);

		LayoutInflater.from(context).inflate(R.layout.view_articledetailclassic_toolbar, this, true);
	}

	public ArticleDetailClassicToolbar(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater.from(context).inflate(R.layout.view_articledetailclassic_toolbar, this, true);
	}

	public ArticleDetailClassicToolbar(Context context) {
		super(context);

		LayoutInflater.from(context).inflate(R.layout.view_articledetailclassic_toolbar, this, true);
	}

	// ==============================================================================================
	// LIFECYCLE
	// ==============================================================================================

    public void initUI(Context pContext, String pSectionId, CommonToolbarListener pListener) {
        // Set the listener
		this.mListener = pListener;

        // Get views
        this.background = (ImageView) findViewById(R.id.articledetailclassic_toolbar_background);
        this.itemsContainer = (ViewGroup) findViewById(R.id.articledetailclassic_toolbar_items);

        // Get background drawable
        int backgroundColor = Settings.getGbsettingsSectionDetailToolbarBackgroundcolor(pSectionId);
        // The section's toolbar opacity setting is folded into the colour before the drawable is
        // built, so the fallback colour carries that opacity.
        backgroundColor = UiUtils.addOpacity(backgroundColor, Settings.getGbsettingsSectionDetailToolbarOpacity(pSectionId));
        // The drawable is derived from the section's background image URL together with the
        // opacity-adjusted colour, then shown in the background ImageView.
        Drawable backgroundDrawable = DataManager.getDefaultDrawable(Settings.getGbsettingsSectionDetailToolbarBackgroundimageImageUrl(pSectionId), backgroundColor);
        this.background.setImageDrawable(backgroundDrawable);

        // Get icons for each visible button in settings
        List<Integer> indexes = Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(pSectionId);
        // Keep at most 4 buttons
        while (indexes.size() > 4) {
            // Trimming from the end keeps the first four indexes in list order, e.g. [0, 2, 3, 5,
            // 6] becomes [0, 2, 3, 5]. A FONTSIZE entry still counts as one of the four although
            // it adds two items, and a LIKE or POCKET entry that ends up hidden still uses up a
            // slot.
            indexes.remove(indexes.size() - 1);
        }
        // Each index is a button slot in the section's settings; the same index selects the type
        // and the icon URLs below.
        for (int index : indexes) {
	        // Add the correct item according to the type
	        SettingsConstants.ToolbarButtonType buttonType = Settings.getGbsettingsSectionDetailToolbarButtonType(pSectionId, index);

            // The type lookup must not return null here, because a switch on a null enum throws
            // NullPointerException.
            switch (buttonType) {
	            // iconUrl, icon and item are declared in this case and reused by the later cases,
	            // because all cases of a switch share one scope; moving or deleting this case
	            // means moving those declarations too.
	            case FAVORITE:
	                String iconUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(pSectionId, index);
	                Bitmap icon = DataManager.instance().getSettingsBitmap(iconUrl);
	                ClassicToolbarItem item = new ClassicToolbarItem(pContext);
	                // The item receives the section, its icon, the shared listener and the
	                // ItemType that distinguishes it from the other entries.
	                item.initUI(pSectionId, pContext, icon, pListener, CommonToolbarItem.ItemType.FAVORITE);
	                // Items are added both to itemsList and to the visible container, in that
	                // order, for every single-button type below.
	                this.itemsList.add(item);
	                this.itemsContainer.addView(item);
	                break;
	            case FONTSIZE:
		                // Create a container for the font size buttons
		                LinearLayout ll = new LinearLayout(pContext);
		                // Both dimensions match the parent and weight 1 gives the pair one
		                // weighted share when the parent is a LinearLayout; the default horizontal
		                // orientation places minus and plus next to each other.
		                ll.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1));
	
		                // Font minus icon
		                iconUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconminusImageImageurl(pSectionId, index);
		                icon = DataManager.instance().getSettingsBitmap(iconUrl);
		                item = new ClassicToolbarItem(pContext);
		                item.initUI(pSectionId, pContext, icon, pListener, CommonToolbarItem.ItemType.FONT_MINUS);
		                // Both font items go into itemsList even though only their wrapper is
		                // added to the item container.
		                this.itemsList.add(item);
		                ll.addView(item);
	
		                // Font plus icon
		                iconUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconplusImageImageurl(pSectionId, index);
		                icon = DataManager.instance().getSettingsBitmap(iconUrl);
		                item = new ClassicToolbarItem(pContext);
		                item.initUI(pSectionId, pContext, icon, pListener, CommonToolbarItem.ItemType.FONT_PLUS);
		                this.itemsList.add(item);
		                ll.addView(item);
		
		                // Add the views
		                this.itemsContainer.addView(ll);
	                break;
	            case SHARE:
	                iconUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(pSectionId, index);
	                icon = DataManager.instance().getSettingsBitmap(iconUrl);
	                item = new ClassicToolbarItem(pContext);
	                item.initUI(pSectionId, pContext, icon, pListener, CommonToolbarItem.ItemType.SHARE);
	                this.itemsList.add(item);
	                this.itemsContainer.addView(item);
	                break;
	            case COMMENT:
	                iconUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(pSectionId, index);
	                icon = DataManager.instance().getSettingsBitmap(iconUrl);
	                item = new ClassicToolbarItem(pContext);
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
	                    item = new ClassicToolbarItem(pContext);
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
					    item = new ClassicToolbarItem(pContext);
					    item.initUI(pSectionId, pContext, icon, pListener, CommonToolbarItem.ItemType.POCKET);
					    this.itemsList.add(item);
					    this.itemsContainer.addView(item);
				    }
				    break;
			    // An UNKNOWN type only logs a warning and adds no item.
			    case UNKNOWN:
	                GBLog.w(TAG, "Toolbar button type unknown");
	                break;
	            // Any other enum constant reaches here, is logged and adds no item.
	            default:
					GBLog.w(TAG, "Toolbar button type not managed");
	                break;
            }
        }
    }
}
