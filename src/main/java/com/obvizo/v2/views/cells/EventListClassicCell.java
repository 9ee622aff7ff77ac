/*
 * Renders one event row in a list. The constructors inflate the row layout into the inherited
 * mContent container. initUI must run next: it looks up the timeline, title and subtitle views,
 * applies colours, fonts, sizes, thumbnail placement and right-to-left alignment, and records the
 * display flags. refresh then fills those views from a GBEvent each time the row is bound. refresh
 * dereferences the views that initUI sets, so calling it before initUI fails on null fields.
 */
package com.obvizo.v2.views.cells;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.v2.R;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBEvent;

public class EventListClassicCell extends CommonCell2
{
	/**
	 * Stays null on a fresh cell unless initUI ran with showThumb true; refresh checks for that
	 * null to skip image loading.
	 */
	public ImageView mIcon;
	protected TextView mTimeline;
	protected TextView mTitle;
	protected TextView mSubtitle;

	protected int mCesureOffset;
	protected boolean mShowInfos;
	protected boolean mShowSummary;

	public EventListClassicCell(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		// Inflating with attachToRoot true adds the row's views under the inherited mContent
		// container, where initUI later looks them up by id.
		LayoutInflater.from(context).inflate(R.layout.cell_event_list_classic, mContent, true);
	}

	public EventListClassicCell(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.cell_event_list_classic, mContent, true);
	}

	public EventListClassicCell(Context context)
	{
		super(context);
		LayoutInflater.from(context).inflate(R.layout.cell_event_list_classic, mContent, true);
	}

	@SuppressWarnings("deprecation")
	public void initUI(Context c, boolean showInfos, boolean showSummary, boolean showThumb, Typeface titleTypeface, int titleSize, int titleColor, Typeface subtitleTypeface,
			int subtitleSize, int subtitleColor, int cellBackgroundColor, SettingsConstants.ThumbFormat thumbnailFormat, SettingsConstants.ThumbPosition thumbPosition, int cesureOffset, 
			int cellBorderColor, SettingsConstants.SeparatorType divider, int separatorColor, int timelineBackgroundColor, String timelineBackgroundImageUrl, int timelineColor, int timelineSize,
			Typeface timelineTypeface, boolean isRightToLeft)
	{
		// The parent handles the border and separator styling before this cell applies its own
		// colours and fonts.
		super.initUI(c, cellBorderColor, divider, separatorColor);
		
		Resources res = this.getResources();

		mTimeline = (TextView)findViewById(R.id.cell_event_list_classic_timeline);
		mTitle = (TextView)findViewById(R.id.cell_event_list_classic_title);
		mSubtitle = (TextView)findViewById(R.id.cell_event_list_classic_subtitle);

		mShowInfos = showInfos;
		mShowSummary = showSummary;
		mCesureOffset = cesureOffset;

		setBackgroundColor(cellBackgroundColor);

		// DataManager builds one drawable from both the image URL and the fallback colour, so the
		// timeline gets a drawable background rather than a plain colour.
		Drawable timelineDrawable = DataManager.getDefaultDrawable(timelineBackgroundImageUrl, timelineBackgroundColor);
		
		mTimeline.setBackgroundDrawable(timelineDrawable);
		mTimeline.setTextColor(timelineColor);
		mTimeline.setTypeface(timelineTypeface);
		mTimeline.setTextSize(timelineSize);

		// When showThumb is false, neither icon view is touched and mIcon keeps its previous
		// value, which is null on a fresh cell.
		if(showThumb)
		{
			// Only LEFT selects the left icon; every other position value falls through to the
			// right icon.
			if(thumbPosition == SettingsConstants.ThumbPosition.LEFT)
				mIcon = (ImageView)findViewById(R.id.cell_event_list_classic_left_icon);
			else
				mIcon = (ImageView)findViewById(R.id.cell_event_list_classic_right_icon);
			mIcon.setVisibility(View.VISIBLE);

			// The layout params are edited in place and then reassigned below, so the view picks
			// up the new width and height.
			ViewGroup.LayoutParams params = mIcon.getLayoutParams();

			switch (thumbnailFormat)
			{
			case SQUARE:
				params.width = res.getDimensionPixelSize(R.dimen.event_format_square_thumbnail_dimen);
				params.height = res.getDimensionPixelSize(R.dimen.event_format_square_thumbnail_dimen);
				break;
			case WIDE:
				params.width = res.getDimensionPixelSize(R.dimen.event_format_grid_width);
				params.height = res.getDimensionPixelSize(R.dimen.event_format_grid_height);
				break;
			// Any other format keeps the size declared in the layout file.
			default:
				break;
			}

			mIcon.setLayoutParams(params);
		}

		mTitle.setTextColor(titleColor);
		mTitle.setTypeface(titleTypeface);
		mTitle.setTextSize(titleSize);

		mSubtitle.setTextColor(subtitleColor);
		mSubtitle.setTypeface(subtitleTypeface);
		mSubtitle.setTextSize(subtitleSize);
		
		// When this is false, nothing resets gravity, so the layout's own alignment stays in
		// effect.
		if (isRightToLeft)
		{
			mTitle.setGravity(Gravity.RIGHT);
			mSubtitle.setGravity(Gravity.RIGHT);
			mTimeline.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		}
	}

	public void refresh(GBEvent item, Bitmap defaultIcon, boolean isFirstItem)
	{
		String date = item.getWhenString();
		mTimeline.setText(date);
		// Only the row flagged isFirstItem shows the date band. Every other row hides it with
		// GONE, so the band takes no space.
		mTimeline.setVisibility(isFirstItem ? VISIBLE : GONE);

		mTitle.setText(item.getTitle());

		mSubtitle.setText(item.getSubtitle());
		// This reads the text the view now holds, so a null subtitle and an empty one both end up
		// with length 0 and hide the line.
		if(mSubtitle.getText().length() == 0) 
			mSubtitle.setVisibility(GONE);	
		else
			mSubtitle.setVisibility(VISIBLE);

		// defaultIcon is passed as the fallback image for the thumbnail load.
		if(mIcon != null)
			DataManager.instance().loadItemImage(item.getThumbnail(), mIcon, defaultIcon, false, true, false);
	}
}
