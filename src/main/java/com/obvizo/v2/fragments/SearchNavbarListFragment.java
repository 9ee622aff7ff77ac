/*
 * Adds an optional search bar to a navbar list. onCreateView reads the section's settings and,
 * when search is on, inflates and styles the bar and registers this fragment as the bar's editor
 * listener. onEditorAction then turns a press of the search key into a ResultSearchList pushed
 * onto the section's stack, with the typed words placed into the section's search URL template.
 */
package com.obvizo.v2.fragments;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.v2.R;
import com.obvizo.v2.activities.RootActivity;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Languages;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.fragments.search.ResultSearchList;

/**
 * Top-level list with a search bar. mSearchLL is built here but left unparented: the subclass
 * places it (and shows it when it wants). A query typed in it opens the section's search results
 * over the list.
 */
public abstract class SearchNavbarListFragment extends SimpleNavbarListFragment implements TextView.OnEditorActionListener {

    public boolean mSearchEnabled;
    public LinearLayout mSearchLL;

    public SearchNavbarListFragment() {
        super();
    }

    public SearchNavbarListFragment(String pSectionId, int pSubsectionIndex) {
        super(pSectionId, pSubsectionIndex);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // mSearchLL stays null when search is off, so subclasses must check mSearchEnabled before
        // touching it.
        mSearchEnabled = Settings.getGbsettingsSectionsSearchenabled(mSectionId);
        if (mSearchEnabled) {
            // Inflated with no parent, so the layout gets no parent params here; the subclass
            // attaches it.
            mSearchLL = (LinearLayout) inflater.inflate(R.layout.simplelist_search, null);
            Drawable bg = DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsSearchbarBackgroundimageImageUrl(mSectionId));
            // When the section has no background image, the bar falls back to its plain colour
            // setting.
            if (((BitmapDrawable) bg).getBitmap() == null)
                bg = new ColorDrawable(Settings.getGbsettingsSectionsSearchbarBackgroundcolor(mSectionId));
            mSearchLL.findViewById(R.id.container_rl).setBackgroundDrawable(bg);
            // Collapses the spacer view of the shared search layout to zero height.
            mSearchLL.findViewById(R.id.space).getLayoutParams().height = 0;
            EditText edit = (EditText) mSearchLL.findViewById(R.id.edittext);
            String hint = Settings.getGbsettingsSectionsSearchbarPlaceholder(mSectionId);
            edit.setHint(hint != null ? hint : Languages.getSearchPlaceholder());
            edit.setOnEditorActionListener(this);
        }
        return v;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning false leaves every other editor action to the default handling.
        if (actionId != EditorInfo.IME_ACTION_SEARCH)
            return false;
        String query = v.getText().toString();
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
        // An empty query only hides the keyboard and opens nothing; true is still returned, so the
        // action counts as handled.
        if (query.length() > 0) {
            // Cleared before the push, so the bar is empty when the user comes back.
            v.setText("");
            ResultSearchList fragment = new ResultSearchList(mSectionId, mSubsectionIndex);
            // Every occurrence of the token is replaced with the encoded words. Example: a
            // template ending in ?q=[KEYWORDS] with the query "red car" gives ?q=red%20car.
            fragment.mSearchUrl = Settings.getGbsettingsSectionsSearchurl(mSectionId).replace("[KEYWORDS]", Uri.encode(query));
            fragment.showMenuButton(false);
            fragment.showBackButton(true);
            ((RootActivity) getActivity()).pushFragment(mSectionId, fragment, 2130968580, 2130968586, 2130968579, 2130968585);
        }
        return true;
    }
}
