/*
 * Exercises a full running gateway with only its shipped configuration. The test posts a partner's
 * Ping over HTTP and then waits for the answering Pong to appear in the partner's file gateway
 * directory. Services are started once for the class and stopped after it.
 */
package com.ibm.bcg.server;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.ibm.bcg.server.util.VUID;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * ebMS 2.0 between the running gateway and a partner, on the shipped rows alone (ebms.sql): the
 * partner (222222222) pings the hub owner (111111111) under their CPA cpa-hubowner-partner, and the
 * Pong goes back over the hub owner's MSH connection 2125 into the partner's file gateway.
 */
class EbmsPartnerTest {

    @BeforeAll
    static void start() throws Exception {
        RunningGateway.bind();
        RunningGateway.startServices();
    }

    @AfterAll
    static void stop() throws Exception {
        RunningGateway.stop();
    }

    @Test
    void partnersPingUnderTheShippedCpaIsAnsweredByAPong() throws Exception {
        // The message id is made unique per run, and the conversation id is derived from it.
        String id = new VUID().getMessageID() + "@partner", boundary = "ping-boundary";
        String soap = "<SOAP:Envelope xmlns:SOAP=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:eb=\"" + EBMSSoapMessage.ebURL
                + "\"><SOAP:Header><eb:MessageHeader SOAP:mustUnderstand=\"1\" eb:version=\"2.0\">"
                + "<eb:From><eb:PartyId eb:type=\"urn:duns\">222222222</eb:PartyId></eb:From>"
                + "<eb:To><eb:PartyId eb:type=\"urn:duns\">111111111</eb:PartyId></eb:To>"
                + "<eb:CPAId>cpa-hubowner-partner</eb:CPAId><eb:ConversationId>conv-" + id + "</eb:ConversationId>"
                + "<eb:Service>urn:oasis:names:tc:ebxml-msg:service</eb:Service><eb:Action>Ping</eb:Action>"
                + "<eb:MessageData><eb:MessageId>" + id + "</eb:MessageId><eb:Timestamp>2030-01-01T10:00:00Z</eb:Timestamp>"
                + "</eb:MessageData></eb:MessageHeader></SOAP:Header><SOAP:Body/></SOAP:Envelope>";
        // A multipart/related body with only the SOAP part, since a Ping has no payload.
        String message = "--" + boundary + "\r\nContent-Type: text/xml; charset=UTF-8\r\nContent-ID: <soap-part>\r\n\r\n" + soap
                + "\r\n--" + boundary + "--\r\n";
        // The response code is read but not asserted; the test is judged by the Pong that gets
        // delivered.
        RunningGateway.post(message.getBytes("UTF-8"), "Content-Type", "multipart/related; type=\"text/xml\"; boundary=\"" + boundary
                + "\"; start=\"<soap-part>\"", "SOAPAction", "\"ebXML\"").getResponseCode();

        // Looks in gateway 351's directory for a delivered document containing "Pong" that refers
        // to this Ping's MessageId.
        String pong = RunningGateway.delivered(RunningGateway.gatewayDir(351), "Pong", "<eb:RefToMessageId>" + id + "</eb:RefToMessageId>");
        // On failure, the gateway's events become the assertion message.
        assertNotNull(pong, RunningGateway.events());
    }
}
