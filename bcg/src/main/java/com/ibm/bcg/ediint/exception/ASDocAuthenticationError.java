package com.ibm.bcg.ediint.exception;

/**
 * Authentication failure reported with an error disposition, unlike ASDocAuthenticationWarning,
 * which reports the same failure as a warning.
 */
public class ASDocAuthenticationError extends ASDocException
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
	public ASDocAuthenticationError(String message, String args, String eventCode, String resourceId)
	{
		super(message, args, eventCode, resourceId);

		// These are assigned after the super call, so they override any values the base
		// constructor set. The type keeps its trailing colon and space.
		m_dispositionType = "processed/Error: ";
		m_dispositionText = "authentication-failed";
	}

	/**
		Constructor.

		@param message Exception message
		@param args Arguments to the exception message
		@param eventCode Nonrepudiation event code associated with exception
		@param resourceId Resource ID value for the event in which this exception occurred
		@param cause	Another exception passed into this once.

		@see ASDocException#ASDocException
	*/
	public ASDocAuthenticationError(String message, String args, String eventCode, String resourceId, Throwable cause)
	{
		super(message, args, eventCode, resourceId, cause);

		// This is the same disposition as the four-argument constructor, and only the chained
		// cause differs, so change both together.
		m_dispositionType = "processed/Error: ";
		m_dispositionText = "authentication-failed";
	}
}
