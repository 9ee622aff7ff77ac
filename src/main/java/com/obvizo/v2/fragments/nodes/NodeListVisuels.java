/*
 * Shows a section's entries in a list. Tapping an entry either hands a click-to-call section to
 * the links manager or opens that section in a new HomeRootActivity. The colour-mode flag travels
 * in the fragment arguments and the saved state under "isColorMode", is read back before the base
 * onCreate runs, and is passed to the list adapter. When the navbar effect is HIDE, each scroll
 * callback slides the navbar by the first row's offset and rescales it, keeping the previous
 * offset in mOldY between calls.
 */
package com.obvizo.v2.fragments.nodes;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.activities.HomeRootActivity;
import com.obvizo.v2.adapters.NodeListVisuelsAdapter;
import com.obvizo.v2.data.GBLinksManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.fragments.SimpleNavbarFragment;
import com.obvizo.v2.utils.UiUtils;

public class NodeListVisuels extends SimpleNavbarFragment implements AbsListView.OnScrollListener {
    
    private ListView                        visualList;
    private NodeListVisuelsAdapter          listViewAdapter;
    /**
     * Navbar top margin set on the previous scroll callback, zero or negative; it is the start
     * value of the next scale animation.
     */
    private int                             mOldY = 0;
    private boolean                         mIsColorMode;

    public NodeListVisuels()
    {
        super();              
        recoverBundle(getArguments());
    }

    public NodeListVisuels(String pSectionId, boolean isColorMode)
    {
        super(pSectionId, -1);
        // Adds the colour flag to the bundle returned by createOrGetBundle and sets that bundle
        // back as the arguments, rather than building a new bundle.
        Bundle args = createOrGetBundle();
        args.putBoolean("isColorMode", isColorMode);
        setArguments(args);
    }

    @Override
    protected void recoverBundle(Bundle bundle)
    {
        super.recoverBundle(bundle);
        if (bundle != null)
        {
            // Defaults to false when the key is absent.
            mIsColorMode = bundle.getBoolean("isColorMode", false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Saved state wins over the arguments when present, and the field is set before
        // super.onCreate runs.
        recoverBundle(savedInstanceState != null ? savedInstanceState : getArguments());
        super.onCreate(savedInstanceState);
    }   

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key as the arguments, so onCreate reads either bundle the same
        // way.
        outState.putBoolean("isColorMode", mIsColorMode);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        View rootView = super.onCreateView(inflater, container, savedInstanceState);     
        // The layout is attached inside the base class's content container, not returned on its
        // own.
        inflater.inflate(R.layout.fragment_node_list_visuels, getContentView(), true);
        
        mNavBarEffect = Settings.getGbsettingsSectionsNavbarEffect(mSectionId);
        mNavbar.setNavbarEffect(mNavBarEffect, mSectionId);
        mUnderNavbar.setVisibility(View.INVISIBLE);

        visualList = (ListView) rootView.findViewById(2131230867);
        visualList.setOnScrollListener(this);
    	        
        // The list is reinitialised before the adapter is attached.
        UiUtils.reinitListView(visualList);
        listViewAdapter = new NodeListVisuelsAdapter(getActivity(), mSectionId, this, mIsColorMode);
        visualList.setAdapter(listViewAdapter);
        visualList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each row view carries its section id as its tag, and the adapter has to set it
                // for this lookup to work.
                String sectionId = (String)view.getTag();
                // Click-to-call sections are dialled through the links manager and never opened as
                // a screen.
                if (Settings.getGbsettingsSectionsType(sectionId) == SettingsConstants.ModuleType.CLICKTO)
                    GBLinksManager.instance().manageClickToCallLink(getActivity(), sectionId);
                else {
                    Intent intent = new Intent(getActivity(), HomeRootActivity.class);
                    intent.putExtra("sectionId",sectionId);
                    startActivity(intent);                                                     
                    getActivity().overridePendingTransition(R.anim.anim_nothing, R.anim.anim_sectionexit);
                }
            }
        });
        
        return rootView;
    }      
    
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {	
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {

		// visibleItemCount > 0 guarantees that getChildAt(0) below is not null.
		if (mNavbar.mNavbarEffect == SettingsConstants.NavbarEffect.HIDE && visibleItemCount > 0) {
			float nbHeight = getResources().getDimension(R.dimen.navbar_height);
			int newY;
			// The navbar follows the first row while that row is on screen and has moved up by
			// less than one navbar height; otherwise it is parked fully hidden at minus that
			// height.
			if (firstVisibleItem == 0 && Math.abs(visualList.getChildAt(0).getTop()) < nbHeight) {
				newY = visualList.getChildAt(0).getTop();				
			} else {
				newY = - (int)nbHeight;
			}
			
			// Scale is what is left of the navbar: with a 56-pixel navbar and newY = -14, this
			// gives 1 - 14/56 = 0.75, and fully hidden gives 0.
			float newScaleY = 1.0f - Math.abs(newY)/nbHeight;      
	        float oldScaleY = 1.0f - Math.abs(mOldY)/nbHeight; 
	        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mNavbar.getLayoutParams();
	        params.topMargin = newY;
	        mNavbar.setLayoutParams(params);
	        mNavbar.setAspectScaleAnim(oldScaleY, newScaleY);
	        // Remembered so the next callback animates from this scale.
	        mOldY = newY;
		}
			
 	}
}
