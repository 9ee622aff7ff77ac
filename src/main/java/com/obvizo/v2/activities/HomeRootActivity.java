/*
 * Hosts the section named by the "sectionId" extra and holds one unit of application navigation
 * depth from onCreate to onDestroy; back closes it with a push-right transition.
 */
package com.obvizo.v2.activities;

import android.os.Bundle;
import android.view.ViewGroup;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;

public class HomeRootActivity extends RootActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_menu_root);
		// mContent is set before the base onCreate runs, so that call already sees the content
		// container.
		mContent = (ViewGroup) findViewById(R.id.activity_menu_root_content);
		
		super.onCreate(savedInstanceState);
		GBApplication.incrementNavigationDepth();
		
		String sectionId = getIntent().getExtras().getString("sectionId");
		switchMenuEntry(sectionId);
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	
	@Override
	public void onDestroy() {
		GBApplication.decrementNavigationDepth();
		super.onDestroy();
	}
}
