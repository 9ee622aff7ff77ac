/*
 * Shows a date header cell with three labels (day number, weekday and month-year) whose colours
 * and background follow a selected state. The constructors inflate the layout into mContent.
 * initUI must run first: it finds the labels, sets padding and typefaces, stores the normal and
 * selected background colours, and attaches two selection-aware colour lists. refresh formats the
 * event's date into the labels and then applies the selection. Text colour switches through the
 * state lists, while the background colour is swapped by hand from the stored pair.
 */
package com.obvizo.v2.views.cells;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.R;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBEvent;

import org.apache.commons.lang3.text.WordUtils;

public class EventListExpandableDateCell extends CommonCell2
{
	protected TextView mDay, mNumber, mMonthYear;
	
	/**
	 * Kept from initUI so that setSelectedDisplay can switch the background without the caller
	 * passing the colours again.
	 */
	private int mCellBackgroundColor, mCellSelectedBackgroundColor;
	
	public EventListExpandableDateCell(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.cell_event_list_expandable_date, mContent, true);
	}
	
	public EventListExpandableDateCell(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.cell_event_list_expandable_date, mContent, true);
	}
	
	public EventListExpandableDateCell(Context context)
	{
		super(context);
		LayoutInflater.from(context).inflate(R.layout.cell_event_list_expandable_date, mContent, true);
	}

	@SuppressWarnings("deprecation")
	public void initUI(Context c, Typeface timelineTypeface, int timelineColor, int timelineSelectedColor,
			Typeface timelineInfosTypeface, int timelineInfosColor, int timelineInfosSelectedColor, int cellBackgroundColor, int cellSelectedBackgroundColor,
			int cellBorderColor, SettingsConstants.SeparatorType divider, int separatorColor)
	{
		super.initUI(c, cellBorderColor, divider, separatorColor);
		
		mNumber = (TextView)findViewById(R.id.cell_event_list_expandable_date_number);
		mDay = (TextView)findViewById(R.id.cell_event_list_expandable_date_day);
		mMonthYear = (TextView)findViewById(R.id.cell_event_list_expandable_date_monthyear);
		
		int customPadding = getResources().getDimensionPixelOffset(R.dimen.event_expandable_date_cell_padding);
		// A single dimension resource gives equal padding on all four sides.
		this.setCustomPadding(customPadding, customPadding, customPadding, customPadding);
		
		this.mCellBackgroundColor = cellBackgroundColor;
		this.mCellSelectedBackgroundColor = cellSelectedBackgroundColor;
		
		this.setBackgroundColor(cellBackgroundColor);
		
		// A ColorStateList uses the first state set that matches. The negated state_selected entry
		// matches unselected views and the second entry matches selected ones, so timelineColor is
		// the normal colour and timelineSelectedColor the selected one.
		ColorStateList timelineColorStateList = new ColorStateList(	new int[][]{ new int[]{-android.R.attr.state_selected}, new int[]{android.R.attr.state_selected}},
				new int[]{ timelineColor, timelineSelectedColor});
		
		ColorStateList timelineInfosColorStateList = new ColorStateList(new int[][]{ new int[]{-android.R.attr.state_selected}, new int[]{android.R.attr.state_selected}},
				new int[]{ timelineInfosColor, timelineInfosSelectedColor});
		
		// Number and day use the infos colour list with the timeline typeface, while month-year
		// uses the timeline colour list with the infos typeface; each pairing must be changed on
		// its own.
		mNumber.setTextColor(timelineInfosColorStateList);
		mNumber.setTypeface(timelineTypeface);
		
		mDay.setTextColor(timelineInfosColorStateList);
		mDay.setTypeface(timelineTypeface);
		
		mMonthYear.setTextColor(timelineColorStateList);
		mMonthYear.setTypeface(timelineInfosTypeface);
	}

	public void refresh(GBEvent item,boolean isSelected)
	{
		// All three labels format the same item.getDate() value, each with a different pattern
		// from CommonConstants.
		mNumber.setText(item.getFormattedDate(CommonConstants.DATE_OUTPUT_FORMATTER_dd, item.getDate()));
		
		// WordUtils.capitalize upper-cases the first letter of each whitespace-separated word, so
		// "monday" becomes "Monday".
		mDay.setText(WordUtils.capitalize(item.getFormattedDate(CommonConstants.DATE_OUTPUT_FORMATTER_EEEE, item.getDate())));
		mMonthYear.setText(WordUtils.capitalize(item.getFormattedDate(CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT7, item.getDate())));
		
		// Selection is applied on every refresh, so a cell refreshed as unselected drops any
		// earlier selected look.
		setSelectedDisplay(isSelected);
	}
	
	private void setSelectedDisplay(boolean selected)
	{
		mNumber.setSelected(selected);
		mDay.setSelected(selected);
		mMonthYear.setSelected(selected);
		
		// The background is not driven by a state list, so it is set explicitly here, in step with
		// the labels' selected flag.
		this.setBackgroundColor(selected ? mCellSelectedBackgroundColor : mCellBackgroundColor);
	}
}
