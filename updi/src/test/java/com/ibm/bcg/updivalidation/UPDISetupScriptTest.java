/*
 * Runs UPDISetupScript.main in CONFIG and VERIFY modes and with bad arguments. Each test uses a
 * Hub whose setup script names simple mode, a BCGHUB_WAS_HOME under the temporary folder and a
 * profile. Hub.run runs main from the hub's updivalidation folder with the given console lines and
 * returns what main printed.
 */
package com.ibm.bcg.updivalidation;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UPDISetupScriptTest {

	@TempDir
	Path dir;

	private Hub simpleHub() throws Exception {
		Hub hub = new Hub(dir.resolve("hub"));
		hub.file("bin/bcgSetupCmdLine.sh", "BCGHUB_WAS_HOME=\"" + dir.resolve("was") + "\"\nBCG_INSTALL_MODE=simple\n"
				+ "SimpleProfile=bcgprofile\n");
		return hub;
	}

	@Test
	void configSharesJarsAndExtractsUpdi() throws Exception {
		Hub hub = simpleHub();
		// These are the driver jars that CONFIG is expected to share.
		hub.file("lib/db2jcc.jar", "jcc");
		hub.file("lib/db2jcc_license_cu.jar", "license");
		Files.createDirectories(dir.resolve("was/runtimes"));
		Files.writeString(dir.resolve("was/runtimes/com.ibm.ws.admin.client_6.1.0.jar"), "admin");
		// The zip holds wpgplugins.jar under both the install and the uninstall lib folders.
		Path cfs = Files.createDirectories(dir.resolve("cfs/UPDI"));
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(cfs.resolve("UPDI-6.2.zip").toFile()))) {
			for (String lib : new String[] { "install", "uninstall" }) {
				zip.putNextEntry(new ZipEntry("properties/version/nif/update/config/" + lib + "/lib/wpgplugins.jar"));
				zip.write("plugins".getBytes());
			}
		}

		// The single console line "DB2" answers the script's prompt.
		String printed = hub.run("DB2\n", () -> UPDISetupScript.main(new String[] { "CONFIG", dir.resolve("cfs").toString() }));

		assertTrue(printed.contains("CONFIG completed successfully"), printed);
		// Both jars are expected at the cfs root.
		assertTrue(Files.exists(cfs.resolve("com.ibm.ws.admin.client_6.1.0.jar")));
		assertTrue(Files.exists(cfs.resolve("db2jcc_license_cu.jar")));
		// The uninstall lib gets the extracted plugins jar plus the driver and admin client jars.
		Path lib = hub.home.resolve("properties/version/nif/update/config/uninstall/lib");
		assertTrue(Files.exists(lib.resolve("wpgplugins.jar")) && Files.exists(lib.resolve("db2jcc.jar"))
				&& Files.exists(lib.resolve("com.ibm.ws.admin.client_6.1.0.jar")));
	}

	/** Needs MariaDB at 127.0.0.1:3306 (db/user/password bcg). */
	@Test
	void verifyReportsWhatIsIncorrect() throws Exception {
		Hub hub = simpleHub();
		Files.createDirectories(dir.resolve("cfs/UPDI"));
		// Every value points at the hub and the local database except the SOAP port "1".
		hub.file("responsefiles/bcgupdate.txt", "-W update.soapport=\"1\"\n-W update.dbtype=\"DB2\"\n"
				+ "-W update.appsdbhost=\"127.0.0.1\"\n-W update.appsdbport=\"3306\"\n-W update.appsdbname=\"bcg\"\n"
				+ "-W update.appsownername=\"bcg\"\n-W update.appsdbschemaname=\"bcg\"\n"
				+ "-W update.appsownerpassword=\"bcg\"\n-W update.groupname=\"bcggrp\"\n-W update.nodename=\"Cluster\"\n"
				+ "-W update.RunSQLFiles=\"YES\"\n-W product.location=\"" + hub.home + "\"\n");

		String printed = hub.run("", () -> UPDISetupScript.main(new String[] { "VERIFY", dir.resolve("cfs").toString() }));

		// Only the SOAP port is reported, so each value is checked on its own.
		assertTrue(printed.contains("SOAP port is incorrect"), printed);
		assertFalse(printed.contains("AppsDB or AppsDB Schema details are incorrect"), printed);
		assertFalse(printed.contains("Product location is incorrect") || printed.contains("RunSQLFiles value is incorrect"),
				printed);
		assertTrue(printed.contains("VERIFY failed"), printed);
	}

	@Test
	void wrongArgumentsGetUsage() throws Exception {
		Hub hub = simpleHub();
		// DEPLOY is not an accepted mode, and CONFIG without a path is rejected.
		assertTrue(hub.run("", () -> UPDISetupScript.main(new String[] { "DEPLOY", "/cfs" }))
				.contains("Invalid argument. The following arguments are allowed"));
		assertTrue(hub.run("", () -> UPDISetupScript.main(new String[] { "CONFIG" })).contains("Invalid CFS Path"));
	}
}
