/*
 * Drives ToSponsorBusProcess on a 0A1 business document built by zeroA1, using rows seeded in the
 * engine's test database. It then checks the new messages on the returned document and the
 * matching state header row. host starts the engine, clears leftovers through clean, marks ROUTED
 * as routing 0A1s, and adds state rows P1 and P2 for INIT with no sent status. clean runs again
 * after all tests. Each test works on its own process instance, so the two never touch the same
 * row.
 */
package com.ibm.bcg.sponsor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ibm.bcg.host.EngineTestHost;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.Message;

import java.io.File;
import java.util.Collections;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A 0A1 on its way to the sponsor: when the receiving business id routes 0A1s, the failed PIP is
 * marked as sent and an alertable 0A1 event is raised; otherwise nothing changes.
 */
class ToSponsorBusProcessTest
{
	/**
	 * These are nine-digit business ids; only ROUTED gets a PR_BUSIDROUTING row, so NOT_ROUTED has
	 * no routing entry at all.
	 */
	static final String INIT = "555555555", ROUTED = "666666666", NOT_ROUTED = "777777777";

	@BeforeAll
	static void host() throws Exception
	{
		EngineTestHost.start(Collections.<String, String>emptyMap());
		// Removes rows an earlier run left behind, since the inserts that follow would otherwise
		// add second rows for the same ids.
		clean();
		EngineTestHost.update("INSERT INTO PR_BUSIDROUTING (BUSINESSID, RN0A1FLG) VALUES (?, 1)", ROUTED);
		EngineTestHost.update("INSERT INTO BP_RNSTATEHDR (INITBUSINESSID, PROCESSINSTANCEID) VALUES (?, 'P1'), (?, 'P2')", INIT, INIT);
	}

	@AfterAll
	static void clean() throws Exception
	{
		EngineTestHost.update("DELETE FROM PR_BUSIDROUTING WHERE BUSINESSID = ?", ROUTED);
		EngineTestHost.update("DELETE FROM BP_RNSTATEHDR WHERE INITBUSINESSID = ?", INIT);
	}

	static BusinessDocument zeroA1(String processId, String to)
	{
		BusinessDocument doc = new BusinessDocument("vuid-" + processId, new File("0a1"));
		doc.setValue("InitiatingPartnerBusinessId", INIT);
		doc.setValue("ProcessId", processId);
		doc.setValue("ToPartnerBusinessId", to);
		return doc;
	}

	/**
	 * Counts the messages newly added to the document whose code equals code; the result is 0 when
	 * none match.
	 */
	static int events(BusinessDocument doc, String code)
	{
		int n = 0;
		for (Message m : doc.getNewMessages())
			if (code.equals(m.getMessageCode()))
				n++;
		return n;
	}

	@Test
	void routedZeroA1MarksThePipSent() throws Exception
	{
		BusinessDocument doc = new ToSponsorBusProcess().process(zeroA1("P1", ROUTED), null);

		assertEquals(1, events(doc, SponsorEventsConst.ALERTABLE_0A1));
		assertEquals("REQSENT", EngineTestHost.query(
				"SELECT MSGSENTSTATUSCD FROM BP_RNSTATEHDR WHERE INITBUSINESSID = ? AND PROCESSINSTANCEID = 'P1'", INIT));
	}

	@Test
	void unroutedZeroA1ChangesNothing() throws Exception
	{
		BusinessDocument doc = new ToSponsorBusProcess().process(zeroA1("P2", NOT_ROUTED), null);

		assertEquals(0, events(doc, SponsorEventsConst.ALERTABLE_0A1));
		// The row was inserted without MSGSENTSTATUSCD, so null shows the process left it as it
		// was.
		assertNull(EngineTestHost.query(
				"SELECT MSGSENTSTATUSCD FROM BP_RNSTATEHDR WHERE INITBUSINESSID = ? AND PROCESSINSTANCEID = 'P2'", INIT));
	}
}
