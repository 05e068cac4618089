/*
 * Keeps a pool of VMSLog instances in an ObjectFifo, filled once in the static block using a pool
 * size and a wait value read from router properties. The two log methods borrow an instance with
 * getDblogger, write a document or message through it, and return it in a finally block. The error
 * and warn helpers build a Message from the exception, using the event code, resource ID, args and
 * wrapped cause that a BcgException carries, and pass it to log. If anything in that chain throws,
 * they write the message and stack trace to the file logger and do not rethrow. closeAll drains
 * the pool and closes each instance.
 */
package com.ibm.bcg.delivery;

import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.VMSLog;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.BcgException;
import com.ibm.bcg.util.ObjectFifo;
import com.ibm.bcg.util.Util;

import java.io.File;

public class DbLogger
{
	public static final String copyright = "Licensed Materials - Property of Example Vendor Inc. , 5724-L68, " //$NON-NLS-1$
		+ "5724-L69. (C) Copyright Example Vendor Inc. 2007" //$NON-NLS-1$ 
		+ " - All Rights Reserved. US Government Users Restricted Rights - Use," //$NON-NLS-1$
		+ " duplication or disclosure restricted by GSA ADP Schedule Contract" //$NON-NLS-1$
		+ " with Example Vendor Inc.";//$NON-NLS-1$

	private static final String sourceClass = DbLogger.class.getName();

	private static final BCGLogger logger = LoggerFactory
			.getLoggerInstance(sourceClass);

	/**
	 * Pool size. The static block replaces it with bcg.delivery.numberOfLoggers when that property
	 * parses as an int, and resets it to 10 when parsing fails.
	 */
	public static int N_DB_LOGGERS = 10;
	
	/**
	 * Passed to dequeueObject in getDblogger. The static block overrides it with
	 * bcg.delivery.loggerTimeOut and falls back to 10000 when parsing fails.
	 */
	public static int LOGGER_TIMEOUT = 10000;

	private static ObjectFifo DBLoggers = new ObjectFifo(N_DB_LOGGERS);
	
	// static constructor.. This gets executed once for entire application
	static
	{
		try
		{
			RouterProperty properties = RouterProperty.getInstance();
			String tempStr = null;
			try
			{
				// A null property keeps the current value, while a non-numeric value such as "ten"
				// throws NumberFormatException and the catch restores 10.
				tempStr = properties.getProp("bcg.delivery.numberOfLoggers"); //$NON-NLS-1$
				if (tempStr != null)
					N_DB_LOGGERS = Integer.parseInt(tempStr);
			}
			catch (Exception e)
			{
				N_DB_LOGGERS = 10; // if exception parsing the integer, set the
									// default
			}
			
			try
			{
				tempStr = null;
				tempStr = properties.getProp("bcg.delivery.loggerTimeOut"); //$NON-NLS-1$
				if (tempStr != null)
					LOGGER_TIMEOUT = Integer.parseInt(tempStr);
			}
			catch (Exception e)
			{
				LOGGER_TIMEOUT = 10000; // if exception parsing the integer, set the
									// default
			}
			
			// Rebuilt once the configured size is known. If RouterProperty.getInstance throws,
			// this line is skipped and the empty queue from the field initializer stays, so every
			// getDblogger call then throws.
			DBLoggers = new ObjectFifo(N_DB_LOGGERS);
			// put N_DB_LOGGERS number of VMSLogger instances into the
			// DBLoggers
			for (int i = 0; i < N_DB_LOGGERS; i++)
			{
				VMSLog vmsLog = new VMSLog(sourceClass);
				// Only valid instances are enqueued, so with N_DB_LOGGERS = 10 and two invalid
				// ones the pool starts with 8.
				if (vmsLog.isValid())
				{
					DBLoggers.enqueueObject(vmsLog);
				}
			}
		}
		catch (Exception ex)
		{
			// Failures are only printed, so the class still loads with whatever pool was built.
			ex.printStackTrace();
		}
	}

	public static void log(String sourceMethod, BusinessDocument doc)
			throws Exception
	{
		VMSLog vmsLog = getDblogger();
		if (vmsLog != null)
		{
			try
			{
				vmsLog.log(sourceMethod, doc);
			}
			finally
			{
				// Returning the instance in finally keeps the pool from shrinking when vmsLog.log
				// throws; the exception still reaches the caller.
				releaseDbLogger(vmsLog);
			}
		}
		else
		{
			throw new Exception(
					"Logger Not available, Not able to log Document:" + doc); //$NON-NLS-1$
		}
	}

	public static void log(String sourceMethod, Message msg) throws Exception
	{
		VMSLog vmsLog = getDblogger();
		if (vmsLog != null)
		{
			try
			{
				vmsLog.log(sourceMethod, msg);
			}
			finally
			{
				// Same borrow-and-return order as the document overload, so a failed write still
				// gives the instance back.
				releaseDbLogger(vmsLog);
			}
		}
		else
		{
			throw new Exception(
					"Logger Not available, Not able to log Message:" + msg); //$NON-NLS-1$
		}
	}

	/**
	 * Functions to manage the logger instance pool 
	 */
	public static VMSLog getDblogger() throws Exception
	{
		VMSLog vmsLog = null;
		try
		{
			// An InterruptedException is swallowed and leaves vmsLog null, so the check below
			// turns it into a plain "Could not get logger" exception; other failures are rethrown
			// with their text appended.
			vmsLog = (VMSLog) DBLoggers.dequeueObject(LOGGER_TIMEOUT);
		}
		catch (InterruptedException ie)
		{
		}
		catch (Exception e)
		{
			throw new Exception("Could not get logger " + e);
		}
		// A null result, whether dequeueObject returned null or the wait was interrupted, becomes
		// an exception, so this method never returns null.
		if (vmsLog == null)
		{
			throw new Exception("Could not get logger "); //$NON-NLS-1$
		}
		return vmsLog;
	}
	
	/**
	 * Any VMSLog passed here joins the pool, so it should only receive instances that came from
	 * getDblogger; null is ignored.
	 */
	public static void releaseDbLogger(VMSLog vmsLog)throws Exception
	{
		if (vmsLog != null)
		{
			DBLoggers.enqueueObject(vmsLog);
		}
	}

	public static void closeAll()
	{
		// Only instances sitting in the queue are closed; borrowed ones are not there, and they
		// rejoin the pool if released afterwards.
		Object[] loggers = DBLoggers.removeAll();

		for (int i = 0; i < loggers.length; i++)
		{
			VMSLog vmsLog = (VMSLog) loggers[i];
			try
			{
				// Close failures are ignored so one bad instance does not stop the rest from
				// closing.
				vmsLog.close();
			}
			catch (Exception e)
			{
			}
		}
	}
	
	
	/**
	 * Logging utility functions
	 */
	
	
    protected static void debug(String sourceMethod, String msg)
    {
        logger.debug(sourceClass, sourceMethod, msg);
    }
    

	/**
	 * For a BcgException, a missing event code falls back to 250002, missing args to message and a
	 * missing cause to the exception itself. For example, a code of null with args "x" logs code
	 * 250002 with args "x". Any other exception, or null, is logged with 250002 and message.
	 */
	public static void error(String sourceMethod, BusinessDocument document,
			String message, Exception e)
	{
		try
		{
			Message msg = null;
			if (e != null && e instanceof BcgException)
			{
				BcgException bcge = (BcgException) e;
				String eventCd = bcge.getEventCode();
				String resourceId = bcge.getResourceId();
				String argStr = bcge.getArgs();
				if (argStr == null)
					argStr = message;
				Throwable realException = bcge.getException();
				if (realException == null)
					realException = bcge;
				if (eventCd == null)
					eventCd = "250002";
				msg = Util.logError(document, eventCd, "Failed",
						BaseGatewayMessage.class.getName(), argStr,
						"3", realException, (File) null);
				// Set even when resourceId is null, unlike in the two-argument warn.
				msg.setValue("ResourceId", resourceId);
			}
			else
			{
				msg = Util.logError(document, "250002", "Failed",
						BaseGatewayMessage.class.getName(), message,
						"3", e, (File) null);
			}
			// Any failure, including getDblogger finding no instance, is caught below and written
			// to the file logger, so callers never see an exception.
			log(sourceMethod, msg);
		}
		catch (Exception logEx)
		{
			logger
					.error(
							sourceClass,
							sourceMethod,
							message);
			logger
					.error(
							sourceClass,
							sourceMethod,
							"Error logging error to db : " + DeliveryManager.getStackTrace(logEx)); //$NON-NLS-1$
		}
	}

	/**
	 * Same flow as error, but the default code is 250003 and the non-BcgException branch uses the
	 * logWarning overload without the File argument.
	 */
	public static void warn(String sourceMethod, BusinessDocument document,
			String message, Exception e)
	{
		try
		{
			Message msg = null;
			if (e != null && e instanceof BcgException)
			{
				BcgException bcge = (BcgException) e;
				String eventCd = bcge.getEventCode();
				String resourceId = bcge.getResourceId();
				String argStr = bcge.getArgs();
				if (argStr == null)
					argStr = message;
				Throwable realException = bcge.getException();
				if (realException == null)
					realException = bcge;
				if (eventCd == null)
					eventCd = "250003";
				msg = Util.logWarning(document, eventCd,
						BaseGatewayMessage.class.getName(), argStr,
						"3", realException, (File) null);
				// ResourceId is only added when present.
				if (resourceId != null)
					msg.setValue("ResourceId", resourceId);
			}
			else
			{
				msg = Util.logWarning(document, "250003",
						BaseGatewayMessage.class.getName(), message,
						"3", e);
			}
			log(sourceMethod, msg);
		}
		catch (Exception logEx)
		{
			logger
					.error(
							sourceClass,
							sourceMethod,
							message);
			logger
					.error(
							sourceClass,
							sourceMethod,
							"Error logging warning to db : " + DeliveryManager.getStackTrace(logEx)); //$NON-NLS-1$
		}
	}

	/**
	 * The code argument is the fallback event code. Partner IDs are added in both branches as
	 * strings, so Integer 42 becomes "42".
	 */
	public static void warn(String sourceMethod, BusinessDocument document,
			String code, String message, Integer partnerId1,
			Integer partnerId2, Exception e)
	{
		try
		{
			Message msg = null;
			if (e != null && e instanceof BcgException)
			{
				BcgException bcge = (BcgException) e;
				String eventCd = bcge.getEventCode();
				String resourceId = bcge.getResourceId();
				String argStr = bcge.getArgs();
				if (argStr == null)
					argStr = message;
				Throwable realException = bcge.getException();
				if (realException == null)
					realException = bcge;
				if (eventCd == null)
					eventCd = code;
				msg = Util.logWarning(document, eventCd,
						BaseGatewayMessage.class.getName(), argStr,
						"3", realException, (File) null);
				msg.setValue("ResourceId", resourceId);
			}
			else
			{
				msg = Util.logWarning(document, code,
						BaseGatewayMessage.class.getName(), message,
						"3", e);
			}
			if (partnerId1 != null)
				msg.setValue("PartnerId1", "" + partnerId1);
			if (partnerId2 != null)
				msg.setValue("PartnerId2", "" + partnerId2);
			log(sourceMethod, msg);
		}
		catch (Exception logEx)
		{
			logger
					.error(
							sourceClass,
							sourceMethod,
							message);
			logger
					.error(
							sourceClass,
							sourceMethod,
							"Error logging warning to db : " + DeliveryManager.getStackTrace(logEx)); //$NON-NLS-1$
		}
	}

	/**
	 * eventCode is used only when the BcgException has no event code of its own, or when the
	 * exception is not a BcgException.
	 */
	public static void warn(String sourceMethod, String eventCode,
			BusinessDocument document, String message, Exception e)
	{
		try
		{
			Message msg = null;
			if (e != null && e instanceof BcgException)
			{
				BcgException bcge = (BcgException) e;
				String eventCd = bcge.getEventCode();
				String resourceId = bcge.getResourceId();
				String argStr = bcge.getArgs();
				if (argStr == null)
					argStr = message;
				Throwable realException = bcge.getException();
				if (realException == null)
					realException = bcge;
				if (eventCd == null)
					eventCd = eventCode;
				msg = Util.logWarning(document, eventCd,
						BaseGatewayMessage.class.getName(), argStr,
						"3", realException, (File) null);
				msg.setValue("ResourceId", resourceId);
			}
			else
			{
				msg = Util.logWarning(document, eventCode,
						BaseGatewayMessage.class.getName(), message,
						"3", e);
			}
			log(sourceMethod, msg);
		}
		catch (Exception logEx)
		{
			logger
					.error(
							sourceClass,
							sourceMethod,
							message);
			logger
					.error(
							sourceClass,
							sourceMethod,
							"Error logging warning to db : " + DeliveryManager.getStackTrace(logEx)); //$NON-NLS-1$
		}
	}

	/**
	 * The non-BcgException branch calls the logError overload without the "Failed" status and File
	 * arguments.
	 */
	public static void error(String sourceMethod, String eventCode,
			BusinessDocument document, String message, Exception e)
	{
		try
		{
			Message msg = null;
			if (e != null && e instanceof BcgException)
			{
				BcgException bcge = (BcgException) e;
				String eventCd = bcge.getEventCode();
				String resourceId = bcge.getResourceId();
				String argStr = bcge.getArgs();
				if (argStr == null)
					argStr = message;
				Throwable realException = bcge.getException();
				if (realException == null)
					realException = bcge;
				if (eventCd == null)
					eventCd = eventCode;
				msg = Util.logError(document, eventCd, "Failed",
						BaseGatewayMessage.class.getName(), argStr,
						"3", realException, (File) null);
				msg.setValue("ResourceId", resourceId);
			}
			else
			{
				msg = Util.logError(document, eventCode,
						BaseGatewayMessage.class.getName(), message,
						"3", e);
			}
			log(sourceMethod, msg);
		}
		catch (Exception logEx)
		{
			logger
					.error(
							sourceClass,
							sourceMethod,
							message);
			logger
					.error(
							sourceClass,
							sourceMethod,
							"Error logging warning to db : " + DeliveryManager.getStackTrace(logEx)); //$NON-NLS-1$
		}
	}

}
