// Stand-in for the EDI translator runtime's plug-in registry (com.ibm.edi.common.config.AbsConfigFactory).
package com.ibm.edi.common.config;

import java.io.InputStream;
import java.util.Properties;

import com.ibm.edi.common.logging.AbsLoggerTracer;

/**
 * Loads the host's plug-ins named in the class-path resource ediruntime.properties (keys config,
 * logger, cntlNums, sslParams), once per JVM.
 */
public class AbsConfigFactory {
	private static Properties names;
	private static AbsConfig config;
	private static AbsLoggerTracer logger;

	private static synchronized Properties names() {
		if (names == null) {
			names = new Properties();
			try (InputStream in = AbsConfigFactory.class.getClassLoader().getResourceAsStream("ediruntime.properties")) {
				if (in != null) names.load(in);
			} catch (Exception e) {
				com.ibm.edi.common.logging.WDITrace.traceException(e);
			}
		}
		return names;
	}

	/** A new instance of the plug-in named under key, or null when none is named. */
	public static Object newPlugin(String key) {
		String cls = names().getProperty(key);
		if (cls == null) return null;
		try {
			return Class.forName(cls.trim()).getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new IllegalStateException("cannot load the EDI plug-in " + cls, e);
		}
	}

	public static synchronized AbsConfig getConfigInstance() {
		if (config == null) config = (AbsConfig) newPlugin("config");
		return config;
	}

	public static synchronized AbsLoggerTracer getLoggerTracer() {
		if (logger == null) logger = (AbsLoggerTracer) newPlugin("logger");
		return logger;
	}
}
