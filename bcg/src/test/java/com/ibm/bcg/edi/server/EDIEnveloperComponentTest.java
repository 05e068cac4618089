/*
 * Tests the EDI enveloper and its transaction set against a local MariaDB database, through a
 * class-wide connection and a temp directory. Setup clears partner 93512's reconcile rows and sets
 * its next control numbers to interchange 41, group 7 and transaction 100. The first two tests
 * hand queued documents to an anonymous transaction set, envelope them with the connection in a
 * Context, and inspect the interchange images and attributes. The third uses two sets on separate
 * connections to check that the lock row in LG_LOCK for a partner pair is released by commit and
 * taken again when the pair is fetched again.
 */
package com.ibm.bcg.edi.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.edi.server.cache.BCGEDIEnveloperConfig;
import com.ibm.bcg.edi.server.util.BCGEDIControlNumbers;
import com.ibm.bcg.edi.server.util.BCGEDITransactionSet;
import com.ibm.bcg.host.EngineTestHost;
import com.ibm.bcg.server.BusinessDocument;

/** Queued outbound transactions are put into one X12 interchange with the partner's next control numbers. */
class EDIEnveloperComponentTest {
	static Connection conn;
	static File dir;

	@BeforeAll
	static void setUp() throws Exception {
		// The one connection serves the Context and every transaction set in the first two tests,
		// so control numbers are read and written through it.
		conn = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/bcg", "bcg", "bcg");
		sql("DELETE FROM LG_EDI_FA_RECONCILE WHERE TOPARTNERID = 93512");
		// REPLACE overwrites any row a prior run left, so enveloping starts from 41, 7 and 100.
		sql("REPLACE INTO PR_CONTROLNUM (PARTNERID, INTCTLNUM, GRPCTLNUM, TXCTLNUM) VALUES (93512, '41', '7', '100')");
		dir = Files.createTempDirectory("env").toFile();
	}

	@AfterAll
	static void tearDown() throws Exception {
		sql("DELETE FROM LG_EDI_FA_RECONCILE WHERE TOPARTNERID = 93512");
		sql("DELETE FROM PR_CONTROLNUM WHERE PARTNERID = 93512");
		conn.close();
	}

	static void sql(String s) throws Exception {
		try (Statement st = conn.createStatement()) {
			st.execute(s);
		}
	}

	/**
	 * Each call makes its own file and VUID from nanoTime; the attributes supply the partner ids,
	 * protocol, process code, envelope type and the sender and receiver interchange ids and
	 * qualifiers that end up in ISA and GS.
	 */
	static BusinessDocument transaction(String image) throws Exception {
		File f = new File(dir, "trx" + System.nanoTime());
		Files.write(f.toPath(), image.getBytes("ISO-8859-1"));
		BusinessDocument bdo = new BusinessDocument("TRX-" + System.nanoTime(), f);
		bdo.setAttribute("InProcessDirectory", dir);
		bdo.setAttribute("FromPartnerId", "93511");
		bdo.setAttribute("ToPartnerId", "93512");
		bdo.setAttribute("ToProtocolName", "X12V4R1");
		bdo.setAttribute("ToProcessCode", "850");
		bdo.setAttribute("bcg.edi.target.ENVTYPE", "X12");
		bdo.setAttribute("FRbcg.ro.edi.INTERCHANGEID", "HUB");
		bdo.setAttribute("FRbcg.ro.edi.INTERCHANGEQUAL", "ZZ");
		bdo.setAttribute("TObcg.ro.edi.INTERCHANGEID", "PARTNER");
		bdo.setAttribute("TObcg.ro.edi.INTERCHANGEQUAL", "01");
		return bdo;
	}

	/** A transaction set that hands out the given transactions, as the enveloper's queue does. */
	static BCGEDITransactionSet setOf(final List<BusinessDocumentInterface> queued) {
		// Only the iterator is overridden, so the set hands out the given list while other calls
		// such as getControlNumbers work with the connection.
		return new BCGEDITransactionSet(conn) {
			public Iterator getTransactionBDOIterator() {
				return queued.iterator();
			}
		};
	}

	/** Envelopes the set with the database connection in the context, as BCGEDIEnveloper does. */
	static BusinessDocumentInterface[] envelope(BCGEDITransactionSet set) throws Exception {
		Context ctx = new Context();
		ctx.setContext("DBConnection", conn);
		// The component is obtained and run with the same Context and config instance, which
		// carries the DBConnection entry.
		return new EDIEnveloperComponent().getInstance(ctx, BCGEDIEnveloperConfig.getInstance())
				.envelope(ctx, BCGEDIEnveloperConfig.getInstance(), set);
	}

	@Test
	void transactionsAreEnvelopedWithTheNextControlNumbers() throws Exception {
		final List<BusinessDocumentInterface> queued = new ArrayList<BusinessDocumentInterface>();
		queued.add(transaction("ST*850*0001~BEG*00*SA*PO-1**20240101~SE*3*0001~"));
		queued.add(transaction("ST*850*0002~BEG*00*SA*PO-2**20240101~SE*3*0002~"));
		BCGEDITransactionSet set = setOf(queued);
		BusinessDocumentInterface[] out = envelope(set);

		assertEquals(1, out.length);
		String ich = new String(Files.readAllBytes(out[0].getDocument().toPath()), "ISO-8859-1");
		// Interchange ids are padded to fifteen characters, so HUB is followed by twelve spaces;
		// the receiver's qualifier 01 comes from the TO attributes.
		assertTrue(ich.startsWith("ISA*00*          *00*          *ZZ*HUB            *01*PARTNER        *"), ich);
		assertTrue(ich.contains("*U*00401*000000041*0*P*>~GS*PO*HUB*PARTNER*"), ich);
		assertTrue(ich.contains("*7*X*004010~ST*850*0100~BEG*00*SA*PO-1**20240101~SE*3*0100~ST*850*0101~"), ich);
		assertTrue(ich.endsWith("SE*3*0101~GE*2*7~IEA*1*000000041~"), ich);
		assertEquals("EDI-X12", out[0].getAttribute("FromProtocolName"));
		assertEquals("ZZ-HUB", out[0].getAttribute("FromPartnerBusinessId"));
		// Control numbers and the Sent state are written back onto the queued inputs, not only
		// onto the output.
		assertEquals("000000041", queued.get(0).getAttribute("BCG_EDIICHGCNTRLNO"));
		assertEquals("0101", queued.get(1).getAttribute("BCG_EDITRANCNTRLNO"));
		assertEquals("Sent", queued.get(1).getDocumentState());
		BCGEDIControlNumbers next = set.getControlNumbers();
		assertEquals("42", next.getInterchangeControlNumber());
		assertEquals("8", next.getGroupControlNumber());
		assertEquals("102", next.getTransactionControlNumber());
	}

	@Test
	void anInterchangeClosedByATransactionOfAnotherTypeKeepsItsOwnProtocol() throws Exception {
		final List<BusinessDocumentInterface> queued = new ArrayList<BusinessDocumentInterface>();
		queued.add(transaction("ST*850*0001~BEG*00*SA*PO-1**20240101~SE*3*0001~"));
		BusinessDocument orders = transaction("UNH+1+ORDERS:D:96A:UN'BGM+220+PO-2'UNT+3+1'");
		orders.setAttribute("bcg.edi.target.ENVTYPE", "EDIFACT");
		queued.add(orders);
		BusinessDocumentInterface[] out = envelope(setOf(queued));

		assertEquals(2, out.length);
		for (BusinessDocumentInterface ich : out) {
			String image = new String(Files.readAllBytes(ich.getDocument().toPath()), "ISO-8859-1");
			assertEquals(image.startsWith("ISA") ? "EDI-X12" : "EDI-EDIFACT", ich.getAttribute("FromProtocolName"), image);
		}
	}

	@Test
	void aPairFetchedAgainAfterACommitIsLockedAgain() throws Exception {
		EngineTestHost.start(Collections.<String, String>emptyMap());
		try (Connection own = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/bcg", "bcg", "bcg");
				Connection another = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/bcg", "bcg", "bcg")) {
			BCGEDITransactionSet set = new BCGEDITransactionSet(own);
			BCGEDITransactionSet other = new BCGEDITransactionSet(another);
			// ENVQ-0 is queued alone before the other set fetches, so that set locks pair
			// 93513~93514 and leaves ENVQ-1's pair for the first set.
			EngineTestHost.update("INSERT INTO CF_ENVELOPEQ (VUID, FROMPARTNERID, TOPARTNERID) VALUES ('ENVQ-0', 93513, 93514)");
			assertTrue(other.fetchNextTransactionSet(false, 1000));
			EngineTestHost.update("INSERT INTO CF_ENVELOPEQ (VUID, FROMPARTNERID, TOPARTNERID) VALUES ('ENVQ-1', 93511, 93512)");
			assertTrue(set.fetchNextTransactionSet(false, 1000));
			// Only ENVQ-1 was fetched, so the set holds only the row for pair 93511~93512.
			assertEquals("[ENVQ-1]", set.transactions.toString());
			other.removeTransactionSet();
			other.commit();
			// query returns null when no row matches, so null shows that commit freed the other
			// set's lock while the first set's lock stays.
			assertNull(EngineTestHost.query("SELECT COMPONENTNAME FROM LG_LOCK WHERE LOCKID = '93513~93514'"));
			assertEquals("EDIEnveloper", EngineTestHost.query("SELECT COMPONENTNAME FROM LG_LOCK WHERE LOCKID = '93511~93512'"));
			set.removeTransactionSet();
			set.commit();
			// A new row for the same pair, queued after the commit, must be fetched and locked by
			// the same set object again.
			EngineTestHost.update("INSERT INTO CF_ENVELOPEQ (VUID, FROMPARTNERID, TOPARTNERID) VALUES ('ENVQ-2', 93511, 93512)");
			assertTrue(set.fetchNextTransactionSet(false, 1000));
			assertEquals("[ENVQ-2]", set.transactions.toString());
			assertEquals("EDIEnveloper", EngineTestHost.query("SELECT COMPONENTNAME FROM LG_LOCK WHERE LOCKID = '93511~93512'"));
			set.removeTransactionSet();
			set.commit();
		}
	}
}
