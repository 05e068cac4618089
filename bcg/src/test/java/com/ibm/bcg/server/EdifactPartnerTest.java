/*
 * Seeds four routing channels (92331 to 92334), attributes for one of them and an envelope
 * profile, then starts the gateway so it loads those rows. The test posts a one-message EDIFACT
 * interchange under a control number made for that run. It waits for the message in gateway 1's
 * directory and for a CONTRL in gateway 351's directory. CLEANUP runs before seeding, so rows left
 * by an aborted run cannot collide on ids, and again after stop. The control number ties the
 * delivered message and the CONTRL's UCI segment to this post alone.
 */
package com.ibm.bcg.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.host.EngineTestHost;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * EDIFACT through the running gateway: the partner's (ZZ 222222222) interchange to the hub owner
 * (ZZ 111111111, edi.sql's ids) is de-enveloped, its message validated and delivered to the hub
 * owner's gateway, and a CONTRL goes back, enveloped, to the partner's gateway (351).
 */
class EdifactPartnerTest {

    /**
     * The channel range covers every id passed to connection below.
     */
    private static final String[] CLEANUP = { "DELETE FROM PR_ROUTINGCHANNEL WHERE CHANNELID BETWEEN 92331 AND 92334",
            "DELETE FROM PR_ROUTINGCHANNEL_ATTR WHERE CHANNELID = 92333", "DELETE FROM CF_PROFILE WHERE PROFILEID = 92331",
            "DELETE FROM CF_PROFILEATTR WHERE PROFILEID = 92331" };

    @BeforeAll
    static void start() throws Exception {
        // Services start only after every row below exists.
        RunningGateway.bind();
        for (String sql : CLEANUP)
            EngineTestHost.update(sql);
        // the interchange is de-enveloped, its ORDERS validated and delivered to the hub owner
        connection(92331, "ZZ-222222222", "ZZ-111111111", "None", "None", "EDI-EDIFACT", "UNB", 351, 1);
        // Its action argument goes into WORKFLOWID; the channel of 92331 passes 1 there as well.
        connection(92332, "ZZ-222222222", "ZZ-111111111", "N/A", "None", "UND96A", "ORDERS", 352, 1);
        // the CONTRL is enveloped (an EDIFACT envelope profile, the ids' qualifier ZZ) and the
        // interchange goes to the partner's gateway
        connection(92333, "ZZ-111111111", "ZZ-222222222", "N/A", "N/A", "UND96A", "CONTRL", 1, 351);
        connection(92334, "ZZ-111111111", "ZZ-222222222", "N/A", "None", "EDI-EDIFACT", "UNB", 1, 351);
        // Only channel 92333 gets attributes: the FR and TO interchange ids with their qualifiers,
        // and a TO EnvelopeProfile that points at the profile inserted next.
        EngineTestHost.update("INSERT INTO PR_ROUTINGCHANNEL_ATTR (CHANNELID, ATTRLABEL, ATTRIBUTEKEY, ATTRVALUE) VALUES"
                + " (92333, 'FR', 'bcg.ro.edi.INTERCHANGEID', '111111111'), (92333, 'FR', 'bcg.ro.edi.INTERCHANGEQUAL', 'ZZ'),"
                + " (92333, 'TO', 'bcg.ro.edi.INTERCHANGEID', '222222222'), (92333, 'TO', 'bcg.ro.edi.INTERCHANGEQUAL', 'ZZ'),"
                + " (92333, 'TO', 'bcg.ro.edi.EnvelopeProfile', '92331')");
        // This id is in CF_PROFILE, a separate table, even though it matches channel 92331's
        // number.
        EngineTestHost.update("INSERT INTO CF_PROFILE (PROFILEID, PROFILENAME, PROFILETYPEID) VALUES (92331, 'EDIFACT envelopes', 2)");
        EngineTestHost.update("INSERT INTO CF_PROFILEATTR (PROFILEID, ATTRIBUTEID, ATTRIBUTENAME, ATTRIBUTEVALUE) VALUES"
                + " (92331, 201, 'bcg.envelope.profile.edi.ENVTYPE', 'EDIFACT')");
        RunningGateway.startServices();
    }

    @AfterAll
    static void stop() throws Exception {
        // Rows are deleted only once the gateway has stopped.
        RunningGateway.stop();
        for (String sql : CLEANUP)
            EngineTestHost.update(sql);
    }

    /**
     * Copies the target gateway's id, name and URI from PR_GATEWAY. FRPARTNERID comes from the
     * sender's business id, and TOPARTNERID is the gateway's own partner. TOOWNERFLG is 1 only
     * when that partner is 1. Protocol and process fill both sides. If the gateway id has no row,
     * the SELECT yields nothing and no channel is inserted.
     */
    private static void connection(int id, String from, String to, String packaging, String toPackaging, String protocol,
            String process, int action, int gateway) throws Exception {
        EngineTestHost.update("INSERT INTO PR_ROUTINGCHANNEL (CHANNELID, FRBUSINESSID, TOBUSINESSID, FRPARTNERID, TOPARTNERID,"
                + " TOOWNERFLG, FRPACKAGENAME, FRPACKAGEVER, FRPROTOCOLNAME, FRPROTOCOLVER, FRPROCESSCD, FRPROCESSVER, TOPACKAGENAME,"
                + " TOPACKAGEVER, TOPROTOCOLNAME, TOPROTOCOLVER, TOPROCESSCD, TOPROCESSVER, WORKFLOWID, WORKFLOWNAME, TOGATEWAYID,"
                + " TOGATEWAYNAME, TOGATEWAYENABLED, TOURI, TRANSPORTTYPE) SELECT ?, ?, ?, (SELECT PARTNERID FROM PR_BUSIDENTIFIER"
                + " WHERE BUSINESSID = ?), PARTNERID, IF(PARTNERID = 1, 1, 0), ?, 'N/A', ?, 'ALL', ?, 'ALL', ?, 'N/A', ?, 'ALL', ?,"
                + " 'ALL', ?, 'x', GATEWAYID, GATEWAYNAME, '1', URI, 'File Directory' FROM PR_GATEWAY WHERE GATEWAYID = ?", id, from, to,
                from, packaging, protocol, process, toPackaging, protocol, process, action, gateway);
    }

    @Test
    void interchangeIsDeenvelopedDeliveredAndAnsweredWithAContrl() throws Exception {
        // The database clock is read with millisecond precision before the post, so the event
        // count below sees only this run's events.
        String since = EngineTestHost.query("SELECT NOW(3)");
        // Keeps the last eight digits, so 123456789012 gives 56789012.
        String ctl = String.valueOf(System.nanoTime() % 100000000);
        // UNT+3 counts the three segments UNH, BGM and UNT.
        String message = "UNH+1+ORDERS:D:96A:UN'BGM+220+PO" + ctl + "'UNT+3+1'";
        // The same control number appears in UNB and UNZ, and UNZ+1 counts the single message.
        String interchange = "UNB+UNOA:3+222222222:ZZ+111111111:ZZ+240101:1200+" + ctl + "'" + message + "UNZ+1+" + ctl + "'";
        // Reading the response code makes the request complete; the outcome is judged by the
        // deliveries, not by the code.
        RunningGateway.post(interchange.getBytes("ISO-8859-1"), "Content-Type", "application/edifact").getResponseCode();

        // delivered returns the matching file's content, or null.
        assertNotNull(RunningGateway.delivered(RunningGateway.gatewayDir(1), "BGM+220+PO" + ctl), "the message is not delivered");
        // All three strings must be in one file, and the control number ties it to this
        // interchange.
        String contrl = RunningGateway.delivered(RunningGateway.gatewayDir(351), "UNH+", "CONTRL", ctl);
        assertNotNull(contrl, "no CONTRL for the interchange");
        // the interchange is accepted (action 7), its ZZ-qualified ids included
        // the de-enveloped message is kept in the message store as the interchange is
        assertEquals("0", EngineTestHost.query("SELECT COUNT(*) FROM LG_EVENT WHERE EVENTCD = '210033' AND EVENTTS >= ?", since),
                RunningGateway.events());
        // (?s) lets the dot span line breaks. With ctl 56789012 the CONTRL must hold
        // UCI+56789012+222222222:ZZ+111111111:ZZ+7'.
        assertTrue(contrl.matches("(?s).*UCI\\+" + ctl + "\\+222222222:ZZ\\+111111111:ZZ\\+7'.*"), contrl);
    }
}
