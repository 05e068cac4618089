/*
 * Runs the stored procedures behind the validInteract screens and maps their rows onto
 * TransformMapInfo, ValidObjInteractInfo and WorkflowInfo through three static column maps.
 * Transform maps are searched page by page, read, saved, deleted, linked to context pairs and
 * traced to the connections that apply them. Interactions are found, paged and inserted, then
 * changed through one update procedure whose flags choose between status, map, action and delete.
 * Inserts and saves read the new id back from the first row of the procedure's result.
 */
package com.ibm.bcg.consoleEJB.validInteract;

import com.ibm.bcg.consoleEJB.workflow.WorkflowInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.db.BaseDB;
import com.ibm.bcg.shared.db.CSParameter;
import com.ibm.bcg.shared.db.ColumnFieldMap;
import com.ibm.bcg.shared.db.TabularDataSource;
import com.ibm.bcg.shared.db.VCDatabaseException;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;

import java.io.Serializable;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * Data access of the interactions (CF_VALIDINTERACT, with their actions CF_VALIDINTERACT_WF) and of
 * the transformation maps: the gateway's XSLT maps (CF_TRANSFORMMAP) and the pairs of document flow
 * contexts each one translates between (CF_TRANSFORMMAP_RO).
 */
public class ValidInteractDB extends BaseDB implements Serializable {

    /**
     * Shared by searchTransformMaps, selectTransformMap and selectMapContexts, so all three
     * procedures' columns are read through this one map. TRANSFORMMAP carries the document as a
     * BLOB into the byte[] Map property.
     */
    private static final ColumnFieldMap[] MAP_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("TRANSFORMMAPID", Types.INTEGER, "TransformMapId"),
        new ColumnFieldMap("TRANSFORMMAPFILENAME", Types.VARCHAR, "TransformMapFilename"),
        new ColumnFieldMap("TRANSFORMMAPDESC", Types.VARCHAR, "TransformMapDesc"),
        new ColumnFieldMap("TRANSFORMMAP", Types.BLOB, "Map"),
        new ColumnFieldMap("FRROUTINGOBJREFID", Types.INTEGER, "FrRoutingObjRefId"),
        new ColumnFieldMap("TOROUTINGOBJREFID", Types.INTEGER, "ToRoutingObjRefId"),
        new ColumnFieldMap("FRNAME", Types.VARCHAR, "FrRoutingObjRefName"),
        new ColumnFieldMap("TONAME", Types.VARCHAR, "ToRoutingObjRefName")
        };

    /**
     * Used by both the plain and the paged interaction queries, which call the same procedure, so
     * its columns must fit both.
     */
    private static final ColumnFieldMap[] INTERACT_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("VALIDOBJINTERACTID", Types.INTEGER, "ValidObjInteractId"),
        new ColumnFieldMap("FRROUTINGOBJREFID", Types.INTEGER, "FrRoutingObjRefId"),
        new ColumnFieldMap("TOROUTINGOBJREFID", Types.INTEGER, "ToRoutingObjRefId"),
        new ColumnFieldMap("ACTIVESTATUSCD", Types.INTEGER, "ActiveStatusCd"),
        new ColumnFieldMap("TRANSFORMMAPID", Types.VARCHAR, "TransformMapId"),
        new ColumnFieldMap("TRANSFORMMAPFILENAME", Types.VARCHAR, "TransformMapFilename"),
        new ColumnFieldMap("TRANSFORMMAPDESC", Types.VARCHAR, "TransformMapDesc"),
        new ColumnFieldMap("ICONTEXT", Types.VARCHAR, "Icontext"),
        new ColumnFieldMap("RCONTEXT", Types.VARCHAR, "Rcontext"),
        new ColumnFieldMap("WORKFLOWID", Types.VARCHAR, "WorkflowId"),
        new ColumnFieldMap("WORKFLOWNAME", Types.VARCHAR, "WorkflowName")
        };

    /**
     * ACTIONNAME is mapped twice, so WorkflowName and WorkflowDisplayName get the same value;
     * ACTIONID becomes WorkflowId.
     */
    private static final ColumnFieldMap[] WORKFLOW_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("ACTIONID", Types.INTEGER, "WorkflowId"),
        new ColumnFieldMap("ACTIONNAME", Types.VARCHAR, "WorkflowName"),
        new ColumnFieldMap("ACTIONNAME", Types.VARCHAR, "WorkflowDisplayName"),
        new ColumnFieldMap("ENABLEDFLG", Types.INTEGER, "EnabledFlg"),
        new ColumnFieldMap("PROVIDERFLG", Types.INTEGER, "ProviderFlg")
        };

    public ResultsList searchTransformMaps(ClientInfo clientInfo, PagingInfo paging, String name, String desc)
        throws VCDatabaseException {
        CSParameter[] args = {
            new CSParameter("P_NAME", name, Types.VARCHAR),
            new CSParameter("P_DESC", desc, Types.VARCHAR) };
        // execPagingProc runs the search with the paging info, and tdsList2ResultsList turns its
        // result into one page of TransformMapInfos; name and desc are passed through as given.
        return tdsList2ResultsList(execPagingProc(clientInfo, "CF_TRANSFORMMAPS_SRCH", "searchTransformMaps", args, paging, true),
            TransformMapInfo.class.getName(), MAP_COLUMN_FIELD_MAPPING, paging);
    }

    /**
     * @return the map, with its document, of the id, else of the file name, or null
     */
    public TransformMapInfo selectTransformMap(ClientInfo clientInfo, Integer mapId, String name) throws VCDatabaseException {
        // The id is looked up first and the file name is the fallback, so a caller reading by name
        // passes a null id.
        CSParameter[] args = {
            new CSParameter("P_ID", mapId, Types.INTEGER),
            new CSParameter("P_NAME", name, Types.VARCHAR) };
        return (TransformMapInfo) tds2Info(execProc(clientInfo, "CF_TRANSFORMMAPS_CON", "selectTransformMap", args),
            new TransformMapInfo(), MAP_COLUMN_FIELD_MAPPING);
    }

    /**
     * Adds the map (its id null) or stores its name, description and (unless null) document.
     *
     * @return its id
     */
    public Integer saveTransformMap(ClientInfo clientInfo, TransformMapInfo map) throws VCDatabaseException {
        CSParameter[] args = {
            new CSParameter("P_ID", map.getTransformMapId(), Types.INTEGER),
            new CSParameter("P_NAME", map.getTransformMapFilename(), Types.VARCHAR),
            new CSParameter("P_DESC", map.getTransformMapDesc(), Types.VARCHAR),
            new CSParameter("P_DOC", map.getMap(), Types.BLOB) };
        // The id comes back in the first row's TRANSFORMMAPID and is parsed from its string form.
        // An Integer 42 or a Long 42 both give 42, but a decimal text such as 42.0 would throw
        // NumberFormatException.
        return Integer.valueOf(String.valueOf(
            execProc(clientInfo, "CF_TRANSFORMMAP_SAVE", "saveTransformMap", args).getValue(0, "TRANSFORMMAPID")));
    }

    public void deleteTransformMap(ClientInfo clientInfo, Integer mapId) throws VCDatabaseException {
        // Deletes by id alone; nothing here removes the map's context pairs or checks
        // selectMapChannels first.
        execProc(clientInfo, "CF_TRANSFORMMAP_DEL", "deleteTransformMap",
            new CSParameter[] { new CSParameter("P_ID", mapId, Types.INTEGER) }, 0);
    }

    /**
     * @return the TransformMapInfos of the map's pairs of contexts (a null context: any)
     */
    public List selectMapContexts(ClientInfo clientInfo, Integer mapId, Integer frRefId, Integer toRefId) throws VCDatabaseException {
        // A null source or target context matches any. For example, map 5 with source 12 and a
        // null target lists every pair of map 5 that starts at context 12.
        CSParameter[] args = {
            new CSParameter("P_ID", mapId, Types.INTEGER),
            new CSParameter("P_FRREFID", frRefId, Types.INTEGER),
            new CSParameter("P_TOREFID", toRefId, Types.INTEGER) };
        return tds2InfoList(execProc(clientInfo, "CF_TRANSFORMMAP_ROS", "selectMapContexts", args),
            TransformMapInfo.class.getName(), MAP_COLUMN_FIELD_MAPPING);
    }

    public void insertMapContext(ClientInfo clientInfo, Integer mapId, Integer frRefId, Integer toRefId) throws VCDatabaseException {
        CSParameter[] args = {
            new CSParameter("P_ID", mapId, Types.INTEGER),
            new CSParameter("P_FRREFID", frRefId, Types.INTEGER),
            new CSParameter("P_TOREFID", toRefId, Types.INTEGER) };
        // Adds one source-target pair to the map; nothing here checks whether that pair is already
        // linked.
        execProc(clientInfo, "CF_TRANSFORMMAP_RO_INS", "insertMapContext", args, 0);
    }

    /**
     * @return the Integer ids of the connections that apply the map
     */
    public List selectMapChannels(ClientInfo clientInfo, Integer mapId) throws VCDatabaseException {
        TabularDataSource tds = execProc(clientInfo, "CF_TRANSFORMMAP_CHANNELS", "selectMapChannels",
            new CSParameter[] { new CSParameter("P_ID", mapId, Types.INTEGER) });
        List ids = new ArrayList();
        // The null check in the loop condition turns a null result into an empty list. Each
        // CHANNELID is read as a Number, so an Integer, Long or BigDecimal column becomes an
        // Integer through intValue.
        for (int i = 0; tds != null && i < tds.getRowCount(); i++) {
            ids.add(Integer.valueOf(((Number) tds.getValue(i, "CHANNELID")).intValue()));
        }
        return ids;
    }

    /**
     * @return the ValidObjInteractInfos that match every input given: id, source and target
     *         context, transform map, a context of the source and of the target chain, status
     */
    public List selectInteractions(ClientInfo clientInfo, Integer id, Integer frRefId, Integer toRefId, Integer mapId,
        Object frObjId, Object toObjId, Object status) throws VCDatabaseException {
        // All filters go through interactArgs, so this method and searchInteractions send the same
        // seven parameters to CF_VALIDINTERACTS_CON; here none of them is fixed to null.
        return tds2InfoList(execProc(clientInfo, "CF_VALIDINTERACTS_CON", "selectInteractions",
            interactArgs(id, frRefId, toRefId, mapId, frObjId, toObjId, status)), ValidObjInteractInfo.class.getName(),
            INTERACT_COLUMN_FIELD_MAPPING);
    }

    /**
     * @return the page of interactions whose chains hold the contexts of the paging's fromPackage ..
     *         toProcess and whose status is its "enabled"
     */
    public ResultsList searchInteractions(ClientInfo clientInfo, PagingInfo paging, Object frObjId, Object toObjId,
        Object status) throws VCDatabaseException {
        // The id, both context ids and the map id are fixed to null, so the page is filtered only
        // by the chains' objects and the status.
        return tdsList2ResultsList(execPagingProc(clientInfo, "CF_VALIDINTERACTS_CON", "searchInteractions",
            interactArgs(null, null, null, null, frObjId, toObjId, status), paging, true),
            ValidObjInteractInfo.class.getName(), INTERACT_COLUMN_FIELD_MAPPING, paging);
    }

    private static CSParameter[] interactArgs(Integer id, Integer frRefId, Integer toRefId, Integer mapId, Object frObjId,
        Object toObjId, Object status) {
        // frObjId, toObjId and status arrive as Object yet are declared INTEGER, like the Integer
        // ids.
        return new CSParameter[] {
            new CSParameter("P_ID", id, Types.INTEGER),
            new CSParameter("P_FRREFID", frRefId, Types.INTEGER),
            new CSParameter("P_TOREFID", toRefId, Types.INTEGER),
            new CSParameter("P_MAPID", mapId, Types.INTEGER),
            new CSParameter("P_FROBJID", frObjId, Types.INTEGER),
            new CSParameter("P_TOOBJID", toObjId, Types.INTEGER),
            new CSParameter("P_STATUS", status, Types.INTEGER) };
    }

    /**
     * @return the id of the new interaction of the two contexts
     */
    public Integer insertInteraction(ClientInfo clientInfo, Integer frRefId, Integer toRefId) throws VCDatabaseException {
        CSParameter[] args = {
            new CSParameter("P_FRREFID", frRefId, Types.INTEGER),
            new CSParameter("P_TOREFID", toRefId, Types.INTEGER) };
        // As in saveTransformMap, the new id is read from the first row's VALIDOBJINTERACTID
        // through its string form.
        return Integer.valueOf(String.valueOf(
            execProc(clientInfo, "CF_VALIDINTERACT_INS", "insertInteraction", args).getValue(0, "VALIDOBJINTERACTID")));
    }

    /**
     * Changes the interaction: its status (unless null), its map (setMap), an action added (wfAdd
     * TRUE) or taken away (FALSE), or deletes it.
     */
    public void updateInteraction(ClientInfo clientInfo, Integer id, Integer status, boolean setMap, Integer mapId,
        Integer workflowId, Boolean wfAdd, boolean delete) throws VCDatabaseException {
        // setMap and delete are sent as non-null Boolean flags, while a null wfAdd means no action
        // change. For example, a status with setMap false, wfAdd null and delete false changes
        // only the status.
        CSParameter[] args = {
            new CSParameter("P_ID", id, Types.INTEGER),
            new CSParameter("P_STATUS", status, Types.INTEGER),
            new CSParameter("P_SETMAP", Boolean.valueOf(setMap), Types.INTEGER),
            new CSParameter("P_MAPID", mapId, Types.INTEGER),
            new CSParameter("P_WORKFLOWID", workflowId, Types.INTEGER),
            new CSParameter("P_WFADD", wfAdd, Types.INTEGER),
            new CSParameter("P_DELETE", Boolean.valueOf(delete), Types.INTEGER) };
        execProc(clientInfo, "CF_VALIDINTERACT_UPD", "updateInteraction", args, 0);
    }

    /**
     * @return the WorkflowInfos of the actions the interaction may run
     */
    public List selectInteractWorkflows(ClientInfo clientInfo, Integer id) throws VCDatabaseException {
        // Lists the interaction's actions through the workflow column map, so each WorkflowInfo's
        // name and display name hold the same ACTIONNAME.
        return tds2InfoList(execProc(clientInfo, "CF_VALIDINTERACT_WFS", "selectInteractWorkflows",
            new CSParameter[] { new CSParameter("P_ID", id, Types.INTEGER) }), WorkflowInfo.class.getName(),
            WORKFLOW_COLUMN_FIELD_MAPPING);
    }
}
