/*
 * Exercises the console EAR update in two ways. The first test builds a one-entry EAR, installs it
 * through InstallEarAPI on SOAP port 8880, and reads application.xml back through the
 * AppManagement JMX proxy to confirm the deployed contents. The other two run WPGEarUpdate.main
 * against a scratch hub and check its printed messages. One lacks the deploy kit and expects a
 * failed prerequisite check. The other supplies the kit and answers the prompts with a bad final
 * value, expecting input validation to fail.
 */
package com.ibm.bcg.updivalidation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ibm.websphere.management.AdminClient;
import com.ibm.websphere.management.AdminClientFactory;
import com.ibm.websphere.management.application.AppManagementProxy;

class WPGEarUpdateTest {

	@TempDir
	Path dir;

	/** The EAR step of WPGEarUpdate.deployEAR: the console EAR replaces the installed application. */
	@Test
	void deploysEarThroughAppManagement() throws Exception {
		Hub hub = new Hub(dir.resolve("hub"));
		Path ear = hub.home.resolve("updivalidation/Deploy/BCGConsole.ear");
		Files.createDirectories(ear.getParent());
		// The EAR holds only META-INF/application.xml, whose bytes are compared with the deployed
		// copy at the end.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(ear.toFile()))) {
			zip.putNextEntry(new ZipEntry("META-INF/application.xml"));
			zip.write("<application/>".getBytes());
		}
		// A per-run suffix keeps the application name from colliding with one left installed by an
		// earlier run.
		String app = "BCGConsole" + System.nanoTime();
		// A one-element array carries the status out, because a lambda can only capture
		// effectively final locals.
		boolean[] status = new boolean[1];

		hub.run("", () -> {
			InstallEarAPI client = new InstallEarAPI("localhost", "8880");
			client.init(hub.home.toString(), "bcgprofile");
			// init reports failure through the static exitCode, so zero must hold before the
			// update is attempted.
			assertEquals(0, InstallEarAPI.exitCode);
			client.updateApp(app, null, ear.toString(), "update", "app");
			client.saveConfig();
			client.close();
			status[0] = client.getStatus();
		});

		assertTrue(status[0]);
		Properties props = new Properties();
		props.put(AdminClient.CONNECTOR_PORT, "8880");
		byte[] deployed = AppManagementProxy.getJMXProxyForClient(AdminClientFactory.createAdminClient(props))
				.getApplicationContents(app, "META-INF/application.xml", new Hashtable(), null);
		assertEquals("<application/>", new String(deployed));
	}

	@Test
	void missingDeployKitFailsPrerequisiteCheck() throws Exception {
		Hub hub = new Hub(dir.resolve("hub"));
		// The setup script is present but no Deploy directory is created, so main is expected to
		// stop at its prerequisite check.
		hub.file("bin/bcgSetupCmdLine.sh", "BCG_INSTALL_MODE=simple\nSimpleProfile=bcgprofile\n");
		String printed = hub.run("", () -> WPGEarUpdate.main(new String[0]));
		assertTrue(printed.contains("Pre-requisite check failed"), printed);
	}

	/** Needs MariaDB at 127.0.0.1:3306 (db/user/password bcg). */
	@Test
	void wrongSoapPortFailsInputValidation() throws Exception {
		Hub hub = new Hub(dir.resolve("hub"));
		hub.file("bin/bcgSetupCmdLine.sh", "BCG_INSTALL_MODE=simple\nSimpleProfile=bcgprofile\n");
		hub.file("updivalidation/Deploy/BCGConsole.ear", "");
		hub.file("updivalidation/Deploy/DBScripts/DB2/metadata/Metadata.sql", "");
		hub.file("updivalidation/Deploy/DBScripts/DB2/Procedure/DB_SYSPROPERTIESU_UPDI.sql", "");
		// Each line answers one prompt in order. The final 1 is the value the test name calls a
		// wrong SOAP port.
		String printed = hub.run("DB2\n127.0.0.1\n3306\nbcg\nbcg\nbcg\n1\n", () -> WPGEarUpdate.main(new String[0]));
		assertTrue(printed.contains("User input validation failed"), printed);
	}
}
