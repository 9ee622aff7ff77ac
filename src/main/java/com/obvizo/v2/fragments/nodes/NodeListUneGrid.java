/*
 * Node sub-menu. It builds a plain ListView in the content area and fills it from
 * NodeListUneGridAdapter, which calls back onClickItem with the chosen section id. The colour-mode
 * flag goes from the constructor into the arguments, is read back in recoverBundle and is saved
 * again with the instance state, so the adapter gets the same value after recreation.
 */
package com.obvizo.v2.fragments.nodes;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obvizo.v2.R;
import com.obvizo.v2.activities.HomeRootActivity;
import com.obvizo.v2.adapters.NodeListUneGridAdapter;
import com.obvizo.v2.data.GBLinksManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.fragments.SimpleNavbarFragment;
import com.obvizo.v2.utils.UiUtils;

/**
 * Sub-menu of a NODE section laid out as a cover then rows of two targets. A tapped target opens
 * its section, or its link for a CLICKTO section.
 */
public class NodeListUneGrid extends SimpleNavbarFragment implements NodeListUneGridAdapter.NodeGridUneListener {

    /**
     * Passed to the adapter; false when no value was stored.
     */
    private boolean mIsColorMode;

    public NodeListUneGrid() {
        super();
    }

    public NodeListUneGrid(String pSectionId, boolean isColorMode) {
        // Always built with subsection index -1.
        super(pSectionId, -1);
        Bundle args = createOrGetBundle();
        args.putBoolean("isColorMode", isColorMode);
        setArguments(args);
    }

    @Override
    protected void recoverBundle(Bundle bundle) {
        // The current value serves as the default, so a bundle without the key leaves it
        // unchanged.
        super.recoverBundle(bundle);
        if (bundle != null)
            mIsColorMode = bundle.getBoolean("isColorMode", mIsColorMode);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isColorMode", mIsColorMode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // Read from the section settings instead of from the built navbar, as the list fragments
        // do.
        mNavBarEffect = Settings.getGbsettingsSectionsNavbarEffect(mSectionId);
        mUnderNavbar.setVisibility(View.INVISIBLE);
        ListView list = new ListView(getActivity());
        UiUtils.reinitListView(list);
        getContentView().addView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        list.setAdapter(new NodeListUneGridAdapter(this, mSectionId, this, mIsColorMode));
        return v;
    }

    @Override
    public void onClickItem(String target) {
        // CLICKTO targets open their link through GBLinksManager and stay on this screen; any
        // other target starts a new HomeRootActivity for that section.
        if (Settings.getGbsettingsSectionsType(target) == SettingsConstants.ModuleType.CLICKTO) {
            GBLinksManager.instance().manageClickToCallLink(getActivity(), target);
        } else {
            Intent intent = new Intent(getActivity(), HomeRootActivity.class);
            intent.putExtra("sectionId", target);
            startActivity(intent);
            // Must come after startActivity to set the animations of this transition.
            getActivity().overridePendingTransition(R.anim.anim_nothing, R.anim.anim_sectionexit);
        }
    }
}
