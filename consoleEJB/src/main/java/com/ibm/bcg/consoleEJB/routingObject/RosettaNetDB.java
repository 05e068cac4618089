package com.ibm.bcg.consoleEJB.routingObject;

import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.db.BaseDB;
import com.ibm.bcg.shared.db.CSParameter;
import com.ibm.bcg.shared.db.ColumnFieldMap;
import com.ibm.bcg.shared.db.TabularDataSource;
import com.ibm.bcg.shared.db.VCDatabaseException;

import java.io.Serializable;
import java.sql.Types;
import java.util.List;

/**
 * Data access of the RosettaNet PIP attributes: the meta values of each action of a PIP that the
 * gateway reads (CF_RNPIPMETAVALUE of the gateway's rosettanet.sql, keyed by process, activity and action
 * routing object) and the keys they may have (CF_RNPIPMETADEF).
 */
public class RosettaNetDB extends BaseDB implements Serializable {

    private static final ColumnFieldMap[] DEF_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("METADEFID", Types.INTEGER, "MetaDefId"),
        new ColumnFieldMap("METADEFKEY", Types.VARCHAR, "MetaDefKey"),
        new ColumnFieldMap("GROUPID", Types.INTEGER, "GroupId")
        };

    private static final ColumnFieldMap[] VALUE_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("METAVALUEID", Types.INTEGER, "MetaValueId"),
        new ColumnFieldMap("PROCESSOBJID", Types.INTEGER, "ProcessROId"),
        new ColumnFieldMap("ACTIVITYOBJID", Types.INTEGER, "ActivityROId"),
        new ColumnFieldMap("ACTIONOBJID", Types.INTEGER, "ActionROId"),
        new ColumnFieldMap("METADEFVALUE", Types.VARCHAR, "Value"),
        new ColumnFieldMap("METADEFID", Types.INTEGER, "MetaDefId"),
        new ColumnFieldMap("GROUPID", Types.INTEGER, "GroupId")
        };

    /**
     * @return the RNPipMetaDefInfos, by group
     */
    public List selectDefs(ClientInfo clientInfo) throws VCDatabaseException {
        return tds2InfoList(execProc(clientInfo, "CF_RNPIPMETADEFS_CON", "selectDefs", new CSParameter[0]),
            RNPipMetaDefInfo.class.getName(), DEF_COLUMN_FIELD_MAPPING);
    }

    /**
     * @return the RNPipMetaValueDInfos (each with its definition) of the id, else of the action of
     *         the PIP (and the key, when given)
     */
    public List selectValues(ClientInfo clientInfo, Integer valueId, Integer processId, Integer activityId, Integer actionId,
        String key) throws VCDatabaseException {
        CSParameter[] args = {
            new CSParameter("P_VALUEID", valueId, Types.INTEGER),
            new CSParameter("P_PROCESSID", processId, Types.INTEGER),
            new CSParameter("P_ACTIVITYID", activityId, Types.INTEGER),
            new CSParameter("P_ACTIONID", actionId, Types.INTEGER),
            new CSParameter("P_KEY", key, Types.VARCHAR) };
        TabularDataSource tds = execProc(clientInfo, "CF_RNPIPMETAVALUES_CON", "selectValues", args);
        List values = tds2InfoList(tds, RNPipMetaValueDInfo.class.getName(), VALUE_COLUMN_FIELD_MAPPING);
        List defs = tds2InfoList(tds, RNPipMetaDefInfo.class.getName(), DEF_COLUMN_FIELD_MAPPING);
        for (int i = 0; i < values.size(); i++) {
            ((RNPipMetaValueDInfo) values.get(i)).setMetaDefInfo((RNPipMetaDefInfo) defs.get(i));
        }
        return values;
    }

    /**
     * Adds the value (its metaValueId null) or stores its new value; refused (2) when the action
     * of the PIP has a value of the key already.
     *
     * @return its id
     */
    public Integer saveValue(ClientInfo clientInfo, RNPipMetaValueDInfo v) throws VCDatabaseException {
        CSParameter[] args = {
            new CSParameter("P_VALUEID", v.getMetaValueId(), Types.INTEGER),
            new CSParameter("P_PROCESSID", v.getProcessROId(), Types.INTEGER),
            new CSParameter("P_ACTIVITYID", v.getActivityROId(), Types.INTEGER),
            new CSParameter("P_ACTIONID", v.getActionROId(), Types.INTEGER),
            new CSParameter("P_METADEFID", v.getMetaDefId(), Types.INTEGER),
            new CSParameter("P_VALUE", v.getValue(), Types.VARCHAR) };
        return Integer.valueOf(String.valueOf(
            execProc(clientInfo, "CF_RNPIPMETAVALUE_SAVE", "saveValue", args).getValue(0, "METAVALUEID")));
    }

    public void deleteValue(ClientInfo clientInfo, Integer valueId) throws VCDatabaseException {
        execProc(clientInfo, "CF_RNPIPMETAVALUE_DEL", "deleteValue",
            new CSParameter[] { new CSParameter("P_VALUEID", valueId, Types.INTEGER) }, 0);
    }
}
