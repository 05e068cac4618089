package com.ibm.bcg.ediint.exception;

/**
 * Error disposition for insufficient message security. No constructor takes a cause, so none can
 * be chained.
 */
public class ASDocInsufficientSecurityError extends ASDocException
{
	public static final String copyright = "Licensed Material - Property of Acme Systems Inc. , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright Acme Systems Inc. 2001,2007 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems Inc.";

	/**
		Constructor.

		@param message Exception message
		@param args Arguments to the exception message
		@param eventCode Nonrepudiation event code associated with exception
		@param resourceId Resource ID value for the event in which this exception occurred

		@see ASDocException#ASDocException
	*/
	public ASDocInsufficientSecurityError(String message, String args, String eventCode, String resourceId)
	{
		super(message, args, eventCode, resourceId);

		// These are set after the super call, so they override the base constructor's values.
		m_dispositionType = "processed/Error: ";
		m_dispositionText = "insufficient-message-security";
	}
}
