/*
 * Shows a video as a minimal cell in one of two layouts chosen at construction: one for PICTURE
 * mode and another for any other mode. initUI stores the display flags, looks up the title,
 * subtitle and icon and styles them. The caller then binds a video with instantiatePictureModeCell
 * or instantiateColorModeCell. In picture mode the text is highlighted, two fake views are kept as
 * tall as the title and subtitle through the MeasurableTextView height callback, and the thumbnail
 * loads over a placeholder in the list background colour. Colour mode only sets plain text and a
 * solid cell background.
 */
package com.obvizo.v2.views.cells;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.R;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBVideo;
import com.obvizo.v2.views.MeasurableTextView;

public class VideoListMinimalCell extends RelativeLayout implements MeasurableTextView.OnMesureListener {

	// Properties
	protected MeasurableTextView mTitle;
	protected MeasurableTextView mSubtitle;
	public ImageView mIcon;

	// Properties
	protected boolean mShowSummary;
	protected boolean mShowInfos;
	protected int mCesureOffset;
	
	private String mSectionId;


	// Number
	private int mListBackgroundColor;

	// Views
	private View mTitleFakeView;
	/**
	 * Resized by setFakeViewHeight to match the reported text heights; both fake views are
	 * assigned only in instantiatePictureModeCell.
	 */
	private View mSubtitleFakeView;

	/**
	 * Inflates no layout, so the views initUI looks up come only from the mode constructor.
	 */
	public VideoListMinimalCell(Context context) {
		super(context);
	}

	public VideoListMinimalCell(Context context, CommonConstants.MinimalMode mode) {
		super(context);
		// PICTURE selects one layout resource; every other mode selects the second.
		int cellId = mode == CommonConstants.MinimalMode.PICTURE ? 2130903064 : 2130903065;
		LayoutInflater.from(context).inflate(cellId, this, true);
	}

	public void initUI(Context context, boolean showInfos, boolean showSummary, boolean showThumb, Typeface titleTypeface,
                       int titleSize, int titleColor, boolean isTitleUppercase, Typeface subtitleTypeface, int subtitleSize,
                       int subtitleColor, int backgroundColor, int cesureOffset, int borderColor, SettingsConstants.SeparatorType divider,
                       int separatorColor, String sectionId, int listBackgroundColorWithOpacity) {

		// BackgroundColor
		setBackgroundColor(backgroundColor);

		mSectionId = sectionId;

		// Views
		mTitle = (MeasurableTextView)findViewById(R.id.minimal_title);
		mSubtitle = (MeasurableTextView)findViewById(R.id.minimal_subtitle);
		mIcon = (ImageView)findViewById(R.id.minimal_icon);

		// Properties
		mShowInfos = showInfos;
		mShowSummary = showSummary;
		mCesureOffset = cesureOffset;

		// The icon is only ever made visible here, never hidden, so when thumbnails are off its
		// visibility comes from the layout.
		if (showThumb) {
			mIcon.setVisibility(View.VISIBLE);
		}

		mTitle.setTextColor(titleColor);
		mTitle.setTypeface(titleTypeface);
		mTitle.setTextSize(titleSize);

		mSubtitle.setTextColor(subtitleColor);
		mSubtitle.setTypeface(subtitleTypeface);
		mSubtitle.setTextSize(subtitleSize);

		// Color
		mListBackgroundColor = listBackgroundColorWithOpacity;

	}
	
	/**
	 * initUI must run first, since it assigns mTitle, mSubtitle and mIcon used here.
	 */
	public void instantiatePictureModeCell(GBVideo video,
			final Bitmap defaultIcon, boolean uppercase, int titleBackgroundColor, int subtitleBackgroundColor) {

		// Views
		mTitleFakeView = findViewById(R.id.titleFakeView);
		mSubtitleFakeView = findViewById(R.id.subtitleFakeView);

		// BackgroundColor
		mTitleFakeView.setBackgroundColor(titleBackgroundColor);
		mSubtitleFakeView.setBackgroundColor(subtitleBackgroundColor);


		// Listener
		mTitle.setOnMesureListener(this);
		// With the cell registered on both text views, each reported height reaches
		// onMesuredHeight and is copied to the matching fake view.
		mSubtitle.setOnMesureListener(this);

		// Update title
		String articleTitle;
		if(uppercase) {
			articleTitle = video.getTitle().toUpperCase();
		} else {
			articleTitle = video.getTitle();
		}
		Spannable titleToSpan = Spannable.Factory.getInstance().newSpannable(articleTitle);
		// The span covers the whole string, so every text run carries the title background colour,
		// the same colour given to the title fake view.
		titleToSpan.setSpan(new BackgroundColorSpan(titleBackgroundColor), 0, titleToSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mTitle.setText(titleToSpan);

		if (mShowInfos){
			// Newlines become spaces so the subtitle forms one highlighted run. When the result is
			// empty, the subtitle and its fake view keep whatever visibility they had.
			Spannable subtitleToSpan = Spannable.Factory.getInstance().newSpannable(video.formatSubtitle(mSectionId).replace("\n", " "));
			if (subtitleToSpan != null && subtitleToSpan.length() != 0) {
				subtitleToSpan.setSpan(new BackgroundColorSpan(subtitleBackgroundColor), 0, subtitleToSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				mSubtitle.setText(subtitleToSpan);
				mSubtitle.setVisibility(View.VISIBLE);
				mSubtitleFakeView.setVisibility(View.VISIBLE);
			}
		}else{
			// INVISIBLE keeps the subtitle's space in the picture layout, whereas colour mode uses
			// GONE to collapse it.
			mSubtitle.setVisibility(View.INVISIBLE);
			mSubtitleFakeView.setVisibility(View.INVISIBLE);
		}
		// A 2 x 2 bitmap filled with the list background colour is handed to the loader along with
		// the video's original thumbnail.
		Bitmap mutableBitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(mutableBitmap);
		Drawable drawable = new ColorDrawable(mListBackgroundColor);
		drawable.setBounds(0, 0, 2, 2);
		drawable.draw(canvas);
		DataManager.instance().loadItemImage(video.getOriginalThumbnail(),
				mIcon, mutableBitmap);
	}

	/**
	 * No spans or fake views are used in this mode; the title is set plainly and the whole cell
	 * takes backgroundColor, overriding the colour set in initUI.
	 */
	public void instantiateColorModeCell(GBVideo video, boolean uppercase, int backgroundColor) {
		// Update title

		String articleTitle;
		if(uppercase) {
			articleTitle = video.getTitle().toUpperCase();
		} else {
			articleTitle = video.getTitle();
		}
		mTitle.setText(articleTitle);

		if (mShowInfos) {
			mSubtitle.setText(video.formatSubtitle(mSectionId));
			mSubtitle.setVisibility(View.VISIBLE);
		} else {
			// GONE removes the subtitle from layout, so the title gets the space.
			mSubtitle.setVisibility(View.GONE);
		}
		setBackgroundColor(backgroundColor);

	}

	// ************************************************************* //
	// ********************  Resize Fake Views  ******************** //
	// ************************************************************* //


	private void setFakeViewHeight(int viewId,int height){
		// The reporting view is matched by id, and an id belonging to neither text view is
		// ignored. Layout params are reassigned only when the height changed, which avoids a new
		// layout request on each identical report. The cast requires the fake views to sit in a
		// LinearLayout.
		if(viewId == mTitle.getId()){
			LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) mTitleFakeView.getLayoutParams();

			if(p.height != height){
				p.height = height;
				mTitleFakeView.setLayoutParams(p);
			}
		}else if(viewId == mSubtitle.getId()){
			LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) mSubtitleFakeView.getLayoutParams();
			if(p.height != height){
				p.height = height;
				mSubtitleFakeView.setLayoutParams(p);
			}
		}
	}

	// ******************************************************************* //
	// ********************  OnMesureListener Implementation  ******************** //
	// ******************************************************************* //

	@Override
	public void onMesuredHeight(int mesuredHeight,int viewId) {
		setFakeViewHeight(viewId,mesuredHeight);
	}
}
