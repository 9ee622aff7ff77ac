/*
 * Builds section screens straight from FragmentFactory and hosts them in a plain FragmentActivity
 * instead of the app's own activities. It then compares what they hold and show with what the
 * TestServer feeds answer over HTTP. show, list and items reach the fragment that holds the items,
 * whether a template wraps it in a pager or is the list itself; find and favoriteButton walk the
 * view tree depth-first. The tests cover the first page of each list template, paging, row taps,
 * the favourite toggle, the fragment class per section type, rebuilding with the activity, and the
 * extras of detail intents.
 */
package com.obvizo.v2.fragments;

import com.obvizo.v2.BackendTest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvizo.v2.CommonConstants.MinimalMode;
import com.obvizo.v2.NavigationAndDetailsFactory;
import com.obvizo.v2.TestServer;
import com.obvizo.v2.activities.ArticleDetailToolbarUpActivity;
import com.obvizo.v2.activities.SoundCloudDetailActivity;
import com.obvizo.v2.activities.SwipeActivity;
import com.obvizo.v2.activities.VideoDetailToolbarUpActivity;
import com.obvizo.v2.adapters.ItemsAdapter;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.SettingsConstants.ModuleType;
import com.obvizo.v2.fragments.articles.ArticleListMinimal;
import com.obvizo.v2.fragments.map.MapSingle;
import com.obvizo.v2.fragments.map.MapsDetailFragment;
import com.obvizo.v2.fragments.nodes.NodeListUneGrid;
import com.obvizo.v2.fragments.other.TabbarRootOtherList;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBMaps;
import com.obvizo.v2.views.CommonNavbarButton;
import com.obvizo.v2.views.CommonToolbarItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** Section screens built by FragmentFactory, fed by stubs/server (TestServer) */
@RunWith(RobolectricTestRunner.class)
public class FragmentsTest extends BackendTest {

    /**
     * Every expected value below is fetched from this base, so the assertions follow the server's
     * content rather than fixed ids.
     */
    private static final String BASE = TestServer.BASE;

    /** The section's screen from FragmentFactory, shown in a FragmentActivity */
    private static FragmentActivity show(String sectionId) {
        // setup() takes the host through create, start and resume, so the fragment added next gets
        // its whole lifecycle at once.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches synchronously; the section id doubles as the tag so list() can find
        // the fragment again.
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, FragmentFactory.createSimpleNavbarFragment(sectionId, -1, true), sectionId).commitNow();
        // Runs the work the attach posted to the main thread, such as building pager pages, before
        // the caller looks.
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    /** The items screen of the section: the list page of its pager, or the section fragment */
    private static Fragment list(FragmentActivity host, String sectionId) {
        // A pager fragment's first child is taken as its list page, so the pager must already have
        // built page 0 when show returns.
        Fragment f = host.getSupportFragmentManager().findFragmentByTag(sectionId);
        return f instanceof SimpleNavbarPagerFragment ? f.getChildFragmentManager().getFragments().get(0) : f;
    }

    private static ArrayList<GBItem> items(Fragment f) {
        // The fragment must be a SimpleMulticatListFragment or a SimpleNavbarListFragment;
        // anything else fails on the cast.
        return f instanceof SimpleMulticatListFragment ? ((SimpleMulticatListFragment) f).getmItemsList() : ((SimpleNavbarListFragment) f).getmItemsList();
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View v, Class<T> type) {
        // A view matches only if it has the type and is VISIBLE, and a list must also have an
        // adapter, so a list not yet bound is passed over. Hidden views don't match, but their
        // children are still searched.
        if (type.isInstance(v) && v.getVisibility() == View.VISIBLE && (!(v instanceof AbsListView) || ((AbsListView) v).getAdapter() != null))
            return (T) v;
        // Children are searched in index order, depth-first, and the first match found wins.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null)
                return found;
        }
        return null;
    }

    private static List<String> ids(List<GBItem> items) {
        List<String> ids = new ArrayList<String>();
        for (GBItem item : items)
            ids.add(item.getId());
        return ids;
    }

    private static List<String> feedIds(String feed, int page) throws Exception {
        List<String> ids = new ArrayList<String>();
        // Reads the page straight from the server; path("items") on a reply without items yields
        // nothing, so the list comes back empty rather than throwing.
        for (JsonNode item : new ObjectMapper().readTree(new URL(BASE + "/feeds/" + feed + "?page=" + page)).path("items"))
            ids.add(item.path("id").asText());
        return ids;
    }

    @Test
    public void eachListTemplateShowsTheFirstPageOfItsFeed() throws Exception {
        // Each pair is a section id and the feed path its items come from.
        String[][] sections = {
                { "art_classic_une", "articles" }, { "art_unegrid", "articles" }, { "art_grid", "articles" }, { "art_visuels", "articles" },
                { "art_slideshow", "articles" }, { "art_minimal_color", "articles" }, { "art_minimal_photos", "articles" },
                { "vid_classic", "videos" }, { "vid_classic_une", "videos" }, { "vid_unegrid", "videos" }, { "vid_grid", "videos" },
                { "vid_visuels", "videos" }, { "vid_slideshow", "videos" }, { "vid_minimal_color", "videos" }, { "vid_minimal_photos", "videos" },
                { "photo_classic", "photos" }, { "photo_instagram", "photos" }, { "photo_pinterest", "photos" },
                { "tw_classic", "tweets" }, { "tw_profile", "tweets" }, { "tw_banner", "tweets" }, { "fb_classic", "facebook" },
                { "fb_cover", "facebook" }, { "ev_classic", "events" }, { "ev_expandable", "events" }, { "snd_podcast", "podcasts" },
                { "snd_soundcloud", "soundcloud" } };
        for (String[] section : sections) {
            FragmentActivity host = show(section[0]);
            final Fragment list = list(host, section[0]);
            // Waits for the first page to arrive before comparing anything.
            await(() -> !items(list).isEmpty());
            assertEquals(section[0], feedIds(section[1], 1), ids(items(list)));
            View root = list.getView();
            // A SimpleNavbarListFragment shows its items as pages of a ViewPager; the test expects
            // more pages than items.
            if (list instanceof SimpleNavbarListFragment) {
                PagerAdapter pages = find(root, ViewPager.class).getAdapter();
                assertTrue(section[0], pages.getCount() > items(list).size());
            } else {
                // Expandable lists keep the ItemsAdapter behind getExpandableListAdapter, other
                // lists behind getAdapter.
                AbsListView rows = find(root, AbsListView.class);
                ItemsAdapter adapter = (ItemsAdapter) (rows instanceof ExpandableListView
                        ? ((ExpandableListView) rows).getExpandableListAdapter() : rows.getAdapter());
                // At least one row beyond the header rows, so the list really shows content.
                assertTrue(section[0], adapter.getCount() > adapter.getHeaderCount());
                // Building each content row without a recycled view fails if any item's cell
                // cannot be made for that template.
                for (int p = adapter.getHeaderCount(); p < adapter.getCount(); p++)
                    assertNotNull(section[0], adapter.getView(p, null, rows));
            }
        }
    }

    @Test
    public void loadMoreAppendsTheNextPage() throws Exception {
        FragmentActivity host = show("art_visuels");
        final SimpleMulticatListFragment list = (SimpleMulticatListFragment) list(host, "art_visuels");
        await(() -> !list.getmItemsList().isEmpty());
        // Asks for the next page of the same feed.
        list.onRefreshRTLM();
        // Waits until the list is longer than five items; the comparison below then checks the
        // result, so the wait only has to outlast the first page.
        await(() -> list.getmItemsList().size() > 5);
        List<String> expected = feedIds("articles", 1);
        expected.addAll(feedIds("articles", 2));
        // Page 2 must follow page 1 in feed order, with nothing dropped, duplicated or reordered.
        assertEquals(expected, ids(list.getmItemsList()));
    }

    @Test
    public void aTappedRowOpensTheItemItShows() throws Exception {
        // art_classic shows its search bar: two rows come before the first article
        FragmentActivity host = show("art_classic");
        final SimpleMulticatListFragment list = (SimpleMulticatListFragment) list(host, "art_classic");
        await(() -> !list.getmItemsList().isEmpty());
        ListView rows = find(list.getView(), ListView.class);
        // The search bar adds two header rows ahead of the articles.
        assertEquals(2, ((ItemsAdapter) rows.getAdapter()).getHeaderCount());
        // Positions 0 and 1 are headers and position 2 is item 0, so position 3 is item 1 and the
        // detail intent must carry selectedItem 1.
        rows.performItemClick(null, 3, 3);
        assertEquals(1, shadowOf(host).getNextStartedActivity().getIntExtra("selectedItem", -1));

        // The une grid: row 1 holds items 1 and 2, and row r after it item r + 1
        host = show("vid_unegrid");
        final SimpleMulticatListFragment grid = (SimpleMulticatListFragment) list(host, "vid_unegrid");
        await(() -> !grid.getmItemsList().isEmpty());
        ItemsAdapter adapter = (ItemsAdapter) find(grid.getView(), ListView.class).getAdapter();
        // With n items the grid has n - 1 content rows, because its first content row holds two
        // items.
        assertEquals(grid.getmItemsList().size() - 1, adapter.getCount() - adapter.getHeaderCount());
        // Offsets count from the end of the headers: offset 1 maps to no single item and gives -1,
        // and offset 2 gives item 3.
        assertEquals(-1, adapter.getItemIndex(adapter.getHeaderCount() + 1));
        assertEquals(3, adapter.getItemIndex(adapter.getHeaderCount() + 2));
    }

    @Test
    public void theFavoriteButtonOfAnInstagramRowTogglesThePhotoAsFavorite() throws Exception {
        FragmentActivity host = show("photo_instagram");
        final Fragment list = list(host, "photo_instagram");
        await(() -> !items(list).isEmpty());
        ListView rows = find(list.getView(), ListView.class);
        ItemsAdapter adapter = (ItemsAdapter) rows.getAdapter();
        // The first content row is built straight from the adapter, without being attached to the
        // list; it shows item 0.
        View row = adapter.getView(adapter.getHeaderCount(), null, rows);
        View button = favoriteButton(row);
        GBItem photo = items(list).get(0);
        // The first click makes the photo a favourite and selects the button.
        button.performClick();
        assertTrue(DataManager.instance().isFavorite(photo));
        assertTrue(button.isSelected());
        // A second click removes it again, so the button toggles rather than only adding.
        button.performClick();
        assertFalse(DataManager.instance().isFavorite(photo));
    }

    /** The FAVORITE item of the toolbar in the view */
    private static View favoriteButton(View v) {
        // Returns the image button inside the first FAVORITE toolbar item, the view that takes the
        // click; the search runs depth-first like find.
        if (v instanceof CommonToolbarItem && ((CommonToolbarItem) v).getType() == CommonToolbarItem.ItemType.FAVORITE)
            return v.findViewById(com.obvizo.v2.R.id.imagebutton);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = favoriteButton(((ViewGroup) v).getChildAt(i));
            if (found != null)
                return found;
        }
        return null;
    }

    @Test
    public void factoryGivesEachSectionTypeItsScreen() {
        // The fragment class is checked without attaching it, so no views are built.
        assertTrue(FragmentFactory.createSimpleNavbarFragment("others", -1, true) instanceof TabbarRootOtherList);
        assertTrue(FragmentFactory.createSimpleNavbarFragment("art_minimal_color", -1, true) instanceof ArticleListMinimal);
        assertTrue(FragmentFactory.createSimpleNavbarFragment("node_une_grid", -1, true) instanceof NodeListUneGrid);
        assertTrue(FragmentFactory.createSimpleNavbarFragment("tw_banner", -1, true) instanceof SimpleNavbarPagerFragment);
        // No screen exists for ABOUT sections
        assertTrue(FragmentFactory.createSimpleNavbarFragment("about", -1, true) instanceof SoonAvailableFragment);
    }

    /** The fragment as the system makes it again when its activity is re-created */
    private static Fragment recreated(Fragment fragment) {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        // Attached under tag "f" so it can be found again after the re-creation.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, "f").commitNow();
        // recreate destroys the activity and builds a new one, which restores its fragments from
        // saved state as new instances.
        host.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the restored instance found by the same tag, not the fragment that was passed
        // in.
        return host.get().getSupportFragmentManager().findFragmentByTag("f");
    }

    @Test
    public void sectionScreensAreRebuiltWithTheActivity() throws Exception {
        // mSectionId must survive the rebuild for each of these section types.
        for (String section : new String[] { "about", "contact_button", "contact_classic", "map" })
            assertEquals(section, ((SimpleNavbarFragment) recreated(FragmentFactory.createSimpleNavbarFragment(section, -1, true))).mSectionId);
        // The map screen's map comes back once, with the section's two points
        List<Fragment> maps = recreated(FragmentFactory.createSimpleNavbarFragment("map", -1, true)).getChildFragmentManager().getFragments();
        assertEquals(1, maps.size());
        // mMarkers is read by reflection through SectionsTest.field.
        assertEquals(2, ((List<?>) SectionsTest.field(((MapSingle.MapFragment) maps.get(0)).getMap(), "mMarkers")).size());
        // What the section's template chose
        assertEquals(true, SectionsTest.field(recreated(FragmentFactory.createSimpleNavbarFragment("node_visuels_color", -1, true)), "mIsColorMode"));
        for (String section : new String[] { "art_minimal_color", "vid_minimal_color" })
            assertEquals(section, MinimalMode.COLOR, SectionsTest.field(recreated(FragmentFactory.createSimpleNavbarFragment(section, -1, true)), "mMode"));
        // The place goes in through the constructor; after the rebuild the title still reads
        // "Tower", so the place must be kept through saved state.
        Fragment place = recreated(new MapsDetailFragment("map", new GBMaps(new ObjectMapper().readTree("{\"id\":\"p1\",\"title\":\"Tower\"}")), false));
        assertEquals("Tower", ((TextView) place.getView().findViewById(com.obvizo.v2.R.id.maps_title)).getText().toString());
    }

    @Test
    public void aRequestedHomeButtonIsShownWithTheHomeIcon() {
        SimpleNavbarFragment about = FragmentFactory.createSimpleNavbarFragment("about", -1, true);
        // The home button is asked for before the fragment is attached, so the request must be
        // held until its views exist.
        about.showHomeButton(true);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, about).commitNow();
        assertEquals(View.VISIBLE, about.mHomeButton.getVisibility());
        assertEquals(View.GONE, about.mMenuButton.getVisibility());
        // Compares the two bitmaps pixel by pixel with sameAs against a home button made by
        // CommonNavbarButton, so the icon must match what that factory draws.
        assertTrue(icon(about.mHomeButton).sameAs(icon(CommonNavbarButton.createHomeButton(host, "about"))));
    }

    private static Bitmap icon(View button) {
        // getCurrent picks the drawable for the button's present state, which must be a
        // BitmapDrawable for the cast to work.
        return ((BitmapDrawable) ((ImageView) button.findViewById(com.obvizo.v2.R.id.icon_element)).getDrawable().getCurrent()).getBitmap();
    }

    private static ArrayList<GBItem> models(ModuleType module, String... json) throws Exception {
        ArrayList<GBItem> items = new ArrayList<GBItem>();
        // GBItem.create builds each model for the module from its JSON, keeping the order given.
        for (String j : json)
            items.add(GBItem.create(module, new ObjectMapper().readTree(j)));
        return items;
    }

    @Test
    public void detailIntentsCarryTheExtrasOfTheirScreen() throws Exception {
        // The activity is built but not set up: making intents needs a context, not a lifecycle.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).get();
        // Article details take their items under "items_parcel", and the section id travels as
        // "sectionIndex".
        Intent article = NavigationAndDetailsFactory.createDetailActivityIntentToDisplayItem(host, "art_classic_une",
                models(ModuleType.ARTICLE, "{\"id\":\"a1\"}", "{\"id\":\"a2\"}"), 1);
        assertEquals(ArticleDetailToolbarUpActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(2, article.getParcelableArrayListExtra("items_parcel").size());
        assertEquals(1, article.getIntExtra("selectedItem", -1));
        assertEquals("art_classic_une", article.getStringExtra("sectionIndex"));

        // Video details take their items under "items" instead.
        Intent video = NavigationAndDetailsFactory.createDetailActivityIntentToDisplayItem(host, "vid_classic_une",
                models(ModuleType.VIDEO, "{\"id\":\"v1\"}"), 0);
        assertEquals(VideoDetailToolbarUpActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("v1", ((GBItem) video.getParcelableArrayListExtra("items").get(0)).getId());

        // The SoundCloud page header is left out of the tracks, which shifts the selection
        ArrayList<GBItem> sounds = models(ModuleType.SOUND, "{\"id\":\"sc1\",\"type\":\"soundcloud_pageinfo\"}",
                "{\"id\":\"sc2\",\"type\":\"soundcloud\"}", "{\"id\":\"sc3\",\"type\":\"soundcloud\"}");
        // The page-info entry at index 0 is dropped, so 2 tracks remain and the chosen index 2
        // becomes 1.
        Intent track = NavigationAndDetailsFactory.createDetailActivityIntentToDisplayItem(host, "snd_soundcloud", sounds, 2);
        assertEquals(SoundCloudDetailActivity.class.getName(), track.getComponent().getClassName());
        assertEquals(2, track.getParcelableArrayListExtra("items").size());
        assertEquals(1, track.getIntExtra("selectedItem", -1));
        // Choosing the page-info entry itself gives no intent, and so does a facebook status item.
        assertNull(NavigationAndDetailsFactory.createDetailActivityIntentToDisplayItem(host, "snd_soundcloud", sounds, 0));
        assertNull(NavigationAndDetailsFactory.createDetailActivityIntentToDisplayItem(host, "fb_classic",
                models(ModuleType.FACEBOOK, "{\"id\":\"f2\",\"type\":\"status\"}"), 0));

        // A null section gives the root navigation screen; the settings asset's root type is
        // SWIPE, so that screen is SwipeActivity.
        Intent root = NavigationAndDetailsFactory.getNavigationIntent(host, null);
        assertEquals(SwipeActivity.class.getName(), root.getComponent().getClassName());
        // An intent for a named section carries that section under "sectionId".
        assertNotNull(NavigationAndDetailsFactory.getNavigationIntent(host, "art_classic").getStringExtra("sectionId"));
    }
}
