/*
 * Drives the ebMS 2.0 inbound handlers directly on documents built in the test, with no transport
 * involved. inbound writes a multipart/related message (a SOAP envelope plus one payload part) to
 * a temp file and sets the content type and SOAPAction that the receiver would record.
 * EBMSProtocolParseHandler then fills the routing values and attachments, EBMSGenerateMessage
 * writes the acknowledgement to the signal directory, and EBMSSplitAndParse hands the payloads to
 * the main flow. The signal directory property must be set before GatewayHost.bind, which runs
 * once for the class, and the Pong test works on the log tables alone.
 */
package com.ibm.bcg.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.host.EngineTestHost;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.ListIterator;
import java.util.zip.GZIPOutputStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * An inbound ebMS 2.0 message with acknowledgement requested is recognised by the protocol parse
 * handler, unpackaged into its routing values and payload, and answered with an
 * eb:Acknowledgment that goes into the signal flow. A Pong's status is logged for the Ping it
 * refers to.
 */
public class EBMSInboundTest {

	/**
	 * Must match in both the message body and the content type header, or the parts cannot be
	 * split.
	 */
	private static final String BOUNDARY = "ebms-boundary";

	/**
	 * Created fresh for each run of the class, so the acknowledgement test can count the .vcm
	 * files in it.
	 */
	private static File signalDir;

	@BeforeAll
	static void host() throws Exception {
		signalDir = Files.createTempDirectory("ebmssignal").toFile();
		// Set before the host is bound, so acknowledgements written to the signal flow land in the
		// empty temporary directory.
		System.setProperty("bcg.receiver.signal.persistpath", signalDir.getAbsolutePath());
		GatewayHost.bind();
	}

	/**
	 * Builds the wire form: the SOAP part with Content-ID soap-part, then the caller's payload
	 * part with its own headers, then the closing boundary. The manifest references cid:payload-1
	 * with role OrderRole, so payload parts must carry Content-ID payload-1 to be matched to it.
	 */
	private static String message(String payloadPart) {
		String soap = "<SOAP:Envelope xmlns:SOAP=\"http://schemas.xmlsoap.org/soap/envelope/\""
				+ " xmlns:eb=\"" + EBMSSoapMessage.ebURL + "\" xmlns:xlink=\"http://www.w3.org/1999/xlink\">"
				+ "<SOAP:Header><eb:MessageHeader SOAP:mustUnderstand=\"1\" eb:version=\"2.0\">"
				+ "<eb:From><eb:PartyId eb:type=\"urn:duns\">111111111</eb:PartyId><eb:Role>Buyer</eb:Role></eb:From>"
				+ "<eb:To><eb:PartyId eb:type=\"urn:duns\">222222222</eb:PartyId><eb:Role>Seller</eb:Role></eb:To>"
				+ "<eb:CPAId>cpa-1</eb:CPAId><eb:ConversationId>conv-1</eb:ConversationId>"
				+ "<eb:Service eb:type=\"string\">Order$1.0</eb:Service><eb:Action>NewOrder</eb:Action>"
				+ "<eb:MessageData><eb:MessageId>msg-1@partner</eb:MessageId>"
				+ "<eb:Timestamp>2030-01-01T10:00:00Z</eb:Timestamp></eb:MessageData>"
				+ "<eb:DuplicateElimination/></eb:MessageHeader>"
				+ "<eb:AckRequested SOAP:mustUnderstand=\"1\" eb:version=\"2.0\" eb:signed=\"false\"/>"
				+ "</SOAP:Header><SOAP:Body><eb:Manifest eb:version=\"2.0\">"
				+ "<eb:Reference xlink:href=\"cid:payload-1\" xlink:role=\"OrderRole\">"
				+ "<eb:Description xml:lang=\"en\">the order</eb:Description></eb:Reference>"
				+ "</eb:Manifest></SOAP:Body></SOAP:Envelope>";
		// Each part opens with --boundary and a CRLF, and the last delimiter ends with an extra
		// "--".
		return "--" + BOUNDARY + "\r\nContent-Type: text/xml; charset=UTF-8\r\nContent-ID: <soap-part>\r\n\r\n"
				+ soap + "\r\n--" + BOUNDARY + "\r\n" + payloadPart + "\r\n--" + BOUNDARY + "--\r\n";
	}

	/** The message as the receiver stores it, with its content type and SOAPAction header. */
	private static BusinessDocument inbound(String vuid, String payloadPart) throws Exception {
		File file = new File(Files.createTempDirectory("ebmsin").toFile(), "in.vcm");
		Files.write(file.toPath(), message(payloadPart).getBytes(StandardCharsets.UTF_8));
		BusinessDocument vcDoc = new BusinessDocument(vuid, file);
		vcDoc.setDocument(file);
		// The start parameter names the SOAP part by its Content-ID, which tells the parser which
		// part is the envelope.
		vcDoc.setContentType("multipart/related; type=\"text/xml\"; boundary=\"" + BOUNDARY + "\"; start=\"<soap-part>\"");
		HashMap headers = new HashMap();
		// The ebXML value is stored with its quotes, as they appear on the wire.
		headers.put("SOAPAction", "\"ebXML\"");
		vcDoc.setTransportHeaders(headers);
		return vcDoc;
	}

	@Test
	void inboundMessageIsRecognisedUnpackagedAndAcknowledged() throws Exception {
		BusinessDocument vcDoc = inbound("vuid-ebms-1", "Content-Type: application/xml\r\nContent-ID: <payload-1>\r\n\r\n"
				+ "<Order><Item>42</Item></Order>");

		EBMSProtocolParseHandler handler = new EBMSProtocolParseHandler();
		handler.init(new Context(), null);
		// applies must accept the document before process is called, the same check the receiver
		// makes.
		assertTrue(handler.applies(vcDoc));
		handler.process(vcDoc);

		assertFalse("Failed".equals(vcDoc.getDocumentState()), vcDoc.toString());
		assertEquals("NewOrder", vcDoc.getValue("GlobalBusinessActionCode"));
		// The service is "Order$1.0", and the process code is the part before the dollar sign,
		// "Order".
		assertEquals("Order", vcDoc.getValue("FromProcessCode"));
		assertEquals("msg-1@partner", vcDoc.getValue("DocumentId"));
		assertEquals("111111111", vcDoc.getValue("FromPartnerBusinessId"));
		assertEquals("222222222", vcDoc.getValue("ToPartnerBusinessId"));
		assertEquals("true", vcDoc.getValue("AckRequested"));
		ListIterator attachments = vcDoc.getAttachments();
		// Attachments come in part order, so the second one is the payload.
		attachments.next(); // the SOAP envelope
		RtrAttachment payload = (RtrAttachment) attachments.next();
		assertEquals("cid:payload-1", payload.getURI());
		assertEquals("OrderRole", payload.getRole());
		// Trimmed because the part's content runs up to the CRLF before the next boundary.
		assertEquals("<Order><Item>42</Item></Order>", new String(Files.readAllBytes(payload.getFile().toPath()), StandardCharsets.UTF_8).trim());

		new EBMSGenerateMessage().generateAckMessage(vcDoc);
		// Only this test generates an acknowledgement, so exactly one .vcm file is expected.
		File[] signals = signalDir.listFiles((d, name) -> name.endsWith(".vcm"));
		assertNotNull(signals);
		assertEquals(1, signals.length);
		String ack = new String(Files.readAllBytes(signals[0].toPath()), StandardCharsets.UTF_8);
		assertTrue(ack.contains("Acknowledgment"), ack);
		assertTrue(ack.contains("<eb:RefToMessageId>msg-1@partner</eb:RefToMessageId>"), ack);
		// The acknowledgement goes back to the sender. Its From party 222222222 must therefore
		// appear before the To party 111111111, the reverse of the inbound message.
		assertTrue(ack.contains("222222222") && ack.indexOf("222222222") < ack.indexOf("111111111"), ack);
	}

	@Test
	void compressedPayloadKeepsItsManifestRoleAndOriginalType() throws Exception {
		// The payload is gzipped and then base64-encoded in MIME form for the part body. The
		// OriginalContentType header tells the handler what type the payload had before
		// compression.
		ByteArrayOutputStream gz = new ByteArrayOutputStream();
		try (GZIPOutputStream out = new GZIPOutputStream(gz)) {
			out.write("<Order><Item>42</Item></Order>".getBytes(StandardCharsets.UTF_8));
		}
		BusinessDocument vcDoc = inbound("vuid-ebms-2", "Content-Type: application/gzip\r\nOriginalContentType: application/xml\r\n"
				+ "Content-Transfer-Encoding: base64\r\nContent-ID: <payload-1>\r\n\r\n"
				+ Base64.getMimeEncoder().encodeToString(gz.toByteArray()));
		EBMSProtocolParseHandler handler = new EBMSProtocolParseHandler();
		handler.init(new Context(), null);
		handler.process(vcDoc);

		assertFalse("Failed".equals(vcDoc.getDocumentState()), vcDoc.toString());
		ListIterator attachments = vcDoc.getAttachments();
		attachments.next(); // the SOAP envelope
		RtrAttachment payload = (RtrAttachment) attachments.next();
		assertEquals("OrderRole", payload.getRole());
		// After unpacking, the attachment reports the original type rather than application/gzip.
		assertEquals("application/xml", payload.getContentType());
		// Compared without trim, because the decompressed bytes must be exactly the original
		// order.
		assertEquals("<Order><Item>42</Item></Order>", new String(Files.readAllBytes(payload.getFile().toPath()), StandardCharsets.UTF_8));
	}

	/** A payload that cannot be put into the main flow (its inbound folder is gone) fails the message instead of marking it Sent. */
	@Test
	void splitFailsTheMessageWhenAPayloadCannotEnterTheFlow() throws Exception {
		BusinessDocument vcDoc = inbound("vuid-ebms-3", "Content-Type: application/xml\r\nContent-ID: <payload-1>\r\n\r\n"
				+ "<Order><Item>42</Item></Order>");
		EBMSProtocolParseHandler handler = new EBMSProtocolParseHandler();
		handler.init(new Context(), null);
		handler.process(vcDoc);
		// File.delete removes a directory only when it is empty, hence the assertion message.
		File mainIn = new File(System.getProperty("bcg.data.dir"), "inbound/main");
		assertTrue(mainIn.delete(), mainIn + " not empty");
		try {
			assertEquals("Failed", new EBMSSplitAndParse().process(new Context(), vcDoc).getDocumentState());
		} finally {
			// Recreated in finally so later tests still find the inbound folder.
			mainIn.mkdirs();
		}
	}

	@Test
	void pongStatusIsLoggedForThePingItRefersTo() throws Exception {
		// Deletes rows from earlier runs. Status activity goes first, since it is found through
		// the header rows that the next statement removes.
		EngineTestHost.update("DELETE FROM LG_STATUS_ACTIVITY WHERE PROCESSHDRID IN (SELECT ROWID FROM LG_B2BPROCESS_HDR WHERE PROCESSID = 'conv-pong-t')");
		EngineTestHost.update("DELETE FROM LG_B2BPROCESS_HDR WHERE PROCESSID = 'conv-pong-t'");
		// This header row stands for the Ping. Its DOCUMENTID equals the RefToMessageId the Pong
		// carries, and its PROCESSID equals the Pong's ProcessId, which is the key the final query
		// joins on.
		EngineTestHost.update("INSERT INTO LG_B2BPROCESS_HDR (PROCESSID, DOCUMENTID, ACTION) VALUES ('conv-pong-t', 'ping-t@hub', 'Ping')");
		BusinessDocument pong = new BusinessDocument("vuid-pong-t", File.createTempFile("pong", ".vcm"));
		pong.setValue("ProcessId", "conv-pong-t");
		pong.setValue("RefToMessageId", "ping-t@hub");
		new EBMSLogging().updateMessageStatus(pong, "Received pong message, partner is up", null);
		assertEquals("Received pong message, partner is up", EngineTestHost.query("SELECT S.STATUS FROM LG_STATUS_ACTIVITY S"
				+ " JOIN LG_B2BPROCESS_HDR H ON H.ROWID = S.PROCESSHDRID WHERE H.PROCESSID = 'conv-pong-t'"));
	}
}
