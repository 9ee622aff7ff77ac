/*
 * Maps the configured settings to activity classes. For the home screen the root type picks the
 * class. For details, the section's module type picks the family of screens and the detail
 * template picks the variant within it. Both methods only build the Intent; starting it, and any
 * transition, is left to the caller. The detail intent carries the neighbours of the selected item
 * so the detail screen can page between them, under the keys the detail activities read:
 * PhotoDetailActivity reads "items", "selectedItem" and "sectionIndex".
 */
package com.obvizo.v2;

import android.app.Activity;
import android.content.Intent;

import com.obvizo.v2.activities.ArticleDetailClassicActivity;
import com.obvizo.v2.activities.ArticleDetailToolbarAndroidActivity;
import com.obvizo.v2.activities.ArticleDetailToolbarSwipeActivity;
import com.obvizo.v2.activities.ArticleDetailToolbarUpActivity;
import com.obvizo.v2.activities.EventDetailActivity;
import com.obvizo.v2.activities.FromScratchHomeActivity;
import com.obvizo.v2.activities.GridHomeActivity;
import com.obvizo.v2.activities.LargeTypoHomeActivity;
import com.obvizo.v2.activities.LittleSwipeActivity;
import com.obvizo.v2.activities.MapsDetailClassicActivity;
import com.obvizo.v2.activities.MiniGridHomeActivity;
import com.obvizo.v2.activities.PhotoDetailActivity;
import com.obvizo.v2.activities.SlateHomeActivity;
import com.obvizo.v2.activities.SoundCloudDetailActivity;
import com.obvizo.v2.activities.SoundCloudNewDetailActivity;
import com.obvizo.v2.activities.SoundPodcastDetailActivity;
import com.obvizo.v2.activities.SoundPodcastDetailToolbarAndroidActivity;
import com.obvizo.v2.activities.SoundPodcastDetailToolbarSwipeActivity;
import com.obvizo.v2.activities.SoundPodcastDetailToolbarUpActivity;
import com.obvizo.v2.activities.SwipeActivity;
import com.obvizo.v2.activities.TabBarRootActivity;
import com.obvizo.v2.activities.TweetDetailActivity;
import com.obvizo.v2.activities.TypoHomeActivity;
import com.obvizo.v2.activities.VideoDetailClassicActivity;
import com.obvizo.v2.activities.VideoDetailToolbarAndroidActivity;
import com.obvizo.v2.activities.VideoDetailToolbarSwipeActivity;
import com.obvizo.v2.activities.VideoDetailToolbarUpActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.TemplateType;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBSound;
import com.obvizo.v2.models.GBSoundCloud;

import java.util.ArrayList;

/**
 * Intents to the app's screens: the root (home) screen of the settings' root type, and the detail
 * screen of an item list, chosen by the section's module and detail template.
 */
public class NavigationAndDetailsFactory {

    /** The root screen, opening sectionId when it isn't null */
    public static Intent getNavigationIntent(Activity activity, String sectionId) {
        Class<?> root;
        // TABBAR and TABBAR_CLASSIC share TabBarRootActivity, and every root type not listed falls
        // to SwipeActivity.
        switch (Settings.getGbsettingsRootType()) {
            case TABBAR:
            case TABBAR_CLASSIC: root = TabBarRootActivity.class; break;
            case SLATE: root = SlateHomeActivity.class; break;
            case TYPO: root = TypoHomeActivity.class; break;
            case LARGE_TYPO: root = LargeTypoHomeActivity.class; break;
            case GRID: root = GridHomeActivity.class; break;
            case FROM_SCRATCH: root = FromScratchHomeActivity.class; break;
            case LITTLE_SWIPE: root = LittleSwipeActivity.class; break;
            case MINI_GRID: root = MiniGridHomeActivity.class; break;
            default: root = SwipeActivity.class; break;
        }
        Intent intent = new Intent(activity, root);
        // The root screens read this extra to open that section on start, as MiniGridHomeActivity
        // does when it isn't restoring state; without it they show the home alone.
        if (sectionId != null)
            intent.putExtra("sectionId", sectionId);
        return intent;
    }

    /**
     * The detail screen of items.get(selectedIndex) with its neighbours of the same kind: articles
     * and places travel parcelled under "items_parcel", the other kinds under "items"; with
     * "selectedItem" and the section id under "sectionIndex". Null when the module has no detail
     * screen (Facebook, a SoundCloud page header...) or the index is out of the list.
     */
    public static Intent createDetailActivityIntentToDisplayItem(Activity activity, String sectionId, ArrayList<GBItem> items, int selectedIndex) {
        // The bounds test comes first so that items.get below can't throw; an empty list therefore
        // always gives null.
        if (items == null || selectedIndex < 0 || selectedIndex >= items.size())
            return null;
        GBItem selected = items.get(selectedIndex);
        // Only items of exactly the selected item's runtime class are kept (getClass, not
        // instanceof), so other kinds mixed into the list don't become pages. Example: items
        // [article A, other X, article B] with selectedIndex 2 gives sameKind [A, B].
        ArrayList<GBItem> sameKind = new ArrayList<GBItem>();
        for (GBItem item : items)
            if (item.getClass() == selected.getClass())
                sameKind.add(item);
        TemplateType detail = Settings.getGbsettingsSectionDetailTemplate(sectionId);
        Class<?> screen;
        String itemsKey = "items";
        // The screen family follows the section's module type, not the selected item's class. The
        // detail template then chooses among that family's variants, and any template not matched
        // falls back to the classic screen.
        switch (Settings.getGbsettingsSectionsType(sectionId)) {
            case ARTICLE:
                itemsKey = "items_parcel";
                screen = detail == TemplateType.ARTICLE_DETAIL_TOOLBARUP ? ArticleDetailToolbarUpActivity.class
                        : detail == TemplateType.ARTICLE_DETAIL_TOOLBAR_SWIPE ? ArticleDetailToolbarSwipeActivity.class
                        : detail == TemplateType.ARTICLE_DETAIL_TOOLBAR_ANDROID ? ArticleDetailToolbarAndroidActivity.class
                        : ArticleDetailClassicActivity.class;
                break;
            case MAP:
                itemsKey = "items_parcel";
                screen = MapsDetailClassicActivity.class;
                break;
            case VIDEO:
                // Video sections accept the ARTICLE_ toolbar templates as well as the VIDEO_ ones,
                // each pair leading to the same toolbar variant; any other template gives
                // VideoDetailClassicActivity.
                screen = detail == TemplateType.ARTICLE_DETAIL_TOOLBARUP || detail == TemplateType.VIDEO_DETAIL_TOOLBARUP ? VideoDetailToolbarUpActivity.class
                        : detail == TemplateType.ARTICLE_DETAIL_TOOLBAR_SWIPE || detail == TemplateType.VIDEO_DETAIL_TOOLBAR_SWIPE ? VideoDetailToolbarSwipeActivity.class
                        : detail == TemplateType.ARTICLE_DETAIL_TOOLBAR_ANDROID || detail == TemplateType.VIDEO_DETAIL_TOOLBAR_ANDROID ? VideoDetailToolbarAndroidActivity.class
                        : VideoDetailClassicActivity.class;
                break;
            case PHOTO:
                screen = PhotoDetailActivity.class;
                break;
            case TWITTER:
                screen = TweetDetailActivity.class;
                break;
            case EVENT:
                screen = EventDetailActivity.class;
                break;
            case SOUND:
                // A GBSoundCloud selection gets the new SoundCloud screen unless the template is
                // SOUND_DETAIL_CLASSIC. A GBSound goes to one of the podcast screens, and any
                // other item in a sound section has no detail screen and gives null.
                if (selected instanceof GBSoundCloud)
                    screen = detail == TemplateType.SOUND_DETAIL_CLASSIC ? SoundCloudDetailActivity.class : SoundCloudNewDetailActivity.class;
                else if (!(selected instanceof GBSound))
                    return null;
                else
                    screen = detail == TemplateType.SOUND_DETAIL_TOOLBARUP ? SoundPodcastDetailToolbarUpActivity.class
                            : detail == TemplateType.SOUND_DETAIL_TOOLBAR_SWIPE ? SoundPodcastDetailToolbarSwipeActivity.class
                            : detail == TemplateType.SOUND_DETAIL_TOOLBAR_ANDROID ? SoundPodcastDetailToolbarAndroidActivity.class
                            : SoundPodcastDetailActivity.class;
                break;
            // Module types not listed have no detail screen here, so the caller gets null and must
            // test for it.
            default:
                return null;
        }
        Intent intent = new Intent(activity, screen);
        // sameKind is sent, not items, so page positions in the detail screen count only items of
        // the selected kind.
        intent.putParcelableArrayListExtra(itemsKey, sameKind);
        // The index is recomputed in sameKind because selectedIndex counts the whole list: in the
        // example above it becomes 1, not 2. indexOf returns the first equal element, so with
        // equal duplicates the first one is selected.
        intent.putExtra("selectedItem", sameKind.indexOf(selected));
        intent.putExtra("sectionIndex", sectionId);
        return intent;
    }
}
