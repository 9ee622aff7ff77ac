package com.obvizo.v2.fragments.articles;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.R;
import com.obvizo.v2.adapters.ArticlesListPagerAdapter;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.utils.GBLog;

/**
 * This class manages the pager list view.
 * It loads the ArticlesListPagerAdapter to display the datas.
 *
 */
public class ArticleListPagerFragment extends SimpleNavbarPagerFragment {

	private static final String TAG = ArticleListPagerFragment.class.getSimpleName();

    private SettingsConstants.TemplateType mTemplateType;

	/**
	 * Default constructor. To be called by the system
	 */
	public ArticleListPagerFragment() {
		super();
	}

	/**
	 * Constructor to create the pager list.
	 * @param pSectionId the id of the section.
	 * @param pSubsectionIndex the index of the subsection.
	 */
	public ArticleListPagerFragment(String pSectionId, int pSubsectionIndex, SettingsConstants.TemplateType template) {
		super(pSectionId, pSubsectionIndex);
        // Only this constructor sets the template; the system constructor passes null to the
        // adapter.
        mTemplateType = template;
	}
	
	@Override
    public View onCreateView(final LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
        final View v = super.onCreateView(inflater, container, savedInstanceState);
        GBLog.i(TAG, "onCreateView");
		inflater.inflate(R.layout.gb_pager_one_base, getContentView(), true);
        
        mPager = (ViewPager) v.findViewById(R.id.frag_pager_one_base_pager);
        // The pages are fragments nested in this one, so they use the child fragment manager.
        ArticlesListPagerAdapter adapter = new ArticlesListPagerAdapter(getChildFragmentManager(), mSectionId, mTemplateType);

        mPager.setAdapter(adapter);

        // Runs after the adapter is set, because it acts on the configured mPager.
        initPagerBehaviour();

        return v;
    }
}
