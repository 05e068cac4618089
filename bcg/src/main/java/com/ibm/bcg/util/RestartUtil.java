/*
 * Reports whether a named flag is set in a properties resource found through the system class
 * loader, re-reading it only when the backing file's modification time moves forward. The static
 * block resolves the file once; each synchronized isEnabled call checks the timestamp, reloads if
 * newer, then looks the key up ignoring case.
 */
package com.ibm.bcg.util;

import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;

/**
 * RestartUtil.java - Checks the flags in restart.properties that
 *		      stop a validation or processing step. The file is
 *		      reloaded whenever it has been modified.
 */
public class RestartUtil {

    static public final String copyright = "Licensed Material - Property of Example Corp , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright Example Corp. 2001,2007 - All Rights Reserved. The source code for this program is not published or otherwisedivested of its trade secrets, irrespective of what has beendeposited with the U.S. Copyright Office. ";

	/** Initialize Logger */
	private static final String sourceClass = RestartUtil.class.getName();
    private static final BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);

	private static final String vcPropFile = "restart.properties";
	private static ClassLoader sysCL = null;
	private static File vcFile = null;
	private static long lastModTime = 0;
	private static Properties vcProp=null;

	static {
		try {
			sysCL=ClassLoader.getSystemClassLoader();
			URL url = sysCL.getResource(vcPropFile);
			// If the resource is absent, getResource gives null and url.getFile() throws; the
			// catch leaves vcFile null, so isEnabled then always returns false.
			vcFile = new File(url.getFile());
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	public static synchronized boolean isEnabled(String propKey) {
		if (vcFile == null) {
			return false;
		}
		long modTime = vcFile.lastModified();
		// lastModified gives 0 for a missing file and lastModTime starts at 0, so nothing loads
		// until the file has a real timestamp; the time is stored before reading, so a failed read
		// is retried only after the file changes again.
		if (modTime > lastModTime) {
			lastModTime = modTime;
			try {
				InputStream in=sysCL.getResourceAsStream(vcPropFile);
				if (null != in) {
					try {
						vcProp=new Properties();
						vcProp.load(in);
					} finally {
						in.close();
					}
				}
			}catch(IOException ioe) {
				ioe.printStackTrace();
				return false;
			}
		}
		if (vcProp == null) {
			return false;
		}
		Enumeration e=vcProp.propertyNames();
		String stepStr=null;
		while (e.hasMoreElements()) {
			String name=(String)e.nextElement();
			if (name.equalsIgnoreCase(propKey)) {
				String value=(String)vcProp.get(name);
				// Only the exact value "1" enables a flag; "true" or "yes" give false.
				return value.equals("1");
			}
		}
		return false;
	}

	public static void main(String args[]) {
		try {
			System.out.println(isEnabled("bcg.validation.stop.5"));
			Thread.currentThread().sleep(6000);
			System.out.println(isEnabled("bcg.validation.stop.5"));
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
}
