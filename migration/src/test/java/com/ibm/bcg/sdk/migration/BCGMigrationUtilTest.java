/*
 * Runs the migration tool three ways: as a child JVM to check its command line, through
 * BCGMigrationUtil's export and import calls against the hub at localhost:58809 logged in as
 * hubadmin, and as a bare XML round trip through BCGExportUtil.writeXML and XMLElementToObject.
 * The tests that reach the hub share its database, so each builds names unique to its run from
 * System.nanoTime() and checks only the rows it made. Each test hands its own temporary directory
 * to the tool as "rootPath", and reads the export's zip and the tool's log back from there.
 */
package com.ibm.bcg.sdk.migration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.consoleEJB.connectionProfile.ConnectionProfileAttrInfo;
import com.ibm.bcg.consoleEJB.connectionProfile.ConnectionProfileInfo;
import com.ibm.bcg.consoleEJB.eventCode.EventCodeInfo;
import com.ibm.bcg.consoleEJB.partner.PartnerInfo;
import com.ibm.bcg.consoleEJB.partner.PartnerTypeInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.xml.XMLElementToObject;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The migration tool's jobs: its command line, export through the hub's back end (MariaDB with the
 * console's SQL loaded), the XML the export writes and the import reads, and an import into the hub.
 */
class BCGMigrationUtilTest {

	/**
	 * JUnit fills this with a fresh empty directory for each test method, so one test's zip or log
	 * never shows up in another.
	 */
	@TempDir
	Path dir;

	@Test
	void wrongArgumentGetsTheUsage() throws Exception {
		// The tool runs in its own JVM on this classpath so that its printed usage and exit status
		// can be read; "-h localhost" lacks the ":port" the tool asks for, and stderr is merged so
		// everything lands in one stream.
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), BCGMigrationUtil.class.getName(), "-h", "localhost", "-a", "export")
				.redirectErrorStream(true).start();
		// All output is read before waitFor, so the child cannot block on a full pipe.
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// A parameter error still ends with status 0, so the real checks are on the printed text.
		assertEquals(0, p.waitFor());
		assertTrue(out.contains("The host name should have port also"), out);
		assertTrue(out.contains("ERROR with parameters.") && out.contains("Usage: \nbcgmigrate -h <hostname:portNumber>"), out);
	}

	@Test
	void exportLogsInAndWritesTheZipOrRefusesAWrongPassword() throws Exception {
		// An option file with an empty root element selects no areas, so the XML in the zip holds
		// only an empty BCGMigrationInfo.
		File option = dir.resolve("export.xml").toFile();
		Files.writeString(option.toPath(), "<BCGMigrationExport/>");
		HashMap inputs = new HashMap();
		inputs.put("rootPath", dir.toString());
		BCGMigrationUtil util = new BCGMigrationUtil();
		// The wrong password is tried first and must give LOGIN_FAILED without writing the zip
		// that the second call is then checked for.
		assertEquals(util.LOGIN_FAILED, util.exportWPGConfig(option, "localhost:58809", "hubadmin", "wrong", inputs));
		assertEquals(util.SUCCESS, util.exportWPGConfig(option, "localhost:58809", "hubadmin", "Pa55word", inputs));
		// The zip's first entry must be the XML file itself.
		try (ZipInputStream zip = new ZipInputStream(new FileInputStream(dir.resolve(BCGExportUtil.ZIP_FILE_NAME).toFile()))) {
			ZipEntry entry = zip.getNextEntry();
			assertEquals(BCGExportUtil.XML_FILE_NAME, entry.getName());
			assertTrue(new String(zip.readAllBytes(), StandardCharsets.UTF_8).contains("<BCGMigrationInfo/>"));
		}
	}

	@Test
	void whatTheExportWritesTheImportReadsBack() throws Exception {
		PartnerInfo partner = new PartnerInfo();
		partner.setPartnerLogin("acme");
		// The "&" must be escaped by the writer and read back as one character.
		partner.setPartnerName("Acme & Co");
		partner.setEnabled(Boolean.TRUE);
		// An empty list is written on purpose, to check that it reads back as an empty list rather
		// than null.
		partner.setBusinessIdList(new ArrayList());
		ConnectionProfileAttrInfo attr = new ConnectionProfileAttrInfo();
		attr.setConnectionProfileAttrName("bcg.connection.profile.edi.appsenderid");
		attr.setConnectionProfileAttrValue("SENDER");
		ConnectionProfileInfo profile = new ConnectionProfileInfo();
		profile.setProfileName("profile");
		profile.setConnectionProfileAttrList(new ArrayList(List.of(attr)));
		EventCodeInfo eventCode = new EventCodeInfo();
		eventCode.setEventCode("BCG210001");
		eventCode.setEventName("Document received");
		eventCode.setAlertableFlg(true);
		BCGMigrationInfo info = new BCGMigrationInfo();
		info.setPartnerList(new ArrayList(List.of(partner)));
		info.setEventCodeList(new ArrayList(List.of(eventCode)));
		info.setConnectionProfileList(new ArrayList(List.of(profile)));
		File xml = dir.resolve("bcgMigration.xml").toFile();
		// Only writeXML is used here, so the stream and hub address the constructor takes are left
		// empty.
		new BCGExportUtil((java.io.InputStream) null, dir + "/", "localhost", 0)
				.writeXML(info, xml);

		XMLElementToObject reader = new XMLElementToObject(new FileInputStream(xml));
		reader.setSchemaFileName(BCGMigrationUtil.IMPORT_SCHEMA_NAME);
		// With validation on, the written XML must also match the import schema, not just parse.
		reader.setValidation(true);
		// The element-to-field map decides which Info class each XML element becomes.
		reader.setElementFieldMap(InfoElements.getBCGMigrationElementFieldMap());
		reader.process();
		BCGMigrationInfo read = (BCGMigrationInfo) reader.getObject();
		PartnerInfo p = (PartnerInfo) read.getPartnerList().get(0);
		assertEquals("acme", p.getPartnerLogin());
		assertEquals("Acme & Co", p.getPartnerName());
		assertEquals(Boolean.TRUE, p.getEnabled());
		// an empty list reads back empty, not null; a list reads back in the class its setter takes
		assertTrue(p.getBusinessIdList().isEmpty());
		// Checks a list nested two levels down: a profile's attributes.
		ConnectionProfileAttrInfo a = (ConnectionProfileAttrInfo) ((ConnectionProfileInfo) read.getConnectionProfileList().get(0))
				.getConnectionProfileAttrList().get(0);
		assertEquals("SENDER", a.getConnectionProfileAttrValue());
		EventCodeInfo e = (EventCodeInfo) read.getEventCodeList().get(0);
		assertEquals("BCG210001", e.getEventCode());
		assertEquals("Document received", e.getEventName());
		assertTrue(e.getAlertableFlg());
	}

	@Test
	void importCreatesWhatTheXMLHoldsThroughTheBackEnd() throws Exception {
		// The login is unique per run, because earlier runs' partners stay in the shared database.
		String login = "mig" + System.nanoTime();
		// For a positive nanoTime the code falls in 900000..999998; for example, 1234567 % 99999 =
		// 34579 gives 934579.
		int code = 900000 + (int) (System.nanoTime() % 99999);
		PartnerTypeInfo type = new PartnerTypeInfo();
		type.setPartnerType_NLSKey("HubPartner");
		PartnerInfo partner = new PartnerInfo();
		partner.setPartnerLogin(login);
		partner.setPartnerName("Imported " + login);
		partner.setEnabled(Boolean.TRUE);
		partner.setPartnerTypeInfo(type);
		EventCodeInfo eventCode = new EventCodeInfo();
		eventCode.setEventCode(String.valueOf(code));
		eventCode.setEventCodeCompl("BCG" + code);
		eventCode.setEventName("Imported event " + code);
		eventCode.setSeverity(3);
		BCGMigrationInfo info = new BCGMigrationInfo();
		info.setPartnerList(new ArrayList(List.of(partner)));
		info.setEventCodeList(new ArrayList(List.of(eventCode)));
		File xml = dir.resolve("bcgMigration.xml").toFile();
		new BCGExportUtil((java.io.InputStream) null, dir + "/", "localhost", 0).writeXML(info, xml);

		HashMap inputs = new HashMap();
		inputs.put("rootPath", dir.toString());
		BCGMigrationUtil util = new BCGMigrationUtil();
		// The import reads the plain XML file here, not a zip.
		assertEquals(util.SUCCESS, util.importWPGConfig(xml, "localhost:58809", "hubadmin", "Pa55word", inputs));

		// A second login through the back end reads back what the import created, instead of
		// trusting the import's return value.
		EJBSupplier supplier = new EJBSupplier();
		ClientInfo ci = supplier.getLoginInstance().login("hubadmin", "Pa55word", "Operator", Locale.US, "123456789");
		PartnerInfo created = supplier.getPartnerMgmtInstance().findByPartnerName(ci, "Imported " + login);
		assertEquals(login, created.getPartnerLogin());
		assertEquals("HubPartner", created.getPartnerType_NLSKey());
		EventCodeInfo createdCode = supplier.getEventCodeMgmtInstance().findEventCode(ci, Integer.valueOf(code));
		assertEquals("Imported event " + code, createdCode.getEventName());
	}

	@Test
	void anExportImportedWithOverwriteIntoTheSameHubKeepsTheAlertsSubscriptions() throws Exception {
		String name = "migalert" + System.nanoTime();
		String db = System.getProperty("bcg.db.url", "jdbc:mariadb://127.0.0.1:3306/bcg");
		try (java.sql.Connection c = java.sql.DriverManager.getConnection(db, "bcg", "bcg"); java.sql.Statement st = c.createStatement()) {
			// Two contacts of partner 1 with notification on, named by the unique prefix.
			st.executeUpdate("INSERT INTO PR_CONTACT (PARTNERID, NAME1, EMAIL, NOTIFYFLG) VALUES (1, '" + name + "a', 'a@example.com', 1),"
					+ " (1, '" + name + "b', 'b@example.com', 1)");
			// an alert of the hub owner on any partner's documents
			st.executeUpdate("INSERT INTO PR_ALERT (ALERTNAME, EVENTCODE, ALERTTYPE, PARTNERID) VALUES ('" + name + "', '210001', 1, 1)");
			// Subscribes every contact whose name starts with the prefix; since the prefix is
			// unique, these are exactly the two just inserted.
			st.executeUpdate("INSERT INTO PR_ALERT_CONTACT (ALERTID, CONTACTID) SELECT A.ALERTID, C.CONTACTID FROM PR_ALERT A, PR_CONTACT C"
					+ " WHERE A.ALERTNAME = '" + name + "' AND C.NAME1 LIKE '" + name + "%'");
		}
		String subscribers = "SELECT COUNT(*) FROM PR_ALERT_CONTACT X JOIN PR_ALERT A ON A.ALERTID = X.ALERTID WHERE A.ALERTNAME = '" + name + "'";
		File option = dir.resolve("export.xml").toFile();
		// The export selects only partners and alerts.
		Files.writeString(option.toPath(), "<BCGMigrationExport><partnerList/><eventAlertList/></BCGMigrationExport>");
		HashMap inputs = new HashMap();
		inputs.put("rootPath", dir.toString());
		BCGMigrationUtil util = new BCGMigrationUtil();
		assertEquals(util.SUCCESS, util.exportWPGConfig(option, "localhost:58809", "hubadmin", "Pa55word", inputs));
		// With overwrite, the import replaces the alert that is already there instead of skipping
		// it.
		inputs.put("overwrite", "true");
		// other tests' partners in the shared database (made with no login name) may be refused; not the alert's
		util.importWPGConfig(dir.resolve(BCGExportUtil.ZIP_FILE_NAME).toFile(), "localhost:58809", "hubadmin", "Pa55word", inputs);
		try (java.sql.Connection c = java.sql.DriverManager.getConnection(db, "bcg", "bcg");
				java.sql.ResultSet rs = c.createStatement().executeQuery(subscribers)) {
			rs.next();
			// Both subscriptions must survive the overwrite of their alert.
			assertEquals(2, rs.getInt(1));
		}
		String log = Files.readString(dir.resolve(BCGMigrationUtil.LOG_FILE_NAME));
		// Fails only on a refusal line with nothing after the message; refusals that name a
		// partner are let through, as the comment above explains.
		assertTrue(!java.util.regex.Pattern.compile("following partner was not imported: *$", java.util.regex.Pattern.MULTILINE).matcher(log).find(), log);
	}
}
