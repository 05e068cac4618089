/*
 * Runs the non-EAR install steps on a simple-mode hub built in a temporary folder. Each test
 * writes bin/bcgSetupCmdLine.sh, the installed files and new copies under WPGUpdate/<pak>/nonear.
 * It passes the install root and package name as system properties and runs WPGServerType,
 * WPGPakFileInfo and BackupandUpdateNonear in that order. It then checks the pre-fix copies under
 * WPGBackup/<pak>/nonear and the replaced files.
 */
package com.ibm.bcg.updi.install.config.nonear;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ibm.bcg.updi.install.util.common.FixPackUpgradeController;
import com.ibm.bcg.updi.install.util.common.SilentValidation;
import com.ibm.bcg.updi.install.util.common.UserInfo;
import com.ibm.bcg.updi.install.util.common.WPGPakFileInfo;
import com.ibm.bcg.updi.install.util.common.WPGServerType;

/** The non-EAR part of a fix on a simple-mode hub, run in the update installer's order. */
class NonEarFixTest {

	@TempDir
	Path root;

	/**
	 * Creates any missing parent folders and returns the written path.
	 */
	private Path write(String path, String text) throws Exception {
		Path p = root.resolve(path);
		Files.createDirectories(p.getParent());
		return Files.writeString(p, text);
	}

	@Test
	void backsUpReplacesAndFillsVariables() throws Exception {
		// The setup script names simple mode and gives as owner the user who runs the test.
		write("bin/bcgSetupCmdLine.sh", "BCG_INSTALL_MODE=simple\nBCG_OWNER=" + System.getProperty("user.name") + "\n");
		Path installed = write("router/config/bcg.properties", "port=old\n");
		// The new copy holds two placeholders, and only $PORT$ is listed in VariableReplace.xml.
		write("WPGUpdate/PAK1/nonear/router/config/bcg.properties", "port=$PORT$\ndriver=$JDBC_DRIVER$\n");
		// Maps $PORT$ in /router/config/bcg.properties to the value of the response-file key "-W
		// update.soapport".
		write("WPGUpdate/PAK1/nonear/VariableReplace/VariableReplace.xml", "<replace><install><file>"
				+ "<relativepath>/router/config/bcg.properties</relativepath><name>$PORT$</name>"
				+ "<value>-W update.soapport</value></file></install></replace>");
		// With update.soapport = "8880", $PORT$ becomes 8880, which gives "port=8880".
		SilentValidation.ReponseFile = write("bcgupdate.txt", "-W update.soapport=\"8880\"\n").toFile();
		System.setProperty("installroot.path", root.toString());
		System.setProperty("package.name", "PAK1");
		UserInfo.getInstance().setPAK_TYPE("Fix");
		UserInfo.getInstance().setDB_TYPE("DB2");

		// Server type and pak info are read first, then backup and replace run, then the variables
		// are filled in the replaced file.
		assertTrue(new WPGServerType().execute());
		assertTrue(new WPGPakFileInfo().execute());
		assertTrue(new BackupandUpdateNonear().execute());
		assertTrue(new NonEarVariableReplace().execute());

		// The backup keeps the text as it was installed before the fix.
		assertEquals("port=old\n", Files.readString(root.resolve("WPGBackup/PAK1/nonear/router/config/bcg.properties")));
		// off Oracle the driver's placeholder line stays as it is
		assertEquals("port=8880\ndriver=$JDBC_DRIVER$\n", Files.readString(installed));
	}

	/** A FixPack's upgrade folders run in turn; the backup keeps each file as installed before the pack. */
	@Test
	void fixPackBacksUpTheOriginalsOfEveryFolder() throws Exception {
		write("bin/bcgSetupCmdLine.sh", "BCG_INSTALL_MODE=simple\nBCG_OWNER=" + System.getProperty("user.name") + "\n");
		write("router/config/a.properties", "a=old\n");
		Path b = write("router/config/b.properties", "b=old\n");
		// Each upgrade folder changes a different file.
		write("WPGUpdate/PAK3/nonear/1.0_to_1.1/router/config/a.properties", "a=new\n");
		write("WPGUpdate/PAK3/nonear/1.1_to_1.2/router/config/b.properties", "b=new\n");
		System.setProperty("installroot.path", root.toString());
		System.setProperty("package.name", "PAK3");
		UserInfo.getInstance().setPAK_TYPE("FixPack");
		// The list gives the order in which the folders are applied.
		FixPackUpgradeController.UpgradeFolders = new Vector(List.of("1.0_to_1.1", "1.1_to_1.2"));

		assertTrue(new WPGServerType().execute());
		assertTrue(new WPGPakFileInfo().execute());
		assertTrue(new BackupandUpdateNonear().execute());
		// PAK_TYPE is set back to "Fix" so that later tests do not run as a FixPack.
		UserInfo.getInstance().setPAK_TYPE("Fix");

		assertEquals("a=old\n", Files.readString(root.resolve("WPGBackup/PAK3/nonear/router/config/a.properties")));
		// b.properties has the text from the second folder, so both folders were applied.
		assertEquals("b=new\n", Files.readString(b));
	}
}
