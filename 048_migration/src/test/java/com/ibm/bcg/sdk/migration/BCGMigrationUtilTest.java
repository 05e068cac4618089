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

	@TempDir
	Path dir;

	@Test
	void wrongArgumentGetsTheUsage() throws Exception {
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), BCGMigrationUtil.class.getName(), "-h", "localhost", "-a", "export")
				.redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(0, p.waitFor());
		assertTrue(out.contains("The host name should have port also"), out);
		assertTrue(out.contains("ERROR with parameters.") && out.contains("Usage: \nbcgmigrate -h <hostname:portNumber>"), out);
	}

	@Test
	void exportLogsInAndWritesTheZipOrRefusesAWrongPassword() throws Exception {
		File option = dir.resolve("export.xml").toFile();
		Files.writeString(option.toPath(), "<BCGMigrationExport/>");
		HashMap inputs = new HashMap();
		inputs.put("rootPath", dir.toString());
		BCGMigrationUtil util = new BCGMigrationUtil();
		assertEquals(util.LOGIN_FAILED, util.exportWPGConfig(option, "localhost:58809", "hubadmin", "wrong", inputs));
		assertEquals(util.SUCCESS, util.exportWPGConfig(option, "localhost:58809", "hubadmin", "Pa55word", inputs));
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
		partner.setPartnerName("Acme & Co");
		partner.setEnabled(Boolean.TRUE);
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
		new BCGExportUtil((java.io.InputStream) null, dir + "/", "localhost", 0)
				.writeXML(info, xml);

		XMLElementToObject reader = new XMLElementToObject(new FileInputStream(xml));
		reader.setSchemaFileName(BCGMigrationUtil.IMPORT_SCHEMA_NAME);
		reader.setValidation(true);
		reader.setElementFieldMap(InfoElements.getBCGMigrationElementFieldMap());
		reader.process();
		BCGMigrationInfo read = (BCGMigrationInfo) reader.getObject();
		PartnerInfo p = (PartnerInfo) read.getPartnerList().get(0);
		assertEquals("acme", p.getPartnerLogin());
		assertEquals("Acme & Co", p.getPartnerName());
		assertEquals(Boolean.TRUE, p.getEnabled());
		// an empty list reads back empty, not null; a list reads back in the class its setter takes
		assertTrue(p.getBusinessIdList().isEmpty());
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
		String login = "mig" + System.nanoTime();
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
		assertEquals(util.SUCCESS, util.importWPGConfig(xml, "localhost:58809", "hubadmin", "Pa55word", inputs));

		EJBSupplier supplier = new EJBSupplier();
		ClientInfo ci = supplier.getLoginInstance().login("hubadmin", "Pa55word", "Operator", Locale.US, "123456789");
		PartnerInfo created = supplier.getPartnerMgmtInstance().findByPartnerName(ci, "Imported " + login);
		assertEquals(login, created.getPartnerLogin());
		assertEquals("HubPartner", created.getPartnerType_NLSKey());
		EventCodeInfo createdCode = supplier.getEventCodeMgmtInstance().findEventCode(ci, Integer.valueOf(code));
		assertEquals("Imported event " + code, createdCode.getEventName());
	}
}
