/*
 * Carries a partner connection test as a Struts form bean: the request side holds the sending and
 * receiving partner, HTTP protocol, gateway and URL, and the result side holds response code,
 * message, content length and time, all as strings. reset() clears both sides, while
 * resetResults() clears only the results so a test can run again with the same inputs. validate
 * reports no errors.
 */
package com.ibm.bcg.consoleUI.forms;

import com.ibm.bcg.shared.ToString;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class TestPartnerConnectionForm extends ActionForm implements FormConstants
{
	public static final String copyright = "Licensed Material - Property of Example Corp , 5724-E75, 5724-E87. (C) Copyright Example Corp. 2001,2007 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	public static String SS_NAME = "$ Workfile:  $";
	public static String SS_AUTHOR = "$ Author:  $";
	public static String SS_DATE = "$ Date:  $";
	public static String SS_VERSION = "$ Revision:  $";

	/**
	 * Inputs start as null except httpProtocol, which starts empty, so readers of these fields
	 * must allow null.
	 */
	private String fromPartner = null;
	private String toPartner = null;

	private String httpProtocol = "";

	private String fromGateway = null;
	private String url = null;
	
	/**
	 * Result fields stay null until set, and they are the only fields resetResults() clears.
	 */
	private String responseCode = null;
	private String responseMessage = null;
	private String contentLength = null;
	private String time = null;
	
	public TestPartnerConnectionForm()
	{
		super();
	}

	public void setFromPartner(String in)
	{
		fromPartner = in;
	}

	public String getFromPartner()
	{
		return fromPartner;
	}

	public void setToPartner(String in)
	{
		toPartner = in;
	}

	public String getToPartner()
	{
		return toPartner;
	}

	public void setHttpProtocol(String in)
	{
		httpProtocol = in;
	}
  
	public String getHttpProtocol()
	{
		return httpProtocol;
	}

	public void setFromGateway(String in)
	{
		fromGateway = in;
	}

	public String getFromGateway()
	{
		return fromGateway;
	}

	public void setUrl(String in)
	{
		url = in;
	}
  
	public String getUrl()
	{
		return url;
	}

	public void setResponseCode(String in)
	{
		responseCode = in;
	}

	public String getResponseCode()
	{
		return responseCode;
	}

	public void setResponseMessage(String in)
	{
		responseMessage = in;
	}
  
	public String getResponseMessage()
	{
		return responseMessage;
	}


	public void setContentLength(String in)
	{
		contentLength = in;
	}
  
	public String getContentLength()
	{
		return contentLength;
	}

	public void setTime(String in)
	{
		time = in;
	}
  
	public String getTime()
	{
		return time;
	}

   
	public void reset()
	{
		fromPartner = null;
		toPartner = null;

		httpProtocol = "";

		fromGateway = null;
		url = null;

		responseCode = null;
		responseMessage = null;
		contentLength = null;
		time = null;
	}

	/**
	 * Clears just the four result fields, keeping partners, protocol, gateway and URL for the next
	 * run.
	 */
	public void resetResults()
	{
		responseCode = null;
		responseMessage = null;
		contentLength = null;
		time = null;
	}


	/**
	 * Nothing is added to the new ActionErrors, so the returned set is always empty.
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
