/*
 * Reads the whole look of the screen from the root grid settings, then backs the GridView with a
 * TargetsAdapter over the root targets array. Each cell is a GridHomeCell bound to the target at
 * its position. Taps and the start section both go through goToSection from HomeBaseActivity.
 */
package com.obvizo.v2.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.v2.R;
import com.obvizo.v2.adapters.TargetsAdapter;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.views.cells.GridHomeCell;

/**
 * Home of the MINI_GRID root: every root target as a small grid icon on one scrolling screen, over
 * the grid home's background and title; a tap opens the section.
 */
public class MiniGridHomeActivity extends HomeBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mini_grid_home);

		ImageView background = (ImageView) findViewById(R.id.mini_grid_home_background);
		background.setBackgroundColor(Settings.getGbsettingsRootGridPagebackgroundcolor());
		background.setImageDrawable(DataManager.getDefaultDrawable(Settings.getGbsettingsRootGridPagebackgroundimageImageUrl(), 0));

		TextView title = (TextView) findViewById(R.id.mini_grid_home_title);
		title.setText(Settings.getGbsettingsRootGridTitle());
		title.setTextColor(Settings.getGbsettingsRootGridTitlefontColor());
		title.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsRootGridTitlefontUrl()));

		final String[] targets = Settings.getGbsettingsRootTargets();
		GridView grid = (GridView) findViewById(R.id.mini_grid_home_grid);
		grid.setAdapter(new TargetsAdapter(targets) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Recycled cells are rebound with initUI, since a convertView may still show
				// another target.
				GridHomeCell cell = convertView != null ? (GridHomeCell) convertView : new GridHomeCell(MiniGridHomeActivity.this);
				cell.initUI(targets[position]);
				return cell;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes targets, the same array the adapter was built on.
				goToSection(targets[position]);
			}
		});

		String sectionId = getIntent().getStringExtra("sectionId");
		// The extra from getNavigationIntent opens its section once. On a restore
		// savedInstanceState isn't null, so the section isn't opened again.
		if (sectionId != null && savedInstanceState == null)
			goToSection(sectionId);
	}
}
