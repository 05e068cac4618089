/*
 * Binds the gateway host and writes configuration for a partner with business id 958010001: a
 * web-service row whose key is the namespace in braces, a colon and the element name, plus a user
 * whose password is stored TripleDES-encrypted. Each test writes an envelope to a temporary file
 * and wraps it in a BusinessDocument with content type, SOAPAction and Basic Authorization values.
 * It runs init, applies and process on a new handler and reads the routing values it sets. The
 * second test puts the same envelope into the root part of a multipart/related body with a text
 * attachment.
 */
package com.ibm.bcg.soap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.GatewayHost;
import com.ibm.bcg.shared.TripleDES;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Base64;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A SOAP request with a SOAPAction and HTTP basic authentication is routed by the first child of
 * its Body: the web-service action gives process, activity and action, the authenticated user's
 * business id the sender, the hub operator the receiver.
 */
public class SOAPChannelParseTest {

	@BeforeAll
	static void data() throws Exception {
		GatewayHost.bind();
		try (Connection c = DBManager.getConnection()) {
			// Deleting first keeps a single row for this key across reruns.
			exec(c, "DELETE FROM CF_WEBSERVICE WHERE ACTIONKEY = '{urn:test:ws}:PlaceOrder'");
			exec(c, "INSERT INTO CF_WEBSERVICE (ACTIONKEY, PROCESSCD, PROCESSVER, ACTIVITYCD, ACTIONCD, ONEWAYFLG)"
					+ " VALUES ('{urn:test:ws}:PlaceOrder', 'OrderService', '1.0', 'Ordering', 'PlaceOrder', 'N')");
			// INSERT IGNORE because this row can remain from an earlier run.
			exec(c, "INSERT IGNORE INTO PR_BUSIDENTIFIER (PARTNERID, BUSINESSID) VALUES (95801, '958010001')");
			// Removes users left from an earlier run, so only one user row exists for the partner.
			exec(c, "DELETE FROM PR_USER WHERE PARTNERID = 95801");
			try (PreparedStatement ps = c.prepareStatement("INSERT INTO PR_USER (PARTNERID, USERNAME, PASSWORD) VALUES (95801, 'alice', ?)")) {
				// The user row holds the TripleDES form of "secret"; the first test expects that
				// password to authenticate.
				ps.setBytes(1, TripleDES.encrypt("secret"));
				ps.executeUpdate();
			}
		}
	}

	/**
	 * Runs one statement that takes no parameters, closing it afterwards.
	 */
	private static void exec(Connection c, String sql) throws Exception {
		try (PreparedStatement ps = c.prepareStatement(sql)) {
			ps.executeUpdate();
		}
	}

	@Test
	void soapRequestIsRoutedByItsBody() throws Exception {
		File file = Files.createTempFile("soap", ".xml").toFile();
		// The Body's first child is PlaceOrder in namespace urn:test:ws, which matches the
		// '{urn:test:ws}:PlaceOrder' key inserted above.
		Files.write(file.toPath(), ("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soapenv:Body><ws:PlaceOrder xmlns:ws=\"urn:test:ws\"><qty>2</qty></ws:PlaceOrder></soapenv:Body>"
				+ "</soapenv:Envelope>").getBytes(StandardCharsets.UTF_8));
		BusinessDocument doc = new BusinessDocument("vuid-soap-1", file);
		doc.setDocument(file);
		doc.setContentType("text/xml; charset=UTF-8");
		doc.setValue("SOAPAction", "\"urn:test:ws#PlaceOrder\"");
		// The Basic credentials are the business id, a slash and the user name, then a colon and
		// the password, Base64-encoded. The expected FromPartnerBusinessId is the part before the
		// slash.
		doc.setValue("Authorization", "Basic " + Base64.getEncoder().encodeToString("958010001/alice:secret".getBytes(StandardCharsets.UTF_8)));

		SOAPChannelParseHandler handler = new SOAPChannelParseHandler();
		// Initialised with an empty Context and null before applies is called.
		handler.init(new Context(), null);
		assertTrue(handler.applies(doc));
		handler.process(doc);

		// The document's toString becomes the failure message.
		assertFalse("Failed".equals(doc.getDocumentState()), doc.toString());
		// Expects these values: protocol "Web Service", and the process, activity and action codes
		// from the CF_WEBSERVICE row.
		assertEquals("Web Service", doc.getValue("FromProtocolName"));
		assertEquals("OrderService", doc.getValue("FromProcessCode"));
		assertEquals("Ordering", doc.getValue("ActivityName"));
		assertEquals("PlaceOrder", doc.getValue("GlobalBusinessActionCode"));
		assertEquals("958010001", doc.getValue("FromPartnerBusinessId"));

		// a wrong password routes nothing
		BusinessDocument bad = new BusinessDocument("vuid-soap-2", file);
		// The second document reuses the same file with the same action; only the password
		// differs.
		bad.setDocument(file);
		bad.setContentType("text/xml");
		bad.setValue("SOAPAction", "\"urn:test:ws#PlaceOrder\"");
		bad.setValue("Authorization", "Basic " + Base64.getEncoder().encodeToString("958010001/alice:wrong".getBytes(StandardCharsets.UTF_8)));
		// Its result is not asserted; only the missing business id after process is checked.
		handler.applies(bad);
		handler.process(bad);
		// A wrong password leaves FromPartnerBusinessId unset (null).
		assertEquals(null, bad.getValue("FromPartnerBusinessId"));
	}

	@Test
	void soapWithAttachmentsRequestIsRoutedByItsRootPart() throws Exception {
		File file = Files.createTempFile("soap", ".mime").toFile();
		// The parts are separated by --MIMEBoundary lines with CRLF line endings. The envelope is
		// the first part, with Content-ID <root>, a text/plain attachment follows, and the closing
		// boundary ends in --.
		Files.write(file.toPath(), ("--MIMEBoundary\r\nContent-Type: text/xml; charset=UTF-8\r\nContent-ID: <root>\r\n\r\n"
				+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soapenv:Body><ws:PlaceOrder xmlns:ws=\"urn:test:ws\"><qty>2</qty></ws:PlaceOrder></soapenv:Body>"
				+ "</soapenv:Envelope>\r\n--MIMEBoundary\r\nContent-Type: text/plain\r\nContent-ID: <att>\r\n\r\nattached\r\n"
				+ "--MIMEBoundary--\r\n").getBytes(StandardCharsets.UTF_8));
		BusinessDocument doc = new BusinessDocument("vuid-soap-3", file);
		doc.setDocument(file);
		// start="<root>" names the root part by its Content-ID, and boundary matches the delimiter
		// written in the file.
		doc.setContentType("multipart/related; type=\"text/xml\"; start=\"<root>\"; boundary=\"MIMEBoundary\"");
		doc.setValue("SOAPAction", "\"urn:test:ws#PlaceOrder\"");
		doc.setValue("Authorization", "Basic " + Base64.getEncoder().encodeToString("958010001/alice:secret".getBytes(StandardCharsets.UTF_8)));

		SOAPChannelParseHandler handler = new SOAPChannelParseHandler();
		handler.init(new Context(), null);
		assertTrue(handler.applies(doc));
		handler.process(doc);

		assertFalse("Failed".equals(doc.getDocumentState()), doc.toString());
		// Routing from the root part is confirmed by this single process code.
		assertEquals("OrderService", doc.getValue("FromProcessCode"));
	}
}
