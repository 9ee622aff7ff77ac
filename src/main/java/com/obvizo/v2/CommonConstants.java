/*
 * Holds app-wide values read once from Android resources and settings, shared-preference names,
 * and a set of date pattern holders. Every static initializer runs when the class is first used,
 * so resource values and the settings-based patterns are fixed from then on and are not refreshed.
 * Each CommonFormater keeps its pattern and builds a SimpleDateFormat only on its first
 * getDateFormat call. It picks the locale from the date-localisation setting or, failing that,
 * from the app language through getLocale. DateTag ties placeholder tags to those formatters, and
 * getAppLocale repeats the same locale choice for callers that need a Locale alone.
 */
package com.obvizo.v2;

import com.obvizo.v2.data.Settings;
import com.obvizo.v2.utils.GBLog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public final class CommonConstants
{
	/**
	 * Resolved from app resources through the application context when the class initializes;
	 * NB_AUTHENT_RETRY comes from an integer resource the same way.
	 */
	public static final String BASE_URL = GBApplication.getAppContext().getString(R.string.url_base);
    public static final int NB_AUTHENT_RETRY = GBApplication.getAppResources().getInteger(R.integer.nb_authent_retry);

    public static final String DEEP_LINKING_CUSTOM_SCHEME = GBApplication.getAppContext().getString(R.string.deep_linking_custom_scheme) + "://";

    /**
     * getDimensionPixelSize converts the dimension to whole pixels for the current screen density,
     * rounding so that a nonzero size is at least one pixel.
     */
    public static final int NAVBAR_HEIGHT = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.navigation_bar_height);

    /* Common prefix to all app */
	private static final String COMMON_PREFIX = "GB";

	/* Shared Preferences names */
	public static String SOCIAL_NETWORK_SHARED_PREFERENCES = COMMON_PREFIX + "_social_network_preferences";
	/**
	 * Each name is COMMON_PREFIX plus a suffix, so this one is "GB_app_general_preferences";
	 * changing the prefix renames every such preference file, and values stored under the old
	 * names are no longer found.
	 */
	public static String APP_GENERAL_SHARED_PREFERENCES = COMMON_PREFIX + "_app_general_preferences";
    public static String APP_START_SHARED_PREFERENCES = COMMON_PREFIX + "_app_start_preferences";
	public static String STAT_SHARED_PREFERENCES = COMMON_PREFIX + "_stat_preferences";


    /**
     * Unlike the names above, these and CURRENT_PLAYING_SHARED_PREFERENCES carry no COMMON_PREFIX,
     * so stored values stay tied to these exact strings.
     */
    public static String FACEBOOK_SHARED_PREFERENCES = "facebook_had_been_logged";
    public static String TWITTER_SHARED_PREFERENCES = "twitter_had_been_logged";
    public static String TUMBLR_SHARED_PREFERENCES = "tumblr_had_been_logged";
    public static String LINKEDIN_SHARED_PREFERENCES = "linkedin_had_been_logged";
    
    public static String CURRENT_PLAYING_SHARED_PREFERENCES = "currentPlaying";
	
	public enum MinimalMode
	{
		COLOR,
		PICTURE
    }
	
	/* Dates input/output formaters */
	public static CommonFormater DATE_INPUT_FORMATTER_GMT1 = new CommonFormater("yyyy'-'MM'-'dd'T'HH':'mm':'ssZ");
	/**
	 * GMT1 expects a 'T' between date and time plus a numeric zone offset parsed by Z; GMT2
	 * expects a space and no zone, so it is read in the formatter's default time zone;
	 * WITHOUT_HOURS takes the date part alone.
	 */
	public static CommonFormater DATE_INPUT_FORMATTER_GMT2 = new CommonFormater("yyyy'-'MM'-'dd' 'HH':'mm':'ss");
	public static CommonFormater DATE_INPUT_FORMATTER_WITHOUT_HOURS = new CommonFormater("yyyy'-'MM'-'dd");
	
	public static CommonFormater DATE_OUTPUT_FORMATTER_ddMMyyyy = new CommonFormater("dd'/'MM'/'yyyy");
	/**
	 * Quoted text is copied literally, so this output always ends with " Uhr", while MMMM still
	 * spells the month in the formatter's locale.
	 */
	public static CommonFormater DATE_OUTPUT_FORMATTER_ddMMMMyyyy_HHmmUhr = new CommonFormater("dd'. 'MMMM' 'yyyy', 'HH':'mm' Uhr'");
    public static CommonFormater DATE_OUTPUT_FORMATTER_yyyyMMdd = new CommonFormater("yyyy'/'MM'/'dd");
	public static CommonFormater DATE_OUTPUT_FORMATTER_HHmm = new CommonFormater("HH':'mm");
	/**
	 * h is the 1–12 hour without padding and aa the AM/PM marker placed right after the minutes,
	 * giving output such as 2:05PM.
	 */
	public static CommonFormater DATE_OUTPUT_FORMATTER_hmmaa = new CommonFormater("h':'mmaa");
	public static CommonFormater DATE_OUTPUT_FORMATTER_ddMMMMyyyy = new CommonFormater("dd' 'MMMM' 'yyyy");
	public static CommonFormater DATE_OUTPUT_FORMATTER_ddMM = new CommonFormater("dd'/'MM");
	public static CommonFormater DATE_OUTPUT_FORMATTER_MMyyyy = new CommonFormater("MM'/'yyyy");
	public static CommonFormater DATE_OUTPUT_FORMATTER_MMMMyyyy = new CommonFormater("MMMM' 'yyyy");
	public static CommonFormater DATE_OUTPUT_FORMATTER_ddMMMM = new CommonFormater("dd' 'MMMM");
	public static CommonFormater DATE_OUTPUT_FORMATTER_EEEE = new CommonFormater("EEEE");
	public static CommonFormater DATE_OUTPUT_FORMATTER_dd = new CommonFormater("dd");
    /**
     * Separators here are left unquoted; SimpleDateFormat already treats non-letters such as '/',
     * ':' and spaces as literal text, so the output matches the quoted style above.
     */
    public static CommonFormater DATE_OUTPUT_FORMATTER_ddMMyy_HHmm = new CommonFormater("dd/MM/yy HH:mm");
    public static CommonFormater DATE_OUTPUT_FORMATTER_EEEEddMMMMyy = new CommonFormater("EEEE dd MMMM yyyy");
    public static CommonFormater DATE_OUTPUT_FORMATTER_EEEEMMMMddyy_EN = new CommonFormater("EEEE, MMMM dd yyyy");
	public static CommonFormater DATE_OUTPUT_FORMATTER_mmss = new CommonFormater("mm:ss");
	public static CommonFormater DATE_OUTPUT_FORMATTER_HHmmss = new CommonFormater("HH:mm:ss");
	public static CommonFormater DATE_OUTPUT_FORMATTER_yyyyMMdd_HHmm = new CommonFormater("yyyy/MM/dd HH:mm");

    /*Format Settings*/
    public static CommonFormater DATE_OUTPUT_FORMATTER_GB_DATEHOUR = new CommonFormater(Settings.getGbsettingsDatelocalisationFormathour());
    /**
     * Each lowercase "c" in the settings pattern becomes "E", so a pattern that uses c for the day
     * of the week is rendered with SimpleDateFormat's day-name letter.
     */
    public static CommonFormater DATE_OUTPUT_FORMATTER_GB_DATETXT1 = new CommonFormater(Settings.getGbsettingsDatelocalisationFormattxt1().replace("c", "E"));
    public static CommonFormater DATE_OUTPUT_FORMATTER_GB_DATETXT2 = new CommonFormater(Settings.getGbsettingsDatelocalisationFormattxt2().replace("c", "E"));
    public static CommonFormater DATE_OUTPUT_FORMATTER_GB_DATETXT3 = new CommonFormater(Settings.getGbsettingsDatelocalisationFormattxt3().replace("c", "E"));
    public static CommonFormater DATE_OUTPUT_FORMATTER_GB_DATETXT4 = new CommonFormater(Settings.getGbsettingsDatelocalisationFormattxt4().replace("c", "E"));
    public static CommonFormater DATE_OUTPUT_FORMATTER_GB_DATETXT5 = new CommonFormater(Settings.getGbsettingsDatelocalisationFormattxt5().replace("c", "E"));
    public static CommonFormater DATE_OUTPUT_FORMATTER_GB_DATETXT6 = new CommonFormater(Settings.getGbsettingsDatelocalisationFormattxt6().replace("c", "E"));
    public static CommonFormater DATE_OUTPUT_FORMATTER_GB_DATETXT7 = new CommonFormater(Settings.getGbsettingsDatelocalisationFormattxt7().replace("c", "E"));
    public static CommonFormater DATE_OUTPUT_FORMATTER_GB_DATETXT8 = new CommonFormater(Settings.getGbsettingsDatelocalisationFormattxt8().replace("c", "E"));

    /**
     * Maps a placeholder written in text, such as "[DATE]", to the formatter that renders it; DATE
     * shares DATETXT4's formatter, and HOUR and HEURE share the hour one, so both spellings give
     * identical output.
     */
    public enum DateTag
    {
        DATE("[DATE]", DATE_OUTPUT_FORMATTER_GB_DATETXT4),
        HOUR("[HOUR]", DATE_OUTPUT_FORMATTER_GB_DATEHOUR),
        HEURE("[HEURE]", DATE_OUTPUT_FORMATTER_GB_DATEHOUR),
        DATETXT1("[DATETXT1]", DATE_OUTPUT_FORMATTER_GB_DATETXT1),
        DATETXT2("[DATETXT2]", DATE_OUTPUT_FORMATTER_GB_DATETXT2),
        DATETXT3("[DATETXT3]", DATE_OUTPUT_FORMATTER_GB_DATETXT3),
        DATETXT4("[DATETXT4]", DATE_OUTPUT_FORMATTER_GB_DATETXT4),
        DATETXT5("[DATETXT5]", DATE_OUTPUT_FORMATTER_GB_DATETXT5),
        DATETXT6("[DATETXT6]", DATE_OUTPUT_FORMATTER_GB_DATETXT6),
        DATETXT7("[DATETXT7]", DATE_OUTPUT_FORMATTER_GB_DATETXT7),
        DATETXT8("[DATETXT8]", DATE_OUTPUT_FORMATTER_GB_DATETXT8);

        public final String tag;
        public final CommonFormater formater;

        DateTag(String tag, CommonFormater formater)
        {
            this.tag = tag;
            this.formater = formater;
        }

    };

    /**
     * The three input formatters, ordered from the full timestamp with zone down to the date
     * alone.
     */
    public static final CommonFormater FORMATERS[] =
			{
				DATE_INPUT_FORMATTER_GMT1,
				DATE_INPUT_FORMATTER_GMT2,
				DATE_INPUT_FORMATTER_WITHOUT_HOURS
			};
	
	// Holds a date pattern and lazily builds its DateFormat with the app locale.
	public static class CommonFormater
	{
		
		/**
		 * Changing this after getDateFormat has run has no effect, because the built format is
		 * cached in mFormat.
		 */
		public String mPattern;
		
		/**
		 * Null until the first getDateFormat call, then reused for every later call on this
		 * instance.
		 */
		DateFormat mFormat;
		
		public CommonFormater(String pattern)
		{
			mPattern = pattern;
		}
		/*
		 * Builds the DateFormat on first use, using the configured date locale or else the app language
		 */
		public DateFormat getDateFormat()
		{	
			if (mFormat == null)
			{
		        // A value such as "fr_CA" has length 5 and an underscore, giving language "fr"
		        // (characters 0–1) and country "CA" (from index 3); any other value falls through
		        // to the app language.
		        String locale = Settings.getGbsettingsDatelocalisationLocale();
		        if(locale.length()==5 && locale.contains("_"))
		        {
		            mFormat = new SimpleDateFormat(mPattern, new Locale(locale.substring(0, 2), locale.substring(3)));
		        }
		        else
		        {
                    String lang = Settings.getLang();
                    // getLocale turns an unknown or null language into Locale.US.
                    mFormat =  new SimpleDateFormat(mPattern, getLocale(lang));
		        }
			}
			
			return (mFormat);
		}
	}
    /**
     * Maps the app's short language codes to a Locale; "zh1" gives Taiwan and "zh2" China. Any
     * code not listed, including null, ends at Locale.US, because each equals call on a constant
     * string is then false.
     */
    private static Locale getLocale(String lang)
    {
        Locale locale;
        if("us".equals(lang))
        {
            locale = Locale.US;
        }
        else if("fr".equals(lang))
        {
            locale = Locale.FRANCE;
        }
        else if("it".equals(lang))
        {
            locale = Locale.ITALY;
        }
        else if("no".equals(lang))
        {
            locale = new Locale("no", "NO");
        }
        else if("es".equals(lang))
        {
            locale = new Locale("es", "ES");
        }
        else if("nl".equals(lang))
        {
            locale = new Locale("nl", "NL");
        }
        else if("de".equals(lang))
        {
            locale = Locale.GERMANY;
        }
        else if("jp".equals(lang))
        {
            locale = Locale.JAPAN;
        }
        else if("pt".equals(lang))
        {
            locale = new Locale("pt", "PT");
        }
        else if("zh1".equals(lang))
        {
            locale = Locale.TAIWAN;
        }
        else if("zh2".equals(lang))
        {
            locale = Locale.CHINA;
        }
        else
        {
            locale = Locale.US;
        }
        return locale;
    }
    /**
     * Makes the same locale choice as CommonFormater.getDateFormat, so dates and other
     * locale-aware text agree. Here any exception from the settings lookup, for example a null
     * setting making length() throw, is logged and replaced by the device default locale.
     */
    public static Locale getAppLocale()
    {
        Locale locale;
        try
        {
            String localeSetting = Settings.getGbsettingsDatelocalisationLocale();

            if(localeSetting.length()==5 && localeSetting.contains("_"))
                locale = new Locale(localeSetting.substring(0, 2), localeSetting.substring(3));
            else
            {
                String lang = Settings.getLang();
                locale = getLocale(lang);
            }
        }
        catch(Exception e)
        {
            GBLog.e("LOCALE", "Problem on getting app Locale", e);
            locale = Locale.getDefault();
        }
        return locale;
    }

}
