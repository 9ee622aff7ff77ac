package com.obvizo.v2.activities;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.obvizo.v2.R;
import com.obvizo.v2.adapters.TypoCellAdapter;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Settings;

public class TypoHomeActivity extends HomeBaseActivity {
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.act_menu_m2);		
		
		ImageView bg = (ImageView) findViewById(R.id.background);
		Drawable dr = DataManager.getDefaultDrawable(Settings.getGbsettingsRootTypoPagebackgroundimageImageurl(), Settings.getGbsettingsRootTypoPagebackgroundcolor());
		bg.setImageDrawable(dr);
		
		ListView listview = (ListView) findViewById(R.id.menu_listview);

		// The adapter and the click listener share this array, so a row position maps straight to
		// its section id.
		final String[] targets = Settings.getGbsettingsRootTargets();
		TypoCellAdapter adapter = new TypoCellAdapter(targets);
		listview.setAdapter(adapter);
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long arg3) {
				goToSection(targets[position]);
			}
		});
		
        // No dividers, and ColorDrawable(0) is fully transparent, so rows show no pressed
        // highlight.
        listview.setDivider(null);
        listview.setDividerHeight(0);
        listview.setSelector(new ColorDrawable(0));
        //shows the section given by the notification, if any
        String notificationIdToGo = null;
        
	    // A section id passed in the intent, for example from a notification, is opened right away
	    // on top of the home list, on the first creation only: a recreated home finds it open.
	    notificationIdToGo = getIntent().getStringExtra("sectionId");
	    if(notificationIdToGo != null && savedInstanceState == null){
			goToSection(notificationIdToGo);		
		}

		

	}

}
