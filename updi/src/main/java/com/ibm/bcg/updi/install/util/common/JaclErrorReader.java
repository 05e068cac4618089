package com.ibm.bcg.updi.install.util.common;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Reads a jacl run's standard error on its own thread while the caller reads standard output, so
 * that a full pipe cannot block the script. Each line is printed with the prefix "error"; a read
 * failure is logged to the caller's logger.
 */
public class JaclErrorReader extends Thread {

	private final BufferedReader stdError;

	private final Logger logger;

	private boolean seen = false;

	public JaclErrorReader(Process ps, Logger logger) {
		stdError = new BufferedReader(new InputStreamReader(ps.getErrorStream()));
		this.logger = logger;
	}

	public void run() {
		try {
			String line;
			while ((line = stdError.readLine()) != null) {
				System.out.println("error" + line);
				seen = true;
			}
		} catch (IOException ioe) {
			logger.log(Level.SEVERE, "Failed to read the jacl error output - " + ioe.getMessage());
		}
	}

	/** Waits for standard error to end, closes it, and tells whether the script wrote anything to it. */
	public boolean errorSeen() throws InterruptedException, IOException {
		join();
		stdError.close();
		return seen;
	}
}
