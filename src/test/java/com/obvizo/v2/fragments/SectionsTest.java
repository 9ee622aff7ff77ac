/*
 * Opens each kind of section through HomeRootActivity and works it through its views: row and
 * button taps, WebView client callbacks, map listeners, touch events and editor actions. Expected
 * values are read from the TestServer settings and feeds with Jackson, so the tests follow the
 * server's content. Tests that change settings edit the document from TestServer.settings() and
 * load it. started() takes launched activities off the application's Robolectric shadow, one per
 * call. The helpers find views only inside shown subtrees, and field reaches private state by
 * reflection; FragmentsTest uses it too.
 */
package com.obvizo.v2.fragments;

import com.obvizo.v2.BackendTest;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.R;
import com.obvizo.v2.TestServer;
import com.obvizo.v2.activities.ArticleDetailClassicActivity;
import com.obvizo.v2.activities.CustomBrowserActivity;
import com.obvizo.v2.activities.EventDetailActivity;
import com.obvizo.v2.activities.HomeRootActivity;
import com.obvizo.v2.activities.PhotoDetailActivity;
import com.obvizo.v2.activities.SettingsDetailClassicActivity;
import com.obvizo.v2.activities.SharingManagerActivity;
import com.obvizo.v2.activities.SoundPodcastDetailActivity;
import com.obvizo.v2.activities.SubmitDetailClassicActivity;
import com.obvizo.v2.activities.TweetDetailActivity;
import com.obvizo.v2.activities.VideoDetailClassicActivity;
import com.obvizo.v2.activities.VideoPlayerActivity;
import com.obvizo.v2.adapters.GoneFishingAdapter;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Languages;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.ModuleType;
import com.obvizo.v2.data.downloads.GBDownloadManager;
import com.obvizo.v2.fragments.articles.ArticleListMinimal;
import com.obvizo.v2.fragments.map.MapSingle;
import com.obvizo.v2.fragments.search.ResultSearchList;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.views.CircleBand;
import com.obvizo.v2.views.cells.GoneFishingCell;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/** Each section type opened as the app opens it (HomeRootActivity with its "sectionId"), fed by stubs/server */
@RunWith(RobolectricTestRunner.class)
public class SectionsTest extends BackendTest {

    /** The section's screen as a tap on it opens it */
    private Activity open(String sectionId) {
        Intent intent = new Intent(mApp, HomeRootActivity.class).putExtra("sectionId", sectionId);
        // setup() runs create, start and resume, so the section's fragments are attached when it
        // returns.
        Activity activity = Robolectric.buildActivity(HomeRootActivity.class, intent).setup().get();
        // Runs the layout and fragment work posted during setup before the caller looks at the
        // views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static View content(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    /** The first shown view of the type under v */
    private static <T extends View> T find(View v, Class<T> type) {
        // A hidden view ends the search of its whole subtree, so nothing inside a GONE or
        // INVISIBLE container is ever returned.
        if (v.getVisibility() != View.VISIBLE)
            return null;
        if (type.isInstance(v))
            return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null)
                return found;
        }
        return null;
    }

    /** The shown text view with this text, or null */
    private static TextView text(View v, String text) {
        if (v.getVisibility() != View.VISIBLE)
            return null;
        // Matches the exact text; hidden subtrees are skipped as in find.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text))
            return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = text(((ViewGroup) v).getChildAt(i), text);
            if (found != null)
                return found;
        }
        return null;
    }

    /** The text view showing the text, waited for (the list's page may be on its way) */
    private static TextView shown(View root, String text) throws InterruptedException {
        // Waits until the text shows and then searches again to get the view itself.
        await(() -> text(root, text) != null);
        return text(root, text);
    }

    /** The list row holding v */
    private static View row(View v) {
        // Climbs until the parent is a list, so v must lie inside an AbsListView; the returned
        // view is the list's direct child, the row.
        while (!(v.getParent() instanceof AbsListView))
            v = (View) v.getParent();
        return v;
    }

    /** Taps the list row showing the text */
    private static void tapRow(View root, String text) throws InterruptedException {
        View row = row(shown(root, text));
        // performItemClick needs the row's adapter position, which getPositionForView gives for an
        // attached row; the id passed is 0.
        AbsListView list = (AbsListView) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
    }

    private Intent started() {
        // Each call takes the next launch off the shadow's queue, so every intent is seen once and
        // the assertion fails when nothing was started.
        Intent next = shadowOf(mApp).getNextStartedActivity();
        assertNotNull("nothing started", next);
        return next;
    }

    /** Lets an app outside this one take the action on the scheme */
    private void handled(String action, String scheme) {
        // A component in another package, with the action's hash in its class name, so each action
        // gets its own component.
        ComponentName other = new ComponentName("org.example.other", "Other" + action.hashCode());
        ShadowPackageManager pm = shadowOf(mApp.getPackageManager());
        // The filter takes the action with the DEFAULT category and the scheme, so an intent the
        // app sends for it resolves to this outside component.
        pm.addActivityIfNotPresent(other);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        pm.addIntentFilterForActivity(other, filter);
    }

    private static List<JsonNode> feed(String path) throws Exception {
        List<JsonNode> items = new ArrayList<JsonNode>();
        // Reads a feed from the server; a reply without "items" gives an empty list.
        new ObjectMapper().readTree(new URL(TestServer.BASE + path)).path("items").forEach(items::add);
        return items;
    }

    private static List<String> ids(List<?> items) {
        List<String> ids = new ArrayList<String>();
        for (Object item : items)
            ids.add(item instanceof GBItem ? ((GBItem) item).getId() : ((JsonNode) item).path("id").asText());
        return ids;
    }

    /** The shown fragment of the type: a section fragment or a page of its pager */
    private static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        for (Fragment f : ((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isVisible())
                return type.cast(f);
            // A child must also carry the user-visible hint, so a pager's neighbour page, already
            // built but off screen, is not taken for the current page.
            for (Fragment child : f.getChildFragmentManager().getFragments())
                if (type.isInstance(child) && child.getUserVisibleHint() && child.isVisible())
                    return type.cast(child);
        }
        return null;
    }

    static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, so the field must be declared on
        // its runtime class, not a superclass.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void aTappedRowOpensTheDetailOfItsContent() throws Exception {
        // Each row: section id, feed path, the JSON field whose text the row shows, and the detail
        // activity expected.
        Object[][] lists = { { "vid_classic", "videos", "title", VideoDetailClassicActivity.class },
                { "tw_classic", "tweets", "content", TweetDetailActivity.class }, { "ev_classic", "events", "title", EventDetailActivity.class },
                { "snd_podcast", "podcasts", "title", SoundPodcastDetailActivity.class } };
        for (Object[] list : lists) {
            // The second item is tapped so that a selectedItem left at 0 cannot pass by chance.
            JsonNode second = feed("/feeds/" + list[1]).get(1);
            Activity activity = open((String) list[0]);
            tapRow(content(activity), second.path((String) list[2]).asText());
            Intent detail = started();
            assertEquals(list[0].toString(), ((Class<?>) list[3]).getName(), detail.getComponent().getClassName());
            ArrayList<GBItem> items = detail.getParcelableArrayListExtra("items");
            // The selected index must lead back to the tapped item's id, whatever the list holds
            // ahead of it.
            assertEquals(list[0].toString(), second.path("id").asText(), items.get(detail.getIntExtra("selectedItem", -1)).getId());
            assertEquals(list[0], detail.getStringExtra("sectionIndex"));
        }
        // Photos: the second photo of the first row of four
        Activity photos = open("photo_classic");
        // Waits for the photo grid to bind its first row; item_1 is the row's second cell, feed
        // item 1.
        await(() -> content(photos).findViewById(R.id.classic_photo_list_cell_item_1) != null);
        content(photos).findViewById(R.id.classic_photo_list_cell_item_1).performClick();
        Intent photo = started();
        assertEquals(PhotoDetailActivity.class.getName(), photo.getComponent().getClassName());
        ArrayList<GBItem> items = photo.getParcelableArrayListExtra("items");
        assertEquals(ids(feed("/feeds/photos")).get(1), items.get(photo.getIntExtra("selectedItem", -1)).getId());
        // Facebook: a link post opens its link outside
        Activity facebook = open("fb_classic");
        // The row found by its link text is clicked directly and must hand that link to an outside
        // view intent.
        row(shown(content(facebook), "http://localhost:8080/articles/a7")).performClick();
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://localhost:8080/articles/a7", view.getDataString());
    }

    /** The map of the map screen shown in the activity */
    private static GoogleMap googleMap(Activity activity) {
        return ((MapSingle.MapFragment) fragment(activity, MapSingle.class).getChildFragmentManager().getFragments().get(0)).getMap();
    }

    @Test
    public void theMapShowsEachPlaceAndATappedInfoWindowAsksTheWay() throws Exception {
        ActivityController<HomeRootActivity> screen = Robolectric.buildActivity(HomeRootActivity.class,
                new Intent(mApp, HomeRootActivity.class).putExtra("sectionId", "map")).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The map of the first child of the MapSingle fragment.
        GoogleMap google = googleMap(screen.get());
        @SuppressWarnings("unchecked")
        List<Marker> markers = (List<Marker>) field(google, "mMarkers");
        assertEquals(2, markers.size());
        CameraPosition camera = (CameraPosition) field(google, "mCamera");
        // The camera aims at the midpoint of the two places: (48.8584 + 48.8606) / 2 = 48.8595 and
        // (2.2945 + 2.3376) / 2 = 2.31605, within 0.001.
        assertEquals((48.8584 + 48.8606) / 2, camera.target.latitude, 0.001);
        assertEquals((2.2945 + 2.3376) / 2, camera.target.longitude, 0.001);
        ((GoogleMap.OnInfoWindowClickListener) field(google, "mInfoWindowClickListener")).onInfoWindowClick(markers.get(1));
        // Calling the map's stored info-window listener with the second marker acts as a tap on
        // that marker's window.
        Intent way = started();
        assertEquals(Intent.ACTION_VIEW, way.getAction());
        // The start address carries the second place's coordinates; the pattern allows any further
        // digits after 48.860 and 2.337.
        assertTrue(way.getDataString(), way.getDataString().matches("http://maps.google.com/maps\\?saddr=48\\.860\\d*,2\\.337\\d*"));
        // The user moves the map, leaves the screen and comes back to it as left
        google.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(48.86, 2.3), 15));
        // A full leave-and-return cycle without re-creation: the markers must not be added twice,
        // and the zoom of 15 the user set must stay.
        screen.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, markers.size());
        assertEquals(15, ((CameraPosition) field(google, "mCamera")).zoom, 0);
    }

    @Test
    public void theMapFramesPlacesInTheFarPacificAndOpensWithoutPlaces() throws Exception {
        // The two points are moved close to the antimeridian before loading.
        JsonNode doc = TestServer.settings();
        ArrayNode points = (ArrayNode) doc.path("gbsettings").path("sections").path("map").path("points");
        ((ObjectNode) points.get(0)).put("longitude", 170.0);
        ((ObjectNode) points.get(1)).put("longitude", 175.0);
        Settings.load(doc);
        // Points at longitudes 170 and 175 are framed at their midpoint, (170 + 175) / 2 = 172.5.
        assertEquals(172.5, ((CameraPosition) field(googleMap(open("map")), "mCamera")).target.longitude, 0.001);
        // With no points left, the map still opens, at zoom 2.
        points.removeAll();
        Settings.load(doc);
        assertEquals(2, ((CameraPosition) field(googleMap(open("map")), "mCamera")).zoom, 0);
    }

    @Test
    public void aSubMenuEntryOpensItsSection() throws Exception {
        // The node_visuels row showing art_unegrid's title must open that section the way open()
        // does, through HomeRootActivity and "sectionId".
        tapRow(content(open("node_visuels")), Settings.getGbsettingsSectionsTitle("art_unegrid"));
        Intent section = started();
        assertEquals(HomeRootActivity.class.getName(), section.getComponent().getClassName());
        assertEquals("art_unegrid", section.getStringExtra("sectionId"));
        // The une grid: its cells take the taps
        clickUp(shown(content(open("node_une_grid")), Settings.getGbsettingsSectionsTitle("tw_classic")));
        section = started();
        assertEquals(HomeRootActivity.class.getName(), section.getComponent().getClassName());
        assertEquals("tw_classic", section.getStringExtra("sectionId"));
    }

    @Test
    public void theUneGridGivesEachRowItsTargetsAndNoRowWithoutTargets() throws Exception {
        String[] targets = Settings.getGbsettingsSectionsTargets("node_une_grid");
        // Row 2 holds targets 3 and 4
        assertEquals(targets[3], find(content(open("node_une_grid")), ListView.class).getAdapter().getItem(2));
        // Puts an empty targets array in node_une_grid's section and reloads the settings.
        JsonNode doc = TestServer.settings();
        ((ObjectNode) doc.path("gbsettings").path("sections").path("node_une_grid")).putArray("targets");
        Settings.load(doc);
        // No targets gives a list with no rows at all.
        assertEquals(0, find(content(open("node_une_grid")), ListView.class).getAdapter().getCount());
    }

    @Test
    public void contactButtonsMailCallAndOpenTheirLinks() throws Exception {
        // Outside handlers for http views and tel calls are registered before the screen opens, so
        // those intents can resolve.
        handled(Intent.ACTION_VIEW, "http");
        handled(Intent.ACTION_CALL, "tel");
        Activity activity = open("contact_classic");
        View root = content(activity);
        // Waiting for the description makes sure the screen is filled before its buttons are
        // tapped.
        shown(root, "We answer every message");
        clickUp(shown(root, "Write to us"));
        Intent mail = started();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] { "mailto:contact@example.org" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        clickUp(shown(root, "Call us"));
        // The call button asks first: nothing starts until the dialog's positive button is
        // pressed.
        assertNull(shadowOf(mApp).getNextStartedActivity());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the dialog's click handling, which starts the call.
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = started();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+15550100", call.getDataString());
        clickUp(shown(root, "Our page"));
        // The link button opens the section's page in a view intent.
        assertEquals(TestServer.BASE + "/files/page.html", started().getDataString());
    }

    /** Clicks the first clickable view holding v */
    private static void clickUp(View v) {
        while (!v.isClickable())
            v = (View) v.getParent();
        v.performClick();
    }

    @Test
    public void aSubmitServiceOpensItsForm() throws Exception {
        Activity activity = open("submit");
        clickUp(shown(content(activity), "Send a video"));
        Intent form = started();
        assertEquals(SubmitDetailClassicActivity.class.getName(), form.getComponent().getClassName());
        // The tapped service is the section's service at index 1; its type and the section id
        // travel as extras.
        assertEquals("video", form.getStringExtra("submitServiceType"));
        assertEquals(1, form.getIntExtra("serviceIndex", -1));
        assertEquals("submit", form.getStringExtra("sectionId"));
    }

    @Test
    public void settingsRowsDoTheirActions() throws Exception {
        // A device token is stored before opening, so the push checkbox must start checked.
        mApp.getSharedPreferences(CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE).edit().putString("deviceToken", "token1").commit();
        Activity activity = open("settings");
        View root = content(activity);
        clickUp(shown(root, Languages.getCredits()));
        Intent credits = started();
        assertEquals(SettingsDetailClassicActivity.class.getName(), credits.getComponent().getClassName());
        assertEquals("settings", credits.getStringExtra("sectionId"));

        clickUp(shown(root, Languages.getContactSupport()));
        Intent mail = started();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] { "support@example.org" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Support " + mApp.getString(R.string.App_Name), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The mail body starts with the mobile URL on its own line.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith(Settings.getMobileUrl() + "\n"));

        clickUp(shown(root, Languages.getRecommendApp()));
        Intent share = started();
        assertEquals(SharingManagerActivity.class.getName(), share.getComponent().getClassName());
        // The mobile URL lies under APIV3_URL: the store link is built on APIV3_URL
        assertEquals(mApp.getString(R.string.APIV3_URL) + "/apiv3/download", share.getStringExtra("url"));

        // Clean cache: the fetched items go, the favourites stay
        List<String> videos = ids(feed("/feeds/videos"));
        open("vid_classic");
        // Opening vid_classic fetches its feed into the item cache; waits until any of those items
        // can be read from it.
        await(() -> !DataManager.instance().getItemsFromCacheForDetails(new ArrayList<String>(videos)).isEmpty());
        GBItem favorite = GBItem.create(ModuleType.ARTICLE, feed("/feeds/articles").get(0));
        // A favourite is added so the test can see that cleaning the cache keeps it.
        DataManager.instance().addFavorite(favorite, "art_classic");
        clickUp(shown(root, Languages.getCleanCache()));
        assertTrue(DataManager.instance().getItemsFromCacheForDetails(new ArrayList<String>(videos)).isEmpty());
        assertTrue(DataManager.instance().isFavorite(favorite));
        assertEquals(Languages.getCacheFilesHaveBeenRemoved(), ShadowToast.getTextOfLatestToast());
        // Removed again so the favourite does not reach other tests through the shared
        // DataManager.
        DataManager.instance().deleteFavorite(favorite);

        clickUp(shown(root, Languages.getForceUpdate()));
        // The timestamp is read through DataManager's own context; force update writes -1 as the
        // settings timestamp.
        Context data = (Context) field(DataManager.instance(), "mContext");
        assertEquals(-1L, data.getSharedPreferences(CommonConstants.APP_GENERAL_SHARED_PREFERENCES, Context.MODE_PRIVATE).getLong("settingsTimestamp", 0));
        assertEquals(Languages.getYourAppWillUpdate(), ShadowToast.getTextOfLatestToast());

        // Push: on while a device token is kept; a tap forgets it, the next asks for a registration
        CheckBox push = find(root.findViewById(R.id.settingsPushContainer), CheckBox.class);
        assertTrue(push.isChecked());
        clickUp(push);
        assertFalse(push.isChecked());
        // Unchecking stores an empty token; the default passed is null, so removing the key would
        // fail this check.
        assertEquals("", mApp.getSharedPreferences(CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE).getString("deviceToken", null));
        clickUp(push);
        // Checking the box again starts the C2DM registration service.
        assertEquals("com.google.android.c2dm.intent.REGISTER", shadowOf(mApp).getNextStartedService().getAction());
    }

    @Test
    public void aCustomPageHandsItsLinksToTheirApps() throws Exception {
        handled(Intent.ACTION_VIEW, "http");
        Activity activity = open("custom");
        // The custom section loads its page into the first shown WebView.
        WebView page = find(content(activity), WebView.class);
        String url = TestServer.BASE + "/files/page.html";
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        WebViewClient client = shadowOf(page).getWebViewClient();
        // Each iframe gets a link out once the page is shown
        client.onPageFinished(page, url);
        // After the page finishes, the client loads a javascript: URL into it.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("javascript:"));
        // The client takes over an obvizo openExternal link (returns true) and opens its url
        // parameter, percent-decoded, outside the app.
        assertTrue(client.shouldOverrideUrlLoading(page, "obvizo://openExternal?url=http%3A%2F%2Fexample.org%2Fclip%3Fa%3D1"));
        assertEquals("http://example.org/clip?a=1", started().getDataString());
        assertTrue(client.shouldOverrideUrlLoading(page, TestServer.BASE + "/files/show.mp3"));
        Intent audio = started();
        assertEquals("audio/*", audio.getType());
        assertEquals(TestServer.BASE + "/files/show.mp3", audio.getDataString());
        // Home reloads the section's page
        ViewGroup buttons = (ViewGroup) content(activity).findViewById(R.id.navbarButtonsRightContainer);
        // The first button on the right of the navbar is home.
        buttons.getChildAt(0).performClick();
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        // A load error: its toast, then the error placeholder in place of the page
        client.onReceivedError(page, WebViewClient.ERROR_CONNECT, "no connection", url);
        assertEquals("no connection", ShadowToast.getTextOfLatestToast());
        assertEquals("about:blank", shadowOf(page).getLastLoadedUrl());
        client.onPageFinished(page, "about:blank");
        // Once about:blank finishes, the WebView is hidden and the error image is shown in its
        // place.
        assertEquals(View.INVISIBLE, page.getVisibility());
        assertEquals(View.VISIBLE, content(activity).findViewById(R.id.loading_or_error_iv).getVisibility());

        Activity shop = open("shop");
        page = find(content(shop), WebView.class);
        // In the shop section a link is taken over and opened in the app's own browser activity,
        // with its url and the section id.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, TestServer.BASE + "/files/product.html"));
        Intent browser = started();
        assertEquals(CustomBrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals(TestServer.BASE + "/files/product.html", browser.getStringExtra("url"));
        assertEquals("shop", browser.getStringExtra("sectionId"));
    }

    @Test
    public void theBookmarksListTheFavouritesOpensThemAndDeletesThem() throws Exception {
        // The third article of the feed becomes the only favourite; the finally block removes it
        // even when an assertion fails.
        JsonNode json = feed("/feeds/articles").get(2);
        GBItem favorite = GBItem.create(ModuleType.ARTICLE, json);
        DataManager.instance().addFavorite(favorite, "art_classic");
        // Bookmark details take their items under "items_parcel".
        try {
            Activity activity = open("bookmarks");
            View root = content(activity);
            tapRow(root, json.path("title").asText());
            Intent detail = started();
            assertEquals(ArticleDetailClassicActivity.class.getName(), detail.getComponent().getClassName());
            ArrayList<GBItem> items = detail.getParcelableArrayListExtra("items_parcel");
            assertEquals(json.path("id").asText(), items.get(detail.getIntExtra("selectedItem", -1)).getId());
            // A long press switches to edit mode, where the row's delete icon removes it
            View row = row(shown(root, json.path("title").asText()));
            AbsListView list = (AbsListView) row.getParent();
            // The list's long-click listener is called directly with the row's position.
            list.getOnItemLongClickListener().onItemLongClick(list, row, list.getPositionForView(row), 0);
            shadowOf(Looper.getMainLooper()).idle();
            // findViewById returns the first delete icon, which is this row's, since it is the
            // only favourite.
            View delete = root.findViewById(R.id.cell_bookmark_delete_icon);
            assertEquals(View.VISIBLE, delete.getVisibility());
            delete.performClick();
            assertFalse(DataManager.instance().isFavorite(favorite));
            // Lets the list rebind so the removed row disappears from the views.
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(text(root, json.path("title").asText()));
        } finally {
            DataManager.instance().deleteFavorite(favorite);
        }
    }

    @Test
    public void aDownloadPlaysItsLocalFile() throws Exception {
        JsonNode json = feed("/feeds/podcasts").get(0);
        GBItem sound = GBItem.create(ModuleType.SOUND, json);
        GBDownloadManager downloads = GBDownloadManager.instance();
        // beginDownload answers true once the download is started.
        assertTrue(downloads.beginDownload(sound, "snd_podcast"));
        File file = downloads.getFile(sound);
        try {
            file.getParentFile().mkdirs();
            assertTrue(file.createNewFile()); // the system's download manager is done
            Activity activity = open("downloads");
            tapRow(content(activity), json.path("title").asText());
            Intent player = started();
            assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
            // The player gets the absolute path of the local file as media_path.
            assertEquals(file.getAbsolutePath(), player.getStringExtra("media_path"));
        } finally {
            // Removes the file and the download even if an assertion failed.
            downloads.deleteItemFromDownloadsDirectory(sound);
        }
    }

    @Test
    public void aSectionWithoutScreenSaysItIsSoonAvailable() throws Exception {
        // The about section has no screen, so it shows the placeholder title; the title only has
        // to be visible and non-empty.
        TextView soon = (TextView) content(open("about")).findViewById(R.id.soon_available_title);
        assertEquals(View.VISIBLE, soon.getVisibility());
        assertTrue(soon.getText().length() > 0);
    }

    @Test
    public void aDeactivatedFeedGoesFishingUntilItAnswersAgain() throws Exception {
        // Points art_visuels at the closed feed and loads the changed settings.
        JsonNode doc = TestServer.settings();
        ((ObjectNode) doc.path("gbsettings").path("sections").path("art_visuels")).put("feedurl", TestServer.BASE + "/feeds/closed");
        Settings.load(doc);
        Activity activity = open("art_visuels");
        AbsListView list = find(content(activity), AbsListView.class);
        // Waits for the list to swap in the GoneFishingAdapter; the app then records itself as
        // deactivated.
        await(() -> list.getAdapter() instanceof GoneFishingAdapter);
        assertTrue(DataManager.instance().isAppDeactivate());
        assertNotNull(find(list, GoneFishingCell.class));
        // Restoring the settings points the section back at the articles feed.
        TestServer.restoreSettings();
        SimpleMulticatListFragment page = fragment(activity, SimpleMulticatListFragment.class);
        // A pull-to-refresh on the same page fetches again: the flag clears, the adapter is
        // replaced and the articles show.
        page.onRefreshPTR();
        await(() -> !page.getmItemsList().isEmpty());
        assertFalse(DataManager.instance().isAppDeactivate());
        assertFalse(list.getAdapter() instanceof GoneFishingAdapter);
        assertEquals(ids(feed("/feeds/articles")), ids(page.getmItemsList()));
    }

    @Test
    public void theCircleBandSwitchesToTheNextSubsection() throws Exception {
        Activity activity = open("art_classic");
        CircleBand band = find(content(activity), CircleBand.class);
        assertEquals("News", band.getText().toString());
        // A lone ACTION_UP at the band's right edge, x = width - 1 and y = 1, with no DOWN before
        // it.
        long now = SystemClock.uptimeMillis();
        // That tap moves the band to the next subsection.
        band.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, band.getWidth() - 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Sport", band.getText().toString());
        ViewPager pager = find(content(activity), ViewPager.class);
        // The pager moves to page 1, and that page loads the sport category of the feed.
        assertEquals(1, pager.getCurrentItem());
        SimpleMulticatListFragment page = fragment(activity, SimpleMulticatListFragment.class);
        await(() -> !page.getmItemsList().isEmpty());
        assertEquals(ids(feed("/feeds/articles?category=sport")), ids(page.getmItemsList()));
    }

    @Test
    public void aSearchShowsItsResultsAndIsKeptForTheNextOne() throws Exception {
        Activity activity = open("art_classic");
        View page = fragment(activity, SimpleMulticatListFragment.class).getView();
        EditText search = find(page, EditText.class);
        // Makes the activity report the field as focused, as it would be after typing.
        shadowOf(activity).setCurrentFocus(search); // the user typed in it
        // Three queries in a row; each one must bring a new results screen.
        for (String query : new String[] { "new tram", "tram", "club" }) {
            search.setText(query);
            search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            shownResults(activity, query);
        }
        // The queries made, newest first: a tap on one searches it again
        ListView completion = (ListView) page.findViewById(R.id.searchcompletion_list);
        // The completion list holds the queries newest first: "club", "tram", "new tram".
        assertEquals("club", completion.getAdapter().getItem(0));
        // Position 1 is "tram", so its results must show again.
        completion.performItemClick(null, 1, 1);
        shownResults(activity, "tram");
    }

    @Test
    public void aMinimalListSearchesThePhraseTyped() throws Exception {
        // Turns search on for the minimal list, with a URL whose [KEYWORDS] part takes the query.
        JsonNode doc = TestServer.settings();
        ((ObjectNode) doc.path("gbsettings").path("sections").path("art_minimal_color")).put("searchenabled", true)
                .put("searchurl", TestServer.BASE + "/search/articles?q=[KEYWORDS]");
        Settings.load(doc);
        Activity activity = open("art_minimal_color");
        // The field is taken from the list's search layout, mSearchLL.
        EditText search = (EditText) fragment(activity, ArticleListMinimal.class).mSearchLL.findViewById(R.id.edittext);
        search.setText("new tram");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shownResults(activity, "new tram");
    }

    /** Waits for a new results screen, which shows what the section's search URL answers for the query */
    private void shownResults(Activity activity, String query) throws Exception {
        // The results screen held before the search; a new one must replace it, so a reused screen
        // left by the last query does not count.
        ResultSearchList before = fragment(activity, ResultSearchList.class);
        await(() -> fragment(activity, ResultSearchList.class) != before && !fragment(activity, ResultSearchList.class).getmItemsList().isEmpty());
        // The expected results use the query URL-encoded in UTF-8, so "new tram" is sent as
        // "new+tram".
        List<String> expected = ids(feed("/search/articles?q=" + URLEncoder.encode(query, "UTF-8")));
        assertEquals(query, expected, ids(fragment(activity, ResultSearchList.class).getmItemsList()));
    }
}
