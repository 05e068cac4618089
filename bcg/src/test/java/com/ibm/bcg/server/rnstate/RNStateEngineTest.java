/*
 * Seeds one PIP 3A4 definition and one request state whose attempts are used up and whose expiry
 * has passed, starts the state engine bean, and waits for a failure notification file and a
 * changed header row. start() makes a fresh signal directory, configures the host, removes
 * leftovers, inserts the routing objects and their metadata, and then reloads RNInfo. The test
 * inserts the header before its detail, because the detail takes the header's generated key.
 * stop() halts the bean before it deletes the rows, and retries the delete once.
 */
package com.ibm.bcg.server.rnstate;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.host.EngineTestHost;
import com.ibm.bcg.rosettanet.pipInfo.RNInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The RosettaNet state engine as the gateway starts it (RNStateEngBean.start schedules RNWork):
 * a PIP whose request went unacknowledged through all its attempts gets a 0A1 failure
 * notification, put into the signal inbound folder for the document manager, and the PIP is
 * marked as having its 0A1 started.
 */
class RNStateEngineTest
{
	/**
	 * Initiating business id used by the header row, the detail's FRBUSINESSID and every
	 * state-table delete in clean(). It is how cleanup finds this test's state rows.
	 */
	static final String INIT = "111111111";
	/**
	 * Set as the signal inbound directory in the host properties. signalHolds scans it for the
	 * engine's output.
	 */
	static Path signalDir;
	static RNStateEngBean bean = new RNStateEngBean();

	@BeforeAll
	static void start() throws Exception
	{
		// A new directory per run, so signalHolds can only match files written during this run.
		signalDir = Files.createTempDirectory("rnsignal");
		Map<String, String> props = new HashMap<>();
		// A short poll interval, one inbound thread and a work size of 10 keep the engine quick
		// enough for the 20 second and 5 second waits below.
		props.put("bcg.rne.inbound_poll_interval", "200");
		props.put("bcg.rne.in_thread_count", "1");
		props.put("bcg.rne.work_size", "10");
		props.put("bcg.vms_inbound_directory.signal", signalDir.toString());
		// Points to a path under the temporary directory that nothing here creates.
		props.put("bcg.server.docsPath", signalDir.resolve("no-docs").toString());
		EngineTestHost.start(props);
		// Runs before the inserts, so rows left by an aborted run cannot collide with the fixed
		// ids 9901 to 9903 or the PO-77 header.
		clean();
		// PIP 3A4 V02.02 with its request action
		EngineTestHost.update("INSERT INTO CF_ROUTINGOBJECT (ROUTINGOBJID, ROUTINGOBJNAME, ROUTINGOBJCD, ROUTINGOBJVER,"
				+ " ROUTINGOBJTYPEKEY) VALUES (9901, 'Request Purchase Order', '3A4', 'V02.02', 'Process'),"
				+ " (9902, 'Request Purchase Order', 'Request Purchase Order', NULL, 'Activity'),"
				+ " (9903, 'Purchase Order Request Action', 'Purchase Order Request Action', NULL, 'Action')");
		// Each key/value pair becomes one CF_RNPIPMETAVALUE row tied to process 9901, activity
		// 9902 and action 9903, as inserted just above.
		String[][] meta = { { "DTDName", "Pip3A4PurchaseOrderRequest" }, { "FrService", "Buyer Service" },
				{ "ToService", "Seller Service" }, { "FrRole", "Buyer" }, { "ToRole", "Seller" },
				{ "RootTag", "Pip3A4PurchaseOrderRequest" } };
		for (String[] m : meta)
			EngineTestHost.update("INSERT INTO CF_RNPIPMETAVALUE (PROCESSOBJID, ACTIVITYOBJID, ACTIONOBJID, METADEFKEY,"
					+ " METADEFVALUE) VALUES (9901, 9902, 9903, ?, ?)", m[0], m[1]);
		// Called only after both inserts, so the refresh reads the PIP definition before the
		// engine is started.
		new RNInfo().refresh(null);
	}

	@AfterAll
	static void stop() throws Exception
	{
		// Stopping first keeps scheduled work from touching the rows that clean() is about to
		// delete.
		bean.stop();
		// Only one retry is made; a second rollback exception propagates out of stop().
		try {
			clean();
		} catch (java.sql.SQLTransactionRollbackException e) {
			// a work item still finishing deadlocked the delete: MariaDB asks for it to be run again
			clean();
		}
	}

	static void clean() throws Exception
	{
		// Details are deleted first, through a join on the header, because their only link to INIT
		// is the header row. If the headers went first, these details could no longer be matched.
		EngineTestHost.update("DELETE D FROM BP_RNSTATEDTL D JOIN BP_RNSTATEHDR H USING (RNSTATEHDRID) WHERE H.INITBUSINESSID = ?", INIT);
		// REFINITBUSINESSID also matches header rows that refer to INIT without initiating with
		// it.
		EngineTestHost.update("DELETE FROM BP_RNSTATEHDR WHERE INITBUSINESSID = ? OR REFINITBUSINESSID = ?", INIT, INIT);
		// The metadata rows go before the routing objects they name.
		EngineTestHost.update("DELETE FROM CF_RNPIPMETAVALUE WHERE PROCESSOBJID = 9901");
		EngineTestHost.update("DELETE FROM CF_ROUTINGOBJECT WHERE ROUTINGOBJID IN (9901, 9902, 9903)");
	}

	/**
	 * Returns true as soon as any regular file in the signal directory contains the text, read as
	 * UTF-8. Files are checked one at a time, so two calls can be satisfied by different files.
	 */
	static boolean signalHolds(String text) throws Exception
	{
		// listFiles gives null when the directory cannot be listed; the method then returns false.
		File[] files = signalDir.toFile().listFiles();
		if (files != null)
			for (File f : files)
				if (f.isFile() && new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).contains(text))
					return true;
		return false;
	}

	@Test
	void unacknowledgedRequestGetsA0A1() throws Exception
	{
		// a request the back end sent (RosettaNet service content) as RNIF 2.0
		EngineTestHost.update("INSERT INTO BP_RNSTATEHDR (INITBUSINESSID, PROCESSINSTANCEID, PROTOCOLNAME, PROTOCOLVER,"
				+ " PROCESSCD, PROCESSVER, TOPROTOCOLNAME, TOPROTOCOLVER, TOPROCESSCD, TOPROCESSVER, NEXTACTIONCD,"
				+ " MSGSENTSTATUSCD, CURRENTPIPSTATUSCD, ATTEMPTCNTCALC, ATTEMPTCNTTPA, EXPIRETPATIME, DOCID, DOCTS,"
				+ " ERRORREASONTEXT) VALUES (?, 'PO-77', 'RNSC', '1.0', '3A4', 'V02.02', 'RosettaNet', 'V02.00', '3A4', 'V02.02',"
				+ " 'REQ', 'REQSENT', 'REQ', 3, 3, NOW() - INTERVAL 1 MINUTE, 'PO-77', '20261214T100000.000Z',"
				+ " 'no receipt acknowledgement')", INIT);
		// Selects the RNSTATEHDRID of the header just inserted, so the detail is linked to it. The
		// header above has both attempt counts at 3 and an expiry one minute in the past, the
		// state this test expects to end in a 0A1.
		EngineTestHost.update("INSERT INTO BP_RNSTATEDTL (RNSTATEHDRID, VUID, GLBBUSACTIONCD, FRBUSINESSID, TOBUSINESSID,"
				+ " MSGTRACKINGINSTANCEID) SELECT RNSTATEHDRID, 'vuid-po-77', 'Purchase Order Request Action', ?, '222222222',"
				+ " 'track-77' FROM BP_RNSTATEHDR WHERE INITBUSINESSID = ? AND PROCESSINSTANCEID = 'PO-77'", INIT, INIT);

		// Started only after both rows exist, so the first poll already sees the request.
		assertTrue(bean.start());

		// Waits up to 20000 for a file that mentions the 0A1 root element and for one that
		// mentions PO-77; the failure message names the directory to inspect.
		assertTrue(EngineTestHost.await(() -> signalHolds("Pip0A1FailureNotification") && signalHolds("PO-77"), 20000),
				"no 0A1 in " + signalDir);
		// Then waits up to 5000 for NEXTACTIONCD to read 0A1STARTED. Calling equals on the
		// constant copes with a null result when no row matches.
		assertTrue(EngineTestHost.await(() -> "0A1STARTED".equals(EngineTestHost.query(
				"SELECT NEXTACTIONCD FROM BP_RNSTATEHDR WHERE INITBUSINESSID = ? AND PROCESSINSTANCEID = 'PO-77'", INIT)), 5000));
	}
}
