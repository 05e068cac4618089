package com.ibm.bcg.consoleUI.action.alerts;

import com.ibm.bcg.consoleEJB.contact.ContactInfo;
import com.ibm.bcg.consoleEJB.partner.PartnerInfo;
import com.ibm.bcg.consoleUI.beans.PartnersUI;
import com.ibm.bcg.consoleUI.forms.VCBaseForm;
import com.ibm.bcg.consoleUI.util.UiUtils;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.NameIdAssoc;
import com.ibm.icu.text.DateFormat;
import com.ibm.icu.text.SimpleDateFormat;
import com.ibm.icu.util.Calendar;
import com.ibm.icu.util.TimeZone;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.servlet.http.HttpSession;

public class AlertActionUtil
{
    /** Copyright Information */
    public final static String copyright = "Licensed Material - Property of IBM , 5724-E75, 5724-E87. (C) Copyright IBM Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    /**
     * Stores the owner partner and, if different, the trigger partner in the session.
     *
     * @param clientInfo
     * @param session
     * @param triggerPartnerId
     * @param ownerPartnerId
     * @exception java.lang.Exception
     */
    public static void getAlertPartnerList(
            ClientInfo clientInfo, HttpSession session, Integer triggerPartnerId, Integer ownerPartnerId)
            throws Exception
    {
        // Holds the owner partner first, then the trigger partner only when one is given and
        // differs. The list therefore has one or two entries, never a duplicate.
        List alertPartners = new Vector();
        NameIdAssoc nid = null;
        PartnerInfo pInfo = null;

        try
        {
            PartnersUI partnersUI = new PartnersUI();

            pInfo = partnersUI.getPartner(clientInfo, ownerPartnerId);
            alertPartners.add(pInfo);

            if (triggerPartnerId != null && !triggerPartnerId.equals(ownerPartnerId))
            {
                pInfo = partnersUI.getPartner(clientInfo, triggerPartnerId);
                alertPartners.add(pInfo);
            }
            session.setAttribute("AlertPartnerList", alertPartners);
        }
        catch (Exception e)
        {
            // Exceptions from the partner lookup reach the caller unchanged, and the session
            // attribute is then not updated.
            throw e;
        }
    }

    /**
     * Maps an alert type (1 = event, 2 = volume) to its detail page forward.
     *
     * @param alertType
     * @return the forward name, or an empty string for unknown types
     */
    public static String getForwardTarget(int alertType)
    {
        String forwardTarget = "";

        // Only types 1 and 2 map to a page. Any other value yields the empty string.
        switch (alertType)
        {
            case 1:
                forwardTarget = "event-alert-detail";
                break;
            case 2:
                forwardTarget = "volume-alert-detail";
                break;
            default:
                break;
        }
        return forwardTarget;
    }

    /**
     * Builds a name/id list from a list of contacts.
     *
     * @param contactList list of ContactInfo
     * @return list of NameIdAssoc
     */
    public static List getContactNameIdList(List contactList)
    {
        Vector nameIdList = new Vector();
        NameIdAssoc nid = null;
        ContactInfo info = null;

        // Each entry needs a non-null contact id, because toString is called on it.
        for (int i = 0; i < contactList.size(); i++)
        {
            nid = new NameIdAssoc();
            info = (ContactInfo)contactList.get(i);

            // Null name parts and email become empty strings, but the separators stay. For
            // example, "first", null, "last" with no email gives "first  last - ".
            String name1 = ((info.getName1() == null) ? "" : info.getName1());
            String name2 = ((info.getName2() == null) ? "" : info.getName2());
            String name3 = ((info.getName3() == null) ? "" : info.getName3());
            String email = ((info.getEmail() == null) ? "" : info.getEmail());

            nid.setId(info.getContactId().toString());
            nid.setName(name1 + " " + name2 + " " + name3 + " - " + email);
            nameIdList.add(nid);
        }

        return nameIdList;
    }

    /**
     * Builds a name/id entry for a single contact.
     *
     * @param info contact
     * @return the NameIdAssoc for the contact
     */
    public static NameIdAssoc createContactNameIdAssoc(ContactInfo info)
    {
        NameIdAssoc nid = new NameIdAssoc();
        // Same format as the list builder, so one contact appended to a subscriber list matches
        // the others.
        String name1 = ((info.getName1() == null) ? "" : info.getName1());
        String name2 = ((info.getName2() == null) ? "" : info.getName2());
        String name3 = ((info.getName3() == null) ? "" : info.getName3());
        String email = ((info.getEmail() == null) ? "" : info.getEmail());

        nid.setId(info.getContactId().toString());
        nid.setName(name1 + " " + name2 + " " + name3 + " - " + email);

        return nid;
    }

    /**
     * For a date range frequency, formats "a,b" as "a thru b".
     *
     * @param inStr
     * @param freqType
     * @return the formatted string
     */
    public static String getMonthdayStr(String inStr, int freqType)
    {
        // Range form: "1,15" becomes "1 thru 15". At least two values are needed, and any beyond
        // the second are ignored. Other frequency types return the input unchanged.
        if (freqType == 2)
        {
            StringBuffer buf = new StringBuffer();

            String[] dayInts = UiUtils.parse(inStr, ",");
            buf.append(dayInts[0]);
            buf.append(" thru ");
            buf.append(dayInts[1]);

            return buf.toString();
        }
        return inStr;
    }

    /**
     * Formats a comma separated list of weekday numbers as day names,
     * either as a list (freqType 1) or as a range (freqType 2).
     *
     * @param inStr
     * @param freqType
     * @param locale
     * @return the formatted string
     */
    public static String getWeekdayStr(String inStr, int freqType, Locale locale)
    {

        // Each entry must be an integer, or new Integer throws NumberFormatException. Frequency
        // types other than 1 and 2 give an empty string.
        String[] dayInts = UiUtils.parse(inStr, ",");
        StringBuffer buf = new StringBuffer();

        if (freqType == 1)
        {
            // List form: "2,4" gives the names for days 2 and 4, joined by a comma with no space.
            for (int i = 0; i < dayInts.length; i++)
            {
                int day = (new Integer(dayInts[i])).intValue();
                buf.append(AlertActionUtil.getDay(day, locale, 1));
                if (i != dayInts.length - 1)
                {
                    buf.append(",");
                }
            }
        }

        if (freqType == 2)
        {
            // Range form uses only the first two entries, joined by " - ".
            int frDay = (new Integer(dayInts[0])).intValue();
            int toDay = (new Integer(dayInts[1])).intValue();
            buf.append(AlertActionUtil.getDay(frDay, locale, 1));
            buf.append(" - ");
            buf.append(AlertActionUtil.getDay(toDay, locale, 1));
        }

        return buf.toString();
    }

    /**
     * Returns the localized name of a weekday (1 = Sunday .. 7 = Saturday).
     *
     * @param day
     * @param locale
     * @param type 0 for the short name, otherwise the full name
     * @return the day name, or an empty string for an unknown day
     */
    public static String getDay(int day, Locale locale, int type)
    {
        String pattern;
        if (type == 0)
        {
            pattern = "EEE";
        }
        else
        {
            pattern = "EEEE";
        }

        // Only the weekday is set on the current date, so the formatted date is some day of this
        // week, and only its day name is printed.
        Calendar calendar = Calendar.getInstance();
        DateFormat format = new SimpleDateFormat(pattern, locale);

        String retDay = "";

        // Values outside 1..7 return the empty string rather than failing.
        switch (day)
        {
            case 1:
                calendar.set(Calendar.DAY_OF_WEEK, 1);
                retDay = format.format(calendar.getTime());
                break;
            case 2:
                calendar.set(Calendar.DAY_OF_WEEK, 2);
                retDay = format.format(calendar.getTime());
                break;
            case 3:
                calendar.set(Calendar.DAY_OF_WEEK, 3);
                retDay = format.format(calendar.getTime());
                break;
            case 4:
                calendar.set(Calendar.DAY_OF_WEEK, 4);
                retDay = format.format(calendar.getTime());
                break;
            case 5:
                calendar.set(Calendar.DAY_OF_WEEK, 5);
                retDay = format.format(calendar.getTime());
                break;
            case 6:
                calendar.set(Calendar.DAY_OF_WEEK, 6);
                retDay = format.format(calendar.getTime());
                break;
            case 7:
                calendar.set(Calendar.DAY_OF_WEEK, 7);
                retDay = format.format(calendar.getTime());
                break;
            default:
                break;
        }
        return retDay;
    }

    /**
     * Converts a UTC "HH:mm" time to the client's time zone.
     *
     * @param clientInfo
     * @param time
     * @return the time in the client's zone as "HH:mm"
     */
    public static String getAdjustedTime(ClientInfo clientInfo, String time)
    {
        String[] parsedTime = VCBaseForm.parse(time, ":");
        TimeZone systemTimeZone = TimeZone.getTimeZone("UTC");
        TimeZone clientTimeZone = TimeZone.getTimeZone(clientInfo.getTimeZone());
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        sdf.setTimeZone(clientTimeZone);

        // Uses today's date, so the zone offset (including daylight saving) is the one in effect
        // today. Seconds and milliseconds keep the current time's values. For example, with a
        // client zone of UTC+2, "23:30" gives "01:30".
        Calendar today = Calendar.getInstance();
        today.setTimeZone(systemTimeZone);
        today.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parsedTime[0]));
        today.set(Calendar.MINUTE, Integer.parseInt(parsedTime[1]));
        return sdf.format(today.getTime());
    }

    /**
     * Converts a client "HH:mm" time to UTC.
     *
     * @param clientInfo
     * @param time
     * @return the time in UTC as "HH:mm"
     */
    public static String getUnAdjustedTime(ClientInfo clientInfo, String time)
    {
        String[] parsedTime = VCBaseForm.parse(time, ":");
        TimeZone systemTimeZone = TimeZone.getTimeZone("UTC");
        TimeZone clientTimeZone = TimeZone.getTimeZone(clientInfo.getTimeZone());
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        sdf.setTimeZone(systemTimeZone);

        // Reverse of getAdjustedTime. The hour and minute are read as client time and printed in
        // UTC. For example, with UTC+2, "01:30" gives "23:30".
        Calendar today = Calendar.getInstance();
        today.setTimeZone(clientTimeZone);
        today.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parsedTime[0]));
        today.set(Calendar.MINUTE, Integer.parseInt(parsedTime[1]));
        today.getTime();
        return sdf.format(today.getTime());
    }

    /**
     * Day-of-year difference between a UTC time and the same instant in the client's zone.
     *
     * @param clientInfo
     * @param time
     * @return the day offset
     */
    public static int getOffset(ClientInfo clientInfo, String time)
    {
        String[] parsedTime = VCBaseForm.parse(time, ":");
        TimeZone systemTimeZone = TimeZone.getTimeZone("UTC");
        TimeZone clientTimeZone = TimeZone.getTimeZone(clientInfo.getTimeZone());
        Calendar today = Calendar.getInstance();
        Calendar adjustedCalendar = Calendar.getInstance();
        today.setTimeZone(systemTimeZone);
        today.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parsedTime[0]));
        today.set(Calendar.MINUTE, Integer.parseInt(parsedTime[1]));
        Date systemDate = today.getTime();
        adjustedCalendar.setTimeZone(clientTimeZone);
        adjustedCalendar.setTime(systemDate);
        // Gives +1 when the client's date is a day ahead of UTC, -1 when it is behind, and 0
        // otherwise. For example, UTC "23:00" with a UTC+2 client is 01:00 the next day, giving 1.
        // Across a year end the difference of the years gives the offset.
        return dayOffset(adjustedCalendar, today);
    }

    /**
     * Day difference between two calendars holding the same instant: the day-of-year difference,
     * or across a year end the difference of the years.
     */
    private static int dayOffset(Calendar adjustedCalendar, Calendar today)
    {
        if (adjustedCalendar.get(Calendar.YEAR) != today.get(Calendar.YEAR))
        {
            return adjustedCalendar.get(Calendar.YEAR) - today.get(Calendar.YEAR);
        }
        return adjustedCalendar.get(Calendar.DAY_OF_YEAR) - today.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Day-of-year difference between a client time and the same instant in UTC.
     *
     * @param clientInfo
     * @param time
     * @return the day offset
     */
    public static int getOffsetEdit(ClientInfo clientInfo, String time)
    {
        String[] parsedTime = VCBaseForm.parse(time, ":");
        TimeZone systemTimeZone = TimeZone.getTimeZone("UTC");
        TimeZone clientTimeZone = TimeZone.getTimeZone(clientInfo.getTimeZone());
        Calendar today = Calendar.getInstance();
        Calendar adjustedCalendar = Calendar.getInstance();
        today.setTimeZone(clientTimeZone);
        today.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parsedTime[0]));
        today.set(Calendar.MINUTE, Integer.parseInt(parsedTime[1]));
        Date systemDate = today.getTime();
        adjustedCalendar.setTimeZone(systemTimeZone);
        adjustedCalendar.setTime(systemDate);
        // Same as getOffset, but the time is read in the client's zone and compared with UTC. For
        // example, "01:00" at UTC+2 is 23:00 the previous UTC day, giving -1.
        return dayOffset(adjustedCalendar, today);
    }

    /**
     * Adds the offset to each day (of the week or month) in a comma separated list, wrapping past
     * totalDays to 1.
     *
     * @param inStr
     * @param freqType
     * @param offset
     * @param totalDays
     * @return the shifted list
     */
    public static String applyOffset(String inStr, int freqType, int offset, int totalDays)
    {
        String[] dayInts = UiUtils.parse(inStr, ",");
        StringBuffer buf = new StringBuffer();

        for (int i = 0; i < dayInts.length; i++)
        {
            // Each entry must be an integer. A result above totalDays becomes 1, so week days "1,7"
            // with offset 1 give "2,1".
            int day = (new Integer(dayInts[i])).intValue();
            day += offset;
            if (day > totalDays)
            {
                day = 1;
            }
            if (buf.length() > 0)
            {
                buf.append(",");
            }
            buf.append(day);
        }

        return buf.toString();
    }

    /**
     * Subtracts the offset from each day (of the week or month) in a comma separated list, wrapping
     * below 1 to totalDays.
     *
     * @param inStr
     * @param freqType
     * @param offset
     * @param totalDays
     * @return the shifted list
     */
    public static String removeOffset(String inStr, int freqType, int offset, int totalDays)
    {
        String[] dayInts = UiUtils.parse(inStr, ",");
        StringBuffer buf = new StringBuffer();

        for (int i = 0; i < dayInts.length; i++)
        {
            // A result below 1 becomes totalDays, so week days "1,3" with offset 1 give "7,2".
            int day = (new Integer(dayInts[i])).intValue();
            day -= offset;
            if (day < 1)
            {
                day = totalDays;
            }
            if (buf.length() > 0)
            {
                buf.append(",");
            }
            buf.append(day);
        }
        return buf.toString();
    }

    /**
     * Formats an "HH:mm" time with the default medium time format.
     *
     * @param clientInfo
     * @param time
     * @return the formatted time
     */
    public static String formatTime(ClientInfo clientInfo, String time)
    {
        String[] parsedTime = VCBaseForm.parse(time, ":");
        DateFormat clientFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM);
        Calendar calendar = Calendar.getInstance(clientInfo.getFormatLocale());

        // Clearing sets the epoch date. The calendar and the formatter both use the default time
        // zone, so the hour and minute print unchanged, with seconds forced to 0.
        calendar.clear();
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parsedTime[0]));
        calendar.set(Calendar.MINUTE, Integer.parseInt(parsedTime[1]));
        calendar.set(Calendar.SECOND, 0);

        return clientFormat.format(calendar.getTime());
    }

}
