/*
 * Runs AS1 over mail end to end through the running gateway, with a GreenMail server on free local
 * ports. start() picks the SMTP and POP3 ports, points the gateway's delivery at that SMTP server,
 * binds the gateway, and inserts the mailbox target, partner gateway, hub owner id and routing
 * channel under id 92331. Only then does it start the services. The test sends one mail into the
 * mailbox and waits for delivery to gateway 1, then posts a document and waits for it to arrive as
 * mail for the partner's domain. stop() shuts both down and removes the rows.
 */
package com.ibm.bcg.server;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.ibm.bcg.host.EngineTestHost;
import com.ibm.bcg.server.util.VUID;

import java.net.ServerSocket;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * AS1 over e-mail through the running gateway, with GreenMail as the mail server: the partner's AS1
 * message in the hub's mailbox is fetched by a POP3 target (transport 106) and reaches the hub
 * owner's file gateway; the hub owner's document to an SMTP gateway goes out as AS1 by mail.
 */
class As1MailTest {

    /**
     * Removes every row start() inserts; run before the inserts and again after the tests.
     */
    private static final String[] CLEANUP = { "DELETE FROM PR_RCVCONFIG WHERE RCVCONFIGID = 92331",
            "DELETE FROM PR_ROUTINGCHANNEL WHERE CHANNELID = 92331", "DELETE FROM PR_ROUTINGCHANNEL_ATTR WHERE CHANNELID = 92331",
            "DELETE FROM PR_GATEWAY WHERE GATEWAYID = 92331", "DELETE FROM PR_BUSIDENTIFIER WHERE BUSINESSID = 'HUBOWNERAS1'" };

    /**
     * Mail server shared by start(), the test and stop().
     */
    private static GreenMail mail;

    @BeforeAll
    static void start() throws Exception {
        // Each socket binds port 0 to get a free port from the OS; closing them frees both ports
        // for GreenMail to bind.
        int smtp, pop3;
        try (ServerSocket a = new ServerSocket(0); ServerSocket b = new ServerSocket(0)) {
            smtp = a.getLocalPort();
            pop3 = b.getLocalPort();
        }
        mail = new GreenMail(new ServerSetup[] { new ServerSetup(smtp, "127.0.0.1", "smtp"), new ServerSetup(pop3, "127.0.0.1", "pop3") });
        // The mailbox the POP3 target polls; its login and password must match URILOGIN and
        // URIPASSWORD in the receiver row.
        mail.setUser("hub@hub.example", "hub", "hubsecret");
        mail.start();
        // Set before the gateway is bound and started, pointing its SMTP delivery at GreenMail.
        System.setProperty("bcg.delivery.smtpHost", "127.0.0.1");
        System.setProperty("bcg.delivery.smtpHostPort", String.valueOf(smtp));
        RunningGateway.bind();
        for (String sql : CLEANUP)
            EngineTestHost.update(sql);
        // the hub's mailbox, polled every second
        EngineTestHost.update("INSERT INTO PR_RCVCONFIG (RCVCONFIGID, TRANSPORTID, RCVCONFIGNAME, DESTTYPEID, URI, PORTNBR, URILOGIN,"
                + " URIPASSWORD, THREADNBR, POLLINTERVAL) VALUES (92331, 106, 'as1Mailbox', 1, '127.0.0.1', ?, 'hub', 'hubsecret', 1,"
                + " 1000)", pop3);
        // the partner's AS1 address, reached by SMTP, and the hub owner's AS1 name's connection to it
        EngineTestHost.update("INSERT INTO PR_GATEWAY (GATEWAYID, GATEWAYNAME, PARTNERID, TRANSPORTID, URI) VALUES (92331,"
                + " 'Partner AS1', 2, 4, 'mailto:as1@partner.example')");
        // HUBOWNERAS1 becomes a further business id of partner 1, at sequence 3.
        EngineTestHost.update("INSERT INTO PR_BUSIDENTIFIER (PARTNERID, BUSINESSID, SEQNBR) VALUES (1, 'HUBOWNERAS1', 3)");
        // Channel from HUBOWNERAS1 to PARTNERAS2: Backend Integration Binary in, AS Binary out,
        // Pass Through workflow 1, sent to gateway 92331 over SMTP.
        EngineTestHost.update("INSERT INTO PR_ROUTINGCHANNEL (CHANNELID, FRBUSINESSID, TOBUSINESSID, FRPARTNERID, TOPARTNERID,"
                + " TOOWNERFLG, FRPACKAGENAME, FRPACKAGEVER, FRPROTOCOLNAME, FRPROTOCOLVER, FRPROCESSCD, FRPROCESSVER, TOPACKAGENAME,"
                + " TOPACKAGEVER, TOPROTOCOLNAME, TOPROTOCOLVER, TOPROCESSCD, TOPROCESSVER, WORKFLOWID, WORKFLOWNAME, TOGATEWAYID,"
                + " TOGATEWAYNAME, TOGATEWAYENABLED, TOURI, TRANSPORTTYPE) VALUES (92331, 'HUBOWNERAS1', 'PARTNERAS2', 1, 2, 0,"
                + " 'Backend Integration', '1.0', 'Binary', '1.0', 'Binary', '1.0', 'AS', 'N/A', 'Binary', '1.0', 'Binary', '1.0', 1,"
                + " 'Pass Through', 92331, 'Partner AS1', '1', 'mailto:as1@partner.example', 'SMTP')");
        // The channel's MDN settings: an HTTP URL, and the hub's mailbox as the return address.
        EngineTestHost.update("INSERT INTO PR_ROUTINGCHANNEL_ATTR (CHANNELID, ATTRLABEL, ATTRIBUTEKEY, ATTRVALUE) VALUES"
                + " (92331, 'TO', 'ASMdnHttpUrl', 'http://localhost/bcgreceiver/partnerExchange'),"
                + " (92331, 'TO', 'ASMdnEmailAddress', 'mailto:hub@hub.example')");
        // Services start only after all rows exist, so the mailbox target and channel are in place
        // when they start.
        RunningGateway.startServices();
    }

    @AfterAll
    static void stop() throws Exception {
        RunningGateway.stop();
        mail.stop();
        for (String sql : CLEANUP)
            EngineTestHost.update(sql);
    }

    @Test
    void as1MessageFromTheMailboxReachesTheHubOwnerAndTheHubOwnersGoesOutByMail() throws Exception {
        // the partner's AS1 message: its Subject names the receiver and the sender
        String in = "as1 order " + new VUID().getMessageID();
        // The partner side sends straight to GreenMail's SMTP port, not through the gateway.
        Properties props = new Properties();
        props.put("mail.smtp.host", "127.0.0.1");
        props.put("mail.smtp.port", String.valueOf(mail.getSmtp().getPort()));
        MimeMessage message = new MimeMessage(Session.getInstance(props));
        message.setFrom(new InternetAddress("as1@partner.example"));
        message.setRecipient(Message.RecipientType.TO, new InternetAddress("hub@hub.example"));
        // Receiver first, then sender, separated by a semicolon and a space.
        message.setSubject("HUBOWNERAS2; PARTNERAS2");
        message.setDataHandler(new javax.activation.DataHandler(new javax.mail.util.ByteArrayDataSource(in.getBytes(), "application/octet-stream")));
        javax.mail.Transport.send(message);
        // Waits for the content in gateway 1's directory; the gateway's events become the failure
        // message.
        assertNotNull(RunningGateway.delivered(RunningGateway.gatewayDir(1), in), RunningGateway.events());

        // the hub owner's document goes to the partner's address as AS1
        String out = "as1 invoice " + new VUID().getMessageID();
        // Posts through the gateway with x-aux headers naming sender, receiver, protocol and
        // process; the response code is fetched but not checked.
        RunningGateway.post(out.getBytes(), "Content-Type", "application/octet-stream", "x-aux-sender-id", "HUBOWNERAS1",
                "x-aux-receiver-id", "PARTNERAS2", "x-aux-protocol", "Binary", "x-aux-protocol-version", "1.0", "x-aux-process-type",
                "Binary", "x-aux-process-version", "1.0", "x-aux-system-msg-id", out).getResponseCode();
        // Polls for up to 30000 ms. The first mail for the partner's domain that contains the
        // document decides the result by its Subject, which must be PARTNERAS2;HUBOWNERAS1 with no
        // space. Any other mail is printed whole for diagnosis.
        assertTrue(EngineTestHost.await(() -> {
            for (MimeMessage sent : mail.getReceivedMessagesForDomain("partner.example"))
                // AS1: the Subject names the receiver and the sender, the content is the document
                if (new String(sent.getInputStream().readAllBytes(), "ISO-8859-1").contains(out))
                    return "PARTNERAS2;HUBOWNERAS1".equals(sent.getSubject());
                else
                    System.out.println("MAIL: " + com.icegreen.greenmail.util.GreenMailUtil.getWholeMessage(sent));
            // No matching mail on this pass.
            return false;
        }, 30000), RunningGateway.events());
    }
}
