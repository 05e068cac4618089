package com.ibm.bcg.shared.db;

import com.ibm.icu.text.DateFormat;
import com.ibm.icu.util.TimeZone;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Locale;

/**
 * A database timestamp with the locale and time zone it is shown in.
 */
public class TimestampWrapper implements Serializable {

	private Timestamp timestamp;

	private Locale locale;

	private TimeZone timeZone;

	public TimestampWrapper() {
	}

	public TimestampWrapper(Timestamp timestamp, Locale locale, TimeZone timeZone) {
		this.timestamp = timestamp;
		this.locale = locale;
		this.timeZone = timeZone;
	}

	public Timestamp getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Timestamp timestamp) {
		this.timestamp = timestamp;
	}

	public Locale getLocale() {
		return locale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public TimeZone getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(TimeZone timeZone) {
		this.timeZone = timeZone;
	}

	/**
	 * @return the timestamp as a medium date and time in the locale and time zone, or "" if
	 *         there is none
	 */
	public String toString() {
		if (timestamp == null) {
			return "";
		}
		DateFormat format = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM,
				locale == null ? Locale.getDefault() : locale);
		if (timeZone != null) {
			format.setTimeZone(timeZone);
		}
		return format.format(timestamp);
	}
}
