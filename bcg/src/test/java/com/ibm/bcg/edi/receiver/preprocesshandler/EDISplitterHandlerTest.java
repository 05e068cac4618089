/*
 * Tests that EDISplitterHandler, with ISO-8859-1 as its encoding, accepts a file that holds an X12
 * interchange followed by an EDIFACT one, and returns one receiver document per interchange with
 * that interchange's exact text. The receiver document wraps the temp file itself, so after the
 * file is overwritten with XML the same document is checked again, and the handler must decline
 * it.
 */
package com.ibm.bcg.edi.receiver.preprocesshandler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.jupiter.api.Test;

import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.receiver.BCGReceiverUtil;
import com.ibm.bcg.bcgdk.receiver.ReceiverDocumentInterface;
import com.ibm.bcg.server.receiver.ReceiverTestHost;

/** A received file holding two interchanges is split into two documents before the workflow. */
class EDISplitterHandlerTest {
	/**
	 * The trailing newline after the IEA segment belongs to this constant, so the first output
	 * must keep it to compare equal.
	 */
	static final String X12 = "ISA*00*          *00*          *ZZ*SENDER         *ZZ*HUB            *240101*1200*U*00401*000000905*0*P*>~"
			+ "GS*PO*SENDER*HUB*20240101*1200*77*X*004010~ST*850*0001~BEG*00*SA*PO-1**20240101~SE*3*0001~GE*1*77~IEA*1*000000905~\n";
	/**
	 * The EDIFACT interchange opens with a UNA service string advice, which declares its
	 * separators and release character.
	 */
	static final String EDIFACT = "UNA:+.? 'UNB+UNOA:3+SENDER+HUB+240101:1200+42'UNH+1+ORDERS:D:96A:UN'BGM+220+PO?+1'UNT+3+1'UNZ+1+42'";

	@Test
	void fileIsSplitIntoItsInterchanges() throws Exception {
		ReceiverTestHost.start();
		HashMap attrs = new HashMap();
		// The same encoding writes the input and decodes the outputs, so every byte maps to one
		// character and the comparison is exact.
		attrs.put(HandlerConfigConstants.ENCODING, "ISO-8859-1");
		EDISplitterHandler handler = new EDISplitterHandler();
		handler.init(null, new Config("EDISplitter", attrs));
		File f = File.createTempFile("recv", ".edi");
		Files.write(f.toPath(), (X12 + EDIFACT).getBytes("ISO-8859-1"));
		ReceiverDocumentInterface rdi = BCGReceiverUtil.createReceiverDocument();
		rdi.setDocument(f);

		assertTrue(handler.applies(rdi));
		ReceiverDocumentInterface[] out = handler.process(rdi);

		assertEquals(2, out.length);
		assertEquals(X12, new String(Files.readAllBytes(out[0].getDocument().toPath()), "ISO-8859-1"));
		assertEquals(EDIFACT, new String(Files.readAllBytes(out[1].getDocument().toPath()), "ISO-8859-1"));
		// The syntax attribute is checked on the EDIFACT part to show that the second split
		// document is also marked as an interchange.
		assertEquals("EDI_INTERCHANGE", out[1].getAttribute("FRBCG_DOCSYNTAX"));

		// The handler is not re-created; only the file's content changes, so applies must decide
		// from the content.
		Files.write(f.toPath(), "<order/>".getBytes());
		assertFalse(handler.applies(rdi));
	}
}
