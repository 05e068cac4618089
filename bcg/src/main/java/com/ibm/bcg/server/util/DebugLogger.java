/*
 * Static logging helpers built on BCGLogger. The static level-named methods look up the logger for
 * the given source class on every call and forward to it. The Throwable forms of error and fatal
 * fold the stack trace into the message text through getStackTrace, while logError hands the
 * Throwable itself to the logger. logDebug, logInfo and logWarn take a logger the caller already
 * holds and check isLoggable before building any message text. Loading the class first calls
 * RouterProperty.getInstance.
 */
package com.ibm.bcg.server.util;

import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * Static helpers for logging through BCGLogger
 */
public class DebugLogger {
	public static final String copyright = "Licensed Materials - Property of ExampleCo , "
			+ "5724-L68, 5724-L69. (C) Copyright ExampleCo Corp. 2007 - All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or disclosure "
			+ "restricted by GSA ADP Schedule Contract with ExampleCo Corp.";

	private final static String EXCEPTION = " [Exception] - ";

	private final static String sourceClass = null;
	static {
		// A failure here is only printed and not rethrown, so the class still loads.
		try {
			/** Initializes the router properties */
			RouterProperty.getInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public DebugLogger() {
	}

	/**
	 * Unlike the static helpers, this needs an instance; it returns the factory's logger for the
	 * given class on each call.
	 */
	public BCGLogger getBCGLogger(String sourceClass) {
		return LoggerFactory.getLoggerInstance(sourceClass);
	}

	/**
	 * The level numbers 4, 3 and 2 passed to isLoggable here are the same ones logDebug, logInfo
	 * and logWarn check below, so these predicates agree with those guards.
	 */
	public static boolean isDebugEnabled(String sourceClass) {
		return LoggerFactory.getLoggerInstance(sourceClass).isLoggable(
				sourceClass, 4);
	}

	public static boolean isErrorEnabled(String sourceClass) {
		return LoggerFactory.getLoggerInstance(sourceClass).isLoggable(
				sourceClass, 1);
	}

	public static boolean isInfoEnabled(String sourceClass) {
		return LoggerFactory.getLoggerInstance(sourceClass).isLoggable(
				sourceClass, 3);
	}

	public static void debug(String sourceClass, String sourceMethod, String msg) {
		LoggerFactory.getLoggerInstance(sourceClass).debug(sourceClass,
				sourceMethod, msg);
	}

	public static void info(String sourceClass, String sourceMethod, String msg) {
		LoggerFactory.getLoggerInstance(sourceClass).info(sourceClass,
				sourceMethod, msg);
	}

	public static void warn(String sourceClass, String sourceMethod, String msg) {
		LoggerFactory.getLoggerInstance(sourceClass).warning(sourceClass,
				sourceMethod, msg);
	}

	public static void error(String sourceClass, String sourceMethod, String msg) {
		LoggerFactory.getLoggerInstance(sourceClass).error(sourceClass,
				sourceMethod, msg);
	}

    /**
     * Find out if throwable is null, if not, print out stack trace along with the message
     * @param sourceClass String
     * @param sourceMethod String
     * @param msg String
     * @param t Throwable
     */
    public static void error(String sourceClass, String sourceMethod,
        String msg, Throwable t) {
        // The trace text goes after the message. For example, msg "Send failed" with an exception
        // gives "Send failed [Exception] - " followed by the printed trace. A null msg logs the
        // trace alone, and a null t logs msg unchanged.
        String exceptStr = null;
        if (t != null) {
          exceptStr = EXCEPTION + getStackTrace(t);
        }
    
        if (exceptStr != null) {
          if (msg != null) {
            error(sourceClass, sourceMethod, msg + exceptStr);
          } else {
            error(sourceClass, sourceMethod, exceptStr);
          }
    
        } else {
          error(sourceClass, sourceMethod, msg);
        }
      }

	/**
	 * The category forms of the older log4j DebugLogger: the category is the source
	 * class, with no source method.
	 */
	public static void debug(String category, String msg) {
		debug(category, null, msg);
	}

	public static void info(String category, String msg) {
		info(category, null, msg);
	}

	public static void warn(String category, String msg) {
		warn(category, null, msg);
	}

	public static void error(String category, String msg) {
		error(category, null, msg);
	}

	/**
	 * Routes to the four-argument error, so the Throwable is turned into message text rather than
	 * passed to the logger.
	 */
	public static void error(String category, String msg, Throwable t) {
		error(category, null, msg, t);
	}

	public static void fatal(String sourceClass, String sourceMethod, String msg) {
		LoggerFactory.getLoggerInstance(sourceClass).fatal(sourceClass, sourceMethod, msg);
	}

	/**
	 * Find out if throwable is null, if not, print out stack trace along with
	 * the message
	 * 
	 * @param sourceClass
	 *            String
	 * @param sourceMethod
	 *            String
	 * @param msg
	 *            String
	 * @param t
	 *            Throwable
	 */
	public static void fatal(String sourceClass, String sourceMethod,
			String msg, Throwable t) {
		// Builds the same message layout as the four-argument error, but logs it at fatal level.
		String exceptStr = null;
		if (t != null) {
			exceptStr = EXCEPTION + getStackTrace(t);
		}

		if (exceptStr != null) {
			if (msg != null) {
				fatal(sourceClass, sourceMethod, msg + exceptStr);
			} else {
				fatal(sourceClass, sourceMethod, exceptStr);
			}

		} else {
			fatal(sourceClass, sourceMethod, msg);
		}
	}

	public static void logError(BCGLogger logger, String sourceClass,
			String methodName, Object message, Throwable tt) {
		// Passes the Throwable to the logger as an object instead of turning it into text. A null
		// message is logged as the text null.
		logger.error(sourceClass, methodName, (message == null ? "null"
				: message.toString()), tt);
	}

	public static void logError(BCGLogger logger, String sourceClass,
			String methodName, Object message) {
		logger.error(sourceClass, methodName, (message == null ? "null"
				: message.toString()));
	}

	public static void logDebug(BCGLogger logger, String sourceClass,
			String methodName, Object message) {
		// Checking the level first avoids calling toString and concatenating when debug output is
		// off.
		if (logger.isLoggable(sourceClass, 4)) {
			logger.debug(sourceClass, methodName, (message == null ? "null"
					: message.toString()));
		}
	}

	public static void logDebug(BCGLogger logger, String sourceClass,
			String methodName, String message, Object obj) {
		if (logger.isLoggable(sourceClass, 4)) {
			logger.debug(sourceClass, methodName, message
					+ (obj == null ? "null" : obj.toString()));
		}
	}

	public static void logInfo(BCGLogger logger, String sourceClass,
			String methodName, Object message) {
		if (logger.isLoggable(sourceClass, 3)) {
			// message must be non-null here, since toString is called on it directly.
			logger.info(sourceClass, methodName, message.toString());

		}
	}

	public static void logWarn(BCGLogger logger, String sourceClass,
			String methodName, Object message, Throwable t) {
		if (logger.isLoggable(sourceClass, 2)) {
			logger.warning(sourceClass, methodName, message.toString(), t);

		}
	}

	public static void logWarn(BCGLogger logger, String sourceClass,
			String methodName, Object message) {
		if (logger.isLoggable(sourceClass, 2)) {
			logger.warning(sourceClass, methodName, message.toString());
		}
	}

	/**
	 * prints the stack trace on print stream and returns the string
	 * representation of the same.
	 * 
	 * @param t
	 * @return String
	 */
	public static String getStackTrace(Throwable t) {
		ByteArrayOutputStream trace = null;
		String stackTraceString = null;
		PrintStream out = null;

		try {
			// The trace is written to an in-memory buffer rather than to standard error, so it can
			// be returned as a string.
			trace = new ByteArrayOutputStream();
			out = new PrintStream(trace);
			t.printStackTrace(out);
		} catch (Exception ex) {
		} finally {
			stackTraceString = trace.toString();
			try {
				out.flush();
				out.close();
				trace.close();
			} catch (Exception ex) {
				// do nothing, just return what ever is the trace
			} catch (Throwable te) {
				// do nothing, just return what ever is the trace
			}
			// Returning inside finally gives back whatever the buffer holds even when printing the
			// trace failed, and it discards any exception raised above.
			return trace.toString();
		}
	}

}
