/*
 * Sets up a partner agreement and a routing channel for the test's ebMS service, binds the gateway
 * and starts its services, then posts one multipart ebMS Ping over HTTP. The test then polls four
 * configured directories until none of them holds a file modified since just before the post. The
 * gateway is bound first, stale rows are removed, the agreement and channel rows are inserted, and
 * only then do the services start. The same CLEANUP statements run before the inserts and again
 * after the gateway stops.
 */
package com.ibm.bcg.server;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.host.EngineTestHost;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.server.util.VUID;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The files of a document that went through the running gateway leave the polled inbound
 * directories and the receiver's temporary directory: an ebMS Ping with a payload, posted to the
 * HTTP target, is answered by a Pong, and neither its content, headers and payload nor the
 * request's temporary file stay behind (a payload left in an inbound directory was taken for a
 * document without end).
 */
class InboundFilesTest {

    /**
     * Both deletes key on the exact ids that start inserts, so they remove only this test's rows;
     * running them before the inserts clears whatever an interrupted earlier run left behind, so
     * the inserts do not collide.
     */
    private static final String[] CLEANUP = { "DELETE FROM PR_ROUTINGCHANNEL WHERE CHANNELID = 92761",
            "DELETE FROM PR_AGREEMENT WHERE CPAID = 'cpa-files-test'" };

    @BeforeAll
    static void start() throws Exception {
        RunningGateway.bind();
        for (String sql : CLEANUP)
            EngineTestHost.update(sql);
        // The agreement goes from partner 2 to partner 1 under the CPA id that the Ping names in
        // eb:CPAId.
        EngineTestHost.update("INSERT INTO PR_AGREEMENT (CPAID, FRPARTNERID, TOPARTNERID) VALUES ('cpa-files-test', 2, 1)");
        // Gateway 1's name and URI are copied from PR_GATEWAY into the new channel, so the channel
        // targets whatever gateway 1 is configured to. If no row has GATEWAYID 1, the INSERT ...
        // SELECT inserts nothing. The business ids match the PartyIds of the Ping.
        EngineTestHost.update("INSERT INTO PR_ROUTINGCHANNEL (CHANNELID, FRBUSINESSID, TOBUSINESSID, FRPARTNERID, TOPARTNERID,"
                + " TOOWNERFLG, FRPACKAGENAME, FRPACKAGEVER, FRPROTOCOLNAME, FRPROTOCOLVER, FRPROCESSCD, FRPROCESSVER, TOPACKAGENAME,"
                + " TOPACKAGEVER, TOPROTOCOLNAME, TOPROTOCOLVER, TOPROCESSCD, TOPROCESSVER, WORKFLOWID, WORKFLOWNAME, TOGATEWAYID,"
                + " TOGATEWAYNAME, TOGATEWAYENABLED, TOURI, TRANSPORTTYPE) SELECT 92761, '222222222', '111111111', 2, 1, 1, 'ebMS',"
                + " '2.0', 'ebMS', '2.0', 'urn:oasis:names:tc:ebxml-msg:service', 'ALL', 'None', 'N/A', 'ebMS', '2.0',"
                + " 'urn:oasis:names:tc:ebxml-msg:service', 'ALL', 1, 'Pass Through', 1, GATEWAYNAME, '1', URI, 'File Directory'"
                + " FROM PR_GATEWAY WHERE GATEWAYID = 1");
        RunningGateway.startServices();
    }

    @AfterAll
    static void stop() throws Exception {
        // The gateway stops before the rows are deleted, so they are still present while it shuts
        // down.
        RunningGateway.stop();
        for (String sql : CLEANUP)
            EngineTestHost.update(sql);
    }

    @Test
    void documentsLeaveNoFilesInTheInboundAndTemporaryDirectories() throws Exception {
        // The window opens a second before the post, so a file written in the same second still
        // counts even where a file system rounds modification times. Older files already in the
        // shared directories are ignored.
        long since = System.currentTimeMillis() - 1000;
        // A fresh VUID message id makes the ebMS MessageId unique on each run, so the Pong can be
        // matched by its RefToMessageId.
        String id = new VUID().getMessageID() + "@partner", boundary = "files-boundary";
        String soap = "<SOAP:Envelope xmlns:SOAP=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:eb=\"" + EBMSSoapMessage.ebURL
                + "\"><SOAP:Header><eb:MessageHeader SOAP:mustUnderstand=\"1\" eb:version=\"2.0\">"
                + "<eb:From><eb:PartyId eb:type=\"urn:duns\">222222222</eb:PartyId></eb:From>"
                + "<eb:To><eb:PartyId eb:type=\"urn:duns\">111111111</eb:PartyId></eb:To>"
                + "<eb:CPAId>cpa-files-test</eb:CPAId><eb:ConversationId>conv-" + id + "</eb:ConversationId>"
                + "<eb:Service>urn:oasis:names:tc:ebxml-msg:service</eb:Service><eb:Action>Ping</eb:Action>"
                + "<eb:MessageData><eb:MessageId>" + id + "</eb:MessageId><eb:Timestamp>2030-01-01T10:00:00Z</eb:Timestamp>"
                + "</eb:MessageData></eb:MessageHeader></SOAP:Header><SOAP:Body/></SOAP:Envelope>";
        // The parts must agree with the Content-Type header posted below. The boundary is the same
        // string, and the SOAP envelope is the part whose Content-ID is soap-part, named as start.
        // The payload <order/> is the second part.
        String message = "--" + boundary + "\r\nContent-Type: text/xml; charset=UTF-8\r\nContent-ID: <soap-part>\r\n\r\n" + soap
                + "\r\n--" + boundary + "\r\nContent-Type: application/xml\r\nContent-ID: <payload-1>\r\n\r\n<order/>\r\n--"
                + boundary + "--\r\n";
        // The response code is read but not asserted; the test judges the exchange by the Pong
        // that arrives at the partner's gateway.
        RunningGateway.post(message.getBytes("UTF-8"), "Content-Type", "multipart/related; type=\"text/xml\"; boundary=\"" + boundary
                + "\"; start=\"<soap-part>\"", "SOAPAction", "\"ebXML\"").getResponseCode();
        // delivered looks in gateway 351's directory for a file whose content holds both "Pong"
        // and the RefToMessageId that carries this Ping's id.
        assertNotNull(RunningGateway.delivered(RunningGateway.gatewayDir(351), "Pong", "<eb:RefToMessageId>" + id + "</eb:RefToMessageId>"),
                "no Pong at the partner's gateway");

        RouterProperty props = RouterProperty.getInstance();
        List<File> left = new ArrayList<>();
        // The check is retried for up to 15000 ms. left is cleared on each try, so the failure
        // message lists only the files found on the last try.
        assertTrue(EngineTestHost.await(() -> {
            left.clear();
            for (String dir : new String[] { "bcg.vms_inbound_directory.main", "bcg.vms_inbound_directory.synchronous",
                    "bcg.vms_inbound_directory.signal", "bcg.vms_receiver_tmp_dir" }) {
                // listFiles returns null when the property names no existing directory, and the
                // loop condition treats that as an empty directory. isFile skips subdirectories.
                File[] files = new File(props.getProp(dir)).listFiles();
                for (int i = 0; files != null && i < files.length; i++)
                    if (files[i].isFile() && files[i].lastModified() >= since)
                        left.add(files[i]);
            }
            return left.isEmpty();
        }, 15000), "left behind: " + left);
    }
}
