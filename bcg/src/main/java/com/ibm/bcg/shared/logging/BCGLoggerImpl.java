package com.ibm.bcg.shared.logging;

import com.ibm.websphere.logging.WsLevel;

import java.util.logging.Level;

/**
 * This class uses java's logging framework to log messages
 */
public class BCGLoggerImpl implements Logger {

	/**
	 * Copyright String
	 */
    public static final String copyright = 
        "Licensed Materials - Property of Examplesoft , 5724-L68, 5724-L69. " +
        "(C) Copyright Examplesoft Corp. 2007 - All Rights Reserved. " + 
        "US Government Users Restricted Rights - Use, duplication or " + 
        "disclosure restricted by GSA ADP Schedule Contract with Examplesoft Corp.";

	/**
	 * Default constructor
	 */
	public BCGLoggerImpl() {
	}

	/**
	 * Logs Fatal Message.
	 * 
	 * @param sourceClass  Name of the class where this messages is generated
	 * @param sourceMethod The method where this message is generated
	 * @param message log message
	 */
	public void fatal(String sourceClass, String sourceMethod, String message) {
		fatal(sourceClass, sourceMethod, message, null);
	}

	/**
	 * Logs Fatal Message.
	 * 
	 * @param sourceClass  Name of the class where this messages is generated
	 * @param sourceMethod The method where this message is generated
	 * @param message log message
	 * @param t Throwable that are cause of this excpetion
	 */
	public void fatal(
		String sourceClass,
		String sourceMethod,
		String message,
		Throwable t) {

		// java.util.logging.Logger.getLogger throws NullPointerException on a null name. This
		// check reports that case as IllegalArgumentException instead, and every logging entry
		// point repeats it.
		if (sourceClass == null)
			throw new IllegalArgumentException("SourceClass is null.");

		// Code 0 maps to WsLevel.FATAL in getLevel.
		Level level = getLevel(0);
		// A given message is logged as is. Otherwise the throwable's message is used, which may
		// itself be null. When both are null, the literal text "null" is logged.
		java.util.logging.Logger.getLogger(sourceClass).logp(
			level,
			sourceClass,
			sourceMethod,
			message == null ? t == null ? "null" : t.getMessage() : message,
			t);
	}

	/**
	 * Logs Fatal Message.
	 * 
	 * @param sourceClass  Name of the class where this messages is generated
	 * @param sourceMethod The method where this message is generated
	 * @param t Throwable that are cause of this excpetion
	 * 
	 */
	public void fatal(String sourceClass, String sourceMethod, Throwable t) {
		// A null throwable gives a null message, so the four-argument call logs the text "null".
		fatal(sourceClass, sourceMethod, t == null ? null : t.getMessage(), t);
	}

	/**
	 * Logs ERROR Message
	 * 
	 * @param sourceClass  Name of the class where this messages is generated
	 * @param sourceMethod The method where this message is generated
	 * @param message log message
	 */
	public void error(String sourceClass, String sourceMethod, String message) {
		error(sourceClass, sourceMethod, message, null);
	}

	/**
	 * Logs ERROR Message
	 * 
	 * @param sourceClass  Name of the class where this messages is generated
	 * @param sourceMethod The method where this message is generated
	 * @param message log message
	 * @param t Throwable that are cause of this excpetion
	 */
	public void error(
		String sourceClass,
		String sourceMethod,
		String message,
		Throwable t) {

		if (sourceClass == null)
			throw new IllegalArgumentException("SourceClass is null.");

		// Code 1 maps to WsLevel.SEVERE.
		Level level = getLevel(1);
		java.util.logging.Logger.getLogger(sourceClass).logp(
			level,
			sourceClass,
			sourceMethod,
			message == null ? t == null ? "null" : t.getMessage() : message,
			t);
	}

	/**
	 * Logs ERROR Message
	 * 
	 * @param sourceClass  Name of the class where this messages is generated
	 * @param sourceMethod The method where this message is generated
	 * @param t Throwable that are cause of this excpetion
	 */
	public void error(String sourceClass, String sourceMethod, Throwable t) {
		error(sourceClass, sourceMethod, t == null ? null : t.getMessage(), t);
	}

	/**
	 * Logs Warning Message
	 * 
	 * @param sourceClass  Name of the class where this messages is generated
	 * @param sourceMethod The method where this message is generated
	 * @param message log message
	 */
	public void warning(
		String sourceClass,
		String sourceMethod,
		String message) {
		warning(sourceClass, sourceMethod, message, null);
	}

	/**
	 * Logs Warning Message
	 * 
	 * @param sourceClass  Name of the class where this messages is generated
	 * @param sourceMethod The method where this message is generated
	 * @param message log message
	 * @param t Throwable that are cause of this excpetion
	 */
	public void warning(
		String sourceClass,
		String sourceMethod,
		String message,
		Throwable t) {

		if (sourceClass == null)
			throw new IllegalArgumentException("SourceClass is null.");

		// Code 2 maps to WsLevel.WARNING.
		Level level = getLevel(2);
		java.util.logging.Logger.getLogger(sourceClass).logp(
			level,
			sourceClass,
			sourceMethod,
			message == null ? t == null ? "null" : t.getMessage() : message,
			t);
	}

	/**
	 * Logs Warning Message
	 * 
	 * @param sourceClass  Name of the class where this messages is generated
	 * @param sourceMethod The method where this message is generated
	 * @param t Throwable that are cause of this excpetion
	 */
	public void warning(String sourceClass, String sourceMethod, Throwable t) {
		warning(
			sourceClass,
			sourceMethod,
			t == null ? null : t.getMessage(),
			t);
	}

	/**
	 * Logs Debug Info Message
	 * 
	 * @param sourceClass  Name of the class where this messages is generated
	 * @param sourceMethod The method where this message is generated
	 * @param message log message
	 */
	public void debug(String sourceClass, String sourceMethod, String message) {
		debug(sourceClass, sourceMethod, message, null);
	}

	/**
	 * Logs Debug Info Message
	 * 
	 * @param sourceClass  Name of the class where this messages is generated
	 * @param sourceMethod The method where this message is generated
	 * @param message log message
	 * @param t Throwable that are cause of this excpetion
	 */
	public void debug(
		String sourceClass,
		String sourceMethod,
		String message,
		Throwable t) {

		if (sourceClass == null)
			throw new IllegalArgumentException("SourceClass is null.");

		// Code 4 maps to WsLevel.FINEST.
		Level level = getLevel(4);
		java.util.logging.Logger.getLogger(sourceClass).logp(
			level,
			sourceClass,
			sourceMethod,
			message == null ? t == null ? "null" : t.getMessage() : message,
			t);
	}

	/**
	 * Logs Debug Info Message
	 * 
	 * @param sourceClass  Name of the class where this messages is generated
	 * @param sourceMethod The method where this message is generated
	 * @param t Throwable that are cause of this excpetion
	 */
	public void debug(String sourceClass, String sourceMethod, Throwable t) {
		debug(sourceClass, sourceMethod, t == null ? null : t.getMessage(), t);
	}

	/**
	 * Logs Informational Message
	 * @param sourceClass  Name of the class where this messages is generated
	 * @param sourceMethod The method where this message is generated
	 * @param message log message
	 */
	public void info(String sourceClass, String sourceMethod, String message) {
		info(sourceClass, sourceMethod, message, null);
	}

	/**
	 * Logs Informational Message
	 * 
	 * @param sourceClass  Name of the class where this messages is generated
	 * @param sourceMethod The method where this message is generated
	 * @param message log message
	 * @param t Throwable that are cause of this excpetion
	 */
	public void info(
		String sourceClass,
		String sourceMethod,
		String message,
		Throwable t) {
		log(sourceClass, sourceMethod, message, t, 3);
	}

	/**
	 * Logs Informational Message
	 * 
	 * @param sourceClass  Name of the class where this messages is generated
	 * @param sourceMethod The method where this message is generated
	 * @param t Throwable that are cause of this excpetion
	 */
	public void info(String sourceClass, String sourceMethod, Throwable t) {
		info(sourceClass, sourceMethod, t == null ? null : t.getMessage(), t);
	}

	/**
	 * Logs function entry Message
	 * 
	 * @param sourceClass  Name of the class where this messages is generated
	 * @param sourceMethod The method where this message is generated
	 * @param message log message
	 */
	public void entry(String sourceClass, String sourceMethod, String message) {

		if (sourceClass == null)
			throw new IllegalArgumentException("SourceClass is null.");

		// Entry and exit are written at FINER. The message is passed unchanged, without the null
		// fallback the level methods apply.
		java
			.util
			.logging
			.Logger
			.getLogger(sourceClass)
			.logp(Level.FINER, sourceClass, sourceMethod, message);
	}

	/**
	 * Logs function exit Message
	 * 
	 * @param sourceClass  Name of the class where this messages is generated
	 * @param sourceMethod The method where this message is generated
	 * @param message log message
	 */
	public void exit(String sourceClass, String sourceMethod, String message) {
		if (sourceClass == null)
			throw new IllegalArgumentException("SourceClass is null.");

		java
			.util
			.logging
			.Logger
			.getLogger(sourceClass)
			.logp(Level.FINER, sourceClass, sourceMethod, message);
	}

	/**
	 * To check the log level of message
	 * @return boolean indicating whether the log level of message will be logged or not
	 */
	public static boolean isLoggable(byte logLevel) {
		return true;
	}

	/**
	 * Logs a Message
	 * 
	 * @param sourceClass  Name of the class where this messages is generated
	 * @param sourceMethod The method where this message is generated
	 * @param message log message
	 * @param logLevel Level of this message
	 */
	public void log(
		String sourceClass,
		String sourceMethod,
		String message,
		int logLevel) {
		log(sourceClass, sourceMethod, message, null, logLevel);
	}

	/**
	 * Logs a Message
	 * 
	 * @param sourceClass  Name of the class where this messages is generated
	 * @param sourceMethod The method where this message is generated
	 * @param message log message
	 * @param logLevel Level of this message
	 * @param t Throwable that are cause of this excpetion
	 */
	public void log(
		String sourceClass,
		String sourceMethod,
		String message,
		Throwable t,
		int logLevel) {

		// logLevel is one of the 0 to 8 codes translated by getLevel, not a java.util.logging
		// level value.
		if (sourceClass == null)
			throw new IllegalArgumentException("SourceClass is null.");

		java.util.logging.Logger logger =
			java.util.logging.Logger.getLogger(sourceClass);
		Level level = getLevel(logLevel);
		logger.logp(
			level,
			sourceClass,
			sourceMethod,
			message == null ? t == null ? "null" : t.getMessage() : message,
			t);
	}

	/**
	 * Logs a Message
	 * 
	 * @param sourceClass  Name of the class where this messages is generated
	 * @param sourceMethod The method where this message is generated
	 * @param logLevel Level of this message
	 * @param t Throwable that are cause of this excpetion
	 */
	public void log(
		String sourceClass,
		String sourceMethod,
		Throwable t,
		int logLevel) {

		log(sourceClass, sourceMethod, t == null ? null : t.getMessage(), t, logLevel);
	}

	/**
	 * Given a log level return true if 
	 * this log's log level will log this level. 
	 * @param sourceClass  Name of the class where this messages is generated
	 * @param level level of the message that is going to be logged
	 * @return true in case log level is loggable
	 */
	public boolean isLoggable(String sourceClass, int level) {
		if (sourceClass == null)
			throw new IllegalArgumentException("SourceClass is null.");

		// This uses the same code mapping as log, so a true result here matches what log would
		// write for the same code.
		Level wsLevel = getLevel(level);
		return java.util.logging.Logger.getLogger(sourceClass).isLoggable(
			wsLevel);
	}

	/**
	 * Get the WAS equvialent LOG Level
	 */
	private Level getLevel(int level) {
		// Codes outside 0 to 8 fall through to Level.OFF. OFF has the highest value, so
		// java.util.logging treats it as loggable unless the logger itself is set to OFF. For
		// example, getLevel(6) and getLevel(7) both return FINER.
		Level result = Level.OFF;
		switch (level) {
			case 0 :
				result = WsLevel.FATAL;
				break;
			case 1 :
				result = WsLevel.SEVERE;
				break;
			case 2 :
				result = WsLevel.WARNING;
				break;
			case 3 :
				result = WsLevel.INFO;
				break;
			case 4 :
				result = WsLevel.FINEST;
				break;
			case 5 :
				result = WsLevel.CONFIG;
				break;
			case 6 :
			case 7 :
				result = WsLevel.FINER;
				break;
			case 8 :
				result = WsLevel.AUDIT;
				break;
		}
		return result;
	}
	/**
	 * EventInfo messages are posted over JMS instead of being logged. Any other message goes to
	 * log(Class, int, Object) at the given priority.
	 */
	public void postTopic(Class source, int priority, Object message) {
		if (source == null)
			throw new IllegalArgumentException("SourceClass is null.");

		LoggerFactory.getLoggerInstance(source.getName());
		if (message instanceof com.ibm.bcg.shared.event.EventInfo) {
			try {

				com.ibm.bcg.shared.event.JMSPoster poster = 
					com.ibm.bcg.shared.event.JMSPosterFactory.getPosterInstance();
				com.ibm.bcg.shared.event.EventInfo eventInfo =
					(com.ibm.bcg.shared.event.EventInfo) message;
		
				// The cache reload topic is posted before the event. If that first post throws,
				// the event is not posted.
				poster.postReloadCacheTopic(eventInfo);
				poster.postEvent(eventInfo);
			} catch (Exception e) {
				// Posting failures are logged at code 1 under this class and are not rethrown. The
				// exception object itself is the message, so its toString is what appears.
				this.log(this.getClass(), 1, e);
			}
		} else {
			this.log(source, priority, message);
		}

	}
	
	/**
	 * Logs a message together with the given throwable
	 */
	public void log(Class source, int priority, Object message, Throwable e) {
		// message must be non-null because its toString is logged. sourceMethod is passed as null,
		// and priority is translated through getLevel.
		if (source == null)
			throw new IllegalArgumentException("SourceClass is null.");

		BCGLogger logger = LoggerFactory.getLoggerInstance(source.getName());
			logger.log(source.getName(), null, message.toString(), e, priority);
	}
	
	public void log(String source, int priority, Object message, Throwable e) {
		if (source == null)
			throw new IllegalArgumentException("SourceClass is null.");

		BCGLogger logger = LoggerFactory.getLoggerInstance(source);
			logger.log(source, null, message.toString(), e, priority);
	}

	public void log(Class source, int priority, Object message) {
		if (source == null)
			throw new IllegalArgumentException("SourceClass is null.");

		BCGLogger logger = LoggerFactory.getLoggerInstance(source.getName());
		// An EventInfo is posted and then also written to the log. The log line is written only if
		// postEvent returns normally.
		if (message instanceof com.ibm.bcg.shared.event.EventInfo) {
			try {

				com.ibm.bcg.shared.event.JMSPoster poster = 
					com.ibm.bcg.shared.event.JMSPosterFactory.getPosterInstance();
				com.ibm.bcg.shared.event.EventInfo eventInfo =
					(com.ibm.bcg.shared.event.EventInfo) message;
			
				poster.postEvent(eventInfo);
				logger.log(source.getName(), null, message.toString(), priority);
			} catch (Exception e) {
				e.printStackTrace();
				this.log(this.getClass(), 1, e);
			}
		} else {
			logger.log(source.getName(), null, message.toString(), priority);
		}

	}

	public void log(String source, int priority, Object message) {
		if (source == null)
			throw new IllegalArgumentException("SourceClass is null.");

		BCGLoggerImpl logger = 
			(BCGLoggerImpl) LoggerFactory.getLoggerInstance(source);
		logger.log(source, null, message.toString(), priority);
	}
	
}
