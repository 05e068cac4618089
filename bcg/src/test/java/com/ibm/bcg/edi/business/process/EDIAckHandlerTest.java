/*
 * Seeds two reconcile rows for partner 93521 (activity ACT-93501 with transaction 100 and
 * ACT-93502 with 101, both in interchange 41, group 7). It then runs EDIAckHandler on a 997 that
 * the partner 93522 sends back, with the test's MariaDB connection passed through the Context as
 * DBConnection. The 997 accepts transaction 0100 and rejects 0101 with code 5. The test expects
 * one LG_ACK row per original activity carrying the ack's document id, and a reject flag only on
 * the second.
 */
package com.ibm.bcg.edi.business.process;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.server.BusinessDocument;

/** An inbound 997 is reconciled with the transactions it acknowledges; a rejected one is recorded as such. */
class EDIAckHandlerTest {
	static Connection conn;

	@BeforeAll
	static void setUp() throws Exception {
		conn = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/bcg", "bcg", "bcg");
		// Clears rows from earlier runs first so the inserts and the ordered read below see only
		// this run's two activities.
		sql("DELETE FROM LG_ACK WHERE ORIGINALACTIVITYID LIKE 'ACT-935%'");
		sql("DELETE FROM LG_EDI_FA_RECONCILE WHERE FROMPARTNERID = 93521");
		sql("INSERT INTO LG_EDI_FA_RECONCILE (ORIGINALACTIVITYID, FROMPARTNERID, TOPARTNERID, INTCTLNUM, GRPCTLNUM, TXCTLNUM) VALUES"
				+ " ('ACT-93501', 93521, 93522, '41', '7', '100'), ('ACT-93502', 93521, 93522, '41', '7', '101')");
	}

	@AfterAll
	static void tearDown() throws Exception {
		sql("DELETE FROM LG_ACK WHERE ORIGINALACTIVITYID LIKE 'ACT-935%'");
		sql("DELETE FROM LG_EDI_FA_RECONCILE WHERE FROMPARTNERID = 93521");
		conn.close();
	}

	static void sql(String s) throws Exception {
		try (Statement st = conn.createStatement()) {
			st.execute(s);
		}
	}

	@Test
	void functionalAckIsReconciled() throws Exception {
		File f = File.createTempFile("ack", ".edi");
		// AK1 names group 7, and each AK2/AK5 pair reports one transaction: A for accepted, R with
		// code 5 for rejected. AK9 reports P with 2 included, 2 received and 1 accepted.
		Files.write(f.toPath(), "ST*997*0001~AK1*PO*7~AK2*850*0100~AK5*A~AK2*850*0101~AK5*R*5~AK9*P*2*2*1~SE*8*0001~".getBytes());
		BusinessDocument fa = new BusinessDocument("FA-" + System.nanoTime(), f);
		// The sender and receiver are swapped from the reconcile rows because the ack travels back
		// to the original sender.
		fa.setAttribute("FromPartnerId", "93522");
		fa.setAttribute("ToPartnerId", "93521");
		fa.setAttribute("FRBCG_DOCSYNTAX", "EDI_TRANSACTION");
		fa.setAttribute("FromProtocolName", "X12V4R1");
		fa.setAttribute("FromProcessCode", "997");
		fa.setAttribute("bcg.edi.ICHGSYNTAXID", "X");
		Context ctx = new Context();
		ctx.setContext("DBConnection", conn);
		EDIAckHandler handler = new EDIAckHandler();
		handler.init(ctx, null);

		assertTrue(handler.applies(fa));
		handler.process(fa);

		assertEquals("Sent", fa.getDocumentState());
		try (Statement st = conn.createStatement();
				ResultSet rs = st.executeQuery("SELECT ORIGINALACTIVITYID, ACKID, STATUSCODE, STATUSTEXT, REJECTFLAG FROM LG_ACK"
						+ " WHERE ORIGINALACTIVITYID LIKE 'ACT-935%' ORDER BY ORIGINALACTIVITYID")) {
			assertTrue(rs.next());
			assertEquals(fa.getDocumentUUID(), rs.getString(2));
			assertEquals("A", rs.getString(3));
			assertEquals(0, rs.getInt(5));
			assertTrue(rs.next());
			assertEquals("R", rs.getString(3));
			assertEquals("5", rs.getString(4));
			assertEquals(1, rs.getInt(5));
		}
	}
}
