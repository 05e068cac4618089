package com.ibm.bcg.updi.install.util.common;

import com.ibm.ws.install.configmanager.logging.LoggerFactory;

import java.io.File;
import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * @scope class
 */
public class WPGLogger {
	public static final String copyright = "Licensed Materials - Property of Example Corp , 5724-L68, 5724-L69. (C) Copyright Example Corp. 2008 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	private static FileHandler err = null;

	private static Logger log = null;

	private static WPGLogger logger = null;

	private final static Logger LOGGER = LoggerFactory
			.createLogger(WPGLogger.class);

	private final static String CLASS_NAME = WPGLogger.class.getName();

	private WPGLogger() { // No code.
	}

	/**
	 * @return
	 */
	public static WPGLogger getInstance() {
		// The first call builds the shared file handler and attaches it to the root logger. From
		// then on, records from every logger reach the same file.
		if (logger == null) {
			try {
				logger = new WPGLogger();
				log = Logger.getLogger("");

				String pakname = UserInfo.getInstance().getPakFullName();

				String foldername = "";
				LOGGER.log(Level.FINE, "wpglogger pak name is" + pakname);
				String match = "";
				// The package name is the text after the last "/", or after the last "\" if there
				// is no "/", up to the first ".pak", or to the end if there is none. For example,
				// "C:\fp\fp1.pak" gives "fp1".
				int pakEnd = pakname.indexOf(".pak") < 0 ? pakname.length() : pakname.indexOf(".pak");
				if (pakname.contains("/")) {
					match = pakname.substring(pakname.lastIndexOf("/") + 1,
							pakEnd);
				} else {
					match = pakname.substring(pakname.lastIndexOf("\\") + 1,
							pakEnd);
				}
				LOGGER.log(Level.FINE, "match is " + match);

				// For "fp1" this is INSTALL_ROOT/logs/update/fp1.install/WPGConfigActions.log.
				File logpath = new File(UserInfo.getInstance().getINSTALL_ROOT()
					+ File.separator + "logs" + File.separator + "update"
					+ File.separator + match + ".install" + File.separator
					+ "WPGConfigActions.log");

				LOGGER.log(Level.FINE, "logpath is " + logpath.getAbsolutePath());

				// Create the log directory if it does not exist yet.

				if (!logpath.exists()) {

					// mkdirs creates the whole path, including the last name, as a directory.
					logpath.mkdirs();

				}

				// The log file sits inside that directory and has the same name, for example
				// .../fp1.install/WPGConfigActions.log/WPGConfigActions.log.
				File fullpath = new File(logpath + File.separator
						+ "WPGConfigActions.log");

				// With append set to true, each run adds to an existing log file instead of
				// replacing it.
				err = new FileHandler(fullpath.getAbsolutePath(), true);

			} catch (SecurityException e) {

				e.printStackTrace();
			} catch (IOException e) {

				e.printStackTrace();
			}

			if (err != null) {
				err.setFormatter(new SimpleFormatter());
				log.addHandler(err);
			}
		}

		return logger;

	}

	public void Warning(String classname, String msg) {

		// The record is published straight to the file handler, so logger levels and filters do
		// not apply.
		LogRecord rec1 = new LogRecord(Level.WARNING, msg);

		rec1.setSourceClassName(classname);
		err.publish(rec1);

	}

	public void Error(String classname, String msg) {

		// This publishes straight to the file, like Warning does. It then makes sure the handler
		// is attached to the root logger exactly once.
		Logger log = Logger.getLogger("");

		LogRecord rec1 = new LogRecord(Level.SEVERE, msg);

		rec1.setSourceClassName(classname);
		err.publish(rec1);
		log.removeHandler(err);
		log.addHandler(err);

	}

}
