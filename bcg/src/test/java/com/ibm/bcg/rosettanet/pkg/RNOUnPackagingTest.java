/*
 * Runs an RNIF 2.0 message through RNOPackaging and then RNOUnPackaging against the test database.
 * host() inserts a 3A4 process, activity and action with their metadata and refreshes RNInfo so
 * the PIP can be resolved. clean() removes those rows and the buyer's state rows, both before and
 * after the tests. The helpers build preamble, delivery and service header XML as bytes, which
 * reach the packager as temp objects on the document. Two further tests cover how the activity log
 * handles an RNIF 1.1 signal and an RNDocument built without a business document.
 */
package com.ibm.bcg.rosettanet.pkg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.host.EngineTestHost;
import com.ibm.bcg.rosettanet.RNDeliveryHeader;
import com.ibm.bcg.rosettanet.RNPreamble;
import com.ibm.bcg.rosettanet.RNServiceHeader;
import com.ibm.bcg.rosettanet.data.RNDeliveryHeaderRNIF20Data;
import com.ibm.bcg.rosettanet.data.RNPreambleRNIF20Data;
import com.ibm.bcg.rosettanet.data.RNServiceHeaderRNIF11Data;
import com.ibm.bcg.rosettanet.data.RNServiceHeaderRNIF20Data;
import com.ibm.bcg.rosettanet.data.RNServiceHeaderRNIFDoc;
import com.ibm.bcg.rosettanet.pipInfo.RNInfo;
import com.ibm.bcg.rosettanet.util.RNActivityDtlLog;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.Message;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * An RNIF 2.0 purchase order request, with headers written from the gateway's templates, is
 * packaged by the outbound packager and unpackaged by the inbound one: the document then holds
 * the service content and its RosettaNet headers, and the PIP instance is logged in the state
 * tables.
 */
class RNOUnPackagingTest
{
	/**
	 * Sender and receiver business ids. BUYER also keys the state rows that clean() deletes, so no
	 * other data may use it.
	 */
	static final String BUYER = "333333333", SELLER = "444444444";
	/**
	 * Service content whose root tag matches the RootTag metadata from host(); after unpackaging,
	 * the trimmed file must equal it.
	 */
	static final String CONTENT = "<Pip3A4PurchaseOrderRequest><thisDocumentIdentifier>PO-9</thisDocumentIdentifier>"
			+ "</Pip3A4PurchaseOrderRequest>";

	@TempDir
	File dir;

	@BeforeAll
	static void host() throws Exception
	{
		EngineTestHost.start(Collections.<String, String>emptyMap());
		// clean() runs first as well, so rows left by an earlier failed run cannot collide with
		// the fixed ids 9911 to 9913.
		clean();
		// Three routing objects: 9911 is the 3A4 process at V02.02, 9912 its activity and 9913 its
		// action. Their names equal the values the service header carries.
		EngineTestHost.update("INSERT INTO CF_ROUTINGOBJECT (ROUTINGOBJID, ROUTINGOBJNAME, ROUTINGOBJCD, ROUTINGOBJVER,"
				+ " ROUTINGOBJTYPEKEY) VALUES (9911, 'Request Purchase Order', '3A4', 'V02.02', 'Process'),"
				+ " (9912, 'Request Purchase Order', 'Request Purchase Order', NULL, 'Activity'),"
				+ " (9913, 'Purchase Order Request Action', 'Purchase Order Request Action', NULL, 'Action')");
		// Metadata for the 9911/9912/9913 triple, one row per pair, keyed by METADEFKEY.
		String[][] meta = { { "DTDName", "Pip3A4PurchaseOrderRequest" }, { "FrService", "Buyer Service" },
				{ "ToService", "Seller Service" }, { "FrRole", "Buyer" }, { "ToRole", "Seller" },
				{ "RootTag", "Pip3A4PurchaseOrderRequest" } };
		for (String[] m : meta)
			EngineTestHost.update("INSERT INTO CF_RNPIPMETAVALUE (PROCESSOBJID, ACTIVITYOBJID, ACTIONOBJID, METADEFKEY,"
					+ " METADEFVALUE) VALUES (9911, 9912, 9913, ?, ?)", m[0], m[1]);
		// Reloads the PIP definitions after the inserts so lookups see the new 3A4 entry.
		new RNInfo().refresh(null);
	}

	@AfterAll
	static void clean() throws Exception
	{
		// Detail rows are found through their header's RNSTATEHDRID, so they are deleted by join
		// before the headers go.
		EngineTestHost.update("DELETE D FROM BP_RNSTATEDTL D JOIN BP_RNSTATEHDR H USING (RNSTATEHDRID) WHERE H.INITBUSINESSID = ?", BUYER);
		EngineTestHost.update("DELETE FROM BP_RNSTATEHDR WHERE INITBUSINESSID = ?", BUYER);
		EngineTestHost.update("DELETE FROM CF_RNPIPMETAVALUE WHERE PROCESSOBJID = 9911");
		EngineTestHost.update("DELETE FROM CF_ROUTINGOBJECT WHERE ROUTINGOBJID IN (9911, 9912, 9913)");
	}

	/**
	 * Preamble from an empty data object, as UTF-8 bytes for RN_PRString.
	 */
	static byte[] preamble(String docsDir) throws Exception
	{
		RNPreamble preamble = new RNPreamble("V02.00", docsDir);
		preamble.createPreamble(new RNPreambleRNIF20Data());
		return preamble.getXMLString().getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * Delivery header from BUYER to SELLER with tracking id track-9.
	 */
	static byte[] deliveryHeader(String docsDir) throws Exception
	{
		RNDeliveryHeaderRNIF20Data values = new RNDeliveryHeaderRNIF20Data();
		values.secTransReqInd = "No";
		values.msgDateTime = "20261214T120000.000Z";
		values.msgSnd_gblBusId = BUYER;
		values.msgRec_glbBusId = SELLER;
		values.msgTrackingId = "track-9";
		RNDeliveryHeader header = new RNDeliveryHeader("V02.00", docsDir);
		header.createDeliveryHeader(values);
		return header.getXMLString().getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * Service header for the 3A4 request action with instance PIP-9, the id the state query in the
	 * first test filters on.
	 */
	static byte[] serviceHeader(String docsDir) throws Exception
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
		values.pipInstanceId = "PIP-9";
		values.pipVersionId = "V02.02";
		values.kip_globalBusId = BUYER;
		RNServiceHeaderRNIFDoc doc = new RNServiceHeaderRNIFDoc();
		doc.setRNIFVersion("V02.00");
		doc.setData(values);
		RNServiceHeader header = new RNServiceHeader("V02.00", docsDir);
		header.createServiceHeader(doc, 0);
		return header.getXMLString().getBytes(StandardCharsets.UTF_8);
	}

	@Test
	void packagedRequestIsUnpackagedAndLogged() throws Exception
	{
		// A path under the temp dir that is never created.
		String docsDir = new File(dir, "no-docs").getPath();
		File content = new File(dir, "po9");
		Files.write(content.toPath(), CONTENT.getBytes(StandardCharsets.UTF_8));
		BusinessDocument out = new BusinessDocument("vuid-out-9", content);
		// The three headers go in as byte arrays under the RN_*String keys.
		out.setTempObject("RN_PRString", preamble(docsDir));
		out.setTempObject("RN_DHString", deliveryHeader(docsDir));
		out.setTempObject("RN_SHString", serviceHeader(docsDir));
		// Packaging goes from Backend Integration 1.0 to RNIF V02.00. The TO attributes set
		// compression to NONE, with a 0KB threshold for all content types.
		out.setValue("ToProtocolVersion", "V02.00");
		out.setValue("FromProtocolVersion", "1.0");
		out.setValue("FromPackagingName", "Backend Integration");
		out.setValue("TObcg.ro.RNIF20.Compression", "bcg.ro.attropt.value.NONE");
		out.setValue("TObcg.ro.RNIF20.CompressContentType", "ALL");
		out.setValue("TObcg.ro.RNIF20.CompressSize", "0KB");
		new RNOPackaging().process(out, null);
		// The packager leaves its transport headers on the document; x-rn-version joins the
		// protocol name and version.
		assertEquals("RosettaNet/V02.00", ((HashMap) out.getObject("OutboundTransportHeaders")).get("x-rn-version"));
		assertTrue(out.getContentType().startsWith("multipart/related"));

		// The inbound document reads the packaged file at out's location, so the packager's output
		// plus these attributes is all the unpackager gets.
		BusinessDocument in = new BusinessDocument("vuid-in-9", out.getLocation());
		in.setValue("FromProtocolVersion", "V02.00");
		in.setValue("FromProtocolName", "RosettaNet");
		in.setValue("FromPackagingName", "RNIF");
		in.setValue("FromPackagingVersion", "V02.00");
		// These values match BUYER and PIP-9, which the state query below filters on.
		in.setValue("InitiatingPartnerBusinessId", BUYER);
		in.setValue("ProcessId", "PIP-9");
		new RNOUnPackaging().process(in, null);

		Message[] errors = in.getNewMessages();
		// Errors surface as new messages on the document; on failure, the first one's
		// ArgumentString becomes the assertion text.
		assertTrue(errors == null || errors.length == 0, errors == null ? "" : errors[0].getValue("ArgumentString"));
		// After unpackaging, the document's file holds only the service content; trim drops
		// surrounding whitespace.
		assertEquals(CONTENT, new String(Files.readAllBytes(in.getLocation().toPath()), StandardCharsets.UTF_8).trim());
		assertTrue(new String((byte[]) in.getTempObject("RN_SHString"), StandardCharsets.UTF_8).contains("PIP-9"));
		// The state detail row for this instance must carry the action code from the service
		// header.
		assertEquals("Purchase Order Request Action", EngineTestHost.query("SELECT D.GLBBUSACTIONCD FROM BP_RNSTATEDTL D"
				+ " JOIN BP_RNSTATEHDR H USING (RNSTATEHDRID) WHERE H.INITBUSINESSID = ? AND H.PROCESSINSTANCEID = 'PIP-9'", BUYER));
	}

	@Test
	void rnif11SignalRecordsTheActionItAnswers() throws Exception
	{
		// An RNIF 1.1 signal with only sig_inretoGBAC set.
		RNServiceHeaderRNIF11Data signal = new RNServiceHeaderRNIF11Data();
		signal.sig_inretoGBAC = "Purchase Order Request Action";
		BusinessDocument in = new BusinessDocument("vuid-sig-9", new File(dir, "sig9"));
		RNActivityDtlLog.setRNActivityData(in, "Test", signal);
		// The action the signal answers is copied into IRTGlobalBusinessActionCode.
		assertEquals("Purchase Order Request Action", in.getValue("IRTGlobalBusinessActionCode"));
	}

	@Test
	void messageWithoutDocumentReachesItsNullCheck() throws Exception
	{
		String docsDir = new File(dir, "no-docs").getPath();
		// Built from the four byte arrays alone, with no business document; it yields neither an
		// RN object nor errors.
		RNDocument rn = new RNDocument(preamble(docsDir), deliveryHeader(docsDir), serviceHeader(docsDir),
				CONTENT.getBytes(StandardCharsets.UTF_8));
		assertNull(rn.getRNObject());
		assertNull(rn.getErrors());
	}
}
