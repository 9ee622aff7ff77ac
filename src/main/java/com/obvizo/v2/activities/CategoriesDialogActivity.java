/*
 * Lists a section's subsection titles, styled by the section's category filter, and returns the
 * tapped position to the caller. The section comes from the "sectionId" intent extra; its titles
 * are copied into an array that backs an inline adapter. A tap finishes the activity with
 * RESULT_OK and a "clickedPosition" extra. onStart and onStop keep the application's shared
 * counter and stats tracking in step with this screen.
 */
package com.obvizo.v2.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class CategoriesDialogActivity extends Activity implements AdapterView.OnItemClickListener {

    	
	/**
	 * Filter read once in onCreate and reused by getView for text colour, so it must be set before
	 * the adapter draws.
	 */
	private SettingsConstants.CategoryFilterType typeFilter;	
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_categories);
        
        String sectionIndex = getIntent().getStringExtra("sectionId"); 
        // A count of 0 gives an empty array and an empty list.
        int nbSubsections = Settings.getGbsettingsSectionsSubsectionsCount(sectionIndex);
        
        final CharSequence[] subsections = new CharSequence[nbSubsections];
        for (int i = 0; i < nbSubsections; i++) {
            subsections[i] = Settings.getGbsettingsSectionsSubsectionsTitle(sectionIndex, i);
        }
        
        ListView list = (ListView) findViewById(R.id.activity_categories_listview);

        typeFilter = Settings.getGbsettingsSectionsCategoriesFilter(sectionIndex);
        // LIGHT selects the bold background, bold divider and black text; every other filter gets
        // the regular background, regular divider and light gray text.
        switch (typeFilter) {
            case LIGHT:
                list.setBackgroundResource(R.drawable.vignette_fond_liste_categorie_bold);
                break;

            default:
                list.setBackgroundResource(R.drawable.vignette_fond_liste_categorie);
                break;
        }
        list.setDivider((typeFilter == SettingsConstants.CategoryFilterType.LIGHT) ? getResources().getDrawable(R.drawable.categorie_ligne_bold) : getResources().getDrawable(R.drawable.categorie_ligne));

        list.setOnItemClickListener(this);
        BaseAdapter adapter = new BaseAdapter() {
            @Override
            public long getItemId(int position) {
                // The id is the position, and the click handler returns that position as
                // "clickedPosition".
                return position;
            }
            
            @Override
            public int getCount() {
                return subsections.length;
            }
            
            @Override
            public Object getItem(int position) {
                return subsections[position];
            }
            
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv;
                // Padding, gravity and colour are set only on new views, since a recycled view
                // already carries them; the text is set on every call.
                if (convertView == null) {
                    tv = new TextView(CategoriesDialogActivity.this);
                    int padding = getResources().getDimensionPixelOffset(R.dimen.categories_text_padding_top);
                    tv.setPadding(0, padding, 0, padding);
                    tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    tv.setTextColor((typeFilter == SettingsConstants.CategoryFilterType.LIGHT) ? Color.BLACK : Color.LTGRAY);
                } else {
                    tv = (TextView) convertView;
                }
                tv.setText(subsections[position]);
                return tv;
            }
        };
        list.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent data = new Intent();
        // Position is the row index, which matches the subsection index used to build the titles.
        data.putExtra("clickedPosition", position);
        setResult(Activity.RESULT_OK, data);
        finish();
    }    
    
    @Override
    public void onStart(){
    	// The shared counter goes up for each started screen, and tracking starts only if it is
    	// not already running.
    	GBApplication.incrementCounter();
		if (!GBApplication.mStatsManager.getIfStatManagerIsTracking()) {
			GBApplication.mStatsManager.startTracking();
		}
		GBApplication.mStatsManager.startTrackingExternStats(this);		
    	super.onStart();
    }
    @Override
    public void onStop(){
    	
		GBApplication.decrementCounter();
		// Tracking stops only when the counter returns to 0, that is when no counted screen is
		// still started.
		if (GBApplication.getCounterStateForBackground() == 0){
			GBApplication.mStatsManager.stopTracking();
		}
		GBApplication.mStatsManager.stopTrackingExternStats(this);
    	super.onStop();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // A page view is recorded on every resume, including a return from another screen.
        GBApplication.mStatsManager.trackPageView("CategoriesDalog");
    }
}
