/*
 * Tests the document flow definition pages of a running console: attribute set-up, values, groups
 * and resets, RosettaNet PIP attributes, package export and import, where-used pages, XML formats,
 * and transformation and validation maps. Before each test, tree rebuilds a small definition tree
 * in SQL and keeps its reference ids in instance fields for the test's URLs. Rows the tests make
 * carry the rtattr prefix, and clean removes them and everything hanging off them before each
 * tree, before start and after stop. Some tests work on seeded definitions, partners and
 * capabilities by fixed id; the one that stores values on them deletes those values in a finally
 * block.
 */
package com.ibm.bcg.consoleUI.action.routingObject;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.consoleUI.ConsoleTestServer;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The document flow context pages through HTTP from the definition tree: attribute set-up, values
 * and clone, RosettaNet PIP attributes, package export and import, where used, the XML formats of
 * a family and the transformation map page, against the web app in Jetty and MariaDB.
 */
class RoutingAttributeViewsTest {

    private static ConsoleTestServer console;
    /**
     * Set anew before each test: pkgRef is the package, procRef and otherRef are the two processes
     * under the protocol, and actionRef is the action under procRef's activity.
     */
    private String pkgRef, procRef, otherRef, actionRef;

    @BeforeAll
    static void start() throws Exception {
        clean();
        console = new ConsoleTestServer("rtattradmin", "webpw1");
    }

    @AfterAll
    static void stop() throws Exception {
        console.stop();
        clean();
    }

    /**
     * Runs the statements in turn on one connection. A failing statement throws, and the ones
     * after it do not run.
     */
    private static void sql(String... sqls) throws Exception {
        try (Connection c = DriverManager.getConnection(ConsoleTestServer.DB, "bcg", "bcg"); Statement st = c.createStatement()) {
            for (String s : sqls) {
                st.executeUpdate(s);
            }
        }
    }

    /**
     * Returns the first column of the first row as text, or null when the query finds no row.
     */
    private static String query(String sql) throws Exception {
        try (Connection c = DriverManager.getConnection(ConsoleTestServer.DB, "bcg", "bcg"); Statement st = c.createStatement();
            ResultSet rs = st.executeQuery(sql)) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    private static void clean() throws Exception {
        // Subquery for the ids of every reference whose object code starts with rtattr; the first
        // four deletes use it.
        String refs = "(SELECT R.ROUTINGOBJREFID FROM CF_ROUTINGOBJREF R JOIN CF_ROUTINGOBJECT O ON O.ROUTINGOBJID = R.ROUTINGOBJID WHERE O.ROUTINGOBJCD LIKE 'rtattr%')";
        // Order matters. Rows that point at references or objects come first, because their
        // subqueries find them through CF_ROUTINGOBJREF and CF_ROUTINGOBJECT, which are emptied
        // last. Link rows go before their maps, and protocol attributes before definitions, before
        // families. A statement moved after the rows it selects by would delete nothing.
        sql("DELETE FROM CF_ROUTINGATTRVALUE WHERE ROUTINGOBJREFID IN " + refs,
            "DELETE FROM CF_ROUTINGREFATTR WHERE ROUTINGOBJREFID IN " + refs,
            "DELETE FROM CF_TRANSFORMMAP_RO WHERE FRROUTINGOBJREFID IN " + refs,
            "DELETE FROM CF_VALIDINTERACT WHERE FRROUTINGOBJREFID IN " + refs,
            "DELETE FROM CF_TRANSFORMMAP WHERE TRANSFORMMAPFILENAME LIKE 'rtattr%'",
            "DELETE FROM CF_GUIDELINEMAP_RO WHERE GUIDELINEMAPID IN (SELECT GUIDELINEMAPID FROM CF_GUIDELINEMAP WHERE GUIDELINEMAPFILENAME LIKE 'rtattr%')",
            "DELETE FROM CF_GUIDELINEMAP WHERE GUIDELINEMAPFILENAME LIKE 'rtattr%'",
            "DELETE FROM CF_RNPIPMETAVALUE WHERE ACTIONOBJID IN (SELECT ROUTINGOBJID FROM CF_ROUTINGOBJECT WHERE ROUTINGOBJCD LIKE 'rtattr%')",
            "DELETE FROM CF_PROTOCOLATTR WHERE PROTOCOLDEFID IN (SELECT PROTOCOLDEFID FROM CF_PROTOCOLDEF WHERE PROTOCOLDEFFAMILYID IN"
                + " (SELECT PROTOCOLDEFFAMILYID FROM CF_PROTOCOLDEFFAMILY WHERE FAMILYNAME LIKE 'rtattr%'))",
            "DELETE FROM CF_PROTOCOLDEF WHERE PROTOCOLDEFFAMILYID IN (SELECT PROTOCOLDEFFAMILYID FROM CF_PROTOCOLDEFFAMILY WHERE FAMILYNAME LIKE 'rtattr%')",
            "DELETE FROM CF_PROTOCOLDEFFAMILY WHERE FAMILYNAME LIKE 'rtattr%'",
            "DELETE FROM CF_PROTOCOLATTRTYPE WHERE ATTRTYPEKEY LIKE 'rtattr%'",
            "DELETE FROM CF_ROUTINGOBJREF WHERE ROUTINGOBJID IN (SELECT ROUTINGOBJID FROM CF_ROUTINGOBJECT WHERE ROUTINGOBJCD LIKE 'rtattr%')",
            "DELETE FROM CF_ROUTINGOBJECT WHERE ROUTINGOBJCD LIKE 'rtattr%'");
    }

    private static String object(String cd, String type) throws Exception {
        // The new id is the table's largest plus one, taken in the same statement. The code must
        // be unique, since the id is read back by code.
        sql("INSERT INTO CF_ROUTINGOBJECT (ROUTINGOBJID, ROUTINGOBJCD, ROUTINGOBJVER, ROUTINGOBJTYPEKEY) SELECT MAX(ROUTINGOBJID) + 1, '"
            + cd + "', '1.0', '" + type + "' FROM CF_ROUTINGOBJECT");
        return query("SELECT ROUTINGOBJID FROM CF_ROUTINGOBJECT WHERE ROUTINGOBJCD = '" + cd + "'");
    }

    private static String ref(String cd, String type, String parent) throws Exception {
        // A null parent is concatenated as the text null, which SQL reads as NULL, so the package
        // has no parent. The new reference id is read back as the largest one for the code.
        sql("INSERT INTO CF_ROUTINGOBJREF (ROUTINGOBJID, PARENTREFID) VALUES (" + object(cd, type) + ", " + parent + ")");
        return query("SELECT MAX(R.ROUTINGOBJREFID) FROM CF_ROUTINGOBJREF R JOIN CF_ROUTINGOBJECT O ON O.ROUTINGOBJID = R.ROUTINGOBJID WHERE O.ROUTINGOBJCD = '" + cd + "'");
    }

    @BeforeEach
    void tree() throws Exception {
        // Clears the previous test's tree first, so each test starts from fresh rows and ids.
        clean();
        pkgRef = ref("rtattrPkg", "Package", null);
        String proto = ref("rtattrProto", "Protocol", pkgRef);
        procRef = ref("rtattrProc", "Process", proto);
        otherRef = ref("rtattrOther", "Process", proto);
        // Builds the chain package > protocol > rtattrProc > rtattrActivity > rtattrAction;
        // rtattrOther is a sibling of rtattrProc.
        actionRef = ref("rtattrAction", "Action", ref("rtattrActivity", "Activity", procRef));
    }

    @Test
    void attributesAreSetUpValuedAndClonedFromTheTree() throws Exception {
        HttpClient browser = console.logOn();
        assertTrue(console.get(browser, "/routingObjectInit.do").contains("routingObjectAttributes.do?routingRefId=" + pkgRef));
        // The process's set-up page offers attribute 1, RetryCount. Posting 1=on adds it to the
        // process.
        assertTrue(console.get(browser, "/routingObjectSetup.do?routingRefId=" + procRef).contains("RetryCount"));
        console.post(browser, "/routingObjectAddAttributes.do", "routingRefId", procRef, "1", "on");
        // a partner's capability page and its group button in between: the definition's values stay the definition's
        console.get(browser, "/capabilityEditAttributes.do?capabilityId=9212&partnerId=2");
        // The tab change posts partner 2. The definition page fetched next must still list
        // RetryCount.
        console.post(browser, "/roChangeAttributeTab.do?oldAttrTab=1&newAttrTab=2", "partnerId", "2");
        String page = console.get(browser, "/routingObjectAttributes.do?routingRefId=" + procRef);
        assertTrue(page.contains("RetryCount"), page);
        // Field names are attribute ids: 1=4 stores 4 for attribute 1 of procRef. 1=x is then
        // refused as not a whole number, and 4 stays.
        console.post(browser, "/routingObjectUpdateAttributes.do", "routingRefId", procRef, "1", "4");
        assertEquals("4", query("SELECT ATTRVALUE FROM CF_ROUTINGATTRVALUE WHERE ROUTINGATTRID = 1 AND ROUTINGOBJREFID = " + procRef));
        assertTrue(console.get(browser, "/routingObjectAttributes.do?routingRefId=" + procRef).contains("value=\"4\""));
        assertTrue(console.post(browser, "/routingObjectUpdateAttributes.do", "routingRefId", procRef, "1", "x").contains("whole number"));
        assertEquals("4", query("SELECT ATTRVALUE FROM CF_ROUTINGATTRVALUE WHERE ROUTINGATTRID = 1 AND ROUTINGOBJREFID = " + procRef));

        // With setup_<ref>=clone, the set-up page offers rtattrProc as a source. The clone copies
        // its value 4 to otherRef.
        assertTrue(console.get(browser, "/routingObjectSetup.do?routingRefId=" + otherRef + "&setup_" + otherRef + "=clone").contains("rtattrProc"));
        console.post(browser, "/routingObjectClone.do", "routingRefId", otherRef, "sourceRoutingRefId", procRef);
        assertEquals("4", query("SELECT ATTRVALUE FROM CF_ROUTINGATTRVALUE WHERE ROUTINGATTRID = 1 AND ROUTINGOBJREFID = " + otherRef));

        // a value reset on another console while the page was open is not stored again, and the page says so
        console.get(browser, "/routingObjectAttributes.do?routingRefId=" + procRef);
        // A second logOn gives a separate client, and with it a separate session.
        HttpClient other = console.logOn();
        console.get(other, "/routingObjectAttributes.do?routingRefId=" + procRef);
        // The first console opened the page before this reset, while the value was still 4.
        console.post(other, "/routingObjectUpdateAttributes.do", "routingRefId", procRef, "reset_1", "true");
        page = console.post(browser, "/routingObjectUpdateAttributes.do", "routingRefId", procRef, "1", "5");
        assertTrue(page.contains("The definition could not be saved."), page);
    }

    @Test
    void aContextWhoseFirstGroupIsEmptyShowsItsOtherGroup() throws Exception {
        // the seeded N/A > UND96A > CONTRL context has its attributes in group 2 alone
        HttpClient browser = console.logOn();
        String page = console.get(browser, "/routingObjectAttributes.do?routingRefId=9303");
        // The group-2 button carries its target in formaction. The regex keeps the path from
        // /roChangeAttributeTab.do onward, and &amp; is turned back before the post.
        Matcher group2 = Pattern.compile("formaction=\"[^\"]*(/roChangeAttributeTab\\.do\\?[^\"]*newAttrTab=2)\"").matcher(page);
        assertTrue(group2.find(), page);
        page = console.post(browser, group2.group(1).replace("&amp;", "&"), "routingRefId", "9303");
        // Group 2 must show the envelope profile as select envelope_351 offering X12 envelopes,
        // plus the interchange attributes.
        assertTrue(page.contains("bcg.ro.edi.EnvelopeProfile") && page.contains("<select name=\"envelope_351\">") && page.contains(">X12 envelopes</option>") && page.contains("bcg.ro.edi.INTERCHANGEID")
            && page.contains("bcg.ro.edi.INTERCHANGEQUAL"), page);
    }

    @Test
    void aCapabilitysFirstGroupComesBackAfterItsEmptySecondGroup() throws Exception {
        HttpClient browser = console.logOn();
        // the partner's AS capability (context 9101) has no attributes in group 2; a value typed in group 1 before 2
        Matcher value = Pattern.compile("<td>([^<]+)</td><td>\\s*<input type=\"text\" name=\"(\\d+)\"")
            .matcher(console.get(browser, "/capabilityEditAttributes.do?capabilityId=9102&partnerId=2"));
        assertTrue(value.find());
        // The typed value is posted with the change to group 2, so it must come back when group 1
        // is shown again.
        String page = console.post(browser, "/roChangeAttributeTab.do?oldAttrTab=1&newAttrTab=2", "partnerId", "2", value.group(2), "typed-in-1");
        // its button 1 files the empty list under group 2, not over group 1's
        assertTrue(page.contains("/roChangeAttributeTab.do?oldAttrTab=2&amp;newAttrTab=1\""), page);
        page = console.post(browser, "/roChangeAttributeTab.do?oldAttrTab=2&newAttrTab=1", "partnerId", "2");
        // Back on group 1, the row shows the value typed earlier, and the page has a save button.
        assertTrue(page.contains("<td>" + value.group(1) + "</td>") && page.contains("value=\"typed-in-1\"") && page.contains("type=\"submit\" value="), page);
    }

    @Test
    void aCapabilitysRefusedValueIsNamedAndNotStored() throws Exception {
        HttpClient browser = console.logOn();
        // TimeToAcknowledge (attribute 2) of the partner's AS capability takes whole numbers only
        assertTrue(console.get(browser, "/capabilityEditAttributes.do?capabilityId=9102&partnerId=2").contains("name=\"2\""));
        String page = console.post(browser, "/capabilityUpdateAttributes.do", "partnerId", "2", "2", "abc");
        assertTrue(page.contains("The value must be a whole number."), page);
        assertEquals("0", query("SELECT COUNT(*) FROM CF_ROUTINGATTRVALUE WHERE ATTRVALUE = 'abc'"));
        // a partner id that is no number fails the save, and the page says so
        console.get(browser, "/capabilityEditAttributes.do?capabilityId=9102&partnerId=2");
        // The failed save must not store 4711 for attribute 2 either.
        page = console.post(browser, "/capabilityUpdateAttributes.do", "partnerId", "x2", "2", "4711");
        assertTrue(page.contains("<li>The request failed.</li>"), page);
        assertEquals("0", query("SELECT COUNT(*) FROM CF_ROUTINGATTRVALUE WHERE ATTRVALUE = '4711' AND ROUTINGATTRID = 2"));
    }

    @Test
    void aResetRemovesTheValueOfThePagesOwnLevelOnly() throws Exception {
        HttpClient browser = console.logOn();
        // Prefix shared by each count below. The caller adds the level's condition, for example
        // PARTNERID IS NULL for the definition's row, or TRUE for every row of attribute 2 on
        // 9101.
        String stored = "SELECT COUNT(*) FROM CF_ROUTINGATTRVALUE WHERE ROUTINGATTRID = 2 AND ROUTINGOBJREFID = 9101 AND ";
        try {
            // TimeToAcknowledge of the AS definition, shown on the partner's AS capability page and reset there
            console.get(browser, "/routingObjectAttributes.do?routingRefId=9101");
            // Stores 77 at definition level; the partner's capability page then shows it. The
            // reset posted there must leave the definition's row.
            console.post(browser, "/routingObjectUpdateAttributes.do", "routingRefId", "9101", "2", "77");
            assertTrue(console.get(browser, "/capabilityEditAttributes.do?capabilityId=9102&partnerId=2").contains("value=\"77\""));
            console.post(browser, "/capabilityUpdateAttributes.do", "partnerId", "2", "reset_2", "true");
            assertEquals("1", query(stored + "PARTNERID IS NULL AND ATTRVALUE = '77'"));
            // the partner's own value, reset on the AS connection 201's page, which holds none of its own
            console.get(browser, "/capabilityEditAttributes.do?capabilityId=9102&partnerId=2");
            // Stores 45 as the partner's value. The reset on the connection page must leave it.
            console.post(browser, "/capabilityUpdateAttributes.do", "partnerId", "2", "2", "45");
            String connection = "/channelUpdateAttributes.do?channelId=201&roleCd=1&routingRefId=9101&partnerId=2";
            console.get(browser, "/channelEditAttributes.do?channelId=201&roleCd=1&routingRefId=9101");
            console.post(browser, connection, "reset_2", "true");
            assertEquals("1", query(stored + "PARTNERID = 2 AND CHANNELID IS NULL AND ATTRVALUE = '45'"));
            // each page's reset of its own value removes it
            console.post(browser, connection, "2", "46");
            // 46 posted on the connection page is stored with CHANNELID 201.
            assertEquals("1", query(stored + "CHANNELID = 201 AND ATTRVALUE = '46'"));
            console.post(browser, connection, "reset_2", "true");
            assertEquals("0", query(stored + "CHANNELID = 201"));
            // The capability reset and then the definition reset remove the last two rows, leaving
            // none.
            console.get(browser, "/capabilityEditAttributes.do?capabilityId=9102&partnerId=2");
            console.post(browser, "/capabilityUpdateAttributes.do", "partnerId", "2", "reset_2", "true");
            console.get(browser, "/routingObjectAttributes.do?routingRefId=9101");
            console.post(browser, "/routingObjectUpdateAttributes.do", "routingRefId", "9101", "reset_2", "true");
            assertEquals("0", query(stored + "TRUE"));
        } finally {
            // Removes any value of attribute 2 on the seeded 9101 left behind by a failed
            // assertion, since clean never touches 9101.
            sql("DELETE FROM CF_ROUTINGATTRVALUE WHERE ROUTINGATTRID = 2 AND ROUTINGOBJREFID = 9101");
        }
    }

    @Test
    void pipAttributesOfAnActionAreStored() throws Exception {
        HttpClient browser = console.logOn();
        String page = console.get(browser, "/rosettaNetViewAttributes.do?routingRefId=" + actionRef);
        // The action's PIP page must show DTDName, posted as field value_1.
        assertTrue(page.contains("DTDName") && page.contains("value_1"), page);
        console.post(browser, "/rosettaNetUpdateAttributes.do", "routingRefId", actionRef, "value_1", "PipRtattr");
        // The value is kept against the action's object id, not its reference id.
        String stored = "SELECT METADEFVALUE FROM CF_RNPIPMETAVALUE WHERE METADEFKEY = 'DTDName' AND ACTIONOBJID ="
            + " (SELECT ROUTINGOBJID FROM CF_ROUTINGOBJECT WHERE ROUTINGOBJCD = 'rtattrAction')";
        assertEquals("PipRtattr", query(stored));
        // a change of letter case alone is a change
        console.get(browser, "/rosettaNetViewAttributes.do?routingRefId=" + actionRef);
        console.post(browser, "/rosettaNetUpdateAttributes.do", "routingRefId", actionRef, "value_1", "PIPRTATTR");
        assertEquals("PIPRTATTR", query(stored));
        // a value longer than the 4000 characters kept is refused, and the page says so
        console.get(browser, "/rosettaNetViewAttributes.do?routingRefId=" + actionRef);
        // The refused value must leave PIPRTATTR, the value stored before.
        page = console.post(browser, "/rosettaNetUpdateAttributes.do", "routingRefId", actionRef, "value_1", "P".repeat(4001));
        assertTrue(page.contains("<li>The request failed.</li>"), page);
        assertEquals("PIPRTATTR", query(stored));
    }

    @Test
    void aPackageIsExportedAndImportedAgain() throws Exception {
        HttpClient browser = console.logOn();
        // The package page must offer the tree's package as an option.
        assertTrue(console.get(browser, "/packageInit.do").contains("value=\"" + pkgRef + "\""));
        // Posted directly on the client so the zip arrives as bytes.
        HttpResponse<byte[]> zip = browser.send(HttpRequest.newBuilder(URI.create(console.base() + "/packageDownload.do"))
            .header("Content-Type", "application/x-www-form-urlencoded")
            .POST(HttpRequest.BodyPublishers.ofString("fileName=rtattr&referenceId=" + pkgRef)).build(), HttpResponse.BodyHandlers.ofByteArray());
        // ISO-8859-1 maps each byte to one character, so the entry name can be found in the raw
        // zip without decoding errors.
        assertTrue(new String(zip.body(), StandardCharsets.ISO_8859_1).contains("RoutingObjects.xml"));
        // Removes the tree, so the rows found after the import can only come from the zip.
        clean();

        // Uploads the zip with commitFlg 1. The answer must report the imported contexts, and
        // rtattrAction must again sit under rtattrActivity.
        String log = upload(browser, "/packageUpload.do", "doc", "rtattr.zip", zip.body(), "commitFlg", "1");
        assertTrue(log.contains("document flow contexts imported"), log);
        assertEquals("rtattrAction", query("SELECT O.ROUTINGOBJCD FROM CF_ROUTINGOBJREF R JOIN CF_ROUTINGOBJECT O ON O.ROUTINGOBJID = R.ROUTINGOBJID"
            + " JOIN CF_ROUTINGOBJREF P ON P.ROUTINGOBJREFID = R.PARENTREFID JOIN CF_ROUTINGOBJECT PO ON PO.ROUTINGOBJID = P.ROUTINGOBJID"
            + " WHERE PO.ROUTINGOBJCD = 'rtattrActivity'"));
    }

    @Test
    void whereUsedShowsTheInteractionsAndAnUnusedInteractionIsDeleted() throws Exception {
        // An interaction from procRef to otherRef; the database assigns its id, which is read back
        // next.
        sql("INSERT INTO CF_VALIDINTERACT (FRROUTINGOBJREFID, TOROUTINGOBJREFID) VALUES (" + procRef + ", " + otherRef + ")");
        String id = query("SELECT VALIDOBJINTERACTID FROM CF_VALIDINTERACT WHERE FRROUTINGOBJREFID = " + procRef);
        HttpClient browser = console.logOn();
        // The package's where-used page lists the interaction. The interaction's page offers the
        // delete link, and following it removes the row.
        String used = console.get(browser, "/routingObjectWhereused.do?routingRefId=" + pkgRef + "&whereused=true");
        assertTrue(used.contains("validInteractWhereused.do?validObjInteractId=" + id), used);
        assertTrue(console.get(browser, "/validInteractWhereused.do?validObjInteractId=" + id + "&whereused=true")
            .contains("validInteractDelete.do?validObjInteractId=" + id));
        console.get(browser, "/validInteractDelete.do?validObjInteractId=" + id);
        assertEquals(null, query("SELECT VALIDOBJINTERACTID FROM CF_VALIDINTERACT WHERE VALIDOBJINTERACTID = " + id));
    }

    @Test
    void aTransformationMapIsViewedAndItsDescriptionUpdated() throws Exception {
        // A map linked from procRef to otherRef. Its view must show the source as package /
        // protocol / process, each with version 1.0.
        sql("INSERT INTO CF_TRANSFORMMAP (TRANSFORMMAPFILENAME, TRANSFORMMAP) VALUES ('rtattr.xsl', '<xsl/>')");
        String id = query("SELECT TRANSFORMMAPID FROM CF_TRANSFORMMAP WHERE TRANSFORMMAPFILENAME = 'rtattr.xsl'");
        sql("INSERT INTO CF_TRANSFORMMAP_RO (TRANSFORMMAPID, FRROUTINGOBJREFID, TOROUTINGOBJREFID) VALUES (" + id + ", " + procRef + ", " + otherRef + ")");
        HttpClient browser = console.logOn();
        assertTrue(console.get(browser, "/transformMapList.do").contains("viewTransformMap.do?mapId=" + id));
        String view = console.get(browser, "/viewTransformMap.do?mapId=" + id);
        assertTrue(view.contains("rtattrPkg 1.0 / rtattrProto 1.0 / rtattrProc 1.0"), view);
        assertTrue(console.get(browser, "/updateTransformMap.do?mapId=" + id).contains("saveTransformMaps.do"));
        // The save carries id, name and description; only the description is checked afterwards.
        console.post(browser, "/saveTransformMaps.do", "id", id, "name", "rtattr.xsl", "description", "rtattr map");
        assertEquals("rtattr map", query("SELECT TRANSFORMMAPDESC FROM CF_TRANSFORMMAP WHERE TRANSFORMMAPID = " + id));
    }

    @Test
    void anXmlFormatIsCreatedUpdatedAndCopiedFromItsFamily() throws Exception {
        // The family takes the protocol's object id and the format takes the process's object id;
        // neither uses a reference id.
        String protocol = query("SELECT ROUTINGOBJID FROM CF_ROUTINGOBJECT WHERE ROUTINGOBJCD = 'rtattrProto'");
        String doc = query("SELECT ROUTINGOBJID FROM CF_ROUTINGOBJECT WHERE ROUTINGOBJCD = 'rtattrProc'");
        HttpClient browser = console.logOn();
        console.get(browser, "/protocolFamSrchInit.do");
        console.get(browser, "/protocolFamNew.do");
        // Creates rtattr family for the protocol. The format pages below name no family, yet the
        // stored format belongs to this one.
        console.post(browser, "/protocolFamSave.do", "familyName", "rtattr family", "familyType", "3", "familyIdentifier", "rtattrRoot",
            "protocolId", protocol, "lfOptions", "0");
        String form = console.get(browser, "/protocolFormatNew.do");
        assertTrue(form.contains("protocolFormatSave.do") && form.contains("value=\"" + doc + "\""), form);
        // System attribute 1 gets the expression /order/from, stored as ATTRTYPEVALUE with
        // ATTRTYPEID 1.
        console.post(browser, "/protocolFormatSave.do", "docFlowId", doc, "sourceDocIdentifier", "rtattrSrc", "sourceDocVersion", "1",
            "SYSTEMATTR_Expression_1", "/order/from", "SYSTEMATTR_Namespace_1", "", "SYSTEMATTR_Type_1", "1", "SYSTEMID_1", "1");
        String family = "(SELECT PROTOCOLDEFFAMILYID FROM CF_PROTOCOLDEFFAMILY WHERE FAMILYNAME = 'rtattr family')";
        String id = query("SELECT PROTOCOLDEFID FROM CF_PROTOCOLDEF WHERE SRCDOCTYPE = 'rtattrSrc' AND PROTOCOLDEFFAMILYID = " + family);
        assertTrue(id != null);
        assertEquals("/order/from", query("SELECT ATTRTYPEVALUE FROM CF_PROTOCOLATTR WHERE ATTRTYPEID = 1 AND PROTOCOLDEFID = " + id));
        assertTrue(console.get(browser, "/protocolFormatUpdate.do?selectedFormatId=" + id + "&doSave=false").contains("rtattrSrc"));
        // doSave=true saves the changed identifier and version; doSave=false only opens the form.
        console.post(browser, "/protocolFormatUpdate.do", "selectedFormatId", id, "doSave", "true", "docFlowId", doc,
            "sourceDocIdentifier", "rtattrSrc2", "sourceDocVersion", "2");
        assertEquals("rtattrSrc2", query("SELECT SRCDOCTYPE FROM CF_PROTOCOLDEF WHERE PROTOCOLDEFID = " + id));
        // Adds the custom attribute type rtattrCustom. Its attribute row's id names the form field
        // CUSTOMATTR_Expression_<id>.
        console.post(browser, "/protocolUpdateCustomAttr.do", "customAttrAdded", "rtattrCustom");
        String custom = query("SELECT A.PROTOCOLATTRID FROM CF_PROTOCOLATTR A JOIN CF_PROTOCOLATTRTYPE T ON T.ATTRTYPEID = A.ATTRTYPEID"
            + " WHERE T.ATTRTYPEKEY = 'rtattrCustom' AND A.PROTOCOLDEFID = " + id);
        assertTrue(console.get(browser, "/protocolFormatUpdate.do?selectedFormatId=" + id + "&doSave=false").contains("CUSTOMATTR_Expression_" + custom));
        console.post(browser, "/protocolFormatUpdate.do", "selectedFormatId", id, "doSave", "true", "docFlowId", doc,
            "sourceDocIdentifier", "rtattrSrc2", "sourceDocVersion", "2", "CUSTOMATTR_Expression_" + custom, "/order/@priority");
        assertEquals("/order/@priority", query("SELECT ATTRTYPEVALUE FROM CF_PROTOCOLATTR WHERE PROTOCOLATTRID = " + custom));
        // Copying the format leaves two formats in the family.
        console.get(browser, "/protocolFormatCopy.do?selectedFormatId=" + id);
        assertEquals("2", query("SELECT COUNT(*) FROM CF_PROTOCOLDEF WHERE PROTOCOLDEFFAMILYID = " + family));
        // a first save that the back end refuses (the identifier and version of a format of the family) is
        // named, and leaves the format new, to be saved again
        console.get(browser, "/protocolFormatNew.do");
        // The answer is the save form again, with the general failure message and the typed
        // identifier kept.
        String refused = console.post(browser, "/protocolFormatSave.do", "docFlowId", doc, "sourceDocIdentifier", "rtattrSrc2",
            "sourceDocVersion", "2");
        assertTrue(refused.contains("protocolFormatSave.do") && refused.contains("<li>The request failed.</li>")
            && refused.contains("value=\"rtattrSrc2\""), refused);
    }

    @Test
    void aValidationMapShowsTheContextsItValidates() throws Exception {
        sql("INSERT INTO CF_GUIDELINEMAP (GUIDELINEMAPFILENAME, GUIDELINEMAP) VALUES ('rtattr.xsd', '<schema/>')");
        String id = query("SELECT GUIDELINEMAPID FROM CF_GUIDELINEMAP WHERE GUIDELINEMAPFILENAME = 'rtattr.xsd'");
        // Links the map to the process's object id, selected inside the insert.
        sql("INSERT INTO CF_GUIDELINEMAP_RO (GUIDELINEMAPID, ROUTINGOBJID) SELECT " + id + ", ROUTINGOBJID FROM CF_ROUTINGOBJECT WHERE ROUTINGOBJCD = 'rtattrProc'");
        HttpClient browser = console.logOn();
        // The trailing * in the file name search acts as a wildcard.
        assertTrue(console.get(browser, "/manageMaps.do?isNameSearch=yes&searchFileName=rtattr*").contains("validationMapWhereused.do?mapId=" + id));
        String used = console.get(browser, "/validationMapWhereused.do?mapId=" + id);
        // The where-used page names the package and the document type, each with its version in
        // parentheses.
        assertTrue(used.contains("Package:rtattrPkg(1.0)") && used.contains("Document type:rtattrProc(1.0)"), used);
    }

    /** Posts the file and the fields as multipart/form-data, as the upload pages do. */
    private static String upload(HttpClient browser, String path, String fileField, String fileName, byte[] file, String... fields)
        throws Exception {
        // The boundary is fixed, so it must not occur in the file or in any field.
        String boundary = "rtattrboundary";
        StringBuilder head = new StringBuilder();
        // fields holds name and value pairs; an odd count throws on fields[i + 1].
        for (int i = 0; i < fields.length; i += 2) {
            head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(fields[i])
                .append("\"\r\n\r\n").append(fields[i + 1]).append("\r\n");
        }
        // The file part comes last, after every field part.
        head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(fileField)
            .append("\"; filename=\"").append(fileName).append("\"\r\nContent-Type: application/octet-stream\r\n\r\n");
        java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
        // ISO-8859-1 writes one byte per character; characters outside that set would be sent as
        // question marks.
        body.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
        body.write(file);
        // The boundary with two trailing dashes closes the body.
        body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.ISO_8859_1));
        // Returns the answer's body as text, whatever the status.
        return browser.send(HttpRequest.newBuilder(URI.create(console.base() + path))
            .header("Content-Type", "multipart/form-data; boundary=" + boundary)
            .POST(HttpRequest.BodyPublishers.ofByteArray(body.toByteArray())).build(), HttpResponse.BodyHandlers.ofString()).body();
    }

    @Test
    void aValidationMapIsAddedToADefinitionAndShown() throws Exception {
        String id = query("SELECT ROUTINGOBJID FROM CF_ROUTINGOBJECT WHERE ROUTINGOBJCD = 'rtattrProc'");
        HttpClient browser = console.logOn();
        // The definition view must link to the add-map page for the same object.
        assertTrue(console.get(browser, "/routingObjectView.do?routingObjId=" + id).contains("routingObjectAddMap.do?routingObjId=" + id));
        // Uploads the schema under field map, with a description field.
        upload(browser, "/routingObjectAddMap.do?routingObjId=" + id, "map", "rtattr-doc.xsd", "<schema rtattr=\"1\"/>".getBytes(StandardCharsets.UTF_8),
            "description", "rtattr map");
        String view = console.get(browser, "/routingObjectView.do?routingObjId=" + id);
        assertTrue(view.contains("routingObjectViewMap.do?mapId=rtattr-doc.xsd"), view);
        // The view-map page shows the schema escaped, while the download below returns it
        // unescaped.
        assertTrue(console.get(browser, "/routingObjectViewMap.do?mapId=rtattr-doc.xsd").contains("&lt;schema rtattr=\"1\"/&gt;"));
        String map = query("SELECT GUIDELINEMAPID FROM CF_GUIDELINEMAP WHERE GUIDELINEMAPFILENAME = 'rtattr-doc.xsd'");
        // The stored map must be linked to the process's object id.
        assertEquals(id, query("SELECT ROUTINGOBJID FROM CF_GUIDELINEMAP_RO WHERE GUIDELINEMAPID = " + map));
        assertTrue(console.get(browser, "/routingObjectDownloadMap.do?mapId=" + map).contains("<schema rtattr=\"1\"/>"));
    }
}
