package com.ibm.bcg.server;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.host.EngineTestHost;
import com.ibm.bcg.server.util.VUID;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * ebMS 2.0 between the running gateway and a partner's message service handler (an HTTP server of
 * the test): the partner (222222222) pings the hub owner (111111111) under their CPA, and the Pong
 * goes back over the hub owner's ebMS connection to the partner's URL.
 */
class EbmsPartnerTest {

    private static final String[] CLEANUP = { "DELETE FROM PR_ROUTINGCHANNEL WHERE CHANNELID IN (92321, 92322)",
            "DELETE FROM PR_GATEWAY WHERE GATEWAYID = 92321", "DELETE FROM PR_GWYATTR WHERE GATEWAYID = 92321",
            "DELETE FROM PR_AGREEMENT WHERE CPAID = 'cpa-ping-test'", "UPDATE PR_ROUTINGCHANNEL SET ENABLED = 1 WHERE CHANNELID = 2125" };

    private static HttpServer partner;
    private static final LinkedBlockingQueue<String> received = new LinkedBlockingQueue<>();

    @BeforeAll
    static void start() throws Exception {
        RunningGateway.bind();
        partner = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        partner.createContext("/ebms", exchange -> {
            received.add(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        partner.start();
        for (String sql : CLEANUP)
            EngineTestHost.update(sql);
        EngineTestHost.update("INSERT INTO PR_AGREEMENT (CPAID, FRPARTNERID, TOPARTNERID) VALUES ('cpa-ping-test', 2, 1)");
        GatewayJobTest.httpGateway(92321, "Partner MSH", "http://127.0.0.1:" + partner.getAddress().getPort() + "/ebms");
        // the hub owner's ebMS service messages (Pong, StatusResponse) to the partner's MSH, not to the partner's files as
        // by the shipped connection 2125 (ebms.sql), which stops meanwhile
        EngineTestHost.update("UPDATE PR_ROUTINGCHANNEL SET ENABLED = 0 WHERE CHANNELID = 2125");
        EngineTestHost.update("INSERT INTO PR_ROUTINGCHANNEL (CHANNELID, FRBUSINESSID, TOBUSINESSID, FRPARTNERID, TOPARTNERID,"
                + " TOOWNERFLG, FRPACKAGENAME, FRPACKAGEVER, FRPROTOCOLNAME, FRPROTOCOLVER, FRPROCESSCD, FRPROCESSVER, TOPACKAGENAME,"
                + " TOPACKAGEVER, TOPROTOCOLNAME, TOPROTOCOLVER, TOPROCESSCD, TOPROCESSVER, WORKFLOWID, WORKFLOWNAME, TOGATEWAYID,"
                + " TOGATEWAYNAME, TOGATEWAYENABLED, TOURI, TRANSPORTTYPE) SELECT 92321, '111111111', '222222222', 1, 2, 0, 'N/A',"
                + " 'N/A', 'ebMS', '2.0', 'MSHService', '2.0', 'ebMS', '2.0', 'ebMS', '2.0', 'MSHService', '2.0', 1, 'Pass Through',"
                + " 92321, 'Partner MSH', '1', URI, 'HTTP/1.1' FROM PR_GATEWAY WHERE GATEWAYID = 92321");
        // and the partner's, to the hub owner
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
        partner.stop(0);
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

        String pong = received.poll(30, TimeUnit.SECONDS);
        assertNotNull(pong, RunningGateway.events());
        assertTrue(pong.contains("Pong") && pong.contains("<eb:RefToMessageId>" + id + "</eb:RefToMessageId>"), pong);
    }
}
