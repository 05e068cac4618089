/*
 * Holds the inputs and results of a system summary page as a Struts form bean: chosen partners,
 * protocol and process selectors, a date and time window, refresh settings, and counts of events
 * by severity, of processes and of documents. Every value is kept as text, and each count starts
 * at "0". The date and time getters fill an empty field on its first read with today's date, or
 * with the current time or ten minutes before it, and store that value so later reads agree.
 * reset() clears the window and the counts and restores the refresh defaults, and validate adds no
 * errors.
 */
package com.ibm.bcg.consoleUI.forms;

import com.ibm.bcg.consoleEJB.document.DocumentConstants;
import com.ibm.bcg.consoleEJB.eventCode.EventCodeConstants;
import com.ibm.bcg.consoleEJB.eventLog.EventLogConstants;
import com.ibm.bcg.shared.ToString;
import com.ibm.icu.util.Calendar;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class SystemSummaryForm extends ActionForm implements FormConstants, DocumentConstants, EventLogConstants, EventCodeConstants
{
    public static final String copyright = "Licensed Material - Property of Example Corp , 5724-E75, 5724-E87. (C) Copyright Example Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    public static String SS_NAME = "$Workfile: SystemSummaryForm.java $";
    public static String SS_AUTHOR = "$Author: Jdoe $";
    public static String SS_DATE = "$Date: 10/10/03 7:54p $";
    public static String SS_VERSION = "$Revision: 5 $";

    /**
     * Partner selections start as null, and reset() leaves both arrays as they are, so readers
     * must allow null.
     */
    private String[] fromPartner;
    private String[] toPartner;
    private String  protocolName = "";
    private String  protocolVersion = ""; 
    /**
     * Protocol and process code start at "0", while their name and version fields start empty.
     */
    private String  protocol = "0";
    private String  processCd = "0";
    private String  processVersion = "";
    
  
	//Event 
	private String  eventCount = "0";
	private String  errorEventCount = "0";	// this is a count of the events of severity : error
	private String  warningEventCount = "0"; // this is a count of the events of severity : warning
	private String  criticalEventCount = "0"; // this is a count of the events of severity : critical


	//BCGProcess 
	private String  processCount = "0";

	//BCGDocument
	private String  docCount = "0";
	/**
	 * Document counts by outcome are held as text so they bind straight to the page, with "0"
	 * until a result is set.
	 */
	private String  failedDocCount = "0";
	private String  successDocCount = "0";
	private String  progressDocCount = "0"; 

    /**
     * An empty string means unset: the matching getter replaces "" with a current date or time on
     * its first read. Setting null instead makes that getter's equals call throw
     * NullPointerException.
     */
    private String  startDate = "";
    private String  endDate = "";
    private String  startTime = "";
    private String  endTime = "";
    
    private String [] blank= {""};
    
    
    public SystemSummaryForm()
    {
        super();
    }
    
    public void setRefreshMode(String in) { refreshMode = in;}
    public String getRefreshMode() { return refreshMode;}
    /**
     * Refresh settings are plain text with no checks here; reset() puts them back to "off" and
     * "30".
     */
    private String refreshMode = "off";
    
    public void setRefreshRate(String in) { refreshRate = in;}
    public String getRefreshRate() { return refreshRate;}
    private String refreshRate = "30";

    
	
	//Event 
	public void setEventCount(String in) { eventCount = in;}
	public String getEventCount() { return eventCount;}
	
	public void setErrorEventCount(String in) { errorEventCount = in;}
	public String getErrorEventCount() { return errorEventCount;}
	
	public void setWarningEventCount(String in) { warningEventCount = in;}
	public String getWarningEventCount() { return warningEventCount;}
	
	public void setCriticalEventCount(String in) { criticalEventCount = in;}
	public String getCriticalEventCount() { return criticalEventCount;}
	
	//BCGProcess 
	public void setProcessCount(String in) { processCount = in;}
	public String getProcessCount() { return processCount;}
	
	//BCGDocument
	public void setDocCount(String in) { docCount = in;}
	public String getDocCount() { return docCount;}
	
	public void setFailedDocCount(String in) { failedDocCount = in;}
	public String getFailedDocCount() { return failedDocCount;}
	
	public void setSuccessDocCount(String in) { successDocCount = in;}
	public String getSuccessDocCount() { return successDocCount;}
	
	public void setProgressDocCount(String in) { progressDocCount = in;}
	public String getProgressDocCount() { return progressDocCount;}
	
    /**
     * Formats the calendar's 24-hour time as HH:MM:SS, padding any part below 10 with a leading
     * zero, so 9 h 5 min 30 s gives "09:05:30" and 14 h 30 min 7 s gives "14:30:07".
     */
    private String createTimeString(Calendar calendar)
    {
        String hourStr = "";
        String minStr = "";
        String secStr = "";
        String timeString = "";
        
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        int sec = calendar.get(Calendar.SECOND);
        
        if(hour <10)
        {
            hourStr = "0" + hour;
        }
        else
        {
            hourStr = "" +hour;
        }
        
        if(min <10)
        {
            minStr = "0" + min;
        }
        else
        {
            minStr = "" +min;
        }
        
        if(sec <10)
        {
            secStr = "0" + sec;
        }
        else
        {
            secStr = "" +sec;
        }
        
        timeString = hourStr + ":" + minStr + ":" + secStr;
        return timeString;
    }


    public void setProcessVersion(String in)
    {
        processVersion = in;
    }

    /**
     * A stored "-" is shown as empty and any other value passes through unchanged; a null value
     * would make equals throw.
     */
    public String getProcessVersion()
    {
        if(processVersion.equals("-"))
        {
            return "";
        }
        return processVersion;
    }


    public void setProcessCd(String in)
    {
        processCd = in;
    }

    /**
     * Same "-" to empty mapping as getProcessVersion; the default "0" is returned as is.
     */
    public String getProcessCd()
    {
        if(processCd.equals("-"))
        {
            return "";
        }
        return processCd;
    }


    public void setProtocolName(String in)
    {
        protocolName = in;
    }
    
    public String getProtocolName()
    {
        return protocolName;
    }

    public void setProtocolVersion(String in)
    {
        protocolVersion = in;
    }
    
    public String getProtocolVersion()
    {
        return protocolVersion;
    }

    public void setProtocol(String in)
    {
        protocol = in;
    }
    
    public String getProtocol()
    {
        return protocol;
    }

    
    public void setToPartner(String[] in)
    {
        toPartner = in;
    }
    
    public String[] getToPartner()
    {
        return toPartner;
    }
    
    public void setFromPartner(String[] in)
    {
        fromPartner = in;
    }
    
    public String[] getFromPartner()
    {
        return fromPartner;
    }

    public void setStartTime(String in)
    {
        startTime = in;
    }

    /**
     * On the first read of an empty value, stores the time ten minutes before now, so later reads
     * return that same value until it is set or reset; at 14:03:20 the stored value is "13:53:20".
     */
    public String getStartTime()
    {
        if(startTime.equals(""))
        {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.MINUTE,-10);
            startTime = createTimeString(calendar);
        }
        return startTime;
    }


    public void setEndTime(String in)
    {
        endTime = in;
    }

    /**
     * Defaults an empty end time to the current time and keeps it, so with both times empty the
     * window spans the last ten minutes.
     */
    public String getEndTime()
    {
        if(endTime.equals(""))
        {
            Calendar calendar = Calendar.getInstance();
            endTime = createTimeString(calendar);
        }
        return endTime;
    }


    public void setStartDate(String in)
    {
        startDate = in;
    }
    
    /**
     * Builds M/D/YYYY with no zero padding, adding 1 to the zero-based month, so month index 2 and
     * day 7 give "3/7/" followed by the year; the result is stored and reused.
     */
    public String getStartDate()
    {
        if(startDate.equals(""))
        {
            Calendar calendar = Calendar.getInstance();  // gets a calendar using the default time zone and locale
            
            int month = calendar.get(Calendar.MONTH) + 1;  //remember Calendar months are zero based
            
              
            startDate =  "" + month + "/" + calendar.get(Calendar.DAY_OF_MONTH) + "/" + 
                calendar.get(Calendar.YEAR); 
                
        }
        return startDate;
    }


    public void setEndDate(String in)
    {
        endDate = in;
    }

    /**
     * Uses the same default as getStartDate, so when both are empty they hold the same day.
     */
    public String getEndDate()
    {
           
        if(endDate.equals(""))
        {
            Calendar calendar = Calendar.getInstance();  // gets a calendar using the default time zone and locale
            
            int month = calendar.get(Calendar.MONTH) + 1;  //remember Calendar months are zero based
            
              
            endDate =  "" + month + "/" + calendar.get(Calendar.DAY_OF_MONTH) + "/" + 
                calendar.get(Calendar.YEAR); 
                
        }
        return endDate;
    }
    

    /**
     * Has no parameters, so it is not the Struts reset(ActionMapping, HttpServletRequest) hook and
     * runs only when called directly. Emptying the four window fields makes their getters produce
     * fresh defaults on the next read, while partners, protocol and process values keep their
     * current settings.
     */
    public void reset() 
    {
		startDate = "";
		endDate = "";
		startTime = "";
		endTime = "";

		eventCount = "0";
		errorEventCount = "0";
		warningEventCount = "0";
		criticalEventCount = "0";

		processCount = "0";

		docCount = "0";
		failedDocCount = "0";
		successDocCount = "0";
		progressDocCount = "0";
		
		refreshRate = "30";
		refreshMode = "off";
	}
	  
	/**
	 * The ActionErrors created here gets nothing added, so the result is always empty and Struts
	 * rejects no input.
	 */
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request)
	{
		ActionErrors errors = new ActionErrors();
		new FormDataValidator();

		return errors;
	}

	public String toString()
	{
		return ToString.generate(this);
	}

}
