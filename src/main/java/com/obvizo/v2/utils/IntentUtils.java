package com.obvizo.v2.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.obvizo.v2.activities.CustomBrowserActivity;

/**
 * This class is for doing actions with Intents like in
 * {@link IntentUtils#doActionView(Context, String)} or in
 * {@link IntentUtils#callNumber(Context, String)} for example
 * 
 * 
 */
public class IntentUtils {

	/**
	 * Does nothing, with no feedback, when no installed activity handles the URL.
	 */
	public static void doActionView(final Context context, final String url) 
	{
		final Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));

		if (Utils.canResolveIntent(context, intent)) {
			context.startActivity(intent);
		}
	}

	/**
	 * Starts a mail composer filled with the given values.
	 * @param subject value of the mail subject
	 * @param mailBody value of the mail body
	 * @param mailAddress value of the mail address
	 */
	public static void sendMail(Context context, String subject, String mailBody,
			String mailAddress) {
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

		emailIntent.setType("text/plain");
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		emailIntent.putExtra(Intent.EXTRA_TEXT, mailBody);
		// EXTRA_EMAIL takes an array of recipients, so the single address is wrapped.
		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { mailAddress });

		// There is no resolve check here; if nothing handles ACTION_SEND, startActivity throws
		// ActivityNotFoundException.
		context.startActivity(emailIntent);
	}
	
	/**
	 * Start an intent to call this number
	 * @param context
	 * @param number
	 */
	public static void callNumber(Context context, String number)
	{
		// Adds the scheme when missing, e.g. "0123" becomes "tel:0123". A null number throws here.
		if(!number.startsWith("tel:"))
		{
			number = "tel:"+number;
		}
		// ACTION_CALL places the call directly instead of opening the dialer. If nothing resolves
		// it, a toast is shown instead.
		Intent i = new Intent(Intent.ACTION_CALL, Uri.parse(number));
		if(Utils.canResolveIntent(context, i))
		{
			context.startActivity(i);
		}
		else
		{
			Toast.makeText(context, "Call impossible", Toast.LENGTH_SHORT).show();
		}
	}
	
	public static void startCustomBrowser(final Activity activity, final String url, final String sectionId) {
		
		Intent intent = new Intent(activity, CustomBrowserActivity.class);
		intent.putExtra("sectionId", sectionId);
		intent.putExtra("url", url);
		activity.startActivity(intent);
		// Exit animation 0 means the current activity gets no exit animation.
		activity.overridePendingTransition(2130968578, 0);
	}
	

}
