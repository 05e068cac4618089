/*
 * Runs SilentValidation with the response-file values supplied as system properties. validate sets
 * every RESPONSE pair, overrides update.soapport, sets the static simple-mode and EAR-fix flags,
 * captures System.out and calls init and then execute. In finally it restores System.out and
 * clears the pairs, so later tests see none of them.
 */
package com.ibm.bcg.updi.install.util.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

import com.ibm.bcg.updi.install.config.ear.UpdateEarAPI;

/** Silent update on a simple-mode hub with an EAR fix; the response file values come as macros. */
class SilentValidationTest {

	/**
	 * The database values match the local test database used elsewhere in these tests.
	 */
	private static final String[][] RESPONSE = { { "wsglobalinstallconstantsProductBean.silentInstall", "true" },
			{ "wsglobalinstallconstantsProductBean.selectedMaintenancePackages", "/fixes/PAK3.pak" },
			{ "package.type", "Fix" }, { "update.soapport", "8880" }, { "update.RunSQLFiles", "yes" },
			{ "update.dbtype", "DB2" }, { "update.appsdbhost", "127.0.0.1" }, { "update.appsdbport", "3306" },
			{ "update.appsdbname", "bcg" }, { "update.appsownername", "bcg" }, { "update.appsownerpassword", "bcg" },
			{ "update.appsdbschemaname", "bcg" }, { "update.groupname", "bcggrp" }, { "update.nodename", "Cluster" } };

	private boolean validate(String soapPort, ByteArrayOutputStream printed) {
		for (String[] kv : RESPONSE)
			System.setProperty(kv[0], kv[1]);
		// Set after the loop so that it replaces the "8880" given in RESPONSE.
		System.setProperty("update.soapport", soapPort);
		WPGServerType.simplemode = true;
		WPGPakFileInfo.hasearfix = true;
		UpdateEarAPI.exitCode = 0; // as in the installer's new process
		PrintStream out = System.out;
		System.setOut(new PrintStream(printed, true));
		try {
			SilentValidation action = new SilentValidation();
			action.init();
			return action.execute();
		} finally {
			System.setOut(out);
			// update.soapport is cleared here too, since it is one of the RESPONSE keys.
			for (String[] kv : RESPONSE)
				System.clearProperty(kv[0]);
		}
	}

	/** Needs MariaDB at 127.0.0.1:3306 (db/user/password bcg). */
	@Test
	void acceptsTheSettingsAndKeepsThem() {
		assertTrue(validate("8880", new ByteArrayOutputStream()));
		UserInfo info = UserInfo.getInstance();
		assertEquals("8880", info.getSoapPort());
		// The response gives "yes", so the flag is compared in upper case.
		assertEquals("YES", info.getRunDBFlag().toUpperCase());
		assertEquals("DB2", info.getDB_TYPE());
		assertEquals("bcggrp", info.getGroupName());
	}

	@Test
	void wrongSoapPortGetsItsMessage() {
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Port 1 cannot be reached, so validation fails and prints its message.
		assertFalse(validate("1", printed));
		assertTrue(printed.toString().contains("Could not connect to the server with the given SOAP port"), printed.toString());
	}
}
