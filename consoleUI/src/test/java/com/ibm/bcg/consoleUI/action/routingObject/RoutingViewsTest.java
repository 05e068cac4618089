/*
 * Exercises the console's routing pages over HTTP and checks both the returned HTML and the
 * database rows behind them. One ConsoleTestServer is shared by every test: it is started once
 * before the tests and stopped after them, and clean() runs on both sides of that. Each test logs
 * on for its own client, seeds rows it needs straight through JDBC, then drives pages with get and
 * post and reads ids back with query(). All test data is named with the rtweb prefix, so the
 * cleanup can remove it by pattern without touching shipped rows.
 */
package com.ibm.bcg.consoleUI.action.routingObject;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.consoleUI.ConsoleTestServer;

import java.net.http.HttpClient;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The document flow definition, fixed workflow and action screens through HTTP, as an operator
 * administrator uses them from the navigation, against the web app started in Jetty and MariaDB.
 */
class RoutingViewsTest {

    private static ConsoleTestServer console;

    @BeforeAll
    static void start() throws Exception {
        // Cleaning before the server starts removes rows left behind by a run that never reached
        // stop(), which would otherwise trip the "exists already" checks.
        clean();
        console = new ConsoleTestServer("rtwebadmin", "webpw1");
    }

    @AfterAll
    static void stop() throws Exception {
        console.stop();
        // Runs after the server is stopped, so the app can no longer write rows while they are
        // being deleted.
        clean();
    }

    /**
     * Rows that refer to others by id are removed before the rows they refer to: content filters,
     * interactions and refs before routing objects, and the map association rows before their
     * maps. Only rows whose code, name or file name starts with rtweb are matched.
     */
    private static void clean() throws Exception {
        try (Connection c = DriverManager.getConnection(ConsoleTestServer.DB, "bcg", "bcg"); Statement st = c.createStatement()) {
            st.executeUpdate("DELETE FROM CF_CONTENTTYPEFILTER WHERE ROUTINGOBJID IN (SELECT ROUTINGOBJID FROM CF_ROUTINGOBJECT WHERE ROUTINGOBJCD LIKE 'rtweb%')");
            // Interactions are matched only by their from-reference, so an interaction is removed
            // here only when its from side is an rtweb definition.
            st.executeUpdate("DELETE FROM CF_VALIDINTERACT WHERE FRROUTINGOBJREFID IN (SELECT ROUTINGOBJREFID FROM CF_ROUTINGOBJREF R JOIN CF_ROUTINGOBJECT O ON O.ROUTINGOBJID = R.ROUTINGOBJID WHERE O.ROUTINGOBJCD LIKE 'rtweb%')");
            st.executeUpdate("DELETE FROM CF_TRANSFORMMAP WHERE TRANSFORMMAPFILENAME LIKE 'rtweb%'");
            st.executeUpdate("DELETE FROM CF_ROUTINGOBJREF WHERE ROUTINGOBJID IN (SELECT ROUTINGOBJID FROM CF_ROUTINGOBJECT WHERE ROUTINGOBJCD LIKE 'rtweb%')");
            st.executeUpdate("DELETE FROM CF_ROUTINGOBJECT WHERE ROUTINGOBJCD LIKE 'rtweb%'");
            st.executeUpdate("DELETE FROM CF_ACTION WHERE ACTIONNAME LIKE 'rtweb%'");
            st.executeUpdate("DELETE FROM CF_GUIDELINEMAP_RO WHERE GUIDELINEMAPID IN (SELECT GUIDELINEMAPID FROM CF_GUIDELINEMAP WHERE GUIDELINEMAPFILENAME LIKE 'rtweb%')");
            st.executeUpdate("DELETE FROM CF_GUIDELINEMAP WHERE GUIDELINEMAPFILENAME LIKE 'rtweb%'");
            st.executeUpdate("DELETE FROM CF_EDIFAMAP_RO WHERE FAMAPID IN (SELECT FAMAPID FROM CF_EDIFAMAP WHERE FAMAPNAME LIKE 'rtweb%')");
            st.executeUpdate("DELETE FROM CF_EDIFAMAP WHERE FAMAPNAME LIKE 'rtweb%'");
            st.executeUpdate("DELETE FROM CF_PROTOCOLDEFFAMILY WHERE FAMILYNAME LIKE 'rtweb%'");
        }
    }

    /**
     * Opens its own connection for each call and returns the first column of the first row as a
     * string, or null when no row matches; the tests use null to prove a row was deleted.
     */
    private static String query(String sql) throws Exception {
        try (Connection c = DriverManager.getConnection(ConsoleTestServer.DB, "bcg", "bcg"); Statement st = c.createStatement();
            ResultSet rs = st.executeQuery(sql)) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    @Test
    void createBrowseAndDisableDefinition() throws Exception {
        HttpClient browser = console.logOn();
        assertTrue(console.get(browser, "/routingObjectInit.do").contains("New definition"));
        String form = console.get(browser, "/routingObjectNew.do");
        assertTrue(form.contains("None (top level)"), form);
        // Name and value alternate, so the value of pair k sits at index 2k+1: routingObjTypeId at
        // 3, routingObjCd at 7 and newContexts at 13. contentFilters is sent twice, the second
        // time empty.
        String[] fields = { "routingObjId", "", "routingObjTypeId", "1", "routingObjName", "rtweb package",
            "routingObjCd", "rtwebPkg", "routingObjVer", "1.0", "routingObjDesc", "", "newContexts", "null",
            "filterType", "2", "filterAction", "2", "contentFilters", "text/xml", "contentFilters", "" };
        // Cloned so that blanking the code at index 7 leaves the valid fields untouched for the
        // later posts.
        String[] noCode = fields.clone();
        noCode[7] = "";
        assertTrue(console.post(browser, "/routingObjectCreate.do", noCode).contains("Enter a code."));
        // Its reply is not checked here; the duplicate refusal on the next line and the list on
        // the one after prove the row was created.
        console.post(browser, "/routingObjectCreate.do", fields);
        assertTrue(console.post(browser, "/routingObjectCreate.do", fields).contains("exists already"));
        assertTrue(console.get(browser, "/routingObjectInit.do").contains("rtweb package"));
        // The generated id is read from the database because the later URLs need it.
        String id = query("SELECT ROUTINGOBJID FROM CF_ROUTINGOBJECT WHERE ROUTINGOBJCD = 'rtwebPkg'");
        assertTrue("text/xml".equals(query("SELECT CONTENTTYPE FROM CF_CONTENTTYPEFILTER WHERE ROUTINGOBJID = " + id)));

        String view = console.get(browser, "/routingObjectView.do?routingObjId=" + id);
        assertTrue(view.contains("rtwebPkg") && view.contains("text/xml"), view);
        // Creating the package also created its context row; that ref id is what a child names as
        // its parent.
        String ref = query("SELECT ROUTINGOBJREFID FROM CF_ROUTINGOBJREF WHERE ROUTINGOBJID = " + id);

        // A protocol goes under the package's context; a second package cannot.
        String[] protocol = fields.clone();
        // Type 2 with a new code, and newContexts set to the package's ref, so the protocol is
        // created under the package's context.
        protocol[3] = "2";
        protocol[7] = "rtwebProt";
        protocol[13] = ref;
        // The new form is fetched again before the create, in the same page order as the first
        // create.
        console.get(browser, "/routingObjectNew.do");
        console.post(browser, "/routingObjectCreate.do", protocol);
        String protId = query("SELECT ROUTINGOBJID FROM CF_ROUTINGOBJECT WHERE ROUTINGOBJCD = 'rtwebProt'");
        assertTrue(ref.equals(query("SELECT PARENTREFID FROM CF_ROUTINGOBJREF WHERE ROUTINGOBJID = " + protId)));
        assertTrue(console.get(browser, "/routingObjectNewParent.do?routingObjId=" + id).contains("routingObjectAddParent.do"));
        // The package itself is posted under its own context ref, and the page refuses it with the
        // message about the level just above.
        assertTrue(console.post(browser, "/routingObjectAddParent.do", "routingObjId", id, "newContexts", ref)
            .contains("level just above"));
        // Disabling goes by ref id while the flag is checked on the routing object row by object
        // id; the reply offers the matching enable link.
        assertTrue(console.get(browser, "/routingObjectDisable.do?routingRefId=" + ref).contains("routingObjectEnable.do?routingRefId=" + ref));
        assertTrue("0".equals(query("SELECT ENABLEDFLG FROM CF_ROUTINGOBJECT WHERE ROUTINGOBJID = " + id)));
    }

    @Test
    void fixedWorkflowStepsAndHandlers() throws Exception {
        HttpClient browser = console.logOn();
        // The inbound steps page must list a step id together with a handler class name.
        String steps = console.get(browser, "/fixedWorkflowInbound.do");
        assertTrue(steps.contains("IN_CHANNEL_PARSE") && steps.contains("com.ibm.bcg.server.XMLRouterBizProcessHandler"), steps);
        String handlers = console.get(browser, "/fixedWorkflowStepView.do?stepId=IN_CHANNEL_PARSE");
        assertTrue(handlers.contains("BinaryChannelParseHandler"), handlers);
        // The edit form for the same step carries the configured-handlers field.
        assertTrue(console.get(browser, "/fixedWorkflowStepEdit.do?stepId=IN_CHANNEL_PARSE").contains("step_configuredHandlers"));
    }

    @Test
    void actionsAreListedAndAnUnusedOneDeleted() throws Exception {
        try (Connection c = DriverManager.getConnection(ConsoleTestServer.DB, "bcg", "bcg"); Statement st = c.createStatement()) {
            // The id is given as MAX + 1, so this relies on at least one existing action; on an
            // empty table MAX is NULL and so is the new id.
            st.executeUpdate("INSERT INTO CF_ACTION (ACTIONID, ACTIONNAME) SELECT MAX(ACTIONID) + 1, 'rtweb action' FROM CF_ACTION");
        }
        HttpClient browser = console.logOn();
        assertTrue(console.get(browser, "/workflowNew.do").contains("workflowCreate.do"));
        // Name and value pairs again; the action is posted with no configured handlers.
        String[] fields = { "workflowId", "", "workflowDisplayName", "rtweb new action", "enabledFlg", "true", "instanceNames", "wf",
            "wf_configuredHandlerKey", "WF_CFG_HANDLER_LIST", "wf_availableHandlerKey", "WF_AVL_HANDLER_LIST", "wf_configuredHandlers", "" };
        assertTrue(console.post(browser, "/workflowCreate.do", fields).contains("rtweb new action"));
        // The form is loaded again before the second create, and the same fields must be refused
        // by name.
        console.get(browser, "/workflowNew.do");
        assertTrue(console.post(browser, "/workflowCreate.do", fields).contains("An action of this name exists already."));
        String list = console.get(browser, "/workflowList.do");
        assertTrue(list.contains("rtweb action") && list.contains("Pass Through"), list);
        // The edit page of action 605 must hold, in a value attribute, the handler id found by
        // class name followed by a semicolon.
        String shipped = console.get(browser, "/workflowEdit.do?workflowId=605");
        assertTrue(shipped.contains("value=\"" + query("SELECT HANDLERID FROM CF_HANDLER WHERE CLASSNAME = 'com.ibm.bcg.validation.ValidationFactory'") + ";"), shipped);
        String id = query("SELECT ACTIONID FROM CF_ACTION WHERE ACTIONNAME = 'rtweb action'");
        // The seeded action is used nowhere, so the where-used page shows None and the delete goes
        // through without confirmation.
        assertTrue(console.get(browser, "/workflowWhereUsed.do?workflowId=" + id).contains("None"));
        assertFalse(console.get(browser, "/workflowDelete.do?workflowId=" + id).contains("rtweb action"));
    }

    @Test
    void validationMapIsFoundOpenedAssociatedAndDeleted() throws Exception {
        try (Connection c = DriverManager.getConnection(ConsoleTestServer.DB, "bcg", "bcg"); Statement st = c.createStatement()) {
            // The map id is generated by the database and read back below.
            st.executeUpdate("INSERT INTO CF_GUIDELINEMAP (GUIDELINEMAPFILENAME, GUIDELINEMAP) VALUES ('rtweb-order.xsd', '<schema/>')");
            // A bare routing object with a type key, enough for the association page to list it.
            st.executeUpdate("INSERT INTO CF_ROUTINGOBJECT (ROUTINGOBJID, ROUTINGOBJCD, ROUTINGOBJTYPEKEY) SELECT MAX(ROUTINGOBJID) + 1, 'rtwebDoc', 'Process' FROM CF_ROUTINGOBJECT");
        }
        String id = query("SELECT GUIDELINEMAPID FROM CF_GUIDELINEMAP WHERE GUIDELINEMAPFILENAME = 'rtweb-order.xsd'");
        String doc = query("SELECT ROUTINGOBJID FROM CF_ROUTINGOBJECT WHERE ROUTINGOBJCD = 'rtwebDoc'");
        HttpClient browser = console.logOn();
        assertTrue(console.get(browser, "/manageMaps.do?isNameSearch=yes&searchFileName=rtweb*").contains("rtweb-order.xsd"));
        // A pattern that does not match must leave the map out, so the first search is not just
        // returning everything.
        assertFalse(console.get(browser, "/manageMaps.do?isNameSearch=yes&searchFileName=rtwebnone*").contains("rtweb-order.xsd"));
        assertTrue(console.get(browser, "/updateMaps.do?mapId=" + id).contains("saveMaps.do"));
        assertTrue(console.get(browser, "/downloadMaps.do?mapId=" + id).contains("<schema/>"));

        assertTrue(console.get(browser, "/associateROToMap.do?mapId=" + id).contains("rtwebDoc"));
        // After the association is posted, the object's checkbox is rendered checked; the next
        // line confirms the link row itself.
        assertTrue(console.post(browser, "/associateROToMap.do", "id", id, "routingId", doc).contains("value=\"" + doc + "\" checked"));
        assertTrue(doc.equals(query("SELECT ROUTINGOBJID FROM CF_GUIDELINEMAP_RO WHERE GUIDELINEMAPID = " + id)));

        // The deleted map must no longer appear in the page returned, and the row must be gone.
        assertFalse(console.get(browser, "/deleteMaps.do?mapId=" + id).contains("rtweb-order.xsd"));
        assertTrue(query("SELECT GUIDELINEMAPID FROM CF_GUIDELINEMAP WHERE GUIDELINEMAPID = " + id) == null);
    }

    @Test
    void interactionIsCreatedFoundAndDisabledAndItsMapShownWhereUsed() throws Exception {
        try (Connection c = DriverManager.getConnection(ConsoleTestServer.DB, "bcg", "bcg"); Statement st = c.createStatement()) {
            // Each insert takes MAX + 1 when it runs, so the second row gets the id after the
            // first one.
            st.executeUpdate("INSERT INTO CF_ROUTINGOBJECT (ROUTINGOBJID, ROUTINGOBJCD, ROUTINGOBJTYPEKEY) SELECT MAX(ROUTINGOBJID) + 1, 'rtwebFrom', 'Package' FROM CF_ROUTINGOBJECT");
            st.executeUpdate("INSERT INTO CF_ROUTINGOBJECT (ROUTINGOBJID, ROUTINGOBJCD, ROUTINGOBJTYPEKEY) SELECT MAX(ROUTINGOBJID) + 1, 'rtwebTo', 'Package' FROM CF_ROUTINGOBJECT");
            // One context ref per object, with ref ids generated by the database.
            st.executeUpdate("INSERT INTO CF_ROUTINGOBJREF (ROUTINGOBJID) SELECT ROUTINGOBJID FROM CF_ROUTINGOBJECT WHERE ROUTINGOBJCD IN ('rtwebFrom', 'rtwebTo')");
            // The second map is only there to be deleted while the interaction still points at the
            // first.
            st.executeUpdate("INSERT INTO CF_TRANSFORMMAP (TRANSFORMMAPFILENAME, TRANSFORMMAP) VALUES ('rtweb.xsl', '<xsl/>'), ('rtweb-gone.xsl', '<xsl/>')");
        }
        String from = query("SELECT R.ROUTINGOBJREFID FROM CF_ROUTINGOBJREF R JOIN CF_ROUTINGOBJECT O ON O.ROUTINGOBJID = R.ROUTINGOBJID WHERE O.ROUTINGOBJCD = 'rtwebFrom'");
        String to = query("SELECT R.ROUTINGOBJREFID FROM CF_ROUTINGOBJREF R JOIN CF_ROUTINGOBJECT O ON O.ROUTINGOBJID = R.ROUTINGOBJID WHERE O.ROUTINGOBJCD = 'rtwebTo'");
        String map = query("SELECT TRANSFORMMAPID FROM CF_TRANSFORMMAP WHERE TRANSFORMMAPFILENAME = 'rtweb.xsl'");
        HttpClient browser = console.logOn();
        assertTrue(console.get(browser, "/validInteractInit.do").contains("rtwebFrom"));
        assertTrue(console.get(browser, "/validInteractNew.do").contains("rtwebTo"));
        // The from and to contexts are ref ids, not object ids; workflowId 1 and the rtweb.xsl map
        // are stored with the interaction.
        String[] fields = { "option", "", "icontext", from, "rcontext", to, "workflowId", "1", "transformMapId", map };
        assertTrue(console.post(browser, "/validInteractCreate.do", fields).contains("rtweb.xsl"));
        assertTrue(console.post(browser, "/validInteractCreate.do", fields).contains("exists already"));
        // Looked up by from-ref, which only this interaction uses.
        String id = query("SELECT VALIDOBJINTERACTID FROM CF_VALIDINTERACT WHERE FRROUTINGOBJREFID = " + from);

        // The reply to the search post is not checked; the results are read from a separate GET
        // that follows it.
        console.post(browser, "/validInteractSearch.do", "frPackageId", from, "toPackageId", "", "activeStatusCd", "1");
        assertTrue(console.get(browser, "/validInteractResults.do").contains("rtweb.xsl"));
        // The view needs the interaction id and both ref ids, and it marks Pass Through as the
        // selected action.
        assertTrue(console.get(browser, "/validInteractView.do?validObjInteractId=" + id + "&frRoutingObjRefId=" + from + "&toRoutingObjRefId=" + to)
            .contains("selected>Pass Through"));
        // An empty transformMapId clears the stored map to NULL.
        console.post(browser, "/validInteractUpdate.do", "validObjInteractId", id, "workflowId", "", "transformMapId", "");
        assertTrue(query("SELECT TRANSFORMMAPID FROM CF_VALIDINTERACT WHERE VALIDOBJINTERACTID = " + id) == null);
        // The map is set back, so the refusal below can be checked against it.
        console.post(browser, "/validInteractUpdate.do", "validObjInteractId", id, "workflowId", "", "transformMapId", map);
        // a map deleted while the interaction's page is open is refused, and the interaction keeps its map
        String gone = query("SELECT TRANSFORMMAPID FROM CF_TRANSFORMMAP WHERE TRANSFORMMAPFILENAME = 'rtweb-gone.xsl'");
        // This map is used nowhere, so the delete takes effect without the canDelete confirmation.
        console.get(browser, "/transformMapDelete.do?mapId=" + gone);
        assertTrue(console.post(browser, "/validInteractUpdate.do", "validObjInteractId", id, "workflowId", "", "transformMapId", gone)
            .contains("already given"));
        assertEquals(map, query("SELECT TRANSFORMMAPID FROM CF_VALIDINTERACT WHERE VALIDOBJINTERACTID = " + id));
        // deactivated, it is no longer listed as enabled
        String page = console.get(browser, "/validInteractDeactivate.do?validObjInteractId=" + id);
        assertTrue(page.contains("validInteractSearch.do") && !page.contains("<td>Enabled</td>"), page);
        console.get(browser, "/validInteractDisable.do?validObjInteractId=" + id);
        assertTrue("0".equals(query("SELECT ACTIVESTATUSCD FROM CF_VALIDINTERACT WHERE VALIDOBJINTERACTID = " + id)));

        assertTrue(console.get(browser, "/transformMapList.do?isNameSearch=yes&searchFileName=rtweb*").contains("rtweb.xsl"));
        // Where-used names the from definition by its code.
        assertTrue(console.get(browser, "/transformMapWhereUsed.do?mapId=" + map).contains("rtwebFrom"));
        // The map is still used by the interaction, so the first delete only asks for
        // confirmation.
        assertTrue(console.get(browser, "/transformMapDelete.do?mapId=" + map).contains("Delete it all the same?"));
        // With canDelete=Yes the map is deleted, and the interaction's map is cleared rather than
        // the interaction being removed.
        console.get(browser, "/transformMapDelete.do?canDelete=Yes&mapId=" + map);
        assertTrue(query("SELECT TRANSFORMMAPID FROM CF_VALIDINTERACT WHERE VALIDOBJINTERACTID = " + id) == null);
    }

    @Test
    void faMapIsListedAssociatedAndDeletedAfterConfirmation() throws Exception {
        try (Connection c = DriverManager.getConnection(ConsoleTestServer.DB, "bcg", "bcg"); Statement st = c.createStatement()) {
            st.executeUpdate("INSERT INTO CF_EDIFAMAP (FAMAPNAME, FAMAP) VALUES ('rtweb-997', 'fa')");
            // A Process routing object for the FA map to be associated with.
            st.executeUpdate("INSERT INTO CF_ROUTINGOBJECT (ROUTINGOBJID, ROUTINGOBJCD, ROUTINGOBJTYPEKEY) SELECT MAX(ROUTINGOBJID) + 1, 'rtweb850', 'Process' FROM CF_ROUTINGOBJECT");
        }
        String id = query("SELECT FAMAPID FROM CF_EDIFAMAP WHERE FAMAPNAME = 'rtweb-997'");
        String doc = query("SELECT ROUTINGOBJID FROM CF_ROUTINGOBJECT WHERE ROUTINGOBJCD = 'rtweb850'");
        HttpClient browser = console.logOn();
        assertTrue(console.get(browser, "/faMapList.do?isNameSearch=yes&searchFileName=rtweb*").contains("rtweb-997"));
        assertTrue(console.post(browser, "/faMapAssoc.do", "id", id, "routingId", doc).contains("value=\"" + doc + "\" checked"));
        // Where-used lists the associated object by its routing object id.
        assertTrue(console.get(browser, "/faMapWhereUsed.do?id=" + id).contains("<li>" + doc + "</li>"));
        // Being associated, the map is deleted only on the second call with canDelete=Yes.
        assertTrue(console.get(browser, "/faMapDelete.do?id=" + id).contains("Delete it all the same?"));
        console.get(browser, "/faMapDelete.do?canDelete=Yes&id=" + id);
        assertTrue(query("SELECT FAMAPID FROM CF_EDIFAMAP WHERE FAMAPID = " + id) == null);
    }

    @Test
    void xmlFamilyIsCreatedShownAndDeleted() throws Exception {
        try (Connection c = DriverManager.getConnection(ConsoleTestServer.DB, "bcg", "bcg"); Statement st = c.createStatement()) {
            // A protocol with a version, so the new family form offers it.
            st.executeUpdate("INSERT INTO CF_ROUTINGOBJECT (ROUTINGOBJID, ROUTINGOBJCD, ROUTINGOBJVER, ROUTINGOBJTYPEKEY) SELECT MAX(ROUTINGOBJID) + 1, 'rtwebProto', '1.0', 'Protocol' FROM CF_ROUTINGOBJECT");
        }
        String protocol = query("SELECT ROUTINGOBJID FROM CF_ROUTINGOBJECT WHERE ROUTINGOBJCD = 'rtwebProto'");
        HttpClient browser = console.logOn();
        console.get(browser, "/protocolFamSrchInit.do");
        assertTrue(console.get(browser, "/protocolFamNew.do").contains("rtwebProto"));
        // familyName's value is at index 1; familyType 3 with rtwebRoot as identifier.
        String[] fields = { "familyName", "rtweb family", "familyType", "3", "familyIdentifier", "rtwebRoot", "protocolId", protocol, "lfOptions", "0" };
        assertTrue(console.post(browser, "/protocolFamSave.do", fields).contains("rtwebRoot"));
        // Only the name changes, so the second family has the same identifier and protocol and is
        // refused.
        fields[1] = "rtweb other";
        assertTrue(console.post(browser, "/protocolFamSave.do", fields).contains("another family is identified the same way"));
        String id = query("SELECT PROTOCOLDEFFAMILYID FROM CF_PROTOCOLDEFFAMILY WHERE FAMILYNAME = 'rtweb family'");
        assertTrue(console.get(browser, "/protocolFamSrchInit.do").contains("rtweb family"));
        // The page returned after the delete no longer lists the family.
        assertFalse(console.get(browser, "/protocolFamDelete.do?selectedFamilyId=" + id).contains("rtweb family"));
    }

    @Test
    void definitionInUseIsDeletedOnlyAfterConfirmation() throws Exception {
        HttpClient browser = console.logOn();
        console.get(browser, "/routingObjectInit.do");
        console.get(browser, "/routingObjectNew.do");
        // filterType 1 and filterAction 1 with a single empty content filter; the reply is not
        // checked, since the ref lookup below proves the create.
        console.post(browser, "/routingObjectCreate.do", "routingObjId", "", "routingObjTypeId", "1", "routingObjName", "rtweb del",
            "routingObjCd", "rtwebDel", "routingObjVer", "1.0", "routingObjDesc", "", "newContexts", "null", "filterType", "1",
            "filterAction", "1", "contentFilters", "");
        String ref = query("SELECT R.ROUTINGOBJREFID FROM CF_ROUTINGOBJREF R JOIN CF_ROUTINGOBJECT O ON O.ROUTINGOBJID = R.ROUTINGOBJID"
            + " WHERE O.ROUTINGOBJCD = 'rtwebDel'");
        // An interaction from the new context to itself, so the definition counts as in use.
        ConsoleTestServer.sql("INSERT INTO CF_VALIDINTERACT (FRROUTINGOBJREFID, TOROUTINGOBJREFID) VALUES (" + ref + ", " + ref + ")");
        assertTrue(console.get(browser, "/routingObjectInit.do").contains("routingObjectDelete.do?routingRefId=" + ref));

        // The first delete only answers with a confirmation link, and the ampersand in it is
        // escaped as &amp; in the HTML.
        assertTrue(console.get(browser, "/routingObjectDelete.do?routingRefId=" + ref).contains("canDelete=yes&amp;routingRefId=" + ref));
        // The ref row is still there after the unconfirmed call.
        assertEquals(ref, query("SELECT ROUTINGOBJREFID FROM CF_ROUTINGOBJREF WHERE ROUTINGOBJREFID = " + ref));
        // The confirmed delete removes the definition and also the interaction that referred to
        // it.
        assertFalse(console.get(browser, "/routingObjectDelete.do?canDelete=yes&routingRefId=" + ref).contains("rtweb del"));
        assertNull(query("SELECT ROUTINGOBJID FROM CF_ROUTINGOBJECT WHERE ROUTINGOBJCD = 'rtwebDel'"));
        assertNull(query("SELECT VALIDOBJINTERACTID FROM CF_VALIDINTERACT WHERE FRROUTINGOBJREFID = " + ref));
    }

    @Test
    void validationMapsBeyondTheFirstPageAreReached() throws Exception {
        // Eleven maps, named rtwebpage10 to rtwebpage20.
        for (int i = 10; i < 21; i++) {
            ConsoleTestServer.sql("INSERT INTO CF_GUIDELINEMAP (GUIDELINEMAPFILENAME, GUIDELINEMAP) VALUES ('rtwebpage" + i + ".xsd', '<schema/>')");
        }
        HttpClient browser = console.logOn();
        String first = console.get(browser, "/manageMaps.do?isNameSearch=yes&searchFileName=rtwebpage*");
        // Not all eleven fit on the first page, so rtwebpage20 is missing from it.
        assertFalse(first.contains("rtwebpage20.xsd"), first);
        // Page 2 of the same search, with an empty description, reaches it.
        assertTrue(console.get(browser, "/manageMaps.do?isNameSearch=yes&pageNbr=2&searchFileName=rtwebpage*&searchDescription=")
            .contains("rtwebpage20.xsd"));
        // The first page links to page 2 and keeps the search name in that link.
        assertTrue(first.contains("pageNbr=2&amp;searchFileName=rtwebpage*"), first);
    }
}
