/*
 * Runs RevertNonEarFix on a hub whose WPGBackup/<pak>/nonear holds the old copy of a changed file
 * and a NEWIFIX_ entry for a file that the fix added. WPGServerType and WPGBackupPAKFileInfo run
 * first, and then the revert is checked on the installed files.
 */
package com.ibm.bcg.updi.uninstall.config.nonear;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ibm.bcg.updi.uninstall.util.common.WPGBackupPAKFileInfo;
import com.ibm.bcg.updi.uninstall.util.common.WPGServerType;

/** Uninstalling the non-EAR part of a fix: backed-up files come back, files the fix added go. */
class RevertNonEarFixTest {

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
	void restoresBackupsAndRemovesAddedFiles() throws Exception {
		write("bin/bcgSetupCmdLine.sh", "BCG_INSTALL_MODE=simple\n");
		Path changed = write("router/config/bcg.properties", "port=8880\n");
		Path added = write("router/config/extra.properties", "new\n");
		write("WPGBackup/PAK4/nonear/router/config/bcg.properties", "port=old\n");
		// The NEWIFIX_ prefix marks extra.properties as added, so it is expected to be removed
		// rather than restored.
		write("WPGBackup/PAK4/nonear/router/config/NEWIFIX_extra.properties", "new\n");
		System.setProperty("installroot.path", root.toString());
		System.setProperty("package.name", "PAK4");

		assertTrue(new WPGServerType().execute());
		assertTrue(new WPGBackupPAKFileInfo().execute());
		assertTrue(new RevertNonEarFix().execute());

		// The installed file gets the backed-up text back.
		assertEquals("port=old\n", Files.readString(changed));
		assertFalse(Files.exists(added));
	}
}
