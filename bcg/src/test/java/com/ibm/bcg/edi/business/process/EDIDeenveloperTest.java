/*
 * Runs the inbound X12 steps on one interchange, ICH, which holds one group with two 850
 * transactions. The steps are de-enveloping into child documents with their control numbers and
 * envelope markers, duplicate marking on a second pass, interchange validation and source
 * validation that produces a 997. Each step gets the test's MariaDB connection through a Context
 * under DBConnection. deenvelope and interchange build a fresh file and document id for each call.
 * The two tests that need the map service are skipped when BusinessProcessUtil cannot supply one.
 */
package com.ibm.bcg.edi.business.process;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessUtil;
import com.ibm.bcg.bpe.server.cache.DocumentStopCache;
import com.ibm.bcg.edi.common.EnvelopeStateInfo;
import com.ibm.bcg.edi.common.WDIStateMgmtService;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.cache.CacheManager;

/** An inbound X12 interchange is de-enveloped into its transactions and acknowledged with a 997. */
class EDIDeenveloperTest {
	/**
	 * Segments end with "~" and a newline, elements are split by "*" and ">" is the sub-element
	 * separator. Each SE counts three segments (ST, BEG, SE), and GE and IEA repeat the group and
	 * interchange control numbers 77 and 000000905.
	 */
	static final String ICH = "ISA*00*          *00*          *ZZ*SENDER         *ZZ*HUB            *240101*1200*U*00401*000000905*0*P*>~\n"
			+ "GS*PO*SENDER*HUB*20240101*1200*77*X*004010~\n"
			+ "ST*850*0001~BEG*00*SA*PO-1**20240101~SE*3*0001~\n"
			+ "ST*850*0002~BEG*00*SA*PO-2**20240101~SE*3*0002~\n"
			+ "GE*2*77~IEA*1*000000905~\n";

	static Connection conn;
	static File dir;

	@BeforeAll
	static void setUp() throws Exception {
		conn = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/bcg", "bcg", "bcg");
		dir = Files.createTempDirectory("edi").toFile();
	}

	@BeforeEach
	void clean() throws Exception {
		try (Statement st = conn.createStatement()) {
			st.execute("DELETE FROM LG_EDI_FA_RECONCILE WHERE FROMPARTNERID = 93501");
		}
	}

	@AfterAll
	static void tearDown() throws Exception {
		try (Statement st = conn.createStatement()) {
			st.execute("DELETE FROM LG_EDI_FA_RECONCILE WHERE FROMPARTNERID = 93501");
		}
		conn.close();
	}

	/**
	 * getMapService signals a missing service by throwing IllegalStateException, which turns into
	 * false here and a skipped test through assumeTrue.
	 */
	static boolean mapService() {
		try {
			BusinessProcessUtil.getMapService();
			return true;
		} catch (IllegalStateException e) {
			return false;
		}
	}

	/** De-envelopes ICH as the interchange ich, received from partner 93501 for 93502. */
	static BusinessDocumentInterface deenvelope(BusinessDocument ich) throws Exception {
		ich.setAttribute("FromPartnerId", "93501");
		ich.setAttribute("ToPartnerId", "93502");
		ich.setAttribute("InProcessDirectory", dir);
		Context ctx = new Context();
		ctx.setContext("DBConnection", conn);
		return new EDIDeenveloper().process(ctx, ich);
	}

	/**
	 * Each call writes ICH to a new file under a new document id, so repeated calls differ only in
	 * id and file.
	 */
	static BusinessDocument interchange() throws Exception {
		File f = new File(dir, "ich" + System.nanoTime());
		Files.write(f.toPath(), ICH.getBytes("ISO-8859-1"));
		return new BusinessDocument("ICH-" + System.nanoTime(), f);
	}

	@Test
	void interchangeIsSplitIntoTransactions() throws Exception {
		BusinessDocumentInterface out = deenvelope(interchange());

		// The interchange itself ends as Sent, and its two transactions become children in input
		// order.
		assertEquals("Sent", out.getDocumentState());
		ArrayList children = out.getChildBDOs();
		assertEquals(2, children.size());
		BusinessDocumentInterface first = (BusinessDocumentInterface) children.get(0);
		assertEquals("850", first.getAttribute("FromProcessCode"));
		assertEquals("X12V4R1", first.getAttribute("FromProtocolName"));
		assertEquals("000000905", first.getAttribute("BCG_EDIICHGCNTRLNO"));
		assertEquals("77", first.getAttribute("BCG_EDIGRPCNTRLNO"));
		assertEquals("0001", first.getAttribute("BCG_EDITRANCNTRLNO"));
		// The first child marks the start of the envelope and the last marks its end.
		assertEquals("Y", first.getAttribute("bcg.edi.source.BEGENV"));
		assertEquals("Y", ((BusinessDocumentInterface) children.get(1)).getAttribute("bcg.edi.source.ENDENV"));
		assertEquals("N", first.getAttribute("bcg.edi.source.DUPENV"));
		// The child's file holds only its own ST through SE segments, without the trailing
		// newline.
		assertEquals("ST*850*0001~BEG*00*SA*PO-1**20240101~SE*3*0001~", new String(Files.readAllBytes(first.getDocument().toPath()), "ISO-8859-1"));

		// A second interchange with the same content is marked as a duplicate, though its file and
		// document id are new.
		assertEquals("Y", ((BusinessDocumentInterface) deenvelope(interchange()).getChildBDOs().get(0)).getAttribute("bcg.edi.source.DUPENV"));
	}

	@Test
	void interchangeValidationKeepsTheInterchangeControlNumber() throws Exception {
		assumeTrue(mapService(), "the map service is not in the build");
		BusinessDocument ich = interchange();
		ich.setAttribute("FromPartnerId", "93501");
		ich.setAttribute("ToPartnerId", "93502");
		ich.setAttribute("InProcessDirectory", dir);
		Context ctx = new Context();
		ctx.setContext("DBConnection", conn);
		// the gateway's cache of documents a user stopped, which the process checks before it introduces the 997
		if (CacheManager.getInstance().getCache("210053") == null)
			CacheManager.getInstance().putCache("210053", new DocumentStopCache());
		// The expected ICHGCTLNUM is the interchange control number from ICH's ISA segment.
		BusinessDocumentInterface out = new com.ibm.bcg.wtx.business.process.EDIValidateInterchange().process(ctx, ich);

		assertEquals("000000905", out.getAttribute("bcg.edi.ICHGCTLNUM"));
	}

	@Test
	void transactionsAreValidatedAndAcknowledgedWithA997() throws Exception {
		// the validator reads the FA map through the map service (bcg's MapServiceImpl)
		assumeTrue(mapService(), "the map service is not in the build");
		BusinessDocument ich = interchange();
		// Raising the second SE count to 4 makes it disagree with the three segments present. Only
		// that transaction is expected to fail, which gives the AK5*R*4 in the 997.
		Files.write(ich.getDocument().toPath(), ICH.replace("SE*3*0002", "SE*4*0002").getBytes("ISO-8859-1"));
		ArrayList children = deenvelope(ich).getChildBDOs();
		Context ctx = new Context();
		ctx.setContext("DBConnection", conn);
		for (Object child : children) new EDISourceValidator().process(ctx, (BusinessDocumentInterface) child);

		assertEquals("Failed", ((BusinessDocumentInterface) children.get(1)).getDocumentState());
		// The interchange's state is looked up by its document id, and its first functional ack is
		// the 997. That 997 comes from 93502, the receiver of the interchange.
		EnvelopeStateInfo state = WDIStateMgmtService.getUniqueInstance().getStateInfo(ich.getDocumentUUID());
		BusinessDocumentInterface fa = (BusinessDocumentInterface) state.getFunctionalAcks().next();
		assertEquals("997", fa.getAttribute("FromProcessCode"));
		assertEquals("93502", fa.getAttribute("FromPartnerId"));
		assertEquals("ST*997*0001~AK1*PO*77~AK2*850*0001~AK5*A~AK2*850*0002~AK5*R*4~AK9*P*2*2*1~SE*8*0001~",
				new String(Files.readAllBytes(fa.getDocument().toPath()), "ISO-8859-1"));
	}
}
