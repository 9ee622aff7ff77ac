/*
 * Keeps the whole submission state in protected fields shared by the subclass and the two
 * background threads. The picked media lands in mOutputFileUri and mFilePath, the form text in
 * mPostAuthor and mPostContent, and doSubmission reads them all when it builds the request. A
 * subclass must call prepareFieldsForSubmission before doSubmission and supply the connect and
 * display hooks. Facebook sign-in results reach the Session through onActivityResult and end in
 * connectWithFacebook via statusCallback.
 */
package com.obvizo.v2.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.facebook.Session;
import com.facebook.SessionState;
import com.obvizo.v2.R;
import com.obvizo.v2.data.Languages;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.sharing.FacebookSharer;
import com.obvizo.v2.data.stats.GBSocialUser;
import com.obvizo.v2.data.stats.StatsManager;
import com.obvizo.v2.utils.GBLog;
import com.obvizo.v2.utils.UiUtils;
import com.obvizo.v2.utils.network.HttpClient2;

import org.apache.commons.io.FileUtils;
import org.apache.http.entity.ByteArrayEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Base of the submit screens: a text, with a photo or a video picked from the device unless the
 * service type ("submitServiceType" extra) is "article", sent to the backend's submit form. The
 * subclass sets its layout before calling onCreate, which shows the connect overlay when the
 * section asks for a signed-in author.
 */
public abstract class AbstractSubmitDetailActivity extends Activity {

	private static final String TAG = AbstractSubmitDetailActivity.class.getSimpleName();
	/**
	 * Request code of the media picker, checked in onActivityResult to tell its result from others
	 * such as the Facebook session's.
	 */
	private static final int PICK_MEDIA = 1;

	protected String mSectionId;
	protected int mServiceIndex;
	/** "article", "photo" or "video" */
	protected String mSubmitType;
	/** Service of a sign-in under way (GBSocialUser.SERVICE_TYPE_*), null when none */
	protected String mSocialService;
	protected String mPostAuthor;
	protected String mPostContent;
	protected Bitmap mSelectedImage;
	/** The media picked, as a file */
	protected Uri mOutputFileUri;
	protected String mFilePath;

	/** Facebook sign-in: once open, the Facebook user becomes the author */
	protected Session.StatusCallback statusCallback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			// Only the OPENED state acts; other states and exceptions are ignored.
			// connectWithFacebook runs only once setFBSocialUser has finished and the Facebook
			// social user is found in StatsManager.
			if (state == SessionState.OPENED)
				FacebookSharer.getInstance().setFBSocialUser(new GBSocialUser.OnCreateSocialUserListener() {
					@Override
					public void onCreateSocialUser() {
					}

					@Override
					public void onFinishSocialUser() {
						if (StatsManager.getSocialUserWithServiceName(GBSocialUser.SERVICE_TYPE_FACEBOOK) != null)
							connectWithFacebook();
					}
				});
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		mSectionId = extras.getString("sectionId");
		mServiceIndex = extras.getInt("serviceIndex");
		// With no "submitServiceType" extra the type is "article", which doSubmission sends as the
		// "type" field and the picker treats as an image.
		mSubmitType = extras.getString("submitServiceType", "article");

		if (Settings.getGbsettingsSectionsAuth(mSectionId))
			initViewToConnectToService();
		else
			initViewWithoutServiceConnection();

		// findViewById must find this view here, which is why the subclass sets its layout before
		// calling super.onCreate. The picker asks for video content only when mSubmitType is
		// "video", and for images otherwise.
		findViewById(R.id.ImageView_submitDetailImage).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
				pick.setType("video".equals(mSubmitType) ? "video/*" : "image/*");
				startActivityForResult(pick, PICK_MEDIA);
			}
		});
	}

	/** Keeps the picked media as a file (copied on a background thread) and shows it */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to the active Facebook session first, so a sign-in started from this
		// screen can complete; only then is the media-picker result filtered.
		if (Session.getActiveSession() != null)
			Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
		if (requestCode != PICK_MEDIA || resultCode != RESULT_OK || data == null || data.getData() == null)
			return;
		final Uri picked = data.getData();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A single fixed cache file, so each new pick overwrites the previous one and only
				// one media is ever attached.
				final File file = new File(getCacheDir(), "submit_media");
				try {
					// The copy runs off the UI thread because a content stream can be slow or
					// large. On failure the fields below aren't touched, so an earlier pick, if
					// any, stays selected.
					FileUtils.copyInputStreamToFile(getContentResolver().openInputStream(picked), file);
				} catch (Exception e) {
					GBLog.e(TAG, "Media not read", e);
					return;
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The fields are set on the UI thread, where the subclass reads them.
						// mSelectedImage is cleared so a bitmap from an earlier pick isn't kept,
						// and videos get no preview.
						mOutputFileUri = Uri.fromFile(file);
						mFilePath = file.getPath();
						mSelectedImage = null;
						if (!"video".equals(mSubmitType))
							takeBitmapAndSetItInImageView();
					}
				});
			}
		}).start();
	}

	/** Sends the author, the text and the media (multipart form) to the backend */
	protected void doSubmission() {
		// Refuses only when there is neither text (blank counts as none) nor media; media with
		// empty text, or text without media, is sent.
		if ((mPostContent == null || mPostContent.trim().length() == 0) && mFilePath == null) {
			UiUtils.alert(this, Languages.getEnterText(), null);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean ok = false;
				try {
					// The same boundary string delimits every part and, followed by "--", ends the
					// body.
					String boundary = "submit" + System.currentTimeMillis();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					String[][] fields = { { "sectionId", mSectionId }, { "serviceIndex", String.valueOf(mServiceIndex) },
							{ "type", mSubmitType }, { "author", mPostAuthor }, { "content", mPostContent } };
					// Each field becomes a form-data part. A null value, such as no author, is
					// sent as an empty string rather than skipped, so the backend always gets all
					// five names.
					for (String[] field : fields)
						body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field[0] + "\"\r\n\r\n"
								+ (field[1] == null ? "" : field[1]) + "\r\n").getBytes("UTF-8"));
					if (mFilePath != null) {
						body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"media\"; filename=\"" + mSubmitType
								+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
						// The whole file is read into memory, so the request body holds the full
						// media at once.
						body.write(FileUtils.readFileToByteArray(new File(mFilePath)));
						body.write("\r\n".getBytes("UTF-8"));
					}
					body.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
					ByteArrayEntity entity = new ByteArrayEntity(body.toByteArray());
					entity.setContentType("multipart/form-data; boundary=" + boundary);
					// Success means only a 2xx status; any exception while building or sending
					// leaves ok false.
					ok = HttpClient2.instance().post(Settings.getBaseUrl() + "/apiv3/submit", entity).is2XX();
				} catch (Exception e) {
					GBLog.e(TAG, "Submission failed", e);
				}
				final boolean sent = ok;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// On success the alert gets a cancel listener that finishes the screen. On
						// failure it gets none and the form stays open for another try.
						UiUtils.alert(AbstractSubmitDetailActivity.this, sent ? Languages.getSuccessTitle() : Languages.getErrorTitle(),
								!sent ? null : new DialogInterface.OnCancelListener() {
									@Override
									public void onCancel(DialogInterface dialog) {
										finish();
									}
								});
					}
				});
			}
		}).start();
	}

	/** Copies the fields of the form into mPostAuthor and mPostContent */
	protected abstract void prepareFieldsForSubmission();

	protected abstract void connectWithFacebook();

	protected abstract void connectWithTwitter();

	/** Shows the picked photo (mOutputFileUri) */
	protected abstract void takeBitmapAndSetItInImageView();

	/** Form with the overlay asking to sign in first */
	protected abstract void initViewToConnectToService();

	protected abstract void initViewWithoutServiceConnection();
}
