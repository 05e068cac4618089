/*
 * Holds the request state shared by console form beans: paging counters and sort settings kept as
 * strings, a client locale and time zone, and a from/to time window. setClientInfo must run before
 * the date and time getters or getSqlTimeStamp, since they read the client's format locale and the
 * time zone it derives. The date getters build the window lazily from the current time, from the
 * start of the current hour to its last millisecond, and reset drops those calendars so the next
 * read rebuilds them. getSqlTimeStamp parses user-entered date and time text back into a
 * timestamp, first turning locale digits into ASCII ones. The static and list helpers join values
 * into parenthesized SQL fragments, split strings and re-decode text.
 */
package com.ibm.bcg.consoleUI.forms;

import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.ToString;
import com.ibm.bcg.shared.db.TimestampWrapper;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.icu.lang.UCharacter;
import com.ibm.icu.text.DateFormat;
import com.ibm.icu.util.Calendar;
import com.ibm.icu.util.TimeZone;

import java.io.UnsupportedEncodingException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.Date;
import java.util.MissingResourceException;
import java.util.StringTokenizer;

import org.apache.struts.action.ActionForm;

/**
 * <p>Base form bean with paging, sorting and date range support.
 */

public class VCBaseForm extends ActionForm implements FormConstants
{

    public static final String copyright =
        "Licensed Material - Property of IBM , 5724-E75, 5724-E87. " +
        "(C) Copyright IBM Corp. 2001,2003 - All Rights Reserved. " +
        "US Government Users Restricted Rights - Use, duplication or disclosure restricted by " +
        "GSA ADP Schedule Contract with IBM Corp.";

    /**
     * The date getters and getSqlTimeStamp call this without a null check, so it must be set
     * first.
     */
    protected ClientInfo clientInfo;
    /**
     * Derived from clientInfo's time zone ID; stays null until a non-null ClientInfo is set.
     */
    protected TimeZone timeZone;
    protected Logger logger;

    final static public String SS_NAME = "$Workfile: VCBaseForm.java $";
    final static public String SS_AUTHOR = "$Author: Rroe $";
    final static public String SS_DATE = "$Date: 11/18/03 4:32p $";
    final static public String SS_VERSION = "$Revision: 25 $";

    protected String fromDate = "";
    protected String fromTime = "";
    protected String toDate = "";
    protected String toTime = "";
    /**
     * Built lazily by the from/to getters; null means the next getter call recomputes it from the
     * current time.
     */
    protected Calendar fromCalendar = null;
    protected Calendar toCalendar = null;

    protected String sortBy = "";
    protected String sortDir = "";
    /**
     * Paging values are strings; a fresh form shows page 1 of 10 rows, with totals and the jump
     * target at 0 until updatePagingInfo copies real counts in.
     */
    protected String pageSize = "10";
    protected String pageNbr = "1";
    protected String jumpPageNbr = "0";
    protected String totalRowsNbr = "0";
    protected String totalPagesNbr = "0";
    protected String scroller = "0";

    protected String mode = "";

    public static final String CONSOLE_BUNDLE = "org.apache.struts.action.MESSAGE";
    public static final String EVENT_TEXT_BUNDLE = "eventText";
    public static final String EVENT_NAME_BUNDLE = "eventName";
    public static final String GLOBAL_TEXT_BUNDLE = "globalText";

    public VCBaseForm()
    {
        super();
        logger = LoggerFactory.getLoggerInstance();
    }


    //    reset the bean properties to their default state, which is necessary
    //    because the bean instance is reused for multiple requests.
    public void reset()
    {
        // Only the time window is cleared; sort, paging, mode, fromDate and toDate keep their
        // values, though fromDate and toDate are overwritten on the next getter call.
        toCalendar = null;
        fromCalendar = null;
        toTime = "";
        fromTime = "";
    }

    public void setClientInfo(ClientInfo clientInfo) {
    	this.clientInfo = clientInfo;
    	// A null argument clears clientInfo but leaves the previous timeZone in place.
    	if (clientInfo != null) {
    		timeZone = TimeZone.getTimeZone(clientInfo.getTimeZone());
    	}
    }
    public ClientInfo getClientInfo() {
    	return clientInfo;
    }
    public TimeZone getTimeZone() {
    	return timeZone;
    }

	public void setMode(String in)
	{
		mode = in;
	}
	public String getMode()
	{
		return mode;
	}

	public void setScroller(String in)
	{
		scroller = in;
	}
	public String getScroller()
	{
		return scroller;
	}

	public void setJumpPageNbr(String in)
	{
		jumpPageNbr = in;
	}
	public String getJumpPageNbr()
	{
		return jumpPageNbr;
	}

	public void setTotalRowsNbr(String in)
	{
		totalRowsNbr = in;
	}
	public String getTotalRowsNbr()
	{
		return totalRowsNbr;
	}

	public void setTotalPagesNbr(String in)
	{
		totalPagesNbr = in;
	}
	public String getTotalPagesNbr()
	{
		return totalPagesNbr;
	}

	public void setPageNbr(String in)
	{
		pageNbr = in;
	}
	public String getPageNbr()
	{
		return pageNbr;
	}

	public void setPageSize(String in)
	{
		pageSize = in;
	}
	public String getPageSize()
	{
		return pageSize;
	}

	public void setSortBy(String in)
	{
		sortBy = in;
	}
	public String getSortBy()
	{
		return sortBy;
	}

	public void setSortDir(String in)
	{
		sortDir = in;
	}
	public String getSortDir()
	{
		return sortDir;
	}

    /**
     * Copies the five counters from pagingInfo into the string properties and hands back the same
     * object, so a caller can use the result in the same expression.
     */
    public PagingInfo updatePagingInfo(PagingInfo pagingInfo) {
        // every search counts its rows: the result's totals stand, none found included
        setTotalPagesNbr("" + pagingInfo.totalPagesNbr);
        setTotalRowsNbr("" + pagingInfo.totalRowsNbr);
        setPageNbr("" + pagingInfo.pageNbr);
        setJumpPageNbr("" + pagingInfo.jumpPageNbr);
        setPageSize("" + pagingInfo.pageSizeNbr);
        return pagingInfo;
    }

    /**
     * Joins the values unquoted, so ["12","34"] yields (12,34); an empty array or an empty first
     * element yields an empty string.
     */
    public String getPartnerSqlString(String[] partners)
    {
        StringBuffer partnerSB = new StringBuffer("");
        if(partners.length > 0 && !partners[0].equals(""))
        {
            partnerSB.append("(");
            for(int idx=0; idx<partners.length; idx++)
            {
                if(idx > 0) partnerSB.append(",");
                partnerSB.append(partners[idx]);
            }
            partnerSB.append(")");
        }

        return partnerSB.toString();
    }

	/**
	 * Same joining as getPartnerSqlString for any list, e.g. ["a","b"] gives (a,b).
	 */
	public String getMultipleSqlString(String[] in) {
		StringBuffer buf = new StringBuffer("");
		if (in.length > 0 && !in[0].equals("")) {
			buf.append("(");
			for (int idx = 0; idx < in.length; idx++) {
				if (idx > 0) {
					buf.append(",");
				}
				buf.append(in[idx]);
			}
			buf.append(")");
		}
		return buf.toString();
	}

	/**
	 * Builds one quoted SQL literal holding a parenthesized list of quoted values: ["a","b"] gives
	 * '(''a'',''b'')', whose text is ('a','b'). Null, empty and single-space entries are skipped,
	 * and kept values are trimmed.
	 */
	public String getSpecialSqlString(String[] in) {
		StringBuffer buf = new StringBuffer("");
		if (in.length > 0 && !in[0].equals("")) {
			buf.append("'('");
			for (int idx = 0; idx < in.length; idx++) {
				if ( in[idx] != null && !in[idx].equals("") && !in[idx].equals(" ") ) {
					if (idx > 0) {
						buf.append("','");
					}
					// Quotes inside a value are doubled so the value stays one SQL literal
					buf.append("'" + in[idx].trim().replace("'", "''") + "'");
				}
			}
			buf.append("')'");
		}
		return buf.toString();
	}

    public String normalizeI18NNumberString(String containsI18NNumbers) {
        char[] charArray = containsI18NNumbers.toCharArray();
        for ( int idx=0; idx<charArray.length; idx++)
        {
            // getNumericValue is negative for characters without an integer value and 10 or more
            // for larger numbers, so only single-digit characters are replaced, e.g. an
            // Arabic-Indic three becomes '3'; all other characters pass through.
            int num = UCharacter.getNumericValue( charArray[idx] );
            if ( num > -1 && num < 10)
            {
                String nbr = "" + num;
                charArray[idx] = nbr.charAt(0);
            }
        }
        return new String(charArray);

    }

	/**
	 * Start-of-range form: keeps the parsed seconds and zero milliseconds.
	 */
	public TimestampWrapper getSqlTimeStamp(String dateString, String timeString)
	{
		return getSqlTimeStamp( dateString, timeString, false );
	}
	
	/**
	 * Returns null when either string cannot be parsed or locale data is missing, after printing
	 * the stack trace, so callers must handle null.
	 */
	public TimestampWrapper getSqlTimeStamp(String dateStr, String timeStr, boolean fiftyNineSeconds)
	{
		Date date = null;
		Date time = null;
		DateFormat sdfDate = null;
		DateFormat sdfTime = null;
		TimestampWrapper sqlDate = null;
        int sec = 0;
        int millisec = 0;
        
		try {
		    sdfDate = DateFormat.getDateInstance(DateFormat.SHORT,clientInfo.getFormatLocale());
		    sdfTime = DateFormat.getTimeInstance(DateFormat.SHORT,clientInfo.getFormatLocale());
            sdfDate.setTimeZone(timeZone);
            sdfTime.setTimeZone(timeZone);
			// The input must match the SHORT date style of the client's format locale once its
			// digits are normalized.
			date = sdfDate.parse(normalizeI18NNumberString(dateStr));
			try {
				time = sdfTime.parse(normalizeI18NNumberString(timeStr));
			} catch (ParseException e) {
				// the system summary's window is a 24-hour time, e.g. 22:08:29
				sdfTime = new com.ibm.icu.text.SimpleDateFormat("HH:mm:ss");
				sdfTime.setTimeZone(timeZone);
				time = sdfTime.parse(normalizeI18NNumberString(timeStr));
			}

			// Take the date part from the parsed date and the time part from the parsed time
			Calendar cal1 = Calendar.getInstance( timeZone );
			cal1.setTime(date);

			int year = cal1.get(Calendar.YEAR);
			int month = cal1.get(Calendar.MONTH);
			int day = cal1.get(Calendar.DAY_OF_MONTH);

            Calendar cal2 = Calendar.getInstance( timeZone );
            cal2.setTime(time);

			int hour = cal2.get(Calendar.HOUR_OF_DAY);
			int minute = cal2.get(Calendar.MINUTE);
			sec = cal2.get(Calendar.SECOND);

            // End-of-range form: 10:15 becomes 10:15:59.999 so the whole entered minute is
            // included.
            if ( fiftyNineSeconds ) {
                sec = 59;
                millisec = 999;
            }
            Calendar calendar = Calendar.getInstance( timeZone );
            // clear() drops the current-time fields that getInstance filled, so no leftover value
            // reaches the result.
            calendar.clear();
            calendar.set(year, month, day, hour, minute, sec );
            calendar.set(Calendar.MILLISECOND, millisec);

			// The Timestamp keeps the absolute instant; the wrapper also carries the display
			// locale and time zone.
			sqlDate = new TimestampWrapper( new Timestamp(calendar.getTime().getTime()), clientInfo.getLocale(), timeZone );

		} catch (ParseException pe) {
			pe.printStackTrace();
		} catch (MissingResourceException mre) {
		    mre.printStackTrace();
        }
		return sqlDate;
	}

	public void setFromDate(String in) {fromDate = in;}
	/**
	 * Ignores the value stored by setFromDate: each call reformats fromCalendar and overwrites
	 * fromDate. On the first call the calendar is the current time truncated to the hour, e.g.
	 * 14:37:12 becomes 14:00:00.000.
	 */
	public String getFromDate() {
		try {
			if  (fromCalendar == null)
			{
                fromCalendar = Calendar.getInstance( timeZone, clientInfo.getFormatLocale() );
				fromCalendar.set(Calendar.MINUTE, 0);
				fromCalendar.set(Calendar.SECOND, 0);
				fromCalendar.set(Calendar.MILLISECOND, 0);
			}
			DateFormat sdf = DateFormat.getDateInstance(DateFormat.SHORT,clientInfo.getFormatLocale());
            sdf.setTimeZone(timeZone);
			fromDate = sdf.format(fromCalendar.getTime());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fromDate;
	}

	public void setFromTime(String in) {fromTime = in;}
	/**
	 * Shares fromCalendar with getFromDate, so both show the same instant, here formatted as a
	 * SHORT time.
	 */
	public String getFromTime() {
		try {
			if  (fromCalendar == null)
			{
                fromCalendar = Calendar.getInstance( timeZone, clientInfo.getFormatLocale() );
				fromCalendar.set(Calendar.MINUTE, 0);
				fromCalendar.set(Calendar.SECOND, 0);
				fromCalendar.set(Calendar.MILLISECOND, 0);
			}
			DateFormat sdf = DateFormat.getTimeInstance(DateFormat.SHORT,clientInfo.getFormatLocale());
            sdf.setTimeZone(timeZone);
			fromTime = sdf.format(fromCalendar.getTime());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fromTime;
	}

	public void setToDate(String in) {toDate = in;}
	/**
	 * Mirrors getFromDate for the end of the window: the current hour pushed to its last
	 * millisecond, e.g. 14:37:12 becomes 14:59:59.999.
	 */
	public String getToDate() {
		try {
			if  (toCalendar == null)
			{
                toCalendar = Calendar.getInstance( timeZone, clientInfo.getFormatLocale() );
				toCalendar.set(Calendar.MINUTE, 59);
				toCalendar.set(Calendar.SECOND, 59);
				toCalendar.set(Calendar.MILLISECOND, 999);
			}
			DateFormat sdf = DateFormat.getDateInstance(DateFormat.SHORT,clientInfo.getFormatLocale());
            sdf.setTimeZone(timeZone);
			toDate = sdf.format(toCalendar.getTime());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return toDate;
	}

	/**
	 * Shares toCalendar with getToDate; the result replaces toTime, which reset empties.
	 */
	public String getToTime()
	{
		try {
			if  (toCalendar == null)
			{
                toCalendar = Calendar.getInstance( timeZone,clientInfo.getFormatLocale() );
				toCalendar.set(Calendar.MINUTE, 59);
				toCalendar.set(Calendar.SECOND, 59);
				toCalendar.set(Calendar.MILLISECOND, 999);
			}
			DateFormat sdf = DateFormat.getTimeInstance(DateFormat.SHORT,clientInfo.getFormatLocale());
            sdf.setTimeZone(timeZone);
			toTime = sdf.format(toCalendar.getTime());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return toTime;
	}

    /**
    * Splits s into tokens separated by any of the characters in sep.
    **/
    public static String[] parse(String s, String sep)
    {
        StringTokenizer st = new StringTokenizer(s, sep);

        // countTokens runs before any token is taken, sizing the array exactly; runs of separators
        // produce no empty tokens, so parse("a,,b", ",") gives [a, b].
        String[] result = new String[st.countTokens()];

        for (int i=0; i<result.length; i++)
        {
            result[i] = st.nextToken();
        }
        return result;
    }

	/**
	 * Re-reads the string's Latin-1 bytes as UTF-8, which repairs text whose UTF-8 bytes were
	 * decoded one byte per character: the two characters Ã and © become é. On an unsupported
	 * encoding the input comes back unchanged.
	 */
	public static String convertISO88591ToUTF8(String iso88591String) {
		Logger logger = LoggerFactory.getLoggerInstance();
		try {
			byte[] bytes = iso88591String.getBytes("ISO-8859-1");
			String convertedString = new String(bytes, "UTF-8");
			logger.log(iso88591String.getClass(), 4, "converted to UTF-8: " + convertedString);
			return convertedString;
		} catch (UnsupportedEncodingException e) {
			logger.log(iso88591String.getClass(), 1, e);
			return iso88591String;
		}
	}

    @Override
    public String toString()
    {
        return ToString.generate(this);
    }

}
