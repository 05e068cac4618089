/*
 * Reads XSD content from a file into an XSDCacheObj and records each read's outcome in errorCode
 * and errorReason, which the getters expose. Callers should check them after a null result, since
 * every read call overwrites both.
 */
package com.ibm.bcg.validation.xml;

import com.ibm.bcg.server.util.DebugLogger;
import com.ibm.bcg.util.Util;

public class FileXSDSource implements XSDSource
{
	public static final String copyright = "Licensed Materials - Property of Examplesoft , 5724-L68, 5724-L69. "
			+ "(C) Copyright Examplesoft Inc. 2007 - All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by "
			+ "GSA ADP Schedule Contract with Examplesoft Inc.";

	private static final String MODULE = FileXSDSource.class.getName();

	/**
	 * Zero means the last read succeeded, -1 a failed file read and -2 an unsupported call.
	 */
	protected int errorCode = 0;
	protected String errorReason = null;

	public FileXSDSource()
	{

	}

	public String getErrorReason()
	{
		return errorReason;
	}

	public int getErrorCode()
	{
		return errorCode;
	}

	public XSDCacheObj read(int sourceId)
	{
		final String sourceMethod = "read";
		
		if (DebugLogger.isDebugEnabled(MODULE))
		{
			DebugLogger.debug(MODULE, sourceMethod, "read() - sourceId=" + sourceId);
		}
		// This source has no id lookup; code -2 marks that and null is returned.
		errorCode = -2;
		errorReason = "Method not supported";
		return null;
	}

	public XSDCacheObj read(String sourceName, String groupName)
	{
		final String sourceMethod = "read";
		
		XSDCacheObj xsdCacheObj = null;
		try
		{
			if (DebugLogger.isDebugEnabled(MODULE))
			{
				DebugLogger.debug(MODULE, sourceMethod,	"read() - sourceName=" + sourceName);
			}

			if (sourceName != null && sourceName.startsWith("file://"))
			{
				sourceName = sourceName.substring(7);
			}

			byte[] data = Util.readFile(sourceName);
			// The group name is always a single space. On failure the result is null with code -1.
			xsdCacheObj = new XSDCacheObj(" ",data);
			// Clearing both fields keeps an earlier failure from showing after a later good read.
			errorCode = 0;
			errorReason = null;
			return xsdCacheObj;
		}
		catch (Exception e)
		{
			DebugLogger.error(MODULE, sourceMethod,	"read() - sourceName=" + sourceName, e);
			errorCode = -1;
			errorReason = e.getMessage();
		}
		// Only reached after an exception, so this is still null.
		return xsdCacheObj;
	}

}
