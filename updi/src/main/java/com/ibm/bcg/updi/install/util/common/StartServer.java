/*
 * Starts the product server as an install configuration action, but only for a fix pack in simple
 * mode when the SQL run flag is not NO. execute() reads these settings from the UserInfo singleton
 * and WPGServerType, then hands off to StartingServer(). StartingServer() builds the start-script
 * command, launches it, and reads standard output while a second thread collects standard error.
 * It then waits for the process. It reports failure when standard error produced any line or an
 * exception was thrown.
 */
package com.ibm.bcg.updi.install.util.common;

import com.ibm.ws.install.configmanager.ijc.IJC;
import com.ibm.ws.install.configmanager.logging.LoggerFactory;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * @scope class
 */
public class StartServer implements IJC {
	public static final String copyright = "Licensed Materials - Property of Example Corp , 5724-L68, 5724-L69. (C) Copyright Example Corp. 2008 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	private String errorOutput = "";

	private String output = "";

	private final static Logger LOGGER = LoggerFactory
			.createLogger(StartServer.class);

	/**
	 * Returns true when any precondition says to skip, so skipping counts as success. The package
	 * type and run flag must already be set in UserInfo, since equalsIgnoreCase is called on them
	 * directly.
	 */
	public boolean execute() {

		UserInfo userinformation = UserInfo.getInstance();
		if (!(userinformation.getPAK_TYPE().equalsIgnoreCase("FixPack"))) {
			return true;
		}
		if (!(WPGServerType.simplemode)) {
			return true;
		}

		// The comparison ignores case, so "no" or "No" also skips the start.
		if (userinformation.getRunDBFlag().equalsIgnoreCase("NO")) {
			LOGGER
					.log(
							Level.FINE,
							" SQL files will not be executed as user has given NO in -W update.RunSQLFiles in response file.");
			return true;
		}

		LOGGER
				.log(
						Level.FINE,
						"This is simple mode , Going to stop the server before applying DB loader changes in FixPack");
		if (StartingServer()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * starts the server
	 * 
	 */
	public boolean StartingServer() {
		LOGGER.log(Level.FINE, "Starting the server");

		String InstallRoot = UserInfo.getInstance().getINSTALL_ROOT();
		String Cmd = "";

		// Only the exact text non-windows, in any case, takes the su branch. For example, user hub
		// and root /opt/x give "su  hub -c /opt/x/bin/bcgStartServer" followed by FileExt.
		// Runtime.exec(String) splits on whitespace, so the root must not contain spaces.
		if (WPGServerType.platform.equalsIgnoreCase("non-windows")) {
			Cmd = "su  " + UserInfo.getInstance().getWPG_USER() + " -c "
					+ InstallRoot + File.separator + "bin" + File.separator
					+ "bcgStartServer" + WPGServerType.FileExt;
		} else {
			Cmd = InstallRoot + File.separator + "bin" + File.separator
					+ "bcgStartServer" + WPGServerType.FileExt;
		}

		Process ps = null;
		Runtime RT = Runtime.getRuntime();

		LOGGER.log(Level.FINE, "cmd is  " + Cmd);

		try {
			ps = RT.exec(Cmd);
			LOGGER.log(Level.FINE, "waiting for server to start");
			final BufferedReader errReader = new BufferedReader(
					new InputStreamReader(ps.getErrorStream()));
			final StringBuffer errText = new StringBuffer();
			// Standard error is drained on its own thread so the child never blocks on a full
			// error pipe while this thread is still reading standard output.
			Thread errDrainer = new Thread() {
				public void run() {
					try {
						String line;
						while ((line = errReader.readLine()) != null) {
							errText.append(line).append('\n');
						}
					} catch (IOException e) {
						LOGGER.log(Level.FINE, "error stream read failed - "
								+ e.getMessage());
					}
				}
			};
			errDrainer.start();

			BufferedReader stdInput = new BufferedReader(new InputStreamReader(
					ps.getInputStream()));

			String s = null;
			boolean erroroccured = false;

			LOGGER
					.log(Level.FINE,
							"Here is the traced output of the start server  command:\n");
			while ((s = stdInput.readLine()) != null) {
				LOGGER.log(Level.FINE, "output " + s);
				erroroccured = false;
			}

			// Join comes before errText is read, so the captured text is complete before it is
			// inspected.
			errDrainer.join();
			ps.waitFor();
			LOGGER.log(Level.FINE, "server is started");

			// The captured error text is replayed line by line. Each line is printed to standard
			// output and marks failure. Success depends only on whether standard error produced
			// any line; the waitFor result is not used.
			BufferedReader stdError = new BufferedReader(new StringReader(
					errText.toString()));

			LOGGER.log(Level.FINE,
					"some error occurred while running start server command:\n");
			while ((s = stdError.readLine()) != null) {
				System.out.println("error" + s);
				erroroccured = true;
			}

			if (erroroccured == false) {
				return true;
			} else {
				LOGGER.log(Level.SEVERE, "ERROR while starting the server");
				return false;
			}
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "exception while starting the server -"
					+ e.getMessage());
			return false;
		} finally {
			// ps is still null when exec itself threw, so there are no streams to close.
			if (ps != null) {
				closeQuietly(ps.getInputStream());
				closeQuietly(ps.getErrorStream());
				closeQuietly(ps.getOutputStream());
			}
		}

	}

	/**
	 * Swallows and logs an IOException, so one failed close does not prevent the next ones.
	 */
	private static void closeQuietly(Closeable c) {
		try {
			c.close();
		} catch (IOException e) {
			LOGGER.log(Level.FINE, "stream close failed - " + e.getMessage());
		}
	}

	public String getErrorOutput() {
		return errorOutput;
	}

	public String getOutput() {
		return output;
	}

}
