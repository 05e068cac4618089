/*
 * Stops the product server as an install configuration action under the same conditions as the
 * start action: a fix pack, simple mode, and an SQL run flag other than NO. StoppingServer()
 * builds the stop-script command, runs it, and reads standard output to its end, then standard
 * error to its end, on the calling thread. Only after both is waitFor called. Any standard-error
 * line or any exception makes the result false.
 */
package com.ibm.bcg.updi.install.util.common;

import com.ibm.ws.install.configmanager.ijc.IJC;
import com.ibm.ws.install.configmanager.logging.LoggerFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * @scope class
 * 
 * Stops the server in simple mode for fix pack
 */
public class StopServer implements IJC {
	public static final String copyright = "Licensed Materials - Property of Example Corp , 5724-L68, 5724-L69. (C) Copyright Example Corp. 2008 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	private String errorOutput = "";

	private String output = "";

	private final static Logger LOGGER = LoggerFactory
			.createLogger(StopServer.class);

	public boolean execute() {

		UserInfo userinformation = UserInfo.getInstance();
		if (!(userinformation.getPAK_TYPE().equalsIgnoreCase("FixPack"))) {
			return true;
		}

		// This is logged only after the package-type check, so non-fix-pack runs leave no trace
		// here.
		LOGGER.log(Level.FINE, "Start config action - StopServer");

		if (!(WPGServerType.simplemode)) {
			return true;
		}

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

		if (StoppingServer()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 
	 * Stops the server in simple mode
	 * 
	 */
	public boolean StoppingServer() {

		LOGGER.log(Level.FINE, "Start stopping the server");

		String InstallRoot = UserInfo.getInstance().getINSTALL_ROOT();
		String Cmd = "";

		// The command is built the same way as the start command but names bcgStopServer. On
		// non-windows it runs as the configured user through su.
		if (WPGServerType.platform.equalsIgnoreCase("non-windows")) {
			Cmd = "su  " + UserInfo.getInstance().getWPG_USER() + " -c "
					+ InstallRoot + File.separator + "bin" + File.separator
					+ "bcgStopServer" + WPGServerType.FileExt;
		} else {
			Cmd = InstallRoot + File.separator + "bin" + File.separator
					+ "bcgStopServer" + WPGServerType.FileExt;
		}

		Process ps = null;
		Runtime RT = Runtime.getRuntime();

		LOGGER.log(Level.FINE, "cmd is  " + Cmd);

		try {
			ps = RT.exec(Cmd);
			LOGGER.log(Level.FINE, "waiting for server to stop");

			BufferedReader stdInput = new BufferedReader(new InputStreamReader(
					ps.getInputStream()));

			BufferedReader stdError = new BufferedReader(new InputStreamReader(
					ps.getErrorStream()));

			String s = null;
			boolean erroroccured = false;
			LOGGER
					.log(Level.FINE,
							"Here is the traced output of the stopserver  command:\n");
			// Standard output is read to its end before standard error is touched. Error lines
			// only become visible once the script closes its output.
			while ((s = stdInput.readLine()) != null) {
				LOGGER.log(Level.FINE, "output " + s);
				erroroccured = false;
			}

			while ((s = stdError.readLine()) != null) {
				LOGGER.log(Level.FINE, "error" + s);
				erroroccured = true;
			}

			ps.waitFor();

			LOGGER.log(Level.FINE, "server is stopped");

			// As in the start action, failure means at least one standard-error line. The exit
			// code is not checked.
			if (erroroccured == false) {
				return true;
			} else {
				LOGGER.log(Level.SEVERE, "ERROR while stopping the server");
				return false;
			}
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "exception while stopping the server -"
					+ e.getMessage());
			return false;
		} finally {
			// All three closes share one try block, so an IOException from one of them skips the
			// later closes and is then discarded.
			if (ps != null) {
				try {
					ps.getInputStream().close();
					ps.getErrorStream().close();
					ps.getOutputStream().close();
				} catch (IOException ignored) {
				}
			}
		}

	}

	public String getErrorOutput() {
		return errorOutput;
	}

	public String getOutput() {
		return output;
	}

}
