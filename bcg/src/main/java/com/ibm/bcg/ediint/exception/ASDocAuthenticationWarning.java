package com.ibm.bcg.ediint.exception;

/**
 * Same authentication failure as ASDocAuthenticationError, but marked as a warning whose text
 * records that processing continued.
 */
public class ASDocAuthenticationWarning extends ASDocException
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
	public ASDocAuthenticationWarning(String message, String args, String eventCode, String resourceId)
	{
		super(message, args, eventCode, resourceId);

		// These are assigned after the super call, so they override any base values. The text
		// notes that processing continued, to match the Warning type.
		m_dispositionType = "processed/Warning: ";
		m_dispositionText = "authentication-failed, processing continued";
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
	public ASDocAuthenticationWarning(String message, String args, String eventCode, String resourceId, Throwable cause)
	{
		super(message, args, eventCode, resourceId, cause);
		
		// Keep this in step with the four-argument constructor, since the cause is the only
		// difference.
		m_dispositionType = "processed/Warning: ";
		m_dispositionText = "authentication-failed, processing continued";
	}
}
