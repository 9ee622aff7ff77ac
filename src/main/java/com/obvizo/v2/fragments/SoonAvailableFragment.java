/*
 * Placeholder fragment telling the user a section is not yet available. It builds the base navbar
 * layout, inflates its own item into the content container and styles the title with the section's
 * menu font, color and doubled font size.
 */
package com.obvizo.v2.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvizo.v2.R;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Settings;

public class SoonAvailableFragment extends SimpleNavbarFragment {

    public SoonAvailableFragment() {
        super();
    }

    public SoonAvailableFragment(String pSectionId) {
        // Passes -1 as the subsection, the same value recoverBundle uses when the key is missing.
        super(pSectionId, -1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is true, so the item is added into the content container, and the title
        // lookup on the root view below finds it.
        inflater.inflate(R.layout.item_soon_available, getContentView(), true);

        TextView soonAvailable = (TextView) v.findViewById(R.id.soon_available_title);
        Typeface titleTypeface =
                DataManager.instance().getTypeface(Settings.getGbsettingsSectionsMenuTextfontUrl(mSectionId));
        int titleSize = Settings.getGbsettingsSectionsMenuTextfontSize(mSectionId);
        int titleColor = Settings.getGbsettingsSectionsMenuTextfontColor(mSectionId);
        soonAvailable.setTypeface(titleTypeface);
        // setTextSize with one argument uses sp units, so a configured menu font size of 12 shows
        // the title at 24 sp.
        soonAvailable.setTextSize(titleSize * 2);
        soonAvailable.setTextColor(titleColor);

        return v;
    }
}
