/*
 * Writes a transport envelope holding one base64 payload and one attachment, marks it with the
 * sender's x-aux headers, and runs EAIUnPackagingHandler through init, applies and process on it.
 * It then checks that the document was not failed, that the packaging name was set, and that the
 * payload and the attachment with its role come out decoded.
 */
package com.ibm.bcg.eai;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.RtrAttachment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.ListIterator;

import org.junit.jupiter.api.Test;

/**
 * A back-end integration transport envelope sent by a back end (x-aux headers) is unpacked: its
 * base64 payload becomes the document and its attachment an attachment with its role.
 */
public class EAIUnPackagingTest {

	/**
	 * The envelope's elements and attributes are qualified with this namespace through the tr
	 * prefix.
	 */
	private static final String NS = "http://www.ibm.com/websphere/bcg/2006/v1.2/wbipackaging";

	/**
	 * Standard base64 of the UTF-8 bytes, as the envelope's encoding attribute declares.
	 */
	private static String b64(String s) {
		return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	void backendEnvelopeIsUnpacked() throws Exception {
		File dir = Files.createTempDirectory("eai").toFile();
		File file = new File(dir, "env.xml");
		Files.write(file.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<tr:transport-envelope xmlns:tr=\"" + NS + "\">"
				+ "<tr:payload tr:contentType=\"application/xml\" tr:encoding=\"base64\">" + b64("<Order>1</Order>") + "</tr:payload>"
				+ "<tr:attachment tr:contentType=\"text/plain\" tr:encoding=\"base64\" tr:role=\"Invoice\">" + b64("note") + "</tr:attachment>"
				+ "</tr:transport-envelope>").getBytes(StandardCharsets.UTF_8));
		BusinessDocument doc = new BusinessDocument("vuid-eai-1", file);
		doc.setDocument(file);
		// The directory the handler is given for the files it writes.
		doc.setValue("InProcessDirectory", dir);
		String[][] headers = { { "x-aux-sender-id", "111111111" }, { "x-aux-receiver-id", "222222222" },
				{ "x-aux-process-type", "Order" }, { "x-aux-process-version", "1.0" }, { "x-aux-protocol", "XML" },
				{ "x-aux-protocol-version", "1.0" }, { "x-aux-system-msg-id", "backend-1" } };
		for (String[] h : headers)
			doc.setValue(h[0], h[1]);

		EAIUnPackagingHandler handler = new EAIUnPackagingHandler();
		handler.init(new Context(), null);
		// applies must hold before process; the x-aux headers set above are what the handler is
		// given to recognize the envelope.
		assertTrue(handler.applies(doc));
		handler.process(doc);

		assertFalse("Failed".equals(doc.getDocumentState()), doc.toString());
		assertEquals("Backend Integration", doc.getValue("FromPackagingName"));
		assertEquals("<Order>1</Order>", new String(Files.readAllBytes(doc.getDocument().toPath()), StandardCharsets.UTF_8));
		ListIterator attachments = doc.getAttachments();
		RtrAttachment att = (RtrAttachment) attachments.next();
		assertEquals("note", new String(Files.readAllBytes(att.getFile().toPath()), StandardCharsets.UTF_8));
		assertEquals("Invoice", att.getRole());
		// Exactly one attachment must come out of the one attachment element.
		assertFalse(attachments.hasNext());
	}
}
