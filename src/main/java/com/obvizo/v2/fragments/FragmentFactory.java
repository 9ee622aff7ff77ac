/*
 * Chooses the fragment for a section from its module type and list template, both read from
 * Settings. Feed modules share ArticleListPagerFragment, with the minimal article and video
 * templates diverted to their own lists; single-screen modules get a fragment built from the
 * section id alone; node templates without a screen and unknown types get SoonAvailableFragment.
 * The "others" pseudo section is matched before Settings is consulted.
 */
package com.obvizo.v2.fragments;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.TemplateType;
import com.obvizo.v2.fragments.articles.ArticleListMinimal;
import com.obvizo.v2.fragments.articles.ArticleListPagerFragment;
import com.obvizo.v2.fragments.contact.ContactListButtonFragment;
import com.obvizo.v2.fragments.contact.ContactListClassicFragment;
import com.obvizo.v2.fragments.custom.CustomShopUrlClassic;
import com.obvizo.v2.fragments.custom.CustomUrl;
import com.obvizo.v2.fragments.map.MapSingle;
import com.obvizo.v2.fragments.nodes.NodeListUneGrid;
import com.obvizo.v2.fragments.nodes.NodeListVisuels;
import com.obvizo.v2.fragments.other.TabbarRootOtherList;
import com.obvizo.v2.fragments.settings.SettingsListClassic;
import com.obvizo.v2.fragments.submit.SubmitListClassic;
import com.obvizo.v2.fragments.video.VideosListMinimal;

/**
 * Builds the screen of a section from its module and list template: the section's pager of
 * subsection lists for the feed modules (articles, videos, photos, tweets, Facebook, events,
 * sounds, bookmarks, downloads), the minimal lists, the single-screen modules, the tab bar's
 * "others" list; SoonAvailableFragment for the types no screen exists for.
 */
public class FragmentFactory {

    /** Pseudo section of the tab bar listing the targets it has no tab for */
    public static final String OTHERS = "others";

    /** subsectionIndex: the subsection to show, -1 for none; the last argument is unused */
    public static SimpleNavbarFragment createSimpleNavbarFragment(String sectionId, int subsectionIndex, boolean animated) {
        // Matched first, so no settings are read for the pseudo section.
        if (OTHERS.equals(sectionId))
            return new TabbarRootOtherList();
        // Read once for every case; modules that take no template simply don't use it.
        TemplateType template = Settings.getGbsettingsSectionsTemplate(sectionId);
        switch (Settings.getGbsettingsSectionsType(sectionId)) {
            case ARTICLE:
                // Only the two minimal article templates leave the pager, and minimalMode tells
                // colour from picture.
                if (template == TemplateType.ARTICLE_LIST_MINIMAL_COLOR || template == TemplateType.ARTICLE_LIST_MINIMAL_PHOTOS)
                    return new ArticleListMinimal(sectionId, subsectionIndex, minimalMode(template));
                return new ArticleListPagerFragment(sectionId, subsectionIndex, template);
            case VIDEO:
                if (template == TemplateType.VIDEO_LIST_MINIMAL_COLOR || template == TemplateType.VIDEO_LIST_MINIMAL_PHOTOS)
                    return new VideosListMinimal(sectionId, subsectionIndex, minimalMode(template));
                // Video templates other than the minimal ones use the same pager as articles, with
                // the template passed on.
                return new ArticleListPagerFragment(sectionId, subsectionIndex, template);
            case PHOTO:
            case TWITTER:
            case FACEBOOK:
            case EVENT:
            case SOUND:
            case BOOKMARK:
            case DOWNLOADS:
                // These feed modules always get the pager, whatever their template.
                return new ArticleListPagerFragment(sectionId, subsectionIndex, template);
            case MAP:
                // A single screen, so the subsection index is not passed.
                return new MapSingle(sectionId);
            case CONTACT:
                // Only CONTACT_LIST_BUTTON gets buttons; every other template, null included, gets
                // the classic list.
                if (template == TemplateType.CONTACT_LIST_BUTTON)
                    return new ContactListButtonFragment(sectionId);
                return new ContactListClassicFragment(sectionId);
            case SUBMIT:
                return new SubmitListClassic(sectionId);
            case SETTINGS:
                return new SettingsListClassic(sectionId);
            case CUSTOM:
                // Custom and shop pages keep the subsection index, unlike the other single-screen
                // modules.
                return new CustomUrl(sectionId, subsectionIndex);
            case SHOP:
                return new CustomShopUrlClassic(sectionId, subsectionIndex);
            case NODE:
                // The boolean asks for the colour variant of the same screen.
                if (template == TemplateType.NODE_LIST_VISUELS || template == TemplateType.NODE_LIST_VISUELS_COLOR)
                    return new NodeListVisuels(sectionId, template == TemplateType.NODE_LIST_VISUELS_COLOR);
                if (template == TemplateType.NODE_LIST_UNE_GRID || template == TemplateType.NODE_LIST_UNE_GRID_COLOR)
                    return new NodeListUneGrid(sectionId, template == TemplateType.NODE_LIST_UNE_GRID_COLOR);
                // A node template with no screen of its own falls back here.
                return new SoonAvailableFragment(sectionId);
            default:
                return new SoonAvailableFragment(sectionId);
        }
    }

    /**
     * Only the two *_COLOR minimal templates give COLOR; ARTICLE_LIST_MINIMAL_PHOTOS, for example,
     * gives PICTURE.
     */
    private static CommonConstants.MinimalMode minimalMode(TemplateType template) {
        return template == TemplateType.ARTICLE_LIST_MINIMAL_COLOR || template == TemplateType.VIDEO_LIST_MINIMAL_COLOR
                ? CommonConstants.MinimalMode.COLOR : CommonConstants.MinimalMode.PICTURE;
    }
}
