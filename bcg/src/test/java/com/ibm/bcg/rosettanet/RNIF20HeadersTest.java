/*
 * Round-trips RNIF 2.0 headers through RNDeliveryHeader and RNServiceHeader. Each test fills a
 * values object, has one instance build the XML from it, then gives that XML string to a second
 * instance and compares the fields read back. The engine host is started once before any test, and
 * both tests share the template directory path set there. The service-header test also checks that
 * a request's XML has none of the reply or signal parts.
 */
package com.ibm.bcg.rosettanet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.host.EngineTestHost;
import com.ibm.bcg.rosettanet.data.RNDeliveryHeaderRNIF20Data;
import com.ibm.bcg.rosettanet.data.RNServiceHeaderRNIF20Data;
import com.ibm.bcg.rosettanet.data.RNServiceHeaderRNIFDoc;

import java.io.File;
import java.util.Collections;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The RNIF 2.0 delivery and service headers are written from their values into the templates
 * the gateway's SQL ships, and read back by the same classes the inbound side uses; the parts a
 * message does not have (the reply reference of a request) are left out.
 */
class RNIF20HeadersTest
{
	/**
	 * Path of a directory with no template files, set once in host() and passed to every header
	 * constructor.
	 */
	static String docsDir;

	@BeforeAll
	static void host() throws Exception
	{
		// Started with no extra settings, before any header object is built.
		EngineTestHost.start(Collections.<String, String>emptyMap());
		// no template files there: the templates come from the database
		docsDir = new File(System.getProperty("java.io.tmpdir"), "rn-no-docs").getPath();
	}

	@Test
	void deliveryHeaderRoundTrip() throws Exception
	{
		RNDeliveryHeaderRNIF20Data values = new RNDeliveryHeaderRNIF20Data();
		values.secTransReqInd = "No";
		values.msgDateTime = "20261214T120000.000Z";
		values.msgSnd_gblBusId = "123456789";
		values.msgRec_glbBusId = "987654321";
		values.msgTrackingId = "track-1";
		RNDeliveryHeader out = new RNDeliveryHeader("V02.00", docsDir);
		// The overload taking a values object builds the XML and reports success as a boolean; the
		// String overload used below parses XML instead.
		assertTrue(out.createDeliveryHeader(values));

		// A fresh instance parses the generated string, so the values read back come only from the
		// XML and not from state left in out.
		RNDeliveryHeader in = new RNDeliveryHeader("V02.00", docsDir);
		in.createDeliveryHeader(out.getXMLString());
		// getValues returns a general type; the cast relies on the instance having been made for
		// V02.00.
		RNDeliveryHeaderRNIF20Data read = (RNDeliveryHeaderRNIF20Data) in.getValues();
		assertEquals("123456789", read.msgSnd_gblBusId);
		assertEquals("987654321", read.msgRec_glbBusId);
		assertEquals("track-1", read.msgTrackingId);
		assertEquals("20261214T120000.000Z", read.msgDateTime);
	}

	@Test
	void requestServiceHeaderRoundTrip() throws Exception
	{
		RNServiceHeaderRNIF20Data values = new RNServiceHeaderRNIF20Data();
		values.act_busActivityId = "Request Purchase Order";
		values.act_fromRoleClassCode = "Buyer";
		values.act_toRoleClassCode = "Seller";
		values.act_fromServiceBusServiceCode = "Buyer Service";
		values.act_toServiceBusServiceCode = "Seller Service";
		values.act_actGBAC = "Purchase Order Request Action";
		values.globalUsageCode = "Test";
		values.globalProcessIndicatorCode = "3A4";
		values.pipInstanceId = "PIP-1";
		values.pipVersionId = "V02.02";
		values.kip_globalBusId = "123456789";
		// Unlike the delivery header, the service header is built from a wrapper that carries the
		// RNIF version alongside the data.
		RNServiceHeaderRNIFDoc doc = new RNServiceHeaderRNIFDoc();
		doc.setRNIFVersion("V02.00");
		doc.setData(values);
		RNServiceHeader out = new RNServiceHeader("V02.00", docsDir);
		assertTrue(out.createServiceHeader(doc, 0));
		String xml = out.getXMLString();
		// A request answers nothing, so no reply, signal or unknown-partner element may appear;
		// the XML itself is the failure message.
		assertFalse(xml.contains("inReplyTo") || xml.contains("SignalIdentity") || xml.contains("UnknownInitiatingPartner"), xml);

		RNServiceHeader in = new RNServiceHeader("V02.00", docsDir);
		in.createServiceHeader(xml);
		// getValues(false) returns the wrapper, and getData unwraps the RNIF 2.0 data.
		RNServiceHeaderRNIF20Data read = (RNServiceHeaderRNIF20Data) in.getValues(false).getData();
		assertEquals("3A4", read.globalProcessIndicatorCode);
		assertEquals("PIP-1", read.pipInstanceId);
		assertEquals("Purchase Order Request Action", read.act_actGBAC);
		assertEquals("Buyer", read.act_fromRoleClassCode);
		assertEquals("123456789", read.kip_globalBusId);
		// act_sigGBSC was never set on the request, so after the round trip it must still be null.
		assertNull(read.act_sigGBSC);
	}
}
