/*
 * Runs HistoryReader.main with a hub's bin folder and a history type, reading
 * properties/version/nif/backup/NIFHistory.xml under that hub. The tests check what main printed
 * and the FixHistory.txt file it writes into the bin folder.
 */
package com.ibm.bcg.updi.install.util.common;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HistoryReaderTest {

	@TempDir
	Path hub;

	/**
	 * Builds one maintenance entry in which only the name and action vary, and every entry has
	 * order "1".
	 */
	private static String fix(String name, String action) {
		return "  <maintenance name=\"" + name + "\" order=\"1\">\n"
				+ "    <param name=\"packagetype\" value=\"fix\"/>\n"
				+ "    <param name=\"builddate\" value=\"2009-05-01\"/>\n"
				+ "    <param name=\"isofficialfix\" value=\"true\"/>\n"
				+ "    <param name=\"info\" value=\"fix " + name + "\"/>\n"
				+ "    <param name=\"status\" value=\"success\"/>\n"
				+ "    <param name=\"action\" value=\"" + action + "\"/>\n"
				+ "    <param name=\"timestamp\" value=\"2009-05-02\"/>\n"
				+ "    <param name=\"apar\" value=\"JR1\"/>\n"
				+ "  </maintenance>\n";
	}

	/**
	 * Swaps System.out for a buffer while main runs and restores it in finally, even if main
	 * throws.
	 */
	private String run(String... args) {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			HistoryReader.main(args);
		} finally {
			System.setOut(out);
		}
		return buf.toString();
	}

	@Test
	void currentListsFixesWhoseLastActionIsInstall() throws Exception {
		Path backup = Files.createDirectories(hub.resolve("properties/version/nif/backup"));
		Path bin = Files.createDirectories(hub.resolve("bin"));
		// PK1 is installed and later uninstalled further down the file, while PK2 is only
		// installed.
		Files.writeString(backup.resolve("NIFHistory.xml"), "<history>\n" + fix("PK1", "install")
				+ fix("PK2", "install") + fix("PK1", "uninstall") + "</history>\n");

		String printed = run(bin.toString(), "Current");

		assertTrue(printed.contains("\"PK2\""), printed);
		// PK1 is left out because its last action is uninstall.
		assertFalse(printed.contains("\"PK1\""), printed);
		// The history file keeps every entry, including the uninstall that "Current" leaves out.
		String history = Files.readString(bin.resolve("FixHistory.txt"));
		assertTrue(history.contains("FixName = \"PK1\"") && history.contains("action= \"uninstall\""), history);
	}

	@Test
	void completeFindsTheHistoryOfAHubUnderAFolderNamedWithBin() throws Exception {
		// The hub sits under "cabinet", a folder whose name contains "bin", and the history is
		// still found beside the bin argument.
		Path backup = Files.createDirectories(hub.resolve("cabinet/properties/version/nif/backup"));
		Path bin = Files.createDirectories(hub.resolve("cabinet/bin"));
		Files.writeString(backup.resolve("NIFHistory.xml"), "<history>\n" + fix("PK1", "install") + "</history>\n");

		assertTrue(run(bin.toString(), "Complete").contains("Please find the history"));
	}

	@Test
	void unknownHistoryTypeGetsUsage() throws Exception {
		Path bin = Files.createDirectories(hub.resolve("bin"));
		// "Latest" is not an accepted type, and a hub root given without bin gets the path
		// message.
		assertTrue(run(bin.toString(), "Latest").contains("The script needs either of these parameters"));
		assertTrue(run(hub.toString(), "Current").contains("Absolute short file path"));
	}
}
