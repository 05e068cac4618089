package com.ibm.bcg.consoleUI.forms;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionMapping;

/**
 * Holds the schedule choice: the daily, weekly and custom flags, plus interval-based versus
 * calendar-based. These flags are independent booleans, and no setter here keeps exactly one of
 * them true.
 */
public class SchedulerForm extends VCBaseForm {

    private boolean daily = true;
    private boolean weekly = false;
    private boolean custom = false;
    private boolean intervalBased = true;
    private boolean calendarBased = false;

    private String timeInterval = "0"; // interval-based time

    private String hourOpt = ""; // calendar-based time data
    private String minuteOpt = ""; // calendar-based time data

    private String dayOfWeek = "";
    private String dayOfMonth = "";

    /**
     * This field is private to this class, so a subclass that overrides getMode and setMode does
     * not change it.
     */
    private String mode = "";

    private boolean fromArchiver = false; // specifies if the action was called
                                          // from Archiver

    /**
     * @return the boolean value if daily mode is selected
     */
    public boolean isDaily() {
        return daily;
    }

    /**
     * @return the boolean value if the time is an interval-based time
     */
    public boolean isIntervalBased() {
        return intervalBased;
    }

    /**
     * @return the minute option
     */
    public String getMinuteOpt() {
        return minuteOpt;
    }

    /**
     * @return the value for whether action is called from Archiver
     */
    public boolean getFromArchiver() {
        return fromArchiver;
    }

    /**
     * @return the time interval
     */
    public String getTimeInterval() {
        return timeInterval;
    }

    /**
     * @return the boolean value if weekly mode is selected
     */
    public boolean isWeekly() {
        return weekly;
    }

    /**
     * @param b
     *            the boolean value for the daily mode
     */
    public void setDaily(boolean b) {
        daily = b;
    }

    /**
     * @param b
     *            the boolean value for interval-based time
     */
    public void setIntervalBased(boolean b) {
        intervalBased = b;
    }

    /**
     * @param minuteOptVal
     *            minute option to set
     */
    public void setMinuteOpt(String minuteOptVal) {
        this.minuteOpt = minuteOptVal;
    }

    /**
     * @param fromArchiverVal
     *            value for whether action is called from Archiver to set
     */
    public void setFromArchiver(boolean fromArchiverVal) {
        this.fromArchiver = fromArchiverVal;
    }

    /**
     * @param i
     *            the time interval to set
     */
    public void setTimeInterval(String i) {
        timeInterval = i;
    }

    /**
     * @param b
     *            the boolean value for the weekly mode
     */
    public void setWeekly(boolean b) {
        weekly = b;
    }

    /**
     * @return the boolean value if time is calendar-based
     */
    public boolean isCalendarBased() {
        return calendarBased;
    }

    /**
     * @param b
     *            the boolean value for calendar-based time
     */
    public void setCalendarBased(boolean b) {
        calendarBased = b;
    }

    /**
     * @return mode
     */
    public String getMode() {
        return mode;
    }

    /**
     * @param string
     *            the mode to set
     */
    public void setMode(String string) {
        mode = string;
    }

    public void reset(ActionMapping mapping, HttpServletRequest request) {

        // The schedule is kept whenever the request carries a fromIntermediatePage parameter with
        // any value, including an empty one. That way the entered schedule survives the round trip
        // through an intermediate page. A null request throws NullPointerException.
        if (request.getParameter("fromIntermediatePage") == null) {
            daily = true;
            weekly = false;
            custom = false;
            intervalBased = true;
            calendarBased = false;

            // This resets to "0.0", while the declaration uses "0".
            timeInterval = "0.0";

            hourOpt = "";
            minuteOpt = "";

            dayOfWeek = "";
            dayOfMonth = "";

            // Only this class's private mode is cleared here. fromArchiver keeps its value on
            // every reset.
            mode = "";
        }
    }

    /**
     * @return Returns the hourOpt.
     */
    public String getHourOpt() {
        return hourOpt;
    }

    /**
     * @param hourOptVal
     *            The hourOpt to set.
     */
    public void setHourOpt(String hourOptVal) {
        this.hourOpt = hourOptVal;
    }

    /**
     * @return Returns the dayOfMonth.
     */
    public String getDayOfMonth() {
        return dayOfMonth;
    }

    /**
     * @return Returns the dayOfWeek.
     */
    public String getDayOfWeek() {
        return dayOfWeek;
    }

    /**
     * @param string
     *            The dayOfMonth to set.
     */
    public void setDayOfMonth(String string) {
        dayOfMonth = string;
    }

    /**
     * @param string
     *            The dayOfWeek to set.
     */
    public void setDayOfWeek(String string) {
        dayOfWeek = string;
    }

    /**
     * @return Returns the custom.
     */
    public boolean isCustom() {
        return custom;
    }

    /**
     * @param b
     *            The custom to set.
     */
    public void setCustom(boolean b) {
        custom = b;
    }
}
