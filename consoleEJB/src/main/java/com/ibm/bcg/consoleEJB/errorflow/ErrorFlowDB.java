/*
 * Runs the stored procedures behind the error flow configuration and maps their result rows into
 * ErrorFlowInfo or NameIdAssoc objects. Each method builds a CSParameter array in the order its
 * procedure expects. It then calls the inherited execProc with the caller's ClientInfo, a
 * procedure name and a label naming the method, and hands the returned table to tds2InfoList or
 * tds2Info with one of the two column maps. No state is kept between calls, so the one instance
 * that ErrorFlowMgmtService holds serves every request.
 */
package com.ibm.bcg.consoleEJB.errorflow;

import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.db.BaseDB;
import com.ibm.bcg.shared.db.CSParameter;
import com.ibm.bcg.shared.db.ColumnFieldMap;
import com.ibm.bcg.shared.db.VCDatabaseException;

import java.io.Serializable;
import java.sql.Types;
import java.util.List;

/**
 * Data access of the error flows: the event engine's CF_ERRORFLOWCONFIG (procedures in
 * console-channel.sql).
 */
public class ErrorFlowDB extends BaseDB implements Serializable {

    /**
     * Maps each result column to the ErrorFlowInfo property it fills, with its SQL type.
     * selectErrorFlows and saveErrorFlow both use this map, so a column added to either
     * procedure's result needs an entry here before it reaches the info object.
     */
    private static final ColumnFieldMap[] ERRORFLOW_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("ERRORFLOWID", Types.INTEGER, "ErrorFlowId"),
        new ColumnFieldMap("ERRORFLOWNAME", Types.VARCHAR, "ErrorflowName"),
        new ColumnFieldMap("EVENTCD", Types.INTEGER, "EventCode"),
        new ColumnFieldMap("EVENTCODEDETAIL", Types.VARCHAR, "EventCodeDetail"),
        new ColumnFieldMap("EVENTNAMEKEY", Types.VARCHAR, "EventNameKey"),
        new ColumnFieldMap("PARTNERID", Types.INTEGER, "InitPartnerId"),
        new ColumnFieldMap("PARTNERNAME", Types.VARCHAR, "InitPartnerName"),
        new ColumnFieldMap("ERRORFLOWTYPE", Types.INTEGER, "ErrorflowType"),
        new ColumnFieldMap("SENDTO", Types.INTEGER, "SendTo"),
        new ColumnFieldMap("WSOBJID", Types.INTEGER, "WebServiceObjId"),
        new ColumnFieldMap("WSOBJNAME", Types.VARCHAR, "WebServiceObjName"),
        new ColumnFieldMap("ROWTS", Types.VARCHAR, "RowTS")
        };

    /**
     * Both columns are read as VARCHAR, so the routing object id reaches NameIdAssoc as text.
     */
    private static final ColumnFieldMap[] OPTION_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("ID", Types.VARCHAR, "Id"),
        new ColumnFieldMap("NAME", Types.VARCHAR, "Name")
        };

    /**
     * @return the ErrorFlowInfos of the id, else of the name, else of the event and partner (all
     *         null: every error flow)
     */
    public List selectErrorFlows(ClientInfo clientInfo, Integer errorFlowId, String name, Integer eventCode,
        Integer partnerId) throws VCDatabaseException {
        // The event code goes to the procedure as text, although the result maps EVENTCD as
        // INTEGER. All four parameters are always passed, and a null criterion reaches the
        // procedure as SQL null.
        CSParameter[] args = {
            new CSParameter("P_ERRORFLOWID", errorFlowId, Types.INTEGER),
            new CSParameter("P_ERRORFLOWNAME", name, Types.VARCHAR),
            new CSParameter("P_EVENTCD", eventCode == null ? null : eventCode.toString(), Types.VARCHAR),
            new CSParameter("P_PARTNERID", partnerId, Types.INTEGER) };
        return tds2InfoList(execProc(clientInfo, "CF_ERRORFLOWS_CON", "selectErrorFlows", args),
            ErrorFlowInfo.class.getName(), ERRORFLOW_COLUMN_FIELD_MAPPING);
    }

    /**
     * Adds the error flow (errorFlowId null) or stores its new values.
     *
     * @return the stored error flow
     */
    public ErrorFlowInfo saveErrorFlow(ClientInfo clientInfo, ErrorFlowInfo info) throws VCDatabaseException {
        // Only the editable fields are sent; the event detail, the names and the row timestamp
        // come back from the procedure. A web service id that is null or negative, say -1, is sent
        // as SQL null, the same as no web service.
        CSParameter[] args = {
            new CSParameter("P_ERRORFLOWID", info.getErrorFlowId(), Types.INTEGER),
            new CSParameter("P_ERRORFLOWNAME", info.getErrorflowName(), Types.VARCHAR),
            new CSParameter("P_EVENTCD", info.getEventCode() == null ? null : info.getEventCode().toString(), Types.VARCHAR),
            new CSParameter("P_PARTNERID", info.getInitPartnerId(), Types.INTEGER),
            new CSParameter("P_ERRORFLOWTYPE", info.getErrorflowType(), Types.INTEGER),
            new CSParameter("P_SENDTO", info.getSendTo(), Types.INTEGER),
            new CSParameter("P_WSOBJID", info.getWebServiceObjId() == null || info.getWebServiceObjId().intValue() < 0 ? null
                : info.getWebServiceObjId(), Types.INTEGER) };
        // The stored row is mapped into a new ErrorFlowInfo, so the argument keeps its old values,
        // including a null id after an add.
        return (ErrorFlowInfo) tds2Info(execProc(clientInfo, "CF_ERRORFLOW_SAVE", "saveErrorFlow", args),
            new ErrorFlowInfo(), ERRORFLOW_COLUMN_FIELD_MAPPING);
    }

    public void deleteErrorFlow(ClientInfo clientInfo, Integer errorFlowId) throws VCDatabaseException {
        // Sends only the id, which ErrorFlowMgmtService has already trimmed and parsed; the result
        // of execProc is not used.
        execProc(clientInfo, "CF_ERRORFLOWD", "deleteErrorFlow",
            new CSParameter[] { new CSParameter("P_ERRORFLOWID", errorFlowId, Types.INTEGER) }, 0);
    }

    /**
     * @return the web services (NameIdAssoc: routing object id and name) an error flow may call
     */
    public List selectWebServiceOptions(ClientInfo clientInfo) throws VCDatabaseException {
        // Takes no parameters; the rows become NameIdAssoc objects, named by a class string rather
        // than by a compile-time reference.
        return tds2InfoList(execProc(clientInfo, "CF_ERRORFLOW_WSOPTIONS", "selectWebServiceOptions", new CSParameter[0]),
            "com.ibm.bcg.shared.NameIdAssoc", OPTION_COLUMN_FIELD_MAPPING);
    }
}
