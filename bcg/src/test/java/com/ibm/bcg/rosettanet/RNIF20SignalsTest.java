/*
 * Builds RNIF 2.0 signals with RNReceiptAck and RNException from values objects and checks the XML
 * they produce. The receipt acknowledgement is written, then parsed by a second instance and its
 * digest read back. The exception is checked in place, by path lookups on the generated document.
 * The engine host is started once, and both tests share the empty template directory.
 */
package com.ibm.bcg.rosettanet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ibm.bcg.host.EngineTestHost;
import com.ibm.bcg.rosettanet.data.RNExceptionRNIF20Data;
import com.ibm.bcg.rosettanet.data.RNReceiptAckRNIF20Data;

import java.io.File;
import java.util.Collections;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The RNIF 2.0 signals the gateway sends back: a receipt acknowledgement carries the digest of
 * the acknowledged message (none when the message was not signed), an exception its codes and
 * text. The acknowledgement is read back as the partner's gateway reads it.
 */
class RNIF20SignalsTest
{
	/**
	 * Directory path with no template files, set in host() and used by every signal constructor.
	 */
	static String docsDir;

	@BeforeAll
	static void host() throws Exception
	{
		EngineTestHost.start(Collections.<String, String>emptyMap());
		docsDir = new File(System.getProperty("java.io.tmpdir"), "rn-no-docs").getPath();
	}

	/**
	 * Writes an acknowledgement with the given digest, checks that the non-repudiation part
	 * appears exactly when the digest is non-null, and returns what a fresh instance parses back.
	 * For example, null gives XML without NonRepudiationInformation and a null digest on return.
	 */
	static RNReceiptAckRNIF20Data receiptAck(String digest) throws Exception
	{
		RNReceiptAckRNIF20Data values = new RNReceiptAckRNIF20Data();
		values.origMsgDigest = digest;
		RNReceiptAck out = new RNReceiptAck("V02.00", docsDir);
		out.createReceiptAck(values);
		String xml = out.getXMLString();
		assertEquals(digest != null, xml.contains("NonRepudiationInformation"), xml);

		RNReceiptAck in = new RNReceiptAck("V02.00", docsDir);
		in.createReceiptAck(xml);
		return (RNReceiptAckRNIF20Data) in.getValues();
	}

	@Test
	void receiptAcknowledgementCarriesTheDigest() throws Exception
	{
		// The digest is treated as opaque text and must come back unchanged; the absent case must
		// stay absent.
		assertEquals("q83vEjRWeJA=", receiptAck("q83vEjRWeJA=").origMsgDigest);
		assertNull(receiptAck(null).origMsgDigest);
	}

	@Test
	void exceptionCarriesItsCodes() throws Exception
	{
		RNExceptionRNIF20Data values = new RNExceptionRNIF20Data();
		values.msgExceptionCd = "PRF.ACTN.GENERR";
		values.errorText = "validation failed";
		values.exceptionTypeCd = "General Exception";
		RNException out = new RNException("V02.00", docsDir);
		out.createException(values);
		String xml = out.getXMLString();
		// No offending component was set, so that optional element must be left out.
		assertFalse(xml.contains("offendingMessageComponent"), xml);

		// Reads from out.xmlDoc, the document as built, rather than re-parsing the string.
		assertEquals("PRF.ACTN.GENERR", RNCore.getXMLNodeValue(out.xmlDoc,
				"/ExceptionDescription/errorClassification/GlobalMessageExceptionCode"));
		assertEquals("validation failed", RNCore.getXMLNodeValue(out.xmlDoc, "/ExceptionDescription/errorDescription/FreeFormText"));
		assertEquals("General Exception", RNCore.getXMLNodeValue(out.xmlDoc, "/GlobalExceptionTypeCode"));
	}
}
