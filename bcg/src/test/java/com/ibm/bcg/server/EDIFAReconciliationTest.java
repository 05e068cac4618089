/*
 * Tests reconciliation of EDI functional acknowledgements through the running job host's file
 * gateways. A partner 850 dropped in makes the hub send a 997 into gateway 351's directory. That
 * 997's group control number is then expected in LG_EDI_FA_RECONCILE with status 0. The partner's
 * own 997 for that group must clear every status-0 row for it and leave an acknowledgement in
 * LG_ACK.
 */
package com.ibm.bcg.server;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.host.EngineTestHost;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/**
 * An inbound 997 is reconciled against the outbound group it acknowledges: the hub's enveloped 997
 * group to the partner (edi.sql's connections) is acknowledged by the partner's 997, whose
 * transaction the EDI channel parse hands to the acknowledgement handler.
 */
class EDIFAReconciliationTest extends GatewayJobTest {

    private static String interchange(String ctl, String functionalId, String transaction) {
        // Partner 222222222 sends to 111111111. The one control number fills ISA13, GS06, GE02 and
        // IEA02, so the envelope's numbers agree.
        return "ISA*00*          *00*          *ZZ*222222222      *ZZ*111111111      *240101*1200*U*00401*" + ctl
                + "*0*P*>~\nGS*" + functionalId + "*222222222*111111111*20240101*1200*" + ctl + "*X*004010~\n" + transaction
                + "\nGE*1*" + ctl + "~IEA*1*" + ctl + "~\n";
    }

    @Test
    void inbound997ReconcilesTheOutboundGroup() throws Exception {
        File partnerDir = gatewayDir(351);
        gatewayDir(1);
        // Produces nine digits, as ISA13 needs: the remainder is below 900000000, so adding
        // 100000000 gives a value from 100000000 to 999999999.
        String ctl = String.valueOf(100000000 + (System.nanoTime() / 1000) % 900000000);
        drop("po" + ctl + ".edi", interchange(ctl, "PO", "ST*850*0001~BEG*00*SA*" + ctl + "**20240101~SE*3*0001~").getBytes("ISO-8859-1"));
        // the hub's 997 group for the partner, enveloped and recorded for reconciliation
        String fa = awaitFile(partnerDir, c -> c.contains("AK1*PO*" + ctl + "~"), 30000);
        assertNotNull(fa, "no enveloped 997");
        // Captures the group control number (GS06) of the hub's FA group sent to the partner.
        Matcher gs = Pattern.compile("GS\\*FA\\*111111111\\*222222222\\*\\d+\\*\\d+\\*(\\d+)\\*").matcher(fa);
        assertTrue(gs.find(), fa);
        String group = gs.group(1);
        // A MIN(FASTATUS) of 0 means at least one row for the group is waiting for its
        // acknowledgement.
        assertTrue(EngineTestHost.await(() -> "0".equals(EngineTestHost.query("SELECT MIN(FASTATUS) FROM LG_EDI_FA_RECONCILE"
                + " WHERE FROMPARTNERID = 1 AND TOPARTNERID = 2 AND GRPCTLNUM = ?", group)), 10000), "the outbound group is not recorded");

        // the partner acknowledges that group
        String ack = String.valueOf(Long.parseLong(ctl) + 1);
        // ctl + 1 gives the partner's 997 interchange its own control number, and AK1*FA names the
        // group being acknowledged.
        drop("fa" + ack + ".edi", interchange(ack, "FA", "ST*997*0001~AK1*FA*" + group + "~AK9*A*1*1*1~SE*4*0001~").getBytes("ISO-8859-1"));
        assertTrue(EngineTestHost.await(() -> "0".equals(EngineTestHost.query("SELECT COUNT(*) FROM LG_EDI_FA_RECONCILE"
                + " WHERE FROMPARTNERID = 1 AND TOPARTNERID = 2 AND GRPCTLNUM = ? AND FASTATUS = 0", group)), 30000),
                "the outbound group is not reconciled");
        // Joined through ORIGINALACTIVITYID, the activity that the reconciled group came from.
        assertTrue(!"0".equals(EngineTestHost.query("SELECT COUNT(*) FROM LG_ACK K JOIN LG_EDI_FA_RECONCILE R"
                + " ON R.ORIGINALACTIVITYID = K.ORIGINALACTIVITYID WHERE R.GRPCTLNUM = ? AND R.FROMPARTNERID = 1", group)),
                "no acknowledgement recorded");
    }
}
