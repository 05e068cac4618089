/*
 * Turns a schedule held in public string fields into either a six-field schedule expression or the
 * next fire time in milliseconds. getNextFireTime runs init to expand the field strings into
 * sorted integer sets and a window of the current and next year. calcForDates then adds a time for
 * each valid date, month and year combination, and calcForWeekdays adds the next occurrence of
 * each weekday, all into one sorted set from which the first future time is picked. The calc
 * methods read the sets built by init, so init must run first, and the hour and minute strings
 * must each parse as a single integer.
 */
package com.ibm.bcg.archiver.config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.StringTokenizer;
import java.util.TreeSet;

public class ArchiverSchedule {
	/**
	 * Holds the last value returned by getNextFireTime and stays unchanged when no future time is
	 * found.
	 */
	private long timeOfNextFire = -1;

	/**
	 * Ascending set of candidate epoch-millisecond times; a time produced by both calc methods is
	 * stored once.
	 */
	private TreeSet sortedTimes = null;

	private List bsWeekdays = new ArrayList(7); // 1(Sunday)-7(Saturday)

	private List bsDates = new ArrayList(31); // 1-31

	private List bsMonths = new ArrayList(12); // 1-12

	private List years = new ArrayList(); // using at least 4 digits

	private SortedSet sDates = null;

	private SortedSet sWeekdays = null;

	private SortedSet sMonths = null;

	private SortedSet sYears = null;

	private static final String ALL_VALUES = "*";

	private static final String IGNORE_VALUE = "?";

	/**
	 * Holds comma-separated numbers or ranges such as 1-5,15, or * for all; when both day fields
	 * are null, init sets this one to *.
	 */
	public String daysOfMonth = null;

	public String daysOfWeek = null;

	public String hoursOfDay = null;

	public String minutesOfHour = null;

	public String months = ALL_VALUES;

	/**
	 * The values 0, 1 and 2 select the expression forms in getScheduleString; any other value
	 * gives an empty string.
	 */
	public int scheduleType = -1;
	
	
	public String getScheduleString()
	{
		StringBuffer strBuff = new StringBuffer();
		
		// The fields are seconds (always 0), minutes, hours, day of month, month and day of week,
		// with ? in whichever day field is unused; type 0 puts * in the day-of-month field.
		if(scheduleType == 0)
		{
			strBuff.append("0 ");
			strBuff.append(minutesOfHour + " ");
			strBuff.append(hoursOfDay + " ");
			strBuff.append("* ");
			strBuff.append(months + " ");
			strBuff.append("?");
		}
		else if(scheduleType == 1)
		{
			strBuff.append("0 ");
			strBuff.append(minutesOfHour + " ");
			strBuff.append(hoursOfDay + " ");
			strBuff.append("? ");
			strBuff.append(months + " ");
			strBuff.append(daysOfWeek);
			
		}else if(scheduleType == 2)
		{
			// Type 2 can emit two expressions joined by |: the weekday form when daysOfWeek is
			// set, then the day-of-month form, which is always written.
			if(daysOfWeek != null )
			{
				strBuff.append("0 ");
				strBuff.append(minutesOfHour + " ");
				strBuff.append(hoursOfDay + " ");
				strBuff.append("? ");
				strBuff.append(months + " ");
				strBuff.append(daysOfWeek);
				strBuff.append("|");
			}
				
			strBuff.append("0 ");
			strBuff.append(minutesOfHour + " ");
			strBuff.append(hoursOfDay + " ");
			strBuff.append(daysOfMonth + " ");
			strBuff.append(months + " ");
			strBuff.append("?");
		}
		
		return strBuff.toString();
	}

	public int getNumberOfRepeats() {
		return -1; // we don't offer to set this, always the maximum number.
	}

	/**
	 * Rebuilds the candidates on every call and returns the first one strictly after now. Returns
	 * -1 when there is none (also when the schedule has no time of day, as a configuration saved
	 * without a schedule) or when any step throws, for example on a non-numeric hoursOfDay.
	 */
	public long getNextFireTime() {
		if (hoursOfDay == null || hoursOfDay.trim().length() == 0 || minutesOfHour == null
				|| minutesOfHour.trim().length() == 0)
			return -1;
		try {
			init();

			calcForDates(false);
			calcForWeekdays();

			long fireTime = -1;
			long now = System.currentTimeMillis();

			Iterator timeIt = sortedTimes.iterator();

			while (timeIt.hasNext()) {
				fireTime = ((Long) timeIt.next()).longValue();
				if (fireTime > now) {

					timeOfNextFire = fireTime;
					return timeOfNextFire;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return -1;
	}

	public void init() throws Exception {
		// This assignment persists in the public field, so later getScheduleString calls see * as
		// well.
		if (daysOfMonth == null && daysOfWeek == null) {
			daysOfMonth = ALL_VALUES;
		}

		sortedTimes = new TreeSet();
		bsDates.clear();
		bsWeekdays.clear();
		bsMonths.clear();

		if (null != daysOfMonth) {
			if (daysOfMonth.equals(ALL_VALUES)) {
				// Each init call starts from empty lists.
				for (int i = 1; i <= 31; i++)
					bsDates.add(new Integer(i));
			} else {
				// setup returns a new list, which replaces the one cleared above.
				bsDates = setup(daysOfMonth, 31);
			}
		}
		if (null != daysOfWeek) {
			if (daysOfWeek.equals(ALL_VALUES)) {
				for (int i = 1; i <= 7; i++)
					bsWeekdays.add(new Integer(i));
			} else {
				bsWeekdays = setup(daysOfWeek, 7);
			}
		}

		if (months.equals(ALL_VALUES)) {
			for (int i = 1; i <= 12; i++)
				bsMonths.add(new Integer(i));
		} else {
			bsMonths = setup(months, 12);
		}

		// Copying into TreeSets sorts the values and drops duplicates, so "3,1,3" iterates as 1,
		// then 3.
		sDates = new TreeSet(bsDates);
		sWeekdays = new TreeSet(bsWeekdays);
		sMonths = new TreeSet(bsMonths);

		// Only the current and next year are searched, taken afresh on each call.
		years.clear();
		if (years.isEmpty()) {
			int curYear = Calendar.getInstance().get(Calendar.YEAR);
			years.add(new Integer(curYear));
			years.add(new Integer(curYear + 1));
		}
		
		sYears = new TreeSet(years);
	}

	/**
	 * Example with maxNumValues 31: "1-5,10" gives 1,2,3,4,5,10; the reversed range "5-1" has
	 * numValues -3 and is skipped; a token such as "x" prints a stack trace and is skipped.
	 */
	private static List setup(String values, int maxNumValues) {
		String sourceMethod = "setup";
		
		int pos = 0;
		String value = null;
		List bs = new ArrayList(maxNumValues);
		StringTokenizer st = new StringTokenizer(values, ",");
		while (st.hasMoreTokens()) {
			try {
				
				value = st.nextToken();
				pos = value.indexOf('-');
				if (pos != -1) {
					int lower = Integer.parseInt(value.substring(0, pos));
					int upper = Integer.parseInt(value.substring(pos + 1));
					int numValues = upper - lower + 1;
					if (numValues <= 0 || numValues > maxNumValues) {
						System.out.println("Corrupt schedule value, ignoring " + value);
						continue;
					}
					for (int i = 0; i < numValues; i++) {
						bs.add(new Integer(lower + i));
					}
				} else {
					int num = Integer.parseInt(value);
					bs.add(new Integer(num));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return bs;
	}

	private void calcForDates(boolean condition) throws Exception {
		int date = -1;
		int month = -1;
		int year = -1;
		int weekday = -1;

		// A value such as "9,17" throws NumberFormatException here, which getNextFireTime catches
		// and turns into -1.
		int iHour = Integer.parseInt(hoursOfDay);
		int iMin = Integer.parseInt(minutesOfHour);

		Iterator dateIt = sDates.iterator();
		Iterator monthIt;

		Iterator yearIt;

		// Visits every date in every month of both years; with * for days and months that is 31 ×
		// 12 × 2 = 744 checks, less the impossible dates that checkDateWithWeekday rejects.
		while (dateIt.hasNext()) {
			date = ((Integer) dateIt.next()).intValue();
			monthIt = sMonths.iterator();
			while (monthIt.hasNext()) {
				month = ((Integer) monthIt.next()).intValue();
				yearIt = sYears.iterator();
				while (yearIt.hasNext()) {
					year = ((Integer) yearIt.next()).intValue();
					// With condition false, any real date passes, so the weekday set does not
					// filter these times.
					weekday = checkDateWithWeekday(date, month, year, condition);
					if (weekday > 0) {
						long time = calculateTime(date, month, year, iHour,
								iMin);
						sortedTimes.add(new Long(time));
					}
				}
			}
		}
	}

	private void calcForWeekdays() throws Exception {
		int weekday = -1;
		int iHour = Integer.parseInt(hoursOfDay);
		int iMin = Integer.parseInt(minutesOfHour);

		Calendar current = Calendar.getInstance();
		int currentWeekday = current.get(Calendar.DAY_OF_WEEK);

		Iterator weekdayIt = sWeekdays.iterator();
		while (weekdayIt.hasNext()) {
			weekday = ((Integer) weekdayIt.next()).intValue();
			// Example: today is Wednesday (4) and the target is Monday (2); toAdd is -2, so 7 - 4
			// + 2 = 5 days are added, landing on the next Monday.
			int toAdd = weekday - currentWeekday;
			
			if (toAdd > 0) {
				current.add(Calendar.DATE, toAdd);
				current.set(Calendar.HOUR_OF_DAY, iHour);
				current.set(Calendar.MINUTE, iMin);
				current.set(Calendar.SECOND, 0);
				addIfInMonths(current);
			} else if (toAdd < 0) {
				current.add(Calendar.DATE, 7 - currentWeekday + weekday);
				current.set(Calendar.HOUR_OF_DAY, iHour);
				current.set(Calendar.MINUTE, iMin);
				current.set(Calendar.SECOND, 0);
				addIfInMonths(current);
			} else if (toAdd == 0) {
				// On the same weekday as today, today at the given time is used if it is still
				// ahead of now; otherwise the same time a week later is used.
				long now = current.getTimeInMillis();
				current.set(Calendar.HOUR_OF_DAY, iHour);
				current.set(Calendar.MINUTE, iMin);
				current.set(Calendar.SECOND, 0);
				long newTime = current.getTimeInMillis();
				if (newTime > now) {
					addIfInMonths(current);

				} else {
					current.add(Calendar.DATE, 7);
					current.set(Calendar.HOUR_OF_DAY, iHour);
					current.set(Calendar.MINUTE, iMin);
					addIfInMonths(current);
				}
			}
			// A fresh calendar for each weekday keeps the day offsets from adding up across loop
			// iterations.
			current = Calendar.getInstance();
		}
	}

	/**
	 * Moves the passed calendar forward a week at a time, at most 53 times, until its month is in
	 * sMonths, then records it; if no allowed month is reached, nothing is added.
	 */
	private void addIfInMonths(Calendar cal) {
		for (int i = 0; i < 53; i++) {
			if (sMonths.contains(new Integer(cal.get(Calendar.MONTH) + 1))) {
				sortedTimes.add(new Long(cal.getTimeInMillis()));
				return;
			}
			cal.add(Calendar.DATE, 7);
		}
	}

	private static long calculateTime(int date, int month, int year, int hour,
			int min) throws Exception {

		Calendar cal = Calendar.getInstance();
		// Calendar months are zero-based, hence month - 1; set leaves the milliseconds field as
		// the instance had it.
		cal.set(year, month - 1, date, hour, min, 0);
		
		return cal.getTimeInMillis();
	}

	private int checkDateWithWeekday(int date, int month, int year,
			boolean condition) {

		// Rejects 31 in 30-day months and in February, 30 in February, and 29 February outside
		// leap years.
		int[] monthsWith31 = { 1, 3, 5, 7, 8, 10, 12 };
		boolean valid = false;
		if (date == 31) {
			for (int i = 0; i < monthsWith31.length; i++)
				if (month == monthsWith31[i]) {
					valid = true;
					break;
				}
			if (!valid)
				return -1;
		} else if (date == 30) {
			if (month == 2)
				return -1;
		}

		boolean isLeap = false;
		// Gregorian leap rule: 1900 is not a leap year (divisible by 100), while 2000 is
		// (divisible by 400).
		if (year % 4 == 0) {
			isLeap = true;
			if (year % 100 == 0) {
				isLeap = false;
				if (year % 400 == 0)
					isLeap = true;
			}
		}
		if (!isLeap) {
			if (month == 2 && date == 29)
				return -1;
		}

		Calendar cal = Calendar.getInstance();
		cal.set(year, month - 1, date);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), matching the weekday numbering of
		// bsWeekdays, so a valid date never returns 0 or less.
		int weekday = cal.get(Calendar.DAY_OF_WEEK);

		if (condition) {
			if (sWeekdays.contains(new Integer(weekday)))
				return weekday;
			else
				return -1;
		} else {
			return weekday;
		}
	}

}
