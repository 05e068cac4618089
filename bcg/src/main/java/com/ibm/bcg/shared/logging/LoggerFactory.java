package com.ibm.bcg.shared.logging;

/**
 * Hands out the gateway's logger. The logger keeps no state of its own (every call names its
 * source class, which selects the java.util.logging logger), so one instance serves all callers.
 */
public class LoggerFactory {

	private static final Logger LOGGER = new BCGLoggerImpl();

	private LoggerFactory() {
	}

	public static Logger getLoggerInstance() {
		return LOGGER;
	}

	/**
	 * @param sourceClass name of the class that logs; the messages are filed under it
	 */
	public static Logger getLoggerInstance(String sourceClass) {
		return LOGGER;
	}
}
