/*
 * Groups static helpers used across the app: reading streams, API level checks, date parsing and
 * day formatting, media time and progress conversion, CSS strings for styled web text, a request
 * signature, URL checks, an alert dialog and an intent check. The methods are independent of one
 * another, except that secondsToTimer goes through milliSecondsToTimer. Most of the failure paths
 * return null or a fallback value rather than throwing.
 */
package com.obvizo.v2.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.Build;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.data.Languages;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.utils.media.SoundManager;

import java.io.InputStream;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;

public class Utils {
	
	static final String TAG = Utils.class.getSimpleName();
	
	
	/**
	 * Reads the whole stream as UTF-8 and leaves it open for the caller to close; any failure is
	 * logged and gives null.
	 */
	public static String getTextFromStream(InputStream is) 
	{
			String string = null;
			try {
				StringWriter writer = new StringWriter();
				IOUtils.copy(is, writer, Charset.forName("UTF-8"));
				string = writer.toString();
			} catch (Exception e) {
				GBLog.e(TAG, "Can't read text from stream", e);
			}
			
		return string;
	}
	
	
	
	
	/**
	 * Reads the whole stream into memory; any failure is logged and gives null, and the stream is
	 * not closed here.
	 */
	public static byte[] getBinaryFromStream(InputStream is) {
		byte[] binary = null;
		try {
			binary = IOUtils.toByteArray(is);
		} catch (Exception e) {
			GBLog.e(TAG, "Can't read bytes from stream", e);
			
		}

		return binary;
	}

	/**
	 * Each of these checks is true on the named release and on every later one.
	 */
	public static boolean hasFroyo_API8() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
	}

	public static boolean hasGingerbread_API9() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	}

	public static boolean hasHoneycomb_API11() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	public static boolean hasHoneycombMR1_API12() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
	}

	public static boolean hasHoneycombMR2_API13() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2;
	}

	public static boolean hasIceCream_API14() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}
	
	public static boolean hasJellyBean_API16() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}
	
	public static boolean hasJellyBean_API17() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
	}


	/**
	 * Tries the formatters in array order and returns the first successful parse; a parse failure
	 * or a null string or format moves on to the next. An empty array, or no match at all, gives
	 * null.
	 */
	public static Date parseDate(String datetime,CommonConstants.CommonFormater[] formaters){
        Date date=null;
        for(CommonConstants.CommonFormater format:formaters){
               try{
                     date = format.getDateFormat().parse(datetime);
               }catch(ParseException | NullPointerException ex){
                     continue;
               }break;
        }
        
        return date;
	 }


	public static String getDayOfMonth(Date date)
	{
		String day = null;
		
		// The day is formatted without padding, in the locale from the date localisation setting,
		// so the 5th gives "5".
		SimpleDateFormat formatter = new SimpleDateFormat("d", new Locale(Settings.getGbsettingsDatelocalisationLocale()));
		try {
			// Any exception, such as one caused by a null date, leaves day as null.
			day = formatter.format(date);
		} catch (Exception e) {
			//Nothing
		}
		return day;
	}

	public static String getSuffixDateStringForUs(int day)
	{
		// 11, 12 and 13 fall through to "th", as do all days not listed.
		return (day == 1 || day == 21 || day == 31) ? "st" : ((day == 2 || day == 22) ? "nd" : ((day == 3 || day == 23) ? "rd" : "th"));
	}

	public static String milliSecondsToTimer(long milliseconds){
		String finalTimerString = "";

		// Convert total duration into time
		int hours = (int)( milliseconds / (1000*60*60));
		// Example: 3,725,000 ms gives 1 hour, 2 minutes and 5 seconds, formatted as "01:02:05";
		// 65,000 ms has no hours and gives "01:05".
		int minutes = (int)(milliseconds % (1000*60*60)) / (1000*60);
		int seconds = (int) ((milliseconds % (1000*60*60)) % (1000*60) / 1000);
		// Add hours if there
		if(hours > 0){
			finalTimerString = String.format(Locale.ENGLISH, "%02d:%02d:%02d", hours, minutes, seconds);
		}else{
			finalTimerString = String.format(Locale.ENGLISH, "%02d:%02d", minutes, seconds);
		}

		// return timer string
		return finalTimerString;
	}

	/**
	 * Function to get Progress percentage
	 * @param currentDuration
	 * @param totalDuration
	 * */
	public static int getProgressPercentage(long currentDuration, long totalDuration){
		Double percentage = (double) 0;

		// Both durations are cut to whole seconds first. With a total of zero the division gives
		// NaN or Infinity, so the result is 0 for a current of 0 and Integer.MAX_VALUE for a
		// positive one.
		long currentSeconds = (int) (currentDuration / 1000);
		long totalSeconds = (int) (totalDuration / 1000);

		// calculating percentage
		percentage =(((double)currentSeconds)/totalSeconds)*100;

		// return percentage
		return percentage.intValue();
	}

	/**
	 * Function to change progress to timer
	 * @param progress -
	 * @param totalDuration
	 * returns current duration in milliseconds
	 * */
	public static int progressToTimer(int progress, int totalDuration) {
		int currentDuration;
		// Example: progress 50 with 125,500 ms gives 125 s, then 62.5 cut to 62, so 62,000 ms is
		// returned; the result is always a whole number of seconds.
		totalDuration = totalDuration / 1000;
		currentDuration = (int) ((((double)progress) / 100) * totalDuration);

		// return current duration in milliseconds
		return currentDuration * 1000;
	}

	public static String secondsToTimer(long seconds){
		// Multiplies by 1000 and reuses the millisecond formatter, so 65 seconds gives "01:05".
		return milliSecondsToTimer(seconds*1000);
	}

	public static String fontFaceCss(String fontName, String fontPath)
	{
		String path = "file://" + fontPath;
		return "@font-face { font-family: '"
				+ fontName + "'; "
				+ "src: url('" + path
				+ "'); }";
	}
	
	/**
	 * @param fontName the font face name
	 * @param fontHeight the height of the font in px
	 * @param color
	 */
	public static String fontCss(String fontName, float fontHeight,int color,String textAlign)
	{
		// The height is appended as a float with no unit, so 14 gives "font-size:14.0;".
		return "font-family:'" 
		+ fontName + "';"
		+ "font-size:" + fontHeight + ";"
		+ "color:" + UiUtils.colorForCss(color) + ";"
		+ "text-align:" + textAlign + ";";
	}
	
	public static String fontCss(String fontName, float fontHeight,int color){
		
		return "font-family:'" 
		+ fontName + "';"
		+ "font-size:" + fontHeight + ";"
		+ "color:" + UiUtils.colorForCss(color) + ";" ;
	}
	
	public static String getApiSigWithMethodName(String methodName) {
		
		Resources res = GBApplication.getAppResources();
		// Joins two numeric string resources and the method name, hashes the result through
		// CryptoHelper and lowercases the hash.
		String tmpSignature= res.getString(2131099714)+res.getString(2131099713)+methodName;
		
		String apiSig= CryptoHelper.md5(tmpSignature);
		
		return apiSig.toLowerCase();
	}

	public static String getValidSectionProperty(String sectionProperty, String defaultStringValueToParse) {
		// A null or empty property falls back to the default string.
		return (sectionProperty == null || sectionProperty.length() == 0) ? defaultStringValueToParse : sectionProperty;
	}
	
	public static void stopMediaPlayer() {
		// Stops the shared SoundManager only when it is playing.
		if (SoundManager.instance().isPlaying()) {
			SoundManager.instance().stop();
		}
	}
	
	public static String findParamInUrl(String url, String param, String defaultValue) {
		// The param argument is compiled as a regex and must contain at least one capture group,
		// because group 1 of the first match is returned; no match gives the default.
		Pattern p = Pattern.compile(param);
		Matcher m = p.matcher(url);
    	if (m.find()) {
    		return m.group(1);
    	}
		return defaultValue;
	}

	public static String getAppUrlInStore(Context context) {
		// Appends the download path to a numeric string resource.
		return context.getString(2131099706)+"/apiv3/download";
	}
	
	public static boolean isPDFEmbedded(String url) {
		// True only for these four exact prefixes; the check is case-sensitive and a null url
		// throws.
		return url.startsWith("http://docs.google.com/gview?embedded=true&url=") ||
				url.startsWith("https://docs.google.com/gview?embedded=true&url=") ||
				url.startsWith("http://drive.google.com/viewerng/viewer?embedded=true&url=") ||
				url.startsWith("https://drive.google.com/viewerng/viewer?embedded=true&url=");
	}
	
	
	/*****************************************************************
	 *                    UI METHODS                                 *
	 *****************************************************************/
	
	/**
	 * Utils method in order to display a custom alert dialog
	 * @param context
	 * @param title
	 * @param message
	 * @param negativeBtnLinstener
	 * @param positiveBtnLinstener
	 */
	public static void showAlert(
	    	Context context,
	    	String title, 
	    	String message,
	    	DialogInterface.OnClickListener negativeBtnLinstener,
	    	DialogInterface.OnClickListener positiveBtnLinstener,
	    	String positiveCustomTagString,
	    	DialogInterface.OnClickListener neutralBtnListener,
	    	String neutralButtonTag)
	{
	    	
    	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		alertDialogBuilder.setTitle(title);
		alertDialogBuilder.setMessage(message);
		
		// The cancel button is always added; the neutral and positive buttons are added only when
		// their label is not null.
		alertDialogBuilder.setNegativeButton(Languages.getCancel(), negativeBtnLinstener);
		
		if(neutralButtonTag!=null)
		{
				alertDialogBuilder.setNeutralButton(neutralButtonTag, neutralBtnListener);
		}
		
		if(positiveCustomTagString!=null)
		{
			alertDialogBuilder.setPositiveButton(positiveCustomTagString, positiveBtnLinstener);
		}
		
		alertDialogBuilder.show();
		return;
	}
	
	public static boolean canResolveIntent(Context context, Intent intent) {
		final boolean canResolveIntent;
		PackageManager packageManager = context.getPackageManager();
		// Asks the package manager for activities that can handle the intent, with no flags; a
		// non-empty answer means the intent can be started.
		List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
		
		if (activities != null && !activities.isEmpty()) {
		    canResolveIntent = true;
		} else {
			canResolveIntent = false;
		}
		
		return canResolveIntent;
	}
	
	
	
}
