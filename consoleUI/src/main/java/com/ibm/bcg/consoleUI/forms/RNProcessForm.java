package com.ibm.bcg.consoleUI.forms;

import com.ibm.bcg.shared.ToString;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Display form for one process instance. Every value, including the two timestamps, is held as a
 * string.
 */
public class RNProcessForm extends ActionForm
	implements FormConstants
{
	public static final String copyright = "Licensed Material - Property of Example , 5724-E75, 5724-E87. " +
	    "(C) Copyright Example Corp. 2001,2003 - All Rights Reserved. " +
	    "US Government Users Restricted Rights - Use, duplication or disclosure " +
	    "restricted by GSA ADP Schedule Contract with Example Corp.";
	// Static values containing version info for this class.
	public static String SS_NAME = "$Workfile: RNProcessForm.java $";
	public static String SS_AUTHOR = "$Author: Jsample $";
	public static String SS_DATE = "$Date: 10/10/03 7:54p $";
	public static String SS_VERSION = "$Revision: 3 $";

	// Begin instance variables...
	private String processInstanceId;
	/**
	 * Fields start as null and stay null until they are set or until reset() runs.
	 */
	private String initPartnerName;
	private String tradingPartnerName;
	private String processStatus;
	private String initTimestamp;
	private String closedTimestamp;
	private String protocolName;
	private String processCd;
	private String processName;
	private String chorId;
	/* End instance variables */

	public RNProcessForm()
	{
	}

	/* Begin instance methods */

	public void setProcessInstanceId(String s)
	{
		processInstanceId = s;
	}

	public String getProcessInstanceId()
	{
		return processInstanceId;
	}

	public void setChorId(String s)
	{
		chorId = s;
	}

	public String getChorId()
	{
		return chorId;
	}

	public void setProcessName(String s)
	{
		processName = s;
	}

	public String getProcessName()
	{
		return processName;
	}

	public void setProcessCd(String s)
	{
		processCd = s;
	}

	public String getProcessCd()
	{
		return processCd;
	}

	public void setProtocolName(String s)
	{
		protocolName = s;
	}

	public String getProtocolName()
	{
		return protocolName;
	}

	public void setClosedTimestamp(String s)
	{
		closedTimestamp = s;
	}

	public String getClosedTimestamp()
	{
		return closedTimestamp;
	}


	public void setInitTimestamp(String s)
	{
		initTimestamp = s;
	}

	public String getInitTimestamp()
	{
		return initTimestamp;
	}

	public void setProcessStatus(String s)
	{
		processStatus = s;
	}

	public String getProcessStatus()
	{
		return processStatus;
	}


	public void setTradingPartnerName(String s)
	{
		tradingPartnerName = s;
	}

	public String getTradingPartnerName()
	{
		return tradingPartnerName;
	}


	public void setInitPartnerName(String s)
	{
		initPartnerName = s;
	}

	public String getInitPartnerName()
	{
		return initPartnerName;
	}
	/* End instance methods */


	/* Begin ActionForm methods */
	/**
	 * Reset property values.
	 */
	public void reset()
	{
		// Every field becomes "" rather than null, so getters return non-null text after a reset,
		// even for fields never set.
		closedTimestamp = "";
		initPartnerName = "";
		initTimestamp = "";
		processCd = "";
		processInstanceId = "";
		processName = "";
		processStatus = "";
		protocolName = "";
		chorId = "";
		tradingPartnerName = "";
	}

	/**
	 * Validate property set and return ActionErrors object with any
	 * validation errors.
	 *
	 * @param mapping ActionMapping object for this action
	 * @param request Current HttpServletRequest values
	 *
	 * @return ActionErrors, a collection of all ActionError objects.
	 */
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request)
	{
		// Nothing is ever added, so this always returns an empty collection and no input is
		// rejected here.
		ActionErrors errors = new ActionErrors();

		// Create FormDataValidator object; no validations are performed.
		FormDataValidator formDataValidator = new FormDataValidator();

		return errors;
	}

	/**
	 * Display contents of ActionForm.
	 *
	 * @return printable string containing all object contents.
	 */
	public String toString()
	{
		// Builds the text from the object's properties through ToString.generate, so new fields
		// with getters are included without changes here.
		return( ToString.generate(this) );
	}
	/* End ActionForm methods */
}
