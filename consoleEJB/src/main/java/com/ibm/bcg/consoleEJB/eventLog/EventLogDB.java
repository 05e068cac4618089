/*
 * Turns the event viewer's requests into stored-procedure calls through BaseDB and maps each
 * returned row onto a bean by its column table. searchArgs builds the nine criteria in a fixed
 * order, and selectEvents and selectEvent address them by position, so a change to that order must
 * move the indices used at the call sites. selectEvents adds the paging parameters and returns one
 * page as a ResultsList. selectEvent and selectEventActivity each return a single bean read from
 * their procedure's result through tds2Info.
 */
package com.ibm.bcg.consoleEJB.eventLog;

import com.ibm.bcg.consoleEJB.document.DocumentInfo;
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
import java.util.List;

/**
 * Data access for the event viewer: the events the event engine logs in LG_EVENT, with their
 * code's name and severity from LG_EVENTCD (procedures in console-viewers.sql).
 */
public class EventLogDB extends BaseDB implements Serializable {

    /** Columns of the view LG_EVENT_CONSOLE, onto EventLogInfo (the document viewer's events too). */
    public static final ColumnFieldMap[] EVENT_LOG_INFO_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("EVENTID", Types.VARCHAR, "EventId"),
        new ColumnFieldMap("EVENTCD", Types.VARCHAR, "EventCode"),
        new ColumnFieldMap("EVENTTS", Types.TIMESTAMP, "Timestamp"),
        new ColumnFieldMap("FAULTTYPE", Types.INTEGER, "Fault"),
        new ColumnFieldMap("SOURCECLASS", Types.VARCHAR, "GeneratedBy"),
        new ColumnFieldMap("HOSTIPADDRESS", Types.VARCHAR, "HostName"),
        new ColumnFieldMap("USERID", Types.INTEGER, "UserId"),
        new ColumnFieldMap("PARTNERID1", Types.INTEGER, "Partner1Id"),
        new ColumnFieldMap("PARTNERNAME1", Types.VARCHAR, "Partner1Name"),
        new ColumnFieldMap("PARTNERID2", Types.INTEGER, "Partner2Id"),
        new ColumnFieldMap("PARTNERNAME2", Types.VARCHAR, "Partner2Name"),
        new ColumnFieldMap("ARGS", Types.VARCHAR, "ArgString"),
        new ColumnFieldMap("ACTIVITYID", Types.VARCHAR, "ActivityId"),
        new ColumnFieldMap("VUID", Types.VARCHAR, "Vuid"),
        new ColumnFieldMap("EVENTNAME", Types.VARCHAR, "EventName"),
        new ColumnFieldMap("EVENTNAMEKEY", Types.VARCHAR, "EventNameKey"),
        new ColumnFieldMap("TEXTKEY", Types.VARCHAR, "TextKey"),
        new ColumnFieldMap("INTERNALDESC", Types.VARCHAR, "InternalDescription"),
        new ColumnFieldMap("VISIBILITYFLG", Types.INTEGER, "Visibility"),
        new ColumnFieldMap("SEVERITY", Types.INTEGER, "Severity")
    };

    /** Columns of LG_EVENT_ACTIVITY_CONSOLE, onto DocumentInfo. */
    private static final ColumnFieldMap[] EVENT_ACTIVITY_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("ACTIVITYID", Types.VARCHAR, "ActivityId"),
        new ColumnFieldMap("VUID", Types.VARCHAR, "FromVuid"),
        new ColumnFieldMap("FRPROTOCOLNAME", Types.VARCHAR, "FromProtocol"),
        new ColumnFieldMap("FRPROTOCOLVER", Types.VARCHAR, "FromProtocolVersion"),
        new ColumnFieldMap("FRPROCESSCD", Types.VARCHAR, "FromProcessCd"),
        new ColumnFieldMap("FRPROCESSVER", Types.VARCHAR, "FromProcessVersion"),
        new ColumnFieldMap("TOPROTOCOLNAME", Types.VARCHAR, "ToProtocol"),
        new ColumnFieldMap("TOPROTOCOLVER", Types.VARCHAR, "ToProtocolVersion"),
        new ColumnFieldMap("TOPROCESSCD", Types.VARCHAR, "ToProcessCd"),
        new ColumnFieldMap("TOPROCESSVER", Types.VARCHAR, "ToProcessVersion"),
        new ColumnFieldMap("DOCUMENTID", Types.VARCHAR, "TpDocId"),
        new ColumnFieldMap("DESTTYPE", Types.VARCHAR, "DestinationType"),
        new ColumnFieldMap("FRPARTNERNAME", Types.VARCHAR, "FromPartnerName"),
        new ColumnFieldMap("TOPARTNERNAME", Types.VARCHAR, "ToPartnerName")
    };

    /** The event viewer's criteria (EventLogSearchForm.buildPagingInfo), in the procedure's order. */
    private static CSParameter[] searchArgs() {
        // A fresh array is built on every call, so selectEvent can overwrite an entry without
        // touching another call's criteria. Every value starts null, and callers rely on the
        // positions: 0 is partners, 7 is eventName and 8 is eventId.
        return new CSParameter[] {
            new CSParameter("partners", null, Types.VARCHAR),
            new CSParameter("startDate", null, Types.TIMESTAMP),
            new CSParameter("endDate", null, Types.TIMESTAMP),
            new CSParameter("severity", null, Types.INTEGER),
            new CSParameter("eventCd", null, Types.VARCHAR),
            new CSParameter("faultType", null, Types.INTEGER),
            new CSParameter("host", null, Types.VARCHAR),
            new CSParameter("eventName", null, Types.VARCHAR),
            new CSParameter("eventId", null, Types.VARCHAR)
        };
    }

    /**
     * @param nameOnly whether only the partners and the event name apply (the viewer's quick search)
     */
    public ResultsList selectEvents(ClientInfo clientInfo, PagingInfo paging, boolean nameOnly)
        throws VCDatabaseException {
        // The loop below indexes the array this call returns, not the bare criteria.
        CSParameter[] args = generatePagingCSParams(paging, searchArgs());
        if (nameOnly) {
            // For a quick search, each parameter from position 1 to the end of the array, except
            // position 7, is replaced by a copy with the same name and SQL type but a null value.
            // Positions 0 and 7 keep what the paging info supplied.
            for (int i = 1; i < args.length; i++) {
                if (i != 7) {
                    args[i] = new CSParameter(args[i].getName(), null, args[i].getSqlType());
                }
            }
        }
        List tdsList = execPagingProc(clientInfo, "LG_EVENTS_CONSOLE", "selectEvents", args, paging, true);
        // Each row becomes an EventLogInfo built by class name and filled through
        // EVENT_LOG_INFO_COLUMN_FIELD_MAPPING. The ARGS column goes to ArgString, the name of
        // EventLogInfo.setArgString, which splits it into the args array.
        return tdsList2ResultsList(tdsList, EventLogInfo.class.getName(), EVENT_LOG_INFO_COLUMN_FIELD_MAPPING, paging);
    }

    /**
     * @return the event, or null if none has the id
     */
    public EventLogInfo selectEvent(ClientInfo clientInfo, String eventId) throws VCDatabaseException {
        CSParameter[] args = searchArgs();
        // Only the event id is set here; the other eight criteria are passed as null.
        args[8] = new CSParameter("eventId", eventId, Types.VARCHAR);
        TabularDataSource tds = execProc(clientInfo, "LG_EVENTS_CONSOLE", "selectEvent", args);
        // A new EventLogInfo is handed in on each call, so separate lookups share no bean.
        return (EventLogInfo) tds2Info(tds, new EventLogInfo(), EVENT_LOG_INFO_COLUMN_FIELD_MAPPING);
    }

    /**
     * @return the document activity of the event, or null if it has none
     */
    public DocumentInfo selectEventActivity(ClientInfo clientInfo, String eventId) throws VCDatabaseException {
        // This procedure takes only the event id, unlike the nine-criteria calls above.
        CSParameter[] args = { new CSParameter("eventId", eventId, Types.VARCHAR) };
        TabularDataSource tds = execProc(clientInfo, "LG_EVENT_ACTIVITY_CONSOLE", "selectEventActivity", args);
        // The columns land on DocumentInfo through EVENT_ACTIVITY_COLUMN_FIELD_MAPPING, with VUID
        // written to FromVuid and DOCUMENTID to TpDocId.
        return (DocumentInfo) tds2Info(tds, new DocumentInfo(), EVENT_ACTIVITY_COLUMN_FIELD_MAPPING);
    }
}
