/*
 * Builds a profile cover header: a rounded thumbnail, a title, three count values each over a
 * localized caption, and a follow button. initUI fills and styles all of it, keeps the screen name
 * and button colors in fields, and leaves the button in its not-following look. A click starts a
 * round trip through TwitterSharer: isFollowing answers through isFollow, which calls setFollow,
 * and that call answers through followSuccessfull or followError. The isFollowInSetting flag is
 * raised on click and lowered only by followSuccessfull or an error callback.
 */
package com.obvizo.v2.views.cells;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.v2.R;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Languages;
import com.obvizo.v2.data.sharing.TwitterSharer;
import com.obvizo.v2.utils.GBLog;
import com.obvizo.v2.utils.UiUtils;
import com.obvizo.v2.views.RoundedImageView;

public class TwitterListBannerCoverCell extends RelativeLayout implements TwitterSharer.TwitterFollowListener, TwitterSharer.TwitterSharerListener {

	private static final String TAG = TwitterListBannerCoverCell.class.getSimpleName();
	private int mOnBackgroundColor;
	private int mOnTextColor;
	private int mOffTextColor;
	private TextView followButton;
	/**
	 * This flag is true while a request is pending and keeps twitterFollowingClick from starting a
	 * second one.
	 */
	private boolean isFollowInSetting = false;
	/**
	 * This screen name is passed to both TwitterSharer calls. Only initUI sets it, so a click
	 * needs initUI to have run first.
	 */
	private String screenNameTarget;

	public TwitterListBannerCoverCell(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.listbanner_covertwitter, this, true);
	}

	public TwitterListBannerCoverCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.listbanner_covertwitter, this, true);
	}

	public TwitterListBannerCoverCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.listbanner_covertwitter, this, true);
	}

	public void initUI(Context c, int cellbackgroundcolor, String imageUrl, float canvasRadius, String title, int titleColor, Typeface titleFont, int titleSize,
			String label1, String label2, String label3, int labelColor, Typeface labelFont, int labelSize, int followButtonBorderColor, int followButtonBackgroundColor, int followButtonTextColor, int followingButtonBackgroundColor, int followingButtonTextColor, String screenName) {

		screenNameTarget = screenName;

		RoundedImageView imageViewThumbnail = (RoundedImageView) findViewById(R.id.round_imageview);
		TextView titleTextView = (TextView) findViewById(R.id.title_textview);
		TextView label1TextView = (TextView) findViewById(R.id.label1_textview);
		TextView labelLabel1TextView = (TextView) findViewById(R.id.tweetlabel);
		TextView label2TextView = (TextView) findViewById(R.id.label2_textview);
		TextView labelLabel2TextView = (TextView) findViewById(R.id.followerslabel);
		TextView label3TextView = (TextView) findViewById(R.id.label3_textview);
		TextView labelLabel3TextView = (TextView) findViewById(R.id.followinglabel);

		setBackgroundColor(cellbackgroundcolor);
		mOffTextColor = followButtonTextColor;
		mOnBackgroundColor = followingButtonBackgroundColor;
		mOnTextColor = followingButtonTextColor;

		followButton = (TextView) findViewById(R.id.follow_button);
		followButton.setTypeface(titleFont);

		// Setting drawables states
		int drawableSize = getResources().getDimensionPixelSize(2131427447) - getResources().getDimensionPixelSize(R.dimen.obvizo_padding) * 2;
		
		Drawable starOff = new BitmapDrawable(getResources(), UiUtils.createTexturedOrColoredBitmap(DataManager.instance().getBitmapFromResources(2130837816), null, mOffTextColor));
		Drawable starOn = new BitmapDrawable(getResources(), UiUtils.createTexturedOrColoredBitmap(DataManager.instance().getBitmapFromResources(2130837815), null, mOnTextColor));

		StateListDrawable stateListDrawable = new StateListDrawable();
		// The negative attribute matches when the button is not selected, so setSelected alone
		// switches between starOff and starOn.
		stateListDrawable.addState(new int[] { -android.R.attr.state_selected }, starOff);
		stateListDrawable.addState(new int[] { android.R.attr.state_selected }, starOn);

		// Scaling drawables
		stateListDrawable.setBounds(0, 0, drawableSize, drawableSize);
		followButton.setCompoundDrawables(stateListDrawable, null, null, null);

		// Setting background's drawables state
		StateListDrawable stateDrawable = new StateListDrawable();
		Drawable backgroundOn = getResources().getDrawable(R.drawable.btn_border_n);
        // MULTIPLY tints the border image with the border color for the unselected state. The
        // selected state is a solid fill of mOnBackgroundColor.
        backgroundOn.setColorFilter(followButtonBorderColor, PorterDuff.Mode.MULTIPLY);
		stateDrawable.addState(new int[] { -android.R.attr.state_selected }, backgroundOn);
		stateDrawable.addState(new int[] { android.R.attr.state_selected }, new ColorDrawable(mOnBackgroundColor));
		followButton.setBackgroundDrawable(stateDrawable);

		followButton.setTextSize(16);

		// Simulate OnClick into xml
		followButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				twitterFollowingClick();
			}
		});

		// Set The content
		titleTextView.setText(title);
		titleTextView.setTextSize(titleSize);
		titleTextView.setTextColor(titleColor);
		titleTextView.setTypeface(titleFont);

		label1TextView.setText(label1);
		// Each count value is drawn 5 sp larger than its caption.
		label1TextView.setTextSize(labelSize + 5);
		label1TextView.setTextColor(labelColor);
		label1TextView.setTypeface(labelFont);

		labelLabel1TextView.setText(Languages.getTweetsString());
		labelLabel1TextView.setTextSize(labelSize);
		labelLabel1TextView.setTextColor(labelColor);
		labelLabel1TextView.setTypeface(labelFont);

		label2TextView.setText(label2);
		label2TextView.setTextSize(labelSize + 5);
		label2TextView.setTextColor(labelColor);
		label2TextView.setTypeface(labelFont);

		labelLabel2TextView.setText(Languages.getFollowers());
		labelLabel2TextView.setTextSize(labelSize);
		labelLabel2TextView.setTextColor(labelColor);
		labelLabel2TextView.setTypeface(labelFont);

		label3TextView.setText(label3);
		label3TextView.setTextColor(labelColor);
		label3TextView.setTextSize(labelSize + 5);
		label3TextView.setTypeface(labelFont);

		labelLabel3TextView.setText(Languages.getFollowing());
		labelLabel3TextView.setTextSize(labelSize);
		labelLabel3TextView.setTextColor(labelColor);
		labelLabel3TextView.setTypeface(labelFont);

		imageViewThumbnail.setImageRadius(canvasRadius);

		// No fallback bitmap is passed here; the third argument is null.
		DataManager.instance().loadItemImage(imageUrl, imageViewThumbnail, null);

		// cell margins
		int cellMargins = getResources().getDimensionPixelSize(R.dimen.listcell_comment_margin);
		// The left, top and right sides get the margin, and the bottom stays at 0.
		setPadding(cellMargins, cellMargins, cellMargins, 0);

		// The button always starts in the not-following look, whatever the account's real state
		// is.
		setTwitterButtonUIState(false);
	}

	/**
	 * Text, text color and selected state are set together. The selected state flips both
	 * state-list drawables, so all of them stay in step.
	 */
	private void setTwitterButtonUIState(boolean isFollow) {

		if (isFollow) {
			followButton.setText(Languages.getFollowing().toUpperCase());
			followButton.setTextColor(mOnTextColor);
			followButton.setSelected(true);
		} else {
			followButton.setText(Languages.getFollow().toUpperCase());
			followButton.setTextColor(mOffTextColor);
			followButton.setSelected(false);
		}
	}

	@Override
	public void tweetSuccessfull() {
		// no use for this cell
	}

	@Override
	public void tweetError() {
		// no use for this cell
	}

	private void twitterFollowingClick() {
		// Clicks are ignored while a request is pending. The flag is raised before the call, so a
		// quick second tap does nothing.
		if (!isFollowInSetting) {
			GBLog.i(TAG, "twitterFollowing click");
			isFollowInSetting = true;
			TwitterSharer.getInstance().isFollowing(getContext(), screenNameTarget, this);
		}
	}

	@Override
	public void isFollow(boolean isFollow) {
		GBLog.i(TAG, "twitterFollowing");
		// The answer from isFollowing goes straight to setFollow, with this cell as the listener
		// again. The flag stays raised until setFollow reports back.
		TwitterSharer.getInstance().setFollow(getContext(), screenNameTarget, this, isFollow);
	}

	@Override
	public void isFollowError(Exception e) {
		if (e != null)
			GBLog.i(TAG, "isFollowError " + e.getMessage());
		else
			GBLog.i(TAG, "isFollowError ");
		// Lowering the flag lets the next tap retry.
		isFollowInSetting = false;
	}

	@Override
	public void followSuccessfull(boolean setFollow) {
		GBLog.i(TAG, "followSuccessfull");
		// The button takes the state that the sharer reports, and then the flag is lowered.
		setTwitterButtonUIState(setFollow);
		isFollowInSetting = false;

	}

	@Override
	public void followError(Exception e) {
		if (e != null)
			GBLog.i(TAG, "followError " + e.getMessage());
		else
			GBLog.i(TAG, "followError ");
		// Lowering the flag here too lets the user retry after a failed follow change.
		isFollowInSetting = false;
	}

}
