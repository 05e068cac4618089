/*
 * Schedules a task at one fixed hour and minute on chosen days of the month or of the week, read
 * from comma-separated lists or ranges. init reads the task info, expands each list into sets of
 * days, weekdays and months, and sets the years to the current and next one; it must run before
 * the other methods. getTimeOfNextFire builds candidate timestamps from those sets into a shared
 * sorted set and returns the first one after now, while shouldFireNow checks a given calendar
 * against the same lists. Parse and calculation errors are logged rather than thrown.
 */
package com.ibm.bcg.util.scheduler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.StringTokenizer;
import java.util.TreeSet;

import org.apache.log4j.Category;

public class CronTrigger implements Trigger {

	private TaskInfo taskInfo = null;

	private String taskID = null;

	/**
	 * Stays -1 until setStatus is called.
	 */
	private int status = -1;

	/**
	 * Holds the last value that getTimeOfNextFire found, not the -1 it returns on failure.
	 */
	private long timeOfNextFire = -1;

	private long lastFiredTime = -1;

	private int totalNumberOfFires = 0;

	private static final String ALL_VALUES = "*";

	/**
	 * With "OR", a day qualifies by its day of month or by its weekday, so calcForDates runs
	 * without the weekday filter and calcForWeekdays adds the weekday times on top.
	 */
	private static final String CONDITION = "OR";

	private String monthDays = "*";

	private String weekDays = "*";

	private String hours = null;

	private String minutes = null;

	private final String months = "*";

	/**
	 * Candidate fire times in milliseconds, ascending, with duplicates merged; it is created in
	 * init and each getTimeOfNextFire call adds to it.
	 */
	private SortedSet sortedTimes = null;

	/**
	 * Uses Calendar weekday numbering, 1 = Sunday through 7 = Saturday.
	 */
	private List bsWeekdays = new ArrayList(7);

	private List bsDates = new ArrayList(31);

	private List bsMonths = new ArrayList(12);

	/**
	 * If still empty when init runs, init fills it with the current year and the next one, so
	 * candidate dates span only those two years.
	 */
	private List years = new ArrayList();

	private SortedSet sDates = null;

	private SortedSet sWeekdays = null;

	private SortedSet sMonths = null;

	private SortedSet sYears = null;

	static Class cronTriggerClass;

	private static final Category LOGGER = Category.getInstance(cronTriggerClass == null ? (cronTriggerClass = loadClass("com.ibm.bcg.util.scheduler.CronTrigger"))
			.getName()
			: cronTriggerClass.getName());

	/**
	 * True when the day of month or the weekday is in the lists and the hour and minute match
	 * exactly; seconds are ignored, so any time inside the matching minute qualifies. A
	 * non-numeric hours or minutes value is logged and gives false.
	 */
	public boolean shouldFireNow(Calendar cal) {

		int dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
		int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);

		boolean shouldFire = false;

		try {
			shouldFire = (bsDates.contains(new Integer(dayOfMonth)) || bsWeekdays.contains(new Integer(dayOfWeek)))
					&& hour == Integer.parseInt(hours) && minute == Integer.parseInt(minutes);
		} catch (NumberFormatException nfe) {
			error(" Error in shouldFireNow ", nfe);
			shouldFire = false;
		}

		return shouldFire;

	}

	/**
	 * Scans the ascending set for the first time strictly after now. Returns -1 if no candidate is
	 * later or if any exception occurs, including a call before init, when sortedTimes is still
	 * null.
	 */
	public long getTimeOfNextFire() {

		try {
			if (CONDITION.equalsIgnoreCase("OR")) {
				calcForDates(false);
				calcForWeekdays();
			} else if (CONDITION.equalsIgnoreCase("AND")) {
				calcForDates(true);
			}

			long now = System.currentTimeMillis();

			for (Iterator timeIterator = sortedTimes.iterator(); timeIterator.hasNext();) {

				long fireTime = ((Long) timeIterator.next()).longValue();
				if (fireTime > now) {
					timeOfNextFire = fireTime;
					return timeOfNextFire;
				}
			}

		} catch (Exception ex) {
			error("Exception occured while calculating next firing time in the Cron Trigger ", ex);
		}

		return -1;

	}

	/**
	 * Each call counts as one firing, even if the same timestamp is passed twice.
	 */
	public void setLastFiredTime(long now) {

		lastFiredTime = now;
		totalNumberOfFires = totalNumberOfFires + 1;

	}

	public long getLastFiredTime() {
		return lastFiredTime;
	}

	public int getTotalNoOfFires() {
		return totalNumberOfFires;
	}

	/**
	 * A missing month-day or weekday list means every value ("*"). Hours and minutes have no
	 * default and must be present. Any list other than "*" goes through setup, which skips tokens
	 * it cannot parse.
	 */
	public void init(String taskID, TaskInfo info) throws Exception {

		if (taskID == null) {

			throw new Exception("Exception in initializing cron trigger. Task ID is null");

		}

		if (info == null) {

			throw new Exception("Exception in initializing cron trigger. Task Info is null ");

		}

		this.taskInfo = info;

		this.taskID = taskID;

		// Get data to process

		monthDays = info.getMonthDays() != null ? info.getMonthDays() : monthDays;

		weekDays = info.getWeekDays() != null ? info.getWeekDays() : weekDays;

		hours = info.getHours();

		minutes = info.getMinutes();

		if (hours == null || minutes == null) {

			throw new Exception(
					"Exception in initializing cron trigger. Incorrect values specified for 'hours' or 'minutes'");

		}

		sortedTimes = new TreeSet();

		// Set up trigger
		if (monthDays.equals(ALL_VALUES)) {
			for (int i = 1; i <= 31; ++i)
				bsDates.add(new Integer(i));
		} else
			bsDates = setup(monthDays, 31);

		if (weekDays.equals(ALL_VALUES)) {
			for (int i = 1; i <= 7; ++i)
				bsWeekdays.add(new Integer(i));
		} else
			bsWeekdays = setup(weekDays, 7);

		if (months.equals(ALL_VALUES)) {
			for (int i = 1; i <= 12; ++i)
				bsMonths.add(new Integer(i));
		} else
			bsMonths = setup(months, 12);

		sDates = new TreeSet(bsDates);
		sWeekdays = new TreeSet(bsWeekdays); // days of week
		sMonths = new TreeSet(bsMonths);

		if (years.isEmpty()) {
			int curYear = Calendar.getInstance().get(Calendar.YEAR);
			years.add(new Integer(curYear));
			years.add(new Integer(curYear + 1));
		}

		sYears = new TreeSet(years);

	}

	public TaskInfo getTaskInfo() {

		return taskInfo;

	}

	public String getTaskID() {

		return taskID;

	}

	public int getStatus() {

		return status;

	}

	public void setStatus(int newStatus) {
		status = newStatus;

	}

	/**
	 * Splits on commas; each token is a single number or an inclusive range "a-b". Example with
	 * max 31: "1-3,10" gives 1, 2, 3 and 10, while "5-1" gives a count of -3 and is skipped, as is
	 * a range longer than max. A non-numeric token is logged and skipped; single numbers are not
	 * range-checked.
	 */
	private static List setup(String values, int maxNumValues) {
		int pos = 0;
		String value = null;

		List result = new ArrayList(maxNumValues);

		StringTokenizer tokenizer = new StringTokenizer(values, ",");
		while (tokenizer.hasMoreTokens()) {
			try {
				value = tokenizer.nextToken();
				pos = value.indexOf('-');

				if (pos != -1) {
					int lower = Integer.parseInt(value.substring(0, pos));
					int upper = Integer.parseInt(value.substring(pos + 1));
					int numValues = upper - lower + 1;
					if (numValues > 0 && numValues <= maxNumValues) {
						for (int i = 0; i < numValues; ++i)
							result.add(new Integer(lower + i));
					} else {
						debug(new StringBuffer().append("Corrupt schedule value, ignoring ").append(
								value).toString());
					}
				} else {
					int num = Integer.parseInt(value);
					result.add(new Integer(num));
				}
			} catch (Exception e) {
				debug(new StringBuffer().append("Corrupt schedule value, ignoring ").append(value)
						.append(" ").append(e.getMessage()).toString());
			}
		}

		return result;

	}

	/**
	 * Tries every date, month and year combination. checkDateWithWeekday rejects dates the month
	 * lacks, such as 31 April; with condition true it also rejects dates whose weekday is not in
	 * the list. Past times are added too, and getTimeOfNextFire skips them.
	 */
	private void calcForDates(boolean condition) throws Exception {

		int date = -1;
		int month = -1;
		int year = -1;
		int weekday = -1;

		int iHour = Integer.parseInt(hours);
		int iMin = Integer.parseInt(minutes);

		for (Iterator dateIterator = sDates.iterator(); dateIterator.hasNext();) {

			date = ((Integer) dateIterator.next()).intValue();
			for (Iterator monthIterator = sMonths.iterator(); monthIterator.hasNext();) {
				month = ((Integer) monthIterator.next()).intValue();
				for (Iterator yearIterator = sYears.iterator(); yearIterator.hasNext();) {
					year = ((Integer) yearIterator.next()).intValue();

					weekday = checkDateWithWeekday(date, month, year, condition);
					if (weekday > 0) {
						long time = calculateTime(date, month, year, iHour, iMin);
						sortedTimes.add(new Long(time));
					}
				}
			}

		}

	}

	/**
	 * Adds the next occurrence of each listed weekday at the set time, counted from today.
	 * Example: today is Wednesday (4) and the target is Monday (2), so toAdd is -2 and the date
	 * moves 7 - 4 + 2 = 5 days ahead.
	 */
	private void calcForWeekdays() throws Exception {

		int weekday = -1;
		int iHour = Integer.parseInt(hours);
		int iMin = Integer.parseInt(minutes);

		Calendar current = Calendar.getInstance();

		int currentWeekday = current.get(Calendar.DAY_OF_WEEK);

		for (Iterator weekdayIterator = sWeekdays.iterator(); weekdayIterator.hasNext();) {

			weekday = ((Integer) weekdayIterator.next()).intValue();
			int toAdd = weekday - currentWeekday;

			if (toAdd > 0) {
				current.add(Calendar.DATE, toAdd);
				current.set(Calendar.HOUR_OF_DAY, iHour);
				current.set(Calendar.MINUTE, iMin);
				current.set(Calendar.SECOND, 0);
				current.set(Calendar.MILLISECOND, 0);
				sortedTimes.add(new Long(current.getTimeInMillis()));
			} else if (toAdd < 0) {
				current.add(Calendar.DATE, 7 - currentWeekday + weekday);
				current.set(Calendar.HOUR_OF_DAY, iHour);
				current.set(Calendar.MINUTE, iMin);
				current.set(Calendar.SECOND, 0);
				current.set(Calendar.MILLISECOND, 0);
				sortedTimes.add(new Long(current.getTimeInMillis()));
			} else if (toAdd == 0) {
				// On the same weekday, today's time is used only if it is still ahead; otherwise
				// the same day next week is used.
				long now = current.getTimeInMillis();
				current.set(Calendar.HOUR_OF_DAY, iHour);
				current.set(Calendar.MINUTE, iMin);
				current.set(Calendar.SECOND, 0);
				current.set(Calendar.MILLISECOND, 0);
				long newTime = current.getTimeInMillis();
				if (newTime > now) {
					sortedTimes.add(new Long(newTime));
				} else {
					// same weekday one week later
					current.add(Calendar.DATE, 7);
					current.set(Calendar.HOUR_OF_DAY, iHour);
					current.set(Calendar.MINUTE, iMin);
					sortedTimes.add(new Long(current.getTimeInMillis()));
				}
			}

			// Reset so that each weekday is counted from today, not from the previous weekday's
			// shifted date.
			current = Calendar.getInstance();
		}

	}

	/**
	 * Calendar months are zero-based, hence month - 1. Seconds and milliseconds are zeroed so that
	 * equal schedules give equal values and merge in the set.
	 */
	private static long calculateTime(int date, int month, int year, int hour, int min)
			throws Exception {

		Calendar cal = Calendar.getInstance();
		cal.set(year, month - 1, date, hour, min, 0);
		cal.set(Calendar.MILLISECOND, 0);

		long time = cal.getTimeInMillis();

		return time;

	}

	/**
	 * Returns -1 for a date the month does not have; otherwise it returns the weekday, 1 to 7.
	 * With condition true, it also returns -1 when that weekday is not in the list.
	 */
	private int checkDateWithWeekday(int date, int month, int year, boolean condition) {

		int[] monthsWith31 = { 1, 3, 5, 7, 8, 10, 12 };
		boolean valid = false;
		if (date == 31) {
			for (int i = 0; i < monthsWith31.length; ++i) {
				if (month == monthsWith31[i]) {
					valid = true;
					break;
				}
			}
			if (!valid)
				return -1;
		} else if (date == 30 && month == 2) {
			return -1;
		}

		boolean isLeap = false;
		// Gregorian rule: 1900 is not a leap year because it divides by 100, but 2000 is, because
		// it divides by 400.
		if (year % 4 == 0) {
			isLeap = true;
			if (year % 100 == 0) {
				isLeap = false;
				if (year % 400 == 0) {
					isLeap = true;
				}
			}
		}
		if (!isLeap && month == 2 && date == 29) {
			return -1;
		}

		Calendar cal = Calendar.getInstance();
		cal.set(year, month - 1, date);
		int weekday = cal.get(Calendar.DAY_OF_WEEK);
		if (condition) {
			if (sWeekdays.contains(new Integer(weekday))) {
				return weekday;
			} else {
				return -1;
			}

		} else
			return weekday;

	}

	private static void error(String message, Throwable throwable) {

		LOGGER.error(message, throwable);

	}

	/**
	 * Logs at warn level, not debug.
	 */
	private static void debug(String message) {
		LOGGER.warn(message);
	}

	/**
	 * Turns a missing class into NoClassDefFoundError, so the failure surfaces while LOGGER is
	 * being initialised.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

}
