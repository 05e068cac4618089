/*
 * Starts an engine host with no extra properties and writes RosettaNet state header and detail
 * rows for a process instance under the initiating business id INIT. It marks the instance's
 * request as sent through RNStateLog, then asks RNMessages for its PIP messages to see whether,
 * and with which action, that instance is picked. pip, requestSent and due are used in that order:
 * pip writes the rows that requestSent updates, and due reads what both left. After all tests,
 * every row under INIT is removed.
 */
package com.ibm.bcg.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.host.EngineTestHost;
import com.ibm.bcg.validation.rosettanet.db.RNStateLog;

import java.sql.Connection;
import java.util.Collections;
import java.util.Vector;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The RosettaNet state engine's work list: a PIP whose request was sent and not acknowledged in
 * time is due for a resend, and for a failure notification (0A1) once its attempts are used up;
 * a PIP with no next action is not picked.
 */
class RNMessagesTest
{
	/**
	 * Every row the tests write carries this initiating business id, and both clean and pip delete
	 * by it.
	 */
	static final String INIT = "987654321";

	@BeforeAll
	static void host() throws Exception
	{
		EngineTestHost.start(Collections.<String, String>emptyMap());
	}

	@AfterAll
	static void clean() throws Exception
	{
		// Detail rows are deleted through the join on their header before the headers go, because
		// the join needs the header rows to find them.
		EngineTestHost.update("DELETE D FROM BP_RNSTATEDTL D JOIN BP_RNSTATEHDR H USING (RNSTATEHDRID) WHERE H.INITBUSINESSID = ?", INIT);
		EngineTestHost.update("DELETE FROM BP_RNSTATEHDR WHERE INITBUSINESSID = ?", INIT);
	}

	/** A PIP instance with its request, acknowledged within TIMETOACK minutes. */
	static void pip(String processId, int timeToAck) throws Exception
	{
		// Removing the instance's earlier rows first lets a test run again with the same process
		// instance id.
		EngineTestHost.update("DELETE D FROM BP_RNSTATEDTL D JOIN BP_RNSTATEHDR H USING (RNSTATEHDRID)"
				+ " WHERE H.INITBUSINESSID = ? AND H.PROCESSINSTANCEID = ?", INIT, processId);
		EngineTestHost.update("DELETE FROM BP_RNSTATEHDR WHERE INITBUSINESSID = ? AND PROCESSINSTANCEID = ?", INIT, processId);
		// overdueRequestIsResentThenFailed relies on these attempt counts, ATTEMPTCNTCALC 1 and
		// ATTEMPTCNTTPA 2: from them, a single incrementAttemptCount makes the next due action
		// 0A1.
		EngineTestHost.update("INSERT INTO BP_RNSTATEHDR (INITBUSINESSID, PROCESSINSTANCEID, PROTOCOLNAME, PROTOCOLVER,"
				+ " PROCESSCD, PROCESSVER, ATTEMPTCNTCALC, ATTEMPTCNTTPA, TIMETOACK) VALUES (?, ?, 'RosettaNet', 'V02.00',"
				+ " '3A4', 'V02.02', 1, 2, ?)", INIT, processId, timeToAck);
		// The detail row finds its header's generated RNSTATEHDRID through the SELECT. Its
		// business action code is what due's result reports as gblBusActionCd.
		EngineTestHost.update("INSERT INTO BP_RNSTATEDTL (RNSTATEHDRID, VUID, GLBBUSACTIONCD, FRBUSINESSID, TOBUSINESSID)"
				+ " SELECT RNSTATEHDRID, CONCAT('vuid-', PROCESSINSTANCEID), 'Purchase Order Request Action', ?, '123456789'"
				+ " FROM BP_RNSTATEHDR WHERE INITBUSINESSID = ? AND PROCESSINSTANCEID = ?", INIT, INIT, processId);
	}

	static void requestSent(String processId) throws Exception
	{
		// The state written is the one right after sending the request. log stores it on the
		// header row of INIT and processId, and the second test reads that row's MSGSENTSTATUSCD
		// back as REQSENT.
		RNStateLog state = new RNStateLog();
		state.initDuns = INIT;
		state.procInstId = processId;
		state.rnNextActCd = "REQ";
		state.msgSentState = "REQSENT";
		state.pipState = "REQ";
		try (Connection c = DBManager.getConnection())
		{
			state.log(c, true);
		}
	}

	static RNPipMsg due(String processId) throws Exception
	{
		try (Connection c = DBManager.getConnection())
		{
			// A new RNMessages is built for each call. The messages come back as a raw Vector, so
			// each element is cast to RNPipMsg below.
			Vector msgs = new RNMessages(new VMSLog(RNMessagesTest.class.getName())).getRNMessages(c, 100).getPipMsgs();
			c.commit();
			// Returns the first message for this process instance, or null when the engine did not
			// pick the instance.
			for (Object m : msgs)
				if (processId.equals(((RNPipMsg) m).processInstanceId))
					return (RNPipMsg) m;
			return null;
		}
	}

	@Test
	void overdueRequestIsResentThenFailed() throws Exception
	{
		// With TIMETOACK 0 the request is overdue at once, so the first due call picks it with
		// action REQ.
		pip("P-retry", 0);
		requestSent("P-retry");
		RNPipMsg msg = due("P-retry");
		assertEquals("REQ", msg.rnStateActionCd);
		assertEquals("Purchase Order Request Action", msg.gblBusActionCd);

		new RNMessages(new VMSLog(RNMessagesTest.class.getName())).incrementAttemptCount(INIT, "P-retry");
		assertEquals("0A1", due("P-retry").rnStateActionCd);
	}

	@Test
	void requestWithinTimeToAcknowledgeIsNotDue() throws Exception
	{
		// With 120 minutes to acknowledge, the request just sent is not yet due, and its sent
		// status stays REQSENT.
		pip("P-wait", 120);
		requestSent("P-wait");
		assertEquals(null, due("P-wait"));
		assertTrue("REQSENT".equals(EngineTestHost.query(
				"SELECT MSGSENTSTATUSCD FROM BP_RNSTATEHDR WHERE PROCESSINSTANCEID = 'P-wait'")));
	}
}
