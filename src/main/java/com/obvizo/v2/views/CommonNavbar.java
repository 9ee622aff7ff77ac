/*
 * A fixed-height navigation bar that styles itself from per-section settings, or from the root
 * "other" settings when no section id is given. Each constructor only inflates the layout; one of
 * the init methods must run before any other method, because they look up the child views and set
 * the background, the title font and shadow, and either a title image or title text. The title
 * mode chosen there is stored in titleImageMode, and refreshNavbarTitle relies on it to decide
 * what to change when the subsection changes. Callers then add buttons or a toolbar to the side
 * containers, show or hide the content, or scale and fade the children of the central container.
 * Every touch on the bar is consumed.
 */
package com.obvizo.v2.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.v2.R;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.CategoryTemplate;
import com.obvizo.v2.data.SettingsConstants.NavbarEffect;
import com.obvizo.v2.data.SettingsConstants.NavbarType;
import com.obvizo.v2.utils.GBLog;
import com.obvizo.v2.utils.Utils;
import com.nineoldandroids.view.ViewHelper;

@SuppressLint("NewApi") // Check done with hasJellyBean_API16()
public class CommonNavbar extends RelativeLayout {

	private static final String TAG = CommonNavbar.class.getSimpleName();

	private ImageView mBackground;
	private TextView mTitle;
	private ImageView mTitleImage;
	private LinearLayout mButtonsLeftContainer;
	private LinearLayout mButtonsRightContainer;
	private String mSectionId;

	// Common
	private RelativeLayout container;
	private int backgroundColor;
	private String backgroundImage;
	private int navbarHeight;
	/**
	 * Only a flag held for callers; setting it does not change any view's visibility.
	 */
	private boolean navBarIsVisible = true;

	/**
	 * Set by the init methods and never changed afterwards, so refreshNavbarTitle keeps the mode
	 * chosen at init.
	 */
	private boolean titleImageMode = false;

	public CommonNavbar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.common_navbar, this, true);
	}

	public CommonNavbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.common_navbar, this, true);
	}

	public CommonNavbar(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.common_navbar, this, true);
	}

	/**
	 * A null section id switches to the root "other" settings; otherwise the section path runs
	 * with template NONE.
	 */
	public void initUI(String sectionId, int sectionIndex) {

		if (sectionId == null) {
			initUIForTabbarOther();
		} else {
			initUI(sectionId, sectionIndex, CategoryTemplate.NONE);
		}
	}

	public void setIsVisible(boolean areVisible) {
		navBarIsVisible = areVisible;
	}

	public boolean getIsVisible() {
		return navBarIsVisible;
	}

	/**
	 * Public and overwritten both during init and by setNavbarEffect.
	 */
	public NavbarEffect mNavbarEffect = NavbarEffect.NONE;

	/**
	 * sectionIndex is the subsection index, with -1 meaning no subsection is selected.
	 */
	public void initUI(String sectionId, int sectionIndex, CategoryTemplate template) {

		mSectionId = sectionId;

		GBLog.i(TAG, "initUI");

		mBackground = (ImageView) this.findViewById(R.id.navbar_background);
		mTitle = (TextView) this.findViewById(R.id.titletext);
		mTitleImage = (ImageView) this.findViewById(R.id.titleImage);
		mButtonsLeftContainer = (LinearLayout) this.findViewById(R.id.navbarButtonsLeftContainer);
		mButtonsRightContainer = (LinearLayout) this.findViewById(R.id.navbarButtonsRightContainer);
		container = (RelativeLayout) findViewById(R.id.container);

		/****************** Background ********************/
		NavbarType navbarType = Settings.getGbsettingsSectionsNavbarType(sectionId);
		backgroundColor = Settings.getGbsettingsSectionsNavbarBackgroundcolor(sectionId);
		navbarHeight = getResources().getDimensionPixelSize(R.dimen.navbar_height);
		mNavbarEffect = Settings.getGbsettingsSectionsNavbarEffect(sectionId);

		// Navbar types other than these three leave the background image unset.
		switch (navbarType) {
		case APPLE:
			mBackground.setImageResource(R.drawable.xml_navigation_bar_background_normal_apple);
			break;
		case LINEAR:
			mBackground.setImageResource(R.drawable.xml_navigation_bar_background_normal_linear);
			break;
		case RADIAL:
			mBackground.setImageResource(R.drawable.xml_navigation_bar_background_normal_radial);
			break;
		}

		/****************** Title ********************/
		int titleFontColor = Settings.getGbsettingsSectionsNavbarTitlefontColor(sectionId);
		String titleFontURL = Settings.getGbsettingsSectionsNavbarTitlefontUrl(sectionId);
		int titleFontSize = Settings.getGbsettingsSectionsNavbarTitlefontSize(sectionId);
		int titleShadowColor = Settings.getGbsettingsSectionsNavbarTitlefontShadowColor(sectionId);
		float titleShadowDx = Settings.getGbsettingsSectionsNavbarTitlefontShadowOrientationleft(sectionId);
		float titleShadowDy = Settings.getGbsettingsSectionsNavbarTitlefontShadowOrientationtop(sectionId);
		float titleShadowRadius = Settings.getGbsettingsSectionsNavbarTitlefontShadowSize(sectionId);

		mTitle.setTypeface(DataManager.instance().getTypeface(titleFontURL));
		mTitle.setTextColor(titleFontColor);
		mTitle.setTextSize(titleFontSize);
		mTitle.setShadowLayer(titleShadowRadius, titleShadowDx, titleShadowDy, titleShadowColor);

		String titleImageUrl = Settings.getGbsettingsSectionsNavbarTitleimageImageUrl(sectionId);

		// Title MODE
		if (titleImageUrl != null && !"".equals(titleImageUrl)) {

			titleImageMode = true;

			if (Settings.getGbsettingsSectionsNavbarAlignleftlogo(sectionId)) {

				alignLogoToLeft();
			}

			// INVISIBLE rather than GONE keeps the hidden title's layout space.
			mTitle.setVisibility(View.INVISIBLE);
			mTitleImage.setVisibility(View.VISIBLE);
			mTitleImage.setImageDrawable(DataManager.instance().getSettingsDrawable(titleImageUrl));

		} else {
			titleImageMode = false;

			mTitle.setVisibility(View.VISIBLE);
			mTitleImage.setVisibility(View.INVISIBLE);

			String title;
			// The section's own navbar title is used when no subsection is selected, subsections
			// are off, there is at most one subsection, or the template is CIRCLEBAND. Example:
			// index 2, subsections enabled, 3 subsections, a non-CIRCLEBAND template → the title
			// of subsection 2.
			if ((sectionIndex != -1 && Settings.getGbsettingsSectionsCategoriesTemplate(sectionId) == CategoryTemplate.CIRCLEBAND)
					|| !Settings.getGbsettingsSectionsSubsectionsEnabled(sectionId) || Settings.getGbsettingsSectionsSubsectionsCount(sectionId) <= 1 || sectionIndex == -1) {
				// we don't display the category if we're
				// not on a classic template
				title = Settings.getGbsettingsSectionsNavbarTitle(sectionId);
			} else {
				title = Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, sectionIndex);
			}
			mTitle.setText(title);
		}

		// Requires the bar to already have RelativeLayout layout params; the cast fails for other
		// params, and a bar without params fails with a NullPointerException.
		LayoutParams params = (LayoutParams) this.getLayoutParams();
		params.height = navbarHeight;
		this.setLayoutParams(params);

		GBLog.i(TAG, "isImage");
		backgroundImage = Settings.getGbsettingsSectionsNavbarEffectbackgroundimageImageUrl(sectionId);
		GBLog.i(TAG, "backgroundImage " + backgroundImage);

		// Both branches set the same drawable; setBackground exists only from API 16, so older
		// devices use setBackgroundDrawable.
		if (Utils.hasJellyBean_API16()) {
			mBackground.setBackground(DataManager.getDefaultDrawableRecized(backgroundImage, backgroundColor, 0, 40, 640, 88));
		} else {
			mBackground.setBackgroundDrawable(DataManager.getDefaultDrawableRecized(backgroundImage, backgroundColor, 0, 40, 640, 88));
		}

		// Applies the effect read at the start of init a second time, now with its side effects
		// such as opacity.
		setNavbarEffect(Settings.getGbsettingsSectionsNavbarEffect(sectionId), sectionId);
	}

	/**
	 * Same steps as the section path, but every value comes from the root "other" settings, and
	 * the title is always the single configured navbar title, as there are no subsections.
	 */
	public void initUIForTabbarOther() {

		mBackground = (ImageView) this.findViewById(R.id.navbar_background);
		mTitle = (TextView) this.findViewById(R.id.titletext);

		mTitleImage = (ImageView) this.findViewById(R.id.titleImage);
		mButtonsLeftContainer = (LinearLayout) this.findViewById(R.id.navbarButtonsLeftContainer);
		mButtonsRightContainer = (LinearLayout) this.findViewById(R.id.navbarButtonsRightContainer);
		container = (RelativeLayout) this.findViewById(R.id.container);

		/****************** Background ********************/
		NavbarType navbarType = Settings.getGbsettingsRootOtherNavbarType();
		backgroundColor = Settings.getGbsettingsRootOtherNavbarBackgroundcolor();
		navbarHeight = getResources().getDimensionPixelSize(R.dimen.navbar_height);
		mNavbarEffect = Settings.getGbsettingsRootOtherNavbarEffect();

		switch (navbarType) {
		case APPLE:
			mBackground.setImageResource(R.drawable.xml_navigation_bar_background_normal_apple);
			break;
		case LINEAR:
			mBackground.setImageResource(R.drawable.xml_navigation_bar_background_normal_linear);
			break;
		case RADIAL:
			mBackground.setImageResource(R.drawable.xml_navigation_bar_background_normal_radial);
			break;
		}

		/****************** Title ********************/

		int titleFontColor = Settings.getGbsettingsRootOtherNavbarTitlefontColor();
		String titleFontURL = Settings.getGbsettingsRootOtherNavbarTitlefontUrl();
		int titleFontSize = Settings.getGbsettingsRootOtherNavbarTitlefontSize();
		int titleShadowColor = Settings.getGbsettingsRootOtherNavbarTitlefontShadowColor();
		float titleShadowDx = Settings.getGbsettingsRootOtherNavbarTitlefontShadowOrientationleft();
		float titleShadowDy = Settings.getGbsettingsRootOtherNavbarTitlefontShadowOrientationtop();
		float titleShadowRadius = Settings.getGbsettingsRootOtherNavbarTitlefontShadowSize();

		mTitle.setTypeface(DataManager.instance().getTypeface(titleFontURL));
		mTitle.setTextColor(titleFontColor);
		mTitle.setTextSize(titleFontSize);
		mTitle.setShadowLayer(titleShadowRadius, titleShadowDx, titleShadowDy, titleShadowColor);

		String titleImageUrl = Settings.getGbsettingsRootOtherNavbarTitleimageImageUrl();

		if (titleImageUrl != null && !titleImageUrl.equals("")) {
			titleImageMode = true;
			if (Settings.getGbsettingsRootOtherNavbarAlignleftlogo()) {
				alignLogoToLeft();
			}

			mTitle.setVisibility(View.INVISIBLE);
			mTitleImage.setVisibility(View.VISIBLE);
			mTitleImage.setImageDrawable(DataManager.instance().getSettingsDrawable(titleImageUrl));
		} else {
			titleImageMode = false;

			mTitle.setVisibility(View.VISIBLE);
			mTitleImage.setVisibility(View.INVISIBLE);

			String title = Settings.getGbsettingsRootOtherNavbarTitle();
			mTitle.setText(title);
		}

		LayoutParams params = (LayoutParams) this.getLayoutParams();
		params.height = navbarHeight;
		this.setLayoutParams(params);

		GBLog.i(TAG, "isImage");

		backgroundImage = Settings.getGbsettingsRootOtherNavbarEffectbackgroundimageImageUrl();

		GBLog.i(TAG, "backgroundImage " + backgroundImage);
		if (Utils.hasJellyBean_API16()) {
			mBackground.setBackground(DataManager.getDefaultDrawableRecized(backgroundImage, backgroundColor, 0, 40, 640, 88));
		} else {
			mBackground.setBackgroundDrawable(DataManager.getDefaultDrawableRecized(backgroundImage, backgroundColor, 0, 40, 640, 88));
		}

		// A null section id is passed, so the TRANSPARENT opacity is read for no particular
		// section.
		setNavbarEffect(Settings.getGbsettingsRootOtherNavbarEffect(), null);
	}

	/**
	 * Buttons are appended in call order, and the listener is set on the button itself.
	 */
	public void addRightButton(CommonNavbarButton commonNavbarButton, final View.OnClickListener lis) {
		mButtonsRightContainer.addView(commonNavbarButton);
		commonNavbarButton.setOnClickListener(lis);
	}

	/**
	 * Removes every child of the right container, including any toolbar added by addToolbar.
	 */
	public void removeRightButtons() {
		mButtonsRightContainer.removeAllViews();
	}

	public void addLeftButton(CommonNavbarButton commonNavbarButton, final View.OnClickListener lis) {
		mButtonsLeftContainer.addView(commonNavbarButton);
		commonNavbarButton.setOnClickListener(lis);
	}

	public void removeLeftButtons() {
		mButtonsLeftContainer.removeAllViews();
	}

	/**
	 * GONE here, unlike INVISIBLE in init, frees the title's space for the toolbar, which goes
	 * after any right buttons already added.
	 */
	public void addToolbar(AbstractToolbar abstractToolbar, boolean showTitleText, boolean showTitleImage) {
		GBLog.i(TAG, "addToolbar titleVisible " + (showTitleText ? "true" : "false"));
		GBLog.i(TAG, "addToolbar titleImageVisible " + (showTitleImage ? "true" : "false"));
		mTitle.setVisibility(showTitleText ? View.VISIBLE : View.GONE);
		mTitleImage.setVisibility(showTitleImage ? View.VISIBLE : View.GONE);
		mButtonsRightContainer.addView(abstractToolbar);
	}

	public TextView getTitle() {
		return mTitle;
	}

	public ImageView getTitleImage() {
		return mTitleImage;
	}

	/**
	 * Note that this call will NOT CHANGE titleImageMode from SHAPES to IMAGE
	 * OR from IMAGE to SHAPES
	 * 
	 * @param sectionId
	 * @param subsectionIndex
	 */
	public void refreshNavbarTitle(String sectionId, int subsectionIndex) {
		GBLog.i(TAG, "refreshNavbarTitle");

		// In text mode only the title text changes; in image mode the method may switch between
		// the logo and the text.
		if (!titleImageMode) {

			// Same test as in init, reversed: per-subsection titles apply only with a selected
			// index, more than one enabled subsection and a non-CIRCLEBAND template.
			if ((Settings.getGbsettingsSectionsCategoriesTemplate(sectionId) != CategoryTemplate.CIRCLEBAND) && Settings.getGbsettingsSectionsSubsectionsEnabled(sectionId)
					&& subsectionIndex != -1 && Settings.getGbsettingsSectionsSubsectionsCount(sectionId) > 1) {
				//Nav Title
				switch (Settings.getGbsettingsSectionsCategoriesNavbartitle(sectionId)) {
				case LOGO_CATEGORIES:
					// LOGO_CATEGORIES shows the section title on the first subsection (index 0)
					// and the subsection's own title on the others.
					if (subsectionIndex == 0) {
						mTitle.setText(Settings.getGbsettingsSectionsNavbarTitle(sectionId));
					} else {

						mTitle.setText(Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, subsectionIndex));
					}
					break;

				case CATEGORIES_ONLY:
					mTitle.setText(Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, subsectionIndex));
					break;

				default:
					mTitle.setText(Settings.getGbsettingsSectionsNavbarTitle(sectionId));
					break;
				}

			} else {
				mTitle.setText(Settings.getGbsettingsSectionsNavbarTitle(sectionId));
			}

		} else {

			// In image mode, when this test fails, or for any navbar title setting other than the
			// two listed, nothing changes and the bar keeps what it showed before.
			if ((Settings.getGbsettingsSectionsCategoriesTemplate(sectionId) != CategoryTemplate.CIRCLEBAND) && Settings.getGbsettingsSectionsSubsectionsEnabled(sectionId)
					&& subsectionIndex != -1 && Settings.getGbsettingsSectionsSubsectionsCount(sectionId) > 1) {
				//Nav Title
				switch (Settings.getGbsettingsSectionsCategoriesNavbartitle(sectionId)) {
				case LOGO_CATEGORIES:
					if (subsectionIndex == 0) {
						mTitleImage.setVisibility(View.VISIBLE);
						mTitle.setVisibility(View.INVISIBLE);
					} else {
						mTitleImage.setVisibility(View.INVISIBLE);
						mTitle.setVisibility(View.VISIBLE);
						mTitle.setText(Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, subsectionIndex));
					}
					break;

				case CATEGORIES_ONLY:
					mTitleImage.setVisibility(View.INVISIBLE);
					mTitle.setVisibility(View.VISIBLE);
					mTitle.setText(Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, subsectionIndex));
					break;

				default:
					break;
				}
			}
		}

	}

	/*
	 * Avoid touch events beneath the navbar
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	public void setNavbarEffect(NavbarEffect effect, String sectionId) {

		mNavbarEffect = effect;

		// Only TRANSPARENT changes anything; any other effect leaves the background's current
		// alpha as it is, so it does not undo an earlier TRANSPARENT.
		switch (effect) {
		case TRANSPARENT:
			// Opacity is read for the given section (the section defaults for null).
			// ViewHelper applies the alpha on API levels without View.setAlpha.
			float opacity = Settings.getGbsettingsSectionsNavbarOpacity(sectionId);
			ViewHelper.setAlpha(mBackground, opacity);
			break;
		default:
			break;
		}
	}

	public View getContainer() {
		return container;
	}

	/**
	 * Shows or hides the central container and both button containers together; the background
	 * image is left alone, so use the forceNavBarLayout methods to include it.
	 */
	public void setContainerVisible(boolean areVisible) {
		int visibleFlag = areVisible ? View.VISIBLE : View.INVISIBLE;
		container.setVisibility(visibleFlag);
		mButtonsLeftContainer.setVisibility(visibleFlag);
		mButtonsRightContainer.setVisibility(visibleFlag);
	}

	public ImageView getBackgroundImage() {
		return mBackground;
	}

	public int getNavBarHeight() {
		return navbarHeight;
	}

	public void forceNavBarLayoutInvisible() {
		setContainerVisible(false);
		getBackgroundImage().setVisibility(View.INVISIBLE);
	}

	public void forceNavBarLayoutVisible() {
		setContainerVisible(true);
		getBackgroundImage().setVisibility(View.VISIBLE);
	}

	/**
	 * Hides the navbar content when the reference position is negative, shows
	 * it otherwise.
	 */
	public void checkNavBarLayout(int refY) {
		GBLog.i(TAG, "checkNavBarLayout ");

		// Example: refY -1 hides the content and background; 0 or more shows them.
		if (refY < 0) {
			forceNavBarLayoutInvisible();
		} else {
			forceNavBarLayoutVisible();
		}
	}

	/**
	 * Starts a separate animation on every direct child of the central container, not on the bar
	 * as a whole.
	 */
	public void setAspectScaleAnim(float start, float end) {

		ViewGroup content = container;
		int count = content.getChildCount();
		AnimationSet animationSet;
		for (int i = 0; i < count; i++) {
			View child = content.getChildAt(i);
			animationSet = new AnimationSet(true);

			// Scales from start to end around a pivot at each child's horizontal centre and bottom
			// edge; the alpha animation uses the same start and end values. Example: start 1, end
			// 0.5 shrinks each child to half size toward its bottom centre at half opacity.
			Animation scale = new ScaleAnimation(start, end, start, end, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1f);

			animationSet.addAnimation(scale);

			Animation alpha = new AlphaAnimation(start, end);

			animationSet.addAnimation(alpha);

			// A zero duration with fill-after makes the end state apply at once and stay.
			setAnim(animationSet, 0, child);
		}
	}

	/**
	 * Called only during init when the left-logo setting is on; nothing puts the logo back in the
	 * centre.
	 */
	private void alignLogoToLeft() {
		LayoutParams params = (LayoutParams) mTitleImage.getLayoutParams();

		//Remove center alignement
		params.addRule(CENTER_HORIZONTAL, 0);
		//Place right of the left buttons container
		params.addRule(RIGHT_OF, mButtonsLeftContainer.getId());

		mTitleImage.setLayoutParams(params);
	}

	private void setAnim(Animation animationSet, int duration, View v) {
		// Fill-after with fill enabled keeps the final scale and alpha once the animation ends
		// instead of snapping back.
		animationSet.setFillEnabled(true);
		animationSet.setFillAfter(true);
		animationSet.setDuration(duration);
		v.startAnimation(animationSet);
	}

	/**
	 * Clears the title text, logo and both background layers, but leaves the background alpha, the
	 * effect field and the visibilities as they are; only running an init method again restores
	 * the look.
	 */
	public void setNavbarTransparent() {
		mTitle.setText("");
		mTitleImage.setImageDrawable(null);
		mBackground.setBackgroundColor(Color.TRANSPARENT);
		mBackground.setImageDrawable(null);
	}

}
