/*
 * Adds an optional search bar to a multi-category list and opens search results for a query. When
 * the section's settings enable search, onCreateView builds the bar, picks its colours and hint,
 * and sets up a completion list of earlier queries. A layout listener on the parent fragment's
 * view works out from the visible window frame whether the soft keyboard is open. When the
 * keyboard opens it slides the parent view up and shows the completion list under the field; when
 * it closes it undoes this and clears the text. A search-key press or a tapped completion fills
 * the section's URL pattern and pushes a result list fragment.
 */
package com.obvizo.v2.fragments;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.v2.R;
import com.obvizo.v2.activities.RootActivity;
import com.obvizo.v2.adapters.SearchCompletionListAdapter;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Languages;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.fragments.search.ResultSearchList;
import com.obvizo.v2.utils.GBLog;
import com.obvizo.v2.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses still have to supply what SimpleMulticatListFragment leaves abstract; the two
 * listener interfaces are served by this class itself.
 */
public abstract class SearchMulticatListFragment extends SimpleMulticatListFragment implements Animation.AnimationListener, TextView.OnEditorActionListener {

    private final static String TAG = SearchMulticatListFragment.class.getSimpleName();

    /**
     * Holds the "[KEYWORDS]" pattern used by search(); it is only read when search is enabled.
     */
    private String mSearchUrlPattern;
    /**
     * Decides in onCreateView whether any of the search fields below are set up;
     * removeSearchViewMargin checks it too.
     */
    public boolean mSearchEnabled;
    private EditText mSearchEditText;
    /**
     * Earlier queries, newest first and without duplicates, kept in memory only; the completion
     * adapter is given this same list instance.
     */
    private List<String> mSearchCompletionItems;
    private ListView mSearchCompletionList;
    private int heightStatusBar;
    /**
     * Set the first time the raw difference exceeds 100 px; from then on the status bar height is
     * no longer subtracted in onGlobalLayout.
     */
    private int keyBoardHeight;
    /**
     * Added to the nav bar height to get the slide distance; it stays 0 unless the section has
     * more than one subsection and uses the CIRCLEBAND or PAGER template.
     */
    private int circleBandHeight;
    /**
     * Offset added to the root view's top and bottom in onAnimationEnd.
     */
    private int delta;
    /**
     * Height of the spacer above the search bar; removeSearchViewMargin sets the spacer to 0
     * instead.
     */
    protected int marginTop;
    private int marginLeft;
    private int marginRight;

    /**
     * onGlobalLayout runs on every layout pass, so this flag lets the slide run only once per
     * keyboard open and once per close.
     */
    private boolean isAnimatedUp;
    /**
     * Inflated without a parent, so it is not attached here; callers must add it to a layout
     * themselves.
     */
    public LinearLayout mSearchLL;

    ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @SuppressLint("NewApi")
        @Override
        public void onGlobalLayout() {
            // Recomputed on every layout pass so that the slide distance follows the current
            // template.
            if (Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId)) {
                if (Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1) {
                    if (mCategoryTemplate == SettingsConstants.CategoryTemplate.CIRCLEBAND) 
                        circleBandHeight = getResources().getDimensionPixelSize(R.dimen.multicat_tab_height);
                    else if (mCategoryTemplate == SettingsConstants.CategoryTemplate.PAGER)
                        circleBandHeight = getResources().getDimensionPixelSize(R.dimen.multicat_center_label_height);
                }
            }
            Rect r = new Rect();
            getContentView().getWindowVisibleDisplayFrame(r);

            int screenHeight = getResources().getDisplayMetrics().heightPixels;
            // Height of the screen that the visible frame does not cover; for example 1920 minus a
            // 1100 px frame gives 820.
            int heightDifference = screenHeight - (r.bottom - r.top);
            
            
            //Statusbar management.
            if (keyBoardHeight <= 100)
            {
                // Looks up the platform's status bar dimension; an id of 0 means it is missing and
                // nothing is subtracted.
                int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                if (resourceId > 0) {
                    heightStatusBar = getResources().getDimensionPixelSize(resourceId);
                    heightDifference = heightDifference - heightStatusBar;
                }
                if (heightDifference > 100)
                {
                    keyBoardHeight = heightDifference;
                }
            }
            
            // Any difference over 100 px counts as an open keyboard; smaller ones are taken as
            // system bars only.
            if (heightDifference > 100) {
                if (!isAnimatedUp) {
                    isAnimatedUp = true;

                    mSearchCompletionList.setVisibility(View.VISIBLE);

                    // ObjectAnimator needs API 11; on older systems the completion list is still
                    // shown but the parent view does not move.
                    if (Utils.hasHoneycomb_API11()) {
                        int navBarHeight = getResources().getDimensionPixelOffset(R.dimen.gb_navbar_height);
                        // Moves the parent view up by the nav bar height plus the band height over
                        // 200 ms; for example 56 and 48 give -104 px.
                        ObjectAnimator transAnimation = ObjectAnimator.ofFloat(getParentFragment().getView(), "translationY",  0, -navBarHeight - circleBandHeight);
                        transAnimation.setDuration(200);
                        transAnimation.start();
                    }
                    
                    // Reuses r for the field's on-screen bounds, so the list's top margin places
                    // it just below the field, less a fixed dimension.
                    mSearchEditText.getGlobalVisibleRect(r);

                    RelativeLayout.LayoutParams completionParams = (RelativeLayout.LayoutParams)mSearchCompletionList.getLayoutParams();
                    int correctif = getResources().getDimensionPixelOffset(2131427575);

                    GBLog.d(TAG, "R = "+ r);
                    completionParams.setMargins(marginLeft, r.bottom - correctif, marginRight, 0);
                    mSearchCompletionList.setLayoutParams(completionParams);
                    ((BaseAdapter) mSearchCompletionList.getAdapter()).notifyDataSetChanged();
                    // Brings the list to the front so it draws over its siblings.
                    mSearchCompletionList.bringToFront();
                    mSearchEditText.requestFocus();
                }
            } else {
                if (isAnimatedUp) {
                    isAnimatedUp = false;
                    mSearchCompletionList.setVisibility(View.GONE);
                    // Closing the keyboard throws away any unsent text.
                    mSearchEditText.setText("");
                    if (Utils.hasHoneycomb_API11()) {
                        int navBarHeight = getResources().getDimensionPixelOffset(R.dimen.gb_navbar_height);
                        // Slides back from the raised offset to 0, using circleBandHeight as
                        // recomputed on this pass.
                        ObjectAnimator transAnimation = ObjectAnimator.ofFloat(getParentFragment().getView(), "translationY", -navBarHeight - circleBandHeight,0);
                        transAnimation.setDuration(200);
                        transAnimation.start();
                    }
                }
            }
        }
    };

    public SearchMulticatListFragment() {
    }

    @Override
    public void onDestroyView() {
        // The listener was registered on the parent's view, so it is removed there while that view
        // still exists.
        getParentFragment().getView().getViewTreeObserver().removeGlobalOnLayoutListener(listener);
        super.onDestroyView();
    }

    public SearchMulticatListFragment(String pSectionId, int pSubsectionIndex) {
        super(pSectionId, pSubsectionIndex);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        mSearchEnabled = Settings.getGbsettingsSectionsSearchenabled(mSectionId);
        if (mSearchEnabled) {
            mSearchUrlPattern = Settings.getGbsettingsSectionsSearchurl(mSectionId);

            marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
            marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
            marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);

            mSearchLL = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.simplelist_search, null);

            RelativeLayout searchRL = (RelativeLayout) mSearchLL.findViewById(R.id.container_rl);
            // Uses the configured image if it has a bitmap, and otherwise falls back to the
            // section's search bar colour.
            Drawable bg = DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsSearchbarBackgroundimageImageUrl(mSectionId));
            if(((BitmapDrawable) bg).getBitmap() == null)
                bg = new ColorDrawable(Settings.getGbsettingsSectionsSearchbarBackgroundcolor(mSectionId));
            searchRL.setBackgroundDrawable(bg);

            mSearchEditText = (EditText) searchRL.findViewById(R.id.edittext);
            int searchTextViewMargin = getResources().getDimensionPixelOffset(R.dimen.searchsubsection_margin);

            RelativeLayout.LayoutParams editTextParams = (RelativeLayout.LayoutParams) mSearchEditText.getLayoutParams();
            editTextParams.setMargins(searchTextViewMargin, 0, searchTextViewMargin, 0);

            String searchbarHint = Settings.getGbsettingsSectionsSearchbarPlaceholder(mSectionId);
            // Right-to-left sections align the query text to the right.
            if(Settings.getGbsettingsSectionsIsrtl(mSectionId))
                mSearchEditText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            mSearchEditText.setHint(searchbarHint != null ? searchbarHint : Languages.getSearchPlaceholder());
            mSearchEditText.setOnEditorActionListener(this);

            View searchTopSpace = mSearchLL.findViewById(R.id.space);
            ViewGroup.LayoutParams spaceParams = searchTopSpace.getLayoutParams();
            // Pushes the bar down by the section's top margin.
            spaceParams.height = marginTop;

            // Initialization of the items list and the adapter
            mSearchCompletionItems = new ArrayList<String>();
            // The completion list comes from this fragment's own view, while the search bar is the
            // separately inflated mSearchLL.
            mSearchCompletionList = (ListView) view.findViewById(R.id.searchcompletion_list);

            int hexListBackgroundColor = Settings.getGbsettingsSectionsSearchbarSearchlistbackgroundcolor(mSectionId);
            // 0 means unset at each step, so the colour falls back from search list, to list
            // background, to global background, to light grey.
            if (hexListBackgroundColor == 0)
            {
                hexListBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId);
                if (hexListBackgroundColor == 0)
                {
                    hexListBackgroundColor = Settings.getGbsettingsBackgroundcolor();
                    if(hexListBackgroundColor == 0)
                        hexListBackgroundColor = Color.parseColor("#f7f7f7");
                }
            }
            mSearchCompletionList.setBackgroundColor(hexListBackgroundColor);
            
            mSearchCompletionList.setAdapter(new SearchCompletionListAdapter(mSearchCompletionItems, getActivity(), mSectionId));

            mSearchCompletionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Hiding the keyboard causes a layout pass in which the listener hides this
                    // list and slides the parent back.
                    mSearchEditText.setText("");

                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                    search(mSearchCompletionItems.get(position));
                }
            });

            // Registered on the parent's view because that is the view the listener translates.
            getParentFragment().getView().getViewTreeObserver().addOnGlobalLayoutListener(listener);
        }
        return view;
    }

    public void search(String query) {
        // Every literal "[KEYWORDS]" is replaced by the query, URL-encoded in UTF-8; e.g.
        // "a?q=[KEYWORDS]" with "green tea" gives "a?q=green%20tea".
        String url = this.mSearchUrlPattern.replace("[KEYWORDS]", Uri.encode(query));
        // Results open in the same section and subsection, with a back button instead of the menu
        // button.
        ResultSearchList fragment = new ResultSearchList(this.mSectionId, this.mSubsectionIndex);
        fragment.mSearchUrl = url;
        fragment.showMenuButton(false);
        fragment.showBackButton(true);

        ((RootActivity) getActivity()).pushFragment(mSectionId, fragment, 2130968580, 2130968586, 2130968579, 2130968585);
    }

    // AnimationListener
    
    @Override
    public void onAnimationEnd(Animation animation) {
        // A view animation moves only the drawing, so the root view is cleared and then laid out
        // again at the shifted position so that it stays there.
        mRootView.clearAnimation();
        GBLog.d(null,mRootView.getLeft() + "/" + (mRootView.getTop() + delta) + "/" + mRootView.getRight() + "/" + (mRootView.getBottom() + delta));
        mRootView.layout(mRootView.getLeft(), mRootView.getTop() + delta, mRootView.getRight(), mRootView.getBottom() + delta);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    // OnEditorActionListener

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action is consumed; other actions return false and keep their default
        // handling.
        boolean consumed = false;
        String query = v.getText().toString();
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {

            // An empty query still hides the keyboard and is consumed, but runs no search.
            if (query.length() > 0) {
                // A new query goes to the front; a repeated one keeps its place. For example,
                // ["b","a"] plus "c" gives ["c","b","a"], and adding "a" leaves the list
                // unchanged.
                if (!mSearchCompletionItems.contains(query))
                    mSearchCompletionItems.add(0, query);
                v.setText("");
                search(query);
            }

            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);

            consumed = true;
        }
        return consumed;
    }
    
    /**
     * Returns the same band heights the layout listener uses, or 0 for other templates or when the
     * fragment is detached, since getResources needs an attached activity.
     */
    protected int getCategoryOffset()
    {
        if (getActivity() != null) {
            if (mCategoryTemplate == SettingsConstants.CategoryTemplate.CIRCLEBAND) {
                return getResources().getDimensionPixelSize(R.dimen.multicat_tab_height);
            } else if (mCategoryTemplate == SettingsConstants.CategoryTemplate.PAGER) {
                return getResources().getDimensionPixelSize(R.dimen.multicat_center_label_height);
            }
        }
        return 0;
    }
    
    /**
     * Collapses the spacer above the search bar; with search disabled mSearchLL was never built,
     * so nothing is done.
     */
    protected void removeSearchViewMargin ()
    {
        if (this.mSearchEnabled)
        {
            View searchTopSpace = this.mSearchLL.findViewById(R.id.space);
            ViewGroup.LayoutParams spaceParams = searchTopSpace.getLayoutParams();
            spaceParams.height = 0;
        }
    }

}
