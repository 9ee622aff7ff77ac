/*
 * Shows a form for writing a comment on one item and sends it to a server through a URL template.
 * onCreate reads the launch extras, styles the views from per-section settings, adds Cancel and
 * Post buttons to the navbar, sets up an optional Facebook/Twitter sign-in overlay and restores
 * the saved name and e-mail. Every edit of the three fields, every resume and the social-user
 * listener call refreshUi, which shows or hides the overlay, may fill the name from the social
 * account, and enables Post only when the form is complete. Posting saves the name and e-mail,
 * then a background task fills the template, sends a GET request and closes the screen with
 * RESULT_OK when the server accepts it.
 */
package com.obvizo.v2.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.facebook.SessionState;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Languages;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.sharing.FacebookSharer;
import com.obvizo.v2.data.sharing.TwitterSharer;
import com.obvizo.v2.data.stats.GBSocialUser;
import com.obvizo.v2.data.stats.StatsManager;
import com.obvizo.v2.utils.GBLog;
import com.obvizo.v2.utils.UiUtils;
import com.obvizo.v2.utils.Utils;
import com.obvizo.v2.utils.network.HttpClient2;
import com.obvizo.v2.utils.network.HttpResult;
import com.obvizo.v2.views.CommonNavbar;
import com.obvizo.v2.views.CommonNavbarButton;
import com.nineoldandroids.view.ViewHelper;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Registered as the text watcher of the name, e-mail and body fields, so afterTextChanged
 * re-checks the form on each edit.
 */
public class CommentPostActivity extends Activity implements TextWatcher {

    private static final String TAG = CommentPostActivity.class.getSimpleName();

    private TextView postTitle;
    private EditText postUsername;
    private EditText postMail;
    private EditText postBody;
    /**
     * Template whose [name], [email] and [content] placeholders are replaced with URL-encoded
     * field values when posting.
     */
    private String postCommentUrl;
    private String sectionId;
    /**
     * Its enabled state is driven by refreshUi and is also switched off and on by the posting
     * task.
     */
    CommonNavbarButton postButton;

    private ViewGroup loginView;
    private TextView loginTitle;
    private ImageButton facebookLogin;
    private ImageButton twitterLogin;
    private Context mContext;

    private ProgressDialog mProgressDialog;
    private boolean mSocialUserAlreadySet = false;

    private String itemId;
    private String itemTitle;

    /**
     * Launches the screen for a result; the caller gets RESULT_OK only after a successful post.
     * The section id goes under the key "sectionIndex", which onCreate reads back with that same
     * key.
     */
    public static void startActivity(Activity fromActivity, String postComment,
            String itemId, String itemTitle, String sectionId, int requestCode) {
        Intent i = new Intent(fromActivity, CommentPostActivity.class);
        i.putExtra("sectionIndex", sectionId);
        i.putExtra("postCommentUrl", postComment);
        i.putExtra("itemId", itemId);
        i.putExtra("itemTitle", itemTitle);
        fromActivity.startActivityForResult(i, requestCode);
        fromActivity.overridePendingTransition(R.anim.slide_in_from_bottom,
                R.anim.slide_out_to_top);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        // Extras are always present when the screen is opened through startActivity; getExtras
        // would return null otherwise.
        Bundle b = getIntent().getExtras();
        sectionId = b.getString("sectionIndex");
        postCommentUrl = b.getString("postCommentUrl");
        itemId = b.getString("itemId");
        itemTitle = b.getString("itemTitle");

        setContentView(R.layout.activity_comment_post);

        postTitle = (TextView) findViewById(R.id.comment_post_title);
        postUsername = (EditText) findViewById(R.id.comment_post_username);
        postMail = (EditText) findViewById(R.id.comment_post_mail);
        postBody = (EditText) findViewById(R.id.comment_post_body);

        loginView = (ViewGroup) findViewById(R.id.comment_post_login_view);
        loginTitle = (TextView) findViewById(R.id.comment_post_signin_title);
        facebookLogin = (ImageButton) findViewById(R.id.comment_post_signin_facebook);
        twitterLogin = (ImageButton) findViewById(R.id.comment_post_signin_twitter);

        // In right-to-left sections the fields are right-aligned; the body gets no vertical
        // centering because it holds several lines.
        boolean isRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);
        if (isRtl) {
            postTitle.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            postUsername.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            postMail.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            postBody.setGravity(Gravity.RIGHT);
        }

        CommonNavbar nb = (CommonNavbar) findViewById(R.id.comment_post_topbar);
        nb.initUI(sectionId, -1);
        nb.getTitle().setText(Languages.getCommentsTitle());

        String imageUrl = Settings
                .getGbsettingsSectionsNavbarButtonbackgroundtextureImageUrl(sectionId);
        // Both navbar buttons share this tint, made from the section color with its opacity
        // applied, and the same texture bitmap.
        int tintColor = Settings.getGbsettingsSectionsNavbarButtonbackgroundcolor(sectionId);
        float opacity = Settings
                .getGbsettingsSectionsNavbarButtonbackgroundopacity(sectionId);
        tintColor = UiUtils.addOpacity(tintColor, opacity);

        CommonNavbarButton back = new CommonNavbarButton(this);
        back.initUI(this, Languages.getCancel(),
                Settings.getGbsettingsNavbarButtoniconcolor(),
                DataManager.instance().getSettingsBitmap(imageUrl), tintColor,
                null, CommonNavbarButton.CommonNavbarButtonType.ROUNDED, sectionId,
                ViewGroup.LayoutParams.WRAP_CONTENT, true, false);
        nb.addLeftButton(back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No setResult call here, so the caller receives RESULT_CANCELED.
                finish();
                overridePendingTransition(0, R.anim.slide_out_to_bottom);
            }
        });

        postButton = new CommonNavbarButton(this);
        postButton.initUI(this, Languages.getPostTitle(),
                Settings.getGbsettingsNavbarButtoniconcolor(),
                DataManager.instance().getSettingsBitmap(imageUrl), tintColor,
                null, CommonNavbarButton.CommonNavbarButtonType.ROUNDED, sectionId,
                ViewGroup.LayoutParams.WRAP_CONTENT, false, true);
        nb.addRightButton(postButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Name and e-mail are saved before the request, whatever its outcome; onCreate
                // reads them back the next time the screen opens.
                SharedPreferences pref = getSharedPreferences(
                        "GB_USER_INFORMATIONS", Context.MODE_PRIVATE);
                SharedPreferences.Editor e = pref.edit();
                e.putString("username", postUsername.getText().toString());
                e.putString("usermail", postMail.getText().toString());
                e.commit();

                new AsyncTask<String, Void, Boolean>() {
                    @Override
                    protected void onPreExecute() {
                        // Disabled while the request runs so one tap sends one comment;
                        // onPostExecute turns it back on.
                        postButton.setEnabled(false);
                        super.onPreExecute();
                    }

                    @Override
                    protected Boolean doInBackground(String... arg0) {

                        Boolean status = null;

                        try {
                            String username = URLEncoder.encode(postUsername
                                    .getText().toString(), "UTF-8");
                            String mail = URLEncoder.encode(postMail.getText()
                                    .toString(), "UTF-8");
                            String content = URLEncoder.encode(postBody
                                    .getText().toString(), "UTF-8");

                            // String.replace swaps every occurrence, so a template such as
                            // "...?n=[name]&m=[email]&c=[content]" gets all three values.
                            String completeUrl = postCommentUrl.replace("[name]", username)
                                    .replace("[email]", mail)
                                    .replace("[content]", content);

                            // If we are connected to FB or TW, add indications to the url
                            if (Settings.getGbsettingsAuthentificationComments()) {
                                GBSocialUser sUser = null;
                                // Facebook is checked first, so when both accounts are connected
                                // the Facebook identity is sent.
                                if (FacebookSharer.getInstance().isLoggedOnFacebook()) {
                                    sUser = StatsManager
                                            .getSocialUserWithServiceName(GBSocialUser.SERVICE_TYPE_FACEBOOK);
                                } else if (TwitterSharer.getInstance().isLoggedOnTwitter()) {
                                    sUser = StatsManager
                                            .getSocialUserWithServiceName(GBSocialUser.SERVICE_TYPE_TWITTER);
                                }

                                if (sUser != null) {
                                    String socialType = sUser.mSocialServiceType;
                                    String socialId = sUser.mUserId;
                                    // Use the user name, falling back to the e-mail when it is empty
                                    String socialUsername = sUser.mUsername.length() != 0 ?
                                            sUser.mUsername : sUser.mEmail;
                                    socialType = URLEncoder.encode(socialType, "UTF-8");
                                    socialId = URLEncoder.encode(socialId, "UTF-8");
                                    socialUsername = URLEncoder.encode(socialUsername, "UTF-8");

                                    // The extra parameters start with '&', so they join onto the
                                    // query string already in the template.
                                    completeUrl += ("&socialType=" + socialType +
                                            "&socialUserId=" + socialId +
                                            "&socialUsername=" + socialUsername);
                                }
                            }

                            HttpResult r = HttpClient2.instance().get(completeUrl,
                                    null);

                            // A non-2xx reply fails. Otherwise "status" equal to "pending" counts
                            // as accepted, else "stat" must be "ok": {"stat":"ok"} gives true,
                            // while {} gives false because optString returns an empty string for
                            // missing keys.
                            if (!r.is2XX()) {
                                status = false;
                            } else {
                                JSONObject j = new JSONObject(Utils
                                        .getTextFromStream(r.getDownloadStream()));
                                String statusStr = j.optString("status");
                                if ("pending".equals(statusStr)) {
                                    status = true;
                                } else {
                                    String stat = j.optString("stat");
                                    status = "ok".equals(stat);
                                }
                            }
                        } catch (Exception e) {
                            // Encoding, network and JSON errors all end here, so status is set on
                            // every path and the returned Boolean is never null.
                            GBLog.e(TAG, "Error while posting comment", e);
                            status = false;
                        }

                        return status;
                    }

                    @Override
                    protected void onPostExecute(Boolean result) {
                        // The toast and re-enabling happen in both cases; only success records the
                        // stat, returns RESULT_OK and closes the screen.
                        String text = result ? Languages.getCommentPosted()
                                : Languages.getCommentNotPosted();
                        Toast.makeText(CommentPostActivity.this, text,
                                Toast.LENGTH_LONG).show();
                        postButton.setEnabled(true);

                        if (result) {
                            GBApplication.mStatsManager.trackItemCommented(
                                    itemId, sectionId, itemTitle);
                            CommentPostActivity.this.setResult(RESULT_OK, new Intent());
                            finish();
                            overridePendingTransition(0, R.anim.slide_out_to_bottom);
                        }

                        super.onPostExecute(result);
                    }
                }.execute();
            }
        });

        ImageView background = (ImageView) findViewById(R.id.common_background);
        // The section background image is used, with the section background color passed alongside
        // it.
        Drawable backgroundDrawable = DataManager.getDefaultDrawable(
                Settings.getGbsettingsSectionsBackgroundimageImageurl(sectionId),
                Settings.getGbsettingsSectionsBackgroundcolor(sectionId));
        background.setImageDrawable(backgroundDrawable);

        postTitle.setTextColor(
                Settings.getGbsettingsSectionDetailTitlefontColor(sectionId));
        postTitle.setText(Languages.getPostTitle());

        // Field text is always black, whatever the section colors.
        postUsername.setTextColor(Color.BLACK);
        // The asterisk marks a required field; refreshUi also requires the body, though its hint
        // has none.
        postUsername.setHint(Languages.getUsername() + "*");
        postUsername.addTextChangedListener(this);

        postMail.setTextColor(Color.BLACK);
        postMail.setHint(Languages.getEmail() + "*");
        postMail.addTextChangedListener(this);

        postBody.setTextColor(Color.BLACK);
        postBody.setHint(Languages.getEnterText());
        postBody.addTextChangedListener(this);

        boolean isAuthOnComments = Settings.getGbsettingsAuthentificationComments();
        if (isAuthOnComments) {
            // Each sign-in button appears only when its app keys are configured; Twitter needs
            // both key and secret.
            boolean hasFacebookMetadata = getString(R.string.gbconfig_facebook_app_id).length() != 0;
            boolean hasTwitterMetadata = getString(R.string.gbconfig_twitter_key).length() != 0
                    && getString(R.string.gbconfig_twitter_secret).length() != 0;

            // Avoid click the views below the authent view
            loginView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true consumes every touch on the overlay.
                    return true;
                }
            });

            loginTitle.setText(Languages.getConnectToSubmit());

            facebookLogin.setVisibility(hasFacebookMetadata ? View.VISIBLE : View.GONE);
            facebookLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FacebookSharer.getInstance().doLoginFacebook(CommentPostActivity.this,
                            new Session.StatusCallback() {
                                @Override
                                public void call(Session session, SessionState state,
                                        Exception exception) {
                                    // The listener is registered only once the session reaches
                                    // OPENED; it then shows a progress dialog while the social
                                    // user is built and refreshes the form afterwards.
                                    if (state == SessionState.OPENED) {
                                        FacebookSharer.getInstance().setFBSocialUser(mSocialUserListener);
                                    }
                                }
                            });
                }
            });

            twitterLogin.setVisibility(hasTwitterMetadata ? View.VISIBLE : View.GONE);
            twitterLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No callback is passed here; the form is re-checked by refreshUi in onResume.
                    TwitterSharer.getInstance().doLoginToTwitter(CommentPostActivity.this);
                }
            });
        }

        SharedPreferences sp = getSharedPreferences("GB_USER_INFORMATIONS", Context.MODE_PRIVATE);
        String previousUsernameUsed = sp.getString("username", null);
        String previousEmailUsed = sp.getString("usermail", null);

        boolean shouldLog = Settings.getGbsettingsAuthentificationComments();
        // The saved name is restored only when comments need no sign-in, so that with sign-in the
        // social account's name can fill the empty field. The e-mail is restored in both cases.
        if (!shouldLog && previousUsernameUsed != null && previousUsernameUsed.length() > 0) {
            postUsername.setText(previousUsernameUsed);
        }
        if (previousEmailUsed != null && previousEmailUsed.length() > 0) {
            postMail.setText(previousEmailUsed);
        }
    }

    private void refreshUi() {

        GBLog.i(TAG,
                "Twitter : " + (TwitterSharer.getInstance().getTwitterAccessToken() != null));
        GBLog.i(TAG, "Facebook : " + FacebookSharer.getInstance().isLoggedOnFacebook());
        // Do we have to show the login view :
        // If we have at least a comment auth, we have to show it
        boolean shouldLog = Settings.getGbsettingsAuthentificationComments();
        boolean isConnectedFacebook = FacebookSharer.getInstance().isLoggedOnFacebook();
        // A stored Twitter access token is taken as being connected.
        boolean isConnectedTwitter = TwitterSharer.getInstance().getTwitterAccessToken() != null;
        boolean isConnected = isConnectedFacebook || isConnectedTwitter;

        GBLog.i(TAG, "Should log " + shouldLog + " , is logged " + isConnected);
        // The overlay covers the form only when sign-in is required and neither account is
        // connected.
        loginView.setVisibility(shouldLog && !isConnected ? View.VISIBLE : View.GONE);

        // The social name is copied into the username field only while that field is empty. It
        // happens once per screen, because the flag is never reset after it is set to true here,
        // when an account gives the name.
        if ((postUsername.getText() == null || postUsername.getText().length() == 0)
                && !mSocialUserAlreadySet) {

            // Facebook also needs a complete social user in the stats manager; Twitter needs only
            // the token.
            if (isConnectedFacebook && GBApplication.mStatsManager.isFbSocialUserComplete()) {
                // The flag is set before setText because setText fires afterTextChanged, which
                // calls refreshUi again; with the flag already true that nested call skips this
                // block.
                mSocialUserAlreadySet = true;
                GBSocialUser fbSocialUser = StatsManager
                        .getSocialUserWithServiceName(GBSocialUser.SERVICE_TYPE_FACEBOOK);
                postUsername.setText(fbSocialUser.mName);
            } else if (isConnectedTwitter) {
                mSocialUserAlreadySet = true;
                GBSocialUser twitterSocialUser = StatsManager
                        .getSocialUserWithServiceName(GBSocialUser.SERVICE_TYPE_TWITTER);
                postUsername.setText(twitterSocialUser.mName);
            }
        }

        boolean canPost = postUsername.length() > 0
                && postMail.length() > 0
                && Patterns.EMAIL_ADDRESS.matcher(postMail.getText()).matches()
                && postBody.length() > 0;
        postButton.setEnabled(canPost);
        // Half opacity marks the disabled button.
        ViewHelper.setAlpha(postButton, canPost ? 1f : 0.5f);
    }

    /**
     * Gets progress events while the social user is being built after a Facebook sign-in.
     */
    private GBSocialUser.OnCreateSocialUserListener mSocialUserListener = new GBSocialUser.OnCreateSocialUserListener() {
        @Override
        public void onFinishSocialUser() {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                // The form is refreshed only when a dialog was shown by onCreateSocialUser.
                refreshUi();
            }
        }

        @Override
        public void onCreateSocialUser() {
            // The dialog is created only while the field is still null.
            if (mProgressDialog == null) {
                // The dialog is shown on mContext, which onCreate sets to this activity.
                mProgressDialog = ProgressDialog.show(mContext,
                        "", "please wait...");
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // A counter shared by screens tracks how many are started; onStop decrements it and stops
        // stats tracking when it reaches zero.
        GBApplication.incrementCounter();
        if (!GBApplication.mStatsManager.getIfStatManagerIsTracking()) {
            GBApplication.mStatsManager.startTracking();
        }
        // The matching stop call is made in onStop.
        GBApplication.mStatsManager.startTrackingExternStats(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A page view is logged on each resume, and refreshUi re-evaluates sign-in after returning
        // from a login screen.
        GBApplication.mStatsManager.trackPageView("PostComment");
        refreshUi();
    }

    @Override
    public void onStop() {
        GBApplication.decrementCounter();
        if (GBApplication.getCounterStateForBackground() == 0) {
            GBApplication.mStatsManager.stopTracking();
        }
        GBApplication.mStatsManager.stopTrackingExternStats(this);
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Back behaves like Cancel: no result is set and the screen slides down.
        finish();
        overridePendingTransition(0, R.anim.slide_out_to_bottom);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each edit of any watched field re-validates the form and updates the Post button.
        refreshUi();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the active Facebook session so that a login started from this screen
        // can finish.
        Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
    }
}
