/*
 * Gives a section's ViewPager one list fragment per page. The page count, the titles and the
 * sub-section index all come from Settings for mSectionId. The fragment class comes from the
 * template fixed in the constructor. FragmentStatePagerAdapter calls getItem only when a page
 * needs a new fragment, and the template field is final, so a different template needs a new
 * adapter. With sub-sections disabled or counted as zero, there is one page titled with the
 * section.
 */
package com.obvizo.v2.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.fragments.ItemsList;
import com.obvizo.v2.fragments.articles.ArticleListClassic;
import com.obvizo.v2.fragments.articles.ArticleListClassicUne;
import com.obvizo.v2.fragments.articles.ArticleListGrid;
import com.obvizo.v2.fragments.articles.ArticleListGridUne;
import com.obvizo.v2.fragments.articles.ArticleListSlideshow;
import com.obvizo.v2.fragments.articles.ArticleListVisuels;
import com.obvizo.v2.fragments.bookmarks.BookmarkList;
import com.obvizo.v2.fragments.downloads.DownloadsList;
import com.obvizo.v2.fragments.photos.PhotoListGrid;
import com.obvizo.v2.fragments.video.VideosListClassic;
import com.obvizo.v2.fragments.video.VideosListClassicUne;
import com.obvizo.v2.fragments.video.VideosListGrid;
import com.obvizo.v2.fragments.video.VideosListGridUne;
import com.obvizo.v2.fragments.video.VideosListSlideshow;
import com.obvizo.v2.fragments.video.VideosListVisuels;

/**
 * Pages of a section's pager: one list per subsection (or a single one for a section without
 * subsections), each the list fragment of the section's list template.
 */
public class ArticlesListPagerAdapter extends FragmentStatePagerAdapter {

	private final String mSectionId;
	private final SettingsConstants.TemplateType mTemplate;

	public ArticlesListPagerAdapter(FragmentManager fm, String sectionId, SettingsConstants.TemplateType template) {
		super(fm);
		mSectionId = sectionId;
		// A null template falls back to the template configured for the section.
		mTemplate = template != null ? template : Settings.getGbsettingsSectionsTemplate(sectionId);
	}

	private boolean hasSubsections() {
		// Both conditions are needed: sub-sections enabled with a count of 0 still give the
		// single-page layout.
		return Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId) && Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 0;
	}

	@Override
	public int getCount() {
		// With 4 sub-sections there are 4 pages, positions 0 to 3; without sub-sections there is
		// always exactly 1.
		return hasSubsections() ? Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) : 1;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return hasSubsections() ? Settings.getGbsettingsSectionsSubsectionsTitle(mSectionId, position) : Settings.getGbsettingsSectionsTitle(mSectionId);
	}

	@Override
	public Fragment getItem(int position) {
		String id = mSectionId;
		// Pages of a section with sub-sections get their position as the sub-section index;
		// otherwise -1 is passed.
		int sub = hasSubsections() ? position : -1;
		switch (mTemplate) {
			case ARTICLE_LIST_CLASSIC_UNE: return new ArticleListClassicUne(id, sub);
			case ARTICLE_LIST_UNEGRID: return new ArticleListGridUne(id, sub);
			case ARTICLE_LIST_GRID_CLASSIC: return new ArticleListGrid(id, sub);
			case ARTICLE_LIST_VISUELS: return new ArticleListVisuels(id, sub);
			case ARTICLE_LIST_SLIDESHOW: return new ArticleListSlideshow(id, sub);
			case VIDEO_LIST_CLASSIC: return new VideosListClassic(id, sub);
			case VIDEO_LIST_CLASSIC_UNE: return new VideosListClassicUne(id, sub);
			case VIDEO_LIST_UNEGRID: return new VideosListGridUne(id, sub);
			case VIDEO_LIST_GRID_CLASSIC: return new VideosListGrid(id, sub);
			case VIDEO_LIST_VISUELS: return new VideosListVisuels(id, sub);
			case VIDEO_LIST_SLIDESHOW: return new VideosListSlideshow(id, sub);
			case PHOTO_LIST_CLASSIC: return new PhotoListGrid(id, sub);
			// These templates have no dedicated list fragment here and all share the generic
			// ItemsList.
			case PHOTO_LIST_INSTAGRAM:
			case PHOTO_LIST_PINTEREST:
			case TWITTER_LIST_CLASSIC:
			case TWITTER_LIST_PROFILE:
			case TWITTER_LIST_BANNER:
			case FACEBOOK_LIST_CLASSIC:
			case FACEBOOK_LIST_COVER:
			case AGENDA_LIST_CLASSIC:
			case AGENDA_LIST_EXPANDABLE:
			case SOUND_LIST_CLASSIC: return new ItemsList(id, sub);
			case BOOKMARK_LIST_CLASSIC:
				// The bookmark template on a DOWNLOADS section shows the downloads list instead of
				// the favourites.
				if (Settings.getGbsettingsSectionsType(id) == SettingsConstants.ModuleType.DOWNLOADS)
					return new DownloadsList(id, sub);
				return new BookmarkList(id, sub);
			// Any template not listed above, ARTICLE_LIST_CLASSIC included, gets the classic
			// article list.
			default: return new ArticleListClassic(id, sub);
		}
	}
}
