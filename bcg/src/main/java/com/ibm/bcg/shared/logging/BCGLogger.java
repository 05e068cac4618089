/*
 * Declares the gateway's logging calls, each naming the source class and method that log. Each
 * severity from fatal to info comes in three forms: a message, a message with a throwable, and a
 * throwable alone. entry and exit trace a method, and the log overloads take the severity as an
 * int code instead of by method name. The last group names the source by Class or by string and
 * carries the message as an Object with a priority.
 */
package com.ibm.bcg.shared.logging;

/**
 * The gateway's logging interface. Messages are filed under the name of the source class; the
 * int levels are the codes 0 (fatal) to 8 (audit) that the implementation maps to
 * java.util.logging levels: 0 fatal, 1 error, 2 warning, 3 info, 4 debug, 5 config, 6/7 finer,
 * 8 audit.
 */
public interface BCGLogger {

	void fatal(String sourceClass, String sourceMethod, String message);

	void fatal(String sourceClass, String sourceMethod, String message, Throwable t);

	void fatal(String sourceClass, String sourceMethod, Throwable t);

	void error(String sourceClass, String sourceMethod, String message);

	void error(String sourceClass, String sourceMethod, String message, Throwable t);

	void error(String sourceClass, String sourceMethod, Throwable t);

	void warning(String sourceClass, String sourceMethod, String message);

	void warning(String sourceClass, String sourceMethod, String message, Throwable t);

	void warning(String sourceClass, String sourceMethod, Throwable t);

	void debug(String sourceClass, String sourceMethod, String message);

	void debug(String sourceClass, String sourceMethod, String message, Throwable t);

	void debug(String sourceClass, String sourceMethod, Throwable t);

	void info(String sourceClass, String sourceMethod, String message);

	void info(String sourceClass, String sourceMethod, String message, Throwable t);

	void info(String sourceClass, String sourceMethod, Throwable t);

	void entry(String sourceClass, String sourceMethod, String message);

	void exit(String sourceClass, String sourceMethod, String message);

	/**
	 * The logLevel is one of the 0 to 8 codes listed in the interface comment, so a caller can
	 * choose the severity at run time.
	 */
	void log(String sourceClass, String sourceMethod, String message, int logLevel);

	void log(String sourceClass, String sourceMethod, String message, Throwable t, int logLevel);

	void log(String sourceClass, String sourceMethod, Throwable t, int logLevel);

	/**
	 * Lets a caller ask, by source class and level code, whether logging applies before it builds
	 * a costly message.
	 */
	boolean isLoggable(String sourceClass, int level);

	void postTopic(Class source, int priority, Object message);

	void log(Class source, int priority, Object message, Throwable e);

	void log(String source, int priority, Object message, Throwable e);

	void log(Class source, int priority, Object message);

	void log(String source, int priority, Object message);
}
