/*
 * Posts two XML orders to an HTTP receiver target and checks that the one that fits the schema
 * reaches the file directory of gateway 1, while the other only leaves event 230010 in LG_EVENT.
 * start binds the gateway host and runs CLEANUP first, so rows left by an earlier run are gone. It
 * then inserts the receiver target, the routing objects, the root-tag family, its XPath
 * attributes, the schema, a one-step action and the routing channel, all under id 92701, before
 * starting services. TestMedia sends stored documents to fresh temp folders for the run, and
 * restore in stop puts the earlier media back.
 */
package com.ibm.bcg.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.host.EngineTestHost;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.server.util.VUID;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * An XML document posted to an HTTP receiver target is identified by the XML family of its root
 * tag and the format whose XPaths give its partners, document type and version (rows as the
 * console stores them); the connection of that document type validates it against its validation
 * map and delivers it to the hub owner's file gateway. A document that breaks the map stops at
 * the validation.
 */
class XmlIdentificationTest {

    /**
     * Runs both before setup and after the run. Each table's rows are deleted before the rows of
     * any table they point to by id in the inserts below: the channel attribute before the
     * channel, the action step before the action, the protocol attributes before the definition
     * before the family, and the routing objects last.
     */
    private static final String[] CLEANUP = { "DELETE FROM PR_RCVCONFIG WHERE RCVCONFIGID = 92701",
            "DELETE FROM PR_TRANSPORT WHERE TRANSPORTID = 92701", "DELETE FROM PR_ROUTINGCHANNEL_ATTR WHERE CHANNELID = 92701",
            "DELETE FROM PR_ROUTINGCHANNEL WHERE CHANNELID = 92701", "DELETE FROM CF_ACTIONSTEP WHERE ACTIONID = 92701",
            "DELETE FROM CF_ACTION WHERE ACTIONID = 92701", "DELETE FROM CF_GUIDELINEMAP WHERE GUIDELINEMAPFILENAME = 'XmlOrder.xsd'",
            "DELETE FROM CF_PROTOCOLATTR WHERE PROTOCOLDEFID = 92701", "DELETE FROM CF_PROTOCOLDEF WHERE PROTOCOLDEFID = 92701",
            "DELETE FROM CF_PROTOCOLDEFFAMILY WHERE PROTOCOLDEFFAMILYID = 92701",
            "DELETE FROM CF_ROUTINGOBJECT WHERE ROUTINGOBJID IN (92701, 92702)" };
    /**
     * Path the receiver target is registered under; post appends it to the receiver port.
     */
    private static final String TARGET = "/bcgreceiver/xmlOrders";

    private static GatewayStart gateway;

    @BeforeAll
    static void start() throws Exception {
        // Set before the host binds; post builds its URL from this same property, read back
        // through RouterProperty.
        System.setProperty("bcg.receiver.sync.responseURL.port", "0");
        gateway = GatewayHost.bind();
        for (String sql : CLEANUP)
            EngineTestHost.update(sql);
        // Registers receiver target 92701, named xmlOrders, at TARGET, using GatewayJobTest's
        // helper.
        GatewayJobTest.httpTarget(92701, "xmlOrders", TARGET);
        // the protocol and document type, the XML family of the root tag Order and its format
        EngineTestHost.update("INSERT INTO CF_ROUTINGOBJECT (ROUTINGOBJID, ROUTINGOBJNAME, ROUTINGOBJCD, ROUTINGOBJVER,"
                + " ROUTINGOBJTYPEKEY) VALUES (92701, 'Orders XML', 'OrdersXML', '1.0', 'Protocol'),"
                + " (92702, 'Order', 'Order', '1.0', 'Process')");
        // Family matched by the root tag name Order (IDENT_STRING) and tied to protocol routing
        // object 92701.
        EngineTestHost.update("INSERT INTO CF_PROTOCOLDEFFAMILY (PROTOCOLDEFFAMILYID, FAMILYNAME, METHODTYPEID, IDENT_STRING,"
                + " PROTOCOLID, OPTIONCD) VALUES (92701, 'Orders', 3, 'Order', 92701, 0)");
        // Links the family to the Order process object 92702, with source document type Order and
        // version 1.0.
        EngineTestHost.update("INSERT INTO CF_PROTOCOLDEF (PROTOCOLDEFID, PROTOCOLDEFFAMILYID, ROUTINGOBJID, SRCDOCTYPE, SRCDOCVER)"
                + " VALUES (92701, 92701, 92702, 'Order', '1.0')");
        EngineTestHost.update("INSERT INTO CF_PROTOCOLATTR (PROTOCOLDEFID, ATTRTYPEID, ATTRTYPEVALUE, ATTRVALUETYPEID) VALUES"
                + " (92701, 1, '/Order/From', 1), (92701, 2, '/Order/To', 1), (92701, 3, 'name(/*)', 1),"
                + " (92701, 4, '/Order/@version', 1)");
        // the validation map and the connection that validates and passes the document on
        EngineTestHost.update("INSERT INTO CF_GUIDELINEMAP (GUIDELINEMAPFILENAME, GUIDELINEMAP) VALUES ('XmlOrder.xsd', ?)",
                "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\"><xs:element name=\"Order\"><xs:complexType>"
                        + "<xs:sequence><xs:element name=\"From\"/><xs:element name=\"To\"/><xs:element name=\"Item\""
                        + " maxOccurs=\"unbounded\"/></xs:sequence><xs:attribute name=\"version\"/></xs:complexType>"
                        + "</xs:element></xs:schema>");
        // Action 92701 is the workflow that the channel names; its only step is the validation
        // factory class.
        EngineTestHost.update("INSERT INTO CF_ACTION (ACTIONID, ACTIONNAME) VALUES (92701, 'XML Validation')");
        EngineTestHost.update("INSERT INTO CF_ACTIONSTEP (ACTIONID, STEPSEQ, CLASSNAME) VALUES (92701, 1,"
                + " 'com.ibm.bcg.validation.ValidationFactory')");
        // Channel from business 222222222 (partner 2) to 111111111 (partner 1). It copies the id,
        // name and URI of gateway 1 from PR_GATEWAY, so a delivered document lands in the
        // directory the test reads through gatewayDir(1).
        EngineTestHost.update("INSERT INTO PR_ROUTINGCHANNEL (CHANNELID, FRBUSINESSID, TOBUSINESSID, FRPARTNERID, TOPARTNERID,"
                + " TOOWNERFLG, FRPACKAGENAME, FRPACKAGEVER, FRPROTOCOLNAME, FRPROTOCOLVER, FRPROCESSCD, FRPROCESSVER,"
                + " TOPACKAGENAME, TOPACKAGEVER, TOPROTOCOLNAME, TOPROTOCOLVER, TOPROCESSCD, TOPROCESSVER, WORKFLOWID,"
                + " WORKFLOWNAME, TOGATEWAYID, TOGATEWAYNAME, TOGATEWAYENABLED, TOURI, TRANSPORTTYPE) SELECT 92701,"
                + " '222222222', '111111111', 2, 1, 1, 'None', 'N/A', 'OrdersXML', '1.0', 'Order', '1.0', 'None', 'N/A',"
                + " 'OrdersXML', '1.0', 'Order', '1.0', 92701, 'XML Validation', GATEWAYID, GATEWAYNAME, '1', URI,"
                + " 'File Directory' FROM PR_GATEWAY WHERE GATEWAYID = 1");
        // The FR attribute names the schema stored above. The broken order fails that schema
        // because it has Note where the sequence requires at least one Item.
        EngineTestHost.update("INSERT INTO PR_ROUTINGCHANNEL_ATTR (CHANNELID, ATTRLABEL, ATTRIBUTEKEY, ATTRVALUE) VALUES"
                + " (92701, 'FR', 'GuidelineMap', 'XmlOrder.xsd')");
        // Switches media before services start, so the documents processed in this run are stored
        // in the temp folders.
        TestMedia.use();
        gateway.startServices();
    }

    @AfterAll
    static void stop() throws Exception {
        // Services stop first; then the rows and the media are undone.
        gateway.stop();
        for (String sql : CLEANUP)
            EngineTestHost.update(sql);
        TestMedia.restore();
    }

    @Test
    void xmlDocumentIsIdentifiedValidatedAndRouted() throws Exception {
        File gatewayDir = GatewayJobTest.gatewayDir(1);
        // The database's NOW(3), not the JVM clock, bounds the event query, so only events logged
        // after this point count. The VUID makes both bodies unique, so delivered() cannot match a
        // file from an earlier run.
        String since = EngineTestHost.query("SELECT NOW(3)"), id = new VUID().getMessageID();
        String order = "<Order version=\"1.0\"><From>222222222</From><To>111111111</To><Item>" + id + "</Item></Order>";
        String broken = "<Order version=\"1.0\"><From>222222222</From><To>111111111</To><Note>" + id + "</Note></Order>";
        // Both posts return 200 even though one is invalid, so the validation outcome is only seen
        // later, through delivery and the event log.
        assertEquals(200, post(order));
        assertEquals(200, post(broken));

        assertTrue(EngineTestHost.await(() -> GatewayStartTest.delivered(gatewayDir, order), 30000), "the XML document is not delivered");
        // the validation of the other logs its failure (230010)
        assertTrue(EngineTestHost.await(() -> !"0".equals(EngineTestHost.query("SELECT COUNT(*) FROM LG_EVENT WHERE EVENTCD = '230010'"
                + " AND EVENTTS >= ?", since)), 30000), "the validation failure is not logged");
        // Checked only after the failure event has appeared, so the broken document has already
        // been processed by then.
        assertTrue(!GatewayStartTest.delivered(gatewayDir, broken), "the document that breaks the validation map is delivered");
    }

    /**
     * Sends the body as application/xml and returns the HTTP status; getResponseCode sends the
     * request and reads the reply.
     */
    private static int post(String xml) throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL("http://localhost:"
                + RouterProperty.getInstance().getProp("bcg.receiver.sync.responseURL.port") + TARGET).openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/xml");
        try (OutputStream out = post.getOutputStream()) {
            // Uses the platform default charset; the bodies are plain ASCII, so any common default
            // gives the same bytes.
            out.write(xml.getBytes());
        }
        return post.getResponseCode();
    }
}
