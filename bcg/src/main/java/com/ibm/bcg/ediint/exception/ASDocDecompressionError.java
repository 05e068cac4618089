package com.ibm.bcg.ediint.exception;

/**
 * Error disposition for a failed decompression. No constructor takes a cause, so no underlying
 * exception can be chained through this class.
 */
public class ASDocDecompressionError extends ASDocException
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
	public ASDocDecompressionError(String message, String args, String eventCode, String resourceId)
	{
		super(message, args, eventCode, resourceId);

		// This runs after the super call, so these values override the base constructor's.
		m_dispositionType = "processed/Error: ";
		m_dispositionText = "decompression-failed";
	}
}
