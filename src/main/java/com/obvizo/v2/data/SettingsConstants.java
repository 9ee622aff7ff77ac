/*
 * Declares the settings vocabulary as nested enums plus one plain holder class,
 * MinimalArticlesParams. None of it carries behaviour, so each constant means only what the code
 * reading it does with it. Because each enum is its own type, same-named constants such as CENTER,
 * NONE, DARK or UNKNOWN in different enums are distinct values and never compare equal across
 * types.
 */
package com.obvizo.v2.data;

public class SettingsConstants {
	/**
	 * Inserting or reordering constants in any of these enums shifts their ordinal() values and
	 * the order of values(), which matters to any code that stores or compares constants by
	 * position.
	 */
	public enum EffectImage
	{
		NONE,
		BLUR,
		GRADIENT
	}
	public enum HorizontalAlign
	{
		LEFT,
		CENTER,
		RIGHT
	}
	public enum VerticalAlign
	{
		TOP,
		CENTER,
		BOTTOM
	}
	public enum NavbarTitleType
	{
		LOGO_CATEGORIES,
		CATEGORIES_ONLY,
		LOGO_ONLY
	}
	public enum SwipeButtonType
	{
		CLASSIC,
		ROUNDED,
		LIST1,
		LIST2,
		LIST3,
		GRID
	}
	/**
	 * UNKNOWN is the last constant here, so its ordinal is 12, whereas in ToolbarButtonType,
	 * ModuleType, ContentTemplateType and TemplateType UNKNOWN comes first with ordinal 0.
	 */
	public enum AdType
	{
		INTERNAL,
		ADMOB,
		MOBPARTNER,
		SWELEN,
		SMARTAD,
		SOFIALYS,
		DFP,
        SMAATO,
        MOBFOX,
        STARTAPP,
        AMAZON,
        WIDESPACE,
        UNKNOWN
	}
	public enum ScheduleFrequency
	{
		SINGLE,
		DAILY,
		WEEKLY,
		MONTHLY
	}
	public enum PlayerColor
	{
		LIGHT,
		DARK
	}
	public enum Service
	{
		SOUNDCLOUD,
		FLICKR,
		FACEBOOK,
		TWITTER,
		YOUTUBE,
		FACEBOOK_EVENTS,
        PODCAST,
        WMARTICLE,
        LIVERADIO,
        LIVEVIDEO,
        LIVEPLUS
	}
    public enum VideoItem
    {
        PLAY,
        CAMERA,
        DURATION
    }
	public enum NavbarEffect
	{
		NONE,
		HIDE,
	TRANSPARENT
	}
	public enum CategoryTemplate
	{
		NONE,
		CIRCLEBAND,
		EXPANDABLE,
		GHOST,
		ARROW,
		PAGER
	}
	public enum CategoryFilterType
	{
		DARK,
		LIGHT
	}
	public enum NavbarType
	{
		NORMAL,
		APPLE,
		RADIAL,
		LINEAR
	}
	public enum ToolbarButtonType
	{
		UNKNOWN,
		COMMENT,
		SHARE,
		FONTSIZE,
		FAVORITE,
		LIKE,
		POCKET,
        DOWNLOAD
	}
	public enum ModuleType
	{
		UNKNOWN,
		ARTICLE,
		VIDEO,
		PHOTO,
		TWITTER,
		FACEBOOK,
		MAP,
		SUBMIT,
		SETTINGS,
		BOOKMARK,
		CUSTOM,
        SOUND,
        EVENT,
        PLUGIN,
        LIVE,
        DOWNLOADS,
        NODE,
        CONTACT,
        ABOUT,
        SHOP,
        CLICKTO
	}
	public enum ContentTemplateType
	{
		UNKNOWN,
		CLASSIC,
		BANNER,
		BANNER_NO_NAVBAR,
		BANNER_INFOS
	}
	/**
	 * Most names join a module prefix such as ARTICLE_, VIDEO_ or NODE_ with LIST or DETAIL for
	 * the screen kind; CATEGORIES_FILTERS, CUSTOM_CLASSIQUE and PLUGIN_CLASSIC have neither part.
	 */
	public enum TemplateType
	{
		UNKNOWN,
		CATEGORIES_FILTERS,
		ABOUT_LIST_CLASSIC,
		ABOUT_LIST_BANNER,
		ABOUT_LIST_BANNER_TITLE,
		ARTICLE_LIST_CLASSIC,
		ARTICLE_LIST_CLASSIC_UNE,
		ARTICLE_LIST_UNEGRID,
		ARTICLE_LIST_GRID_CLASSIC,
		ARTICLE_LIST_VISUELS,
		ARTICLE_LIST_SLIDESHOW,
		ARTICLE_LIST_MINIMAL_COLOR,
		ARTICLE_LIST_MINIMAL_PHOTOS,
		ARTICLE_DETAIL_CLASSIC,
		ARTICLE_DETAIL_TOOLBARUP,
		ARTICLE_DETAIL_TOOLBAR_SWIPE,
        ARTICLE_DETAIL_TOOLBAR_ANDROID,
		PHOTO_LIST_INSTAGRAM,
		PHOTO_LIST_CLASSIC,
		PHOTO_LIST_PINTEREST,
		VIDEO_LIST_CLASSIC,
		VIDEO_LIST_CLASSIC_UNE,
		VIDEO_LIST_UNEGRID,
		VIDEO_LIST_GRID_CLASSIC,
		VIDEO_LIST_VISUELS,
		VIDEO_LIST_SLIDESHOW,
		VIDEO_LIST_MINIMAL_COLOR,
		VIDEO_LIST_MINIMAL_PHOTOS,
		VIDEO_DETAIL_CLASSIC,
		VIDEO_DETAIL_TOOLBARUP,
		VIDEO_DETAIL_TOOLBAR_SWIPE,
        VIDEO_DETAIL_TOOLBAR_ANDROID,
		TWITTER_DETAIL_CLASSIC,
		TWITTER_LIST_CLASSIC,
		TWITTER_LIST_PROFILE,
		TWITTER_LIST_BANNER,
		FACEBOOK_LIST_CLASSIC,
		FACEBOOK_LIST_COVER,
		AGENDA_DETAIL_TOOLBARUP,
		AGENDA_LIST_EXPANDABLE,
		AGENDA_LIST_CLASSIC,
		SOUND_DETAIL_CLASSIC,
		SOUND_DETAIL_TOOLBARUP,
		SOUND_DETAIL_TOOLBAR_SWIPE,
        SOUND_DETAIL_TOOLBAR_ANDROID,
		SOUND_LIST_CLASSIC,
		MAP_LIST_CLASSIC,
		CONTACT_LIST_CLASSIC,
		CONTACT_LIST_BUTTON,
		SUBMIT_DETAIL_CLASSIC,
		SUBMIT_LIST_CLASSIC,
		SETTINGS_DETAIL_CLASSIC,
		SETTINGS_LIST_CLASSIC,
		BOOKMARK_LIST_CLASSIC,
		CUSTOM_CLASSIQUE,
        SHOP_LIST_CLASSIC,
        PLUGIN_CLASSIC,
        LIVE_LIST_CLASSIC,
        NODE_LIST_VISUELS,
        NODE_LIST_VISUELS_COLOR,
        NODE_LIST_UNE_GRID,
        NODE_LIST_UNE_GRID_COLOR,
        NODE_LIST_GRID,
        NODE_LIST_GRID_COLOR,
        NODE_LIST_CLASSIC,
        NODE_LIST_CLASSIC_COLOR,
        NODE_LIST_SCRATCH
	}
	public enum ThumbPosition
	{
		LEFT,
		RIGHT
	}
	public enum ThumbFormat
	{
		SQUARE,
		WIDE
	}
	public enum SeparatorType
	{
		PLAIN,
		DASHED,
		POINT
	}
	public enum RootType
	{
		SWIPE,
		LITTLE_SWIPE,
		TABBAR,
		TABBAR_CLASSIC,
		TYPO,
		GRID,
		SLATE,
		LARGE_TYPO,
		FROM_SCRATCH,
		MINI_GRID
	}
	public enum StartExpandableMode
	{
		NONE_OPENED,
		FIRST_OPENED,
		ALL_OPENED
	}
	public enum ExpandableMode
	{
		OPENING_ONE_CLOSES_NONE,
		OPENING_ONE_CLOSE_OTHERS,
		OPENING_ONE_OPENS_ALL
	}
	/**
	 * Carries three int values in public, mutable fields that all start at 0; callers set them
	 * directly, so an instance handed to several readers shares any change one of them makes.
	 */
	public static class MinimalArticlesParams {
		public int mBackgroundColor = 0;
		public int mSubtitleColor = 0;
		public int mTitleColor = 0;
	}
	public enum ClickToLinkType {
		EMAIL, TEL, INTERN, EXTERN
	}
}
