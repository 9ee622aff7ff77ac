/*
 * Abstract base fragment that builds a shared screen layout: a navbar, an image behind the navbar,
 * category combo widgets, a section background, a content container and an ad slot, which
 * subclasses fill through getContentView. The section id, subsection index and category popup flag
 * travel in the arguments bundle and in saved state under fixed keys, and onCreate reads them back
 * before onCreateView uses them. After inflating, onCreateView calls initNavbar, which adds the
 * back, menu and home buttons and picks at most one to show. The show*Button setters change
 * visibility once the buttons exist. Before that they only store a flag that initNavbar later
 * reads, so calls made before the view is built still take effect.
 */
package com.obvizo.v2.fragments;

import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.activities.HomeRootActivity;
import com.obvizo.v2.activities.LittleSwipeActivity;
import com.obvizo.v2.activities.RootActivity;
import com.obvizo.v2.activities.SwipeActivity;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.utils.GBLog;
import com.obvizo.v2.views.CategoryPagerIndicator;
import com.obvizo.v2.views.CircleBand;
import com.obvizo.v2.views.CommonNavbar;
import com.obvizo.v2.views.CommonNavbarButton;

public abstract class SimpleNavbarFragment extends Fragment {

    private static final String TAG = SimpleNavbarFragment.class.getSimpleName();

    // *****************************************
    // region - Instance Fields
    // *****************************************

    private final int ID = R.layout.layout_no_topmenu_fragment;

    /**
     * Section key passed to the navbar, the buttons and every Settings lookup for backgrounds; it
     * stays null until a bundle holding "sectionId" is recovered.
     */
    protected String mSectionId;

    /**
     * Becomes -1 when the recovered bundle has no "subsection_index" entry.
     */
    protected int mSubsectionIndex;

    protected View mRootView;

    private ViewGroup mContent;

    // Category Combo indicator - Slider
    public CategoryPagerIndicator mCategoryPagerIndicator;

    // Category Combo indicator - CircleBand
    public CircleBand mCircleBand;
    protected ImageView mLeftArrow;
    protected ImageView mRightArrow;
    /**
     * Carried through the argument and saved-state bundles under "show_category_popup"; no other
     * code in this class reads it.
     */
    protected boolean mShowCategoryPopup;
    protected ViewGroup mAdView;

    public CommonNavbar mNavbar;

    public SettingsConstants.NavbarEffect mNavBarEffect;

    private CommonNavbarButton mBackButton;
    protected CommonNavbarButton mMenuButton;
    protected CommonNavbarButton mHomeButton;
    /**
     * Pending request read by initNavbar. Once mBackButton exists, showBackButton changes only the
     * view's visibility and leaves this flag as it was.
     */
    protected boolean mShowBackButton;

    protected boolean mShowMenuButton;

    protected boolean mShowHomeButton;

    public ImageView mFirstCell;

    public ImageView mUnderNavbar;

    // endregion

    // *****************************************
    // region - Constructor
    // *****************************************

    public SimpleNavbarFragment() {
        super();
        // At this point no arguments are normally attached, and recoverBundle ignores a null
        // bundle. The real recovery happens again in onCreate.
        recoverBundle(getArguments());
    }

    public SimpleNavbarFragment(String pSectionId, int pSubsection) {
        super();
        // Reuses any existing arguments bundle so that entries already in it survive, and only
        // adds the two keys that recoverBundle reads.
        Bundle args = createOrGetBundle();
        args.putString("sectionId", pSectionId);
        args.putInt("subsection_index", pSubsection);
        setArguments(args);
    }

    protected void recoverBundle(Bundle b) {
        if (b != null) {
            mSectionId = b.getString("sectionId");
            mSubsectionIndex = b.getInt("subsection_index", -1);
            mShowCategoryPopup = b.getBoolean("show_category_popup", false);
        }
    }

    public Bundle createOrGetBundle() {
        Bundle currBundle = getArguments();
        if (currBundle == null) {
            currBundle = new Bundle();
        }
        return currBundle;
    }

    // endregion

    // *****************************************
    // region - Events Callbacks
    // *****************************************

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Saved state takes priority over the arguments, because after recreation it holds the
        // values last written by onSaveInstanceState. The fields are filled before super.onCreate,
        // so onCreateView sees them.
        recoverBundle(savedInstanceState != null ? savedInstanceState : getArguments());
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("sectionId", mSectionId);
        outState.putInt("subsection_index", mSubsectionIndex);
        outState.putBoolean("show_category_popup", mShowCategoryPopup);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GBLog.i(TAG, "onCreateView");

        // Inflate view and get references
        mRootView = inflater.inflate(ID, null, false);

        // ***********************************************
        // region - Navbar
        // ***********************************************
        mNavbar = (CommonNavbar) mRootView.findViewById(R.id.navbar);
        // Uses the section and subsection recovered in onCreate, which the fragment lifecycle runs
        // before onCreateView.
        mNavbar.initUI(mSectionId, mSubsectionIndex);
        // endregion

        // ***********************************************
        // region - Navbar background
        // ***********************************************
        mUnderNavbar = (ImageView) mRootView.findViewById(R.id.top_background_scrolled);

        // layout params for set height
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mUnderNavbar.getLayoutParams();
        // The image behind the navbar is sized to exactly the navbar's height.
        params.height = mNavbar.getNavBarHeight();
        mUnderNavbar.setLayoutParams(params);

        String bgURL = Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId);

        // The fallback is the global background color, while the full-screen background further
        // down falls back to the section's own color.
        Drawable placeholder =
                DataManager.getDefaultDrawable(bgURL, Settings.getGbsettingsBackgroundcolor());
        mUnderNavbar.setImageDrawable(placeholder);
        // Scale the image to the screen width
        if (bgURL != null) {
            // MATRIX scale type is needed for setImageMatrix to take effect. The scale is screen
            // width divided by the drawable's intrinsic width. For example, a 1080 px screen and a
            // 540 px wide image give 2.0, applied to both axes, so the image fills the width and
            // keeps its aspect ratio, anchored at the top-left.
            mUnderNavbar.setScaleType(ImageView.ScaleType.MATRIX);
            Matrix m = mUnderNavbar.getImageMatrix();
            float scale =
                    (float) getResources().getDisplayMetrics()
                            .widthPixels / mUnderNavbar.getDrawable().getIntrinsicWidth();
            m.setScale(scale, scale);
            mUnderNavbar.setImageMatrix(m);

        }
        // Created with the activity context but not added to any parent here.
        mFirstCell = new ImageView(getActivity());
        // endregion

        // Initialize Navbar
        initNavbar();

        // ***********************************************
        // region - Category Combos
        // ***********************************************
        mCircleBand = (CircleBand) mRootView.findViewById(R.id.circleband);
        mLeftArrow = (ImageView) mRootView.findViewById(R.id.left_arrow);
        mRightArrow = (ImageView) mRootView.findViewById(R.id.right_arrow);
        mCategoryPagerIndicator = (CategoryPagerIndicator) mRootView.findViewById(R.id.slider);
        // endregion

        // ***********************************************
        // region - Background
        // ***********************************************
        ImageView backgroundImage = (ImageView) mRootView.findViewById(R.id.backgroundimage);

        bgURL = Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId);
        Drawable background =
                DataManager.getDefaultDrawable(bgURL,
                        Settings.getGbsettingsSectionsBackgroundcolor(mSectionId));
        backgroundImage.setImageDrawable(background);
        // endregion

        // Content
        mContent = (ViewGroup) mRootView.findViewById(R.id.content);

        // AdView
        mAdView = (ViewGroup) mRootView.findViewById(R.id.adview);

        return mRootView;
    }

    /**
     * All three left buttons are added and hidden first, then at most one is shown. An earlier
     * showBackButton(true) wins, then an earlier showHomeButton(true). Inside HomeRootActivity,
     * back is shown when the navigation depth is above 1, otherwise home is shown. Elsewhere the
     * menu button shows for swipe root types or when it was requested.
     */
    private void initNavbar() {
        // The back click finishes a HomeRootActivity host; any other host is cast to RootActivity
        // to pop fragments, so a host of neither kind throws ClassCastException.
        mBackButton = CommonNavbarButton.createBackButton(getActivity(), mSectionId);
        mNavbar.addLeftButton(mBackButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GBLog.d(TAG, "Back button clicked in fragment!");
                if (getActivity() instanceof HomeRootActivity) {
                    getActivity().finish();
                } else {
                    ((RootActivity) getActivity()).popFragments();
                }
            }
        });
        mBackButton.setVisibility(View.GONE);
        mMenuButton = CommonNavbarButton.createMenuButton(getActivity());
        mNavbar.addLeftButton(mMenuButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host must be a LittleSwipeActivity or a SwipeActivity; any other host fails
                // the cast when the menu button is clicked.
                if (getActivity() instanceof LittleSwipeActivity) {
                    ((LittleSwipeActivity) getActivity()).toggleMenu();
                } else {
                    ((SwipeActivity) getActivity()).toggleMenu();
                }
            }
        });
        mMenuButton.setVisibility(View.GONE);
        mHomeButton = CommonNavbarButton.createHomeButton(getActivity(), mSectionId);
        mNavbar.addLeftButton(mHomeButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        mHomeButton.setVisibility(View.GONE);

        if (mShowBackButton) {
            showBackButton(true);
        } else if (mShowHomeButton) {
            showHomeButton(true);
        } else if (getActivity() instanceof HomeRootActivity) {
            if (GBApplication.getNavigationDepth() > 1) {
                showBackButton(true);
                // Kept in step with what is shown, because showBackButton does not write the
                // flag once the button exists.
                mShowBackButton = true;
            } else {
                showHomeButton(true);
            }
        } else {
            // With no earlier request and a host outside HomeRootActivity, the menu button shows
            // for SWIPE or LITTLE_SWIPE root types, or when showMenuButton(true) was called before
            // the view was built; otherwise no left button is visible.
            if (Settings.getGbsettingsRootType() == SettingsConstants.RootType.SWIPE || mShowMenuButton
                    || Settings.getGbsettingsRootType() == SettingsConstants.RootType.LITTLE_SWIPE) {
                showMenuButton(true);
            }
        }
    }

    // endregion

    // *****************************************
    // region - Getters/Setters
    // *****************************************

    public ViewGroup getContentView() {
        return mContent;
    }

    // endregion

    // *****************************************
    // region - Public methods
    // *****************************************

    public void showBackButton(boolean show) {
        // Before initNavbar creates the button, the request is only stored in mShowBackButton.
        // After that, only the visibility changes, so a later showBackButton(false) still leaves
        // that flag true.
        if (mBackButton != null) {
            mBackButton.setVisibility(show ? View.VISIBLE : View.GONE);
        } else {
            mShowBackButton = show;
        }
    }

    public void showMenuButton(boolean show) {
        if (mMenuButton != null) {
            mMenuButton.setVisibility(show ? View.VISIBLE : View.GONE);
        } else {
            mShowMenuButton = show;
        }
    }

    public void showHomeButton(boolean show) {
        if (mHomeButton != null) {
            mHomeButton.setVisibility(show ? View.VISIBLE : View.GONE);
        } else {
            mShowHomeButton = show;
        }
    }

// endregion

}
