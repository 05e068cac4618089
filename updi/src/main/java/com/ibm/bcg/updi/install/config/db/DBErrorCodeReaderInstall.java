/*
 * Loads the database error codes that DBApplication.executeQuery treats as ignorable. execute
 * returns true without reading on other locations, on paks without a database fix and on node
 * machines. Otherwise it opens wpgplugins.jar under the install root and reads
 * DB2Errors.properties for DB2, or OracleErrors.properties for any other DB_TYPE. It appends the
 * text before each line's first colon to the static CodeSet. It must run before
 * DBApplication.execute for codes to be ignored there, and each run appends to the list without
 * clearing it.
 */
package com.ibm.bcg.updi.install.config.db;

import com.ibm.bcg.updi.install.util.common.UserInfo;
import com.ibm.bcg.updi.install.util.common.WPGPakFileInfo;
import com.ibm.bcg.updi.install.util.common.WPGServerType;
import com.ibm.ws.install.configmanager.ijc.IJC;
import com.ibm.ws.install.configmanager.logging.LoggerFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.Vector;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The DBErrorCodeReaderInstall class reads the database error codes that may
 * be ignored while applying the database fixes.
 * 
 */
public class DBErrorCodeReaderInstall implements IJC {

	public static final String copyright = "Licensed Materials - Property of Example Vendor"
			+ " , 5724-L68, 5724-L69."
			+ " (C) Copyright Example Vendor 2009 - All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

	private final String S_EMPTY = "";

	/**
	 * Static list read by DBApplication and filled in pairs, a placeholder then a code: lines
	 * ABC:first and XYZ:second give [somejunk, ABC, somejunk, XYZ], so codes sit at odd indices.
	 */
	static Vector CodeSet = new Vector();
	String backuplocation = "";

	ResultSet table = null;
	ResultSetMetaData meta = null;

	public static File uninstallfile = null;
	boolean status = false;

	private static final Logger LOGGER = LoggerFactory
			.createLogger(DBErrorCodeReaderInstall.class);

	public String getErrorOutput() {
		return S_EMPTY;
	}

	public String getOutput() {
		return S_EMPTY;
	}

	public DBErrorCodeReaderInstall() {

		LOGGER.log(Level.FINE, "Going to start DBErrorCodeReader Action");

	}

	public Connection dbConn = null;

	/***************************************************************************
	 * This method reads Error codes in properties and populates the vector
	 * 
	 */
	public boolean execute() {

		UserInfo userinformation;

		userinformation = UserInfo.getInstance();

		if (WPGServerType.otherlocation) {
			// To run this plugin servertype must be , DMGR
			LOGGER
					.log(
							Level.FINE,
							" Skipping DBErrorCodeReaderInstall Action because , selected location is other then DMGR or simple mode.");
			return true;
		}

		if (WPGPakFileInfo.hasdbfix == false) {
			LOGGER
					.log(Level.FINE,
							"This Fix does not has any db fix so skipping DBErrorCodeReaderInstall Action.");
			return true;
		}

		if (WPGServerType.nodemachine) {
			// no need to run this action in case its selected on node
			LOGGER
					.log(Level.FINE,
							"Skipping DBErrorCodeReaderInstall Action because , selected location is a WPG node.");

			return true;

		}

		LOGGER.log(Level.FINE, "Start DBErrorCodeReaderInstall action  ");

		String code = "";
		String message = "";

		String installRoot = UserInfo.getInstance().getINSTALL_ROOT();
		JarFile wpgpluginsJarFile = null;
		InputStream is = null;
		try {

			// The jar path is fixed relative to INSTALL_ROOT; a failure to open it is only logged.
			wpgpluginsJarFile = new JarFile(installRoot + File.separator
					+ "properties" + File.separator + "version"
					+ File.separator + "nif" + File.separator + "update"
					+ File.separator + "config" + File.separator + "install"
					+ File.separator + "lib" + File.separator + "wpgplugins.jar");
			LOGGER.log(Level.FINE, "path of wpgpluginsJarFile is "
					+ wpgpluginsJarFile.getName());
		} catch (IOException e1) {
			LOGGER
					.log(Level.SEVERE,
							"error occurred  while checking the jar file");

		}
		try {

			// Any DB_TYPE other than DB2 (compared ignoring case) reads the Oracle error file.
			if ((userinformation.getDB_TYPE()).equalsIgnoreCase("DB2")) {

				is = wpgpluginsJarFile.getInputStream(wpgpluginsJarFile
						.getEntry("com/ibm/bcg/updi/install/config/db/DB2Errors.properties"));

			} else {

				is = wpgpluginsJarFile.getInputStream(wpgpluginsJarFile
						.getEntry("com/ibm/bcg/updi/install/config/db/OracleErrors.properties"));

			}
		} catch (IOException e1) {

			LOGGER.log(Level.SEVERE,
					"error occurred  while reading property in the jar file");

		}

		BufferedReader br = null;

		br = new BufferedReader(new InputStreamReader(is));

		String line;

		try {

			// each "code:message" line adds a placeholder and the code
			while ((line = br.readLine()) != null) {
				// Lines without a colon, such as blank ones, are skipped; a line with several
				// colons is split at the first, so only the text before it becomes the code.
				if (line.indexOf(":") > -1) {
					int index = line.indexOf(":");
					code = line.substring(0, index);
					message = line.substring(index + 1);
					CodeSet.add("somejunk");
					CodeSet.add(code);
				}
			}

		} catch (IOException e) {

			LOGGER.log(Level.SEVERE,
					"Failed to read Error property due to exception - "
							+ e.getMessage());

		} finally {
			try {
				// Reader, stream and jar are closed in that order; read and close errors are only
				// logged, and execute returns true whenever it reaches its end.
				br.close();
				is.close();
				wpgpluginsJarFile.close();
			} catch (IOException e) {
				LOGGER.log(Level.SEVERE, "Failed to close jar file due to  "
						+ e.getMessage());

			}
		}

		return true;

	}

}
