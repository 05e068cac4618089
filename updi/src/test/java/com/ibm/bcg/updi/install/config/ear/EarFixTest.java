/*
 * Runs the EAR steps of a fix against a server reached through its admin SOAP connector on port
 * 8880. The first test deploys a one-file BCGConsole EAR and writes a changed copy of that file
 * under WPGUpdate/<pak>/ear/<application>. It then runs GetApplicationsOnNode, WPGEarBackup and
 * WPGEarUpdate in that order and checks both the backup copy and the deployed contents. The second
 * test runs only the backup, under a root whose path holds a space, and checks the backup folder's
 * permissions.
 */
package com.ibm.bcg.updi.install.config.ear;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Hashtable;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ibm.bcg.updi.install.util.common.UserInfo;
import com.ibm.bcg.updi.install.util.common.WPGPakFileInfo;
import com.ibm.bcg.updi.install.util.common.WPGServerType;
import com.ibm.websphere.management.AdminClient;
import com.ibm.websphere.management.AdminClientFactory;
import com.ibm.websphere.management.application.AppManagement;
import com.ibm.websphere.management.application.AppManagementProxy;

/** The EAR part of a fix on a simple-mode hub whose server (the stand-in) runs BCGConsole. */
class EarFixTest {

	/**
	 * Serves as INSTALL_ROOT, and JUnit makes it fresh for each test.
	 */
	@TempDir
	Path root;

	@Test
	void backsUpAndUpdatesAFileOfTheDeployedApplication() throws Exception {
		// Only the connector port is set; this client deploys version 1 of the application before
		// the steps run.
		Properties props = new Properties();
		props.put(AdminClient.CONNECTOR_PORT, "8880");
		AppManagement apps = AppManagementProxy.getJMXProxyForClient(AdminClientFactory.createAdminClient(props));
		Path ear = root.resolve("BCGConsole.ear");
		// The EAR holds only console.war/WEB-INF/web.xml with version 1.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(ear.toFile()))) {
			zip.putNextEntry(new ZipEntry("console.war/WEB-INF/web.xml"));
			zip.write("<web-app version=\"1\"/>".getBytes());
		}
		Hashtable app = new Hashtable();
		app.put("contenttype", "app");
		// Content type "app" with the "update" operation replaces the whole application, so each
		// run starts from version 1 whatever an earlier run deployed.
		apps.updateApplication("BCGConsole", null, ear.toString(), "update", app, null);
		// The layout is WPGUpdate/<PAK_NAME>/ear/<application name>/<path inside the EAR>.
		Path fix = root.resolve("WPGUpdate/PAK2/ear/BCGConsole/console.war/WEB-INF/web.xml");
		Files.createDirectories(fix.getParent());
		Files.writeString(fix, "<web-app version=\"2\"/>");
		UserInfo info = UserInfo.getInstance();
		info.setSoapPort("8880");
		info.setINSTALL_ROOT(root.toString());
		info.setPAK_NAME("PAK2");
		WPGServerType.simplemode = true;
		WPGPakFileInfo.hasearfix = true;
		WPGPakFileInfo.fixearfile = root.resolve("WPGUpdate/PAK2/ear").toFile();
		UpdateEarAPI.exitCode = 0; // as in the installer's new process

		// The backup must run before the update, or it would copy version 2 instead of the
		// deployed version 1.
		assertTrue(new GetApplicationsOnNode().execute());
		assertTrue(new WPGEarBackup().execute());
		assertTrue(new WPGEarUpdate().execute());

		// The backup mirrors the update layout under WPGBackup/<PAK_NAME>/ear.
		assertEquals("<web-app version=\"1\"/>",
				Files.readString(root.resolve("WPGBackup/PAK2/ear/BCGConsole/console.war/WEB-INF/web.xml")));
		// Reads the file back from the server, so the fix is checked as deployed rather than on
		// disk.
		assertEquals("<web-app version=\"2\"/>", new String(apps.getApplicationContents("BCGConsole",
				"console.war/WEB-INF/web.xml", new Hashtable(), null)));
	}

	/** Backing up on Unix opens the permissions of the backup folder, also under a root with a space. */
	@Test
	void opensBackupFolderUnderRootWithSpace() throws Exception {
		Path hub = root.resolve("my hub");
		// Starting at rwx------ makes a change to rwxr-xr-x visible.
		Path backup = Files.createDirectories(hub.resolve("WPGBackup"),
				PosixFilePermissions.asFileAttribute(PosixFilePermissions.fromString("rwx------")));
		Path fix = hub.resolve("WPGUpdate/PAK3/ear/BCGOther/a.txt");
		Files.createDirectories(fix.getParent());
		Files.writeString(fix, "a");
		UserInfo info = UserInfo.getInstance();
		info.setSoapPort("8880");
		info.setINSTALL_ROOT(hub.toString());
		info.setPAK_NAME("PAK3");
		WPGPakFileInfo.hasearfix = true;
		// Points at the ear folder, the parent of the BCGOther application folder.
		WPGPakFileInfo.fixearfile = fix.getParent().getParent().toFile();
		WPGServerType.platform = "non-windows";
		try {
			assertTrue(new WPGEarBackup().execute());
		} finally {
			// Reset in finally so that later tests do not run with the non-Windows platform.
			WPGServerType.platform = "";
		}
		assertEquals("rwxr-xr-x", PosixFilePermissions.toString(Files.getPosixFilePermissions(backup)));
	}
}
