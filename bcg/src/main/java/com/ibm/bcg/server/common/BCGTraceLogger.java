/*
 * Routes trace calls from a subclass to one logger shared by all instances, tagging each call with
 * the source class name fixed at construction and the name of the calling method.
 */
package com.ibm.bcg.server.common;

import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

/**
 * Base class that gives a class trace methods filed under its source class name. The Object[]
 * variants append the given values to the message.
 */
public class BCGTraceLogger {

	private static final BCGLogger LOGGER = LoggerFactory.getLoggerInstance();

	private final String sourceClass;

	public BCGTraceLogger(String sourceClass) {
		this.sourceClass = sourceClass;
	}

	protected void entry(String sourceMethod, String msg) {
		LOGGER.entry(sourceClass, sourceMethod, msg);
	}

	protected void exit(String sourceMethod, String msg) {
		LOGGER.exit(sourceClass, sourceMethod, msg);
	}

	protected void debug(String sourceMethod, String msg) {
		// The level check comes first, so the Object[] variant builds its values string only when
		// the output will be logged. Warn, error, entry and exit are passed on with no check.
		if (LOGGER.isLoggable(sourceClass, 4)) {
			LOGGER.debug(sourceClass, sourceMethod, msg);
		}
	}

	protected void debug(String sourceMethod, String msg, Object[] values, Throwable t) {
		if (LOGGER.isLoggable(sourceClass, 4)) {
			LOGGER.debug(sourceClass, sourceMethod, withValues(msg, values), t);
		}
	}

	protected void warn(String sourceMethod, String msg) {
		LOGGER.warning(sourceClass, sourceMethod, msg);
	}

	protected void error(String sourceMethod, String msg) {
		LOGGER.error(sourceClass, sourceMethod, msg);
	}

	protected void error(String sourceMethod, String msg, Throwable t) {
		LOGGER.error(sourceClass, sourceMethod, msg, t);
	}

	protected void error(String sourceMethod, String msg, Object[] values, Throwable t) {
		LOGGER.error(sourceClass, sourceMethod, withValues(msg, values), t);
	}

	/**
	 * A null array leaves msg unchanged; otherwise the values follow after a space, so "Failed"
	 * with {42, "x"} gives "Failed [42, x]".
	 */
	private static String withValues(String msg, Object[] values) {
		return values == null ? msg : msg + " " + java.util.Arrays.toString(values);
	}
}
