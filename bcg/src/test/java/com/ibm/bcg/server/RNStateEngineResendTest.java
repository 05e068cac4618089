package com.ibm.bcg.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.host.EngineTestHost;
import com.ibm.bcg.server.util.VUID;

import java.io.File;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The hub owner's PIP 3A4 request from its back end (RNSC over HTTP, connection 602) goes to the
 * partner as RNIF 2.0; the partner never acknowledges it, so the RosettaNet state engine resends it
 * when its time to acknowledge has passed, and after the last attempt sends a 0A1.
 */
class RNStateEngineResendTest extends GatewayJobTest {

    @BeforeAll
    static void start() throws Exception {
        System.setProperty("bcg.rne.inbound_poll_interval", "1000");
        GatewayJobTest.start();
    }

    private static String state() throws Exception {
        return EngineTestHost.query("SELECT GROUP_CONCAT(CONCAT_WS(',', INITBUSINESSID, PROCESSINSTANCEID, NEXTACTIONCD, EXPIRETPATIME,"
                + " ATTEMPTCNTCALC, ATTEMPTCNTTPA, DOCTS, CURRENTPIPSTATUSCD, MSGSENTSTATUSCD) SEPARATOR ' / ') FROM BP_RNSTATEHDR")
                + EngineTestHost.query("SELECT GROUP_CONCAT(CONCAT_WS(',', RNSTATEHDRID, MSGTRACKINGINSTANCEID, VUID, GLBBUSACTIONCD, RNSTATEDTLID) SEPARATOR ' / ') FROM BP_RNSTATEDTL");
    }

    @Test
    void unacknowledgedRequestIsResentThenFailedWithA0A1() throws Exception {
        File partnerDir = gatewayDir(351);
        String pip = new VUID().getMessageID();
        assertEquals(200, post(RnifMessages.content(pip).getBytes("UTF-8"), "Content-Type", "application/xml",
                "x-aux-sender-id", "111111111", "x-aux-receiver-id", "222222222", "x-aux-protocol", "RNSC",
                "x-aux-protocol-version", "1.0", "x-aux-process-type", "3A4", "x-aux-process-version", "V02.02",
                "x-aux-process-instance-id", pip, "x-aux-production", "Test", "x-aux-system-msg-id", pip).getResponseCode());

        // three attempts (rosettanet.sql: connection 602's RetryCount), each due again once its time to
        // acknowledge has passed (here: at once)
        for (int attempt = 1; attempt <= 3; attempt++) {
            assertNotNull(awaitFile(partnerDir, c -> c.contains("Pip3A4PurchaseOrderRequest") && c.contains(pip), 30000),
                    "attempt " + attempt + " not sent");
            assertTrue(EngineTestHost.await(() -> EngineTestHost.update("UPDATE BP_RNSTATEHDR SET EXPIRETPATIME = NOW()"
                    + " WHERE INITBUSINESSID = '111111111' AND PROCESSCD = '3A4' AND NEXTACTIONCD = 'REQ' AND EXPIRETPATIME > NOW()") == 1, 10000), "not waiting: " + state());
        }
        assertNotNull(awaitFile(partnerDir, c -> c.contains("Pip0A1FailureNotification"), 30000), "no 0A1: " + state());
        // the 0A1's event (240501) is among the events of the failed request's document
        assertTrue(EngineTestHost.await(() -> !"0".equals(EngineTestHost.query("SELECT COUNT(*) FROM LG_EVENT E JOIN BP_RNSTATEDTL D"
                + " ON D.ACTIVITYID = E.ACTIVITYID JOIN BP_RNSTATEHDR H USING (RNSTATEHDRID) WHERE E.EVENTCD = '240501'"
                + " AND H.NEXTACTIONCD = '0A1STARTED'")), 10000), "0A1 event not linked: " + state());
    }
}
