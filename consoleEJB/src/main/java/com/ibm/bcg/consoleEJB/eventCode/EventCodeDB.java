/*
 * Runs the four stored procedures that list, add, change and remove event codes, and maps their
 * rows into EventCodeInfo objects. Every method builds a CSParameter array in the procedure's
 * order and calls the inherited execProc with the ClientInfo, a procedure name and a label naming
 * the method. It then converts the returned table with the one column map below. No state is kept
 * between calls, so EventCodeMgmtService creates a fresh instance for each request.
 */
package com.ibm.bcg.consoleEJB.eventCode;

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
 * Data access for event codes: LG_EVENTCD, the table the event engine and the alert engine read
 * (procedures in console-viewers.sql).
 */
public class EventCodeDB extends BaseDB implements Serializable {

    /**
     * Column-to-property map for every result here. EVENTCD is read as text into the String
     * eventCode, while severity, visibility and the alertable flag are read as INTEGER.
     */
    private static final ColumnFieldMap[] EVENT_CODE_INFO_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("EVENTCD", Types.VARCHAR, "EventCode"),
        new ColumnFieldMap("EVENTCODECOMPL", Types.VARCHAR, "EventCodeCompl"),
        new ColumnFieldMap("EVENTNAME", Types.VARCHAR, "EventName"),
        new ColumnFieldMap("SEVERITY", Types.INTEGER, "Severity"),
        new ColumnFieldMap("VISIBILITYFLG", Types.INTEGER, "Visibility"),
        new ColumnFieldMap("INTERNALDESC", Types.VARCHAR, "InternalDesc"),
        new ColumnFieldMap("EVENTNAMEKEY", Types.VARCHAR, "EventNameKey"),
        new ColumnFieldMap("TEXTKEY", Types.VARCHAR, "TextKey"),
        new ColumnFieldMap("ALERTABLEFLG", Types.INTEGER, "AlertableFlg")
    };

    /**
     * @return the event codes matching the criteria given (null ones are not applied), by code
     */
    public List selectEventCodes(ClientInfo clientInfo, Integer eventCode, String name, Integer severity)
        throws VCDatabaseException {
        // All three criteria are always passed; a null one reaches the procedure as SQL null.
        CSParameter[] args = {
            new CSParameter("P_EVENTCD", eventCode, Types.INTEGER),
            new CSParameter("P_EVENTNAME", name, Types.VARCHAR),
            new CSParameter("P_SEVERITY", severity, Types.INTEGER) };
        TabularDataSource tds = execProc(clientInfo, "LG_EVENTCDS_CONSOLE", "selectEventCodes", args);
        return tds2InfoList(tds, EventCodeInfo.class.getName(), EVENT_CODE_INFO_COLUMN_FIELD_MAPPING);
    }

    public EventCodeInfo createEventCode(ClientInfo clientInfo, EventCodeInfo info) throws VCDatabaseException {
        // Severity and visibility are boxed from their int fields. The alertable flag is passed as
        // a Boolean object under Types.INTEGER, and the String event code is also passed under
        // Types.INTEGER.
        CSParameter[] args = {
            new CSParameter("P_EVENTCD", info.getEventCode(), Types.INTEGER),
            new CSParameter("P_EVENTNAME", info.getEventName(), Types.VARCHAR),
            new CSParameter("P_SEVERITY", Integer.valueOf(info.getSeverity()), Types.INTEGER),
            new CSParameter("P_VISIBILITYFLG", Integer.valueOf(info.getVisibility()), Types.INTEGER),
            new CSParameter("P_INTERNALDESC", info.getInternalDesc(), Types.VARCHAR),
            new CSParameter("P_ALERTABLEFLG", Boolean.valueOf(info.getAlertableFlg()), Types.INTEGER),
            new CSParameter("P_EVENTNAMEKEY", info.getEventNameKey(), Types.VARCHAR),
            new CSParameter("P_TEXTKEY", info.getTextKey(), Types.VARCHAR) };
        TabularDataSource tds = execProc(clientInfo, "LG_EVENTCDI_CONSOLE", "createEventCode", args);
        // Maps the returned row with the caller's own info as the target, unlike
        // ErrorFlowDB.saveErrorFlow, which passes a new object.
        return (EventCodeInfo) tds2Info(tds, info, EVENT_CODE_INFO_COLUMN_FIELD_MAPPING);
    }

    public EventCodeInfo updateEventCode(ClientInfo clientInfo, EventCodeInfo info) throws VCDatabaseException {
        // Unlike createEventCode, this sends neither the name key nor the text key, so an update
        // cannot change them.
        CSParameter[] args = {
            new CSParameter("P_EVENTCD", info.getEventCode(), Types.INTEGER),
            new CSParameter("P_EVENTNAME", info.getEventName(), Types.VARCHAR),
            new CSParameter("P_SEVERITY", Integer.valueOf(info.getSeverity()), Types.INTEGER),
            new CSParameter("P_VISIBILITYFLG", Integer.valueOf(info.getVisibility()), Types.INTEGER),
            new CSParameter("P_INTERNALDESC", info.getInternalDesc(), Types.VARCHAR),
            new CSParameter("P_ALERTABLEFLG", Boolean.valueOf(info.getAlertableFlg()), Types.INTEGER) };
        TabularDataSource tds = execProc(clientInfo, "LG_EVENTCDU_CONSOLE", "updateEventCode", args);
        return (EventCodeInfo) tds2Info(tds, info, EVENT_CODE_INFO_COLUMN_FIELD_MAPPING);
    }

    /**
     * Takes the numeric code; the result of execProc is not used.
     */
    public void deleteEventCode(ClientInfo clientInfo, Integer eventCode) throws VCDatabaseException {
        CSParameter[] args = { new CSParameter("P_EVENTCD", eventCode, Types.INTEGER) };
        execProc(clientInfo, "LG_EVENTCDD_CONSOLE", "deleteEventCode", args, 0);
    }
}
