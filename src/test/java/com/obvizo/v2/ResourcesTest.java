/*
 * Checks the app's resources on their own. Every numeric literal in LITERALS must resolve to the
 * resource type named at the same index in TYPES, and every layout in LAYOUTS must inflate to at
 * least one view. TYPES and LITERALS are parallel, so adding a type means adding both a name and a
 * row at the same position.
 */
package com.obvizo.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	/** Resource types, in the order of the rows of LITERALS. */
	private static final String[] TYPES = { "drawable", "layout", "anim", "raw", "string", "id", "dimen" };

	/** The numeric resource literals of the code, one row per type their uses need. */
	private static final int[][] LITERALS = {
			{ 2130837597, 2130837689, 2130837815, 2130837816 },
			{ 2130903058, 2130903064, 2130903065, 2130903096, 2130903102, 2130903103, 2130903108, 2130903177,
					2130903197, 2130903199, 2130903227, 2130903228 },
			{ 2130968577, 2130968578, 2130968579, 2130968580, 2130968585, 2130968586 },
			{ 2131034118 },
			{ 2131099706, 2131099712, 2131099713, 2131099714, 2131099726 },
			{ 2131230770, 2131230783, 2131230867 },
			{ 2131427342, 2131427343, 2131427347, 2131427349, 2131427361, 2131427364, 2131427371, 2131427425,
					2131427426, 2131427428, 2131427430, 2131427432, 2131427438, 2131427442, 2131427447, 2131427467,
					2131427507, 2131427540, 2131427541, 2131427575, 2131427638, 2131427644, 2131427647, 2131427651,
					2131427653 } };

	/** The layouts of activities, fragments and views. */
	private static final int[] LAYOUTS = {
			R.layout.act_menu_m2, R.layout.act_share_tweet_m2, R.layout.act_tabbar, R.layout.act_tweet,
			R.layout.activity_article_detail_classic, R.layout.activity_article_detail_toolbar_android,
			R.layout.activity_article_detail_toolbar_swipe, R.layout.activity_article_detail_toolbar_up,
			R.layout.activity_categories, R.layout.activity_comment_list,
			R.layout.activity_comment_post, R.layout.activity_event_detail,
			R.layout.activity_from_scratch_home, R.layout.activity_grid_home,
			R.layout.activity_map_detail, R.layout.activity_menu_largetypo,
			R.layout.activity_menu_little_swipe, R.layout.activity_menu_root,
			R.layout.activity_slate_home, R.layout.activity_sound_podcast_detail_swipe,
			R.layout.activity_sound_podcast_detail_toolbarandroid_swipe,
			R.layout.activity_soundcloud_detail, R.layout.activity_soundcloud_new_detail,
			R.layout.activity_splashscreen, R.layout.activity_submit_detail,
			R.layout.classic_custom_toolbar, R.layout.classic_settings, R.layout.common_navbar,
			R.layout.common_view_kompass_navbar_button, R.layout.f_gb_toolbar_android_item,
			R.layout.f_gb_toolbar_item, R.layout.fragment_map_single, R.layout.fragment_maps_detail,
			R.layout.fragment_node_list_visuels, R.layout.fragment_photo_detail,
			R.layout.fragment_photo_list_grid, R.layout.fragment_tabbar_root_other_list,
			R.layout.gb_grid_une_base, R.layout.gb_minimal_list_base, R.layout.gb_pager_one_base,
			R.layout.gb_toolbarswipe, R.layout.gb_video_activity,
			R.layout.gb_video_detail_toolbar_android, R.layout.gb_video_detail_toolbar_up,
			R.layout.item_soon_available, R.layout.layout_0x7f030038, R.layout.layout_0x7f03003e,
			R.layout.layout_0x7f03003f, R.layout.layout_0x7f030044, R.layout.layout_0x7f030089,
			R.layout.layout_0x7f03009d, R.layout.layout_0x7f03009f, R.layout.layout_no_topmenu_fragment,
			R.layout.list_template, R.layout.listitem_videogriduneempty, R.layout.listitem_videominimal,
			R.layout.sectionview_contact_button, R.layout.simplelist_search,
			R.layout.submit_module_list, R.layout.twitter_detail_module,
			R.layout.view_articledetailandroid_toolbar, R.layout.view_articledetailclassic_toolbar,
			R.layout.view_articledetailswipe_toolbar };

	@Test
	public void literalsNameResourcesOfTheirType() {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		// t indexes both arrays at once; a row missing from LITERALS makes the loop throw an index
		// error, and an extra row is never checked.
		for (int t = 0; t < TYPES.length; t++) {
			for (int id : LITERALS[t]) {
				// The message is the literal itself, so a failure names the id; an id that no
				// resource has throws from getResourceTypeName instead of failing the assertion.
				assertEquals(String.valueOf(id), TYPES[t], res.getResourceTypeName(id));
			}
		}
	}

	@Test
	public void layoutsInflate() {
		Context context = RuntimeEnvironment.getApplication();
		// A fresh parent per layout keeps one layout's views from being counted for the next.
		for (int id : LAYOUTS) {
			// A parent that takes merge roots; the views keep their own layout params.
			RelativeLayout parent = new RelativeLayout(context);
			// attachToRoot is true, so a merge layout adds its children straight into the parent,
			// and any other layout adds its root as the parent's first child.
			LayoutInflater.from(context).inflate(id, parent, true);
			// Child 0 exists for both kinds of layout; a failure is labelled with the layout's
			// entry name.
			assertNotNull(context.getResources().getResourceEntryName(id), parent.getChildAt(0));
		}
	}
}
