/*
 * Builds the buttons of a navigation bar as a RelativeLayout filled from a layout that holds a
 * title, an icon and two separators. Static factories read styling from Settings: per section for
 * bar buttons, and from root swipe settings for the menu button. They tint or texture the icon
 * bitmap, then call one of three init methods. Each init method shows either the title or the
 * icon, installs a pressed/normal background shaped by CommonNavbarButtonType, and sets the final
 * layout params. A button counts as flat when it has no background texture and a zero background
 * color; flat buttons get different padding, separators or a configured fill color.
 */
package com.obvizo.v2.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Languages;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.utils.UiUtils;
import com.nineoldandroids.view.ViewHelper;

/**
 * Each factory creates the button with the one-argument constructor and then calls an init method.
 * The init methods look up child views by id, so they only work after the constructor has inflated
 * the layout.
 */
public class CommonNavbarButton extends RelativeLayout{

	public CommonNavbarButton(Context context) {
		super(context);
		
		// Inflating with attachToRoot true makes the layout's children children of this view, so
		// later findViewById calls on this button reach the title, icon and separator views.
		LayoutInflater.from(context).inflate(R.layout.common_view_kompass_navbar_button,this, true);
	}
	
	public CommonNavbarButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater.from(context).inflate(R.layout.common_view_kompass_navbar_button,this, true);
	}

	public CommonNavbarButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		LayoutInflater.from(context).inflate(R.layout.common_view_kompass_navbar_button,this, true);
	}
	
	/**
	 * Styles a regular bar button. A non-empty title wins over the icon. The type picks the
	 * background shape, and the two separator flags only matter for flat titled buttons. The
	 * factories here pass false for both flags, so buttons made by them show no separator.
	 */
	public void initUI(Context context, String title, int titleColor, Bitmap textureBackground, int colorBackground, BitmapDrawable icon,
		CommonNavbarButtonType type, String sectionId, int width, boolean showRightSeparator, boolean showLeftSeparator) {
		// Zero is read as "no color", so a fully transparent black background also counts as flat.
		// createButton keeps an unset color at zero by skipping addOpacity for it.
		boolean isFlat = textureBackground == null && colorBackground == 0;

		Resources res = GBApplication.getAppResources();

		TextView titleView = (TextView) findViewById(R.id.title_element);
		ImageView iconView = (ImageView) findViewById(R.id.icon_element);

		// An empty title is treated like a null one: the title view is hidden and the icon is
		// shown instead.
		if (title != null && title.length() > 0) {
			iconView.setVisibility(View.GONE);
			titleView.setText(title);
			titleView.setTextColor(titleColor);
			titleView.setLines(1);
		} else {
			titleView.setVisibility(View.GONE);
			int nbPxPadding = res.getDimensionPixelOffset(R.dimen.common_navbar_button_icon_padding);
			// Flat icons have no background shape to sit inside, so they only get right padding.
			// Shaped buttons pad the icon on all four sides.
			if (isFlat){
				iconView.setPadding(0, 0, nbPxPadding, 0);
			}else{
				iconView.setPadding(nbPxPadding, nbPxPadding, nbPxPadding, nbPxPadding);
			}
			iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

			// The icon is wrapped in a StateListDrawable whose only entry has the empty state set,
			// which matches every state, so the icon looks the same when pressed.
			StateListDrawable states = new StateListDrawable();
			states.addState(new int[0], icon);
			iconView.setImageDrawable(states);
		}

		Bitmap expectedBackgroundBitmap = null;

		// With a null type no background drawable is set, and the layout's own background stays.
		if (type != null) {
			int imageId = -1;
			switch (type) {
			case ROUNDED:
				// The choice tests for null, not empty. An empty title therefore shows the icon
				// but still picks the rounded shape, while a null title picks the square one.
				imageId = title != null ? R.drawable.common_navbar_button_rounded : R.drawable.common_navbar_button_rounded_square;
				break;
			case ROUNDED_LEFT:
				imageId = R.drawable.common_navbar_button_rounded_left;
				break;
			case ROUNDED_RIGHT:
				imageId = R.drawable.common_navbar_button_rounded_right;
				break;
			// Other types such as BACK_NORMAL_FORM leave imageId at -1, and that value is still
			// handed to getBitmapFromResources.
			default:
				break;
			}

			Bitmap bitmap = DataManager.instance().getBitmapFromResources(imageId);
			// The shape bitmap is filled with the texture or color, and the result is reused both
			// as the normal background and as the input for the pressed variant.
			expectedBackgroundBitmap = UiUtils.createTexturedOrColoredBitmap(bitmap, textureBackground, colorBackground);
			final BitmapDrawable backgroundOff = new BitmapDrawable(res, expectedBackgroundBitmap);
			final BitmapDrawable backgroundOn = new BitmapDrawable(res, UiUtils.createPressedBitmap(expectedBackgroundBitmap));
			StateListDrawable states = new StateListDrawable();
			// The pressed entry must be added before the empty-state entry. StateListDrawable uses
			// the first entry that matches, and the empty state matches everything, so the other
			// order would never show the pressed look.
			states.addState(new int[] { android.R.attr.state_pressed }, backgroundOn);
			states.addState(new int[0], backgroundOff);
			setBackgroundDrawable(states);
		}
		// The height starts from the common_navbar_button_view_width dimension. It becomes
		// MATCH_PARENT only when a separator is shown.
		int nbPxHeight = res.getDimensionPixelOffset(R.dimen.common_navbar_button_view_width);

		if (isFlat && title != null && title.length() > 0) {
			// The setting must be exactly the string "0" for separators to appear; null or any
			// other value keeps them hidden.
			if("0".equals(Settings.getGbsettingsSectionsNavbarSeparatorDisabled(sectionId)) && (showLeftSeparator || showRightSeparator)){
				View separator = null;

				// When both flags are set only the right separator is used, because the else-if
				// skips the left one.
				if(showRightSeparator){
					separator = findViewById(R.id.element_separator_right);
					if(expectedBackgroundBitmap != null){
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) separator.getLayoutParams();
						// This moves the right separator past the background shape. For example, a
						// 120 px wide background and an 8 px separator margin give a left margin
						// of 128 px. Without a background bitmap the layout's own margins stay.
						params.setMargins(expectedBackgroundBitmap.getWidth() + (int) res.getDimension(R.dimen.common_navbar_separator_margin), 0, 0, 0);
						separator.setLayoutParams(params);
					}
				}else if(showLeftSeparator){
					separator = findViewById(R.id.element_separator_left);
				}
				separator.setVisibility(View.VISIBLE);
				separator.setBackgroundColor(titleColor);
				// setBackgroundColor gives the separator a color drawable, and alpha 75 out of 255
				// leaves about 29 percent of the title color visible.
				separator.getBackground().setAlpha(75);
				// The button must fill the bar's height so that the separator line spans the whole
				// bar.
				nbPxHeight = LayoutParams.MATCH_PARENT;
			}

		}

		// This replaces any layout params the button had. Width comes from the factory and height
		// from the logic above.
		setLayoutParams(new RelativeLayout.LayoutParams(width, nbPxHeight));

	}
	
	/**
	 * Create the styled back button for nav bar
	 */
	private void initUIForBackButton(Context context, String title, int titleColor, Bitmap textureBackground, int colorBackground, BitmapDrawable icon,
			CommonNavbarButtonType type, String sectionId, int width) {
		// Styles the back button. Unlike initUI it can use the back-shaped background, and a flat
		// back button either gets the section's configured fill color or a one-dip separator
		// aligned right.
		boolean isFlat = textureBackground == null && colorBackground == 0;

		Resources res = GBApplication.getAppResources();

		TextView titleView = (TextView) findViewById(R.id.title_element);
		ImageView iconView = (ImageView) findViewById(R.id.icon_element);

		if (title != null && title.length() > 0) {
			iconView.setVisibility(View.GONE);
			titleView.setText(title);
			if (!isFlat){
				// The 5 is in raw pixels, not dip, so the gap looks smaller on dense screens. Flat
				// titles get no extra padding.
				titleView.setPadding(5, 0, 0, 0);
			}
			
			titleView.setTextColor(titleColor);
			titleView.setLines(1);
		} else {
			titleView.setVisibility(View.GONE);
			int nbPxPadding = res.getDimensionPixelOffset(R.dimen.common_navbar_button_icon_padding);
			if (isFlat){
				// Flat back icons are padded only on the left, the mirror of initUI's right
				// padding, which keeps the icon away from the screen edge.
				iconView.setPadding(nbPxPadding, 0, 0, 0);
			}else{
				iconView.setPadding(nbPxPadding, nbPxPadding, nbPxPadding, nbPxPadding);
			}
			iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

			StateListDrawable states = new StateListDrawable();
			states.addState(new int[0], icon);
			iconView.setImageDrawable(states);
		}

		if (type != null) {
			int imageId = -1;
			switch (type) {
			case ROUNDED:
				// The icon-only back types pass a null title, so here they get the square rounded
				// shape. BACK_NORMAL_FORM gets the back drawable instead.
				imageId = title != null ?  R.drawable.common_navbar_button_rounded : R.drawable.common_navbar_button_rounded_square;
				break;
			case BACK_NORMAL_FORM:
				imageId = R.drawable.common_navbar_button_back;
				break;
			default:
				break;
			}

			Bitmap bitmap = DataManager.instance().getBitmapFromResources(imageId);
			Bitmap expectedBackgroundBitmap = UiUtils.createTexturedOrColoredBitmap(bitmap, textureBackground, colorBackground);
			final BitmapDrawable backgroundOff = new BitmapDrawable(res, expectedBackgroundBitmap);
			final BitmapDrawable backgroundOn = new BitmapDrawable(res, UiUtils.createPressedBitmap(expectedBackgroundBitmap));
			StateListDrawable states = new StateListDrawable();
			states.addState(new int[] { android.R.attr.state_pressed }, backgroundOn);
			states.addState(new int[0], backgroundOff);
			setBackgroundDrawable(states);
		}

		// As in initUI, the height starts from the common_navbar_button_view_width dimension.
		int nbPxHeight = res.getDimensionPixelOffset(R.dimen.common_navbar_button_view_width);

		if (isFlat) {
			// For flat buttons a nonzero back color replaces the background, fills the full bar
			// height and suppresses the separator branch below.
			int flatBackgroundColor = Settings.getGbsettingsSectionsNavbarBackgroundcolorbackto(sectionId);
			if(flatBackgroundColor != 0){
				setBackgroundColor(Settings.getGbsettingsSectionsNavbarBackgroundcolorbackto(sectionId));
				nbPxHeight = LayoutParams.MATCH_PARENT;
			}else if("0".equals(Settings.getGbsettingsSectionsNavbarSeparatorDisabled(sectionId)) && title != null){
				View separator = findViewById(R.id.element_separator_right);
				separator.setVisibility(View.VISIBLE);
				separator.setBackgroundColor(titleColor);
				separator.getBackground().setAlpha(75);
				nbPxHeight = LayoutParams.MATCH_PARENT;
				
				// One dip is converted to pixels for the separator width. At a density of 2.0 this
				// gives 2 px, and at 1.5 it truncates 1.5 to 1 px.
				RelativeLayout.LayoutParams params = 
						new RelativeLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, res.getDisplayMetrics()),LayoutParams.MATCH_PARENT);
				// The separator is pinned to the button's right edge and replaces its layout
				// params from the layout file.
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				
				separator.setLayoutParams(params);
			}
		}

		setLayoutParams(new RelativeLayout.LayoutParams(width, nbPxHeight));
	}
	
	/**
	 * Styles the side-menu button. It always shows an icon and never a title, takes its square
	 * shape from ROUNDED, and reads its flat fill color from the root swipe settings rather than
	 * from a section.
	 */
	private void initUIForSwipeButton(Context context, Bitmap textureBackground, int colorBackground, BitmapDrawable icon,
			CommonNavbarButtonType type, int width) {
		boolean isFlat = textureBackground == null && colorBackground == 0;

		Resources res = GBApplication.getAppResources();
		TextView titleView = (TextView) findViewById(R.id.title_element);
		ImageView iconView = (ImageView) findViewById(R.id.icon_element);

		titleView.setVisibility(View.GONE);
		int nbPxPadding = res.getDimensionPixelOffset(R.dimen.common_navbar_button_icon_padding);
		if (isFlat){
			// As for flat back buttons, only left padding is applied when there is no background
			// shape.
			iconView.setPadding(nbPxPadding, 0, 0, 0);
		}else{
			iconView.setPadding(nbPxPadding, nbPxPadding, nbPxPadding, nbPxPadding);
		}
		iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

		StateListDrawable states = new StateListDrawable();
		states.addState(new int[0], icon);
		iconView.setImageDrawable(states);
	

		if (type != null) {
			int imageId = -1;
			switch (type) {
			case ROUNDED:
				// Only ROUNDED selects a shape; any other type keeps imageId at -1.
				imageId = R.drawable.common_navbar_button_rounded_square;
				break;
			default:
				break;
			}

			Bitmap bitmap = DataManager.instance().getBitmapFromResources(imageId);
			Bitmap expectedBackgroundBitmap = UiUtils.createTexturedOrColoredBitmap(bitmap, textureBackground, colorBackground);
			final BitmapDrawable backgroundOff = new BitmapDrawable(res, expectedBackgroundBitmap);
			final BitmapDrawable backgroundOn = new BitmapDrawable(res, UiUtils.createPressedBitmap(expectedBackgroundBitmap));
			StateListDrawable background_states = new StateListDrawable();
			background_states.addState(new int[] { android.R.attr.state_pressed }, backgroundOn);
			background_states.addState(new int[0], backgroundOff);
			setBackgroundDrawable(background_states);
		}

		int nbPxHeight = res.getDimensionPixelOffset(R.dimen.common_navbar_button_view_width);

		if (isFlat) {
			int flatBackgroundColor = Settings.getGbsettingsRootSwipeBackgroundcolorbackto();
			// A zero color leaves the flat button without a fill and at the dimension height. A
			// nonzero color fills the bar's full height.
			if(flatBackgroundColor != 0){
				setBackgroundColor(Settings.getGbsettingsRootSwipeBackgroundcolorbackto());
				nbPxHeight = LayoutParams.MATCH_PARENT;
			}
		}

		setLayoutParams(new RelativeLayout.LayoutParams(width, nbPxHeight));
	}

	/**
	 * Back-button styles read from section settings. BACK_CUSTOM is chosen by the factories
	 * whenever a custom back icon is configured, and BACK_NORMAL reaches their default branch,
	 * which gives a text button.
	 */
	public static enum CommonNavbarBackButtonType {
		BACK_NORMAL,
		BACK_ARROW,
		BACK_CHEVRON,
		BACK_TRIANGLE,
		BACK_CUSTOM,
	}
	
	/**
	 * Background shapes: ROUNDED picks a rounded or square image depending on the init method and
	 * title, the LEFT/RIGHT variants suit previous/next buttons, and BACK_NORMAL_FORM is used only
	 * by back buttons.
	 */
	public static enum CommonNavbarButtonType {
		ROUNDED,
		ROUNDED_LEFT,
		ROUNDED_RIGHT,
		BACK_NORMAL_FORM,
	}

	@Override
	public void setEnabled(boolean enabled) {
		// A disabled button is drawn at half opacity. ViewHelper applies the alpha also on
		// platforms without View.setAlpha.
		float alpha = enabled ? 1.0f : 0.5f;
		ViewHelper.setAlpha(this, alpha);
		super.setEnabled(enabled);
	}
	
	public static CommonNavbarButton createBackButton(Context context, String sectionId){
		// A configured custom icon overrides whatever back type the section's settings name.
		CommonNavbarBackButtonType typeBackTo = Settings.getGbsettingsSectionsNavbarIconbackto(sectionId) != null ? CommonNavbarBackButtonType.BACK_CUSTOM : Settings.getGbsettingsSectionsNavbarTypebackto(sectionId);
		
		CommonNavbarButtonType buttonType = CommonNavbarButtonType.ROUNDED;
		
		// resourceID -1 means "no icon" and -2 means "load the section's custom back icon".
		// createButton interprets both values.
		int resourceID = -1;
		int width = -1;
		String text = null;
		
		// For example, BACK_ARROW gives the arrow drawable, the icon-view width, ROUNDED and a
		// null title. initUIForBackButton then shows the tinted arrow on the square rounded shape.
		switch(typeBackTo)
        {
	        case BACK_CUSTOM:
				resourceID = -2;
				width = context.getResources().getDimensionPixelOffset(R.dimen.common_navbar_button_view_width);
	        	break;
	        case BACK_ARROW:
				width = context.getResources().getDimensionPixelOffset(R.dimen.common_navbar_button_icon_view_width);
				resourceID = R.drawable.common_navbar_icon_back_arrow;
				break;
	        case BACK_CHEVRON:
				width = context.getResources().getDimensionPixelOffset(R.dimen.common_navbar_button_icon_view_width);
				resourceID = R.drawable.common_navbar_icon_back_chevron;
				break;
			case BACK_TRIANGLE:
				width = context.getResources().getDimensionPixelOffset(R.dimen.common_navbar_button_icon_view_width);
				resourceID = R.drawable.common_navbar_icon_back_triangle;
				break;
	        // BACK_NORMAL and any other value produce a text button with the localized back label,
	        // the back-shaped background and the padded width, while resourceID stays -1.
	        default:
				buttonType = CommonNavbarButtonType.BACK_NORMAL_FORM;
				text = Languages.getRetour();
				width = context.getResources().getDimensionPixelOffset(R.dimen.common_navbar_button_view_padding_width);
	        }
		
		return createButton(context, sectionId, resourceID, width, buttonType, text, true);
	}

	/**
	 * Chooses the back style in the same way as createBackButton, but the icon, text and
	 * background colors come from the arguments instead of the section's button settings.
	 */
	public static CommonNavbarButton createCustomColorsBackButton(Context context, String sectionId, int iconColor, int backgroundColor){

		CommonNavbarBackButtonType typeBackTo = Settings.getGbsettingsSectionsNavbarIconbackto(sectionId) != null ? CommonNavbarBackButtonType.BACK_CUSTOM : Settings.getGbsettingsSectionsNavbarTypebackto(sectionId);

		CommonNavbarButtonType buttonType = CommonNavbarButtonType.ROUNDED;

		int resourceID = -1;
		int width = -1;
		String text = null;

		switch(typeBackTo)
		{
			case BACK_CUSTOM:
				resourceID = -2;
				width = context.getResources().getDimensionPixelOffset(R.dimen.common_navbar_button_view_width);
				break;
			case BACK_ARROW:
				width = context.getResources().getDimensionPixelOffset(R.dimen.common_navbar_button_icon_view_width);
				resourceID = R.drawable.common_navbar_icon_back_arrow;
				break;
			case BACK_CHEVRON:
				width = context.getResources().getDimensionPixelOffset(R.dimen.common_navbar_button_icon_view_width);
				resourceID = R.drawable.common_navbar_icon_back_chevron;
				break;
			case BACK_TRIANGLE:
				width = context.getResources().getDimensionPixelOffset(R.dimen.common_navbar_button_icon_view_width);
				resourceID = R.drawable.common_navbar_icon_back_triangle;
				break;
			default:
				buttonType = CommonNavbarButtonType.BACK_NORMAL_FORM;
				text = Languages.getRetour();
				width = context.getResources().getDimensionPixelOffset(R.dimen.common_navbar_button_view_padding_width);
		}

		return createCustomColorsButton(context, sectionId, resourceID, width, buttonType, text, true, iconColor, backgroundColor);
	}
	
	/**
	 * OK passes a non-empty title, so initUI hides the icon and shows the text, even though the
	 * icon bitmap is still built.
	 */
	public static CommonNavbarButton createOkButton(Context context, String sectionId){
		int width = context.getResources().getDimensionPixelOffset(R.dimen.common_navbar_button_view_width);
		return createButton(context, sectionId, R.drawable.common_navbar_icon_yes, width, CommonNavbarButtonType.ROUNDED,context.getString(R.string.common_ok_button_hint), false);
	}
	
	public static CommonNavbarButton createHomeButton(Context context, String sectionId){
		int width = context.getResources().getDimensionPixelOffset(R.dimen.common_navbar_button_view_width);
		return createButton(context, sectionId, R.drawable.common_navbar_icon_home, width, CommonNavbarButtonType.ROUNDED,null, false);
	}
	
	/**
	 * Previous and next use left- and right-rounded shapes so the two can sit side by side as one
	 * paired control.
	 */
	public static CommonNavbarButton createPreviousButton(Context context, String sectionId){
		int width = context.getResources().getDimensionPixelOffset(R.dimen.common_navbar_button_view_width);
		return createButton(context, sectionId, R.drawable.common_navbar_icon_previous, width, CommonNavbarButtonType.ROUNDED_LEFT, null, false);
	}
	
	public static CommonNavbarButton createNextButton(Context context, String sectionId){
		int width = context.getResources().getDimensionPixelOffset(R.dimen.common_navbar_button_view_width);
		return createButton(context, sectionId, R.drawable.common_navbar_icon_next, width, CommonNavbarButtonType.ROUNDED_RIGHT, null,false);
	}
	
	public static CommonNavbarButton createAddCalendarButton(Context context, String sectionId){
		int width = context.getResources().getDimensionPixelOffset(R.dimen.common_navbar_button_view_width);
		return createButton(context, sectionId, R.drawable.common_navbar_icon_add_cal, width, CommonNavbarButtonType.ROUNDED, null, false);
	}
	
	public static CommonNavbarButton createOverflowButton(Context context, String sectionId){
		int width = context.getResources().getDimensionPixelOffset(R.dimen.common_navbar_button_view_width);
		return createButton(context, sectionId, R.drawable.common_navbar_icon_overflow, width, CommonNavbarButtonType.ROUNDED,null, false);
	}
	
	/**
	 * Maps the root swipe button type to a drawer icon. Any unlisted type falls back to the home
	 * drawer icon.
	 */
	public static CommonNavbarButton createMenuButton(Context context){
		
		SettingsConstants.SwipeButtonType typeButton = Settings.getGbsettingsRootSwipeTypebutton();

		int resourceID = -1;

		switch(typeButton)
        {
			case LIST1: resourceID = R.drawable.drawer_icon_list1;
				break;
			case LIST2: resourceID = R.drawable.drawer_icon_list2;
				break;
			case LIST3: resourceID = R.drawable.drawer_icon_list3;
				break;
	        case GRID: resourceID = R.drawable.drawer_icon_grid;
	        	break;
	        case ROUNDED: resourceID = R.drawable.drawer_common_round_menu;
	        	break;
	        default:
				resourceID = R.drawable.drawer_icon_home;
	        }
		
		int width = context.getResources().getDimensionPixelOffset(R.dimen.common_navbar_button_view_width);
		return createSwipeButton(context, resourceID, width, CommonNavbarButtonType.ROUNDED);
	}
	
	public static CommonNavbarButton createShareButton(Context context, String sectionId){
		int width = context.getResources().getDimensionPixelOffset(R.dimen.common_navbar_button_view_width);
		return createButton(context, sectionId, R.drawable.common_navbar_icon_share, width, CommonNavbarButtonType.ROUNDED, null, false);
	}

	/**
	 * Same flow as createButton, but every value comes from root swipe settings and there is no
	 * title or custom icon case.
	 */
	private static CommonNavbarButton createSwipeButton(Context c, int icon,  int width, CommonNavbarButtonType type){
		CommonNavbarButton b = new CommonNavbarButton(c);
		
		String textureUrlBackground = Settings.getGbsettingsRootSwipeButtonbackgroundtextureImageurl();
		int colorBackground = Settings.getGbsettingsRootSwipeButtonbackgroundcolor();
		float alphaBackground = Settings.getGbsettingsRootSwipeButtonbackgroundopacity();

		// Opacity is only applied to a set color, so zero stays zero and the button is still
		// recognized as flat.
		if(colorBackground != 0){
			colorBackground = UiUtils.addOpacity(colorBackground, alphaBackground);	
		}
		
		Bitmap bitmapIcon = null;
		
		if(icon != -1){
			
			int color = Settings.getGbsettingsRootSwipeButtoniconcolor();
			String textureIcon = Settings.getGbsettingsRootSwipeButtonicontextureImageurl();

			Bitmap bitmapIconTexture = DataManager.instance().getSettingsBitmap(textureIcon);

			Bitmap bitmapIconBase = DataManager.instance().getBitmapFromResources(icon);
			
			// The base icon is filled with the texture or color, so one drawable resource can
			// serve every color scheme.
			bitmapIcon = UiUtils.createTexturedOrColoredBitmap(bitmapIconBase, bitmapIconTexture, color);
		}

		b.initUIForSwipeButton(c, DataManager.instance().getSettingsBitmap(textureUrlBackground),colorBackground, new BitmapDrawable(bitmapIcon), type, width);

		return b;
	}
	
	/**
	 * Central builder for section buttons. It reads the section's background texture, color and
	 * opacity and its icon color and texture, builds the icon, and sends back buttons to
	 * initUIForBackButton and all others to initUI.
	 */
	private static CommonNavbarButton createButton(Context c, String sectionId,  int icon,  int width, CommonNavbarButtonType type, String title, boolean isBackButton){
		CommonNavbarButton b = new CommonNavbarButton(c);
		
		String textureUrlBackground = Settings.getGbsettingsSectionsNavbarButtonbackgroundtextureImageUrl(sectionId);
		int colorBackground = Settings.getGbsettingsSectionsNavbarButtonbackgroundcolor(sectionId);
		float alphaBackground = Settings.getGbsettingsSectionsNavbarButtonbackgroundopacity(sectionId);

		// Skipping addOpacity for zero keeps an unset color at zero, which the init methods rely
		// on for the flat test.
		if(colorBackground != 0){
			colorBackground = UiUtils.addOpacity(colorBackground, alphaBackground);	
		}

		Bitmap bitmapIcon = null;
		
		if(icon != -1){
			if (icon == -2){
				// The custom back icon is used as loaded, without the icon color or texture
				// applied.
				bitmapIcon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsNavbarIconbackto(sectionId));
			}else{
				int color = Settings.getGbsettingsSectionsNavbarButtoniconcolor(sectionId);
				String textureIcon = Settings.getGbsettingsSectionsNavbarButtonicontextureImageUrl(sectionId);

				Bitmap bitmapIconTexture = DataManager.instance().getSettingsBitmap(textureIcon);
	
				Bitmap bitmapIconBase = DataManager.instance().getBitmapFromResources(icon);
				
				bitmapIcon = UiUtils.createTexturedOrColoredBitmap(bitmapIconBase, bitmapIconTexture, color);
			}
		}
		
		// Titles use the same color setting as icons, so text and icon buttons in one section
		// match.
		int textColor = Settings.getGbsettingsSectionsNavbarButtoniconcolor(sectionId);
		
		if(isBackButton){
			b.initUIForBackButton(c, title, textColor, DataManager.instance().getSettingsBitmap(textureUrlBackground),colorBackground, new BitmapDrawable(bitmapIcon), type, sectionId, width);
		}else{
			b.initUI(c, title, textColor, DataManager.instance().getSettingsBitmap(textureUrlBackground),colorBackground, new BitmapDrawable(bitmapIcon), type, sectionId, width, false, false);
		}
		
		return b;
	}

	/**
	 * Variant of createButton whose colors come from the caller. The icon is tinted with iconColor
	 * and no texture, the title uses iconColor, and backgroundColor is passed through without the
	 * opacity step.
	 */
	private static CommonNavbarButton createCustomColorsButton(Context c, String sectionId,  int icon,  int width, CommonNavbarButtonType type, String title, boolean isBackButton, int iconColor, int backgroundColor){
		CommonNavbarButton b = new CommonNavbarButton(c);

		Bitmap bitmapIcon = null;

		if(icon != -1){
			if (icon == -2){
				bitmapIcon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsNavbarIconbackto(sectionId));
			}else{

				Bitmap bitmapIconBase = DataManager.instance().getBitmapFromResources(icon);

				bitmapIcon = UiUtils.createTexturedOrColoredBitmap(bitmapIconBase, null, iconColor);
			}
		}

		if(isBackButton){
			b.initUIForBackButton(c, title, iconColor, DataManager.instance().getSettingsBitmap(null),backgroundColor, new BitmapDrawable(bitmapIcon), type, sectionId, width);
		}else{
			b.initUI(c, title, iconColor, DataManager.instance().getSettingsBitmap(null), backgroundColor, new BitmapDrawable(bitmapIcon), type, sectionId, width, false, false);
		}

		return b;
	}
}
