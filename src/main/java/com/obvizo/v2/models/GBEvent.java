/*
 * Agenda event model: raw getters, plus date texts built from the start or end string.
 */
package com.obvizo.v2.models;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.utils.Utils;

import java.util.Date;

/** An event of the agenda: start and end dates as sent ("yyyy-MM-dd HH:mm:ss"), address. */
public class GBEvent extends GBItem {

	public GBEvent(JsonNode json) {
		super(json);
	}

	public String getAddress() {
		return str("address");
	}

	public String getSubtitle() {
		return str("subtitle");
	}

	public boolean isAllDay() {
		return bool("allDay");
	}

	/** Start, as sent */
	public String getDate() {
		return str("date");
	}

	/** End, as sent; the start when the event gives none */
	public String getEndDate() {
		String end = str("endDate");
		// An empty end falls back to the start, so an event without an end has equal dates.
		return end.length() > 0 ? end : getDate();
	}

	/** A date of this event (getDate or getEndDate) parsed; null when unreadable */
	public Date getDateObject(String date) {
		return Utils.parseDate(date, CommonConstants.FORMATERS);
	}

	public String getFormattedDate(CommonConstants.CommonFormater formater, String date) {
		Date d = getDateObject(date);
		// An unreadable date gives an empty text rather than an error.
		return d == null ? "" : formater.getDateFormat().format(d);
	}

	/** When the event starts: its day, and its hour unless it lasts all day */
	public String getWhenString() {
		// Goes through formatTags, which reads the start ("date") key, so an event without a
		// readable start gives "".
		return formatTags(isAllDay() ? "[DATE]" : "[DATE] [HOUR]");
	}
}
