package com.ibm.bcg.consoleEJB.destType;

import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.db.BaseDB;
import com.ibm.bcg.shared.db.CSParameter;
import com.ibm.bcg.shared.db.ColumnFieldMap;
import com.ibm.bcg.shared.db.VCDatabaseException;

import java.io.Serializable;
import java.sql.Types;
import java.util.List;

/**
 * Data access of the destination types: the gateway's PR_DESTTYPE (receivers.sql), whose names
 * the receivers use as subdirectories.
 */
public class DestinationTypeDB extends BaseDB implements Serializable {

    private static final ColumnFieldMap[] DEST_TYPE_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("DESTTYPEID", Types.INTEGER, "DestinationTypeId"),
        new ColumnFieldMap("DESTNAME", Types.VARCHAR, "DestinationTypeName"),
        new ColumnFieldMap("DESTNAME", Types.VARCHAR, "DestinationTypeKey"),
        new ColumnFieldMap("ROWTS", Types.INTEGER, "TimeStamp")
        };

    /**
     * @return the DestinationTypeInfos, or the one of the id
     */
    public List selectDestinationTypes(ClientInfo clientInfo, Integer destTypeId) throws VCDatabaseException {
        CSParameter[] args = { new CSParameter("P_DESTTYPEID", destTypeId, Types.INTEGER) };
        return tds2InfoList(execProc(clientInfo, "PR_DESTTYPES_CON", "selectDestinationTypes", args),
            DestinationTypeInfo.class.getName(), DEST_TYPE_COLUMN_FIELD_MAPPING);
    }

    /**
     * Adds the type (its id null) or renames it; return code 2 if the name is taken.
     */
    public DestinationTypeInfo saveDestinationType(ClientInfo clientInfo, DestinationTypeInfo info)
        throws VCDatabaseException {
        CSParameter[] args = {
            new CSParameter("P_DESTTYPEID", info.getDestinationTypeId(), Types.INTEGER),
            new CSParameter("P_DESTNAME", info.getDestinationTypeName(), Types.VARCHAR),
            new CSParameter("P_ROWTS", info.getTimeStamp() == 0 ? null : Integer.valueOf(info.getTimeStamp()), Types.INTEGER) };
        return (DestinationTypeInfo) tds2Info(execProc(clientInfo, "PR_DESTTYPE_SAVE", "saveDestinationType", args),
            info, DEST_TYPE_COLUMN_FIELD_MAPPING);
    }
}
