/*
 * Lists the root targets that come after the first FIRST_OTHER entries, and on a tap asks the
 * RootActivity to show the chosen target. The background depends on the root type. Under a classic
 * tabbar it is plain white. Otherwise it uses the configured image or colour, if either is set.
 */
package com.obvizo.v2.fragments.other;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.obvizo.v2.R;
import com.obvizo.v2.activities.RootActivity;
import com.obvizo.v2.adapters.OtherSectionsAdapter;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.fragments.SimpleNavbarFragment;

public class TabbarRootOtherList extends SimpleNavbarFragment {
	
    private ListView itemsList;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.fragment_tabbar_root_other_list, getContentView(), true);    

        // Final so the click listener can index into it.
        final String[] targets = Settings.getGbsettingsRootTargets();
        
        // Top padding equal to the navbar height keeps the list below the navbar.
        getContentView().setPadding(0, getResources().getDimensionPixelOffset(R.dimen.navbar_height), 0, 0);
        
        itemsList = (ListView) view.findViewById(R.id.listview);
        itemsList.setAdapter(new OtherSectionsAdapter(getActivity()));       
        itemsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions skip the targets the adapter leaves out: with a FIRST_OTHER of 4,
                // row 0 maps to targets[4].
                int realSectionIndex = position + OtherSectionsAdapter.FIRST_OTHER;
                ((RootActivity) getActivity()).showSectionOrCategories(targets[realSectionIndex]);
                
            }
        }); 

        ImageView backgroundIV = (ImageView) mRootView.findViewById(R.id.background);        
        SettingsConstants.RootType t = Settings.getGbsettingsRootType();
        if (t == SettingsConstants.RootType.TABBAR_CLASSIC)
        {
            backgroundIV.setImageDrawable(null);
            backgroundIV.setBackgroundColor(Color.WHITE); 
        }
        else
        {
            String bgImg = Settings.getGbsettingsRootOtherBackgroundimageImageurlIfAny();
            int bgColor = Settings.getGbsettingsRootOtherBackgroundColorIfAny();
            // A colour of 0 means none; with no image and no colour, the layout's own background
            // is kept.
            if (bgImg != null || bgColor != 0) {
                backgroundIV.setImageDrawable(DataManager.getDefaultDrawable(bgImg, bgColor));
            }
        }
        // Single choice lets the list mark the tapped row.
        itemsList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        return view;
	}
}
