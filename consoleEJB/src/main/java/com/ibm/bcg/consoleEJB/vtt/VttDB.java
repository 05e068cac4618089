/*
 * Runs the vtt area's stored procedures through BaseDB.execProc and turns their result tables into
 * VttProcess lists or key-to-value maps. The reads pass only their parameters and use the
 * TabularDataSource that comes back. The delete and the answered update pass a trailing 0 and do
 * not read the result. selectPipMeta builds on rowsToMap and adds two fixed keys taken from the
 * first row.
 */
package com.ibm.bcg.consoleEJB.vtt;

import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.db.BaseDB;
import com.ibm.bcg.shared.db.CSParameter;
import com.ibm.bcg.shared.db.ColumnFieldMap;
import com.ibm.bcg.shared.db.TabularDataSource;
import com.ibm.bcg.shared.db.VCDatabaseException;

import java.io.Serializable;
import java.sql.Types;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Data access for the virtual test partner: its processes (LG_VTP_STATUS), the hub owner's
 * business ids and the RosettaNet PIP meta values (procedures in console-viewers.sql).
 */
public class VttDB extends BaseDB implements Serializable {

    /**
     * Each entry pairs a result column and its SQL type with the VttProcess property named third,
     * so ROWID becomes ChorId and INITBUSINESSID becomes InitDunsNbr.
     */
    private static final ColumnFieldMap[] VTT_PROCESS_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("ROWID", Types.INTEGER, "ChorId"),
        new ColumnFieldMap("INITBUSINESSID", Types.VARCHAR, "InitDunsNbr"),
        new ColumnFieldMap("PROCESSINSTANCEID", Types.VARCHAR, "ProcessInstanceId"),
        new ColumnFieldMap("ACTIVITYID", Types.VARCHAR, "ActivityId")
    };

    /**
     * The procedure takes no parameters, and each returned row becomes one VttProcess through the
     * mapping above.
     */
    public List selectVttProcesses(ClientInfo clientInfo) throws VCDatabaseException {
        return tds2InfoList(execProc(clientInfo, "LG_VTTPROCESSES_CONSOLE", "selectVttProcesses", new CSParameter[0]),
            VttProcess.class.getName(), VTT_PROCESS_COLUMN_FIELD_MAPPING);
    }

    /**
     * Identifies the row by ROWID, initiating business id and process instance id together.
     */
    public void deleteVttProcess(ClientInfo clientInfo, Integer chorId, String initDuns, String processInstanceId) throws VCDatabaseException {
        execProc(clientInfo, "LG_VTTPROCESSD_CONSOLE", "deleteVttProcess", new CSParameter[] {
            new CSParameter("P_ROWID", chorId, Types.INTEGER), new CSParameter("P_INITBUSINESSID", initDuns, Types.VARCHAR),
            new CSParameter("P_PROCESSINSTANCEID", processInstanceId, Types.VARCHAR) }, 0);
    }

    /**
     * Keyed by business id and process instance id only, whereas the delete also needs the ROWID.
     */
    public void updateAnswered(ClientInfo clientInfo, String initDuns, String processInstanceId) throws VCDatabaseException {
        execProc(clientInfo, "LG_VTTACK_CONSOLE", "updateAnswered", new CSParameter[] {
            new CSParameter("P_INITBUSINESSID", initDuns, Types.VARCHAR),
            new CSParameter("P_PROCESSINSTANCEID", processInstanceId, Types.VARCHAR) }, 0);
    }

    /**
     * @return the hub owner's business ids, each to its name
     */
    public Map selectHubOwners(ClientInfo clientInfo) throws VCDatabaseException {
        // Rows sharing a BUSINESSID collapse into one entry, and the last row's name wins, because
        // rowsToMap puts in row order.
        return rowsToMap(execProc(clientInfo, "LG_VTTHUBOWNERS_CONSOLE", "selectHubOwners", new CSParameter[0]), "BUSINESSID", "PARTNERNAME");
    }

    /**
     * @return the PIP action's meta values by key, with "ActivityName" and "ActionName"; empty if
     *         the PIP has no action of the root tag
     */
    public Map selectPipMeta(ClientInfo clientInfo, String pipCode, String pipVersion, String rootTag) throws VCDatabaseException {
        // VttMgmtService builds rootTag as "Pip" plus the PIP code plus the document name, e.g.
        // "Pip3A4PurchaseOrderRequest" for "3A4_MS_V02_02_PurchaseOrderRequest.dtd".
        TabularDataSource tds = execProc(clientInfo, "LG_VTTPIPMETA_CONSOLE", "selectPipMeta", new CSParameter[] {
            new CSParameter("P_PIPCODE", pipCode, Types.VARCHAR), new CSParameter("P_PIPVERSION", pipVersion, Types.VARCHAR),
            new CSParameter("P_ROOTTAG", rootTag, Types.VARCHAR) });
        // Each row carries one METADEFKEY/METADEFVALUE pair, and the map gathers them all.
        Map meta = rowsToMap(tds, "METADEFKEY", "METADEFVALUE");
        // The activity and action names come from row 0 alone; with no rows the map stays empty,
        // which buildServiceHeader reads as no such action.
        if (tds != null && tds.getRowCount() > 0) {
            meta.put("ActivityName", tds.getValue(0, "ACTIVITYNAME"));
            meta.put("ActionName", tds.getValue(0, "ACTIONNAME"));
        }
        return meta;
    }

    /**
     * Builds a HashMap from two columns of every row; a null tds yields an empty map, and a later
     * row with the same key replaces the earlier value.
     */
    private static Map rowsToMap(TabularDataSource tds, String key, String value) {
        Map map = new HashMap();
        for (int i = 0; tds != null && i < tds.getRowCount(); i++) {
            map.put(tds.getValue(i, key), tds.getValue(i, value));
        }
        return map;
    }
}
