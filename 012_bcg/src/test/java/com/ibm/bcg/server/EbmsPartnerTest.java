package com.ibm.bcg.server;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.ibm.bcg.host.EngineTestHost;
import com.ibm.bcg.server.util.VUID;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * ebMS 2.0 through the running gateway: the partner (222222222) pings the hub owner (111111111)
 * under their CPA, and the Pong goes back over the hub owner's MSH connection (ebms.sql's 2125) to
 * the partner's gateway.
 */
class EbmsPartnerTest {

    private static final String[] CLEANUP = { "DELETE FROM PR_ROUTINGCHANNEL WHERE CHANNELID = 92322",
            "DELETE FROM PR_AGREEMENT WHERE CPAID = 'cpa-ping-test'" };

    @BeforeAll
    static void start() throws Exception {
        RunningGateway.bind();
        for (String sql : CLEANUP)
            EngineTestHost.update(sql);
        EngineTestHost.update("INSERT INTO PR_AGREEMENT (CPAID, FRPARTNERID, TOPARTNERID) VALUES ('cpa-ping-test', 2, 1)");
        // the partner's service messages to the hub owner (ebms.sql ships the hub owner's, 2125, to the partner's gateway 351)
        EngineTestHost.update("INSERT INTO PR_ROUTINGCHANNEL (CHANNELID, FRBUSINESSID, TOBUSINESSID, FRPARTNERID, TOPARTNERID,"
                + " TOOWNERFLG, FRPACKAGENAME, FRPACKAGEVER, FRPROTOCOLNAME, FRPROTOCOLVER, FRPROCESSCD, FRPROCESSVER, TOPACKAGENAME,"
                + " TOPACKAGEVER, TOPROTOCOLNAME, TOPROTOCOLVER, TOPROCESSCD, TOPROCESSVER, WORKFLOWID, WORKFLOWNAME, TOGATEWAYID,"
                + " TOGATEWAYNAME, TOGATEWAYENABLED, TOURI, TRANSPORTTYPE) SELECT 92322, '222222222', '111111111', 2, 1, 1, 'ebMS',"
                + " '2.0', 'ebMS', '2.0', 'urn:oasis:names:tc:ebxml-msg:service', 'ALL', 'None', 'N/A', 'ebMS', '2.0',"
                + " 'urn:oasis:names:tc:ebxml-msg:service', 'ALL', 1, 'Pass Through', 1, GATEWAYNAME, '1', URI, 'File Directory'"
                + " FROM PR_GATEWAY WHERE GATEWAYID = 1");
        RunningGateway.startServices();
    }

    @AfterAll
    static void stop() throws Exception {
        RunningGateway.stop();
        for (String sql : CLEANUP)
            EngineTestHost.update(sql);
    }

    @Test
    void partnersPingIsAnsweredByAPongAtItsUrl() throws Exception {
        String id = new VUID().getMessageID() + "@partner", boundary = "ping-boundary";
        String soap = "<SOAP:Envelope xmlns:SOAP=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:eb=\"" + EBMSSoapMessage.ebURL
                + "\"><SOAP:Header><eb:MessageHeader SOAP:mustUnderstand=\"1\" eb:version=\"2.0\">"
                + "<eb:From><eb:PartyId eb:type=\"urn:duns\">222222222</eb:PartyId></eb:From>"
                + "<eb:To><eb:PartyId eb:type=\"urn:duns\">111111111</eb:PartyId></eb:To>"
                + "<eb:CPAId>cpa-ping-test</eb:CPAId><eb:ConversationId>conv-" + id + "</eb:ConversationId>"
                + "<eb:Service>urn:oasis:names:tc:ebxml-msg:service</eb:Service><eb:Action>Ping</eb:Action>"
                + "<eb:MessageData><eb:MessageId>" + id + "</eb:MessageId><eb:Timestamp>2030-01-01T10:00:00Z</eb:Timestamp>"
                + "</eb:MessageData></eb:MessageHeader></SOAP:Header><SOAP:Body/></SOAP:Envelope>";
        String message = "--" + boundary + "\r\nContent-Type: text/xml; charset=UTF-8\r\nContent-ID: <soap-part>\r\n\r\n" + soap
                + "\r\n--" + boundary + "--\r\n";
        RunningGateway.post(message.getBytes("UTF-8"), "Content-Type", "multipart/related; type=\"text/xml\"; boundary=\"" + boundary
                + "\"; start=\"<soap-part>\"", "SOAPAction", "\"ebXML\"").getResponseCode();

        assertNotNull(RunningGateway.delivered(RunningGateway.gatewayDir(351), "Pong", "<eb:RefToMessageId>" + id + "</eb:RefToMessageId>"),
                "no Pong at the partner's gateway");
    }
}
