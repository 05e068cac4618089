/*
 * End-to-end tests that launch the archive tools' mains as child JVMs against the database at URL.
 * Before each test, seed builds non_rep and msg_store trees holding files for an old and a new
 * VUID, points media 1 and 2 at them and inserts matching archive rows. clean deletes those rows
 * and puts back the saved media URIs. The gateway tests share static state: gatewayDocuments
 * starts a RunningGateway once and posts its documents, and stopGateway stops it after the class.
 */
package com.ibm.bcg.db.util;

import static org.junit.jupiter.api.Assertions.*;

import com.ibm.bcg.host.EngineTestHost;
import com.ibm.bcg.server.RunningGateway;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs the tools' mains as the README does, each in its own JVM, against MariaDB (dbutil.sql loaded). */
class DBArchiveToolTest {
	/**
	 * The bcg.db.url system property overrides the default database URL.
	 */
	static final String URL = System.getProperty("bcg.db.url", "jdbc:mariadb://127.0.0.1:3306/bcg");
	/**
	 * OLD ends in 12 and NEW in 34; those last two characters name each VUID's subfolder under
	 * SUBVOL.
	 */
	static final String OLD = "JUNIT000012", NEW = "JUNIT000034", SUBVOL = "19990101/01";

	@TempDir Path tmp;
	Path nonRep, msgStore;
	/**
	 * Holds the original URIs of media 1 and 2 so clean can restore them, including after the
	 * gateway test repoints them.
	 */
	List<String[]> savedMedia = new ArrayList<>();

	@BeforeEach
	void seed() throws Exception {
		nonRep = Files.createDirectories(tmp.resolve("non_rep"));
		msgStore = Files.createDirectories(tmp.resolve("msg_store"));
		for (String vuid : new String[] { OLD, NEW }) {
			// For OLD this gives 19990101/01/12/, the same layout the tool reproduces under its
			// destination.
			String sub = SUBVOL + "/" + vuid.substring(vuid.length() - 2) + "/";
			Files.createDirectories(nonRep.resolve(sub));
			Files.createDirectories(msgStore.resolve(sub));
			Files.writeString(nonRep.resolve(sub + vuid + ".vcm"), "nonrep " + vuid);
			Files.writeString(msgStore.resolve(sub + vuid + ".txt"), "msg " + vuid);
		}
		try (Connection c = db(); Statement st = c.createStatement()) {
			// DELETE over several modules reads the first two media (non_rep, msg_store) by id.
			try (ResultSet rs = st.executeQuery("SELECT MEDIAID, URI FROM LG_MEDIA WHERE MEDIAID IN (1,2)")) {
				while (rs.next()) savedMedia.add(new String[] { rs.getString(1), rs.getString(2) });
			}
			// Media 1 becomes the temp non_rep tree and media 2 the temp msg_store tree, matching
			// the media ids given to each archive row.
			st.executeUpdate("UPDATE LG_MEDIA SET URI = IF(MEDIAID = 1, 'file://" + nonRep + "', 'file://" + msgStore + "') WHERE MEDIAID IN (1,2)");
			// Against the 2000-01-01 cutoff in archiveArgs, OLD (1999) qualifies and NEW (2999)
			// does not.
			st.executeUpdate("INSERT INTO LG_MSG_ARCHIVE (VUID,SUBVOLNAME,NONREP_MEDIAID,MSGSTORE_MEDIAID,PARTNER,CREATEDATE) VALUES "
					+ "('" + OLD + "','" + SUBVOL + "',1,2,'JUNITP','1999-01-01 10:00:00'),"
					+ "('" + NEW + "','" + SUBVOL + "',1,2,'JUNITP','2999-01-01 10:00:00')");
		}
	}

	@AfterEach
	void clean() throws Exception {
		try (Connection c = db(); Statement st = c.createStatement()) {
			st.executeUpdate("DELETE FROM LG_MSG_ARCHIVE WHERE PARTNER='JUNITP'");
			for (String[] m : savedMedia)
				st.executeUpdate("UPDATE LG_MEDIA SET URI = '" + m[1] + "' WHERE MEDIAID = " + m[0]);
		}
	}

	@Test
	void copyArchivesOnlyDocumentsOlderThanTheDate() throws Exception {
		Path dest = Files.createDirectories(tmp.resolve("dest"));
		run(DBArchiveMgmt.class, archiveArgs("COPY", "NONREP", dest, "org.mariadb.jdbc.Driver"));
		assertEquals("nonrep " + OLD, Files.readString(dest.resolve(SUBVOL + "/12/" + OLD + ".vcm")));
		assertFalse(Files.exists(dest.resolve(SUBVOL + "/34")));
		assertTrue(Files.exists(dest.resolve("archive.log")));
		assertTrue(Files.exists(nonRep.resolve(SUBVOL + "/12/" + OLD + ".vcm")));
	}

	@Test
	void deleteRemovesOldDocumentsFromEachStore() throws Exception {
		Path dest = Files.createDirectories(tmp.resolve("dest"));
		run(DBArchiveMgmt.class, archiveArgs("DELETE", "NONREP|MSGSTORE", dest, "org.mariadb.jdbc.Driver"));
		assertFalse(Files.exists(nonRep.resolve(SUBVOL + "/12/" + OLD + ".vcm")));
		assertFalse(Files.exists(msgStore.resolve(SUBVOL + "/12/" + OLD + ".txt")));
		assertTrue(Files.exists(nonRep.resolve(SUBVOL + "/34/" + NEW + ".vcm")));
		assertTrue(Files.exists(msgStore.resolve(SUBVOL + "/34/" + NEW + ".txt")));
	}

	@Test
	void restoreCopiesTheArchiveTreeBack() throws Exception {
		Path back = tmp.resolve("restored");
		run(DBArchiveRestore.class, nonRep.toString(), back.toString());
		Path file = back.resolve(SUBVOL + "/12/" + OLD + ".vcm");
		assertEquals("nonrep " + OLD, Files.readString(file));
	}

	@Test
	void wrongArgumentsGetTheToolsMessages() throws Exception {
		// With one argument the restore tool still exits with 0, as run asserts, and prints its
		// usage message.
		assertTrue(run(DBArchiveRestore.class, nonRep.toString()).contains("Missing input parameters."));
		Path dest = Files.createDirectories(tmp.resolve("dest"));
		// An unknown driver class is reported in the output, the process still exits with 0, and
		// nothing is copied.
		String out = run(DBArchiveMgmt.class, archiveArgs("COPY", "NONREP", dest, "no.such.Driver"));
		assertTrue(out.contains("Driver class not found!!"), out);
		assertFalse(Files.exists(dest.resolve(SUBVOL)));
	}

	@Test
	void copyTakesTheFilesOfTheGatewaysDocuments() throws Exception {
		gatewayDocuments();
		Path dest = Files.createDirectories(tmp.resolve("dest"));
		run(DBArchiveMgmt.class, gatewayArgs(dest, "ALL"));
		for (String document : new String[] { partnersDocument, ownersDocument }) {
			List<String> copied = copies(dest, document);
			assertFalse(copied.isEmpty(), document);
			for (String copy : copied) {
				String vuid = Path.of(copy).getFileName().toString().replace(".vcm", "");
				assertEquals(EngineTestHost.query("SELECT SUBVOLNAME FROM LG_MSG_ARCHIVE WHERE VUID = ?", vuid) + "/"
						+ vuid.substring(vuid.length() - 2) + "/" + vuid + ".vcm", copy);
			}
		}
		assertTrue(Files.exists(dest.resolve("archive.log")));
	}

	@Test
	void aPartnerFilterCopiesThatPartnersDocumentsOnly() throws Exception {
		gatewayDocuments();
		Path dest = Files.createDirectories(tmp.resolve("dest"));
		run(DBArchiveMgmt.class, gatewayArgs(dest, "222222222"));
		// the partner's document as it was received and as it was routed
		List<String> stored = copies(nonRepStore(), partnersDocument);
		assertTrue(stored.size() >= 2, stored.toString());
		// The destination must hold as many copies of the partner's document as the
		// non-repudiation store does.
		assertEquals(stored.size(), copies(dest, partnersDocument).size());
		assertEquals(List.of(), copies(dest, ownersDocument));
	}

	@Test
	void aDeleteNamingCommonDeletesThePartnersDocumentsBesideTheGatewaysFolders() throws Exception {
		gatewayDocuments();
		// a DELETE over several modules works on the first two media: here the gateway's stores
		try (Connection c = db(); Statement st = c.createStatement()) {
			// Sets media 1 and 2 to the URIs of media 92791 and 92792, the gateway's stores set up
			// in gatewayDocuments.
			st.executeUpdate("UPDATE LG_MEDIA M JOIN LG_MEDIA G ON G.MEDIAID = M.MEDIAID + 92790 SET M.URI = G.URI WHERE M.MEDIAID IN (1,2)");
		}
		Path msgStore = nonRepStore().resolveSibling("msg_store");
		assertFalse(stored(msgStore, ".txt", partnersDocument).isEmpty());
		assertFalse(processCopies(partnersDocument).isEmpty());
		String[] args = gatewayArgs(Files.createDirectories(tmp.resolve("dest")), "222222222");
		// Index 5 is the task and index 6 the module list.
		args[5] = "DELETE";
		args[6] = "MSGSTORE|COMMON";
		String out = run(DBArchiveMgmt.class, args);
		// A file-and-line frame from DBFileCopyDelete in the output would mean an exception
		// escaped the tool.
		assertFalse(out.contains("DBFileCopyDelete.java:"), out);
		assertEquals(List.of(), stored(msgStore, ".txt", partnersDocument));
		assertEquals(List.of(), processCopies(partnersDocument));
		// The partner's failed document in gateway 1's fail folder must also be gone, while the
		// owner's copies stay.
		assertEquals(List.of(), failed(1));
		assertFalse(stored(msgStore, ".txt", ownersDocument).isEmpty());
		assertFalse(processCopies(ownersDocument).isEmpty());
	}

	/** the documents the main pipeline worked on that hold the text, <yyyyMMdd>/0/<xx>/<VUID> */
	static List<Path> processCopies(String text) throws Exception {
		// Files with no dot in their name are taken as documents; a directory reads as empty
		// through read, so it never matches.
		try (Stream<Path> files = Files.walk(nonRepStore().resolveSibling("data/Inbound/process"))) {
			return files.filter(f -> !f.getFileName().toString().contains(".") && read(f).contains(text)).collect(Collectors.toList());
		}
	}

	/** the documents in the gateway's fail folder, <yyyyMMdd>/<xx>/<VUID> */
	static List<Path> failed(int gateway) throws Exception {
		try (Stream<Path> files = Files.walk(nonRepStore().resolveSibling("gateways/" + gateway + ".fail"))) {
			return files.filter(f -> Files.isRegularFile(f) && !f.toString().endsWith(".lck")).collect(Collectors.toList());
		}
	}

	/** COPY NONREP of the documents older than tomorrow, of the partner (or ALL) */
	private String[] gatewayArgs(Path dest, String partner) {
		String[] args = archiveArgs("COPY", "NONREP", dest, "org.mariadb.jdbc.Driver");
		// A cutoff of tomorrow makes the documents the gateway just stored count as older than the
		// date.
		args[4] = LocalDate.now().plusDays(1).toString();
		args[9] = partner;
		return args;
	}

	/** the documents of a back end for the partner (222222222) and for the hub owner, made by the running gateway */
	static String partnersDocument, ownersDocument;

	static void gatewayDocuments() throws Exception {
		// The static guard means the gateway starts and posts documents only once, however many
		// tests call this.
		if (partnersDocument != null)
			return;
		// the README's layout: the gateway's gateways folder and main pipeline folder beside its stores
		Path data = Files.createTempDirectory("bcg");
		// These properties are set before RunningGateway.bind so the gateway places its folders
		// under the temp data directory.
		System.setProperty("bcg.data.dir", data.toString());
		System.setProperty("bcg.delivery.gatewayDirectory", data.resolve("gateways").toString());
		System.setProperty("bcg.bpe_temp_directory.main", data.resolve("data").toString());
		RunningGateway.bind();
		// the hub owner's file gateway tries once (its retries set on the gateway page), so a document fails at once
		EngineTestHost.update("UPDATE PR_GATEWAY SET TRANSPORTRETRY = 0 WHERE GATEWAYID = 1");
		// Points media 92791 at data/non_rep and 92792 at data/msg_store.
		EngineTestHost.update("UPDATE LG_MEDIA SET URI = CONCAT('file://', ?, IF(MEDIAID = 92791, '/non_rep', '/msg_store'))"
				+ " WHERE MEDIAID IN (92791, 92792)", data.toString());
		Files.createDirectories(data.resolve("non_rep"));
		Files.createDirectories(data.resolve("msg_store"));
		RunningGateway.startServices();
		// The owner's document goes from 111111111 to 222222222, and the partner's goes the other
		// way.
		ownersDocument = backEndDocument("111111111", "222222222");
		partnersDocument = backEndDocument("222222222", "111111111");
		assertNotNull(RunningGateway.delivered(RunningGateway.gatewayDir(1), partnersDocument));
		// Waits up to 30000 ms for the owner's document to show up as a .vcm copy in the store.
		assertTrue(EngineTestHost.await(() -> !copies(nonRepStore(), ownersDocument).isEmpty(), 30000), "the hub owner's document is not stored");
		// another of the partner's documents fails, the gateway's folder gone
		File folder = RunningGateway.gatewayDir(1), away = new File(folder.getPath() + ".away");
		// With gateway 1's folder renamed, the next delivery to it fails; the finally block
		// renames the folder back even if the wait fails.
		assertTrue(folder.renameTo(away));
		try {
			backEndDocument("222222222", "111111111");
			assertTrue(EngineTestHost.await(() -> failed(1).size() > 0, 30000), "no document failed");
		} finally {
			away.renameTo(folder);
		}
	}

	static Path nonRepStore() throws Exception {
		return Path.of(EngineTestHost.query("SELECT URI FROM LG_MEDIA WHERE MEDIAID = 92791").substring("file://".length()));
	}

	@AfterAll
	static void stopGateway() throws Exception {
		// Stops the gateway only if gatewayDocuments started it, but sets the retry count to 3 in
		// either case.
		if (partnersDocument != null)
			RunningGateway.stop();
		EngineTestHost.update("UPDATE PR_GATEWAY SET TRANSPORTRETRY = 3 WHERE GATEWAYID = 1");
	}

	static String backEndDocument(String from, String to) throws Exception {
		// nanoTime makes each text unique, so searching for the text finds only this document; the
		// same text is sent as the system message id.
		String content = "archived from " + from + " " + System.nanoTime();
		assertEquals(200, RunningGateway.post(content.getBytes(), "Content-Type", "text/plain", "x-aux-sender-id", from,
				"x-aux-receiver-id", to, "x-aux-protocol", "Binary", "x-aux-protocol-version", "1.0", "x-aux-process-type", "Binary",
				"x-aux-process-version", "1.0", "x-aux-system-msg-id", content).getResponseCode());
		return content;
	}

	/** the non-repudiation copies under dir that hold the text, as paths relative to dir */
	static List<String> copies(Path dir, String text) throws Exception {
		return stored(dir, ".vcm", text);
	}

	/**
	 * Walks dir recursively and returns, relative to dir, each file whose name ends in suffix and
	 * whose content contains text.
	 */
	static List<String> stored(Path dir, String suffix, String text) throws Exception {
		try (Stream<Path> files = Files.walk(dir)) {
			return files.filter(f -> f.toString().endsWith(suffix) && read(f).contains(text)).map(f -> dir.relativize(f).toString())
					.collect(Collectors.toList());
		}
	}

	/**
	 * A file that cannot be read counts as empty, so the filters treat it as a non-match instead
	 * of failing the walk.
	 */
	private static String read(Path file) {
		try {
			return Files.readString(file);
		} catch (Exception e) {
			return "";
		}
	}

	private String[] archiveArgs(String task, String modules, Path dest, String driver) {
		// Positional order: URL, driver, user, password, cutoff date, task, modules, destination,
		// DB2, partner, six ALLs, properties path, bcg.
		return new String[] { URL, driver, "bcg", "bcg", "2000-01-01", task, modules, dest.toString(), "DB2",
				"JUNITP", "ALL", "ALL", "ALL", "ALL", "ALL", "ALL", new File(tmp.toFile(), "none.properties").getPath(), "bcg" };
	}

	static Connection db() throws Exception {
		return DriverManager.getConnection(URL, "bcg", "bcg");
	}

	/**
	 * Starts the same java binary with the test classpath and merges stderr into stdout. Reading
	 * all output before waitFor keeps the child from blocking on a full pipe. The test fails on a
	 * non-zero exit.
	 */
	static String run(Class<?> main, String... args) throws Exception {
		List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), main.getName()));
		cmd.addAll(Arrays.asList(args));
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		assertEquals(0, p.waitFor(), out);
		return out;
	}
}
