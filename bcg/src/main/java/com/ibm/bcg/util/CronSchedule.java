/*
 * Matches calendar times against a schedule given as four strings: days of month, days of week,
 * hours and minutes. Each string is "*" or a comma list of numbers and ranges. The constructors
 * store the strings and parse each one once into a BitSet. checkDate later only tests the bits for
 * a Calendar's fields. The strings are kept for the getters and toString, and main checks the
 * current time against a schedule given on the command line.
 */
package com.ibm.bcg.util;

import com.ibm.bcg.server.util.RouterProperty;

import java.util.BitSet;
import java.util.Calendar;
import java.util.StringTokenizer;

import org.apache.log4j.Category;

public class CronSchedule {

    public static final String copyright =
        "Licensed Material - Property of IBM , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright IBM Corp. 2001,2004 - All Rights Reserved. "
            + "The source code for this program is not published or otherwise"
            + "divested of its trade secrets, irrespective of what has been"
            + "deposited with the U.S. Copyright Office. ";

    /* Logger for this class */
    private static final Category m_logger = Category.getInstance(CronSchedule.class.getName());

    /**
     * Only an exact "*" counts as a wildcard; " *" goes to parseValues and is logged as corrupt.
     */
    public static final String ALL_VALUES = "*";
    public static final int NUM_MONTH_DAYS = 31;
    public static final int NUM_WEEK_DAYS = 7;
    public static final int NUM_HOURS = 24;
    public static final int NUM_MINUTES = 60;

    private String monthDays = ALL_VALUES;
    private String weekDays = ALL_VALUES;
    private String hours = ALL_VALUES;
    private String minutes = ALL_VALUES;

    /**
     * Calendar.DATE runs 1..31 and DAY_OF_WEEK runs 1 (Sunday) to 7, hence the extra bit. Hours
     * and minutes start at 0.
     */
    BitSet bsMonthDays = new BitSet(NUM_MONTH_DAYS + 1);
    BitSet bsWeekDays = new BitSet(NUM_WEEK_DAYS + 1);
    BitSet bsHours = new BitSet(NUM_HOURS);
    BitSet bsMinutes = new BitSet(NUM_MINUTES);

    /**
     * With every field "*", every minute of every day matches.
     */
    public CronSchedule() {
        normalizeSchedule();
    }

    /**
     * The day fields stay "*", so the schedule repeats daily.
     */
    public CronSchedule(String hours, String minutes) {
        this.hours = hours;
        this.minutes = minutes;
        normalizeSchedule();
    }

    /**
     * Every argument must be non-null, because normalizeSchedule calls compareTo on each one.
     */
    public CronSchedule(String monthDays, String weekDays, String hours, String minutes) {
        this.monthDays = monthDays;
        this.weekDays = weekDays;
        this.hours = hours;
        this.minutes = minutes;
        normalizeSchedule();
    }

    /** Parse the Schedule to numeric values in a bitset for easy searching */
    private void normalizeSchedule() {

        // If wildcard, set all bits
        if (monthDays.compareTo(ALL_VALUES) == 0) {
            // Sets bits 0 through 32, covering every value Calendar.DATE can yield.
            for (int i = 0; i <= NUM_MONTH_DAYS + 1; i++) {
                bsMonthDays.set(i);
            }
        }
        else {
            bsMonthDays = parseValues(bsMonthDays, monthDays, NUM_MONTH_DAYS);
        }
        if (weekDays.compareTo(ALL_VALUES) == 0) {
            // Sets bits 0 through 8, covering DAY_OF_WEEK values 1 to 7.
            for (int i = 0; i <= NUM_WEEK_DAYS + 1; i++) {
                bsWeekDays.set(i);
            }
        }
        else {
            bsWeekDays = parseValues(bsWeekDays, weekDays, NUM_WEEK_DAYS);
        }
        if (hours.compareTo(ALL_VALUES) == 0) {
            for (int i = 0; i < NUM_HOURS; i++) {
                bsHours.set(i);
            }
        }
        else {
            bsHours = parseValues(bsHours, hours, NUM_HOURS);
        }
        if (minutes.compareTo(ALL_VALUES) == 0) {
            for (int i = 0; i < NUM_MINUTES; i++) {
                bsMinutes.set(i);
            }
        }
        else {
            bsMinutes = parseValues(bsMinutes, minutes, NUM_MINUTES);
        }

        m_logger.debug("Days of Month BitSet=" + bsMonthDays.toString());
        m_logger.debug("Days of Week BitSet=" + bsWeekDays.toString());
        m_logger.debug("Hours BitSet=" + bsHours.toString());
        m_logger.debug("Minutes BitSet=" + bsMinutes.toString());
    }

    /** 
     * Parse a unit of schedule and map values to a bit set. 
     * For example "3,5-9,20" will be parsed to
     * bitset(3) = 1; bitset(5) = 1; bitset(6) = 1; bitset(7) = 1; bitset(8) = 1; bitset(9) = 1; bitset(20) = 1
     * 
     * @param bs bitset to which the values will be mapped
     * @param values value string specified in schedule
     * @param maxNumValues total number of possible distinct values in this shcedule, e.g. for days of week, attribute there are 7 possible distinct values
     * @return bitset with bits for each attribute value in the schedule set to true
     */
    private BitSet parseValues(BitSet bs, String values, int maxNumValues) {
        // Each comma token is a single number or a range. A bad token is logged and skipped, while
        // the valid tokens still count. For hours, "1-3,x,9" sets bits 1, 2, 3 and 9 and logs "x".
        int pos = 0;
        String value = null;
        StringTokenizer st = new StringTokenizer(values, ",");
        while (st.hasMoreTokens()) {
            try {
                value = st.nextToken();
                // Check for range e.g. 1-5
                if ((pos = value.indexOf('-')) != -1) {
                    int lower = Integer.parseInt(value.substring(0, pos));
                    int upper = Integer.parseInt(value.substring(pos + 1));
                    // Range of 1-10 yields 10 values (10-1+1)
                    int numValues = upper - lower + 1;
                    // For hours, "8-17" gives 10 values. "9-3" gives -5 and "0-59" gives 60, which
                    // exceeds 24, so both are logged and ignored.
                    if (numValues >= 1 && numValues <= maxNumValues) {
                        for (int i = 0; i < numValues; i++) {
                            int newVal = lower + i;
                            bs.set(newVal);
                        }
                    }
                    else {
                        m_logger.error("Corrupt schedule value, ignoring " + value);
                    }
                }
                else {
                    int num = Integer.parseInt(value);
                    // Single values get no range check. A negative one makes BitSet.set throw
                    // IndexOutOfBoundsException, which the catch below logs.
                    bs.set(num);
                }
            }
            catch (Exception e) {
                m_logger.error("Corrupt schedule value, ignoring " + value, e);
            }
        }
        // Returns the same BitSet it was given, so the caller's reassignment keeps the same
        // object.
        return bs;
    }

    /**
     * Check if current (next)Calendar hit on the CronSchedule
     * @param cal Calendar to be compared
     * @return true if match
     */
    public boolean checkDate(Calendar cal) {
        // With "*", "2-6", "8-17", "0,30", a Monday (DAY_OF_WEEK 2) at 09:30 gives minute 30, hour
        // 9 and weekday 2, all set, so it matches on any date.
        int dayOfMonth = cal.get(Calendar.DATE);
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);

        // All four fields must match; seconds are not read, so a match holds for the whole minute.
        if (bsMinutes.get(minute) && bsHours.get(hour) && bsWeekDays.get(dayOfWeek) && bsMonthDays.get(dayOfMonth)) {
            return true;
        }
        else {
            return false;
        }
    }

    public String getMonthDays() {
        return monthDays;
    }

    public String getWeekDays() {
        return weekDays;
    }

    public String getHours() {
        return hours;
    }

    public String getMinutes() {
        return minutes;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("CronSchedule> ");
        sb.append("monthDays: " + monthDays + "\r\n");
        sb.append("weekDays: " + weekDays + "\r\n");
        sb.append("hours: " + hours + "\r\n");
        sb.append("minutes: " + minutes + "\r\n");
        return sb.toString();
    }

    public static void main(String[] args) throws Exception {
        // Needs all four fields as separate arguments; a wildcard must be quoted so the shell does
        // not expand it.
        if (args.length < 4) {
            System.out.println("java com.ibm.bcg.util.CronSchedule <days of month> <days of week> <hour> <minute>");
            return;
        }
        System.out.println("Days of month=" + args[0]);
        System.out.println("Days of week=" + args[1]);
        System.out.println("Hours=" + args[2]);
        System.out.println("Minutes=" + args[3]);

        RouterProperty.getInstance();

        CronSchedule cronSch = new CronSchedule(args[0], args[1], args[2], args[3]);
        Calendar cal = Calendar.getInstance();
        System.out.println("Schedule date hit=" + cronSch.checkDate(cal));
    }
}
